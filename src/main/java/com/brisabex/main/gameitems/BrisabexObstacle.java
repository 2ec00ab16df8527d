/*
 * Runs one obstacle: a core render object with a cloud of OBSTACLE_MAXPART part objects scattered
 * around it. OnUpdate drives a state machine on ItemState: a respawn countdown sets SPAWNSTATE,
 * Spawn places the cluster beside the active camera and switches to NORMALSTATE, and NORMALSTATE
 * moves, pulses, fires and tests collision with the player until the cluster enters
 * DISSAPEARSTATE, shrinks and waits for the next countdown. ObstacleExplode skips the shrinking
 * and bursts every part at once through Explode. OnRender batches the parts and then the core,
 * only while the state is NORMAL or DISSAPEAR. SetPlayer must be called before the first Spawn or
 * NORMAL update, because both dereference pPlayer.
 */
package com.brisabex.main.gameitems;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.player.BrisabexPlayer;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.SlyNgineMain;
import com.brisabex.main.slyngine_engine.camera.Camera;
import com.brisabex.main.slyngine_engine.camera.CameraManager;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexObstacle extends RenderObject {

	/**
	 * Core scale set on every Spawn, and the upper bound of each part's random scale.
	 */
	static public float OBSTACLE_SCALE = 3.65f;
	/**
	 * Speed of the core in NORMALSTATE, unless a level factor slows it, and the fixed speed while
	 * disappearing.
	 */
	static public float OBSTACLE_MAXSPEED = 10.0f;
	/**
	 * Seconds between two shots of a firing obstacle.
	 */
	static public final float OBSTACLE_FIRERATE = 1.5f;

	static public int OBSTACLE_TEXTURE_START = 0;
	static public int OBSTACLE_TEXTURE_MIDDLE = 1;
	static public int OBSTACLE_TEXTURE_END = 2;

	/**
	 * Sizes aObstaclePart and BodyPartState when an obstacle is constructed, and bounds every loop
	 * over the parts.
	 */
	public static int OBSTACLE_MAXPART = 16;

	/**
	 * The state values are compared by order as well as by equality: OnRender draws the core only
	 * above SPAWNSTATE, and draws a part only above SPAWNWAITSTATE.
	 */
	public final static int OBSTACLE_IDLESTATE = -1;

	public final static int OBSTACLE_SPAWNWAITSTATE = 0;

	public final static int OBSTACLE_SPAWNSTATE = 1;

	public final static int OBSTACLE_NORMALSTATE = 2;

	public final static int OBSTACLE_DISSAPEARSTATE = 3;

	/**
	 * canfire holds one of these values after Spawn; values 1 to 5 are picked uniformly when the
	 * obstacle fires.
	 */
	public final static int OBSTACLE_FIRE_TYPE_NONE = 0;
	public final static int OBSTACLE_FIRE_TYPE_MUCUS = 1;
	public final static int OBSTACLE_FIRE_TYPE_TVIRUS = 2;
	public final static int OBSTACLE_FIRE_TYPE_MEDIUMVIRUS = 3;
	public final static int OBSTACLE_FIRE_TYPE_AIRBUBBLE = 4;
	public final static int OBSTACLE_FIRE_TYPE_MUTATOR = 5;

	/**
	 * A positive value R gives a random delay in [0.5R, 1.5R), which is 8.75 to 26.25 seconds for
	 * 17.5. A non-positive value gives the fixed delay -R.
	 */
	public static float OBSTACLE_RESPAWNTIME = 17.5f;

	public float[] Direction = new float[] { 1, 0, 0, 0 };
	/**
	 * Direction of travel for the core; Spawn sets it to plus or minus one on x, and a force-field
	 * deflection sets it to a normalised vector.
	 */
	public float[] MoveDir = new float[] { 0, 0, 0, 0 };
	/**
	 * Displacement of the current frame, added to every part so the parts travel with the core.
	 */
	public float[] MoveDirC = new float[] { 0, 0, 0, 0 };
	public float[] NewPos = new float[] { 0, 0, 0, 0 };
	public float[] Color2 = new float[] { 0, 0, 0, 0 };
	public float[] VirDir = new float[] { 0, 0, 0, 0 };

	/**
	 * Alpha falls by dt times this value while fading out; scale falls 2.5509 times faster, about
	 * 7.0 per second.
	 */
	public static float OBSTACLE_SHRINKSPEED = 2.74509f;

	public int ItemState = OBSTACLE_IDLESTATE;
	/**
	 * Counts down only while positive; the update in which it reaches zero or below switches the
	 * state to SPAWNSTATE.
	 */
	public float itemrespawntime = 0.0f;
	public float itemspeed = 1.0f;

	public BrisabexPlayer pPlayer = null;

	/**
	 * Phase offset (index times 10) for the scale pulse, so obstacles with different indices do
	 * not pulse in step.
	 */
	public int index = 0;

	/**
	 * -1 before the first Spawn, 0 for an obstacle that does not fire, otherwise one of the fire
	 * types 1 to 5.
	 */
	public int canfire = -1;

	public float firerate = 0.0f;

	/**
	 * Per part, [0] holds the part's state and [1] the fade direction: 0 while the alpha rises, 1
	 * while it falls.
	 */
	public int[][] BodyPartState;
	public RenderObject[] aObstaclePart = new RenderObject[OBSTACLE_MAXPART];

	/**
	 * Builds every part on the same render layer as the core, then draws the first respawn delay.
	 * ItemState stays IDLE until that countdown expires, so nothing is drawn or moved before then.
	 */
	public BrisabexObstacle(SlyRender _pRender, int RenderLayer) {
		super(_pRender, RenderLayer);

		for (int i = 0; i < OBSTACLE_MAXPART; i++) {
			aObstaclePart[i] = new RenderObject(_pRender, RenderLayer);
		}

		itemrespawntime = OBSTACLE_RESPAWNTIME > 0 ? SlyRender.pSlyMain.pRandom
				.nextFloat() * OBSTACLE_RESPAWNTIME + OBSTACLE_RESPAWNTIME
				* 0.5f : OBSTACLE_RESPAWNTIME * -1;
		itemspeed = OBSTACLE_MAXSPEED;

		BodyPartState = new int[OBSTACLE_MAXPART][2];

		objectid = 500;

	}

	public void SetPlayer(BrisabexPlayer _pPlayer) {
		pPlayer = _pPlayer;
	}

	/**
	 * Returns early while obstacle gameplay is off, which leaves the state at SPAWNSTATE, so the
	 * spawn is retried on every update.
	 */
	public void Spawn() {
		if (!BrisabexGameManager.GAME_OBSTACLE_GAMEPLAY)
			return;

		CameraManager pCamMng = (CameraManager) (SlyRender.pSlyMain
				.GetManager(2));
		Camera pActiveCamera = pCamMng.GetActiveCamera();

		// The core appears 47.25 units to one side of the camera, at a random height within plus
		// or minus 20.
		float respawndistx = 26.25f + 21.0f;
		float respawndisty = 20;

		float rx = SlyRender.pSlyMain.pRandom.nextFloat() * 2 - 1;
		float ry = SlyRender.pSlyMain.pRandom.nextFloat() * 2 - 1;
		VectorMath.vectorset(NewPos, rx, ry, 0, 0);

		// A level factor above 1 places the core on the right (+47.25) with MoveDir -1, so it
		// travels left; any other factor places it on the left travelling right.
		float rnegate = BrisabexGameManager
				.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_OBSTACLES) > 1.0f ? 1.0f
				: -1.0f;

		NewPos[0] = respawndistx * rnegate;

		NewPos[1] = NewPos[1] * respawndisty;

		// Position is the camera position plus the offset, with z then forced to 0.
		VectorMath.plus3(pActiveCamera.Position, NewPos, Position);

		Position[2] = 0;

		Color[3] = 1;

		VectorMath.vectorset3(Scale, OBSTACLE_SCALE, OBSTACLE_SCALE,
				OBSTACLE_SCALE);

		MoveDir[0] = -1.0f * rnegate;
		MoveDir[1] = 0;

		float minscale = OBSTACLE_SCALE * 0.25f;

		for (int i = 0; i < OBSTACLE_MAXPART; i++) {
			RenderObject ro = aObstaclePart[i];

			// random*S + 0.4S always lies in [0.4S, 1.4S), so after the clamp each part's scale
			// lies in [0.4S, S]. With S = 3.65 and random 0.3, this gives 1.095 + 1.46 = 2.555.
			ro.Scale[0] = Math.max(Math.min((SlyRender.pSlyMain.pRandom
					.nextFloat()
					* OBSTACLE_SCALE + OBSTACLE_SCALE * 0.4f), OBSTACLE_SCALE),
					minscale);
			ro.Scale[1] = ro.Scale[0];

			// Offset = sign * max(rand, 0.15) * scale * (i+1) * scale * 0.065, so later parts
			// spread further out. With scale 3.65 and rand 1, this gives about 0.87 for i = 0 and
			// about 13.9 for i = 15.
			float mul = Math.max(SlyRender.pSlyMain.pRandom.nextFloat(), 0.15f);

			mul = (SlyRender.pSlyMain.pRandom.nextFloat() > 0.5f ? 1 : -1) * mul
					* ro.Scale[0] * ((i + 1) * ro.Scale[0] * 0.065f);
			rx = mul;

			mul = Math.max(SlyRender.pSlyMain.pRandom.nextFloat(), 0.15f);
			mul = (SlyRender.pSlyMain.pRandom.nextFloat() > 0.5f ? 1 : -1) * mul
					* ro.Scale[0] * ((i + 1) * ro.Scale[0] * 0.065f);

			ry = mul;

			ro.Position[0] = Position[0] + rx;

			ro.Position[1] = Position[1] + ry;

			ro.RotationXYZ[2] = SlyRender.pSlyMain.pRandom.nextFloat() * 360;

			// Parts share the core colour but start at a random alpha, so their fade cycles are
			// out of step.
			VectorMath.copy4(Color, ro.Color);

			ro.Color[3] = SlyRender.pSlyMain.pRandom.nextFloat();

			BodyPartState[i][0] = OBSTACLE_NORMALSTATE;
			BodyPartState[i][1] = 0;

		}

		ItemState = OBSTACLE_NORMALSTATE;

		// Cleared for a live obstacle, and set back to true by ObstacleExplode and at the end of
		// disappearing.
		RenderAttr.attrvalue[1] = false;

		itemspeed = OBSTACLE_MAXSPEED;

		// Any positive level factor cuts the speed to 0.375 of the maximum, which is 3.75.
		if (BrisabexGameManager
				.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_OBSTACLES) > 0.0f)
			itemspeed = OBSTACLE_MAXSPEED * 0.375f;

		boolean canspawn = true;

		// Firing is off below level 30 on the first level loop.
		if (pPlayer.PlayerStatus.level < 30 && pPlayer.PlayerStatus.levelloop == 1)
			canspawn = false;

		// A 50% chance to fire; a firing obstacle then gets a type from 1 to 5 and its first shot
		// after OBSTACLE_FIRERATE seconds.
		canfire = SlyRender.pSlyMain.pRandom.nextFloat() > 0.5f && canspawn ? 1 : 0;

		if (canfire > 0) {
			canfire = SlyRender.pSlyMain.pRandom.nextInt(5) + 1;
			firerate = OBSTACLE_FIRERATE;
		}

	}

	/**
	 * Goes straight to SPAWNWAITSTATE without the shrink animation, bursts every part in place,
	 * and adds 0.75R to the delay under a level factor.
	 */
	public void ObstacleExplode() {
		ItemState = OBSTACLE_SPAWNWAITSTATE;

		itemrespawntime = OBSTACLE_RESPAWNTIME > 0 ? SlyRender.pSlyMain.pRandom
				.nextFloat() * OBSTACLE_RESPAWNTIME + OBSTACLE_RESPAWNTIME
				* 0.5f : OBSTACLE_RESPAWNTIME * -1;

		if (BrisabexGameManager
				.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_OBSTACLES) > 0.0f)
			itemrespawntime += OBSTACLE_RESPAWNTIME * 0.75f;

		RenderAttr.attrvalue[1] = true;

		for (int i = 0; i < OBSTACLE_MAXPART; i++) {
			RenderObject ro = aObstaclePart[i];
			BodyPartState[i][0] = OBSTACLE_SPAWNWAITSTATE;
			Explode(ro);
		}

	}

	/**
	 * Emits a fixed set of particle effects at one part's position, with the third argument varied
	 * per effect; the calls inside the HIGHEND_CPU blocks add more effects on such devices.
	 */
	public void Explode(RenderObject ro) {

		BrisabexGameManager.EmmitEffect(ro.Position,
				BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSBLAST], 0.0f, null);

		BrisabexGameManager.EmmitEffect(ro.Position,
				BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR1], 8.0f + 0.0f,
				null);

		BrisabexGameManager.EmmitEffect(ro.Position,
				BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR2], 6.0f + 0.0f,
				null);

		BrisabexGameManager.EmmitEffect(ro.Position,
				BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR1], 8.0f + 2.0f,
				null);

		BrisabexGameManager.EmmitEffect(ro.Position,
				BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR2], 6.0f + 7.0f,
				null);

		if (SlyRender.HIGHEND_CPU) {
			BrisabexGameManager.EmmitEffect(ro.Position,
					BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR1],
					8.0f + 10.0f, null);

			BrisabexGameManager.EmmitEffect(ro.Position,
					BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR2],
					6.0f + 10.0f, null);

			BrisabexGameManager.EmmitEffect(ro.Position,
					BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR1],
					8.0f + 12.0f, null);

			BrisabexGameManager.EmmitEffect(ro.Position,
					BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR2],
					6.0f + 17.0f, null);
		}

		BrisabexGameManager.EmmitEffect(ro.Position,
				BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTBLUE1], 8.0f + 0.0f,
				null);

		BrisabexGameManager.EmmitEffect(ro.Position,
				BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTBLUE2], 6.0f + 0.0f,
				null);

		if (SlyRender.HIGHEND_CPU) {
			BrisabexGameManager.EmmitEffect(ro.Position,
					BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTBLUE3],
					2.0f + 8.0f, null);
			BrisabexGameManager.EmmitEffect(ro.Position,
					BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTBLUE4],
					7.0f + 6.0f, null);
		}

		BrisabexGameManager.EmmitEffect(ro.Position,
				BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART1], 8.0f + 0.0f,
				null);

		BrisabexGameManager.EmmitEffect(ro.Position,
				BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART2], 6.0f + 0.0f,
				null);

		if (SlyRender.HIGHEND_CPU) {

			BrisabexGameManager.EmmitEffect(ro.Position,
					BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART3],
					2.0f + 8.0f, null);

			BrisabexGameManager.EmmitEffect(ro.Position,
					BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART4],
					7.0f + 8.0f, null);

			BrisabexGameManager.EmmitEffect(ro.Position,
					BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART5],
					3.0f + 15.0f, null);
		}

		BrisabexGameManager.EmmitEffect(ro.Position,
				BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE1],
				2.0f + 8.0f, null);

		BrisabexGameManager.EmmitEffect(ro.Position,
				BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE2],
				7.0f + 8.0f, null);

		if (SlyRender.HIGHEND_CPU) {
			BrisabexGameManager.EmmitEffect(ro.Position,
					BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE1],
					2.0f + 3.0f, null);

			BrisabexGameManager.EmmitEffect(ro.Position,
					BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE2],
					5.0f + 3.0f, null);
		}
	}

	@Override
	public void OnUpdate(float dt) {
		CameraManager pCamMng = (CameraManager) (SlyRender.pSlyMain
				.GetManager(2));
		Camera pActiveCamera = pCamMng.GetActiveCamera();

		// Offset of the core from the camera. The collision test later overwrites it through
		// distanceSqrDir, and the firing code normalises and negates it as the shot direction.
		ToRenderObject[0] = Position[0] - pActiveCamera.Position[0];
		ToRenderObject[1] = Position[1] - pActiveCamera.Position[1];

		// Visible when inside the camera's half-extents VisX and VisY. The part loop below can
		// only set this flag to true, so the cluster counts as visible if the core or any part is
		// in view.
		if (ToRenderObject[0] < pActiveCamera.VisX
				&& ToRenderObject[0] > -pActiveCamera.VisX
				&& ToRenderObject[1] < pActiveCamera.VisY
				&& ToRenderObject[1] > -pActiveCamera.VisY) {
			RenderAttr.attrvalue[0] = true;
		} else
			RenderAttr.attrvalue[0] = false;

		int i = 0;
		while (i < OBSTACLE_MAXPART) {
			RenderObject ro = aObstaclePart[i];

			ro.ToRenderObject[0] = ro.Position[0] - pActiveCamera.Position[0];
			ro.ToRenderObject[1] = ro.Position[1] - pActiveCamera.Position[1];

			if (ro.ToRenderObject[0] < pActiveCamera.VisX
					&& ro.ToRenderObject[0] > -pActiveCamera.VisX
					&& ro.ToRenderObject[1] < pActiveCamera.VisY
					&& ro.ToRenderObject[1] > -pActiveCamera.VisY) {
				RenderAttr.attrvalue[0] = true;
			}

			i++;
		}

		float mul = 0;

		// Stays at zero or below while the obstacle is alive, because only the spawn-wait
		// transitions set it again.
		if (itemrespawntime > 0) {
			itemrespawntime -= dt;

			if (itemrespawntime <= 0)
				ItemState = OBSTACLE_SPAWNSTATE;
		}

		switch (ItemState) {

		case OBSTACLE_SPAWNSTATE:

			Spawn();

			break;

		case OBSTACLE_NORMALSTATE:

			// A near-zero delta on timer 1 ends the whole update, so a paused game freezes
			// movement, collision and firing.
			if (SlyRender.pSlyMain.pTimer.aTimerInfo[1].deltatime <= 0.000001f)
				return;

			float dtfactor = dt * itemspeed;
			Position[0] = Position[0] + MoveDir[0] * dtfactor;
			Position[1] = Position[1] + MoveDir[1] * dtfactor;

			// The scale is nudged by sin(runtime*10 + index*10) * 0.03 * multiplier on each frame,
			// not set, so it oscillates around its current value.
			float sintime = SlyRender.pSlyMain.pTimer.aTimerInfo[2].runtime
					* 10.0f;

			sintime = sintime + index * 10;

			float dscale = (float) Math.sin(sintime) * 0.03f * SlyRender.pSlyMain.pTimer.aTimerInfo[2].multiplier;

			Scale[0] += dscale;
			Scale[1] += dscale;

			boolean killsubitems = false;
			// The squared-distance threshold is about 64.6 units; beyond it the obstacle starts to
			// disappear.
			if (VectorMath.distanceSqr(Position,
					pPlayer.Position) > 4173.1597f) {
				ItemState = OBSTACLE_DISSAPEARSTATE;
			}

			// check collision to player

			float plscale = pPlayer.dynamicplayerscale - 0.7f;

			mul = (Scale[0] + plscale) * (Scale[0] + plscale);

			if (VectorMath.distanceSqrDir(Position, pPlayer.Position,
					ToRenderObject) < mul) {

				// With the force field active, the obstacle is deflected instead of bursting.
				// Speed = 12.5 * (1 - clamp(length/900, 0.05, 1)), so a length of 100 gives about
				// 11.1; a length of 900 or more gives 0, and the clamp caps the speed at 11.875.
				if (pPlayer.pickupforcefieldtime > 0) {
					float length = VectorMath.distanceSqrDir(Position,
							pPlayer.Position, VirDir);

					VectorMath.normalize(VirDir);

					MoveDir[0] = VirDir[0];
					MoveDir[1] = VirDir[1];

					mul = 1.0f - VectorMath.clamp(length / 900.0f, 0.05f, 1.0f);

					itemspeed = 12.5f * mul;

					SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_RIC1
							+ SlyRender.pSlyMain.pRandom.nextInt(3));

					// The bubble effects are emitted at the player's edge along the new travel
					// direction.
					VirDir[0] = pPlayer.Position[0] + MoveDir[0]
							* pPlayer.dynamicplayerscale;
					VirDir[1] = pPlayer.Position[1] + MoveDir[1]
							* pPlayer.dynamicplayerscale;

					for (i = 0; i < 2; i++) {
						mul = SlyRender.pSlyMain.pRandom.nextFloat() * 8.5f;

						float max = 4;

						mul = VectorMath.max(mul, max);

						BrisabexGameManager
								.EmmitEffect(
										VirDir,
										BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE1],
										mul, null);

						BrisabexGameManager
								.EmmitEffect(
										VirDir,
										BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2],
										mul, null);
					}

				} else {
					// Without the force field, the core bursts, and killsubitems makes every
					// normal part explode in the loop below on this same update.
					ItemState = OBSTACLE_DISSAPEARSTATE;

					SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(
							BrisabexGameManager.SOUND_VIRUS_BIG_POP, 0.2f);

					BrisabexGameManager
							.EmmitEffect(
									Position,
									BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE],
									0.0f, null);

					BrisabexGameManager
							.EmmitEffect(
									Position,
									BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_EXPLPOSION2],
									0.0f, null);

					killsubitems = true;

					// A new global blast is started only when none is running, that is when
					// blastupdate[3] is zero or below; it stores this position and a countdown of
					// 25.
					if (BrisabexGameManager.blastupdate[3] <= 0) {
						VectorMath
								.copy4(Position, BrisabexGameManager.blastupdate);
						BrisabexGameManager.blastconst = 25.0f;
						BrisabexGameManager.blastupdate[3] = BrisabexGameManager.blastconst;
					}

					pPlayer.PlayerStatus.camshaketime = 0.5f;

					// Possession protects from the core's damage; the parts below also require
					// that the force field is inactive.
					if (pPlayer.pickuppossessiontime <= 0) {
						pPlayer.PlayerDamage(50.0f, 0.2f, 1.0f);
						SlyNgineMain.Vibrate(100);
					}

				}

			}

			// The part alpha moves by dt per second, bouncing between 0 and 1 under the flag in
			// BodyPartState[i][1].
			float clrdt = dt;

			MoveDirC[0] = MoveDir[0] * dtfactor;
			MoveDirC[1] = MoveDir[1] * dtfactor;

			mul = dt * OBSTACLE_SHRINKSPEED;
			// sspeed is about 7.0 * dt, the per-frame scale loss of shrinking parts.
			float sspeed = mul * 2.5509f;

			i = 0;

			while (i < OBSTACLE_MAXPART) {
				RenderObject ro = aObstaclePart[i];

				if (BodyPartState[i][0] == OBSTACLE_NORMALSTATE) {
					// check collision all bodyparts

					mul = (float) Math.sin(i * 5.0f + sintime) * 0.03f * SlyRender.pSlyMain.pTimer.aTimerInfo[2].multiplier;

					ro.Scale[0] += mul;
					ro.Scale[1] += mul;

					if (ro.Color[3] < 1.0f && BodyPartState[i][1] == 0) {
						ro.Color[3] = ro.Color[3] + clrdt;
						if (ro.Color[3] >= 1) {
							ro.Color[3] = 1.0f;
							BodyPartState[i][1] = 1;
						}

					} else {
						ro.Color[3] = ro.Color[3] - clrdt;
						if (ro.Color[3] <= 0) {
							ro.Color[3] = 0.0f;
							BodyPartState[i][1] = 0;
						}
					}

					// The pulse value, times 1.5, is added to both x and y, giving a small
					// diagonal wobble on top of the core's displacement.
					mul = mul * 1.5f;

					ro.Position[0] = ro.Position[0] + MoveDirC[0] + mul;
					ro.Position[1] = ro.Position[1] + MoveDirC[1] + mul;

					mul = (ro.Scale[0] + plscale);

					mul = mul * mul;

					// A part explodes on its own contact with the player or when the core burst
					// this update. Vibration and the pop sound come only from individual hits, not
					// from the mass burst.
					if (VectorMath.distanceSqr(ro.Position,
							pPlayer.Position) < mul
							|| killsubitems) {

						BodyPartState[i][0] = OBSTACLE_DISSAPEARSTATE;
						if (pPlayer.pickuppossessiontime <= 0
								&& pPlayer.pickupforcefieldtime <= 0) {
							pPlayer.PlayerDamage(50.0f, 0.2f, 0.5f);
							if (!killsubitems)
								SlyNgineMain.Vibrate(100);
						}

						if (!killsubitems)
							SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundFactor(
									BrisabexGameManager.SOUND_VIRUS_POP, 0.8f,
									0.1f);

						Explode(ro);

					}
				}

				// Checked after the normal branch, so a part hit on this update starts shrinking
				// at once.
				if (BodyPartState[i][0] == OBSTACLE_DISSAPEARSTATE) {

					ro.Position[0] += MoveDirC[0];
					ro.Position[1] += MoveDirC[1];

					mul = sspeed;
					ro.Scale[0] -= mul;
					ro.Scale[1] -= mul;

					ro.Color[3] -= dt * OBSTACLE_SHRINKSPEED;
					ro.Color[3] = Math.max(ro.Color[3], 0.0f);

					// A part in SPAWNWAITSTATE is neither drawn nor updated until the next Spawn
					// resets it.
					if (ro.Color[3] <= 0 || ro.Scale[0] <= 0) {
						BodyPartState[i][0] = OBSTACLE_SPAWNWAITSTATE;
					}

				}

				i++;

			}

			if (canfire > 0) {

				firerate -= dt;

				if (firerate <= 0) {
					firerate = OBSTACLE_FIRERATE;

					// The vector is normalised and then all three components are negated to give
					// the shot direction.
					VectorMath.normalize(ToRenderObject);

					ToRenderObject[0] = -ToRenderObject[0];

					ToRenderObject[1] = -ToRenderObject[1];

					ToRenderObject[2] = -ToRenderObject[2];

					// Types 1 and 2 fire projectiles with different arguments; types 3 to 5
					// respawn virus types 1, 9 and 10 at this position along the shot direction.
					switch (canfire) {

					case OBSTACLE_FIRE_TYPE_MUCUS:
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(
								BrisabexGameManager.SOUND_SPLASH_HIT, 0.1f);
						BrisabexGameManager
								.FireProjectile(
										Position,
										ToRenderObject,
										0,
										0.25f,
										2.5f,
										false,
										2,
										2,
										BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT,
										BrisabexGameManager.SOUND_PROJECTILE_HIT,
										0, true);
						break;

					case OBSTACLE_FIRE_TYPE_TVIRUS:
						BrisabexGameManager
								.FireProjectile(
										Position,
										ToRenderObject,
										0,
										0.40f,
										1.75f,
										false,
										1,
										1,
										BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT,
										BrisabexGameManager.SOUND_PROJECTILE_HIT,
										0, true);
						break;

					case OBSTACLE_FIRE_TYPE_MEDIUMVIRUS:

						BrisabexFluVirus.ForceRespawnVirusTypeAt(
								dt,
								1,
								Position, ToRenderObject, 2, 1, false);
						break;
					case OBSTACLE_FIRE_TYPE_AIRBUBBLE:
						BrisabexFluVirus.ForceRespawnVirusTypeAt(dt,
								9,
								Position, ToRenderObject, 2, 1, false);
						break;
					case OBSTACLE_FIRE_TYPE_MUTATOR:
						BrisabexFluVirus.ForceRespawnVirusTypeAt(dt,
								10,
								Position, ToRenderObject, 2, 1, false);
						break;

					}

				}

			}

			break;

		case OBSTACLE_DISSAPEARSTATE:

			// Moves at full OBSTACLE_MAXSPEED even when a level factor slowed the normal movement.
			dtfactor = OBSTACLE_MAXSPEED * dt;
			Position[0] += MoveDir[0] * dtfactor;
			Position[1] += MoveDir[1] * dtfactor;

			mul = dt * OBSTACLE_SHRINKSPEED;
			sspeed = mul * 2.5509f;

			Color[3] -= mul;
			if (Scale[0] > 0) {
				Scale[0] -= sspeed;
				Scale[1] -= sspeed;
			}

			// Alpha falls about 2.745 per second and scale about 7.0 per second, so a core with
			// alpha 1 and scale 3.65 ends after about 0.36 s, when its alpha drops below 0.
			if (Color[3] < 0 || Scale[0] <= 0) {
				ItemState = OBSTACLE_SPAWNWAITSTATE;

				itemrespawntime = OBSTACLE_RESPAWNTIME > 0 ? SlyRender.pSlyMain.pRandom
						.nextFloat()
						* OBSTACLE_RESPAWNTIME
						+ OBSTACLE_RESPAWNTIME
						* 0.5f
						: OBSTACLE_RESPAWNTIME * -1;

				// The level-factor penalty here is 0.5R, against 0.75R after ObstacleExplode.
				if (BrisabexGameManager
						.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_OBSTACLES) > 0.0f)
					itemrespawntime += OBSTACLE_RESPAWNTIME * 0.5f;

				RenderAttr.attrvalue[1] = true;

			}

			MoveDirC[0] = MoveDir[0] * dtfactor;
			MoveDirC[1] = MoveDir[1] * dtfactor;

			i = 0;

			while (i < OBSTACLE_MAXPART) {
				RenderObject ro = aObstaclePart[i];

				// Every part drifts with the core, but only parts already disappearing shrink;
				// normal parts keep their size and stop colliding once the core is disappearing.
				ro.Position[0] += MoveDirC[0];
				ro.Position[1] += MoveDirC[1];

				if (BodyPartState[i][0] == OBSTACLE_DISSAPEARSTATE && ro.Scale[0] > 0) {
					ro.Scale[0] -= sspeed;
					ro.Scale[1] -= sspeed;

					ro.Color[3] -= mul;

					if (ro.Color[3] < 0 || ro.Scale[0] <= 0) {
						BodyPartState[i][0] = OBSTACLE_SPAWNWAITSTATE;
					}

				}

				i++;

			}

			break;

		}

	}

	@Override
	public void OnRender() {

		// Draws only in NORMAL and DISSAPEAR; once the core reaches SPAWNWAITSTATE, leftover parts
		// are no longer drawn.
		if (ItemState > OBSTACLE_SPAWNSTATE) {

			Rectangle rect = BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_OBSTACLE];
			Rectangle rect2 = BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_OBSTACLECORE];

			GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng
					.GetTexture(40),
					renderlayer, objectid, rect.projected);

			GeometryBatch.AlphaMode = 0;

			// render parts

			int i = 0;
			while (i < OBSTACLE_MAXPART) {
				RenderObject ro = aObstaclePart[i];

				if (BodyPartState[i][0] > OBSTACLE_SPAWNWAITSTATE) {

					// Each live part is drawn twice: the obstacle rectangle tinted with the core
					// colour, then the core rectangle tinted with the part's own fading colour.
					GeometryBuffer.pGeoBatch.Vertices(ro.Position, ro.Scale,
							ro.RotationXYZ);

					GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color);

					GeometryBuffer.pGeoBatch.Vertices(ro.Position, ro.Scale,
							ro.RotationXYZ);

					GeometryBuffer.pGeoBatch.AddToBatch(rect2.texture, ro.Color);

				}

				i++;

			}

			// render core

			VectorMath.vectorset(Color2, 1, 0.5f, 0.0f, 1.0f);

			// The core's outer layer uses the fixed colour (1, 0.5, 0, 1); its inner layer takes
			// part 0's colour, so it fades in step with that part.
			GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);
			GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color2);

			GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);
			GeometryBuffer.pGeoBatch.AddToBatch(rect2.texture,
					aObstaclePart[0].Color);

		}

	}
}
