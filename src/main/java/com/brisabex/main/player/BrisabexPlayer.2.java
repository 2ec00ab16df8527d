package com.brisabex.main.player;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.RenderObject;

public class BrisabexPlayer extends RenderObject
{
	public float dynamicplayerscale;
	public float[] MatchColor;
	public float[][] aSnapedToPlayer;

	public float pickuppossessiontime;
	public float pickupforcefieldtime;
	public float pickupregeneratetime;
	public float pickupvelocity;
	public int pickedupnanoparticle;

	public RenderObject[] aHitDecal;
	public int hitdecalidx;
	
	public float MaxPlayerBotCount;
	public BrisabexPlayerStatus PlayerStatus;
	public BrisabexPlayerBot[] aPlayerBot;
	public RenderObject[] aPlayerBubble;
	
	public void Reset() {
		BrisabexGameManager.pPlayer.Position[0] = 0;
		BrisabexGameManager.pPlayer.Position[1] = 0;
		BrisabexGameManager.pPlayer.pPlayerCamera.Position[0] = 0;
		BrisabexGameManager.pPlayer.pPlayerCamera.Position[1] = 0;
		BrisabexGameManager.pPlayer.pPlayerCamera.ResetAvarage();
		this.PlayerStatus.Reset();
		VectorMath.vectorset(this.Position, 0, 0, 0, 0);
		int a;
		// These fixed counts (8 snaps, 10 bots, 6 bubbles) assume the arrays hold at least that
		// many entries.
		for (a = 0; a < 8; a++){
			this.aSnapedToPlayer[a][3] = 0;
		}		
		for (a = 0; a < 10; a++){
			BrisabexPlayerBot vpb = this.aPlayerBot[a];
			vpb.Attr.attrvalue[0] = false;
		}
		VectorMath.copy4(VectorMath.CVector0, this.MatchColor);
		
		this.pickuppossessiontime = 0;
		this.pickupforcefieldtime = 0;
		this.pickupregeneratetime = 0;
		this.pickupvelocity = 0;
		this.dynamicplayerscale = 1.5f;
		for (a = 0; a < 6; a++)
			this.aPlayerBubble[a].RenderAttr.attrvalue[1] = true;
		
		this.ResetHitDecals();
	}
	public String SaveData(String data){
		return this.PlayerStatus.SaveData(data);
	}
	public void LoadData(String data){
		this.PlayerStatus.LoadData(data);
		if (this.PlayerStatus.nanobot == 1)
			this.pickedupnanoparticle = 3;
		// Activates one bot per stored bot count.
		for (int a = 0; a < this.PlayerStatus.playerbotcount; a++)
			PlayerBotActivate();
		// More than three stored bots raises the bot limit to ten
		this.MaxPlayerBotCount = 3 + 7 * ((this.PlayerStatus.playerbotcount > 3) ? 1 : 0);
	}
	public void AddHitDecal(float[] pos, float scale, float rotate) {
		// Only 16 decal slots; further hits are dropped until ResetHitDecals.
		if (this.hitdecalidx < 16) {
			this.aHitDecal[this.hitdecalidx].RenderAttr.attrvalue[1] = false; 
			this.aHitDecal[this.hitdecalidx].Position[0] = pos[0];
			this.aHitDecal[this.hitdecalidx].Position[1] = pos[1];
			this.aHitDecal[this.hitdecalidx].Scale[0] = scale;
			this.aHitDecal[this.hitdecalidx].Scale[1] = scale;
			this.aHitDecal[this.hitdecalidx].RotationXYZ[2] = rotate;
			this.hitdecalidx++;
		}
	}
	public void ResetHitDecals() {
		this.hitdecalidx = 0;
		for (int a = 0; a < 16; a++) {
			this.aHitDecal[a].RenderAttr.attrvalue[1] = true;
		}
	}
	public void PlayerDamage(float d, float factor, float damagescale) {
		// Damage grows with levelloop; a levelloop of 0 makes every hit deal zero damage.
		float leveldamage = BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_DAMAGE) * this.PlayerStatus.levelloop;
		float steroidshealth = (this.PlayerStatus.PowerUpAttr.attrvalue[2]) ? 1.5f : 1;
		// The upgrade divisor applies only while some armor remains.
		float doublearmor = (this.PlayerStatus.armor > 0) ? this.PlayerStatus.pUpgrade.GetUpgradeValue(6) : 1;
		// Example: d=10, difficulty 1, factor 1, leveldamage 2, steroids on (1.5), no armor (1)
		// gives 10*2/1.5 ≈ 13.3, then scaled by damagescale.
		float damage = d * (BrisabexGameManager.difficultyfactor * factor * leveldamage / (steroidshealth * doublearmor));

		damage *= damagescale;

		// Armor absorbs the damage first, unless the game play type disables armor
		if ((this.PlayerStatus.armor > 0.0f) && (BrisabexGameManager.GamePlayType != 1)) {
			// Each sub-upgrade level cuts the absorbed damage by 3%, e.g. level 5 gives 0.85.
			float armorstrength = 1 - 0.03f * this.PlayerStatus.pUpgrade.aSubUpgrade[2][0];
			// Armor stays within 0 to 100 times the armor upgrade value.
			this.PlayerStatus.armor = VectorMath.clamp(this.PlayerStatus.armor - damage * armorstrength,0, 100 * this.PlayerStatus.pUpgrade.GetUpgradeValue(2));
		} else {
			float healthstrength = 1 - 0.03f*this.PlayerStatus.pUpgrade.aSubUpgrade[3][0];
			this.PlayerStatus.health = VectorMath.clamp(this.PlayerStatus.health - damage * healthstrength,0, 100 * this.PlayerStatus.pUpgrade.GetUpgradeValue(3));
		}
		this.PlayerStatus.playerhitcount++;
	}
}
