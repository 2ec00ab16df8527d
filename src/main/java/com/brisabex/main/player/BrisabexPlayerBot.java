/*
 * Drives a helper bot that holds a formation slot beside the player, is pushed away from tissue
 * cells, fires at a target set from outside, and grows in and shrinks out. Attr bit 0 marks the
 * bot as live and bit 1 marks it as shutting down. Activate places the bot and sets its lifetime.
 * Update counts that lifetime down, calls DeActivate when it runs out, and clears both bits once
 * the shrink reaches zero. pTarget and targetdistance must be set before each Update, because
 * Update clears them at the end of the frame. OnRender draws the player's body rectangle plus a
 * nanobot or shade layer.
 */
package com.brisabex.main.player;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.gameitems.BrisabexTissueCell;
import com.brisabex.main.slyngine_core.attribute.Attribute8;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexPlayerBot extends RenderObject {

	public final static int PLAYERBOT_ACTIVE = 0;
	public final static int PLAYERBOT_DEACTIVATING = 1;

	public final static float PLAYERBOT_SCALE = 1.15f;
	public final static float PLAYERBOT_PLAYERDISTANCE = 12.5f;
	public final static float PLAYERBOT_FORMATIONSPEED = 0.02f;
	public final static float PLAYERBOT_FIRERATE = 0.5f;
	public final static float PLAYERBOT_MAXACTIVETIME = 60f;
	public final static float PLAYERBOT_DEACTIVATESPEED = 2f;
	public final static float PLAYERBOT_FIREDISTANCE = 900f;

	public final static float PLAYERBOT_DAMAGE_TIME = 0.35f;

	public BrisabexPlayer pPlayer;

	public float[] MoveDir = new float[] { 0, 0, 0, 0 };
	public float[] FireDir = new float[] { 0, 0, 0, 0 };
	public float[] dir = new float[] { 0, 0, 0 };
	public float[] FormationDir = new float[] { 0, 0 };
	public float[] FormationPos = new float[] { 0, 0 };
	public float RNDFormationSpeed = 1f;

	public float firerate = 0;
	public float activetime = 0;
	public float scalelerp = 0;
	public float damagetime = 0;
	public float rotate = 0;

	public int idx = 0;

	public float[] Scale2 = new float[3];
	public float[] Color2 = new float[4];
	public Attribute8 Attr;
	public RenderObject pTarget;
	public float targetdistance;

	public BrisabexPlayerBot(SlyRender pR, int renderlayer) {
		super(pR, renderlayer);
		// The bot starts with zero scale and zero alpha, so it stays invisible until scalelerp
		// grows.
		Scale[0] = Scale[1] = Scale[2] = 0;
		Color[0] = Color[1] = Color[2] = Color[3] = 1f;
		Color[3] = 0f;

		Attr = new Attribute8();
		Attr.Clear();

		pTarget = null;
		targetdistance = 0;

		objectid = 200;
	}

	public void Activate(int index) {
		idx = index;
		Attr.attrvalue[0] = true;
		// Adds a random extra 0 to 0.015 to the formation lerp factor, so the bots do not all move
		// in step.
		RNDFormationSpeed = (float) (SlyRender.pSlyMain.pRandom.nextFloat() * 0.015f);

		// Lifetime is 60 plus upgrade value 4.
		activetime = PLAYERBOT_MAXACTIVETIME + pPlayer.PlayerStatus.pUpgrade.GetUpgradeValue(4);

		// The start offset is the slot direction times -125, which is ten times the 12.5 formation
		// distance on the opposite side, so the bot flies in across the player.
		dir[0] = pPlayer.aPlayerBotFormationDir[idx][0] * -(PLAYERBOT_PLAYERDISTANCE) * 10;
		dir[1] = pPlayer.aPlayerBotFormationDir[idx][1] * -(PLAYERBOT_PLAYERDISTANCE) * 10;

		Position[0] = pPlayer.Position[0] + dir[0];
		Position[1] = pPlayer.Position[1] + dir[1];

		scalelerp = 0;
		rotate = 0;
	}

	public void DeActivate() {
		// The guard lets a bot that is not live ignore DeActivate, so no particles are emitted for
		// it.
		if (Attr.attrvalue[0]) {
			Attr.attrvalue[1] = true;

			BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE1], 5f, null);
			BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE2], 8f, null);
			if (SlyRender.HIGHEND_CPU == true) {
				BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE1], 7f, null);
				BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE2], 10f, null);
			}
			scalelerp = 1f;
		}
	}

	public void Update(float deltatime) {
		if (Attr.attrvalue[0] == false)
			return;

		// UPDATE MECH LIFETIME
		activetime -= deltatime;
		// Checking bit 1 makes DeActivate fire only once, not every frame after the lifetime ends.
		if (activetime <= 0 && (Attr.attrvalue[1] == false))
			DeActivate();

		damagetime -= deltatime;
		// damagetime wraps back to 0.35 each time it runs out, so it cycles without end.
		if (damagetime <= 0)
			damagetime = PLAYERBOT_DAMAGE_TIME;

		// LERP TO FORMATION POSITION
		float s = 0;
		// s is a fixed fraction per update (0.02 to 0.035), not scaled by deltatime.
		s = VectorMath.clamp(PLAYERBOT_FORMATIONSPEED + RNDFormationSpeed, 0, 1f);
		FormationDir[0] = pPlayer.aPlayerBotFormationDir[idx][0] * PLAYERBOT_PLAYERDISTANCE;
		FormationDir[1] = pPlayer.aPlayerBotFormationDir[idx][1] * PLAYERBOT_PLAYERDISTANCE;
		FormationPos[0] = pPlayer.Position[0] + FormationDir[0];
		FormationPos[1] = pPlayer.Position[1] + FormationDir[1];

		Position[0] = VectorMath.lerp(Position[0], FormationPos[0], s);
		Position[1] = VectorMath.lerp(Position[1], FormationPos[1], s);

		float bl;
		float playerdist_sqr;
		float dd;
		float t;

		// ADAPT MOVEMENT TO TISSUE CELLS
		for (int k = 0; k < BrisabexGameManager.activetissuecellcount; k++) {
			BrisabexTissueCell pTC = BrisabexGameManager.aActiveTissueCell[k];
			FormationDir[0] = Position[0] - pTC.Position[0];
			FormationDir[1] = Position[1] - pTC.Position[1];
			playerdist_sqr = FormationDir[0] * FormationDir[0] + FormationDir[1] * FormationDir[1];
			bl = pTC.Scale[0] * 1.2f;
			dd = bl * bl;
			if (playerdist_sqr < dd) {
				// Example: with a cell scale of 10, bl is 12. A bot 6 away gives l = 6 and t = 1 -
				// 0.5 = 0.5, so it is pushed about 0.5 along the away direction. The 0.1 floor
				// caps the push at 0.9 * 0.9 * 2 = 1.62 near the centre.
				float l = VectorMath.min(VectorMath.normalizeL_XY(FormationDir), bl);
				t = 1f - VectorMath.max(l / bl, 0.1f);
				VectorMath.scalarMultiplyXY(FormationDir, (t * t) * 2f);
				Position[0] += FormationDir[0];
				Position[1] += FormationDir[1];
			}
		}

		// HEADING

		VectorMath.minus3(pPlayer.Position, Position, dir);
		VectorMath.normalize(dir);
		dir[0] *= -1f;

		// rotz is the heading that points the bot toward the player, with x flipped to match the
		// angle convention used for firing.
		float rotz = (VectorMath.angledegrees(dir) + 180f);

		// FIRING
		if (pTarget != null && (Attr.attrvalue[1] == false) && (targetdistance < PLAYERBOT_FIREDISTANCE)) {
			VectorMath.minus3(pTarget.Position, Position, FireDir);
			VectorMath.normalize(FireDir);

			firerate -= deltatime;
			// Negative power-up flag 5 blocks firing, but the bot still turns to face its target.
			if (firerate <= 0 && pPlayer.PlayerStatus.NegativePowerUpAttr.attrvalue[5] == false) {
				BrisabexPlayerWeapon pw = pPlayer.aPlayerWeapon[0];
				firerate = PLAYERBOT_FIRERATE;
				// With more than three bots, PlaySoundSkip is used; with three or fewer, PlaySound
				// is used at a low volume of 0.025.
				if (pPlayer.MaxPlayerBotCount > 3)
					SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundSkip(BrisabexGameManager.SOUND_PLAYER_PLAYERBOTSPIT);
				else
					SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_PLAYERBOTSPIT, 0.025f);
				// Each bot shot uses the player's first weapon.
				BrisabexGameManager.FireWeaponProjectile(Position, FireDir, pw, 0, 0, false);
			}

			FireDir[0] *= -1f;
			// FACE THE TARGET
			RotationXYZ[2] = (VectorMath.angledegrees(FireDir) + 180f);
		}
		// The target is cleared every frame, so the bot stops shooting unless its caller sets a
		// target again before the next Update.
		pTarget = null;
		targetdistance = 0;

		// The final facing is 80% the target facing (or the previous frame's facing) and 20% the
		// heading toward the player.
		RotationXYZ[2] = VectorMath.lerp(rotz, RotationXYZ[2], 0.8f);

		if (Attr.attrvalue[1] == true) {
			// The bot shrinks at 2 per time unit, so a full-size bot vanishes in 0.5.
			scalelerp -= PLAYERBOT_DEACTIVATESPEED * deltatime;
			if (scalelerp <= 0) {
				Attr.attrvalue[0] = false;
				Attr.attrvalue[1] = false;
				pTarget = null;
				targetdistance = 0;
				Color[3] = 0;
				Scale[0] = Scale[1] = 0;
			}
		} else {
			if (scalelerp < 1f)
				scalelerp += 2 * deltatime;
		}

		// Gives a pulse of plus or minus 0.1, offset by 30 per index so neighbouring bots pulse
		// out of step.
		float sin = VectorMath.sin((SlyRender.pSlyMain.pTimer.GetTime(2) * 15.0f + (idx + 1f) * 30))*0.1f;
		scalelerp = VectorMath.clamp(scalelerp, 0, 1f);
		Color[3] = VectorMath.lerp(0, SlyRender.GLOBALALPHATRANSPARENCY, scalelerp);
		Scale[0] = VectorMath.lerp(0, 1.125f+sin, scalelerp);
		Scale[1] = Scale[2] = Scale[0];
	}

	@Override
	public void OnRender() {
		if (Attr.attrvalue[0] == false)
			return;

		GeometryBatch.AlphaMode = 0;
		GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), renderlayer, objectid, false);
		GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);

		Rectangle rect = pPlayer.aPlayerMesh[BrisabexPlayer.PLAYER_RECT_BODY];
		GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color);

		// In nanobot mode, a second layer is drawn at double scale in opaque white; otherwise a
		// shade layer is drawn with the bot's own colour.
		if (pPlayer.PlayerStatus.nanobot == 1) {
			VectorMath.vectorset(Color2, 1f, 1f, 1f, 1f);
			VectorMath.vectorset3(Scale2, Scale[0], Scale[1], Scale[2]);
			VectorMath.scalarMultiply3(Scale2, 2f);
			GeometryBuffer.pGeoBatch.Vertices(Position, Scale2, RotationXYZ);
			rect = pPlayer.aPlayerMesh[BrisabexPlayer.PLAYER_RECT_NANOBOT];
			GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color2);
		} else {
			Rectangle rect2 = pPlayer.aPlayerMesh[BrisabexPlayer.PLAYER_RECT_SHADE];
			GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);
			GeometryBuffer.pGeoBatch.AddToBatch(rect2.texture, Color);
		}

	}

}
