package com.brisabex.main.player;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.BrisabexGameVirusCoins;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.animation.AnimationFrame;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexPlayer extends RenderObject
{

    /**
     * Indices into aPlayerMesh. The largest is 20, so aPlayerMesh needs at least 21 entries.
     */
    public static int PLAYER_RECT_BODY = 0;
    public static int PLAYER_RECT_INSIDE = 1;
    public static int PLAYER_RECT_SHADE = 2;
    public static int PLAYER_RECT_ARMORINSIDE1 = 3;

    public static int PLAYER_RECT_POINTARROW_RED = 9;

    public static int PLAYER_RECT_BODY2 = 20;

    /**
     * Power-up costs in pickups. Rows are push, speed, bots, forcefield, killer blast and
     * regenerate, in the order the PowerUp methods index them. Columns are indexed by
     * BrisabexGameManager.DifficultyIndex(), so each row needs at least as many entries as there
     * are difficulty indices. Each cost is scaled by enablecost before use.
     */
    public static float[][] aPowerUpCost = {{25, 30, 35},{15, 20, 25},{60, 70, 80},{100, 125, 150},{150, 175, 200},{300, 350, 400}};

    public float inside_rotate[] = {0,0,0};

    public float armor_rotate[][] = {{0,0,0},{0,0,0}};

    private float temppos[] = {0,0,0,0};


    public int shockerelectric = 0;
    public int shockerelectric2 = 0;


    /**
     * Per slot: x and y offset in player-local space, and element 3 above 0 when occupied.
     */
    public float aSnapedToPlayer[][];
    public int snapedcount;

    public float PlayerDirection[];
    public float PlayerDirection2[];

    public float Scale2[];
    public float Rotate2[];
    public float Color2[];

    public float shakeblast;
    public float shakeblastradiusref;
    public float killershakeblastradiusref;
    public float killershakeblasttimer;

    public float pickupforcefieldtime;
    public float pickupregeneratetime;
    public float pickupalpharef;
    public float pickuppossessiontime;
    public float pickupvelocity;
    public float dynamicplayerscale;

    public float MaxPlayerBotCount;


    public float aPlayerBubblePos[][]; //x,y,scale

    float enablecost;


    public BrisabexPlayerStatus PlayerStatus;
    public Rectangle[] aPlayerMesh;
    public RenderObject[] aPlayerBubble;
    public RenderObject[] aHitDecal;


    public void UpdateBubble(int i, float GameTime)
    {
        // OnRenderSpace treats attrvalue[1] == false as the visible state for hit decals. The same
        // flag is cleared here.
        aPlayerBubble[i].RenderAttr.attrvalue[1] = false;

        PlayerDirection2[0] = aPlayerBubblePos[i][0];
        PlayerDirection2[1] = aPlayerBubblePos[i][1];
        PlayerDirection2[2] = 0;
        // PlayerDirection2 is scratch shared across methods and must hold at least 4 floats, since
        // copy4 writes into it.
        PlayerDirection2[3] = 0;
        // The stored bubble offset is in player-local space. Rotating it by the player's Z angle,
        // converted from degrees, keeps the bubble attached as the player turns.
        VectorMath.rotate2D_XY(PlayerDirection2, this.RotationXYZ[2] * VectorMath.C2Rad);


        aPlayerBubble[i].Position[0] = this.Position[0] + PlayerDirection2[0];
        aPlayerBubble[i].Position[1] = this.Position[1] + PlayerDirection2[1];



        VectorMath.vectorset3(
                                Rotate2,
                                aPlayerBubblePos[i][0],
                                aPlayerBubblePos[i][1],
                                0);
        // The X sign is flipped before taking the angle, as for the coin arrow below, so the
        // bubble faces outward from the player centre.
        Rotate2[0]*=-1;

        float distancetocenteryellowhealthscale = VectorMath.angledegrees(Rotate2);
        VectorMath.vectorset3(
                        aPlayerBubble[i].RotationXYZ,
                        this.RotationXYZ[0],
                        this.RotationXYZ[1],
                        this.RotationXYZ[2] + distancetocenteryellowhealthscale);


        float bubbletime = SlyRender.pSlyMain.pTimer.GetTime(2);

        // bubbles pulse faster while health is low
        float sinval = VectorMath.sin((PlayerStatus.health < 10?5:3.5f)*bubbletime + 10.0f + i);
        float playerbubblescale = sinval* 0.5f + 0.5f;


        // sinval*0.5+0.5 lies in 0..1, and the clamp caps the growth at 0.3 above the base scale.
        // For sin = -1 the growth is 0, for sin = -0.6 it is 0.2, and from sin = -0.4 upward it
        // stays at 0.3.
        aPlayerBubble[i].Scale[0] = aPlayerBubblePos[i][2] + VectorMath.clamp(playerbubblescale,0,0.3f);
        aPlayerBubble[i].Scale[1] = aPlayerBubblePos[i][2] + VectorMath.clamp(playerbubblescale,0,0.3f);

    }



    @Override
    public void OnAnimate(float GameTime, AnimationFrame BlendFrame)
    {
        this.Scale[0] *= BlendFrame.Scale[0];
        this.Scale[1] *= BlendFrame.Scale[2];
    }


    public void PowerUpPush()
    {
        int difficulty = BrisabexGameManager.DifficultyIndex();

        // A power-up fires only while its HUD icon's alpha is above 0.98039, so a nearly opaque
        // icon is a precondition for every PowerUp method.
        if(BrisabexGameManager.pGameHUD.pPowerUp1.Color[3] > 0.98039f)
        {
            float ammoadd = aPowerUpCost[0][difficulty] * enablecost;
            if(PlayerStatus.pickups >= ammoadd)
            {
                BrisabexGameManager.pAchievement.AddCount(4, 1);

                // The cost check compares the full float cost, but only its truncated int is
                // subtracted. A cost of 37.5 needs 37.5 pickups and removes 37. The clamp keeps
                // pickups within 0..100000.
                PlayerStatus.pickups = VectorMath.clamp(PlayerStatus.pickups - (int)ammoadd, 0, 100000);
                this.shakeblast = 0;
                this.shakeblastradiusref = 900.0f;
                SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_BLAST, 0.025f);
                BrisabexGameManager.EmmitEffect(
                         this.Position,
                         BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE],
                          0, null);

                if(PlayerStatus.airbubble)
                {
                    BrisabexGameManager.EmmitEffect(
                                  this.Position,
                                 BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE1],
                                 8,null);

                    BrisabexGameManager.EmmitEffect(
                                  this.Position,
                                 BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2],
                                 6,null);
                    // High-end CPUs get two extra particle bursts on top of the standard ones.
                    if (SlyRender.HIGHEND_CPU)
                    {
                        BrisabexGameManager.EmmitEffect(
                                this.Position,
                                BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE1],
                                10, null);
                        BrisabexGameManager.EmmitEffect(
                                this.Position,
                                BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2],
                                13, null);
                    }

                }

                // The air bubble burst plays once and is then consumed whether or not it was set.
                PlayerStatus.airbubble = false;
                ShakeSnaped(false);
            }
        }

    }
    public void PowerUpSpeed()
    {
        int difficulty = BrisabexGameManager.DifficultyIndex();
        if(BrisabexGameManager.pGameHUD.pPowerUp2.Color[3] > 0.98039f)
        {
            if(pickuppossessiontime <= 0)
            {

                float ammoadd = aPowerUpCost[1][difficulty] * enablecost;
                if (PlayerStatus.pickups >= ammoadd) {
                    BrisabexGameManager.pAchievement.AddCount(5, 1);
                    this.shakeblast = 0;
                    PlayerStatus.pickups = VectorMath.clamp(PlayerStatus.pickups - (int) ammoadd, 0, 100000);


                    // Each use adds 15 to pickupvelocity up to a cap of 30, so two uses reach the
                    // cap.
                    pickupvelocity = VectorMath.min(pickupvelocity + 15.0f, 30);


                    SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_BLAST, 0.025f);
                    BrisabexGameManager.EmmitEffect(
                            this.Position,
                            BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE],
                            0, null);

                    ShakeSnaped(false);

                }
            }
        }
    }
    public void PowerUpBots()
    {
        int difficulty = BrisabexGameManager.DifficultyIndex();
        if(BrisabexGameManager.pGameHUD.pPowerUp3.Color[3] > 0.98039f)
        {
            // Bots can be bought only while the cap is exactly 3. Raising it to 10 blocks another
            // purchase until something sets it back to 3.
            if(MaxPlayerBotCount == 3)
            {
                float ammoadd = aPowerUpCost[2][difficulty] * enablecost;
                if (PlayerStatus.pickups >= ammoadd) {
                    BrisabexGameManager.pAchievement.AddCount(6, 1);
                    this.shakeblast = 0;


                    SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_BLAST, 0.025f);
                    SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_PICKUPSTEROIDS);
                    PlayerStatus.pickups = VectorMath.clamp(PlayerStatus.pickups - (int) ammoadd, 0, 100000);
                    MaxPlayerBotCount = 10;

                    // The loop bound is read after the cap becomes 10, so PlayerBotActivate runs
                    // ten times.
                    for (int i = 0; i < MaxPlayerBotCount; i++)
                        PlayerBotActivate();
                }
            }
        }

    }
    public void PowerUpForcefield()
    {
        int difficulty = BrisabexGameManager.DifficultyIndex();
        if(BrisabexGameManager.pGameHUD.pPowerUp4.Color[3] > 0.98039f)
        {
            if(pickupforcefieldtime <= 0) {
                float ammoadd = aPowerUpCost[3][difficulty] * enablecost;
                if (PlayerStatus.pickups >= ammoadd) {
                    BrisabexGameManager.pAchievement.AddCount(7, 1);
                    this.shakeblast = 0;

                    // The forcefield lasts 20 plus upgrade value 4. pickupalpharef keeps that
                    // starting duration.
                    pickupforcefieldtime = 20.0f + PlayerStatus.pUpgrade.GetUpgradeValue(4);
                    pickupalpharef = pickupforcefieldtime;
                    // Raises the player scale to at least 4.5 and never lowers it.
                    dynamicplayerscale = VectorMath.max(dynamicplayerscale, 4.5f);
                    SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_BLAST, 0.025f);
                    SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_PICKUPSTEROIDS);
                    PlayerStatus.pickups = VectorMath.clamp(PlayerStatus.pickups - (int) ammoadd, 0, 100000);
                }
            }
        }
    }
    public void PowerUpKillerBlast()
    {

        int difficulty = BrisabexGameManager.DifficultyIndex();
        if(BrisabexGameManager.pGameHUD.pPowerUp5.Color[3] > 0.98039f) {
            // Another killer blast cannot start while the previous blast radius is above 0.
            if (killershakeblastradiusref <= 0)
            {
                float ammoadd = aPowerUpCost[4][difficulty] * enablecost;
                if (PlayerStatus.pickups >= ammoadd)
                {
                    BrisabexGameManager.pAchievement.AddCount(8, 1);
                    PlayerStatus.pickups = VectorMath.clamp(PlayerStatus.pickups - (int) ammoadd, 0, 100000);
                    this.shakeblast = 0;
                    this.killershakeblastradiusref = 900.0f;
                    this.killershakeblasttimer = 10.0f;

                    SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_BLAST, 0.025f);
                    BrisabexGameManager.EmmitEffect(
                            this.Position,
                            BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE],
                            0, null);

                    if (PlayerStatus.airbubble) {
                        BrisabexGameManager.EmmitEffect(
                                this.Position,
                                BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE1],
                                8, null);

                        BrisabexGameManager.EmmitEffect(
                                this.Position,
                                BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2],
                                6, null);
                        if (SlyRender.HIGHEND_CPU) {
                            BrisabexGameManager.EmmitEffect(
                                    this.Position,
                                    BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE1],
                                    10, null);
                            BrisabexGameManager.EmmitEffect(
                                    this.Position,
                                    BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2],
                                    13, null);
                        }

                    }

                    PlayerStatus.airbubble = false;
                }
            }
        }
    }
    public void PowerUpRegenerate()
    {
        int difficulty = BrisabexGameManager.DifficultyIndex();
        if(BrisabexGameManager.pGameHUD.pPowerUp6.Color[3] > 0.98039f)
        {
            if(pickupregeneratetime <= 0) {
                float ammoadd = aPowerUpCost[5][difficulty] * enablecost;
                if (PlayerStatus.pickups >= ammoadd) {
                    BrisabexGameManager.pAchievement.AddCount(9, 1);
                    this.shakeblast = 0;
                    // Regeneration lasts 5 plus upgrade value 4, the same upgrade slot the
                    // forcefield uses.
                    pickupregeneratetime = 2.0f + 3.0f + PlayerStatus.pUpgrade.GetUpgradeValue(4);

                    SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_BLAST, 0.025f);
                    SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_PICKUPSTEROIDS);
                    PlayerStatus.pickups = VectorMath.clamp(PlayerStatus.pickups - (int) ammoadd, 0, 100000);
                }
            }
        }
    }



    public void ShakeSnaped(boolean singleshake)
    {
        // Scans exactly 8 slots, so aSnapedToPlayer needs at least 8 rows of 4 floats. A slot is
        // occupied while element 3 is above 0.
        for(int i = 0; i < 8; i++)
        {
            if(aSnapedToPlayer[i][3] > 0)
            {
                VectorMath.copy4(aSnapedToPlayer[i], PlayerDirection2);
                VectorMath.rotate2D_XY(PlayerDirection2, this.RotationXYZ[2] * VectorMath.C2Rad);
                VectorMath.plus3(this.Position, PlayerDirection2, temppos);
                // The effect position is forced to z 0 and w 1 whatever the slot held in those
                // elements.
                temppos[2] = 0;
                temppos[3] = 1.0f;
                BrisabexGameManager.EmmitEffect(
                        temppos,
                        BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT],
                        0, null);



                BrisabexGameManager.EmmitEffect(
                        temppos,
                        BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART1],
                        2, null);
                BrisabexGameManager.EmmitEffect(
                        temppos,
                        BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART2],
                        1, null);
                if (SlyRender.HIGHEND_CPU)
                    BrisabexGameManager.EmmitEffect(
                            temppos,
                            BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART3],
                            4, null);

                // Clearing the slot and decrementing snapedcount together keep the count in step
                // with the occupied slots.
                aSnapedToPlayer[i][3] = 0.0f;
                snapedcount--;

                // With singleshake, at most one snapped object is released per call.
                if(singleshake)
                    break;
            }
        }
    }
    public void OnShake()
    {
        float DeltaTime = SlyRender.pSlyMain.pTimer.GetDeltaTime(0);
        // shakeblast grows by 35 per second of timer-0 delta time.
        this.shakeblast = this.shakeblast + DeltaTime * 35.0f;
        // Each call releases up to four snapped objects, one per ShakeSnaped(true) call.
        for(int i = 0; i < 4; i++)
            ShakeSnaped(true);

    }


    public void OnRenderSpace()
    {

        GeometryBatch.AlphaMode = 0;
        GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), this.renderlayer, objectid, false);



        VectorMath.vectorset3(
                Rotate2,
                0,
                0,
                180);

        GeometryBuffer.pGeoBatch.Vertices(
                VectorMath.CVector0,
                this.Scale,
                Rotate2);

        GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_EARTH].texture, VectorMath.CWhite);


        VectorMath.vectorset3(
                Scale2,
                this.Scale[0] * 0.3f,
                this.Scale[0] * 0.3f,
                this.Scale[0] * 0.3f);

        GeometryBuffer.pGeoBatch.Vertices(
                PlayerDirection2,
                Scale2,
                this.RotationXYZ);

        GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_EARTH_DEFFECNCE].texture, VectorMath.CWhite);


        // Draws only the first 16 hit decals, so aHitDecal needs at least 16 entries.
        for(int i = 0; i < 16; i++)
        {
            RenderObject decal = aHitDecal[i];
            if (decal.RenderAttr.attrvalue[1] == false)
            {
                GeometryBuffer.pGeoBatch.Vertices(
                        decal.Position,
                        decal.Scale,
                        decal.RotationXYZ
                );

                GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_OBSTACLE].texture, decal.Color);
            }
        }
        GeometryBuffer.pGeoBatch.EndBatch();

        // The second batch reuses texture 40 under alpha mode 1 for the three armor layers.
        GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), this.renderlayer, objectid, false);

        GeometryBatch.AlphaMode = 1;
        GeometryBuffer.pGeoBatch.RevertAlphaState();

        VectorMath.vectorset3(
                Scale2,
                this.Scale[0] * 2.5f,
                this.Scale[0] * 2.5f,
                this.Scale[0] * 2.5f);

        GeometryBuffer.pGeoBatch.Vertices(
                VectorMath.CVector0,
                Scale2,
                this.armor_rotate[0]);

        GeometryBuffer.pGeoBatch.AddToBatch(aPlayerMesh[PLAYER_RECT_ARMORINSIDE1].texture, VectorMath.CWhite);



        GeometryBuffer.pGeoBatch.Vertices(
                VectorMath.CVector0,
                Scale2,
                this.armor_rotate[1]);

        GeometryBuffer.pGeoBatch.AddToBatch(aPlayerMesh[PLAYER_RECT_ARMORINSIDE1].texture, VectorMath.CWhite);



        // The third armor layer is drawn unrotated, beneath the two rotating layers.
        GeometryBuffer.pGeoBatch.Vertices(
                VectorMath.CVector0,
                Scale2,
                VectorMath.CVector0);

        GeometryBuffer.pGeoBatch.AddToBatch(aPlayerMesh[PLAYER_RECT_ARMORINSIDE1].texture, VectorMath.CWhite);

        GeometryBuffer.pGeoBatch.EndBatch();
    }
    public void OnRenderCoins()
    {
        GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), this.renderlayer, objectid, false);
        GeometryBatch.AlphaMode = 0;


        Rectangle rect = aPlayerMesh[PLAYER_RECT_BODY];

        VectorMath.copy4(this.Position, temppos);
        // Rotate2 starts as the player's rotation, so the coin arrow keeps the player's X and Y
        // angles and only Z is replaced.
        VectorMath.copy3(this.RotationXYZ, Rotate2);
        VectorMath.copy4(this.Color, Color2);

        float alpharef = this.Color[3];

        // this.Color is shared by every later draw in this batch. The faint alpha applies only to
        // the two BODY2 ghost passes and is restored before the body is drawn.
        this.Color[3] = 0.18823f;

        rect = aPlayerMesh[PLAYER_RECT_BODY2];

        GeometryBuffer.pGeoBatch.Vertices(
                this.Position,
                this.Scale,
                armor_rotate[0]);
        GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, this.Color);


        GeometryBuffer.pGeoBatch.Vertices(
                this.Position,
                this.Scale,
                armor_rotate[1]);
        GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, this.Color);

        this.Color[3] = alpharef;

        rect = aPlayerMesh[PLAYER_RECT_BODY];

        GeometryBuffer.pGeoBatch.Vertices(
                this.Position,
                this.Scale,
                this.RotationXYZ);
        float regenalpha = 0.0f;
        if(pickupregeneratetime > 0.0f)
        {
            // pulse the body towards cyan while regenerating
            float timeref = pickupregeneratetime / 30.0f;
            timeref = VectorMath.clamp(timeref, 0.0f, 1.0f);
            regenalpha = VectorMath.sin(8.0f *SlyRender.pSlyMain.pTimer.GetTime(2) + 10);
            // Maps sin from -1..1 to 0.1..0.9. With pickupregeneratetime 15 (timeref 0.5),
            // regenalpha swings between 0.05 and 0.45.
            regenalpha = (regenalpha * 0.8f) * 0.5f + 0.5f;

            regenalpha = regenalpha * timeref;
        }

        // Lerps the body colour toward (0, 0.784313, 0.784313) by regenalpha. Alpha is left
        // unchanged.
        Color2[0] = VectorMath.lerp(this.Color[0], 0.000f, regenalpha);
        Color2[1] = VectorMath.lerp(this.Color[1], 0.784313f, regenalpha);
        Color2[2] = VectorMath.lerp(this.Color[2], 0.784313f, regenalpha);
        Color2[3] = this.Color[3];


        GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color2);


        GeometryBuffer.pGeoBatch.Vertices(
                this.Position,
                this.Scale,
                inside_rotate);

        rect = aPlayerMesh[PLAYER_RECT_INSIDE];

        GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, this.Color);

        GeometryBuffer.pGeoBatch.Vertices(
                this.Position,
                this.Scale,
                this.RotationXYZ);

        rect = aPlayerMesh[PLAYER_RECT_SHADE];

        GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, this.Color);

        VectorMath.copy4(PlayerDirection, PlayerDirection2);
        VectorMath.scalarMultiply3(PlayerDirection2, 10.0f);
        VectorMath.plus3(this.Position, PlayerDirection2, temppos);


        if(BrisabexGameManager.pVirusCoins.GameState == 2)
        {
            VectorMath.vectorset(
                    Color2,
                    1.0f,
                    1.0f,
                    1.0f,
                    0.784313f);



            VectorMath.vectorset3(
                    Scale2,
                    1.5f,
                    1.5f,
                    1.5f);

            // The arrow ends up at a uniform scale of 3.
            VectorMath.scalarMultiply3(Scale2, 2.0f);


            // arrow pointing from the player towards the active coin
            VectorMath.minus3(BrisabexGameVirusCoins.pActiveCoin.Position,this.Position,PlayerDirection2);
            VectorMath.normalize(PlayerDirection2);
            // Negating X before taking the angle and adding 180 orients the arrow sprite toward
            // the coin.
            PlayerDirection2[0] *= -1;
            Rotate2[2] = VectorMath.angledegrees(PlayerDirection2) + 180;

            GeometryBuffer.pGeoBatch.Vertices(
                    this.Position,
                    Scale2,
                    this.Rotate2);

            rect = aPlayerMesh[PLAYER_RECT_POINTARROW_RED];
            GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color2);
        }

        if(PlayerStatus.electrictime > 0)
        {
            VectorMath.vectorset3(
                    Scale2,
                    this.Scale[0],
                    this.Scale[1],
                    this.Scale[2]);
            VectorMath.scalarMultiply3(Scale2, 1.5f);
            // The rotation is zero whenever the frame counter resets to 0, so the shock sprite
            // jitters between frames.
            Rotate2[2] = PlayerStatus.electrictime * 360.0f * shockerelectric2;

            GeometryBuffer.pGeoBatch.Vertices(
                    this.Position,
                    Scale2,
                    Rotate2);


            // SHOCKER sprites are picked by offset from SHOCKER1, so their item indices must be
            // consecutive.
            rect = BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_SHOCKER1 + shockerelectric];
            GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, this.Color);

            // The counter advances once per render call, not per unit of time. Every fourth call
            // moves to the next shock sprite and emits the shock particles.
            shockerelectric2++;

            if(shockerelectric2 > 3)
            {
                shockerelectric2 = 0;

                shockerelectric++;
                shockerelectric = VectorMath.wrap(shockerelectric,0,3);

                BrisabexGameManager.EmmitEffect(
                        this.Position,
                        BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTSHOCK1],
                        18, null);

                BrisabexGameManager.EmmitEffect(
                        this.Position,
                        BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTSHOCK2],
                        26, null);
            }
        }


        GeometryBuffer.pGeoBatch.EndBatch();

    }
}
