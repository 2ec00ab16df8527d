package com.brisabex.main.player;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.gameitems.BrisabexTissueCell;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.camera.Camera;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexPlayer extends RenderObject
{
	static float spacefirerecoil = 0;
	public float[] inside_rotate = {0,0,0};
	public float[][] armor_rotate = {{0,0,0},{0,0,0}};
	public float[] MoveDir = new float[4];
	public float[] LastDir = new float[4];
	public float[] LastDirPos = new float[4];
	private float[] DecDir = new float[4];
	private float[] NegDir = new float[4];
	private float[] dir = {0,0,0,0};
	private float[] areadir = {0,0,0,0};
	private float[] temppos = {0,0,0,0};
	public float[] InitCameraPos = new float[4];
	public float[] CameraZMinMax = {-17.5f,-19.5f};
	public float cameraZlerp = 0;
	public float[] PlayerDirection;
	public float[] PlayerDirection2;
	public float stunned;
	public float[] FireDir;
	public float firerate;
	private int playerdircount;
	public float[] PlayerDirAvg;
	public float traveldist;
	public float MaxPlayerBotCount;
	public Camera pPlayerCamera;
	public BrisabexPlayerStatus PlayerStatus;
	private float[][] aPlayerDir;
	public BrisabexPlayerWeapon pSpaceWeapon;
	public BrisabexPlayerBot[] aPlayerBot;

	public void PushPlayer(float[] aPushDir,float pStunTime)
	{
		VectorMath.plus3(MoveDir,aPushDir, MoveDir);
		stunned = pStunTime;

		VectorMath.copy4(MoveDir, LastDir);
		VectorMath.normalize(LastDir);

		VectorMath.copy4(LastDir, LastDirPos);
		// LastDir is stored negated so that the braking branch can add it directly. LastDirPos
		// keeps the forward direction for the stop test.
		VectorMath.scalarMultiply3(LastDir,-1);
	}



	public void PlayerBotActivate()
	{
		// Assumes at least 10 bots. Only the first inactive one is activated, and nothing happens
		// if all are active.
		for(int a=0;a<10;a++)
		{
			BrisabexPlayerBot vpb = aPlayerBot[a];
			if(!vpb.Attr.attrvalue[0]) {vpb.Activate(a);break;};
		}
	}

	public void PlayerBotUpdate(float dt)
	{
		int activecount=0;
		for(int a=0;a<10;a++)
		{
			BrisabexPlayerBot vpb = aPlayerBot[a];
			vpb.Update(dt);
			if(vpb.Attr.attrvalue[0])
			{
				SlyRender.pSlyMain.pRenderLayer.AddToLayer(vpb);
				activecount++;
			}
		}
		PlayerStatus.playerbotcount=activecount;
		// The cap is reset only at three or fewer bots. Otherwise it keeps its value.
		if(PlayerStatus.playerbotcount<=3){MaxPlayerBotCount=3;}
	}


	public void OnUpdateSpace(float dt)
	{
		float dtime2 = SlyRender.pSlyMain.pTimer.GetDeltaTime(2);
		cameraZlerp=0;
		// The camera leans against the stick by up to 10 units. The 0.035 blend is per call, so it
		// is frame-rate dependent.
		pPlayerCamera.Position[0] = VectorMath.lerp(pPlayerCamera.Position[0],-BrisabexGameManager.pGameHUD.pThumbStick.InputDir[0]*BrisabexGameManager.pGameHUD.pThumbStick.InputDir[3]*10,0.035f);
		pPlayerCamera.Position[1] = VectorMath.lerp(pPlayerCamera.Position[1],BrisabexGameManager.pGameHUD.pThumbStick.InputDir[1]*BrisabexGameManager.pGameHUD.pThumbStick.InputDir[3]*10,0.035f);
		pPlayerCamera.Position[2] = InitCameraPos[2];

		if(BrisabexGameManager.pGameHUD.pFireThumbStick.InputDir[3]>0)
		{
			VectorMath.copy4(BrisabexGameManager.pGameHUD.pFireThumbStick.InputDir, areadir);
			VectorMath.vectorslerp3(FireDir, areadir, FireDir, 0.10f);
		}
		FireDir[3]= BrisabexGameManager.pGameHUD.pFireThumbStick.InputDir[3];
		float frupgrade=1+(PlayerStatus.pUpgrade.aSubUpgrade[1][2]*0.05f);
		BrisabexPlayerWeapon pw=pSpaceWeapon;
		if (firerate <= 0)
		{
			// Reload time is shortened by 5% per upgrade level. For example, level 4 gives 0.20 ×
			// factor / 1.2 ≈ 0.167 × factor seconds.
			firerate = (0.20f*pw.fireratefactor)/frupgrade;
			firerate -= dtime2;
			if (FireDir[3] > 0) { spacefirerecoil = 0; }
		}
		else
		{
			firerate-=dtime2;
		}

		if(FireDir[3]>0)
		{
			if(FireDir[3]>0)
			{
				VectorMath.normalize(FireDir);
				VectorMath.copy4(FireDir, dir);
			}
			RotationXYZ[2] = VectorMath.angledegrees(dir)+180;
		}


		if(PlayerStatus.camshaketime>0)
		{

			PlayerStatus.camshaketime-=dtime2;
			float rndx = SlyRender.pSlyMain.pRandom.nextFloat()*2-1;
			float rndy = SlyRender.pSlyMain.pRandom.nextFloat()*2-1;
			VectorMath.vectorset(PlayerDirection2, rndx,rndy, 0, 0);
			VectorMath.scalarMultiply3(PlayerDirection2,0.5f);
			VectorMath.plus3(pPlayerCamera.Position, PlayerDirection2, pPlayerCamera.Position);
		}

		// PlayerDirection2 is reused here as the projectile spawn point, after serving as the
		// shake offset.
		VectorMath.copy4(Position, PlayerDirection2);

		// Recoil returns to 1 within 0.5 s, pushing the muzzle offset from 0.3 to 0.5.
		spacefirerecoil = VectorMath.min(spacefirerecoil+(2*dt),1);

		Scale[0] = VectorMath.lerp(Scale[0],4f,1.25f*dt);
		Scale[1]=Scale[0];
		float offset = VectorMath.lerp(0.3f,0.5f,spacefirerecoil);
		PlayerDirection2[0] -= FireDir[0] * (Scale[0] + offset);
		PlayerDirection2[1] += FireDir[1] * (Scale[0] + offset);

		if(FireDir[3]>0)
		if(firerate<=0)
		{
			// X is mirrored only for the shot and restored after the switch. Both flips must stay
			// paired.
			FireDir[0]*=-1;
			if(FireDir[3]>BrisabexGameManager.pGameHUD.pFireThumbStick.inputdeadzone)
			switch (pw.type)
			{
				case 1:

					SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_SPACE_LASER, 0.025f);
					pw.FireDoubleSync(PlayerDirection2, FireDir, 0.55f);
					PlayerStatus.firedprojectile += 2;
					break;

			}
			FireDir[0]*=-1;
		}


		// The rings spin in opposite directions and wrap into [0,360). A single wrap assumes less
		// than 360° of turn per frame.
		armor_rotate[0][2]+=30*dtime2;
		if(armor_rotate[0][2]>=360){armor_rotate[0][2]=armor_rotate[0][2]-360;}
		armor_rotate[1][2]-=30*dtime2;
		if(armor_rotate[1][2]<0){armor_rotate[1][2]=armor_rotate[1][2]+360;}
		PlayerStatus.Update(dtime2);
	}



	public void OnUpdateCoins(float dt)
	{
		float dtime2 = SlyRender.pSlyMain.pTimer.aTimerInfo[2].deltatime;
		// A zero or negative delta skips the whole update.
		if(dtime2<=0)return;

		VectorMath.copy4(BrisabexGameManager.pGameHUD.pThumbStick.InputDir, dir);
		VectorMath.copy4(BrisabexGameManager.pGameHUD.pFireThumbStick.InputDir, FireDir);
		// Four-slot ring buffer of stick input. The averaged direction smooths steering over the
		// last four frames, while dir[3] still holds this frame's magnitude.
		VectorMath.copy4(dir,aPlayerDir[playerdircount]);
		playerdircount++;
		if(playerdircount==4)playerdircount=0;
		VectorMath.copy4(VectorMath.CVector0,PlayerDirAvg);
		for(int a=0;a<4;a++){VectorMath.plus3(PlayerDirAvg,aPlayerDir[a],PlayerDirAvg);}
		VectorMath.scalarMultiply3(PlayerDirAvg,0.25f);
		VectorMath.copy3(PlayerDirAvg,dir);
		VectorMath.normalize(dir);

		armor_rotate[0][2]+=150*dtime2;
		if(armor_rotate[0][2]>=360){armor_rotate[0][2]=armor_rotate[0][2]-360;}
		armor_rotate[1][2]-=150*dtime2;
		if(armor_rotate[1][2]<0){armor_rotate[1][2]=armor_rotate[1][2]+360;}

		if(stunned>0){stunned-=dtime2;}


		float celldragfactor = 1;
		for(int tc=0;tc<BrisabexGameManager.activetissuecellcount;tc++)
		{
			BrisabexTissueCell pTC = BrisabexGameManager.aActiveTissueCell[tc];
			PlayerDirection[0] = Position[0]-pTC.Position[0];
			PlayerDirection[1] = Position[1]-pTC.Position[1];
			float playerdist_sqr = PlayerDirection[0] * PlayerDirection[0] + PlayerDirection[1] * PlayerDirection[1];
			float radius = pTC.Scale[0];
			float radsqr = radius*radius;
			if(playerdist_sqr<radsqr)
			{
				float length = VectorMath.min(VectorMath.normalizeL_XY(PlayerDirection),radius);
				float cf = VectorMath.max(length/radius,0.1f);
				// The drag grows toward a cell's centre and is floored at 0.45. For example, at
				// 0.9 of the radius 0.9^6 ≈ 0.53; at half the radius it clamps to 0.45. Dust
				// appears only above 0.56, which means beyond about 0.91 of the radius.
				celldragfactor = VectorMath.max(cf*cf*cf*cf*cf*cf,0.45f);
				if(celldragfactor>0.56f)
				{
					BrisabexGameManager.EmmitEffectScaleHack(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_DUST], 2f, null);
					BrisabexGameManager.EmmitEffectScaleHack(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_DUST], 2f, null);
				}
				// Only the first overlapping cell applies drag.
				break;
			}
		}

		if((dir[3]> BrisabexGameManager.pGameHUD.pThumbStick.inputdeadzone || FireDir[3]> BrisabexGameManager.pGameHUD.pThumbStick.inputdeadzone) && stunned<=0)
		{
			VectorMath.copy4(dir, LastDir);
			VectorMath.scalarMultiply3(LastDir,PlayerStatus.moveacc);
			VectorMath.plus3(MoveDir, LastDir, MoveDir);
			// Both sticks add to the speed cap. With both at full tilt and no drag, the cap is
			// 2.66 × movespeed.
			float inputw = (BrisabexGameManager.pGameHUD.pThumbStick.InputDir[3]+FireDir[3])*celldragfactor*1.33f;
			float maxmovespeed = PlayerStatus.movespeed*inputw;
			if(VectorMath.magnitude(MoveDir)>=maxmovespeed)
			{
				VectorMath.normalize(MoveDir);
				VectorMath.copy4(MoveDir,LastDir);
				VectorMath.scalarMultiply3(MoveDir, maxmovespeed);
			}
			else
			{
				VectorMath.copy4(MoveDir, LastDir);
				VectorMath.normalize(LastDir);
			}
			VectorMath.copy4(LastDir, LastDirPos);
			VectorMath.scalarMultiply3(LastDir,-1);
			cameraZlerp=VectorMath.min(cameraZlerp+(2*dtime2),1);
		}
		else //decdir
		{

			if(VectorMath.magnitude(LastDir)>0)
			{
				VectorMath.copy4(LastDir,DecDir);
				VectorMath.scalarMultiply3(DecDir,PlayerStatus.movedeacc);
				VectorMath.copy4(MoveDir,NegDir);
				VectorMath.plus3(MoveDir,DecDir,MoveDir);
				VectorMath.normalize(NegDir);
				// NegDir holds the velocity from before this frame's deceleration. Once it no
				// longer points along LastDirPos, the push has been cancelled or reversed, so all
				// motion is zeroed instead of drifting backwards.
				if(VectorMath.dot3(NegDir,LastDirPos)<=0)
				{
					VectorMath.copy4(VectorMath.CVector0,MoveDir);
					VectorMath.copy4(VectorMath.CVector0,LastDir);
					VectorMath.copy4(VectorMath.CVector0,DecDir);
				}
			}

			cameraZlerp=VectorMath.max(cameraZlerp-(1.05f*dtime2),0);
		}

		if(dir[3]>0 ||FireDir[3]>0)
		{
			VectorMath.copy4(dir, PlayerDirection); PlayerDirection[0]*=-1;
			RotationXYZ[2] = VectorMath.angledegrees(dir)+180;
		}

		// X is subtracted and Y is added, matching the X sign flips on PlayerDirection and
		// FireDir. The step is tested first so the player stops on the 256 circle (256² = 65536)
		// rather than crossing it.
		temppos[0]=Position[0]-(MoveDir[0]*dtime2);
		temppos[1]=Position[1]+(MoveDir[1]*dtime2);
		temppos[2]=0;
		Position[2]=0;
		// keep the player within a radius of 256 around the origin
		if(VectorMath.distanceSqr(temppos,VectorMath.CVector0)>=65536f)
		{
			VectorMath.normalize(temppos);
			Position[0] = temppos[0]*256f;
			Position[1] = temppos[1]*256f;
		}
		else
		{
			Position[0]-=(MoveDir[0]*dtime2);
			Position[1]+=(MoveDir[1]*dtime2);
		}

		traveldist+=VectorMath.magnitude(MoveDir)*dtime2;

		pPlayerCamera.CameraAvarage(Position);

		// Moving zooms out toward -19.5, easing in at 2/s and back at 1.05/s.
		InitCameraPos[2]=VectorMath.lerp(CameraZMinMax[0],CameraZMinMax[1],cameraZlerp);
		VectorMath.plus3(pPlayerCamera.Position, InitCameraPos,pPlayerCamera.Position);
		inside_rotate[2]+=120*dtime2*PlayerStatus.pUpgrade.GetUpgradeValue(1);
		if(PlayerStatus.electrictime>0)
		{
			PlayerStatus.electrictime-=dtime2;
		}
		if(PlayerStatus.camshaketime>0)
		{
			PlayerStatus.camshaketime-=dtime2;

			float rndx = SlyRender.pSlyMain.pRandom.nextFloat()*2-1;
			float rndy = SlyRender.pSlyMain.pRandom.nextFloat()*2-1;
			VectorMath.vectorset(PlayerDirection2, rndx,rndy, 0, 0);
			VectorMath.plus3(Position,PlayerDirection2, Position);
			VectorMath.plus3(pPlayerCamera.Position, PlayerDirection2, pPlayerCamera.Position);
		}

		if(inside_rotate[2]>=360){inside_rotate[2]=inside_rotate[2]-360;}
		// The pulse runs faster below 10 health.
		float f = SlyRender.pSlyMain.pTimer.GetTime(2); float sinval = VectorMath.sin(f*(PlayerStatus.health<10?18:10)+10)*0.03f;
		Scale[0]=1.50f+sinval;
		Scale[1]=1.50f+sinval;
	}


}
