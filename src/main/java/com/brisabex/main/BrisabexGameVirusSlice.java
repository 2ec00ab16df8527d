/*
 * Runs a touch slicing minigame in which sixteen launchers along the bottom of the play area lob
 * viruses, plus bombs once the score passes 100, on ballistic arcs. A finger stroke, smoothed by
 * the inner player class, cuts viruses for points; touching a bomb or losing three viruses ends
 * the round. Activate swaps the shared player state for minigame values and Deactivate restores
 * it. Reset arms a round, Update steps the state machine each frame and Render queues the HUD. The
 * inner power-up class sells and triggers four timed boosts paid for with income earned at game
 * over, and Save, SaveData and LoadData persist that stock.
 */
package com.brisabex.main;

import com.brisabex.main.gameitems.BrisabexFluVirus;
import com.brisabex.main.gameitems.BrisabexGameItemsCommon;
import com.brisabex.main.gameitems.BrisabexTissueCell;
import com.brisabex.main.player.BrisabexPlayer;
import com.brisabex.main.slyngine_core.attribute.Attribute8;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.effects.Effect;
import com.brisabex.main.slyngine_engine.effects.LensFlare;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.render.SlyView;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuItem;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuScreen;
import com.brisabex.main.slyngine_engine.userinterface.UIText;

public class BrisabexGameVirusSlice {	
	/**
	 * Length of a camera shake in seconds, and also the divisor that turns the remaining shake
	 * time into strength: factor = remaining / 0.75 * 0.5, so a fresh shake moves the camera by up
	 * to 0.5 units per axis, times 1.5 or 2 on x.
	 */
	public static final float MAX_SHAKE_TIME = 0.75f;

	/**
	 * Combo window: each slice resets combotimer to 0.225 s, and when it runs out Update drops
	 * combocount to 0, so hits must come less than 0.225 s apart to build a 3, 5 or 8 combo.
	 */
	public static final float COMBOTIME = 0.225f;

	/**
	 * Purchase adds 3 only while count + 3 < 99, so a stock of 95 can still grow to 98, but a
	 * stock of 96 or more is refused.
	 */
	public static final int MAX_POWERUP_COUNT = 99;
	
	/**
	 * Vertical limit: a normal-state virus below -24.2 costs a life, and a bomb beyond ±24.2
	 * vertically or ±33 horizontally is retired.
	 */
	public static final float AREA_EDGE_END = 24.2f;
	public static final float AREA_WEDGE_END = 33f;
	
	/**
	 * Update moves BEGIN to ACTIVE after the countdown, ACTIVE to GAMEOVER on a bomb touch or the
	 * last lost life, and GAMEOVER to GAMEOVER_END when its timer expires. Deactivate sets ENDING,
	 * which becomes END and then NONE over the next two Updates; every state above NONE keeps
	 * effects updating and the HUD rendering.
	 */
	public static final int VIRUS_SLICE_NONE = -1;
	public static final int VIRUS_SLICE_IDLE = 0;
	public static final int VIRUS_SLICE_BEGIN = 1;
	public static final int VIRUS_SLICE_ACTIVE = 2;
	public static final int VIRUS_SLICE_GAMEOVER = 3;
	public static final int VIRUS_SLICE_GAMEOVER_END = 4;
	public static final int VIRUS_SLICE_ENDING = 5;
	public static final int VIRUS_SLICE_END = 6;
	
	/**
	 * Half extents of the field: Explosions picks blast points within ±30 by ±22, the launchers
	 * sit at y = -22, and the x mark divides a virus x by 30 to get a screen position.
	 */
	public static final float AREA_WIDTH = 30f;
	public static final float AREA_HEIGHT = 22f;
	/**
	 * Pool sizes; FireBomb searches only these four slots, so at most four bombs can be in flight
	 * at once.
	 */
	public static final int MAX_SLICE_GUN = 16;
	public static final int MAX_SLICE_BOMB = 4;
	
	public static final int NEW_HIGH_SCORE_BONUS = 100;
	
	/**
	 * Drives only the falling of particle effects in Update; viruses and bombs use their own 7.5 *
	 * t² * mass drop term.
	 */
	public static final float GRAVITY = 15f;
	
	/**
	 * Horizontal nudge added to an icon's x when its count label is placed, both at Initialize and
	 * when an active power-up centres its countdown on the icon.
	 */
	public static final float XOFFSET = 0.018f;

	public int GameState = VIRUS_SLICE_IDLE;
	/**
	 * Countdown seconds for VIRUS_SLICE_BEGIN; Reset sets it to 3, and Render turns it into the
	 * 3-2-1 digits.
	 */
	public float BeginTimer = 0f;
		
	public UIText pScore;
	public UIText pBestScore;
	public VirusSlicePlayer pPlayer;
	public int slicescore = 0;
	public int slicerecord = 0;
	/**
	 * True while the best-score label still shows the stored record; the first time that record is
	 * beaten it turns false and the label starts following the live score.
	 */
	public boolean recordshow = false;
	
	public UIMenuItem[] Lives;
	/**
	 * Remaining lives, 3 at Reset; the lost-life code uses Lives[3 - lives], so the first loss
	 * marks Lives[0], then Lives[1], then Lives[2].
	 */
	public int lives = 0;
	public float GameOverTimer = 0f;
	
	
	/**
	 * Resting icon sizes per life slot, index 0 being the smallest; Update shrinks a popped icon
	 * (Scale[2] = 96) back down to these at 60 per second.
	 */
	public static final float[] LivesIconScale = new float[]{36f,46f,60f};
	/**
	 * Income weights for the counts of 3-, 5- and 8-combos, applied in the game-over income
	 * formula.
	 */
	public static final float[] MAX_SCORE_COMBO_FACTOR = new float[]{1f,10f,30f};
	
	/**
	 * Next score threshold: each time slicescore passes it, the threshold grows by 200 and a
	 * background change is forced, starting from 200 at Reset.
	 */
	public int BackgroundChangeScore = 0;
	/**
	 * Player values saved by Activate and Reset and written back by Deactivate; Save also uses
	 * oldlevel while it writes the game state.
	 */
	public float oldposz = 0f;
	public int oldlevel = 0;
	public int oldscore = 0;
	/**
	 * Atlas source rectangles in pixels, on a 64-pixel grid, which CreateRenderRect scales by
	 * TexResX and TexResY.
	 */
	public float[] LifeUV = new float[]{64f*8f,64f*4f,64f,64f};
	public float[] VirusUV = new float[]{0,64f*16f,256f,256f};
	public UIMenuItem pVirusImage;
	public UIMenuItem pXMark;
	public UIMenuItem pNewRecord;
	public UIMenuItem pOverlay;
	public UIMenuItem pOverlay2;
	
	/**
	 * maxcombocount is set to the running combocount on every hit, and that is the number the
	 * combo counter shows.
	 */
	public int combocount = 0;
	public int maxcombocount = 0;
	public float combotimer = 0f;
	
	public UIText pComboCounter;
	
	public static int virusidx = 0;
	public static int bombidx = 0;

	/**
	 * Power-up stock and income currency; SaveData and LoadData persist these five in a fixed
	 * order, and MainReset zeroes them.
	 */
	public int powerup_shieldcount = 0;
	public int powerup_timecount = 0;
	public int powerup_reinforcementcount = 0;
	public int powerup_extralife = 0;
	public int powerup_income = 0;
	/**
	 * How many 3-, 5- and 8-combos were reached this round; Reset clears them and the game-over
	 * income formula weights them.
	 */
	public int[] combosuccesscount = new int[3];
	/**
	 * Pause before the game-over income count-up starts, and the income total that the count-up
	 * ends on.
	 */
	public float gameoverwaittime = 1f;
	public int gameovernewincome = 0;
	
	public int oldgameplay;
	public float oldplayerscale;
	
	/**
	 * Scales the frame time dt2 used for flight, bombs, shake and the game-over timer: 1 normally
	 * and 0.33 while the time power-up runs, which slows viruses to about a third.
	 */
	public float timermultiplier = 1f;
	/**
	 * explosiontime measures how long the current blast sequence has run (it stops at 2.5 s);
	 * explosionsubtime counts down to the next random blast; ExplPos holds that blast's x and y.
	 */
	public float explosiontime = 0f;
	public float explosionsubtime = 0f;
	public float[] ExplPos = new float[2];
	

	//powerups
	public class VirusSlicePowerup {
		/**
		 * Indices shared by aCost, aTimer, PowerUpActiveAttr and the switch statements below.
		 */
		public static final int POWER_LIFE = 0;
		public static final int POWER_SHIELD = 1;
		public static final int POWER_TIME = 2;
		public static final int POWER_REINFORCE = 3;
		
		/**
		 * Prices per power-up. Purchase requires income to be strictly greater than the price and
		 * then grants three: for a shield, an income of 501 buys three and leaves 1, while an
		 * income of exactly 500 is refused.
		 */
		public int[] aCost = new int[]{2000,500,300,1000};
		/**
		 * Seconds left for each active power-up; Update counts them down to 0 and deactivates a
		 * slot when it reaches 0.
		 */
		public float[] aTimer = new float[4];
		public Attribute8 PowerUpActiveAttr = new Attribute8();
		
		/**
		 * Copies income into the pause screen and income plus the four stock counts into the store
		 * screen, using the same item slots Purchase updates (2, 3, 9, 15 and 21 in the store, 7
		 * in the pause screen).
		 */
		public void PopulateStore() {
			UIMenuScreen ms = BrisabexGameMenu.pMenu.GetMenuScreen(BrisabexGameMenu.MENUSCREEN_VIRUSSLICEPAUSE);
			ms.GetMenuItem(7).pText.SetText(BrisabexGameVirusSlice.this.powerup_income);
			ms = BrisabexGameMenu.pMenu.GetMenuScreen(BrisabexGameMenu.MENUSCREEN_VIRUSSLICESTORE);
			ms.GetMenuItem(2).pText.SetText(BrisabexGameVirusSlice.this.powerup_income);
			ms.GetMenuItem(3).pText.SetText(BrisabexGameVirusSlice.this.powerup_extralife);
			ms.GetMenuItem(9).pText.SetText(BrisabexGameVirusSlice.this.powerup_shieldcount);
			ms.GetMenuItem(15).pText.SetText(BrisabexGameVirusSlice.this.powerup_timecount);
			ms.GetMenuItem(21).pText.SetText(BrisabexGameVirusSlice.this.powerup_reinforcementcount);
		}
		
		/**
		 * Spends one unit of the chosen stock and starts its timer. Each branch dims the icon to
		 * alpha 0.25, moves the label onto the icon so it can show the countdown, plays a cue,
		 * decrements the stock and saves at once, so the spent unit is persisted. An empty stock
		 * does nothing.
		 */
		public void Activate(int idx) {
			
			switch (idx) {
				case POWER_LIFE:
					if (BrisabexGameVirusSlice.this.powerup_extralife > 0) {
						// The life boost can be spent only when at least one life is lost. While
						// it is active, the outer Update doubles every score award through
						// powerscorefactor = 2.
						if (BrisabexGameVirusSlice.this.lives>=3) return;
						
						BrisabexGameVirusSlice.this.pPowerUpLife.Color[3] = 0.25f;
						BrisabexGameVirusSlice.this.pPowerUpLifeText.Position[0] = BrisabexGameVirusSlice.this.pPowerUpLife.Position[0]+XOFFSET; 
						BrisabexGameVirusSlice.this.pPowerUpLifeText.Position[1] = BrisabexGameVirusSlice.this.pPowerUpLife.Position[1]; 
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_WEAPONPICKUP1, 0.1f);
						BrisabexGameVirusSlice.this.powerup_extralife--;
						
						// Marks the slot active for 20 s; from now on Update writes the remaining
						// seconds into the label instead of the stock count.
						this.PowerUpActiveAttr.attrvalue[idx] = true;
						this.aTimer[idx] = 20f;
						BrisabexGameVirusSlice.this.pPowerUpLifeText.SetText(BrisabexGameVirusSlice.this.powerup_extralife);
						BrisabexGameVirusSlice.this.Save();
					}	
				break;
					
				case POWER_SHIELD:
					if (BrisabexGameVirusSlice.this.powerup_shieldcount > 0) {
						BrisabexGameVirusSlice.this.pPowerUpShield.Color[3] = 0.25f;
						BrisabexGameVirusSlice.this.pPowerUpShieldText.Position[0] = BrisabexGameVirusSlice.this.pPowerUpShield.Position[0]+XOFFSET; 
						BrisabexGameVirusSlice.this.pPowerUpShieldText.Position[1] = BrisabexGameVirusSlice.this.pPowerUpShield.Position[1]; 
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_WEAPONPICKUP2, 0.1f);
						BrisabexGameVirusSlice.this.powerup_shieldcount--;

						this.PowerUpActiveAttr.attrvalue[idx] = true;
						this.aTimer[idx] = 15f;
						BrisabexGameVirusSlice.this.pPowerUpShieldText.SetText(BrisabexGameVirusSlice.this.powerup_shieldcount);
						BrisabexGameVirusSlice.this.Save();
					}
				break;
				
				case POWER_TIME:
					if (BrisabexGameVirusSlice.this.powerup_timecount > 0) {
						BrisabexGameVirusSlice.this.pPowerUpTime.Color[3] = 0.25f;
						BrisabexGameVirusSlice.this.pPowerUpTimeText.Position[0] = BrisabexGameVirusSlice.this.pPowerUpTime.Position[0]+XOFFSET; 
						BrisabexGameVirusSlice.this.pPowerUpTimeText.Position[1] = BrisabexGameVirusSlice.this.pPowerUpTime.Position[1]; 
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_WEAPONPICKUP3, 0.1f);
						BrisabexGameVirusSlice.this.powerup_timecount--;

						this.PowerUpActiveAttr.attrvalue[idx] = true;
						this.aTimer[idx] = 10f;
						// Runs for 10 s with timermultiplier at 0.33, which cuts dt2 and so slows
						// everything driven by it; Deactivate puts it back to 1.
						BrisabexGameVirusSlice.this.timermultiplier = 0.33f;
						BrisabexGameVirusSlice.this.pPowerUpTimeText.SetText(BrisabexGameVirusSlice.this.powerup_timecount);
						BrisabexGameVirusSlice.this.Save();
					}
				break;	
				
				case POWER_REINFORCE:
					if (BrisabexGameVirusSlice.this.powerup_reinforcementcount > 0) {
						BrisabexGameVirusSlice.this.pPowerUpReinforcement.Color[3] = 0.25f;
						BrisabexGameVirusSlice.this.pPowerUpReinforcementText.Position[0] = BrisabexGameVirusSlice.this.pPowerUpReinforcement.Position[0]+XOFFSET; 
						BrisabexGameVirusSlice.this.pPowerUpReinforcementText.Position[1] = BrisabexGameVirusSlice.this.pPowerUpReinforcement.Position[1]; 
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_PICKUPSTEROIDS, 0.1f);
						BrisabexGameVirusSlice.this.powerup_reinforcementcount--;

						this.PowerUpActiveAttr.attrvalue[idx] = true;
						this.aTimer[idx] = 30f;
						BrisabexGameVirusSlice.this.pPowerUpReinforcementText.SetText(BrisabexGameVirusSlice.this.powerup_reinforcementcount);
						// Restarts the blast sequence: the first random blast comes after at least
						// 0.1 s, and for 2.5 s of scaled time Update treats every live virus as
						// sliced and retires every active bomb.
						BrisabexGameVirusSlice.this.explosiontime = 0f;
						BrisabexGameVirusSlice.this.explosionsubtime = VectorMath.max(SlyRender.pSlyMain.pRandom.nextFloat(), 0.1f);
						BrisabexGameVirusSlice.this.Save();
					}
					
				break;	
			}			
		}
		
		
		/**
		 * Clears the active flag, restores full icon alpha, puts the stock count back in the label
		 * and returns the label to the home position saved in Position[2..3] at Initialize. Update
		 * calls this every frame for any timer at 0, so repeated calls must stay harmless; they
		 * only rewrite the same values.
		 */
		public void Deactivate(int idx) {
			this.PowerUpActiveAttr.attrvalue[idx] = false;
			switch (idx) {
			case POWER_LIFE:
				BrisabexGameVirusSlice.this.pPowerUpLife.Color[3] = 1f;
				BrisabexGameVirusSlice.this.pPowerUpLifeText.SetText(BrisabexGameVirusSlice.this.powerup_extralife);
				BrisabexGameVirusSlice.this.pPowerUpLifeText.Position[0] = BrisabexGameVirusSlice.this.pPowerUpLifeText.Position[2]; 
				BrisabexGameVirusSlice.this.pPowerUpLifeText.Position[1] = BrisabexGameVirusSlice.this.pPowerUpLifeText.Position[3]; 
			break;
			case POWER_SHIELD:
				BrisabexGameVirusSlice.this.pPowerUpShield.Color[3] = 1f;
				BrisabexGameVirusSlice.this.pPowerUpShieldText.SetText(BrisabexGameVirusSlice.this.powerup_shieldcount);
				BrisabexGameVirusSlice.this.pPowerUpShieldText.Position[0] = BrisabexGameVirusSlice.this.pPowerUpShieldText.Position[2]; 
				BrisabexGameVirusSlice.this.pPowerUpShieldText.Position[1] = BrisabexGameVirusSlice.this.pPowerUpShieldText.Position[3]; 
			break;
			
			case POWER_TIME:
				BrisabexGameVirusSlice.this.pPowerUpTime.Color[3] = 1f;
				BrisabexGameVirusSlice.this.timermultiplier = 1f;
				BrisabexGameVirusSlice.this.pPowerUpTimeText.SetText(BrisabexGameVirusSlice.this.powerup_timecount);
				BrisabexGameVirusSlice.this.pPowerUpTimeText.Position[0] = BrisabexGameVirusSlice.this.pPowerUpTimeText.Position[2]; 
				BrisabexGameVirusSlice.this.pPowerUpTimeText.Position[1] = BrisabexGameVirusSlice.this.pPowerUpTimeText.Position[3]; 
			break;
			
			case POWER_REINFORCE:
				BrisabexGameVirusSlice.this.pPowerUpReinforcement.Color[3] = 1f;
				BrisabexGameVirusSlice.this.pPowerUpReinforcementText.SetText(BrisabexGameVirusSlice.this.powerup_reinforcementcount);
				BrisabexGameVirusSlice.this.pPowerUpReinforcementText.Position[0] = BrisabexGameVirusSlice.this.pPowerUpReinforcementText.Position[2]; 
				BrisabexGameVirusSlice.this.pPowerUpReinforcementText.Position[1] = BrisabexGameVirusSlice.this.pPowerUpReinforcementText.Position[3]; 
			break;
			}
			
		}		
			
		/**
		 * Deactivates each of the four power-ups in turn, which restores the icons, labels and
		 * timermultiplier.
		 */
		public void Reset(int idx) {
			for (int a=0;a<4;a++) {
				this.PowerUpActiveAttr.attrvalue[0] = false;
				this.Deactivate(a);
			}
		}
		
		/**
		 * Reads real time from timer 0 rather than the dt argument. It checks new touches on the
		 * first two pointers against the four icons, then ticks the timers and refreshes the
		 * countdown labels.
		 */
		public void Update(float dt) {
			float dt2 = SlyRender.pSlyMain.pTimer.GetDeltaTime(0);
			// The hit radius grows with the square of the width scale; ButtonIntersectRadius
			// receives it along with the pointer's projected x and y.
			float radius = 512f*SlyRender.RefScaleWidth*SlyRender.RefScaleWidth;
			
			int a;
			// The else-if chain lets a single new touch start at most one power-up, and a power-up
			// that is already active ignores further taps until it ends.
			for (a=0;a<2;a++) {
				float homoX = SlyRender.pSlyMain.pInput.multitouch[a][2]; 
				float homoY = SlyRender.pSlyMain.pInput.multitouch[a][3]; 
				if (SlyRender.pSlyMain.pInput.justTouched(a) && BrisabexGameVirusSlice.this.pPowerUpLife.ButtonIntersectRadius(homoX, homoY,radius) && !this.PowerUpActiveAttr.attrvalue[0]) {
					this.Activate(POWER_LIFE);
				} 
				else
				if (SlyRender.pSlyMain.pInput.justTouched(a) && BrisabexGameVirusSlice.this.pPowerUpShield.ButtonIntersectRadius(homoX, homoY,radius) && !this.PowerUpActiveAttr.attrvalue[1]) {
					this.Activate(POWER_SHIELD);
				} 
				else
				if (SlyRender.pSlyMain.pInput.justTouched(a) && BrisabexGameVirusSlice.this.pPowerUpTime.ButtonIntersectRadius(homoX, homoY,radius) && !this.PowerUpActiveAttr.attrvalue[2]) { 
					this.Activate(POWER_TIME);
				}
				else
				if (SlyRender.pSlyMain.pInput.justTouched(a) && BrisabexGameVirusSlice.this.pPowerUpReinforcement.ButtonIntersectRadius(homoX, homoY,radius) && !this.PowerUpActiveAttr.attrvalue[3]) { 
					this.Activate(POWER_REINFORCE);
				}
			}
			
			int len = aTimer.length;
			for (a=0;a<len;a++) {
				// Clamps at 0, so an idle timer stays at 0 and Deactivate runs for it on every
				// frame.
				aTimer[a]  = VectorMath.max(aTimer[a] - dt2, 0f);
				if (aTimer[a]<=0) this.Deactivate(a);
				
			if (this.PowerUpActiveAttr.attrvalue[a]) {	
				switch (a) {
					case POWER_LIFE:
						// Shows whole seconds rounded up: 14.3 s left shows 15, and 0.2 s shows 1.
						BrisabexGameVirusSlice.this.pPowerUpLifeText.SetText((int)this.aTimer[a]+1);
					break;						
					case POWER_SHIELD:
						BrisabexGameVirusSlice.this.pPowerUpShieldText.SetText((int)this.aTimer[a]+1);
					break;
					case POWER_TIME:
						BrisabexGameVirusSlice.this.pPowerUpTimeText.SetText((int)this.aTimer[a]+1);
					break;
					case POWER_REINFORCE:
						BrisabexGameVirusSlice.this.pPowerUpReinforcementText.SetText((int)this.aTimer[a]+1);
					break;
				}
			}
			}
		}
		
		/**
		 * Buys three of the chosen power-up. It deducts the price, refreshes the HUD label and
		 * both menu screens, saves, and plays three purchase cues. Too little income plays the
		 * failure cue instead. A full stock (count + 3 not below 99) does nothing and plays no
		 * sound.
		 */
		public void Purchase(int idx) {
		switch (idx) {
			case POWER_LIFE:
				if (BrisabexGameVirusSlice.this.powerup_income-this.aCost[idx]>0) {
					if (BrisabexGameVirusSlice.this.powerup_extralife+3<MAX_POWERUP_COUNT) {
						BrisabexGameVirusSlice.this.powerup_income -= this.aCost[idx];
						BrisabexGameVirusSlice.this.powerup_extralife += 3;
	   					BrisabexGameVirusSlice.this.pPowerUpLifeText.SetText(BrisabexGameVirusSlice.this.powerup_extralife);
						
	   					UIMenuScreen ms = BrisabexGameMenu.pMenu.GetMenuScreen(BrisabexGameMenu.MENUSCREEN_VIRUSSLICEPAUSE);
	   					ms.GetMenuItem(7).pText.SetText(BrisabexGameVirusSlice.this.powerup_income);
	   					ms = BrisabexGameMenu.pMenu.GetMenuScreen(BrisabexGameMenu.MENUSCREEN_VIRUSSLICESTORE);
	   					ms.GetMenuItem(2).pText.SetText(BrisabexGameVirusSlice.this.powerup_income);
	   					ms.GetMenuItem(3).pText.SetText(BrisabexGameVirusSlice.this.powerup_extralife);
						BrisabexGameVirusSlice.this.Save();
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_MAGNET, 0.2f);
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_ARMOR, 0.2f);
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_NEGATIVERNAEND, 0.1f);
					}
				}
				else SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_OOOH, 0.1f);
			break;
			
			case POWER_SHIELD:
				if (BrisabexGameVirusSlice.this.powerup_income-this.aCost[idx]>0) {
					if (BrisabexGameVirusSlice.this.powerup_shieldcount+3<MAX_POWERUP_COUNT) {
						BrisabexGameVirusSlice.this.powerup_income -= this.aCost[idx];
						BrisabexGameVirusSlice.this.powerup_shieldcount += 3;
	   					BrisabexGameVirusSlice.this.pPowerUpShieldText.SetText(BrisabexGameVirusSlice.this.powerup_shieldcount);

	   					UIMenuScreen ms = BrisabexGameMenu.pMenu.GetMenuScreen(BrisabexGameMenu.MENUSCREEN_VIRUSSLICEPAUSE);
	   					ms.GetMenuItem(7).pText.SetText(BrisabexGameVirusSlice.this.powerup_income);
	   					ms = BrisabexGameMenu.pMenu.GetMenuScreen(BrisabexGameMenu.MENUSCREEN_VIRUSSLICESTORE);
	   					ms.GetMenuItem(2).pText.SetText(BrisabexGameVirusSlice.this.powerup_income);
	   					ms.GetMenuItem(9).pText.SetText(BrisabexGameVirusSlice.this.powerup_shieldcount);
						BrisabexGameVirusSlice.this.Save();
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_MAGNET, 0.2f);
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_ARMOR, 0.2f);
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_NEGATIVERNAEND, 0.1f);
					}
				}
				else SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_OOOH, 0.1f);
			break;
			
			case POWER_TIME:
				if (BrisabexGameVirusSlice.this.powerup_income-this.aCost[idx]>0) {
					if (BrisabexGameVirusSlice.this.powerup_timecount+3<MAX_POWERUP_COUNT) {
						BrisabexGameVirusSlice.this.powerup_income -= this.aCost[idx];
						BrisabexGameVirusSlice.this.powerup_timecount += 3;
	   					BrisabexGameVirusSlice.this.pPowerUpTimeText.SetText(BrisabexGameVirusSlice.this.powerup_timecount);
	   					
	   					UIMenuScreen ms = BrisabexGameMenu.pMenu.GetMenuScreen(BrisabexGameMenu.MENUSCREEN_VIRUSSLICEPAUSE);
	   					ms.GetMenuItem(7).pText.SetText(BrisabexGameVirusSlice.this.powerup_income);
	   					ms = BrisabexGameMenu.pMenu.GetMenuScreen(BrisabexGameMenu.MENUSCREEN_VIRUSSLICESTORE);
	   					ms.GetMenuItem(2).pText.SetText(BrisabexGameVirusSlice.this.powerup_income);
	   					ms.GetMenuItem(15).pText.SetText(BrisabexGameVirusSlice.this.powerup_timecount);
						BrisabexGameVirusSlice.this.Save();
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_MAGNET, 0.2f);
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_ARMOR, 0.2f);
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_NEGATIVERNAEND, 0.1f);
					}
				}
				else SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_OOOH, 0.1f);
			break;
		
			case POWER_REINFORCE:
				if (BrisabexGameVirusSlice.this.powerup_income-this.aCost[idx]>0) {
					if (BrisabexGameVirusSlice.this.powerup_reinforcementcount+3<MAX_POWERUP_COUNT) {
						BrisabexGameVirusSlice.this.powerup_income -= this.aCost[idx];
						BrisabexGameVirusSlice.this.powerup_reinforcementcount += 3;
	   					BrisabexGameVirusSlice.this.pPowerUpReinforcementText.SetText(BrisabexGameVirusSlice.this.powerup_reinforcementcount);
	   					
	   					UIMenuScreen ms = BrisabexGameMenu.pMenu.GetMenuScreen(BrisabexGameMenu.MENUSCREEN_VIRUSSLICEPAUSE);
	   					ms.GetMenuItem(7).pText.SetText(BrisabexGameVirusSlice.this.powerup_income);
	   					ms = BrisabexGameMenu.pMenu.GetMenuScreen(BrisabexGameMenu.MENUSCREEN_VIRUSSLICESTORE);
	   					ms.GetMenuItem(2).pText.SetText(BrisabexGameVirusSlice.this.powerup_income);
	   					ms.GetMenuItem(21).pText.SetText(BrisabexGameVirusSlice.this.powerup_reinforcementcount);
						BrisabexGameVirusSlice.this.Save();
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_MAGNET, 0.2f);
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_ARMOR, 0.2f);
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_NEGATIVERNAEND, 0.1f);
					}
				}
				else SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_OOOH, 0.1f);
			break;
		}
		}
	}
	public VirusSlicePowerup pPowerUp;
	
	public UIMenuItem pPowerUpLife;
	public UIMenuItem pPowerUpShield;
	public UIMenuItem pPowerUpTime;
	public UIMenuItem pPowerUpReinforcement;
	
	public UIText pPowerUpLifeText;
	public UIText pPowerUpShieldText;
	public UIText pPowerUpTimeText;
	public UIText pPowerUpReinforcementText;
	
	public static float[][] IconUV = new float[][]
	{
			new float[]{0,64f*15f,64,64},
			new float[]{64f,64f*15f,64,64},
			new float[]{128f,64f*15f,64,64},
			new float[]{64f*3,64f*15f,64,64},
	};
	
	BrisabexGameVirusSlice() {}	

	
	/**
	 * Shows a floating score number at Pos using a ring of CMAXSCORES pooled popups. The ring
	 * index always advances, but when the slot it lands on is still showing an earlier number,
	 * this popup is skipped rather than stealing that slot.
	 */
	public void EmmitScore(float[] Pos, int scorevalue) {
		
		BrisabexSliceScore pScore = aScore[scoreindex];
		scoreindex = VectorMath.wrap(++scoreindex,0, CMAXSCORES-1);
		if (pScore.ItemState == BrisabexSliceScore.SCOREIDLESTATE) {
			pScore.ForceRespawn(BrisabexSliceScore.SCORENORMALSTATE, Pos, VectorMath.CVectorY, 1f);
			pScore.scorevalue = scorevalue;
			pScore.traveled = 0f;
			VectorMath.vectorset3(pScore.Scale, BrisabexSliceScore.SCORESCALE, BrisabexSliceScore.SCORESCALE, BrisabexSliceScore.SCORESCALE);
		}
	}
	
	
	/**
	 * Sprays the virus-burst particle set at the object's position: 11 emits on any device and 11
	 * more when SlyRender.HIGHEND_CPU is set.
	 */
	public void Explode(RenderObject ro) {		
		BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSBLAST], 0f, null);
		BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR1], 8f, null);
		BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR2], 6f, null);
		BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR1], 10f, null);
		BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR2], 13f, null);
		if (SlyRender.HIGHEND_CPU)
		{
			BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR1], 18f, null);
			BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR2], 16f, null);
			BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR1], 20f, null);
			BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR2], 23f, null);
		}
		BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTBLUE1], 8f, null);
		BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTBLUE2], 6f, null);
		if (SlyRender.HIGHEND_CPU)
		{
			BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTBLUE3], 10f, null);
			BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTBLUE4], 13f, null);
		}
		BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART1], 8f, null);
		BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART2], 6f, null);
		if (SlyRender.HIGHEND_CPU)
		{
			BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART3], 10f, null);
			BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART4], 15f, null);
			BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART5], 18f, null);
		}
		
		BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE1], 10f, null);
		BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE2], 15f, null);
		if (SlyRender.HIGHEND_CPU)
		{
			BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE1], 5f, null);
			BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE2], 8f, null);
		}

	}	
	
	/**
	 * Each call advances a randomised chain of blasts using timer 2's frame time. This runs only
	 * while the sequence is under 2.5 s old and a blast is pending; once it passes 2.5 s nothing
	 * further happens until explosiontime is reset.
	 */
	public void Explosions() {
		float dt =  SlyRender.pSlyMain.pTimer.GetDeltaTime(2);
		if (explosiontime<2.5f && this.explosionsubtime>0) {
		
			explosionsubtime -= dt;
			explosiontime += dt;
			if (explosionsubtime<=0) {
				// Next blast comes after max(r * 0.35, 0.15) seconds, so between 0.15 and 0.35 s;
				// each blast lands at a random point within ±30 by ±22.
				explosionsubtime = VectorMath.max(SlyRender.pSlyMain.pRandom.nextFloat()*0.35f,0.15f);
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_BIG_POP, 0.2f);
				
				ExplPos[0] = (SlyRender.pSlyMain.pRandom.nextFloat()*2f-1f)*AREA_WIDTH;
				ExplPos[1] = (SlyRender.pSlyMain.pRandom.nextFloat()*2f-1f)*AREA_HEIGHT;
				BrisabexGameManager.EmmitEffect(ExplPos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE], 0f, null);
				BrisabexGameManager.EmmitEffect(ExplPos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_EXPLPOSION2], 0f, null);
				// A new blast-wave origin is published to the shared blastupdate only once the
				// previous one has decayed to 0 or below; Update drains it by 100 per scaled
				// second, so a wave of 25 lasts 0.25 s.
				if (BrisabexGameManager.blastupdate[3]<=0) {
					BrisabexGameManager.blastupdate[0] = ExplPos[0];
					BrisabexGameManager.blastupdate[1] = ExplPos[1];
					BrisabexGameManager.blastupdate[3] = BrisabexGameManager.blastconst = 25f;
				}
				// Uses this class's own shake timer, which only the GAMEOVER branch reads, not the
				// player's camshaketime used while active.
				camshaketime = MAX_SHAKE_TIME;
			}
		}
	}
	
	/**
	 * Linear interpolation from min to max: f = 0.5 with 27 and 32 gives 29.5.
	 */
	public float GetMinMax(float f, float min,float max) {
		return min+f*(max-min);
	}
	
	/**
	 * Interpolates like GetMinMax, then folds the result into [-90, 90] by adding or subtracting
	 * 180. For example, min 80, max 105 and f = 0.8 give 100, which folds to -80. The flight code
	 * then flips a negative angle to positive and mirrors x, so the arc still leans to the left as
	 * a 100° launch would.
	 */
	public float GetMinMaxAngle(float f, float min,float max) {
		float angle = min+f*(max-min);
		if (angle>90f) angle -=180f;
		else if (angle<-90f) angle +=180f;
		return angle;
	}
	
	/**
	 * Launches a pooled virus from a gun position on a ballistic arc. The flight itself is
	 * integrated in Update from the Physics slots written here, not by BrisabexFluVirus.
	 */
	public static void FireVirus(int idx, float angle, float speed, float mass, float[] pos) {
			  
	  // Draws 0..10, then remaps 0 and 6 to 7 and 4 and 5 to 10, so types 7 and 10 each come up 3
	  // times in 11, while 1, 2, 3, 8 and 9 each come up once. Type 10 is the one Update treats as
	  // a mutator.
	  int type = SlyRender.pSlyMain.pRandom.nextInt(11);
	  switch (type) {
	  case 0:case 6:
	  	  type = 7;
	  break;
	  	  
	  case 4:case 5:
	  	  type = 10;
	  break;
	  }
	  
	  BrisabexFluVirus pFV = BrisabexFluVirus.ForceRespawnVirusTypeAt(SlyRender.pSlyMain.pTimer.GetDeltaTime(1), type,pos, VectorMath.CVector0,0f,mass,true);
	  // Physics layout shared with Update: [0] launch angle in degrees, [1] speed, [2] mass
	  // factor, [3] elapsed flight time starting at 0, [4] gun index.
	  pFV.Physics[0] = angle; pFV.Physics[1] = speed; pFV.Physics[2] = mass; pFV.Physics[3] = 0; pFV.Physics[4] = idx;
	  float f = SlyRender.pSlyMain.pRandom.nextFloat()*20f*0.5f;
	  // The spin is 20 ± f with f below 10, so its magnitude falls between 10 and 30.
	  pFV.itemrotatespeed = (SlyRender.pSlyMain.pRandom.nextFloat()>0.5f ? 1f : -1f)*f+20f;
	  
	  SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_BOMBER_FIRE, 0.175f);
	}
	
	/**
	 * Takes the first idle bomb of the four and launches it. When all four are in flight, nothing
	 * is fired and no sound plays.
	 */
	public static void FireBomb(int gidx, float angle, float speed, float mass, float[] pos) {
		
		int bidx = -1;
		int a;
		for (a=0;a<MAX_SLICE_BOMB;a++) {
			VirusSliceBomb pBomb = aSliceBomb[a];
			if (pBomb.BOMBSTATE == VirusSliceBomb.STATE_IDLE) {
				bidx = a;
				break;
			}
		}
				
		VirusSliceBomb pBomb = null;
		if (bidx>-1) pBomb = aSliceBomb[bidx];
		if (pBomb!=null) {
			pBomb.Spawn(gidx, angle, speed, mass, pos);
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_LAUGH1, 0.175f);
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_RIPPER_FIRE, 0.175f);
		}
	  
	}
	
	/**
	 * Builds the sixteen guns, the bomb pool, the stroke player, HUD texts and icons, the score
	 * popups and the power-up buttons. It must run before Activate or Reset, which touch all of
	 * these.
	 */
	public void Initialize() {
		int a;
	    
		aSliceGun = new VirusSliceGun[MAX_SLICE_GUN];
	    float width = 28f;
	    // The sixteen guns are spaced 3.5 units apart from x = -28 to x = 24.5, all at y = -22.
	    float add = 2f*width/MAX_SLICE_GUN;
	    float posX = -width;
	    for (a=0;a<MAX_SLICE_GUN;a++) {
	    	aSliceGun[a] = new VirusSliceGun(SlyRender.pSlyMain.pRender,5);
	    	aSliceGun[a].index = a;
	    	aSliceGun[a].Position[0] = posX;
	    	aSliceGun[a].Position[1] = -AREA_HEIGHT;
	    	posX += add;	    	
	    }
	    
	    // Guns 0–7 on the left get positive angle ranges that rise from 60–75° to 80–105°. With
	    // the 90° fold, the later ones can tip past vertical.
	    aSliceGun[0].Setup(60f, 75f, 27f, 32f, 0.95f, 1.1f);
	    aSliceGun[1].Setup(60f, 80f, 27f, 32f, 0.95f, 1.1f);
	    aSliceGun[2].Setup(60f, 85f, 27f, 32f, 0.95f, 1.1f);
	    aSliceGun[3].Setup(62f, 90f, 27f, 32f, 0.95f, 1.1f);
	    aSliceGun[4].Setup(66f, 90f, 27f, 32f, 0.95f, 1.1f);
	    aSliceGun[5].Setup(70f, 90f, 27f, 32f, 0.95f, 1.1f);
	    
	    aSliceGun[6].Setup(80f, 100f, 27f, 32f, 0.95f, 1.1f);
	    aSliceGun[7].Setup(80f, 105f, 27f, 32f, 0.95f, 1.1f);
	    
	    // Guns 8–15 get negative ranges, which the flight code mirrors to the left. Gun 8's -80 to
	    // -105 folds past -90 to +75, so it can throw either way.
	    aSliceGun[8].Setup(-80f,-105f, 27f, 32f, 0.95f, 1.1f);
	    aSliceGun[9].Setup(-80f,-100f, 27f, 32f, 0.95f, 1.1f);
	    
	    aSliceGun[10].Setup(-70f,-90f, 27f, 32f, 0.95f, 1.1f);
	    aSliceGun[11].Setup(-66f,-90f, 27f, 32f, 0.95f, 1.1f);
	    aSliceGun[12].Setup(-62f,-90f, 27f, 32f, 0.95f, 1.1f);
	    aSliceGun[13].Setup(-60f,-85f, 27f, 32f, 0.95f, 1.1f);
	    aSliceGun[14].Setup(-60f,-80f, 27f, 32f, 0.95f, 1.1f);
	    aSliceGun[15].Setup(-60f,-75f, 27f, 32f, 0.95f, 1.1f);
	    
	    aSliceBomb = new VirusSliceBomb[MAX_SLICE_BOMB];
	    for (a=0;a<MAX_SLICE_BOMB;a++) {
	    	aSliceBomb[a] = new VirusSliceBomb(SlyRender.pSlyMain.pRender,7);
	    	aSliceBomb[a].index = a;
	    }
	    
	    // The stroke trail object; its Update turns touch input into the slice position and the
	    // linedistance that the hit tests require.
	    pPlayer = new VirusSlicePlayer(SlyRender.pSlyMain.pRender,8);
	    
	    pScore = new UIText(SlyRender.pSlyMain.pRender,0);
	    pScore.SetupText(0.7f, 0.86f, 32f, 46f, VectorMath.CWhite, 1);
	    pScore.SetupRenderText(40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);

	    pBestScore = new UIText(SlyRender.pSlyMain.pRender,0);
	    pBestScore.SetupText(0.79f, 0.7f, 20f, 26f, VectorMath.CWhite, 1);
	    pBestScore.SetupRenderText(40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
	    
	    
	    // Three life icons in the top-left corner, placed in pixels against the screen height.
	    // Index 2 is the largest and outermost, and lost lives are marked starting from index 0.
	    Lives = new UIMenuItem[3];
	    Lives[2] = new UIMenuItem(SlyRender.pSlyMain.pRender,0);
	    Lives[2].SetUIMenuItem(70f*SlyRender.RefScaleWidth, SlyRender.Height-60f*SlyRender.RefScaleHeight, LivesIconScale[2]*SlyRender.RefScaleWidth, LivesIconScale[2]*SlyRender.RefScaleHeight, 0, 
	            	4, -1, "");
	    Lives[2].SetCustomTexture(40);
	    Lives[2].CreateRenderRect(LifeUV,BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
	    Lives[2].pRenderRect.projectedscale = false;
	    Lives[2].Color[3] = 1f;
 
	    Lives[1] = new UIMenuItem(SlyRender.pSlyMain.pRender,0);
	    Lives[1].SetUIMenuItem(125f*SlyRender.RefScaleWidth, SlyRender.Height-38f*SlyRender.RefScaleHeight, LivesIconScale[1]*SlyRender.RefScaleWidth, LivesIconScale[1]*SlyRender.RefScaleHeight, 0, 
	            	4, -1, "");
	    Lives[1].SetCustomTexture(40);
	    Lives[1].CreateRenderRect(LifeUV,BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
	    Lives[1].pRenderRect.projectedscale = false;
	    Lives[1].Color[3] = 1f;
	     
	    Lives[0] = new UIMenuItem(SlyRender.pSlyMain.pRender,0);
	    Lives[0].SetUIMenuItem(174f*SlyRender.RefScaleWidth, SlyRender.Height-30f*SlyRender.RefScaleHeight, LivesIconScale[0]*SlyRender.RefScaleWidth, LivesIconScale[0]*SlyRender.RefScaleHeight, 0, 
	            	4, -1, "");
	    Lives[0].SetCustomTexture(40);
	    Lives[0].CreateRenderRect(LifeUV,BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
	    Lives[0].pRenderRect.projectedscale = false;
	    Lives[0].Color[3] = 1f;
	    
	    
	    
	    pVirusImage = new UIMenuItem(SlyRender.pSlyMain.pRender,0);
	    pVirusImage.SetUIMenuItem(630*SlyRender.RefScaleWidth, SlyRender.Height-32f*SlyRender.RefScaleHeight, 32f*SlyRender.RefScaleHeight, 32f*SlyRender.RefScaleHeight, 0, 
	            	4, -1, "");
	    pVirusImage.SetCustomTexture(40);
	    pVirusImage.CreateRenderRect(VirusUV,BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
	    pVirusImage.pRenderRect.projectedscale = false;
	    pVirusImage.Color[3] = 1f;
	    
	    pNewRecord = new UIMenuItem(SlyRender.pSlyMain.pRender,0);
	    pNewRecord.SetUIMenuItem(680*SlyRender.RefScaleWidth, SlyRender.Height-75f*SlyRender.RefScaleHeight, 48f*SlyRender.RefScaleHeight, 48f*SlyRender.RefScaleHeight, 0, 
	            	4, -1, "");
	    pNewRecord.SetCustomTexture(40);
	    pNewRecord.CreateRenderRect(BrisabexGameManager.aBrisabexItemsUV[BrisabexGameManager.BRISABEX_ITEM_NEWRECORD],BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
	    pNewRecord.pRenderRect.projectedscale = false;
	    pNewRecord.Color[3] = 1f;
	    
	    pXMark = new UIMenuItem(SlyRender.pSlyMain.pRender,0);
	    pXMark.SetUIMenuItem(680f*SlyRender.RefScaleWidth, 60f*SlyRender.RefScaleHeight, 64f*SlyRender.RefScaleHeight, 64f*SlyRender.RefScaleHeight, 0, 
	            	4, -1, "");
	    pXMark.SetCustomTexture(40);
	    pXMark.CreateRenderRect(BrisabexGameManager.aBrisabexItemsUV[BrisabexGameManager.BRISABEX_ITEM_XMARK],BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
	    pXMark.pRenderRect.projectedscale = false;
	    // The x mark starts invisible; a lost virus sets it to alpha 1 and Update fades it at 0.25
	    // per second, so it shows for about 4 s.
	    pXMark.Color[3] = 0f;
	    
	    pCountDown = new UIText(SlyRender.pSlyMain.pRender,0);
	    pCountDown.SetupText(0f, 0.825f, 16f*SlyRender.RefScaleWidth, 32f*SlyRender.RefScaleHeight, VectorMath.CDarkGreen, 1);
	    pCountDown.SetupRenderText(40, BrisabexGameManager.aGameFontItemsProj, 0f);
	    
	    pComboCounter = new UIText(SlyRender.pSlyMain.pRender,0);
	    pComboCounter.SetupText(-0.8f, 0.4f, 72f, 84f, VectorMath.CCyan, 1);
	    pComboCounter.SetupRenderText(40, BrisabexGameManager.aGameFontItemsProj, 0f);
	    // Stores the home position in Position[2..3]; the combo shake in Update offsets from there
	    // and snaps back to it.
	    pComboCounter.Position[2] = pComboCounter.Position[0];
	    pComboCounter.Position[3] = pComboCounter.Position[1];
	    
	    // Pool of CMAXSCORES floating score numbers used round-robin by EmmitScore; only the first
	    // is built with loadresources true.
	    aScore = new BrisabexSliceScore[CMAXSCORES];
	    for (a=0;a<CMAXSCORES;a++) {
	    	aScore[a] = new BrisabexSliceScore(SlyRender.pSlyMain.pRender,7,a==0);
	    }
	    
	    // Four tappable power-up icons along the top edge. AreaWidth and AreaHeight convert the
	    // 64-pixel icon into screen-fraction units.
	    pPowerUpLife = new UIMenuItem(SlyRender.pSlyMain.pRender,0);
	    pPowerUpLife.SetUIMenuItem(287f*SlyRender.RefScaleWidth, SlyRender.Height-28f*SlyRender.RefScaleHeight, 64f*SlyRender.RefScaleHeight, 64f*SlyRender.RefScaleHeight, 0f, 
	            	4, -1, "");
	    pPowerUpLife.SetCustomTexture(40);
	    pPowerUpLife.CreateRenderRect(IconUV[0],BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
	    pPowerUpLife.pRenderRect.projectedscale = false;
	    pPowerUpLife.AreaWidth = 64f*SlyRender.RefScaleHeight/SlyRender.Width*SlyRender.RefScaleWidth;
	    pPowerUpLife.AreaHeight = 64f*SlyRender.RefScaleHeight/SlyRender.Height*SlyRender.RefScaleHeight;
	    pPowerUpLife.Color[3] = 1f;	    
	    
	    pPowerUpShield = new UIMenuItem(SlyRender.pSlyMain.pRender,0);
	    pPowerUpShield.SetUIMenuItem(361f*SlyRender.RefScaleWidth, SlyRender.Height-28f*SlyRender.RefScaleHeight, 64f*SlyRender.RefScaleHeight, 64f*SlyRender.RefScaleHeight, 0f, 
	            	4, -1, "");
	    pPowerUpShield.SetCustomTexture(40);
	    pPowerUpShield.CreateRenderRect(IconUV[1],BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
	    pPowerUpShield.pRenderRect.projectedscale = false;
	    pPowerUpShield.AreaWidth = 64f*SlyRender.RefScaleHeight/SlyRender.Width*SlyRender.RefScaleWidth;
	    pPowerUpShield.AreaHeight = 64f*SlyRender.RefScaleHeight/SlyRender.Height*SlyRender.RefScaleHeight;
	    pPowerUpShield.Color[3] = 1f;	 
	    
	    pPowerUpTime = new UIMenuItem(SlyRender.pSlyMain.pRender,0);
	    pPowerUpTime.SetUIMenuItem(438f*SlyRender.RefScaleWidth, SlyRender.Height-28f*SlyRender.RefScaleHeight, 64f*SlyRender.RefScaleHeight, 64f*SlyRender.RefScaleHeight, 0f, 
	            	4, -1, "");
	    pPowerUpTime.SetCustomTexture(40);
	    pPowerUpTime.CreateRenderRect(IconUV[2],BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
	    pPowerUpTime.pRenderRect.projectedscale = false;
	    pPowerUpTime.AreaWidth = 64f*SlyRender.RefScaleHeight/SlyRender.Width*SlyRender.RefScaleWidth;
	    pPowerUpTime.AreaHeight = 64f*SlyRender.RefScaleHeight/SlyRender.Height*SlyRender.RefScaleHeight;
	    pPowerUpTime.Color[3] = 1f;		    
	    
	    pPowerUpReinforcement = new UIMenuItem(SlyRender.pSlyMain.pRender,0);
	    pPowerUpReinforcement.SetUIMenuItem(513f*SlyRender.RefScaleWidth, SlyRender.Height-28f*SlyRender.RefScaleHeight, 64f*SlyRender.RefScaleHeight, 64f*SlyRender.RefScaleHeight, 0f, 
	            	4, -1, "");
	    pPowerUpReinforcement.SetCustomTexture(40);
	    pPowerUpReinforcement.CreateRenderRect(IconUV[3],BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
	    pPowerUpReinforcement.pRenderRect.projectedscale = false;
	    pPowerUpReinforcement.AreaWidth = 64f*SlyRender.RefScaleHeight/SlyRender.Width*SlyRender.RefScaleWidth;
	    pPowerUpReinforcement.AreaHeight = 64f*SlyRender.RefScaleHeight/SlyRender.Height*SlyRender.RefScaleHeight;
	    pPowerUpReinforcement.Color[3] = 1f;	
	    
	    // Count labels sit just under their icons at 0.7666 + 0.02. Each saves its home position
	    // in Position[2..3] so that Deactivate can move it back after a countdown.
	    float yoffset = 2f/100f;
	    pPowerUpLifeText = new UIText(SlyRender.pSlyMain.pRender,0);
	    pPowerUpLifeText.SetupText(pPowerUpLife.Position[0]+XOFFSET, 0.7666f+yoffset, 20f, 26f, VectorMath.CWhite, 0);
	    pPowerUpLifeText.SetupRenderText(40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
	    pPowerUpLifeText.SetText(0);
	    pPowerUpLifeText.Position[2] = pPowerUpLifeText.Position[0];
	    pPowerUpLifeText.Position[3] = pPowerUpLifeText.Position[1];
	    
	    
	    pPowerUpShieldText = new UIText(SlyRender.pSlyMain.pRender,0);
	    pPowerUpShieldText.SetupText(pPowerUpShield.Position[0]+XOFFSET, 0.7666f+yoffset, 20f, 26f, VectorMath.CWhite, 0);
	    pPowerUpShieldText.SetupRenderText(40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
	    pPowerUpShieldText.SetText(0);
	    pPowerUpShieldText.Position[2] = pPowerUpShieldText.Position[0];
	    pPowerUpShieldText.Position[3] = pPowerUpShieldText.Position[1];
	    
	    pPowerUpTimeText = new UIText(SlyRender.pSlyMain.pRender,0);
	    pPowerUpTimeText.SetupText(pPowerUpTime.Position[0]+XOFFSET, 0.7666f+yoffset, 20f, 26f, VectorMath.CWhite, 0);
	    pPowerUpTimeText.SetupRenderText(40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
	    pPowerUpTimeText.SetText(0);
	    pPowerUpTimeText.Position[2] = pPowerUpTimeText.Position[0];
	    pPowerUpTimeText.Position[3] = pPowerUpTimeText.Position[1];
	    
	    pPowerUpReinforcementText = new UIText(SlyRender.pSlyMain.pRender,0);
	    pPowerUpReinforcementText.SetupText(pPowerUpReinforcement.Position[0]+XOFFSET, 0.7666f+yoffset, 20f, 26f, VectorMath.CWhite, 0);
	    pPowerUpReinforcementText.SetupRenderText(40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
	    pPowerUpReinforcementText.SetText(0);
	    pPowerUpReinforcementText.Position[2] = pPowerUpReinforcementText.Position[0];
	    pPowerUpReinforcementText.Position[3] = pPowerUpReinforcementText.Position[1];
	    
	    // Created last; Reset calls pPowerUp.Reset, so Initialize must finish before any Activate.
	    pPowerUp = new VirusSlicePowerup();
	}
	
	/**
	 * Enters the minigame. It loads the saved state, snapshots the player's mode, level, score,
	 * power-up attributes and scale, then overrides them: score 0, level 74, no power-ups, scale
	 * 0.01. It parks every active tissue cell at (5000, 5000) and starts a round through
	 * Reset(false).
	 */
	public void Activate() {
		BrisabexGameManager.LoadGameState(false);
		oldgameplay = BrisabexGameManager.GamePlayType;
		oldlevel = BrisabexGameManager.pPlayer.PlayerStatus.level;
		oldscore =  BrisabexGameManager.pPlayer.PlayerStatus.globalscore;
		oldPowerUpAttr.Copy(BrisabexGameManager.pPlayer.PlayerStatus.PowerUpAttr);
		oldNegativePowerUpAttr.Copy(BrisabexGameManager.pPlayer.PlayerStatus.NegativePowerUpAttr);
		oldplayerscale = BrisabexGameManager.pPlayer.dynamicplayerscale;
		BrisabexGameManager.pPlayer.PlayerStatus.globalscore = 0;
		BrisabexGameManager.pPlayer.PlayerStatus.level = 74;
		BrisabexGameManager.pPlayer.PlayerStatus.PowerUpAttr.Clear();
		BrisabexGameManager.pPlayer.PlayerStatus.NegativePowerUpAttr.Clear();
		BrisabexGameManager.pPlayer.dynamicplayerscale = 1f/100f;
	    BrisabexFluVirus.expressionrotate = 1f;
	    BrisabexGameManager.SetGameSpeed();
	    int a;
	    for (a=0;a<BrisabexGameManager.activetissuecellcount;a++) {
	    	BrisabexTissueCell pTC = BrisabexGameManager.aActiveTissueCell[a];
			pTC.Position[0]=5000f;
			pTC.Position[1]=5000f;
	    }
	    Reset(false);
	}	
	
	/**
	 * Leaves the minigame by writing back everything Activate and Reset snapshotted, including the
	 * z position saved in oldposz, and clearing both shake and expression rotation. The ENDING
	 * state then winds down to NONE over the next two Updates.
	 */
	public void Deactivate() {
	    BrisabexGameManager.pPlayer.PlayerStatus.camshaketime = 0f;
	    BrisabexFluVirus.expressionrotate = 0f;
	    BrisabexGameManager.GamePlayType = oldgameplay;
	    BrisabexGameManager.pPlayer.PlayerStatus.globalscore = oldscore;    
		BrisabexGameManager.pPlayer.PlayerStatus.level = oldlevel;
		BrisabexGameManager.pPlayer.dynamicplayerscale = oldplayerscale;
		BrisabexGameManager.pPlayer.PlayerStatus.PowerUpAttr.Copy(oldPowerUpAttr);
		BrisabexGameManager.pPlayer.PlayerStatus.NegativePowerUpAttr.Copy(oldNegativePowerUpAttr);
		BrisabexGameManager.pPlayer.Position[2] = oldposz;
		BrisabexGameManager.ResetItems();
		this.GameState=VIRUS_SLICE_ENDING;
	}	
	
	/**
	 * Resets the round without the hints or the move to BEGIN, and wipes all power-up stock and
	 * income.
	 */
	public void MainReset() {
		Reset(true);
		
		this.powerup_shieldcount = 0;
		this.powerup_timecount = 0;
		this.powerup_reinforcementcount = 0;
		this.powerup_extralife = 0;
		this.powerup_income = 0;
		
	}	
	
	/**
	 * For each power-up the player owns, shows its hint along with the general power-up hint. It
	 * runs only while timer 2 is advancing; Update calls it every active frame.
	 */
	public void ShowHints() {
		
	if (SlyRender.pSlyMain.pTimer.GetDeltaTime(2)>0) {
		if (this.powerup_shieldcount>0) {
			BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_VIRUSSLICE_POWER2,false);
			BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_VIRUSSLICE3,false);
		}
			
		if (this.powerup_timecount>0) {
			BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_VIRUSSLICE_POWER3,false);
			BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_VIRUSSLICE3,false);
		}
		
		if (this.powerup_reinforcementcount>0) {
			BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_VIRUSSLICE_POWER4,false);
			BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_VIRUSSLICE3,false);
		}
		
		if (this.powerup_extralife>0) {
			BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_VIRUSSLICE_POWER1,false);
			BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_VIRUSSLICE3,false);
		}
	  }
	}
	
	/**
	 * Prepares a round: forces background 1 unless background 2 is active, recentres player and
	 * camera, and parks the player at z = 1000 after saving its z. It then refills three lives,
	 * resets guns, bombs, combos and power-ups, and reloads the record. With skip false it also
	 * shows the first-run and income hints and enters BEGIN.
	 */
	public void Reset(boolean skip) {
		BrisabexGameManager.GAME_VESSEL_GAMEPLAY = false;
		BrisabexGameManager.GAME_OBSTACLE_GAMEPLAY = false;
		if (BrisabexGameManager.activebackground!=2) {
			BrisabexGameManager.ForceBackgroundStart = 1;
			BrisabexGameManager.ForceBackground = true;
			BrisabexGameManager.changebackground = false;
		}
		
		// The first background change comes once slicescore passes 200.
		this.BackgroundChangeScore = 200;
		BrisabexGameManager.pPlayer.Position[0] = 0f;
		BrisabexGameManager.pPlayer.Position[1] = 0f;
		this.oldposz = BrisabexGameManager.pPlayer.Position[2];
		BrisabexGameManager.pPlayer.Position[2] = 1000f;
		BrisabexGameManager.pPlayer.pPlayerCamera.Position[0] = 0f;
		BrisabexGameManager.pPlayer.pPlayerCamera.Position[1] = 0f;
		BrisabexGameManager.pPlayer.pPlayerCamera.ResetAvarage();
		BrisabexGameManager.pPlayer.PlayerStatus.camshaketime = 0f;
		
		// Three-second countdown before the guns start firing.
		BeginTimer = 3f;
		this.combotimer = 0f;
		this.combocount = 0;
		this.maxcombocount = 0;
		this.combosuccesscount[0] = 0;
		this.combosuccesscount[1] = 0;
		this.combosuccesscount[2] = 0;
		pComboCounter.TextColor[3] = 0f;
		
		slicescore = 0;
		lives = 3;
		int a;
		for (a=0;a<3;a++) {
			// Restores full colour and clears the lost marker in ToRenderObject[0], which Update
			// reads as negative for a lost life.
			Lives[a].Color[0] = Lives[a].Color[1] = Lives[a].Color[2] = Lives[a].Color[3] = 1f;
			Lives[a].ToRenderObject[0] = 0f;
		}
		
		for (a=0;a<MAX_SLICE_GUN;a++) {
			aSliceGun[a].Reset();
		}
		for (a=0;a<MAX_SLICE_BOMB;a++) {
			aSliceBomb[a].Reset();
		}
		
	    // A fresh round shows the stored record again until it is beaten.
	    recordshow = true;
	    slicerecord = BrisabexGameManager.pPlayer.PlayerStatus.slicerecordscore;
		
		pScore.SetText(slicescore);
		pBestScore.SetText(slicerecord);
        
	    pPowerUpLife.Color[3] = 1f;
	    pPowerUpShield.Color[3] = 1f;
	    pPowerUpTime.Color[3] = 1f;
	    pPowerUpTime.Color[3] = 1f;
	    // pPowerUp.Reset only deactivates, so the timers are zeroed here as well; otherwise a
	    // leftover timer would keep a boost counting down into the next round.
	    pPowerUp.Reset(0);
	    for (a=0;a<4;a++) pPowerUp.aTimer[a] = 0;
	    this.timermultiplier = 1f; 
	    
	    BrisabexGameManager.ResetItems();
	    if (!skip) {
	    	// Shows the intro hint only when no record exists yet, and the income hint only when
	    	// at least 300 income is available.
	    	if (this.slicerecord<=0) BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_VIRUSSLICE1,true);
	    	if (this.powerup_income>=300) BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_VIRUSSLICE2,true);
	    	
	    	ShowHints();
	    	GameState = VIRUS_SLICE_BEGIN;
	    }
	    
	}
	/**
	 * Shake time for the game-over blasts, set by Explosions and drained only in the GAMEOVER
	 * branch.
	 */
	public float camshaketime;
	public float[] TempDir = new float[3];
	
	/**
	 * Per-frame step. Outside GAMEOVER_END it updates effects, flares, score popups, the camera
	 * and the stroke. It then animates the HUD, runs the state-specific logic in the switch, and
	 * finally drives the combo counter. The caller still has to call Render for the HUD to be
	 * queued.
	 */
	public void Update(float dt) {
		// dt2 is the timer 2 step sped up by 1.3 and scaled by the time power-up; dt3 is the plain
		// timer 2 step. At 1/60 s, dt2 is about 0.0217, or about 0.0072 with the power-up.
		float dt2 = SlyRender.pSlyMain.pTimer.GetDeltaTime(2)*1.3f*this.timermultiplier;
		float dt3 = SlyRender.pSlyMain.pTimer.GetDeltaTime(2);
		// While the game-over menu is counting income, the field, effects and stroke are frozen.
		if (GameState!=VIRUS_SLICE_GAMEOVER_END) 
	    {
			if (GameState>VIRUS_SLICE_NONE) {
				int a;
				
				if (BrisabexGameManager.blastupdate[3]>0) BrisabexGameManager.blastupdate[3] -= 100f*dt2;
		    	BrisabexGameManager.UpdateRedCells(dt2);
				
				for (a=0;a<BrisabexGameManager.CMAXEFFECTS;a++) {
					Effect pEffect = BrisabexGameManager.aEffectPool[a];
					// Effects animate on dt3 but also fall GRAVITY * dt2² * 2 per frame. At 60 fps
					// that is 15 × 0.000469 × 2, or about 0.014 units a frame, so the amount
					// depends on frame rate.
					if (pEffect.EffectState!=0) {
						pEffect.OnUpdate(dt3);
						SlyRender.pSlyMain.pRenderLayer.AddToLayer(pEffect);
						
						//fall
						pEffect.Position[1] -= GRAVITY*dt2*dt2*2f;
						
					}
					
				}
				
				for (a=0;a<BrisabexGameManager.CMAXFLARE;a++) {
					LensFlare pFlare = BrisabexGameManager.aLensFlare[a];
					if (pFlare.FlareState!=0) {
						pFlare.OnUpdate(dt3);
						SlyRender.pSlyMain.pRenderLayer.AddToLayer(pFlare);
	
					}
				}
				
				for (a=0;a<CMAXSCORES;a++) {
					BrisabexSliceScore pScore = aScore[a];
					pScore.OnUpdate(dt3);
					SlyRender.pSlyMain.pRenderLayer.AddToLayer(pScore);	
				}
			}
		 
		// Zeroes the camera every frame so the shake offsets added later in the frame never build
		// up.
		BrisabexGameManager.pPlayer.pPlayerCamera.Position[0] = 0f;
		BrisabexGameManager.pPlayer.pPlayerCamera.Position[1] = 0f;
		pPlayer.Update(dt2);
		}			
		
		// Hit feedback: a slice pops the virus icon to 58 and a new record pops to 128. They
		// shrink at 22 and 60 per second back to 45 and 48, so the virus pop lasts about 0.6 s.
		pVirusImage.Scale[2] -= 22f*dt3;
		pVirusImage.Scale[2] = VectorMath.max(pVirusImage.Scale[2],45f);
		pVirusImage.Scale[0] = pVirusImage.Scale[1] = pVirusImage.Scale[2]*SlyRender.RefScaleHeight;        

		pNewRecord.Scale[2] -= 60f*dt3;
		pNewRecord.Scale[2] = VectorMath.max(pNewRecord.Scale[2],48f);
		pNewRecord.Scale[0] = pNewRecord.Scale[1] = pNewRecord.Scale[2]*SlyRender.RefScaleHeight;           

		pXMark.Color[3] -= 0.25f*dt3;
		pXMark.Color[3] = VectorMath.max(pXMark.Color[3],0f);
		
		
		for (int a=0;a<3;a++) {
			Lives[a].Scale[2] -= 60f*dt3;
			Lives[a].Scale[2] = VectorMath.max(Lives[a].Scale[2],LivesIconScale[a]);	    
			Lives[a].Scale[0] = Lives[a].Scale[1] = Lives[a].Scale[2]*SlyRender.RefScaleHeight;
			// Lost life icons fade toward alpha 0.1 by 20 % of the gap each frame.
			if (Lives[a].ToRenderObject[0]<0f) Lives[a].Color[3] = VectorMath.lerp(Lives[a].Color[3],0.1f,0.2f);
		}		
		
		// The combo window runs on dt3, so the time power-up does not widen it.
		this.combotimer -= dt3;
		if (this.combotimer<=0) this.combocount = 0;
			
		switch (GameState) {
		
		case VIRUS_SLICE_BEGIN:
			BeginTimer -= dt3;
			if (BeginTimer<=0f) GameState = VIRUS_SLICE_ACTIVE;
		break;
		
		// Active play: guns fire, bombs and viruses fly and are tested against the stroke, lives
		// and records are tracked, the camera shakes, and the power-ups update.
		case VIRUS_SLICE_ACTIVE:
			ShowHints();
			int a;

			// Guns tick on unscaled dt3, so the time power-up slows flight but not the rate of
			// fire.
			for (a=0;a<MAX_SLICE_GUN;a++) {
				VirusSliceGun pGun = aSliceGun[a];
				pGun.Update(dt3);
			}
		
			// The life power-up doubles every award this frame: 2 points per virus, 20/50/100 for
			// combos and 100 per bomb cleared by a blast.
			int powerscorefactor;
			if (this.pPowerUp.PowerUpActiveAttr.attrvalue[VirusSlicePowerup.POWER_LIFE]) powerscorefactor = 2;
			else powerscorefactor = 1;

			// During the first 2.5 s of a reinforcement, every active bomb is retired for 50
			// points each (times the factor), and the viruses are stepped an extra time with their
			// respawn timers cleared.
			if (this.pPowerUp.PowerUpActiveAttr.attrvalue[VirusSlicePowerup.POWER_REINFORCE]) {
				Explosions();

				if (explosiontime<2.5f) {
					for (a=0;a<MAX_SLICE_BOMB;a++) {
						VirusSliceBomb pBomb = aSliceBomb[a];
						if (pBomb.BOMBSTATE == VirusSliceBomb.STATE_ACTIVE) {
							pBomb.BOMBSTATE = VirusSliceBomb.STATE_DEACTIVATE;
							EmmitScore(pBomb.Position,powerscorefactor*50);
							this.slicescore += powerscorefactor*50;
						}
					}
					// this extra pass lists the visible viruses too; the pass below lists them again
					BrisabexGameManager.visibleviruscount = 0;
					for (a=0;a<BrisabexGameManager.CMAXFLUVIRUS;a++) {
						BrisabexFluVirus pFV = BrisabexGameManager.aFluVirus[a];
						pFV.itemrespawntime = 0f;
						pFV.OnUpdate(dt2);
					}
				}	
			}
			
			for (a=0;a<MAX_SLICE_BOMB;a++) {
				VirusSliceBomb pBomb = aSliceBomb[a];
				pBomb.Update(dt2);
				if (pBomb.BOMBSTATE == VirusSliceBomb.STATE_ACTIVE) {
					SlyRender.pSlyMain.pRenderLayer.AddToLayer(pBomb);
					
					// Works on the folded angle from GetMinMaxAngle: a negative angle is flipped
					// positive for the maths, and its sign is kept to mirror x about the gun.
					float angle = pBomb.Physics[0];
					float angleneg = angle;
					if (angleneg<0) angle *= -1f;
					float speed = pBomb.Physics[1];
					float mass = pBomb.Physics[2];
					float bTime = pBomb.Physics[3];
					int gunidx = (int)pBomb.Physics[4];
					bTime+=dt2;
					if (bTime>=0f) {
						// Ballistic position relative to the gun: x = v·t·cos a and y = v·t·sin a
						// - 7.5·t²·m. With a = 60°, v = 27, m = 1 and t = 1 this gives x = 13.5
						// and y = 15.9.
						float x = speed*bTime*(float)Math.cos(VectorMath.C2Rad*angle);
						float y = speed*bTime*(float)Math.sin(VectorMath.C2Rad*angle)-(7.5f*bTime*bTime)*mass;				
						// A bomb knocked away by the shield leaves its arc and moves in a straight
						// line along MoveDir.
						if (pBomb.MoveDir[0]!=0) {
							pBomb.Position[0] += pBomb.MoveDir[0]*dt2;
							pBomb.Position[1] += pBomb.MoveDir[1]*dt2;
						} else {
							pBomb.Position[0] = (angleneg<0f ? -1f : 1f)*x+aSliceGun[gunidx].Position[0]+pBomb.MoveDir[0]*dt2;
							pBomb.Position[1] = aSliceGun[gunidx].Position[1]+y;
						}
					}
					pBomb.Physics[3] = bTime;
					
					if (this.pPowerUp.PowerUpActiveAttr.attrvalue[VirusSlicePowerup.POWER_SHIELD]) {
						// A hit needs a squared distance under 23 (about 4.8 units), a finger on
						// screen (the player code uses -2 for no touch) and a stroke that moved
						// this frame. Checking that the bomb was not already deflected stops it
						// from being knocked again.
						if (VectorMath.distanceSqrXY(pPlayer.Position, pBomb.Position)<23f && SlyRender.pSlyMain.pInput.multitouch[0][2]>-2f && pPlayer.linedistance>1f && pBomb.MoveDir[0] == 0) {
							SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_RIC1+SlyRender.pSlyMain.pRandom.nextInt(3), 0.1f);
							// Points from the bomb to the player, normalised and then negated, so
							// the bomb flies away from the stroke at 30 across and 40 vertically.
							pBomb.MoveDir[0] = pPlayer.Position[0]-pBomb.Position[0];
							pBomb.MoveDir[1] = pPlayer.Position[1]-pBomb.Position[1];
							VectorMath.normalizeXY(pBomb.MoveDir);
							pBomb.MoveDir[0]*=-30f;
							pBomb.MoveDir[1]*=-40f;
						}
					} else {
					// Without a shield, touching a bomb ends the round immediately. All three life
					// icons are popped and marked lost, a 5.5 s game-over timer starts, and the
					// blast sequence starts again so the GAMEOVER branch can play it.
					if (VectorMath.distanceSqrXY(pPlayer.Position, pBomb.Position)<23f && SlyRender.pSlyMain.pInput.multitouch[0][2]>-2f && pPlayer.linedistance>1f) {				
						this.Lives[0].Scale[2] = 96f;
						this.Lives[1].Scale[2] = 96f;
						this.Lives[2].Scale[2] = 96f;
						 
						this.Lives[0].ToRenderObject[0] = -1000f;
						this.Lives[1].ToRenderObject[0] = -1000f;
						this.Lives[2].ToRenderObject[0] = -1000f;
						
						GameState = VIRUS_SLICE_GAMEOVER;
						GameOverTimer = 5.5f;
						pBomb.BOMBSTATE = VirusSliceBomb.STATE_DEACTIVATE;
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_MENU_GAMEOVER, 0.2f);
						explosiontime = 0f;
						explosionsubtime = VectorMath.max(SlyRender.pSlyMain.pRandom.nextFloat(), 0.1f);
						// Leaves only the bomb loop, so the remaining bombs are not updated this
						// frame; the virus loop below still runs.
						break;
					}
					}
					
					// Retired bombs become idle on their next Update and can be fired again.
					if (pBomb.Position[1]<-AREA_EDGE_END || pBomb.Position[1]>AREA_EDGE_END || pBomb.Position[0]<-AREA_WEDGE_END || pBomb.Position[0]>AREA_WEDGE_END) pBomb.BOMBSTATE	= VirusSliceBomb.STATE_DEACTIVATE;
				
				}
			}
			
			// Flies every spawned virus on its arc, tests it against the stroke, charges a life
			// for any that escape or mutate, then lets the virus run its own update and queues it
			// for drawing if visible.
			BrisabexGameManager.visibleviruscount = 0;
			for (a=0;a<BrisabexGameManager.CMAXFLUVIRUS;a++) {
				BrisabexFluVirus pFV = BrisabexGameManager.aFluVirus[a];
				if (pFV.ItemState>BrisabexFluVirus.FLUVIRUSSPAWNWAITSTATE) {
				
					float angle = pFV.Physics[0];
					float angleneg = angle;
					if (angleneg<0) angle *= -1f;
					float speed = pFV.Physics[1];
					float mass = pFV.Physics[2];
					float bTime = pFV.Physics[3];
					int gunidx = (int)pFV.Physics[4];
					// Flight time speeds up with the score: at 5000 points viruses fly 1.5 times
					// as fast as at 0.
					bTime+=(1f+slicescore*0.0001f)*dt2;
					if (bTime>=0f) {
						float x = speed*bTime*(float)Math.cos(VectorMath.C2Rad*angle);
						float y = speed*bTime*(float)Math.sin(VectorMath.C2Rad*angle)-7.5f*bTime*bTime*mass;	
						pFV.Position[0] = (angleneg<0f ? -1f : 1f)*x+aSliceGun[gunidx].Position[0];
						pFV.Position[1] = aSliceGun[gunidx].Position[1]+y;
					}
					pFV.Physics[3] = bTime;
					
					boolean mutator;
					// A type-10 virus whose mutatortime has run out counts as a loss, just like
					// one falling off the bottom.
					if (pFV.itemtype==10 && pFV.mutatortime<=0f) mutator = true; else mutator = false;
					
				if (pFV.virushealth>0f) {
					// Hit radius is the virus scale plus 1.5, squared for the distance test: a
					// scale of 2 gives 3.5, or 12.25.
					float hitRange = pFV.Scale[0]+1.5f;
					hitRange *= hitRange;
					// A virus is cut when the moving stroke is within range with a finger down and
					// linedistance above 2, or at any distance while a reinforcement blast
					// sequence is under 2.5 s old.
					if ((VectorMath.distanceSqrXY(pPlayer.Position, pFV.Position)<hitRange && SlyRender.pSlyMain.pInput.multitouch[0][2]>-2f && (pPlayer.linedistance>2f)) || (this.pPowerUp.PowerUpActiveAttr.attrvalue[BrisabexGameVirusSlice.VirusSlicePowerup.POWER_REINFORCE] && explosiontime<2.5f ))	{
						this.pVirusImage.Scale[2]=58f;
						slicescore += powerscorefactor*2;
						if (slicescore>this.BackgroundChangeScore) {
							this.BackgroundChangeScore += 200;
							BrisabexGameManager.ForceBackground = true;
						}
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundFactor(BrisabexGameManager.SOUND_VIRUS_POP_SLICE, 0.8f, 0.1f);
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_SPLASH_HIT, 0.1f);
						BrisabexGameManager.EmmitEffect(pFV.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_EXPLPOSION2], 0f, null);
						// Damage of 10000 is meant to destroy any virus in one cut; the virus's
						// own update handles what follows.
						pFV.OnDamage(dt2, pFV.Position, 10000f);
						Effect pEffect = BrisabexGameManager.EmmitEffect(pPlayer.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_SLICER], 0.01f, null);
				        // The slash effect is rotated 45° off the stroke's latest direction, which
				        // is stored in the first raw point's RotationXYZ[2].
				        if (pEffect!=null) pEffect.RotationXYZ[2] = pPlayer.aRawInput[0].RotationXYZ[2]+45f; 
				    
						this.combotimer = COMBOTIME;
						this.combocount++;
						this.maxcombocount = this.combocount;
						
						// Combo bonuses fire only when the count equals exactly 3, 5 or 8: 10, 25
						// and 50 points times the factor, each with a shake and a tally for
						// income. Counts in between earn only the base 2 points.
						switch (this.combocount) {
						case 3:
							BrisabexGameManager.pPlayer.PlayerStatus.camshaketime = MAX_SHAKE_TIME;
							SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_COMBO1, 0.2f);
							EmmitScore(pPlayer.Position,powerscorefactor*10);
							slicescore += powerscorefactor*10;
							this.combosuccesscount[0]++;
						break;
						
						case 5:
							BrisabexGameManager.pPlayer.PlayerStatus.camshaketime = MAX_SHAKE_TIME;
							SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_COMBO2, 0.2f);
							EmmitScore(pPlayer.Position,powerscorefactor*25);
							slicescore += powerscorefactor*25;
							this.combosuccesscount[1]++;
						break;
						
						case 8:
							BrisabexGameManager.pPlayer.PlayerStatus.camshaketime = MAX_SHAKE_TIME;
							SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_COMBO2, 0.2f);
							EmmitScore(pPlayer.Position,powerscorefactor*50);
							slicescore += powerscorefactor*50;
							this.combosuccesscount[2]++;
						break;
						}
						pScore.SetText(slicescore);
						// Once the record has been beaten, the best-score label tracks the live
						// score.
						if (!recordshow) pBestScore.SetText(slicescore);
						Explode(pFV);
					}
				}	
				    // A virus in normal state that falls below -24.2, or a mutator, costs one
				    // life. The virus is switched to its disappear state so it cannot be charged
				    // again.
				    if ((pFV.ItemState==BrisabexFluVirus.FLUVIRUSNORMALSTATE && pFV.Position[1]<-BrisabexGameVirusSlice.AREA_EDGE_END) || mutator) {
			        	if (mutator) {
			        		// Pushing mutatortime far out stops the same virus from triggering the
			        		// mutator loss again.
			        		pFV.mutatortime = 1000000f;
			        	}
			        	
		        		BrisabexGameManager.pPlayer.PlayerStatus.camshaketime = MAX_SHAKE_TIME;
		        		SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_MENU_PICKDEADCELL, 0.1f);
		        		pFV.ItemState = BrisabexFluVirus.FLUVIRUSDISAPEARSTATE;
		        		// Places the x mark under the lost virus by the same negated mapping the
		        		// stroke uses: a virus at x = 15 puts the mark at -0.5.
		        		pXMark.Position[0] = -(pFV.Position[0]/AREA_WIDTH);
		        		pXMark.Color[3] = 1f;
		        		// With 3 lives left this marks Lives[0]; the decrement afterwards makes
		        		// the next loss mark Lives[1].
		        		this.Lives[3-lives].ToRenderObject[0] = -10000f;
		        		this.Lives[3-lives].Scale[2] = 96f;
		        		lives--;
		        		if (lives==0) {
		        			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_MENU_GAMEOVER, 0.2f);
		        			GameState = VIRUS_SLICE_GAMEOVER;
		        			GameOverTimer = 3f;
		        			// Leaves the virus loop on the third loss, so viruses later in the
		        			// pool are not flown or drawn this frame.
		        			break;
		        		}
		        	}
				}
				pFV.itemrespawntime = 0f;
				pFV.OnUpdate(dt2); 
								
				if (pFV.itemtype>-1 && pFV.RenderAttr.attrvalue[0]) SlyRender.pSlyMain.pRenderLayer.AddToLayer(pFV);
			}
			
			// The new-record fanfare plays once per round and only when a previous record exists;
			// with a record of 0, recordshow stays true and the best label keeps showing 0.
			if (slicescore>slicerecord && recordshow && slicerecord>0)
			{
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_MENU_GOAL, 0.2f);
				recordshow = false;
				pNewRecord.Scale[2] = 128f;			
			}
			
		    if (BrisabexGameManager.pPlayer.PlayerStatus.camshaketime>0f) {
		    	BrisabexGameManager.pPlayer.PlayerStatus.camshaketime -= dt2;
		    	// Strength decays linearly from 0.5 to 0 over the shake, with x widened by 1.5. It
		    	// is added to the camera that was zeroed earlier this frame.
		    	float factor = BrisabexGameManager.pPlayer.PlayerStatus.camshaketime / MAX_SHAKE_TIME * 0.5f;
		    	TempDir[0] = SlyRender.pSlyMain.pRandom.nextFloat()*2f-1f;
		    	TempDir[1] = SlyRender.pSlyMain.pRandom.nextFloat()*2f-1f;
		    	VectorMath.normalize(TempDir);
		    	BrisabexGameManager.pPlayer.pPlayerCamera.Position[0] += TempDir[0]*factor*1.5f;
				BrisabexGameManager.pPlayer.pPlayerCamera.Position[1] += TempDir[1]*factor;
		    }
			
			// Power-ups update after the play logic, so a tap activates its effect from the next
			// frame on.
			pPowerUp.Update(dt3);
			
		break;
	
		// Plays the blast sequence and its own shake while GameOverTimer runs down on scaled time.
		// At 0 it works out the income, fills the pause menu, stores a new record if one was set
		// and moves to GAMEOVER_END.
		case VIRUS_SLICE_GAMEOVER:			
			Explosions();
		    if (camshaketime>0f) {
		    	camshaketime -= dt2;
		    	float factor = camshaketime / MAX_SHAKE_TIME * 0.5f;
		    	TempDir[0] = SlyRender.pSlyMain.pRandom.nextFloat()*2f-1f;
		    	TempDir[1] = SlyRender.pSlyMain.pRandom.nextFloat()*2f-1f;
		    	VectorMath.normalize(TempDir);
		    	BrisabexGameManager.pPlayer.pPlayerCamera.Position[0] += TempDir[0]*factor*2f;
				BrisabexGameManager.pPlayer.pPlayerCamera.Position[1] += TempDir[1]*factor;
		    }			
			
		    this.GameOverTimer -= dt2;
			if (GameOverTimer<=0f) {
				
            	// Income = int(score × 0.05) + 1 per 3-combo + 10 per 5-combo + 30 per 8-combo,
            	// multiplied by score/1000 when the score exceeds 1000. For example, 2400 points
            	// with combos 4, 2 and 1 gives 120 + 4 + 20 + 30 = 174, and 174 × 2.4 gives 417.
            	float scorefactor = VectorMath.max((float)slicescore/1000f,1f);		    	
		    	int newincome = (int)((float)slicescore*0.05f)+(int)((float)combosuccesscount[0]*MAX_SCORE_COMBO_FACTOR[0])+(int)((float)combosuccesscount[1]*MAX_SCORE_COMBO_FACTOR[1])+(int)((float)combosuccesscount[2]*MAX_SCORE_COMBO_FACTOR[2]);
		    	newincome = (int)((float)newincome*scorefactor);
		    	
		    	// Item 4 shows the final score, item 7 the current income and item 9 the income
		    	// just earned. Item 1's flag set here also serves as the count-up in progress
		    	// marker read in GAMEOVER_END.
		    	UIMenuScreen ms = BrisabexGameMenu.pMenu.GetMenuScreen(BrisabexGameMenu.MENUSCREEN_VIRUSSLICEPAUSE);
				ms.GetMenuItem(0).RenderAttr.attrvalue[1] = true;
				ms.GetMenuItem(1).RenderAttr.attrvalue[1] = true;
				ms.GetMenuItem(2).RenderAttr.attrvalue[1] = true;
				ms.GetMenuItem(3).RenderAttr.attrvalue[1] = true;
				ms.GetMenuItem(4).RenderAttr.attrvalue[1] = false;
				ms.GetMenuItem(4).pText.SetText(slicescore);
				ms.GetMenuItem(5).RenderAttr.attrvalue[1] = true;
				ms.GetMenuItem(6).RenderAttr.attrvalue[1] = false;
				ms.GetMenuItem(7).RenderAttr.attrvalue[1] = false;
				ms.GetMenuItem(7).pText.SetText(this.powerup_income);
				ms.GetMenuItem(8).RenderAttr.attrvalue[1] = false;
				ms.GetMenuItem(9).RenderAttr.attrvalue[1] = false;
				ms.GetMenuItem(9).pText.SetText(newincome);
				
			    isPause = false;
			    
				BrisabexGameManager.pMenu.Activate(BrisabexGameMenu.MENUSCREEN_VIRUSSLICEPAUSE);
				GameState = VIRUS_SLICE_GAMEOVER_END;
				
				SlyView.AdMobShow(true);
				
				// A new record hides item 5 and becomes the player's stored slicerecordscore.
				if (slicescore>BrisabexGameManager.pPlayer.PlayerStatus.slicerecordscore) {
					ms.GetMenuItem(5).RenderAttr.attrvalue[1] = false;
					BrisabexGameManager.pPlayer.PlayerStatus.slicerecordscore = slicescore;
				}
				
				// The count-up in GAMEOVER_END waits 1.5 s of timer 0 time first.
				this.gameoverwaittime = 1.5f;
			} 
		break;
		
		// After the wait, fixes the target income and moves the menu numbers 15 % closer each
		// frame: item 7 toward the new total and item 9 toward 0. When item 9 reaches 0, it snaps
		// item 7, stores the total as powerup_income, saves, and clears item 1's flag to end the
		// count.
		case VIRUS_SLICE_GAMEOVER_END:
			
			UIMenuScreen ms = BrisabexGameMenu.pMenu.GetMenuScreen(BrisabexGameMenu.MENUSCREEN_VIRUSSLICEPAUSE);
	    	float systime = SlyRender.pSlyMain.pTimer.GetDeltaTime(0);
	    	
	    	if (this.gameoverwaittime>0) 
	    	{
	    		this.gameoverwaittime-=systime;
	    		if (this.gameoverwaittime<=0) {
	    			// Computed once, when the wait ends: current income plus the earned amount
	    			// shown in item 9.
	    			this.gameovernewincome = this.powerup_income+ms.GetMenuItem(9).pText.number;
	    		}
	    		break;
	    	}
	    	
	    	if (ms.GetMenuItem(1).RenderAttr.attrvalue[1])
	    	{
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundFactor(BrisabexGameManager.SOUND_PLAYER_SLICE1, 1.95f, 0.02f);
				
				ms.GetMenuItem(7).pText.number = VectorMath.lerp(ms.GetMenuItem(7).pText.number,this.gameovernewincome,0.15f);
				ms.GetMenuItem(9).pText.number = VectorMath.lerp(ms.GetMenuItem(9).pText.number,0,0.15f);
				if (ms.GetMenuItem(9).pText.number==0) {
					ms.GetMenuItem(1).RenderAttr.attrvalue[1] = false;
					ms.GetMenuItem(2).RenderAttr.attrvalue[1] = false;
					ms.GetMenuItem(3).RenderAttr.attrvalue[1] = false;
					ms.GetMenuItem(7).pText.number = this.gameovernewincome;
					this.powerup_income = ms.GetMenuItem(7).pText.number;
					this.Save();
				}
	    	}	    	
		break;
		
		// ENDING and END each last one Update, which gives the frame after Deactivate a short tail
		// before the state reaches NONE and updates stop.
		case VIRUS_SLICE_ENDING:
			GameState = VIRUS_SLICE_END;
		break;
		
		case VIRUS_SLICE_END:
			GameState = VIRUS_SLICE_NONE;
		break;		
		
	    }
		
		pComboCounter.SetText(this.maxcombocount);
		if (this.combotimer>0f) {
			// While the combo window is open, the counter jitters around its home position by up
			// to 0.05, less as the window closes, and stays fully opaque. Afterwards it snaps home
			// and fades by 20 % a frame.
			float factor = combotimer/COMBOTIME*0.05f;
			TempDir[0] = SlyRender.pSlyMain.pRandom.nextFloat()*2f-1f;
			TempDir[1] = SlyRender.pSlyMain.pRandom.nextFloat()*2f-1f;
			VectorMath.normalize(TempDir);
			pComboCounter.Position[0] = pComboCounter.Position[2]+TempDir[0]*factor;
			pComboCounter.Position[1] = pComboCounter.Position[3]+TempDir[1]*factor;
			pComboCounter.TextColor[3] = 1f;
		}
		else {
			pComboCounter.Position[0] = pComboCounter.Position[2];
			pComboCounter.Position[1] = pComboCounter.Position[3];
			pComboCounter.TextColor[3] = VectorMath.lerp(pComboCounter.TextColor[3],0f,0.2f);			
			
		}
	}

	/**
	 * Queues the stroke, HUD texts, life and status icons and the power-up buttons with their
	 * labels whenever a round exists. During BEGIN it also queues the countdown digit.
	 */
	public void Render() {
				
		if (GameState>VIRUS_SLICE_NONE) {
		
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pPlayer);
			
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pScore);
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pBestScore);
			for (int a=0;a<3;a++) {
				SlyRender.pSlyMain.pRenderLayer.AddToLayer(Lives[a]);
			}
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pVirusImage);
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pNewRecord);
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pXMark);
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pComboCounter);
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pPowerUpLife);
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pPowerUpShield);
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pPowerUpTime);
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pPowerUpReinforcement);
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pPowerUpLifeText);
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pPowerUpShieldText);
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pPowerUpTimeText);
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pPowerUpReinforcementText);
	
			
			switch (GameState) {
		
			    case VIRUS_SLICE_BEGIN:
			    	// Each digit grows and fades in over its second: at BeginTimer 2.6, i = 2
			    	// shows "3" with alpha 0.4 and size 1.4×. On the first frame, at exactly 3.0,
			    	// i = 3 would show "4", so the i < 3 test keeps it hidden.
			    	float lerp = 1f-BeginTimer%1f;
			    	float sizelerp = 1f+lerp;
			    	int i = (int)BeginTimer;
					pCountDown.SetText((i+1));	       	
					pCountDown.SetupText(0f, 0.5f, 40f*sizelerp, 50f*sizelerp, VectorMath.CWhite, 1);
					pCountDown.TextColor[0] = pCountDown.TextColor[1] = pCountDown.TextColor[2] = 1f;
		    		pCountDown.TextColor[3] = lerp;
		    		if (i<3) SlyRender.pSlyMain.pRenderLayer.AddToLayer(pCountDown);
		    	break;
			}
		}
	}
	
	public boolean isPause = false;
	public float[] NormalMoveDir = new float[4];
	public float[] NormalMoveDirN = new float[4];
	
	/**
	 * Player power-up attributes saved when the minigame starts, so they can be restored on
	 * leaving and written out by Save.
	 */
	public Attribute8 oldPowerUpAttr = new Attribute8();
	public Attribute8 oldNegativePowerUpAttr = new Attribute8();
	
	/**
	 * Saves the game with the player's real level, power-ups and scale rather than the minigame
	 * overrides: it restores those values temporarily, calls SaveGameState(true), then reapplies
	 * level 74, cleared power-ups and scale 0.01 so play continues unchanged.
	 */
	public void Save() {
		BrisabexGameManager.pPlayer.PlayerStatus.level = oldlevel;
		BrisabexGameManager.pPlayer.PlayerStatus.PowerUpAttr.Copy(oldPowerUpAttr);
		BrisabexGameManager.pPlayer.PlayerStatus.NegativePowerUpAttr.Copy(oldNegativePowerUpAttr);
		BrisabexGameManager.pPlayer.dynamicplayerscale = oldplayerscale;			
		oldPowerUpAttr.Copy(BrisabexGameManager.pPlayer.PlayerStatus.PowerUpAttr);
		oldNegativePowerUpAttr.Copy(BrisabexGameManager.pPlayer.PlayerStatus.NegativePowerUpAttr);
		BrisabexGameManager.SaveGameState(true);
		BrisabexGameManager.pPlayer.PlayerStatus.level = 74;
		BrisabexGameManager.pPlayer.PlayerStatus.PowerUpAttr.Clear();
		BrisabexGameManager.pPlayer.PlayerStatus.NegativePowerUpAttr.Clear();
		BrisabexGameManager.pPlayer.dynamicplayerscale = 1f/100f;
	}
	
	/**
	 * Appends shield, time, reinforcement, extra-life and income counts separated by commas, with
	 * '#' after the last. LoadData expects these five values in the same order.
	 */
	public String SaveData(String data) {
		data += Integer.toString(powerup_shieldcount)+",";
		data += Integer.toString(powerup_timecount)+",";
		data += Integer.toString(powerup_reinforcementcount)+",";
		data += Integer.toString(powerup_extralife)+",";
		data += Integer.toString(powerup_income)+"#";
		return data;
	}
	
	/**
	 * Reads the five counts in SaveData order and updates the four power-up labels. Fewer than
	 * five tokens throws ArrayIndexOutOfBoundsException, and a token that is not an integer throws
	 * NumberFormatException.
	 */
	public void LoadData(String data) {
		String[] aDataToken  = data.split(",");
		powerup_shieldcount = Integer.valueOf(aDataToken[0]);
		powerup_timecount = Integer.valueOf(aDataToken[1]);
		powerup_reinforcementcount = Integer.valueOf(aDataToken[2]);
		powerup_extralife = Integer.valueOf(aDataToken[3]);
		powerup_income = Integer.valueOf(aDataToken[4]);
		pPowerUpLifeText.SetText(powerup_extralife);
		pPowerUpShieldText.SetText(powerup_shieldcount);
		pPowerUpTimeText.SetText(powerup_timecount);
		pPowerUpReinforcementText.SetText(powerup_reinforcementcount);
	}
	
		
	//bomb
	public class VirusSliceBomb extends RenderObject {
	    /**
	     * A bomb is IDLE (free for FireBomb), ACTIVE (flying and drawn) or DEACTIVATE (retired
	     * this frame and idle on its next Update).
	     */
	    public static final int STATE_NONE = -1;
	    public static final int STATE_IDLE = 0;
	    public static final int STATE_ACTIVE = 1;
	    public static final int STATE_DEACTIVATE = 2;
	    public static final float MAXSCALE = 3.5f;
	    public int BOMBSTATE = STATE_IDLE;
	    /**
	     * Same layout as a virus: angle, speed, mass, elapsed time and gun index. Update in the
	     * outer class integrates the arc from these values.
	     */
	    public float[] Physics = new float[5];
	    public float itemrotatespeed;
	    public float itemrotatespeed2;
	    public float[] Rotate2 = new float[3];
	    public float[] Scale2 = new float[3];
	    /**
	     * Stays zero while the bomb follows its arc; a shield deflection sets a straight-line
	     * velocity here.
	     */
	    public float[] MoveDir = new float[3];
	    
		VirusSliceBomb(SlyRender pR, int layer) {
			super(pR, layer);
			itemrotatespeed = 0f;
			itemrotatespeed2 = 0f;
			objectid = 712496;
			index = 0;
		}
		
		public void Reset() {
			BOMBSTATE = STATE_IDLE;
			Physics[0] = 0f;
			Physics[1] = 0f;
			Physics[2] = 0f;
			Physics[3] = 0f;
			Physics[4] = 0f;		
			Scale[0] = 1f;
			Scale[1] = 1f;
			MoveDir[0] = 0f;
			MoveDir[1] = 0f;
			MoveDir[2] = 0f;
		}
		
		/**
		 * The index parameter is the gun index stored in Physics[4]; it hides the bomb's own index
		 * field, which keeps the pool slot used for the pulse phase.
		 */
		public void Spawn(int index, float angle, float speed, float mass, float[] pos) {
			BOMBSTATE = STATE_ACTIVE;
			Physics[0] = angle;
			Physics[1] = speed;
			Physics[2] = mass;
			Physics[3] = 0f;
			Physics[4] = index;
			
			Scale[0] = MAXSCALE;
			Scale[1] = MAXSCALE;
			// Spin magnitude is 20–50 degrees per second with a random sign; the core ring turns
			// six times faster the other way.
			float f = SlyRender.pSlyMain.pRandom.nextFloat()*30f+20f;
			itemrotatespeed = (SlyRender.pSlyMain.pRandom.nextFloat()>0.5f ? 1f : -1f)*f;
			itemrotatespeed2 = -6f*itemrotatespeed;
			MoveDir[0] = 0f;
			MoveDir[1] = 0f;
			MoveDir[2] = 0f;
		}
		
		public int index = 0;		
		/**
		 * While active, pulses the scale around 3.5 with a phase set by the pool slot, spins shell
		 * and core, wrapping past ±360°, and trails bubble particles each frame. A retired bomb
		 * goes back to idle.
		 */
		public void Update(float dt) {
			switch (BOMBSTATE) {
				
				case STATE_ACTIVE:
				float sintime = SlyRender.pSlyMain.pTimer.aTimerInfo[2].runtime*10+index*10;
				float sinval =  (float)Math.sin(sintime)*0.03f*SlyRender.pSlyMain.pTimer.aTimerInfo[2].multiplier*5;
				Scale[0] = MAXSCALE+sinval;
				Scale[1] = MAXSCALE+sinval;
				
				if (itemrotatespeed>0f) {
					RotationXYZ[2] += itemrotatespeed*dt;
					RotationXYZ[2] = RotationXYZ[2]>360f ? RotationXYZ[2] - 360f : RotationXYZ[2];
				} else
				if (itemrotatespeed<0f) {
					RotationXYZ[2] += itemrotatespeed*dt;
					RotationXYZ[2] = RotationXYZ[2]<-360f ? RotationXYZ[2] + 360f : RotationXYZ[2];
				}
				
				if (itemrotatespeed2>0f) {
					Rotate2[2] += itemrotatespeed2*dt;
					Rotate2[2] = Rotate2[2]>360f ? Rotate2[2] - 360f : Rotate2[2];
				} else
				if (itemrotatespeed2<0f) {
					Rotate2[2] += itemrotatespeed2*dt;
					Rotate2[2] = Rotate2[2]<-360f ? Rotate2[2] + 360f : Rotate2[2];
				}
				
				BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2], 1f, null);
				break;
				
				case STATE_DEACTIVATE:
					BOMBSTATE = STATE_IDLE;
				break;
			}
		}

		/**
		 * Draws three quads from the game atlas: a dark copy of the shell at 1.25× width, the
		 * shell in white, and the core in orange turning on Rotate2. It overwrites Color each
		 * time.
		 */
		@Override
		public void OnRender() {
			GeometryBatch.AlphaMode = 2;
			GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40),renderlayer,objectid,false);
				
				Rectangle rect = BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_OBSTACLE];
			    VectorMath.vectorset(Color,0.1f,0.1f,0.1f,1f);
			    Scale2[0] = Scale[0]*1.25f;
			    GeometryBuffer.pGeoBatch.Vertices(Position, Scale2, RotationXYZ);
			    GeometryBuffer.pGeoBatch.AddToBatch(rect.texture,Color);
			    
			    VectorMath.vectorset(Color,1f,1f,1f,1f);
			    GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);
			    GeometryBuffer.pGeoBatch.AddToBatch(rect.texture,Color);
			    
			    rect = BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_OBSTACLECORE];
			    VectorMath.vectorset(Color,1f,0.5f,0f,1f);
			    GeometryBuffer.pGeoBatch.Vertices(Position, Scale, Rotate2);
			    GeometryBuffer.pGeoBatch.AddToBatch(rect.texture,Color);

		}
	}
	
	
	//gun
	public class VirusSliceGun extends RenderObject {
		VirusSliceGun(SlyRender pR, int layer) {
			super(pR, layer);
			objectid = 752295;
		}
   		
		/**
		 * firetime counts down to the next shot; firerate sets the size of the random delay that
		 * follows.
		 */
		public float firerate;
	    public float firetime;
	    
	    public float minangle;
	    public float maxangle;
	    public float minspeed;
	    public float maxspeed;
	    public float minmass;
	    public float maxmass;
	    
	    /**
	     * A shot becomes a bomb only when a random draw exceeds bombrate and the score is over
	     * 100, so it starts at a 1 % chance.
	     */
	    public float bombrate;
	    public int index;
	    
	    public void Setup(float pMinAngle, float pMaxAngle, float pMinSpeed, float pMaxSpeed, float pMinMass, float pMaxMass) {
	    	minangle = pMinAngle;
	    	maxangle = pMaxAngle;
	    	minspeed = pMinSpeed;
	    	maxspeed = pMaxSpeed;
	    	minmass = pMinMass;
	    	maxmass = pMaxMass;
	    }
	    
	  
	    /**
	     * First shot comes after r1 × 15 + 15 × r2, anywhere from 0 to 30 s of gun time, so the
	     * sixteen guns start out of step.
	     */
	    public void Reset() {
	    	this.firerate = 15f;
			this.firetime = SlyRender.pSlyMain.pRandom.nextFloat()*firerate+firerate*SlyRender.pSlyMain.pRandom.nextFloat();
			bombrate = 0.99f;
	    }
	    
	    /**
	     * Counts down 1.26 times faster than dt. At 0 it picks a new delay, then shortens firerate
	     * by 0.2 down to 5, which happens after 50 shots. It then fires a bomb or a virus with
	     * angle, speed and mass all taken from one random value, so a low value gives the lowest
	     * of all three.
	     */
	    public void Update(float dt) {
	    	this.firetime -= dt*1.26f;
	    	if (this.firetime<=0) 
	    	{
	    		this.firetime = SlyRender.pSlyMain.pRandom.nextFloat()*firerate+firerate*SlyRender.pSlyMain.pRandom.nextFloat();
	    		this.firerate = VectorMath.max(this.firerate - 0.2f,5f);
	    		// Above 100 points every shot raises the bomb chance by 1.5 %, up to 30 % after 20
	    		// shots.
	    		if (slicescore>100) bombrate = VectorMath.max(bombrate - 0.015f,0.7f);
	    		float rnd = SlyRender.pSlyMain.pRandom.nextFloat();
	    		if (rnd>bombrate && slicescore>100) {    			
	    			rnd = SlyRender.pSlyMain.pRandom.nextFloat();    		
	    			BrisabexGameVirusSlice.FireBomb(index, GetMinMaxAngle(rnd,minangle,maxangle), GetMinMax(rnd,minspeed,maxspeed), GetMinMax(rnd,minmass,maxmass),Position);	   
		    	} else 
		    	{
		    		float virusrnd = SlyRender.pSlyMain.pRandom.nextFloat();
		    		BrisabexGameVirusSlice.FireVirus(index, GetMinMaxAngle(virusrnd,minangle,maxangle), GetMinMax(virusrnd,minspeed,maxspeed), GetMinMax(virusrnd,minmass,maxmass),Position);
		    	}
	    	}
	    }
	}
	
	/**
	 * Static, so the static FireVirus and FireBomb can reach the pools; Initialize replaces them.
	 */
	public static VirusSliceGun[] aSliceGun;
	public static VirusSliceBomb[] aSliceBomb;
	public static BrisabexSliceScore[] aScore;
	public int scoreindex = 0;
	
	//score item
	public static final int CMAXSCORES = 8;
	class BrisabexSliceScore extends BrisabexGameItemsCommon {
		
		/**
		 * Popup timing: a score number rises at 3 units per second for 0.4 s, then fades by about
		 * 2.55 alpha per second while still rising. From alpha 1 it is gone in about 0.39 s, after
		 * which it returns to idle for reuse.
		 */
		private static final float SCORELIFE = 0.4f;//sec
		
		private static final float SCORERESPAWNTIME = 40f;
		public static final int SCORESPAWNWAITSTATE = 0;
		public static final int SCORESPAWNSTATE = 1;
		public static final int SCORENORMALSTATE = 2;
		public static final int SCOREDISAPEARSTATE = 3;
		public static final int SCOREIDLESTATE = -1;
		public static final float SCORESCALE = 2.5f;
		public static final float SCOREMOVESPEED = 3f;
		private static final float SCORESHRINKSPEED = 2.54901f;
		public int scorevalue = 0;
		
	    /**
	     * Scales the number to 2.5, starts idle and turns it to face the camera; loadresources is
	     * passed by the pool builder.
	     */
	    public BrisabexSliceScore(SlyRender pR, int renderlayer, boolean loadresources) {
	    	super(pR,renderlayer);
	    	
	    	VectorMath.scalarMultiply3(this.Scale, SCORESCALE);
	    	CommonInit(SCOREIDLESTATE, 1f, 0f, SCORERESPAWNTIME, 40);
	    	VectorMath.vectorset3(RotationXYZ, 0f, 180f, 180f);
	    	objectid = 304239;
	    }

		/**
		 * Only the rising and fading states move; an idle popup does nothing until EmmitScore
		 * respawns it.
		 */
		@Override
		public void OnUpdate(float dt) {
						
			switch (ItemState) {
				case SCORENORMALSTATE:
				   float dt2 = SlyRender.pSlyMain.pTimer.GetDeltaTime(2);	
				   VectorMath.copy4(VectorMath.CVectorY, MoveDir);
				   VectorMath.scalarMultiply3(MoveDir, SCOREMOVESPEED*dt2);
				   VectorMath.plus3(Position, MoveDir, Position);
				   traveled += dt2;
				   if (traveled>SCORELIFE) ItemState = SCOREDISAPEARSTATE;
				break;
				
				case SCOREDISAPEARSTATE:
					dt2 = SlyRender.pSlyMain.pTimer.GetDeltaTime(2);
						
				    VectorMath.copy4(VectorMath.CVectorY, MoveDir);
				    VectorMath.scalarMultiply3(MoveDir, SCOREMOVESPEED*dt2);
					VectorMath.plus3(Position, MoveDir, Position);
					
					Color[3] -= SCORESHRINKSPEED*dt;
					// Going idle marks the popup for the pool and sets RenderAttr flag 1.
					if (Color[3]<0f) {
						ItemState = SCOREIDLESTATE;
						RenderAttr.attrvalue[1] = true;
					}
				break;
			}
			
		}	
		

		/**
		 * Draws scorevalue as digits from the game font.
		 */
		@Override
		public void OnRender() {
			GeometryBatch.AlphaMode = 0;
			GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40),renderlayer,objectid,false);
			SlyRender.pSlyMain.pCanvas.DrawNumberBatch(scorevalue, Position, Scale, RotationXYZ, Color, 0, 40,  BrisabexGameManager.aGameFontItems, -Scale[0]);
		}
	}
	
	public UIText pCountDown;
	
	//player item
	public class VirusSlicePlayer extends RenderObject {
		/**
		 * MAX_RAW_INPUT caps the touch history at 10 points; a new point is kept only when the
		 * finger has moved at least MIN_DISTANCE in projected units.
		 */
		public static final float INITIALDISTANCE = 5f;
		public static final int MAX_RAW_INPUT = 10;
	    public static final int MAX_ITERATIONS = 2;
	    public static final float MIN_DISTANCE = 0.005f;
	    public float[] Color2 = new float[4];
	    
		public float prevHomoX;
		public float prevHomoY;
		public float[] Rotation2 = new float[2];
	 		
		/**
		 * Point buffers for the stroke: raw touches (newest at index 0), a simplified copy and two
		 * smoothing stages. Slots with position -100 count as empty.
		 */
		public RenderObject[] aRawInput;
		public RenderObject[] aSimplifiedInput;		
		public RenderObject[] aSmoothInput;
		public RenderObject[] aTempSmoothInput;
		
		public int rawcount;
		public int simplifiedcount;
		public int smoothcount;
		public int tempsmoothcount;
		
		/**
		 * simpleTolerance is compared with squared distance, so 1 drops points closer than 1 unit.
		 * endcap stretches the tip vertex, and thickness is the full stroke width before tapering.
		 */
		public float simpleTolerance;
		public float[] perp = new float[2];
		public float endcap;
		public float thickness;
		public float[] moveDir = new float[3];
		public float[] prevMoveDir = new float[3];
		/**
		 * Sum of squared segment lengths of the raw trail, recomputed only on frames where a new
		 * point is added and 0 otherwise. The hit tests use it as a "stroke is moving" check.
		 */
		public float linedistance = 0f;
		
	    /**
	     * start is true while no stroke is in progress; slicesoundarmed queues a slash sound for
	     * the next added point; slicer cycles through three trail textures, one per stroke.
	     */
	    public boolean start = true;
	    public boolean slicesoundarmed = false;
	    public int slicer = 0;
	    
	    /**
	     * Marks a point as empty at (-100, -100), which the simplify and smoothing loops skip.
	     */
	    public void ResetPoints(RenderObject in) {
	    	in.Position[0] = -100f;
		    in.Position[1] = -100f;
	    }
	    
	    public void CopyPoints(RenderObject in, RenderObject out) {
	    	out.Position[0] = in.Position[0];
		    out.Position[1] = in.Position[1];
		    out.RotationXYZ[2] = in.RotationXYZ[2];
	    }
	    
	    /**
	     * Rebuilds the smooth trail from the raw points. Two or fewer raw points are copied
	     * through unchanged. Longer trails drop points closer than the tolerance to the last kept
	     * one, always keep the last point, and then get two passes of Chaikin corner cutting.
	     */
	    public void Resolve() {
			int a;
			for (a=0;a<smoothcount;a++) {
				ResetPoints(aSmoothInput[a]);
			}    			
			smoothcount = 0;
			
	    	if (rawcount<=2) {
	    		for (a=0;a<rawcount;a++) {
	    			CopyPoints(aRawInput[a],aSmoothInput[a]);
	    		}
	    		smoothcount = rawcount;
	    		return;
	    	}
	    	
	    	
		    if (this.simpleTolerance>0f && rawcount>2) {
		    	// Simplify
		    	RenderObject point = aRawInput[0];
		    	RenderObject prevPoint = aRawInput[0];
		    	for (a=0;a<simplifiedcount;a++) {
		    		ResetPoints(aSimplifiedInput[a]);
		    	}    			
			    simplifiedcount = 0;
		    			
		    	CopyPoints(prevPoint,aSimplifiedInput[0]);

		    	simplifiedcount ++;
		    	for (a=1;a<rawcount-1;a++) {
		    		point = aRawInput[a]; 	
		    		if (point.Position[0]>-100f && point.Position[1]>-100f)
		    		{
		    			float dx = (float)(point.Position[0]-prevPoint.Position[0]);
		    			float dy = (float)(point.Position[1]-prevPoint.Position[1]);
		    			float d = dx*dx+dy*dy;
		    			if (d>this.simpleTolerance) {
		    				CopyPoints(point,aSimplifiedInput[simplifiedcount]);
		    				simplifiedcount++;
				    		prevPoint = point;
		    			}
		    		}
		    	}
		    	
		    	// The final raw candidate is added unless it is the point kept last, so the trail
		    	// always reaches its end.
		    	if (prevPoint.Position[0] != point.Position[0] || prevPoint.Position[1] != point.Position[1]) {
					CopyPoints(point,aSimplifiedInput[simplifiedcount]);
		    		simplifiedcount++;
		    	}
		    }
    			   
		    // Chaikin
			for (a=0;a<tempsmoothcount;a++) {
				ResetPoints(aTempSmoothInput[a]);
		    	}    			
			tempsmoothcount = 0;
			
		    // First point.
		    CopyPoints(aSimplifiedInput[0],aTempSmoothInput[0]);
		    tempsmoothcount ++;

		    // First Chaikin pass: each segment p0→p1 becomes the points at 1/4 and 3/4 of its
		    // length, between the unchanged end points. n simplified points give 2n points, so 10
		    // give 20.
		    for (a=0; a<simplifiedcount-1; a++) {
		    	RenderObject p0 = aSimplifiedInput[a];
		    	RenderObject p1 = aSimplifiedInput[a+1];
		    	if (p0.Position[0]>-100f && p0.Position[1]>-100f && p1.Position[0]>-100f && p1.Position[1]>-100f)
		    	{
			    	// For p0 = (0,0) and p1 = (4,0) this writes (1,0), then (3,0).
			    	aTempSmoothInput[tempsmoothcount].Position[0] = 0.75f*p0.Position[0]+0.25f*p1.Position[0];
			    	aTempSmoothInput[tempsmoothcount].Position[1] = 0.75f*p0.Position[1]+0.25f*p1.Position[1];
				    tempsmoothcount++;
				    aTempSmoothInput[tempsmoothcount].Position[0] = 0.25f*p0.Position[0]+0.75f*p1.Position[0];
				    aTempSmoothInput[tempsmoothcount].Position[1] = 0.25f*p0.Position[1]+0.75f*p1.Position[1];
				    tempsmoothcount++;
		    	}
		    }

		    // Last point.
			CopyPoints(aSimplifiedInput[simplifiedcount-1],aTempSmoothInput[tempsmoothcount]);
		    tempsmoothcount++;
		    		    
		    for (a=0;a<smoothcount;a++) {
				ResetPoints(aSmoothInput[a]);
		    	}    			
		    smoothcount = 0;
		    
		    // First point.
			CopyPoints(aTempSmoothInput[0],aSmoothInput[0]);
		    smoothcount++;

		    // Second pass over the first pass's output doubles again, so 10 raw points produce at
		    // most 40 of the 80 slots allocated.
		    for (a=0; a<tempsmoothcount-1; a++) {
		    	RenderObject p0 = aTempSmoothInput[a];
		    	RenderObject p1 = aTempSmoothInput[a+1];
		    	if (p0.Position[0]>-100f && p0.Position[1]>-100f && p1.Position[0]>-100f && p1.Position[1]>-100f)
		    	{
			    	aSmoothInput[smoothcount].Position[0] = 0.75f*p0.Position[0]+0.25f*p1.Position[0];
			    	aSmoothInput[smoothcount].Position[1] = 0.75f*p0.Position[1]+0.25f*p1.Position[1];
				    smoothcount++;
				    aSmoothInput[smoothcount].Position[0] = 0.25f*p0.Position[0]+0.75f*p1.Position[0];
				    aSmoothInput[smoothcount].Position[1] = 0.25f*p0.Position[1]+0.75f*p1.Position[1];
				    smoothcount++;
		    	}
		    }

		    //Last point.
			CopyPoints(aTempSmoothInput[tempsmoothcount-1],aSmoothInput[smoothcount]);
		    smoothcount++;
	    
		    
		}
		VirusSlicePlayer(SlyRender pR, int layer) {
			super(pR, layer);
			
			 simpleTolerance = 1f;
		     endcap = 6f;
		     thickness = 1.5f;
		     objectid = 753496;
		     
		     rawcount = 0;
		     aRawInput = new RenderObject[MAX_RAW_INPUT];
		     int a;
		     for (a=0;a<MAX_RAW_INPUT;a++) {
		    	 aRawInput[a] = new RenderObject(pR,layer);
		     }
		     
		     simplifiedcount = 0;
		     aSimplifiedInput = new RenderObject[MAX_RAW_INPUT];
		     for (a=0;a<MAX_RAW_INPUT;a++) {
		    	 aSimplifiedInput[a] = new RenderObject(pR,layer);
		     }
		     
		     // Both smoothing buffers get 80 slots, twice the largest trail two passes can
		     // produce.
		     smoothcount = 80;
		     aSmoothInput = new RenderObject[smoothcount];
		     for (a=0;a<smoothcount;a++) {
		    	 aSmoothInput[a] = new RenderObject(pR,layer);
		     }  
		     smoothcount = 0;
		     
		     tempsmoothcount = 80;
		     aTempSmoothInput = new RenderObject[tempsmoothcount];
		     for (a=0;a<tempsmoothcount;a++) {
		    	 aTempSmoothInput[a] = new RenderObject(pR,layer);
		     } 
		     tempsmoothcount = 0;

		}
		/**
		 * disolvecount is how many frames are left to shrink a finished stroke; distprevHomoX and
		 * distprevHomoY are a lagging copy of the touch point used to notice when the finger
		 * stops.
		 */
		int disolvecount = 0;
		float distprevHomoX = 0f;
		float distprevHomoY = 0f;
		
		/**
		 * Turns pointer 0 into the stroke. A new touch starts a trail. Movement adds a point at
		 * the head, shifts the history back, measures linedistance and re-smooths. Lifting or
		 * holding still ends the stroke, and the trail then collapses over the next few frames.
		 */
		public void Update(float dt)
		{
			float distHomoX = SlyRender.pSlyMain.pInput.multitouch[0][2];
	        float distHomoY = SlyRender.pSlyMain.pInput.multitouch[0][3];
	        float distCX = distHomoX - distprevHomoX;
		    float distCY = distHomoY - distprevHomoY;
		    // distC is the distance to a smoothed earlier touch, not to the previous frame, so a
		    // finger counts as still only once the lag has caught up.
		    float distC = (float)Math.sqrt(distCX*distCX+distCY*distCY);
		    
		    distprevHomoX = (float)VectorMath.lerp(distHomoX, distprevHomoX,0.15f);
		    distprevHomoY = (float)VectorMath.lerp(distHomoY, distprevHomoY,0.15f);
		    
			this.Rotation2[0] += 60f*dt;
			if (Rotation2[0] > 360f) Rotation2[0] = Rotation2[0] - 360f;
			this.Rotation2[1] -= 70f*dt;
			if (Rotation2[1] < -360f) Rotation2[1] = Rotation2[1] + 360f;
			
			// Cleared every frame, so a stroke cuts only on frames where it actually grows.
			linedistance = 0f;
			// Since && binds tighter than ||, the stroke ends when the finger is lifted (x = -2)
			// or has stopped moving, whatever the value of start.
			if (!start && distHomoX == -2f || distC<0.00001f) {
				start = true;
				disolvecount = rawcount;
				slicesoundarmed = false;
			}
	        if (start && distHomoX == -2f || distC<0.00001f)
	        {
			   // For as many frames as the trail had points, each frame duplicates points down the
			   // history, so the trail collapses toward its newest point. After that the buffers
			   // are emptied.
			   if (disolvecount>0) {
				   for (int a=Math.min(rawcount, MAX_RAW_INPUT-1);a>0;a--) {
					   CopyPoints(aRawInput[a-1],aRawInput[a]);
				   }
				   if (rawcount<MAX_RAW_INPUT) rawcount++;
			   	   disolvecount--;
			   } else
			   {
				   rawcount = 0;
				   smoothcount = 0;
				   prevMoveDir[0]=0f;
				   prevMoveDir[1]=0f;
			   }
			   
			   Resolve();
	        }
	        else
	        {
	        	int a;
	        	// A new touch: place the stroke head, map the touch to world space, pick the next
	        	// trail texture, clear the history and start with a single point.
	        	if (start && distHomoX > -2f) {
	        		   // Projected touch to world: x is mirrored and scaled by 18 × aspect, y by
	        		   // 18, so a touch at (0.5, 0.5) lands at (-9 × aspect, 9).
	        		   this.Position[0] = -(distHomoX*18f*SlyRender.Aspect);
	        		   this.Position[1] = 18f*distHomoY;
	        		   start = false;
	        		   slicer = VectorMath.wrap(++slicer, 0, 2);
	        		   rawcount = 0;
	        		   for (a=0;a<MAX_RAW_INPUT;a++) ResetPoints(aRawInput[a]);
	        		   prevHomoX = distHomoX;
	        		   prevHomoY = distHomoY;
	        		   aRawInput[0].Position[0] = this.Position[0];
	        		   aRawInput[0].Position[1] = this.Position[1];
				       rawcount++;
				       slicesoundarmed = false;
				       
				       Resolve();
	        	}
	            if (!start && distHomoX > -2f) {
	            	this.Position[0] = -(distHomoX*18f*SlyRender.Aspect);
				    this.Position[1] = 18f*distHomoY;
				    float distX = distHomoX - prevHomoX;
				    float distY = distHomoY - prevHomoY;
				    float dist = (float)Math.sqrt(distX*distX+distY*distY);
	        	    // A point is kept only when the finger has moved at least 0.005. The second
	        	    // test applies only to an empty or one-point trail.
	        	    if (!(dist < MIN_DISTANCE) || (rawcount<=1 && !(dist<INITIALDISTANCE))) {
				        
	        	    	
	        	    	moveDir[0] = prevHomoX - distHomoX; 
	        	    	moveDir[1] = prevHomoY - distHomoY; 
	        	    	VectorMath.normalizeXY(moveDir);
	        	    	// moveDir points from the new touch back to the previous one, so adding
	        	    	// 180° gives the direction of travel, which is stored on the new head
	        	    	// point.
	        	    	float angle = VectorMath.angledegrees(moveDir)+180f;
				        for (a=Math.min(rawcount, MAX_RAW_INPUT-1);a>0;a--) {
				           float x = aRawInput[a].Position[0]-aRawInput[a-1].Position[0];
				           float y = aRawInput[a].Position[1]-aRawInput[a-1].Position[1];
				           // Only gaps between real points count, so the slots shifted into at the
				           // tail do not add to linedistance.
				           if (a<rawcount) linedistance += x*x+y*y;
				           CopyPoints(aRawInput[a-1],aRawInput[a]);
				        }
				        aRawInput[0].Position[0] = this.Position[0];
			        	aRawInput[0].Position[1] = this.Position[1];
			        	aRawInput[0].RotationXYZ[2] = angle;
				        if (rawcount<MAX_RAW_INPUT) rawcount++;
				        prevHomoX = distHomoX;
		        	    prevHomoY = distHomoY;
		        	   				        
				        Resolve();
				        
				        // A sharp turn (direction cosine below 0.5, more than about 60°) or the
				        // first segment arms the slash sound, which plays when the next point is
				        // added.
				        float dp3 = VectorMath.dot3(moveDir,prevMoveDir);
				        if (slicesoundarmed) 
				        {
				        	slicesoundarmed = false;
				        	SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_SLICE1+SlyRender.pSlyMain.pRandom.nextInt(3), 0.4f);
				        }
				        if (dp3 == 0 && smoothcount==2 || dp3<0.5f) slicesoundarmed = true;			        
				        prevMoveDir[0]=moveDir[0];
				        prevMoveDir[1]=moveDir[1];
			    	}
	            }
	        }
		}

		/**
		 * Builds the trail as one triangle strip (draw mode 5, the OpenGL GL_TRIANGLE_STRIP value)
		 * straight into the batch arrays. Then, while the shield is active and the stroke is
		 * moving, it draws two counter-rotating rings at the stroke tip.
		 */
		@Override
		public void OnRender() {
		    
			GeometryBatch.AlphaMode = 2;
		    GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40),renderlayer,objectid,false);
		    GeometryBatch.GLDrawMode = 5;
		    Rectangle rect = BrisabexGameManager.pPlayer.aPlayerMesh[BrisabexPlayer.PLAYER_RECT_SLICE1+slicer];
		    VectorMath.copy4(this.Color, Color2);
		    
		    // Packs RGBA into an int as ABGR, one byte per channel, so the whole colour can travel
		    // as one float.
		    int clrbits = (int)(Color2[3]*255f) << 24 | (int)(Color2[2]*255f) << 16 | (int)(Color2[1]*255f) << 8 | (int)(Color2[0]*255f);
		    // Clearing the lowest alpha bit keeps the exponent of the reinterpreted float from
		    // being all ones, so the packed colour is never a NaN bit pattern; it costs one bit of
		    // alpha precision.
		    float floatclr = Float.intBitsToFloat((int)(0xFEFFFFFF & clrbits));
		    
		    if (this.smoothcount>=2)
		    {
		    	RenderObject p = aSmoothInput[0];
		    	RenderObject p2 = aSmoothInput[1];
		    	// The tip vertex is pushed ahead of the first point by endcap times the first
		    	// segment, with the texture shifted 24 texels in so the tip maps onto the
		    	// texture's pointed end.
		    	perp[0] = (float)((p.Position[0]-p2.Position[0])*endcap);
			    perp[1] = (float)((p.Position[1]-p2.Position[1])*endcap);
			    float offset = (float)(24f/BrisabexGameManager.TexResX);
			    
			    //End cap
			    GeometryBuffer.pGeoBatch.batchvertices[GeometryBuffer.pGeoBatch.vertexcount] = p.Position[0]+perp[0]; GeometryBuffer.pGeoBatch.vertexcount++;
		        GeometryBuffer.pGeoBatch.batchvertices[GeometryBuffer.pGeoBatch.vertexcount] = p.Position[1]+perp[1]; GeometryBuffer.pGeoBatch.vertexcount++;
		        GeometryBuffer.pGeoBatch.batchtexture[GeometryBuffer.pGeoBatch.texturecount] = rect.texture[0]+offset; GeometryBuffer.pGeoBatch.texturecount++;
		        GeometryBuffer.pGeoBatch.batchtexture[GeometryBuffer.pGeoBatch.texturecount] = rect.texture[1]; GeometryBuffer.pGeoBatch.texturecount++;
		        GeometryBuffer.pGeoBatch.batchcolor[GeometryBuffer.pGeoBatch.colorcount] = floatclr; GeometryBuffer.pGeoBatch.colorcount++;
		        GeometryBuffer.pGeoBatch.batchcolor[GeometryBuffer.pGeoBatch.colorcount] = floatclr; GeometryBuffer.pGeoBatch.colorcount++;
		        GeometryBuffer.pGeoBatch.batchcolor[GeometryBuffer.pGeoBatch.colorcount] = floatclr; GeometryBuffer.pGeoBatch.colorcount++;
		        GeometryBuffer.pGeoBatch.batchcolor[GeometryBuffer.pGeoBatch.colorcount] = floatclr; GeometryBuffer.pGeoBatch.colorcount++;
		        GeometryBuffer.pGeoBatch.indices[GeometryBuffer.pGeoBatch.indexcount] = (short)(GeometryBuffer.pGeoBatch.indexcount); GeometryBuffer.pGeoBatch.indexcount++;
    		    
		    	// Each interior point adds a pair of vertices on either side, along the
		    	// perpendicular of the next segment, so the strip alternates edge to edge.
		    	for (int a=1;a<this.smoothcount-1;a++)
		    	{
		    		RenderObject p1 = aSmoothInput[a];
			    	RenderObject p21 = aSmoothInput[a+1];
			    	perp[0] = (float)(p1.Position[0]-p21.Position[0]);
			    	perp[1] = (float)(p1.Position[1]-p21.Position[1]);
	    		    VectorMath.normalizeXY(perp);
	    		    // Half-width tapers toward the tail: with thickness 1.5 and 40 points it is
	    		    // 0.73 at point 1 and about 0.04 at point 38.
	    		    float thick = (float)(this.thickness * (1f-(float)a/smoothcount) * 0.5f);
	    		    float t = perp[0];
	    		    perp[0] = -perp[1]*thick; perp[1] = t*thick;
	    		    
				    //Face
					GeometryBuffer.pGeoBatch.batchvertices[GeometryBuffer.pGeoBatch.vertexcount] = p1.Position[0]+perp[0]; GeometryBuffer.pGeoBatch.vertexcount++;
			        GeometryBuffer.pGeoBatch.batchvertices[GeometryBuffer.pGeoBatch.vertexcount] = p1.Position[1]+perp[1]; GeometryBuffer.pGeoBatch.vertexcount++;
			        GeometryBuffer.pGeoBatch.batchtexture[GeometryBuffer.pGeoBatch.texturecount] = rect.texture[0]; GeometryBuffer.pGeoBatch.texturecount++;
			        GeometryBuffer.pGeoBatch.batchtexture[GeometryBuffer.pGeoBatch.texturecount] = rect.texture[1]; GeometryBuffer.pGeoBatch.texturecount++;
			        GeometryBuffer.pGeoBatch.batchcolor[GeometryBuffer.pGeoBatch.colorcount] = floatclr; GeometryBuffer.pGeoBatch.colorcount++;
			        GeometryBuffer.pGeoBatch.batchcolor[GeometryBuffer.pGeoBatch.colorcount] = floatclr; GeometryBuffer.pGeoBatch.colorcount++;
			        GeometryBuffer.pGeoBatch.batchcolor[GeometryBuffer.pGeoBatch.colorcount] = floatclr; GeometryBuffer.pGeoBatch.colorcount++;
			        GeometryBuffer.pGeoBatch.batchcolor[GeometryBuffer.pGeoBatch.colorcount] = floatclr; GeometryBuffer.pGeoBatch.colorcount++;
			        GeometryBuffer.pGeoBatch.indices[GeometryBuffer.pGeoBatch.indexcount] = (short)(GeometryBuffer.pGeoBatch.indexcount); GeometryBuffer.pGeoBatch.indexcount++;

					//Face
					GeometryBuffer.pGeoBatch.batchvertices[GeometryBuffer.pGeoBatch.vertexcount] = p1.Position[0]-perp[0]; GeometryBuffer.pGeoBatch.vertexcount++;
			        GeometryBuffer.pGeoBatch.batchvertices[GeometryBuffer.pGeoBatch.vertexcount] = p1.Position[1]-perp[1]; GeometryBuffer.pGeoBatch.vertexcount++;
			        GeometryBuffer.pGeoBatch.batchtexture[GeometryBuffer.pGeoBatch.texturecount] = rect.texture[2]; GeometryBuffer.pGeoBatch.texturecount++;
			        GeometryBuffer.pGeoBatch.batchtexture[GeometryBuffer.pGeoBatch.texturecount] = rect.texture[3]; GeometryBuffer.pGeoBatch.texturecount++;
			        GeometryBuffer.pGeoBatch.batchcolor[GeometryBuffer.pGeoBatch.colorcount] = floatclr; GeometryBuffer.pGeoBatch.colorcount++;
			        GeometryBuffer.pGeoBatch.batchcolor[GeometryBuffer.pGeoBatch.colorcount] = floatclr; GeometryBuffer.pGeoBatch.colorcount++;
			        GeometryBuffer.pGeoBatch.batchcolor[GeometryBuffer.pGeoBatch.colorcount] = floatclr; GeometryBuffer.pGeoBatch.colorcount++;
			        GeometryBuffer.pGeoBatch.batchcolor[GeometryBuffer.pGeoBatch.colorcount] = floatclr; GeometryBuffer.pGeoBatch.colorcount++;
			        GeometryBuffer.pGeoBatch.indices[GeometryBuffer.pGeoBatch.indexcount] = (short)(GeometryBuffer.pGeoBatch.indexcount); GeometryBuffer.pGeoBatch.indexcount++;

		    	}
		    }		   
		    GeometryBuffer.pGeoBatch.EndBatch();
		    
		    if (linedistance>1f && BrisabexGameVirusSlice.this.pPowerUp.PowerUpActiveAttr.attrvalue[VirusSlicePowerup.POWER_SHIELD]) {
				GeometryBatch.AlphaMode = 2;
				GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40),renderlayer,objectid,false);
				    RenderObject p = aSmoothInput[0];
				    rect = BrisabexGameManager.pPlayer.aPlayerMesh[BrisabexPlayer.PLAYER_RECT_ARMOROUTERRING];
				    VectorMath.copy4(this.Color, Color2);
				    // blink the shield ring when it is about to run out
				    if (BrisabexGameVirusSlice.this.pPowerUp.aTimer[VirusSlicePowerup.POWER_SHIELD]<2f) {
						// Hidden one frame in every three of timer 2 while under 2 s are left.
						int frame = SlyRender.pSlyMain.pTimer.GetFrames(2)%3;
						if (frame==0) {
							Color2[3] = 0f;
						}
						else Color2[3] = 1f;
					}
				    // Overwrites the player's own Scale[0] and RotationXYZ to size and turn the
				    // rings around the trail's head point.
				    this.Scale[0] = 4.5f;
				    RotationXYZ[2] = Rotation2[0]; GeometryBuffer.pGeoBatch.Vertices(p.Position, Scale, RotationXYZ); GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color2);
				    RotationXYZ[2] = Rotation2[1]; GeometryBuffer.pGeoBatch.Vertices(p.Position, Scale, RotationXYZ); GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color2);
			    GeometryBuffer.pGeoBatch.EndBatch();    		    
		    }
		}
	}
	
}
