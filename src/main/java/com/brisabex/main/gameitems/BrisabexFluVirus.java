/*
 * Pooled flu virus enemies that live in the shared BrisabexGameManager.aFluVirus array: the static
 * PopFreeVirus helpers hand out a slot in spawn-wait or idle state, and Respawn turns it into a
 * virus by rolling a type from the level table, deriving its size and health and adding
 * satellites, a worm tail or puffs. Each frame OnUpdate drives the slot through spawn-wait, spawn,
 * normal and disappear states: it moves the virus with NormalMove, tests contact with the player
 * and bots, fires, and runs the mutator and mucus cycles. OnDamage lowers health and, on death,
 * calls FluVirusSplit, which pops up to two more free slots as smaller children. OnRender batches
 * the quads for whatever parts the virus has. Instances share global state in BrisabexGameManager:
 * worm_count and puff_count caps, the blastupdate shockwave, the visible-virus list and the
 * player.
 */
package com.brisabex.main.gameitems;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.player.BrisabexPlayerBot;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.camera.Camera;
import com.brisabex.main.slyngine_engine.camera.CameraManager;
import com.brisabex.main.slyngine_engine.effects.Effect;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;

/**
 * Pooled flu virus enemy. Instances live in BrisabexGameManager.aFluVirus and are reused. A virus
 * in the spawn-wait (0) or idle (-1) state is free. Respawn turns it into a virus of some type,
 * OnUpdate drives its state machine, and the disappear state fades it back to spawn-wait with
 * itemtype -1.
 */
public class BrisabexFluVirus  extends BrisabexGameItemsCommon {
    
    /**
     * Values of mutatorstate: a mutator stays hidden until the player comes within the reveal
     * distance in OnUpdate. From then on it stays shown while it fades in, counts down and bursts.
     */
    public static final int MUTATOR_STATE_HIDDEN                        = 0;
    public static final int MUTATOR_STATE_SHOWN                         = 1;    
    
    /**
     * Base objectid handed to BeginBatch in OnRender. Air bubbles and shockers add their own
     * itemtype to it, so an air bubble gets 150+9 = 159 and a shocker 158, which sets them apart
     * from the other viruses.
     */
    public static final int VIRUS_OBJECTID                              = 150;
    /**
     * Degrees per second. OnUpdate adds it to bladespin[0] and subtracts it from bladespin[1], so
     * quads drawn with the two vectors turn in opposite directions, each wrapping at ±360.
     */
    public static final float BLADESPINSPEED                            = 150.0f;
    
    /**
     * While the lock-on power-up flag is set, lockonscale grows by LOCKONSPEED per second until it
     * reaches LOCKONMAXSCALE, which with 2.5 and 2.5 takes one second. The ring's alpha then falls
     * by LOCKONFADESPEED per second, about half a second from 1 to 0, and the ring restarts from
     * scale 0.
     */
    public static final float LOCKONSPEED                               = 2.5f;
    public static final float LOCKONMAXSCALE                            = 2.5f;
    
    public static final float BLADESPINSCALE                            = 0.95f;

    /**
     * Values of ItemState in OnUpdate's state machine. Together with FLUVIRUSIDLESTATE (-1), the
     * spawn-wait value marks a pool slot that PopFreeVirus may hand out.
     */
    public static final int FLUVIRUSSPAWNWAITSTATE                      = 0;
    public static final int FLUVIRUSSPAWNSTATE                          = 1;
    public static final int FLUVIRUSNORMALSTATE                         = 2;
    public static final int FLUVIRUSDISAPEARSTATE                       = 3;
    
    /**
     * Size per type step: Respawn and FluVirusSplit use FLUVIRUSSCALE*(1+itemtype), so small is 1,
     * medium 2, large 3 and xlarge 4 before any special sizing.
     */
    public static final float FLUVIRUSSCALE                             = 1.00f;
    /**
     * Base speed handed to the inherited Respawn. It is first divided by 1 + 0.1 times the
     * player's upgrade aSubUpgrade[1][1], so an upgrade value of 5 gives 4/1.5 ≈ 2.67.
     */
    public static final float FLUVIRUSMOVESPEED                         = 4.00f;
    public static final float FLUVIRUSROTATESPEED                       = 20.0f;
    /**
     * Per-second fade rate. The disappear state lowers alpha by this, about 0.36 s from 1 to 0,
     * and shrinks Scale by 2.5509 times as much, about 7.0 per second. Tail segments and puff
     * parts use the same rate to ramp their own fade value from 0 to 1.
     */
    public static final float FLUVIRUSSHRINKSPEED                       = 2.745098f;
    /**
     * Base seconds before a freed slot respawns. The disappear state scales it by the level spawn
     * factor divided by levelloop, then draws a random time between half and one and a half times
     * the result.
     */
    public static final float FLUVIRUSRESPAWNTIME                       = 40.0f;
    /**
     * Health per type step: 25*(1+itemtype)*resistance factor*levelloop. For example, a medium
     * virus at factor 1 on the first loop has 50.
     */
    public static final float FLUVIRUSHEALTH                            = 25.0f;
            
    public static final float LOCKONFADESPEED                           = 2.0078f;
    
    /**
     * Squared push radius (3 squared) that NormalMove uses when the player is not in pickup
     * possession.
     */
    private static final float PLAYERSCALE_2                            = 9.00000000f;
            
    /**
     * Pool state passed to CommonInit by the constructor and Reset. PopFreeVirus treats it as
     * free, like spawn-wait.
     */
    public static final int FLUVIRUSIDLESTATE                           = -1;    
    
    /**
     * Type values stored in itemtype. Their order matters: size and health grow with the value,
     * and range tests rely on it, such as itemtype<=FLUVIRUSTYPE_LARGE for satellites,
     * itemtype>FLUVIRUSTYPE_MEDIUM for eating and the LARGE-to-SWALLOWER range for bot hits.
     */
    public static final int FLUVIRUSTYPE_SMALL                          = 0;
    public static final int FLUVIRUSTYPE_MEDIUM                         = 1;
    public static final int FLUVIRUSTYPE_LARGE                          = 2;
    public static final int FLUVIRUSTYPE_XLARGE                         = 3;
    public static final int FLUVIRUSTYPE_XXLARGE                        = 4;
    /**
     * The two fire types exist only between the table roll and the fold in Respawn. There they
     * become LARGE and XLARGE with canfire set.
     */
    public static final int FLUVIRUSTYPE_LARGE_FIRE                     = 5;
    public static final int FLUVIRUSTYPE_XLARGE_FIRE                    = 6;
    public static final int FLUVIRUSTYPE_SWALLOWER                      = 7;
    public static final int FLUVIRUSTYPE_SHOCKER                        = 8;
    public static final int FLUVIRUSTYPE_AIRBUBBLE                      = 9;
    public static final int FLUVIRUSTYPE_MUTATOR                        =10;
    public static final int FLUVIRUSTYPE_MUCUS                          =11;
    public static final int FLUVIRUSTYPE_CARRIER                        =12;
    /**
     * Count of types. The carrier draws child types with nextInt(FLUVIRUSTYPE_LAST-2), which gives
     * 0 to 10.
     */
    public static final int FLUVIRUSTYPE_LAST                           =FLUVIRUSTYPE_CARRIER+1;
        
    /**
     * Kills between forced XXLARGE spawns before scaling. OnDamage multiplies it by the level
     * XXLARGE factor, so a factor of 0.5 spawns one on every 50th objective count.
     */
    public static final int FLUVIRUS_SPAWNXXLARGE_AFTER_X_VIRUSES_DEAD  =100;
            
    /**
     * Seconds between mucus shots during the mucus fire phase.
     */
    public static final float VIRUS_MUCUS_FIRERATE                      =0.25f;    
    
    /**
     * Chance that a spawned or split virus gets canavoid. Respawn excludes air bubbles and worms.
     */
    public static final float VIRUS_AVOID_PROBABILITY                   =0.65f;
    /**
     * canavoidtime counts down each frame and jumps back to VIRUS_AVOID_TIME once it drops below
     * VIRUS_AVOID_TIMEMIN, so it cycles from 2 down to -1 every three seconds.
     */
    public static final float VIRUS_AVOID_TIME                          =2.0f;
    public static final float VIRUS_AVOID_TIMEMIN                       =-1.0f;

    /**
     * Seconds a fully shown mutator counts down before it bursts; it also bounds the size jitter
     * during that countdown.
     */
    public static final float MUTATOR_STATE_SHOWN_TIME                  =2.0f;
    
    /**
     * Values of firetype. Single aims one shot at the player every VIRUS_SINGLE_FIRERATE seconds;
     * spread fires a ring of eight every VIRUS_SPREAD_FIRERATE seconds.
     */
    public static final int VIRUS_FIRETYPE_SINGLE                       =0;
    public static final int VIRUS_FIRETYPE_SPREAD                       =1;
        
    public static final float VIRUS_SINGLE_FIRERATE                     =1.0f;
    public static final float VIRUS_SPREAD_FIRERATE                     =5.0f;
    
    /**
     * Contact cooldown base: after a pickup contact, damagetime gets a random value between 0.5
     * and 1.5 times this, i.e. 0.175 to 0.525 s.
     */
    public static final float VIRUS_DAMAGE_TIME                         =0.35f;
    
    /**
     * Half of this (4.5) is the upper clamp on the random size of swallowers, shockers and air
     * bubbles; the lower clamp is 2.
     */
    public static final float SWALLOWER_MAXSIZE                         =9.0f;
    
    /**
     * Squared distances: a hidden mutator reveals itself when the player is within 15 units (225),
     * and its burst harms the player within 22.5 units (506.25).
     */
    public static final float MUTATOR_MOD_DISTANCE_SQR                  =15.0f*15.0f;
    public static final float MUTATOR_DAMAGE_DISTANCE_SQR               =22.5f*22.5f;
    
    /**
     * Cap shared by worm_count and puff_count: at most three worms and three puffy viruses at
     * once, counted globally in BrisabexGameManager.
     */
    public static final float MAXWORM_COUNT                             =3;
    public static final int MAX_XLARGE                                  =2;
    public static final int MAX_LARGE                                   =4;
    
    /**
     * Satellite limit. activeparts runs 1 to 6 and also selects the row
     * aVirusFormation[activeparts-1].
     */
    public static final int MAX_BODYPART_COUNT                          =6;
    public static final int MAX_PUFFPART_COUNT                          =16;
    /**
     * Sizes aTailPos in the constructor and sets the segment count of swallower tails. It must not
     * grow after pooled instances exist, or tailparts would index past aTailPos.
     */
    public static int MAX_TAILPARTS                                     =8;
            
    /**
     * Seconds each expression index stays on screen, indexed by pExpression.idx from 0 to 14.
     * Indices 13 and 14 are the two flee frames.
     */
    public static final float[] aExpressionTimer = new float[]{0.1f,0.1f,0.3f,1.0f,1.0f,0.5f,1.0f,1.0f,1.0f,0.5f,0.5f,1.0f,0.5f,1.0f,1.0f};    
    /**
     * Maps pExpression.idx to a face row. OnRender picks texture aExpressionIDX[idx]*4+randomidx,
     * so idx 13 gives row 6 and one of textures 24 to 27.
     */
    public static final int aExpressionIDX[] ={0,1,2,5,4,3,4,5,3,5,4,3,4,6,7};    
    /**
     * Multiplies the body rotation for the face quad. At 0 every face stays at 180 degrees
     * whichever way the body turns.
     */
    public static float expressionrotate=0.0f;
    
    /**
     * Per-virus face state machine. OnDamage and NormalMove push it into the hit or flee sequence,
     * Update steps through timed frames, and OnRender reads idx and randomidx to choose the face
     * texture.
     */
    class VirusExpression {
        
        /**
         * EXPRESSION_SCAN shares value 4 with EXPRESSION_RANDOM, so scanning is the state that
         * cycles random faces. The values 0 to 6 are also the case labels in Update.
         */
        public static final int EXPRESSION_HIT_DAMAGE	                    = 0;
        public static final int EXPRESSION_HIT				            = 1;
        public static final int EXPRESSION_DIZZY			                = 2;
        public static final int EXPRESSION_WONDER			                = 3;
        public static final int EXPRESSION_RANDOM 		                    = 4;
        public static final int EXPRESSION_FLEE_START 	                    = 5;
        public static final int EXPRESSION_FLEE		                        = 6;
        public static final int EXPRESSION_SCAN		                        = 4;
        
        /**
         * state selects the Update case; idx indexes aExpressionTimer and aExpressionIDX;
         * randomidx (0 to 3) picks one of four face variants; time is the seconds left on the
         * current frame.
         */
        public int state;
        public int idx;
        public int randomidx;
        public float time;
        
        VirusExpression() {            
            Reset();
        }
        
        /**
         * Back to scanning at index 3 with an expired timer, so the next Update already moves to a
         * new random face.
         */
        public void Reset(){
            idx         =3;
            randomidx	=0;
            time		=0.0f;
            state	=EXPRESSION_SCAN;
        }
        
        /**
         * Counts the timer down only while it is positive, then runs the current state. States 0
         * and 5 are one-frame entry states that load a timer and move on.
         */
        public void Update(float dt){
            
            if (time>0.0f){
                
                    time-=dt;
            }

            switch (state){
                
                // Hit start: shows the damage face for aExpressionTimer[0] (0.1 s) and moves to
                // state 1.
                case 0:
                    idx		=EXPRESSION_HIT_DAMAGE;
                    time	=aExpressionTimer[idx];
                    randomidx	=SlyRender.pSlyMain.pRandom.nextInt(4);
                    state	=1;
                break;
                // When the damage face expires, loads aExpressionTimer[1] (0.1 s) for the hit face
                // shown in state 2. The timer index is one ahead because it belongs to the next
                // state's face.
                case 1:
                    idx =EXPRESSION_HIT_DAMAGE;
                    
                    if (time<=0.0f){
                    
                        time	=aExpressionTimer[idx+1];
                        randomidx=SlyRender.pSlyMain.pRandom.nextInt(4);
                        state	=2;
                    }
                break;
                // Hit face; on expiry, loads aExpressionTimer[2] (0.3 s) for the dizzy face of
                // state 3.
                case 2:
                    idx =EXPRESSION_HIT;
                    
                    if (time<=0.0f){
                    
                        time	=aExpressionTimer[idx+1];
                        randomidx=SlyRender.pSlyMain.pRandom.nextInt(4);
                        state	=3;
                    }                    
                break;
                // Dizzy face; on expiry, moves idx to 3 with aExpressionTimer[3] (1.0 s) and
                // starts cycling. A full hit therefore runs 0.1 s damage, 0.1 s hit and 0.3 s
                // dizzy, then random faces.
                case 3:
                    idx =EXPRESSION_DIZZY;
                    
                    if (time<=0.0f){
                    
                        idx++;
                        time	=aExpressionTimer[idx];
                        randomidx=SlyRender.pSlyMain.pRandom.nextInt(4);
                        state	=4;
                    }                    
                break;
                // Random cycling: each expiry advances idx, wrapped by VectorMath.wrap with bounds
                // 3 and 12, and draws a new variant and that index's duration.
                case 4:
                    if (time<=0.0f){
                        
                        idx =VectorMath.wrap(++idx,3,12);                    
                        randomidx=SlyRender.pSlyMain.pRandom.nextInt(4);
                        time =aExpressionTimer[idx];
                    }
                break;
                case 5:
                    //START FLEE
                    idx       =13;
                    time      =aExpressionTimer[idx];
                    randomidx =SlyRender.pSlyMain.pRandom.nextInt(4);
                    state     =EXPRESSION_FLEE;
                break;
                case 6:
                    //FLEE
                    if (time<=0.0f){
                    
                        idx++;
                        
                        // Past the last flee frame the face drops into the hit start state. A flee
                        // therefore always ends with the damage, hit and dizzy faces before random
                        // faces resume.
                        if (idx>14){
                        
                            idx =EXPRESSION_HIT_DAMAGE;
                            state	=EXPRESSION_HIT_DAMAGE;
                        }
                        else {
                        
                            time    =aExpressionTimer[idx];
                        }                       
                        
                        randomidx=SlyRender.pSlyMain.pRandom.nextInt(4);
                    }                    
                break;
                default:
                break;
            }            
        }
    }

    /**
     * Number of aBodyPart satellites that are placed, animated and drawn; 0 means none.
     */
    public int activeparts;
    public float virushealth;    
    /**
     * Weave amplitude, 0 or between 0.30 and 0.90, which NormalMove turns into a sideways turn of
     * up to 90*amplitude degrees. sinmovementrnd is a random phase so viruses do not weave in
     * step.
     */
    public float sinmovement;
    public float sinmovementrnd;
    /**
     * Alpha saved while the blink power-up is on. -1 means nothing is saved; any value above -0.5
     * is restored when the blink ends.
     */
    public float currentalpha;
    
    public RenderObject[] aBodyPart;
    
    public boolean canfire;

    /**
     * Respawn sets this true for types above MEDIUM, except air bubble, mutator and mucus.
     */
    public boolean caneat;
    
    public boolean canavoid;
    /**
     * Countdown cycling between 2 and -1 while canavoid is set.
     */
    public float canavoidtime;
    
    /**
     * firerate is a countdown in seconds shared by several timers: projectile fire, mucus shots,
     * the adeno puff shot and the swallower split interval all reuse it.
     */
    public int firetype;
    public float firerate;
    public float[] FireDir;

    /**
     * Phase offset for the sine scale wobbles (index*10 added to the runtime), so pooled viruses
     * do not pulse together.
     */
    public int index;
    /**
     * Scratch vectors shared by many methods. A value written in one method can be overwritten by
     * any method it calls, so keep uses short.
     */
    public float[] DirA;
    public float[] DirB;
    public float[] DirC;
    /**
     * Snapshot of the parent's position, direction and speed that FluVirusSplit hands to both
     * children.
     */
    public float[] VirusMoveDir;
    public float[] VirusPosition;
    public float VirusVelocity;        
    
    /**
     * Rotation and scale scratch for quads drawn at positions or sizes other than the body's.
     */
    public float[] Rotate2;
    public float[] Scale2;     
    /**
     * Two rotation vectors whose Z angles turn in opposite directions. They spin blades,
     * air-bubble layers, shocker layers, the mucus core and the armor ring.
     */
    public float[][] bladespin;
    /**
     * Scratch scale reused for blades, the mucus core and the armor ring.
     */
    public float[] bladescale;
    /**
     * Blade size relative to Scale[0]; Respawn sets it to 1.14.
     */
    public float bladespinscalefac; 
    /**
     * Lock-on ring scale and colour. Its alpha is in lockoncolor[3].
     */
    public float[] lockonscale;
    public float[] lockoncolor;
    public float expressionidx;
    public float[] VirDir;
    
    /**
     * Copy of MoveDir's X and Y, taken again every time MoveDir is replaced.
     */
    public float[] PrevMoveDir;
    /**
     * NormalMove fills NormalMoveDir with the vector from this virus to the player and puts the
     * squared distance in its [3]. NormalMoveDirN is the unit direction. Most distance tests in
     * OnUpdate read these values from the same frame's move.
     */
    public float[] NormalMoveDir;
    public float[] NormalMoveDirN;    
    public VirusExpression pExpression;
    
    /**
     * Shocker animation: shockerelectric is the frame (0 to 3) added to
     * BRISABEX_VIRUS_ITEM_SHOCKER1, and shockerelectric2 counts render calls between frame
     * changes.
     */
    public int shockerelectric;
    public int shockerelectric2;    
    
    /**
     * mutatorcolorlerp (0 to 1) crossfades the hidden look into the shown one; mutatortime counts
     * down to the burst once the fade is complete.
     */
    public float mutatorcolorlerp;
    public float mutatortime;    
    public int mutatorstate;
    public float[] MutatorColor;
    
    /**
     * Size of the mucus core and the phase it is in: 0 grow, 1 fire, 2 reset.
     */
    public float mucusinteriorscale;
    public int mucusstate;
    
    /**
     * Cooldown before another pickup contact with this virus is processed.
     */
    public float damagetime;
    /**
     * When set, a shown mutator bends its course toward the player. Respawn sets it for half the
     * mutators and mucus viruses.
     */
    public boolean followplayer;
    
    public float redkillseffect;
  
    /**
     * Armor value and ring colour for colour-match levels. Armor is set to the full health, and
     * the ring is drawn while armor is above 0.
     */
    public float virusarmor;
    public float[] ArmorColor;    
    
    /**
     * puffenabled marks a puffy virus and pufftype is the texture index of its puffs. Each
     * aPuffPart reuses fields of BrisabexGameItemsCommon: NewPos is its orbit offset, itemvelocity
     * its angular speed, itemrotatespeed its running angle, traveled its health, itemrespawntime
     * its fade and, on a carrier, Scale[2] the child type.
     */
    public boolean puffenabled;
    public int pufftype;
    public BrisabexGameItemsCommon[] aPuffPart;

    /**
     * Distance the head has moved since the last tail direction snapshot.
     */
    public float snapshotdistance;
    public int tailparts;
    /**
     * One row per segment: [0..1] direction, [2..3] position, [4] spin angle, [5] health, [6] spin
     * speed, [7] fade 0 to 1 and, for swallowers, [8] extension 0 to 1.
     */
    public float[][] aTailPos;
    /**
     * Head position at the last tail snapshot.
     */
    public float[] PrevPosition;
    
    /**
     * This virus's itemtype while it touches the player through its body, a live tail segment or a
     * live puff; otherwise -1. OnUpdate reacts to it.
     */
    public int contacttype;
    public float[] Physics;
    
    /**
     * Texture index of the blade drawn behind large viruses.
     */
    public int bladeidx;
    /**
     * Search cursor for FluVirusSplit, so the second child's search starts at the first child's
     * slot; only [0] is used.
     */
    int[] popindex; 

    /**
     * Allocates every array and render object once so that respawns reuse them. The fixed sizes
     * MAX_BODYPART_COUNT, MAX_PUFFPART_COUNT and MAX_TAILPARTS bound every later loop over parts.
     */
    public BrisabexFluVirus(SlyRender pR, int renderlayer, boolean loadresources){
        super(pR, renderlayer);
                    
        redkillseffect  =1.0f;
        popindex        = new int[2];
        caneat          =false;
        canfire         =false;
        canavoid        =false;
        canavoidtime    =0.0f;
        
        firetype        =VIRUS_FIRETYPE_SINGLE;
        firerate        =0.0f;
        
        FireDir         = new float[]{0.0f,0.0f,0.0f,0.0f};
        index           =0;
        DirA            = new float[]{0.0f,0.0f,0.0f,0.0f};
        DirB            = new float[]{0.0f,0.0f,0.0f,0.0f};
        DirC            = new float[]{0.0f,0.0f,0.0f,0.0f};
        VirusMoveDir    = new float[]{0.0f,0.0f,0.0f,0.0f};
        VirusPosition   = new float[]{0.0f,0.0f,0.0f,0.0f};
        VirusVelocity   =0.0f;
        sinmovement     =0.0f;
        sinmovementrnd  =360.0f;
        currentalpha    =-1.0f;
        
        Rotate2         = new float[]{0.0f,0.0f,0.0f};
        Scale2          = new float[]{0.0f,0.0f,0.0f};    

        bladespin       = new float[][]{{0.0f,0.0f,0.0f},{0.0f,0.0f,0.0f}};
        bladescale      = new float[]{1.0f,1.0f,1.0f};
        bladespinscalefac=1.0f;

        lockonscale     = new float[]{0.0f,0.0f,0.0f};
        lockoncolor     = new float[]{1.0f,1.0f,1.0f,0.0f};

        expressionidx   =0.0f;
        VirDir          = new float[]{0.0f,0.0f,0.0f,0.0f};
        
        PrevMoveDir     = new float[]{0.0f,0.0f};
        NormalMoveDir   = new float[]{0.0f,0.0f,0.0f,0.0f};
        NormalMoveDirN  = new float[]{0.0f,0.0f,0.0f,0.0f};        
        
        shockerelectric =0;
        shockerelectric2=0;
        
        mutatorcolorlerp =0.0f;
        mutatortime      =MUTATOR_STATE_SHOWN_TIME;
        mutatorstate     =MUTATOR_STATE_HIDDEN;
        MutatorColor     = new float[]{1.0f,1.0f,1.0f,1.0f};
        mucusinteriorscale=0.0f;
        mucusstate       =0;
        
        damagetime	=0.0f;
        followplayer    =false;
        
        virusarmor      =0.0f;
        ArmorColor      = new float[]{0.0f,0.0f,0.0f,0.0f};
        
        pExpression     = new VirusExpression();        
        
        activeparts     =0;
        puffenabled     =false;
        pufftype        =0;
        snapshotdistance=0.0f;
        tailparts       =0;
        PrevPosition    = new float[]{0.0f,0.0f,0.0f,0.0f};
        contacttype     =-1;
        Physics         = new float[5];
        bladeidx        =0;
        
        // With FLUVIRUSSCALE at 1.0 this leaves Scale unchanged.
        VectorMath.scalarMultiply3(Scale, FLUVIRUSSCALE);
        
        CommonInit(FLUVIRUSIDLESTATE, 1.0f, 0.0f, FLUVIRUSRESPAWNTIME, 40);
        
        activeparts=0;
        aBodyPart = new RenderObject[MAX_BODYPART_COUNT];
        
        for (int a =0;a<MAX_BODYPART_COUNT;a++){
           
            aBodyPart[a]=new RenderObject(pR, renderlayer);
        }
        
        aPuffPart = new BrisabexGameItemsCommon[MAX_PUFFPART_COUNT];
        
        for (int a =0;a<MAX_PUFFPART_COUNT;a++){
           
            aPuffPart[a]=new BrisabexGameItemsCommon(pR, renderlayer);
        }
        
        // Nine floats per segment, in the layout described for aTailPos.
        aTailPos = new float[MAX_TAILPARTS][9];
    }

    /**
     * Returns the slot to the idle pool state and clears armor, satellites, contact and face. It
     * then picks a render layer: always 6 in gameplay type 6, otherwise 4 or 6 at even odds.
     */
    public void Reset(){
        CommonInit(FLUVIRUSIDLESTATE, 1.0f, 0.0f, FLUVIRUSRESPAWNTIME, 40);
        virusarmor      =0.0f; 
        activeparts     =0;
        contacttype     =-1;
        pExpression.Reset();
        
        switch (BrisabexGameManager.GamePlayType){
            case 6:
                renderlayer=6;                
            break;
            default:
                renderlayer=SlyRender.pSlyMain.pRandom.nextFloat()>0.5f ? 4:6;
            break;
        }
    }
        
    /**
     * Zero health counts as dead.
     */
    public boolean isAlive(){
        
        return (virushealth>0.0f);
    }    
    
    /**
     * Linear search for the first slot in spawn-wait or idle state. It returns null when all
     * CMAXFLUVIRUS slots are busy, so every caller must check for null.
     */
    public static BrisabexFluVirus PopFreeVirus(){
        
        int idx =-1;
        
        for (int a =0;a<BrisabexGameManager.CMAXFLUVIRUS;a++){
            
            BrisabexFluVirus pFV =BrisabexGameManager.aFluVirus[a];
            
            if (pFV.ItemState==FLUVIRUSSPAWNWAITSTATE || pFV.ItemState==FLUVIRUSIDLESTATE){
             
                idx =a;
                break;                
            }
        }
        
        BrisabexFluVirus pFV =null;
        
        if (idx>-1){
            
            pFV =BrisabexGameManager.aFluVirus[idx];            
        }
        
        return pFV;
    }
    
    /**
     * Same search, but it starts at startIdx[0] and writes the found slot, or -1, back into it. A
     * caller must not pass a -1 cursor back in, since the loop would then read aFluVirus[-1].
     * FluVirusSplit searches again only after a successful search.
     */
    public static BrisabexFluVirus PopFreeVirus(int[] startIdx){
        
        int idx =-1;
        
        for (int a =startIdx[0];a<BrisabexGameManager.CMAXFLUVIRUS;a++){
            
            BrisabexFluVirus pFV =BrisabexGameManager.aFluVirus[a];
            
            if (pFV.ItemState==FLUVIRUSSPAWNWAITSTATE || pFV.ItemState==FLUVIRUSIDLESTATE){
             
                idx =a;
                break;                
            }
        }
        
        BrisabexFluVirus pFV =null;
        
        if (idx>-1){
            
            pFV =BrisabexGameManager.aFluVirus[idx];            
        }
        
        startIdx[0]=idx;
        
        return pFV;
    }
    
    /**
     * Spawns a virus of the given type in the first free slot, or does nothing if the pool is
     * full. Clearing itemrespawntime stops OnUpdate's countdown from later switching the slot to
     * the spawn state and rolling it again.
     */
    public static void ForceRespawnVirusType(float dt, int type, boolean playsound){
        
        BrisabexFluVirus pFV_A=PopFreeVirus();
                    
        if (pFV_A!=null){
            
            pFV_A.Respawn(dt,type,playsound);
            pFV_A.itemrespawntime=0.0f; 
        }            
    }
    
    /**
     * Like ForceRespawnVirusType, but places the virus at Pos moving along Dir at speed, with its
     * X and Y scale multiplied by scale. Returns null when the pool is full.
     */
    public static BrisabexFluVirus ForceRespawnVirusTypeAt(float dt, int type, float[] Pos, float[] Dir, float speed, float scale, boolean playsound){
        
        BrisabexFluVirus pFV_A=PopFreeVirus();
            
        if (pFV_A!=null){
            
            pFV_A.Respawn(dt,type,playsound);
            pFV_A.itemrespawntime=0.0f;
            pFV_A.Scale[0]      *=scale;
            pFV_A.Scale[1]      *=scale;
            VectorMath.copy4(Pos, pFV_A.Position);
            VectorMath.copy4(Dir, pFV_A.MoveDir);            
            // PrevMoveDir has to follow MoveDir whenever MoveDir is replaced.
            pFV_A.PrevMoveDir[0]=pFV_A.MoveDir[0];
            pFV_A.PrevMoveDir[1]=pFV_A.MoveDir[1];
            pFV_A.itemvelocity  =speed;
            
            // Respawn's puff roll may have made this virus a carrier with Scale[0] 10. Here it is
            // halved, given ordinary puff parts and turned into LARGE, so a carrier rolled at this
            // point ends up as a large puffy virus; with scale 0.8 its Scale[0] goes 10 → 8 → 4.
            if (pFV_A.puffenabled && pFV_A.itemtype==FLUVIRUSTYPE_CARRIER){

                pFV_A.Scale[0] *=0.5f;
                pFV_A.Scale[1] *=0.5f;
                pFV_A.Puffs();
                pFV_A.itemtype=FLUVIRUSTYPE_LARGE;                
            }
        }
        
        return pFV_A;
    }
    
    /**
     * Rolls satellites around small, medium and large viruses. Skipped in gameplay type 4;
     * otherwise a 50% chance of 1 to 6 parts. Each part sits at its formation offset, turned by
     * the body's Z rotation and pushed out to 0.7 times the body scale. Parts are size 1 for small
     * and medium and size 2 for large.
     */
    public void GenerateActiveParts(){
        
        if (BrisabexGameManager.GamePlayType==4){
            
            return;
        }
        
        activeparts=0;                
        // canspawn is false only while level<4 on the first loop, so later loops allow satellites
        // from level 1.
        boolean canspawn=pPlayer.PlayerStatus.level<4 && pPlayer.PlayerStatus.levelloop==1 ? false:true;
            
        if (itemtype<=FLUVIRUSTYPE_LARGE && canspawn==true && SlyRender.pSlyMain.pRandom.nextFloat()>0.50f ){
            
            activeparts=SlyRender.pSlyMain.pRandom.nextInt(MAX_BODYPART_COUNT)+1;
            
            if (activeparts>0){
                
                RenderObject ro;
                
                for (int a =0;a<activeparts;a++){
                                        
                    ro      =aBodyPart[a];
                    
                    VirDir[0]       =BrisabexGameManager.aVirusFormation[activeparts-1][a][0];
                    VirDir[1]       =BrisabexGameManager.aVirusFormation[activeparts-1][a][1];
                    VectorMath.rotate2D_XY(VirDir, RotationXYZ[2] *VectorMath.C2Rad);
					
                    ro.Position[0]  =Position[0]+(VirDir[0] *Scale[0]*0.7f);
                    ro.Position[1]  =Position[1]+(VirDir[1] *Scale[1]*0.7f);
                    ro.Scale[0]		=(Math.max(itemtype-1,0)+1.0f)*FLUVIRUSSCALE;
                    ro.Scale[1]		=ro.Scale[0];
                }
            }
        }
    }
    
     /**
      * Turns some viruses into worms. It skips gameplay types 4 and 5 and accepts only small to
      * xlarge or mucus. It needs level 19 on the first loop (any level later), fewer than three
      * worms, a 30% chance and no armor.
      */
     public void GenerateTailParts(){
        
        tailparts =0;        
        
        if (!(BrisabexGameManager.GamePlayType!=4 && BrisabexGameManager.GamePlayType!=5)){

         return;
        }
        
        boolean canspawn=pPlayer.PlayerStatus.level<19 && pPlayer.PlayerStatus.levelloop==1 ? false:true;
            
        if ((itemtype<=FLUVIRUSTYPE_XLARGE || itemtype==FLUVIRUSTYPE_MUCUS) && canspawn==true && BrisabexGameManager.worm_count<MAXWORM_COUNT && SlyRender.pSlyMain.pRandom.nextFloat()>0.70f && virusarmor==0.0f){
            
            // The disappear state lowers worm_count again, once, while tailparts is above 0.
            BrisabexGameManager.worm_count++;
            activeparts =0;
            // Worms have no satellites. Segments start stacked on the head and spread out as it
            // moves.
            tailparts   =SlyRender.pSlyMain.pRandom.nextInt(MAX_TAILPARTS)+1;   
            VectorMath.copy4(Position, PrevPosition);
            
            for (int a =0;a<tailparts;a++){
                
                aTailPos[a][0]=0.0f;
                aTailPos[a][1]=0.0f;
                aTailPos[a][2] =Position[0];
                aTailPos[a][3] =Position[1];
                aTailPos[a][4]=SlyRender.pSlyMain.pRandom.nextFloat()*360.0f;
                // Segment health is taken before the head's health is multiplied below, so it is
                // 0.75 of the unmultiplied value.
                aTailPos[a][5]=virushealth*0.75f;
                float speed =10.0f+SlyRender.pSlyMain.pRandom.nextFloat()*20.0f;
                aTailPos[a][6]=(SlyRender.pSlyMain.pRandom.nextFloat()>0.5f?1.0f:-1.0f)*speed;
                aTailPos[a][7]=0.0f;
            }

            // The head moves at half speed and its health is multiplied by max(tailparts-3,1): 6
            // segments give ×3, while 1 to 4 segments give ×1. Every worm weaves, with a fresh
            // amplitude and phase.
            itemvelocity        *=0.5f;                   
            virushealth         *=(float)VectorMath.max((tailparts-3),1);  
            sinmovement         =VectorMath.clamp(SlyRender.pSlyMain.pRandom.nextFloat(),0.30f,0.90f);
            sinmovementrnd      =SlyRender.pSlyMain.pRandom.nextFloat()*360.0f;
        }
    }
    
    /**
     * Gives a swallower a full ring of MAX_TAILPARTS segments. Subject to the worm cap and to
     * level 23 on the first loop; skipped in gameplay type 4. Extension [8] starts at 0, and
     * OnUpdate grows it to 1 over one second.
     */
    public void GenerateSwallowerParts(){
        
        if (BrisabexGameManager.GamePlayType==4){

         return;
        }
        
        boolean canspawn=pPlayer.PlayerStatus.level<23 && pPlayer.PlayerStatus.levelloop==1 ? false:true;
                        
        if (BrisabexGameManager.worm_count<MAXWORM_COUNT && canspawn==true){
            
            BrisabexGameManager.worm_count++;
            
            tailparts    =MAX_TAILPARTS;
            activeparts  =0;
            
            for (int a =0;a<tailparts;a++){
                
                aTailPos[a][0]=0.0f;
                aTailPos[a][1]=0.0f;
                aTailPos[a][2] =Position[0];
                aTailPos[a][3] =Position[1];
                aTailPos[a][4]=SlyRender.pSlyMain.pRandom.nextFloat()*360.0f;
                aTailPos[a][5]=virushealth*0.75f;
                float speed =10.0f+SlyRender.pSlyMain.pRandom.nextFloat()*20.0f;
                aTailPos[a][6]=(SlyRender.pSlyMain.pRandom.nextFloat()>0.5f?1.0f:-1.0f)*speed;
                aTailPos[a][7]=0.0f;
                aTailPos[a][8]=0.0f;
            }

            itemvelocity *=0.5f;                   
            virushealth  *=(float)VectorMath.max((tailparts-3),1);      
        }
    }
    
    /**
     * Rolls puff parts around the virus. From level 42 up, half the puffs use the adeno texture,
     * and adeno shooting replaces canfire. Puff size is (10 + r*(Scale[0]+20))*0.175, e.g. 1.75 to
     * 5.775 for Scale[0] 3. Offsets lie within ±7 by ±4, angular speed within ±180, health is half
     * the virus health and fade is reset to 0.
     */
    public void Puffs(){
        
        pufftype=SlyRender.pSlyMain.pRandom.nextFloat()<0.5f && pPlayer.PlayerStatus.level>41 ? BrisabexGameManager.BRISABEX_VIRUS_ADENO_VIRUS:BrisabexGameManager.BRISABEX_VIRUS_ITEM_WORM;
        
        if (pufftype==BrisabexGameManager.BRISABEX_VIRUS_ADENO_VIRUS){
            
            canfire=false;
        }
        
        for (int a =0;a<MAX_PUFFPART_COUNT;a++){
            
            aPuffPart[a].Scale[0] =(10.0f+SlyRender.pSlyMain.pRandom.nextFloat()*(Scale[0]+20.0f))*0.175f;
            aPuffPart[a].Scale[1] =(10.0f+SlyRender.pSlyMain.pRandom.nextFloat()*(Scale[0]+20.0f))*0.175f;
            aPuffPart[a].itemvelocity =(-9.0f+SlyRender.pSlyMain.pRandom.nextFloat()*18.0f)*20.0f;
            aPuffPart[a].NewPos[0]=-7.0f+SlyRender.pSlyMain.pRandom.nextFloat()*14.0f;
            aPuffPart[a].NewPos[1]=-4.0f+SlyRender.pSlyMain.pRandom.nextFloat()*8.0f;
            aPuffPart[a].itemrotatespeed=0.0f;
            aPuffPart[a].traveled   =virushealth*0.50f;
            aPuffPart[a].itemrespawntime=0.0f;
            VectorMath.copy4(Position, aPuffPart[a].Position);
        }        
    }
            
    /**
     * Makes some viruses puffy: not in gameplay type 4, only types LARGE to XLARGE_FIRE or MUCUS.
     * It needs fewer than three puffy viruses, level 26 on the first loop, a 20% chance, no armor
     * and no tail. Respawn calls it after GenerateTailParts, so worms are never puffy.
     */
    public void GeneratePuffParts(){
        
        if (BrisabexGameManager.GamePlayType==4){

         return;
        }
            
        boolean canspawn=pPlayer.PlayerStatus.level<26 && pPlayer.PlayerStatus.levelloop==1 ? false:true;
         
        puffenabled =false;
        pufftype    =BrisabexGameManager.BRISABEX_VIRUS_ITEM_WORM;
        
        if ((itemtype>FLUVIRUSTYPE_MEDIUM && itemtype<=FLUVIRUSTYPE_XLARGE_FIRE || itemtype ==FLUVIRUSTYPE_MUCUS) && BrisabexGameManager.puff_count<MAXWORM_COUNT && canspawn==true && SlyRender.pSlyMain.pRandom.nextFloat()>0.80f && virusarmor==0.0f && tailparts==0){                        
            
            BrisabexGameManager.puff_count++;
            puffenabled=true;
                                                    
            // Carrier branch (half the time, past level 1, not in gameplay type 6): a third of the
            // speed, 11.2 times the health (16*0.7, so 75 becomes 840) and 16 puff parts that each
            // hold a child type in Scale[2].
            if (SlyRender.pSlyMain.pRandom.nextFloat()>0.50f && pPlayer.PlayerStatus.level>1 && BrisabexGameManager.GamePlayType!=6){
                
                //carrier holding smaller viruses in its puff
                itemvelocity    *=0.333f;
                virushealth     =(virushealth*16.0f)*0.7f;
                itemtype        =FLUVIRUSTYPE_CARRIER;                
                Scale[0]        =10.0f;
                
                for (int a =0;a<MAX_PUFFPART_COUNT;a++){
                    
                    aPuffPart[a].Scale[0]   =SlyRender.pSlyMain.pRandom.nextFloat()*2.5f+1.8f;
                    aPuffPart[a].Scale[1]   =SlyRender.pSlyMain.pRandom.nextFloat()*2.5f+1.8f;
                    // nextInt(11) gives 0 to 10, and XXLARGE and the two fire types are replaced
                    // by MUCUS. Children are therefore small to xlarge, swallower, shocker, air
                    // bubble, mutator or mucus.
                    int type                =SlyRender.pSlyMain.pRandom.nextInt(FLUVIRUSTYPE_LAST-2);
                    
                    switch (type){
                        case FLUVIRUSTYPE_XXLARGE:
                        case FLUVIRUSTYPE_LARGE_FIRE:
                        case FLUVIRUSTYPE_XLARGE_FIRE:
                            type=FLUVIRUSTYPE_MUCUS;
                        break;
                        default:
                        break;
                    }                    
                    
                    aPuffPart[a].Scale[2]       =type;
                    
                    aPuffPart[a].Color[0]=1.0f;
                    aPuffPart[a].Color[1]=1.0f;
                    aPuffPart[a].Color[2]=1.0f;
                    aPuffPart[a].Color[3]=1.0f;
                    
                    aPuffPart[a].itemvelocity   =(-9.0f+SlyRender.pSlyMain.pRandom.nextFloat()*18.0f)*20.0f;
                    aPuffPart[a].NewPos[0]      =-7.0f+SlyRender.pSlyMain.pRandom.nextFloat()*14.0f;
                    aPuffPart[a].NewPos[1]      =-4.0f+SlyRender.pSlyMain.pRandom.nextFloat()*8.0f;
                    aPuffPart[a].itemrotatespeed=0.0f;
                    aPuffPart[a].traveled       =virushealth*0.50f;
                    aPuffPart[a].itemrespawntime=0.0f;
                    VectorMath.copy4(Position, aPuffPart[a].Position);
                }                
            }
            else {
                
                // Ordinary puffy virus: three quarters speed and four times health (16*0.25).
                Puffs();                
                itemvelocity    *=0.75f;                   
                virushealth     =(virushealth*16.0f)*0.25f;
            }
        }
    }    
    
    /**
     * Fixed size 3 for split swallowers and shockers. Health becomes a sixth of its value plus 5
     * per quarter unit of size, e.g. 200/6 + 12*5 ≈ 93.3.
     */
    public void SwallowerInit(){
        
        float scale     =3.0f;
        virushealth    /=6.0f;     
        int vh          =(int)(scale/0.25f);
        virushealth    +=vh*5.0f;
        
        VectorMath.vectorset3(Scale, scale, scale, scale);
    }        
        
    /**
     * Splits a dying virus into two children of type itemtypex; no split happens in gameplay type
     * 5. Children start at the given tail segment, or at pFV when tailidx is -1 or pFV has no
     * tail. They move at pFV's speed, doubled for a swallower, along pFV's direction plus a random
     * offset. If the pool runs out, fewer children appear.
     */
    public void FluVirusSplit(BrisabexFluVirus pFV, int itemtypex, int tailidx, boolean playpopsound){
        
        if (BrisabexGameManager.GamePlayType==5){
        
            return;
        }
        
        if (pFV.tailparts>0 && tailidx>-1){
            
            VectorMath.vectorset(VirusPosition, aTailPos[tailidx][2], aTailPos[tailidx][3], 0.0f, 0.0f);
        }
        else {
            
            VectorMath.copy4(pFV.Position, VirusPosition);
        }

        VectorMath.copy4(pFV.MoveDir, VirusMoveDir);
        
        VirusVelocity   =(pFV.itemtype==FLUVIRUSTYPE_SWALLOWER ? 2.0f:1.0f)*(pFV.itemvelocity);

        if (playpopsound==true){
            
            if (pFV.itemtype==FLUVIRUSTYPE_XXLARGE){
                SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_BIG_POP,0.20f);
            }
            else {
                
                SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundFactor(BrisabexGameManager.SOUND_VIRUS_POP, 0.8f, 0.1f);
            }
        }
        
        BrisabexFluVirus pFV_A,pFV_B;
        popindex[0]=0;
        
        pFV_A=PopFreeVirus(popindex);

        if (pFV_A!=null){

                // A random offset in [-1,1] per axis is added to the parent direction and
                // normalised. For example, (1,0)+(-0.4,0.6) → (0.6,0.6) → about (0.71,0.71), so
                // children mostly keep drifting forward.
                DirA[0] =SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f;
                DirA[1] =SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f;
                DirA[2] =0.0f;
                DirA[3] =0.0f;

                VectorMath.plus3(VirusMoveDir, DirA, DirA);
                VectorMath.normalize(DirA);

                pFV_A.ForceRespawn(2, VirusPosition,DirA, VirusVelocity);
                pFV_A.PrevMoveDir[0]=pFV_A.MoveDir[0];
                pFV_A.PrevMoveDir[1]=pFV_A.MoveDir[1];
                // The avoid chance tests this virus's itemtype, which is the parent's when called
                // as FluVirusSplit(this, ...).
                pFV_A.canavoid      =SlyRender.pSlyMain.pRandom.nextFloat()<VIRUS_AVOID_PROBABILITY && (itemtype!=FLUVIRUSTYPE_AIRBUBBLE ) ? true:false;
                pFV_A.itemtype      =itemtypex;
                // Satellites are rolled for the child's own type.
                pFV_A.GenerateActiveParts();
                pFV_A.objectid      =VIRUS_OBJECTID;
                
                if (pFV_A.itemtype ==FLUVIRUSTYPE_AIRBUBBLE || pFV_A.itemtype ==FLUVIRUSTYPE_SHOCKER){
                    
                    pFV_A.objectid  +=pFV_A.itemtype;
                }
                
                // Same size and health rule as Respawn: an XLARGE dying into LARGE children gives
                // each child scale 3 and 75 health at factor 1 on the first loop.
                float scale =FLUVIRUSSCALE*(1.0f+itemtypex);
                pFV_A.virushealth=FLUVIRUSHEALTH*(1.0f+itemtypex)*BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_RESISTANCE)*BrisabexGameManager.pPlayer.PlayerStatus.levelloop;
                // Children never fire, carry armor or have tails.
                pFV_A.canfire=false;
                pFV_A.virusarmor    =0.0f;    
                pFV_A.tailparts     =0;
                
                if (itemtypex==FLUVIRUSTYPE_SWALLOWER || itemtypex ==FLUVIRUSTYPE_SHOCKER){
                    
                    pFV_A.SwallowerInit();
                }
                else {
                    
                    VectorMath.vectorset3(pFV_A.Scale, scale, scale, scale);                
                }
                
                // Resumes the search from the first child's slot.
                pFV_B=PopFreeVirus(popindex);

                if (pFV_B!=null){

                        DirB[0] =SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f;
                        DirB[1] =SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f;
                        DirB[2] =0.0f;
                        DirB[3] =0.0f;

                        VectorMath.plus3(VirusMoveDir, DirB, DirB);
                        VectorMath.normalize(DirB);

                        pFV_B.ForceRespawn(2, VirusPosition,DirB, VirusVelocity);
                        pFV_B.PrevMoveDir[0]=pFV_B.MoveDir[0];
                        pFV_B.PrevMoveDir[1]=pFV_B.MoveDir[1];
                        pFV_B.canavoid      =SlyRender.pSlyMain.pRandom.nextFloat()<VIRUS_AVOID_PROBABILITY && (itemtype!=FLUVIRUSTYPE_AIRBUBBLE) ? true:false;
                        pFV_B.itemtype      =itemtypex;
                        pFV_B.GenerateActiveParts();
                        pFV_B.objectid      =VIRUS_OBJECTID;
                        
                        if (pFV_B.itemtype ==FLUVIRUSTYPE_AIRBUBBLE || pFV_B.itemtype ==FLUVIRUSTYPE_SHOCKER){
                    
                            pFV_B.objectid  +=pFV_B.itemtype;
                        }
                      
                        pFV_B.virushealth=FLUVIRUSHEALTH*(1.0f+itemtypex)*BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_RESISTANCE)*BrisabexGameManager.pPlayer.PlayerStatus.levelloop;
                        pFV_B.canfire=false;
                        pFV_B.virusarmor    =0.0f;             
                        pFV_B.tailparts     =0;
                        
                        if (itemtypex==FLUVIRUSTYPE_SWALLOWER || itemtypex ==FLUVIRUSTYPE_SHOCKER){
                            
                            pFV_B.SwallowerInit();
                        }
                        else {
                        
                            VectorMath.vectorset3(pFV_B.Scale, scale, scale, scale);                
                        } 
                }
        }
    }
    
    /**
     * Rolls a type from the 100-entry level table. A -1 entry means no virus this time unless a
     * type was forced, in which case the forced type is used.
     */
    private void Respawn(float deltatime,int type,boolean playsound){

        float scale;
         
        itemtype =BrisabexGameManager.LevelProbabilityVirusType[SlyRender.pSlyMain.pRandom.nextInt(100)];
        
        if (itemtype==-1){
            
            // With nothing to spawn, the slot goes straight to disappear, so it fades out and gets
            // a new respawn time.
            if (type <=-1){
                
                itemtype =0;
                ItemState =FLUVIRUSDISAPEARSTATE;
                return;
            }
            
            itemtype =type;            
        }
        
        // Example: an upgrade value of 5 gives 4/(1+0.5) ≈ 2.67 units per second before level
        // scaling.
        float virusspeed =FLUVIRUSMOVESPEED/(1.0f+pPlayer.PlayerStatus.pUpgrade.aSubUpgrade[1][1]*0.1f);
        
        // The inherited Respawn is called with the normal state, and PrevMoveDir is synced with
        // the MoveDir it chose.
        Respawn(deltatime,FLUVIRUSNORMALSTATE,1.0f,virusspeed,FLUVIRUSROTATESPEED,0,0);
        PrevMoveDir[0]=MoveDir[0];
        PrevMoveDir[1]=MoveDir[1];

        // A forced type overrides the table roll.
        if (type >-1){
            
            itemtype        =type;
        }

        // Fire is decided from the settled type before the fire types are folded into LARGE and
        // XLARGE below. From then on only canfire tells them apart.
        canfire     =itemtype==FLUVIRUSTYPE_LARGE_FIRE || itemtype==FLUVIRUSTYPE_XLARGE_FIRE;

        if (canfire){

            // Single or spread at even odds. firerate 1 delays the first shot by a second.
            firetype    =SlyRender.pSlyMain.pRandom.nextInt(2);
            firerate    =1.0f;
        }

        // The intro keeps the unfolded type, so the fire variants keep their own intro entry.
        int virusintroidx	=itemtype;
        
        if (itemtype==FLUVIRUSTYPE_LARGE_FIRE){
            itemtype =FLUVIRUSTYPE_LARGE;
        }

        if (itemtype==FLUVIRUSTYPE_XLARGE_FIRE){
            itemtype =FLUVIRUSTYPE_XLARGE;
        }

        // Example: LARGE gives scale 3 and health 75 at factor 1 on the first loop.
        scale =FLUVIRUSSCALE*(1.0f+itemtype);
        virushealth =FLUVIRUSHEALTH*(1.0f+itemtype)*BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_RESISTANCE)*BrisabexGameManager.pPlayer.PlayerStatus.levelloop;  

        // XXLARGE: 2.5 times the size (12.5) and 6 times the health (750 at factor 1), with the
        // spread ring every 5 s.
        if (itemtype==FLUVIRUSTYPE_XXLARGE){

            scale       *=2.5f;
            virushealth *=6.0f;
            canfire      =true;
            firetype     =1;
            firerate     =5.0f;
            
            if (playsound==true){
					
                SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_LAUGH2,0.10f);
            }
        }
        else    if (itemtype==FLUVIRUSTYPE_SWALLOWER || itemtype==FLUVIRUSTYPE_SHOCKER || itemtype==FLUVIRUSTYPE_AIRBUBBLE){

                // Random size in [0,5), clamped into [2,4.5]. Health becomes a sixth plus 5 per
                // quarter unit, so size 3.3 gives int(13.2) = 13 and +65.
                scale        =VectorMath.clamp(SlyRender.pSlyMain.pRandom.nextFloat() *5.0f, 2.0f,SWALLOWER_MAXSIZE*0.5f);
                virushealth /=6.0f;
                int vh=(int)(scale/0.25f);
                virushealth +=vh*5.0f;
                           
                if (playsound==true && SlyRender.pSlyMain.pRandom.nextFloat()>0.65f && itemtype !=FLUVIRUSTYPE_AIRBUBBLE){
					
                    SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(SlyRender.pSlyMain.pRandom.nextFloat()>0.5f ? BrisabexGameManager.SOUND_VIRUS_LAUGH3 : BrisabexGameManager.SOUND_VIRUS_LAUGH1,0.125f);
                }
        }	
        else if (itemtype==FLUVIRUSTYPE_MUTATOR || itemtype==FLUVIRUSTYPE_MUCUS) {
                            
            // The mutator is fixed at 2.5 (+50 health) and the mucus virus at 3.5 (+70). Both
            // restart their special cycles and get followplayer at even odds.
            if (itemtype==FLUVIRUSTYPE_MUTATOR){
                                                                                                                
                mutatorstate        =MUTATOR_STATE_HIDDEN;
                mutatorcolorlerp    =0.0f;
                mutatortime         =MUTATOR_STATE_SHOWN_TIME;
                scale               =2.5f;
            }
            else {
                
                scale =3.5f;
            }

            virushealth /=6.0f;     
            int vh=(int)(scale/0.25f);
            virushealth +=vh*5.0f;
            mucusinteriorscale  =0.0f;
            mucusstate          =0;
            followplayer    	=false;
                
            if (SlyRender.pSlyMain.pRandom.nextFloat()>0.50f){

                followplayer    =true;
            }

            if (playsound==true && SlyRender.pSlyMain.pRandom.nextFloat()>0.65f){

                SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_SCREAM11+SlyRender.pSlyMain.pRandom.nextInt(4),0.175f);
            }
        }
        else {
        
           if (playsound==true && SlyRender.pSlyMain.pRandom.nextFloat()>0.70f){
                
                SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_SCREAM1+SlyRender.pSlyMain.pRandom.nextInt(10),0.175f);
            }       
        }
            
        VectorMath.vectorset3(Scale, scale, scale, scale);
        VectorMath.vectorset3(lockonscale, 0.0f, 0.0f, 0.0f);
        // Eating is limited to types above MEDIUM, minus the three special bodies.
        caneat	    =itemtype >FLUVIRUSTYPE_MEDIUM && itemtype != FLUVIRUSTYPE_AIRBUBBLE && itemtype !=FLUVIRUSTYPE_MUTATOR && itemtype !=FLUVIRUSTYPE_MUCUS;
        sinmovement =0.0f;
        
        // 40% of viruses weave, with an amplitude between 0.30 and 0.90.
        if (SlyRender.pSlyMain.pRandom.nextFloat()>0.6f){
            
            sinmovement  =VectorMath.clamp(SlyRender.pSlyMain.pRandom.nextFloat(),0.30f,0.90f);
            sinmovementrnd=360.0f*SlyRender.pSlyMain.pRandom.nextFloat();
        }
        
        virusarmor		=0.0f;
        VectorMath.copy4(VectorMath.CVector0, ArmorColor);
        
        // On colour-match levels every type above SMALL except air bubbles and shockers gets armor
        // equal to its health and the current match colour.
        if (BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_COLORMATCH)>0.0f && itemtype>0
                && itemtype !=FLUVIRUSTYPE_AIRBUBBLE
                && itemtype !=FLUVIRUSTYPE_SHOCKER
           ){
        
            virusarmor=virushealth;
            VectorMath.copy4(BrisabexGameManager.aColorMatch[BrisabexGameManager.ColorMatchIDX], ArmorColor);
        }
        
        objectid=VIRUS_OBJECTID;
        
        if (itemtype ==FLUVIRUSTYPE_AIRBUBBLE || itemtype ==FLUVIRUSTYPE_SHOCKER){

            objectid  +=itemtype;
        }
                
        // Order matters: tails clear satellites and puffs need no tail, so worms end up with
        // neither satellites nor puffs.
        contacttype =-1;
        GenerateActiveParts();
        GenerateTailParts();
        GeneratePuffParts();
        
        // Intro index overrides: 15 for worms, 12 for carriers, 14 for adeno puffs and 13 for
        // other puffy viruses; otherwise the unfolded type is used.
        if (tailparts>0){
            
            virusintroidx=15;
        }
        
        if (puffenabled){
        
            if (itemtype==FLUVIRUSTYPE_CARRIER){
                
                virusintroidx=12;
            }
            else 
            if (pufftype==BrisabexGameManager.BRISABEX_VIRUS_ADENO_VIRUS){

                virusintroidx=14;
            }
            else {

                virusintroidx=13;
            }
        }
        
        // Worms and air bubbles never avoid.
        canavoid =SlyRender.pSlyMain.pRandom.nextFloat()<VIRUS_AVOID_PROBABILITY && itemtype != FLUVIRUSTYPE_AIRBUBBLE && tailparts==0 ? true:false;        
        
        pExpression.state =VirusExpression.EXPRESSION_SCAN;
        // The face starts scanning at a random index from 3 to 11 with an expired timer.
        pExpression.idx =SlyRender.pSlyMain.pRandom.nextInt(9)+VirusExpression.EXPRESSION_WONDER;
        pExpression.time=0.0f;
        bladeidx =BrisabexGameManager.BRISABEX_VIRUS_ITEM_BLADE;
        bladespinscalefac=1.14f;
        
        // Past level 10, half the large viruses use another blade: BLADE3 at even odds past level
        // 30, otherwise BLADE2.
        if (pPlayer.PlayerStatus.level>10 && itemtype==FLUVIRUSTYPE_LARGE){
            
            if (SlyRender.pSlyMain.pRandom.nextFloat()>0.50f){
                
                bladeidx=BrisabexGameManager.BRISABEX_VIRUS_ITEM_BLADE;                
            }
            else {
            
                bladeidx        =SlyRender.pSlyMain.pRandom.nextFloat()>0.50f && pPlayer.PlayerStatus.level>30 ? BrisabexGameManager.BRISABEX_VIRUS_ITEM_BLADE3 : BrisabexGameManager.BRISABEX_VIRUS_ITEM_BLADE2;
                bladespinscalefac=1.14f;                
            }
        }
        
        BrisabexGameManager.pVirusIntro.Activate(virusintroidx,this);        
    }
    
    /**
     * Damages tail segment a. Once a segment's health reaches 0 it splits once and is ignored
     * afterwards. copyparts selects the loud path (pop, blast and score) and is passed on as
     * FluVirusSplit's pop-sound flag.
     */
    public void OnTailDamage(int a,float[] DamagePos, float damage, boolean copyparts){
        
        if (aTailPos[a][5]>0.0f){

            aTailPos[a][5]-=damage;

            if (aTailPos[a][5]<=0.0f){

                if (copyparts==true){
                                        
                    SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundFactor(BrisabexGameManager.SOUND_VIRUS_POP, 0.8f, 0.1f);
                    BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSBLAST], 0.0f, null);
                    pPlayer.PlayerStatus.AddScore(DamagePos,0);
                }
                                
                // Swallower and mucus segments release MEDIUM children; other segments release
                // children one type smaller, and small ones release none.
                switch (itemtype){
                
                    case FLUVIRUSTYPE_SWALLOWER:
                    case FLUVIRUSTYPE_MUCUS:
                        FluVirusSplit(this,FLUVIRUSTYPE_MEDIUM,a,copyparts);
                    break;
                    default:
                        
                        if (itemtype >0){                        
                                        
                           FluVirusSplit(this,itemtype-1,a,copyparts);
                        }
                    break;
                }
            }
            
            // Hit particles play on every hit to a segment that was alive before the hit,
            // including the killing one.
            BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART1], 8.0f, null);
            BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART2], 6.0f, null);

            if (SlyRender.HIGHEND_CPU){

                BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART3], 10.0f, null);

                if (itemtype >1){

                    BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART4], 15.0f, null);
                    BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART5], 18.0f, null);
                }
            }
        }        
    }
    
    /**
     * Same as OnTailDamage for puff part a, whose health is kept in traveled. A dead puff only
     * fades; it does not split.
     */
    public void OnPuffDamage(int a,float[] DamagePos, float damage, boolean copyparts){
        
        BrisabexGameItemsCommon pp =aPuffPart[a];
        
        if (pp.traveled>0.0f){

            pp.traveled-=damage;

            if (pp.traveled<=0.0f && copyparts==true){
                
                SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundFactor(BrisabexGameManager.SOUND_VIRUS_POP, 0.8f, 0.1f);
                BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSBLAST], 0.0f, null);  
                pPlayer.PlayerStatus.AddScore(DamagePos,0);
            }
            
            BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART1], 8.0f, null);
            BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART2], 6.0f, null);

            if (SlyRender.HIGHEND_CPU){

                BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART3], 10.0f, null);

                if (itemtype >1){

                    BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART4], 15.0f, null);
                    BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART5], 18.0f, null);
                }
            }
        }        
    }
    
    /**
     * Lowers health and shows the hit face. On death it moves to the disappear state and runs the
     * death effects. Score, type effects and hit particles follow on every call, alive or dead.
     */
    public void OnDamage(float deltatime, float[] DamagePos, float damage){
            
            virushealth -=damage;   
            pExpression.state =VirusExpression.EXPRESSION_HIT_DAMAGE;

            if (virushealth <=0.0f){
                 
                    // contacttype records the dead virus's type for the frame.
                    contacttype =itemtype;
                    ItemState   =FLUVIRUSDISAPEARSTATE;
                    pPlayer.PlayerStatus.AddObjectiveCount(0);
                    
                    // Counts after AddObjectiveCount, so the weapon pickup sound plays when the
                    // next kill would be a multiple of 20, and only if a weapon is selected.
                    if ((pPlayer.PlayerStatus.objectivecount+1)%20==0 && pPlayer.PlayerStatus.weaponidx>0){                               
                        
                        int rnd =SlyRender.pSlyMain.pRandom.nextInt(2);
                        
                        if (rnd==0){
                        
                            SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_WEAPONPICKUP1);
                        }
                        
                        if (rnd ==1){
                        
                            SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_WEAPONPICKUP2);
                        }
                    }
                       
                    // With factor 0.5, xxlargeshow is 50 and an XXLARGE is forced on every 50th
                    // objective count. The factor test comes first, so a zero factor never reaches
                    // the modulo.
                    float xxlargefactor =BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_XXLARGE);
                    int xxlargeshow     =(int)(((float)FLUVIRUS_SPAWNXXLARGE_AFTER_X_VIRUSES_DEAD)*xxlargefactor);
                    
                    if (xxlargefactor>0.0f && pPlayer.PlayerStatus.objectivecount >0 && pPlayer.PlayerStatus.objectivecount%xxlargeshow==0){
                        
                        ForceRespawnVirusType(deltatime, FLUVIRUSTYPE_XXLARGE,true);
                    }
                    
                    if (tailparts>0){
                        
                        SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_BIG_POP,0.20f);
                        BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE], 0.0f, null);
                        BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_EXPLPOSION2], 0.0f, null);                        
                        pPlayer.PlayerStatus.AddScore(DamagePos,0);
                        
                        for (int a =0;a<tailparts;a++){                            
                            
                            VectorMath.vectorset(DirA, aTailPos[a][2], aTailPos[a][3], 0.0f, 0.0f);
                            // 10000 damage kills each live segment. copyparts false silences the
                            // per-segment sound, blast and score, but children still split
                            // quietly. Segments already dead are skipped by OnTailDamage yet still
                            // drop a pickup.
                            OnTailDamage(a, DirA, 10000.0f, false);
                            BrisabexGameManager.EmmitPickup(DirA,0);
                        }

                        // blastupdate[3] holds the running shockwave; a new one starts only when
                        // none is pending.
                        if (BrisabexGameManager.blastupdate[3]<=0.0f){

                            VectorMath.copy4(Position, BrisabexGameManager.blastupdate);
                            BrisabexGameManager.blastconst =25.0f;
                            BrisabexGameManager.blastupdate[3]=BrisabexGameManager.blastconst;
                        }
                    }
                    
                    if (puffenabled){
                        
                        SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_BIG_POP,0.20f);
                        BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE], 0.0f, null);
                        BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_EXPLPOSION2], 0.0f, null);                        
                        pPlayer.PlayerStatus.AddScore(DamagePos,0);
                        
                        // All 16 puffs are forced dead silently, and each drops a pickup whether
                        // it was alive or not.
                        for (int a =0;a<MAX_PUFFPART_COUNT;a++){           

                            BrisabexGameItemsCommon pp =aPuffPart[a];
                            OnPuffDamage(a, pp.Position, 10000.0f, false);
                            BrisabexGameManager.EmmitPickup(pp.Position,0); 
                        }

                        if (BrisabexGameManager.blastupdate[3]<=0.0f){

                            VectorMath.copy4(Position, BrisabexGameManager.blastupdate);
                            BrisabexGameManager.blastconst =25.0f;
                            BrisabexGameManager.blastupdate[3]=BrisabexGameManager.blastconst;
                        }
                       
                        if (SlyRender.HIGHEND_CPU){ 
                        
                            BrisabexGameManager.EmmitEffectScaleHack(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSDUST_LARGE], 0.0f, null, BrisabexGameManager.CVirusBlue);
                        }        
                    }                    
            }

            // Score is added on every hit; the extra effects and children come only when the hit
            // kills.
            switch (itemtype){
            
                case FLUVIRUSTYPE_SMALL:
                    
                    pPlayer.PlayerStatus.AddScore(Position,1);
                    
                    if (isAlive()==false){
                        
                        SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_GRUNT_SMALL,0.10f);
                        
                        if (SlyRender.HIGHEND_CPU){
                        
                            BrisabexGameManager.EmmitEffectScaleHack(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSDUST_SMALL], 0.0f, null, BrisabexGameManager.CVirusGreen);
                        }
                    }
                break;                
                case FLUVIRUSTYPE_MEDIUM:
                    
                    pPlayer.PlayerStatus.AddScore(Position,2);
                    
                    if (isAlive()==false){
                        
                        BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSBLAST], 0.0f, null);      
                        // A medium virus splits into two small viruses at its position.
                        FluVirusSplit(this, FLUVIRUSTYPE_SMALL,-1,true);
                        BrisabexGameManager.EmmitPickup(Position,0);
                        SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_GRUNT_MEDIUM,0.10f);
                        
                        if (SlyRender.HIGHEND_CPU){
                        
                            BrisabexGameManager.EmmitEffectScaleHack(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSDUST_MEDIUM], 0.0f, null, BrisabexGameManager.CVirusGreen);
                        }
                    }                   
                break;
                case FLUVIRUSTYPE_LARGE:                    
                    
                    pPlayer.PlayerStatus.AddScore(Position,3);
                    
                    if (isAlive()==false){
                        
                        BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSBLAST], 0.0f, null);                                
                        FluVirusSplit(this, FLUVIRUSTYPE_MEDIUM,-1,true);
                        SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_GRUNT_LARGE,0.10f);
                        BrisabexGameManager.EmmitPickup(Position,0);
                                                
                        // The first large death starts a shockwave of strength 5 if none is
                        // running; xlarge uses 10 and the biggest kills use 25.
                        if (BrisabexGameManager.blastupdate[3]<=0.0f){
                            
                            VectorMath.copy4(Position, BrisabexGameManager.blastupdate);
                            BrisabexGameManager.blastconst =5.0f;
                            BrisabexGameManager.blastupdate[3]=BrisabexGameManager.blastconst;
                        }
                        
                        if (SlyRender.HIGHEND_CPU){
                        
                            BrisabexGameManager.EmmitEffectScaleHack(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSDUST_MEDIUM], 0.0f, null, canfire ? BrisabexGameManager.CVirusRed : BrisabexGameManager.CVirusGreen);
                        }
                    }
                break;
                case FLUVIRUSTYPE_XLARGE:                    
                    
                    pPlayer.PlayerStatus.AddScore(Position,4);
                    
                    if (isAlive()==false){
                        
                        BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSBLAST], 0.0f, null);                                
                        FluVirusSplit(this, FLUVIRUSTYPE_LARGE,-1,true);
                        SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_GRUNT_LARGEX,0.10f);
                        BrisabexGameManager.EmmitPickup(Position,0);
                        BrisabexGameManager.EmmitPickup(Position,0);
                        BrisabexGameManager.EmmitPickup(Position,0);
                        
                        if (BrisabexGameManager.blastupdate[3]<=0.0f){
                            
                            VectorMath.copy4(Position, BrisabexGameManager.blastupdate);
                            BrisabexGameManager.blastconst =10.0f;
                            BrisabexGameManager.blastupdate[3]=BrisabexGameManager.blastconst;
                        }
                        
                        SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_SPLASH_HIT);
                        
                        // Four splash projectiles in random directions.
                        for (int m =0; m<4;m++){
                
                            FireDir[0]=SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f;
                            FireDir[1]=SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f;
                                
                            BrisabexGameManager.FireProjectile(Position, FireDir, 0.0f, 0.40f, 2.0f, false, 2, 2, BrisabexGameManager.BRISABEX_PARTICLES_RIPPER_EXPLOSION, BrisabexGameManager.SOUND_SPLASH_HIT, 0, true);
                        }
                        
                        if (SlyRender.HIGHEND_CPU){
                        
                            BrisabexGameManager.EmmitEffectScaleHack(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSDUST_LARGE], 0.0f, null, canfire ? BrisabexGameManager.CVirusRed : BrisabexGameManager.CVirusGreen);
                        }
                    }
                    
                break;
                case FLUVIRUSTYPE_XXLARGE:                    

                    pPlayer.PlayerStatus.AddScore(Position,5);
                    
                    if (isAlive()==false){
                        
                        BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE], 0.0f, null);
                        BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_EXPLPOSION2], 0.0f, null);
                        // An XXLARGE scores twice: the per-hit code 5 and the death bonus 6.
                        pPlayer.PlayerStatus.AddScore(Position,6);
                        FluVirusSplit(this, FLUVIRUSTYPE_XLARGE,-1,true);
                        SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_GRUNT_LARGEXXL,0.15f);

                        
                        if (BrisabexGameManager.blastupdate[3]<=0.0f){
                            
                            VectorMath.copy4(Position, BrisabexGameManager.blastupdate);
                            BrisabexGameManager.blastconst =25.0f;
                            BrisabexGameManager.blastupdate[3]=BrisabexGameManager.blastconst;
                        }
                        
                        if (SlyRender.HIGHEND_CPU){
                        
                            BrisabexGameManager.EmmitEffectScaleHack(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSDUST_XLARGE], 0.0f, null, BrisabexGameManager.CVirusGreen);
                        }
                        
                        BrisabexGameManager.EmmitPickup(Position,0);
                        BrisabexGameManager.EmmitPickup(Position,0);
                        BrisabexGameManager.EmmitPickup(Position,0);
                        BrisabexGameManager.EmmitPickup(Position,0);
                        BrisabexGameManager.EmmitPickup(Position,0);
                        BrisabexGameManager.EmmitPickup(Position,0);
                        
                        // With a 67% chance, and if the level allows DNA, the first DNA slot not
                        // in its normal state is respawned here, so each kill gives at most one
                        // DNA.
                        if (SlyRender.pSlyMain.pRandom.nextFloat()>0.33f && pPlayer.PlayerStatus.maxDNAperLevel >0){				

                            for (int dna=0;dna<BrisabexGameManager.CMAXDNA;dna++){

                                BrisabexDNA pDNA =BrisabexGameManager.aDNA[dna];
				
                                if (pDNA.ItemState!=BrisabexDNA.DNANORMALSTATE){

                                    pDNA.ForceRespawn(2, Position, MoveDir, SlyRender.pSlyMain.pRandom.nextFloat()*4.0f);
                                    VectorMath.vectorset3(pDNA.Scale, 2.5f, 2.5f, 2.5f);
                                    pDNA.itemvelocity  =(SlyRender.pSlyMain.pRandom.nextFloat()*4.0f)+2.0f;                                                         
                                    float speed =10.0f+SlyRender.pSlyMain.pRandom.nextFloat()*20.0f;
                                    pDNA.itemrotatespeed=(SlyRender.pSlyMain.pRandom.nextFloat()>0.5f?1.0f:-1.0f)*speed;
                                    break;
                                }
                            }
                        }
                        SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_SPLASH_HIT);
                        for (int m =0; m<8;m++){

                            FireDir[0]=SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f;
                            FireDir[1]=SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f;
                                
                            BrisabexGameManager.FireProjectile(Position, FireDir, 0.0f, 0.40f, 3.0f, false, 2, 2, BrisabexGameManager.BRISABEX_PARTICLES_RIPPER_EXPLOSION, BrisabexGameManager.SOUND_SPLASH_HIT, 0, true);
                        }
                    }                    
                break;
                case FLUVIRUSTYPE_SWALLOWER:
                case FLUVIRUSTYPE_SHOCKER:        
                    
                    pPlayer.PlayerStatus.AddScore(Position,7);
                    
                    if (isAlive()==false){
                    
                        SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundFactor(BrisabexGameManager.SOUND_VIRUS_POP, 0.8f, 0.1f);
                        BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSBLAST], 0.0f, null);
                        BrisabexGameManager.EmmitPickup(Position,0);
                                          
                        // Only bodies larger than 4 get the big death; smaller ones just pop with
                        // a grunt.
                        if (Scale[0]>4.0f){                                                                                         

                            if (itemtype !=FLUVIRUSTYPE_SWALLOWER){ 
                        
                                SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_GRUNT_ELECTRIC,0.20f);                                
                                
                                Effect pData= BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_LIGHTNING];
                                
                                // Four bolts are placed in random directions, out to the body
                                // scale plus the effect's base scale. Each is turned to the angle
                                // of its direction plus 225 degrees.
                                float scl=(Scale[0]+pData.Scale[0]);
                                
                                SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundFactor(BrisabexGameManager.SOUND_PLAYER_ELECTRICSHOCK, 0.7f,0.3f);
                                
                                if (SlyRender.HIGHEND_CPU){
                                         
                                    BrisabexGameManager.EmmitEffectScaleHack(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSDUST_LARGE], 0.0f, null, BrisabexGameManager.CVirusBlue);
                                }
       
                                for (int a =0;a<4;a++){                                                
                                                    
                                    FireDir[0]=-(SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f);
                                    FireDir[1]=-(SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f);
                                    FireDir[0]*=-1.0f;
                                    
                                    float angle =VectorMath.angledegrees(FireDir) +225.0f;
                                        
                                    FireDir[0] =Position[0]+FireDir[0]*scl;
                                    FireDir[1] =Position[1]-FireDir[1]*scl;
                                    
                                    Effect pEffect =BrisabexGameManager.EmmitEffect(FireDir, pData, 0.01f, null);
                                    
                                    if (pEffect!=null){
                                                        
                                        pEffect.RotationXYZ[2]=angle;
                                    }                                                                         
                                }  
                                
                                // Two half-scale shockers are thrown out unless in gameplay type
                                // 5. Their size of 2 to 4.5 halved is 1 to 2.25, below the
                                // threshold of 4, so they cannot split again.
                                if (BrisabexGameManager.GamePlayType !=5){

                                    for (int s=0;s<2;s++){

                                        FireDir[0] =SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f;
                                        FireDir[1] =SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f;
                                        ForceRespawnVirusTypeAt(deltatime,FLUVIRUSTYPE_SHOCKER, Position, FireDir,2.0f,0.5f,false);                                                
                                    }                                                
                                }
                            }
                            else {
                            
                                // Swallowers crunch instead, and half the time drop vitamins.
                                SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_GRUNT_CRUNCH,0.20f);
                                
                                if (SlyRender.pSlyMain.pRandom.nextFloat()>0.5f){
                            
                                    BrisabexGameManager.SpawnVitamins(Position);
                                }
                                
                                if (SlyRender.HIGHEND_CPU){
                                         
                                    BrisabexGameManager.EmmitEffectScaleHack(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSDUST_XLARGE], 0.0f, null, BrisabexGameManager.CVirusBlue);
                                }
                            }

                            pPlayer.PlayerStatus.AddScore(Position,8);                                

                            SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_BIG_POP,0.0f);
                            BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE], 0.0f, null);
                            BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_EXPLPOSION2], 0.0f, null);                            
                            
                            // Five pickups alternating between kinds 1 and 0.
                            BrisabexGameManager.EmmitPickup(Position,1);
                            BrisabexGameManager.EmmitPickup(Position,0);
                            BrisabexGameManager.EmmitPickup(Position,1);
                            BrisabexGameManager.EmmitPickup(Position,0);
                            BrisabexGameManager.EmmitPickup(Position,1);
                                                        
                        
                            if (BrisabexGameManager.blastupdate[3]<=0.0f){

                                VectorMath.copy4(Position, BrisabexGameManager.blastupdate);
                                BrisabexGameManager.blastconst =25.0f;
                                BrisabexGameManager.blastupdate[3]=BrisabexGameManager.blastconst;
                            }
                        }
                        else {
                                                   	
                           SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundFactor(BrisabexGameManager.SOUND_VIRUS_GRUNT_MEDIUM, 1.85f, 0.1f);		
                        }
                    }
                    
                break;
                case FLUVIRUSTYPE_AIRBUBBLE:                    
                    
                    pPlayer.PlayerStatus.AddScore(Position,9);
                    
                    if (isAlive()==false){
                    
                        SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundFactor(BrisabexGameManager.SOUND_VIRUS_POP, 0.8f, 0.1f);
                        
                        BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE1], 8.0f, null);
                        BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2], 6.0f, null);
                        BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE1], 10.0f, null);
                        BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2], 13.0f, null);
                        
                        if (SlyRender.HIGHEND_CPU){
                        
                            BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE1], 18.0f, null);
                            BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2], 16.0f, null);
                            BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE1], 20.0f, null);
                            BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2], 23.0f, null);
                        }
                    }
                                        
                break;
                case FLUVIRUSTYPE_MUTATOR:                    
                case FLUVIRUSTYPE_MUCUS:     
                case FLUVIRUSTYPE_CARRIER:
                    
                    pPlayer.PlayerStatus.AddScore(Position,10);
                    
                    if (isAlive()==false){
                    
                        BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR1], 8.0f, null);
                        BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR2], 6.0f, null);
                        BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR1], 10.0f, null);
                        BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR2], 13.0f, null);

                        if (SlyRender.HIGHEND_CPU){
                
                            BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR1], 18.0f, null);
                            BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR2], 16.0f, null);
                            BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR1], 20.0f, null);
                            BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR2], 23.0f, null);
                        }
                    
                        // Mucus and carrier deaths spray eight splash projectiles in random
                        // directions.
                        if (itemtype==FLUVIRUSTYPE_MUCUS|| itemtype ==FLUVIRUSTYPE_CARRIER){
                    
                            SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_SPLASH_HIT);

                            for (int m =0; m<8;m++){

                                FireDir[0]=SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f;
                                FireDir[1]=SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f;

                                BrisabexGameManager.FireProjectile(Position, FireDir, 0.0f, 0.25f, 2.0f, false, 2, 2, BrisabexGameManager.BRISABEX_PARTICLES_RIPPER_EXPLOSION, BrisabexGameManager.SOUND_SPLASH_HIT, 0, true);
                            }
                        }
                        else {
                        
                            SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundFactor(BrisabexGameManager.SOUND_VIRUS_POP, 0.8f, 0.1f);
                        }
                    
                        if (itemtype==FLUVIRUSTYPE_MUCUS){
                        
                            SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundFactor(BrisabexGameManager.SOUND_VIRUS_GRUNT_LARGEX,1.5f,0.2f);
                    
                            if (SlyRender.HIGHEND_CPU){
                        
                                BrisabexGameManager.EmmitEffectScaleHack(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSDUST_MEDIUM], 0.0f, null, BrisabexGameManager.CVirusGreen);
                                BrisabexGameManager.EmmitEffectScaleHack(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSDUST_MEDIUM], 0.0f, null, BrisabexGameManager.CVirusDarkYellow);
                            }
                        }
                    
                        if (itemtype==FLUVIRUSTYPE_MUTATOR){
                        
                            SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundFactor(BrisabexGameManager.SOUND_VIRUS_GRUNT_LARGEXXL,1.85f,0.1f);
                    
                            if (SlyRender.HIGHEND_CPU){
                        
                                BrisabexGameManager.EmmitEffectScaleHack(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSDUST_MEDIUM], 0.0f, null, BrisabexGameManager.CVirusBrown);
                            }
                        }
                    
                        if (itemtype==FLUVIRUSTYPE_CARRIER){
                        
                            SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundFactor(BrisabexGameManager.SOUND_VIRUS_GRUNT_LARGEXXL,0.75f,0.2f);
                    
                            if (SlyRender.HIGHEND_CPU){
                        
                                BrisabexGameManager.EmmitEffectScaleHack(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSDUST_XLARGE], 0.0f, null, BrisabexGameManager.CVirusDarkYellow);
                            }
                        
                            // The carrier releases 16 children, one for each puff, using the type
                            // stored in Scale[2]. They get random unit directions, speed 2 to 4
                            // and 0.8 scale. It then bursts effects and scatters 24 kind-1 pickups
                            // within ±Scale of its centre.
                            int t;
                            DirB[2]=0.0f;
                            DirB[3]=0.0f;
                            pPlayer.PlayerStatus.AddScoreCustom(Position,15,10);                        
                        
                            for (t =0;t<MAX_PUFFPART_COUNT;t++){
                            
                                BrisabexGameItemsCommon pp =aPuffPart[t];
                                int type =(int)pp.Scale[2];
                            
                                DirB[0] =SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f;
                                DirB[1] =SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f;
                                VectorMath.normalizeXY(DirB);
                                                                                        
                                ForceRespawnVirusTypeAt(deltatime, type, Position, DirB,(SlyRender.pSlyMain.pRandom.nextFloat()*2.0f+2.0f),0.8f,false);
                            }

                            for (t =0;t<3;t++){

                                BrisabexGameManager.EmmitEffectScaleHack(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_CARRIER1_LARGE],2.0f*(t+1), null);
                                BrisabexGameManager.EmmitEffectScaleHack(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_CARRIER2_LARGE],1.5f*(t+1), null);
                            
                                if (SlyRender.HIGHEND_CPU){

                                    BrisabexGameManager.EmmitEffectScaleHack(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_CARRIER3_LARGE],3.0f*(t+1), null);
                                    BrisabexGameManager.EmmitEffectScaleHack(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_CARRIER4_LARGE],4.5f*(t+1), null);
                                }
                            }
                        
                            for (t =0;t<24;t++){
                            
                                DirB[0]=Position[0]+(SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f)*Scale[0];
                                DirB[1]=Position[1]+(SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f)*Scale[1];

                                BrisabexGameManager.EmmitPickup(DirB,1);
                            }
                        }
                    }
                break;
                default:
                    // Types without their own case only get the puffy grunt, and only on a death.
                    if (isAlive()==false && puffenabled){

                        SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_GRUNT_PUFFY,0.10f);
                    }
                break;
            }

            // Type-specific hit particles at DamagePos on every call; air bubbles use bubble
            // particles instead.
            if (itemtype!=FLUVIRUSTYPE_AIRBUBBLE){

                switch (itemtype){
                    case FLUVIRUSTYPE_SWALLOWER:
                    case FLUVIRUSTYPE_SHOCKER:
                        BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[itemtype ==FLUVIRUSTYPE_SWALLOWER ? BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTBLUE1 : BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTSHOCK1], 8.0f, null);
                        BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[itemtype ==FLUVIRUSTYPE_SWALLOWER ? BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTBLUE2 : BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTSHOCK2], 6.0f, null);
                        
                        if (SlyRender.HIGHEND_CPU){

                            BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[itemtype ==FLUVIRUSTYPE_SWALLOWER ? BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTBLUE3 : BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTSHOCK1], 10.0f, null);
                            BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[itemtype ==FLUVIRUSTYPE_SWALLOWER ? BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTBLUE4 : BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTSHOCK2], 13.0f, null);
                        }
                    break;
                    case FLUVIRUSTYPE_MUTATOR:
                        BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR1], 8.0f, null);
                        BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR2], 6.0f, null);
                        
                        if (SlyRender.HIGHEND_CPU){

                            BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR1], 10.0f, null);
                            BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR2], 13.0f, null);
                        }
                    break;                    
                    case FLUVIRUSTYPE_CARRIER:
                        BrisabexGameManager.EmmitEffectScaleHack(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_CARRIER1], 8.0f, null);
                        BrisabexGameManager.EmmitEffectScaleHack(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_CARRIER2], 6.0f, null);
                        
                        if (SlyRender.HIGHEND_CPU){

                            BrisabexGameManager.EmmitEffectScaleHack(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_CARRIER3], 10.0f, null);
                            BrisabexGameManager.EmmitEffectScaleHack(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_CARRIER4], 13.0f, null);
                        }
                    break;
                    default:
                        BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART1], 8.0f, null);
                        BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART2], 6.0f, null);
                   
                        if (SlyRender.HIGHEND_CPU){
                            
                            BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART3], 10.0f, null);
                            
                            if (itemtype >1){
                                
                                BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART4], 15.0f, null);
                                BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART5], 18.0f, null);
                            }
                        }
                    break;
                }
            }
            else    {
            
                BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE1], 8.0f, null);
                BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2], 6.0f, null);
                
                if (SlyRender.HIGHEND_CPU){
                            
                    BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE1], 10.0f, null);
                    BrisabexGameManager.EmmitEffect(DamagePos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2], 13.0f, null);
                }                
            }        
    }    
        
    /**
     * Moves the virus one frame and refreshes the player vector in NormalMoveDir. DISAPEARSTATE is
     * the state to enter when the player is far away; -1 turns that test off. It also advances the
     * face state machine.
     */
    public void NormalMove(float dt, int DISAPEARSTATE){
                
            // MoveDirC is rebuilt from MoveDir each frame, so turning and scaling below never
            // accumulate into MoveDir.
            MoveDirC[0]=MoveDir[0];
            MoveDirC[1]=MoveDir[1];
            
            NormalMoveDir[0]=pPlayer.Position[0]-Position[0];
            NormalMoveDir[1]=pPlayer.Position[1]-Position[1];                
            NormalMoveDirN[0]=NormalMoveDir[0];
            NormalMoveDirN[1]=NormalMoveDir[1];
            NormalMoveDir[3] =NormalMoveDir[0]*NormalMoveDir[0]+NormalMoveDir[1]*NormalMoveDir[1];
            
            VectorMath.normalizeXY(NormalMoveDirN);
            
            // Swallower worms and puffy viruses other than carriers blend half-way toward the
            // player each frame and move at 0.85 of their speed.
            if (itemtype==FLUVIRUSTYPE_SWALLOWER && tailparts>0 || puffenabled && itemtype !=FLUVIRUSTYPE_CARRIER){
                    
                VectorMath.vectorslerpXY(MoveDirC, NormalMoveDirN, MoveDirC, 0.5f);
                
                float vel =itemvelocity*dt*0.85f;
                MoveDirC[0]*=vel;
                MoveDirC[1]*=vel;
            }
            else {
                                  
                // The weave turns the step by 90*s degrees, with s = sin(runtime +
                // phase)*amplitude, so amplitude 0.9 sways up to ±81 degrees.
                if (sinmovement>0.0f){
                    
                    float s =((float)Math.sin((SlyRender.pSlyMain.pTimer.aTimerInfo[2].runtime)+sinmovementrnd))*sinmovement;                    
                    VectorMath.rotate2D_XY(MoveDirC, (90.0f*s)*VectorMath.C2Rad);
                }
                
                float vel =itemvelocity*dt;
                MoveDirC[0]*=vel;
                MoveDirC[1]*=vel;
            }
            
            float radius;
            
            // During possession the player's possession radius replaces the fixed 3-unit radius.
            if (pPlayer.pickuppossessiontime >0.0f){
                
                radius =pPlayer.pickuppossessionscalesqr;                
            }
            else {
                
               radius =PLAYERSCALE_2;
            }
            
            // small viruses and possessed players push viruses away from the player
            if (itemtype ==FLUVIRUSTYPE_SMALL || pPlayer.pickuppossessiontime >0.0f){
                
                // Push strength: with radius 9 and squared distance 2.25, l/radius is 0.25 and
                // (1-0.25)² * 95.45 ≈ 53.7 units per second away from the player; at or beyond the
                // radius it is 0. It uses aTimerInfo[2]'s delta rather than dt, so the level move
                // factor does not scale the push.
                float l    =VectorMath.min((NormalMoveDir[3]),radius);  
                
                // Coming within 0.8 of the radius switches a calm face to flee.
                if (pExpression.state<VirusExpression.EXPRESSION_FLEE_START && NormalMoveDir[3]<0.8f*radius){
                    
                    pExpression.state =VirusExpression.EXPRESSION_FLEE_START;                    
                }
                
                float velo=1.0f-VectorMath.max(l/radius,0.05f);
                velo=velo*velo*95.45f;

                float dt2     =SlyRender.pSlyMain.pTimer.aTimerInfo[2].deltatime;
                MoveDirC[0]   -=(NormalMoveDirN[0]*velo)*dt2;
                MoveDirC[1]   -=(NormalMoveDirN[1]*velo)*dt2;                    
            }     

            // Rotation is kept within one turn in the direction of spin.
            if (itemrotatespeed>0.0f){
                        
                RotationXYZ[2]+=(itemrotatespeed*dt);
                RotationXYZ[2]=RotationXYZ[2]>360.0f ? RotationXYZ[2]-360.0f:RotationXYZ[2];
            }
            else 
            if (itemrotatespeed<0.0f){
                        
                RotationXYZ[2]+=(itemrotatespeed*dt);
                RotationXYZ[2]=RotationXYZ[2]<-360.0f ? RotationXYZ[2]+360.0f:RotationXYZ[2];
            }
            
            Position[0]+=MoveDirC[0];
            Position[1]+=MoveDirC[1];
        
            // Far viruses despawn: beyond 52.5 units (2756.25 squared), or 71.25 units (5076.5625)
            // in gameplay type 4 or vessel gameplay. Zero-dt frames never despawn.
            if (DISAPEARSTATE>-1 && dt>0.0f){
			
                if (BrisabexGameManager.GamePlayType!=4 && BrisabexGameManager.GAME_VESSEL_GAMEPLAY==false){
                    
                    if (NormalMoveDir[3]>2756.25f){                        

                       ItemState =DISAPEARSTATE;
                    }
                }
                else {
                    
                    if (NormalMoveDir[3]>5076.5625f){                        

                        ItemState =DISAPEARSTATE;
                    }                    
                }
            }
            
            pExpression.Update(SlyRender.pSlyMain.pTimer.aTimerInfo[2].deltatime);
    }    
    
    /**
     * Per-frame update. Puff and visibility work comes first, then the avoid and respawn timers,
     * then the state machine. Respawn timing, movement, contact, firing and fading all depend on
     * this running every frame for every pooled slot.
     */
    @Override
    public void OnUpdate(float deltatime){
        
        // Puffy viruses test visibility by hand: the body or any puff inside the camera's ±VisX by
        // ±VisY box sets RenderAttr.attrvalue[0].
        if (puffenabled){
                
            contacttype =-1;
                        
            CameraManager pCamMng =(CameraManager)SlyRender.pSlyMain.GetManager(2);
            Camera pActiveCamera=pCamMng.GetActiveCamera();
                        
            ToRenderObject[0]=Position[0]-pActiveCamera.Position[0];
            ToRenderObject[1]=Position[1]-pActiveCamera.Position[1];
                        
            float cVX=pActiveCamera.VisX;
            float cVXN=-pActiveCamera.VisX;
            float cVY=pActiveCamera.VisY;
            float cVYN=-pActiveCamera.VisY;
                        
            if (ToRenderObject[0]<cVX && ToRenderObject[0]>cVXN
                        && ToRenderObject[1]<cVY && ToRenderObject[1]>cVYN){
            
                RenderAttr.attrvalue[0]=true;
            }
            else {
            
                RenderAttr.attrvalue[0]=false;
            }                        
            
            // Carrier puffs form a chain: each part sits at the previous part's position plus a
            // sin/cos offset of its own angle times NewPos, scaled by 0.4. Each angle advances by
            // half its angular speed per second. Carrier puffs set no contact.
            if (itemtype==FLUVIRUSTYPE_CARRIER){
                
                float scale =0.40f;
                
                for (int a =0;a<MAX_PUFFPART_COUNT;a++){           

                    BrisabexGameItemsCommon pp =aPuffPart[a];

                    float scp   =pp.itemrotatespeed*VectorMath.C2Rad;

                    if (a==0){
                    
                        pp.Position[0]=Position[0]+((float)Math.sin(scp)*pp.NewPos[0])*scale;
                        pp.Position[1]=Position[1]+((float)Math.cos(scp)*pp.NewPos[1])*scale;
                    }
                    else {      

                        pp.Position[0]=aPuffPart[a-1].Position[0]+((float)Math.sin(scp)*pp.NewPos[0])*scale;
                        pp.Position[1]=aPuffPart[a-1].Position[1]+((float)Math.cos(scp)*pp.NewPos[1])*scale;
                    }

                    float ppiv_dt =pp.itemvelocity*deltatime;

                    pp.itemrotatespeed+=0.5f*ppiv_dt;                             
                    
                    float sinval =(float)Math.sin((SlyRender.pSlyMain.pTimer.aTimerInfo[2].runtime*10.0f)+index*a*10.0f)*0.03f*SlyRender.pSlyMain.pTimer.aTimerInfo[2].multiplier;            
                    // The carrier keeps Scale[1] as the base size and sets Scale[0] to base plus
                    // wobble, so the wobble does not build up.
                    pp.Scale[0] =pp.Scale[1]+sinval;
                    
                    if (pp.itemvelocity>0.0f && pp.RotationXYZ[2]>360.0f){
                    
                        pp.RotationXYZ[2]=pp.RotationXYZ[2]-360.0f;
                    }
                    else
                    if (pp.itemvelocity<0.0f && pp.RotationXYZ[2]<-360.0f){
                    
                        pp.RotationXYZ[2]=pp.RotationXYZ[2]+360.0f;
                    }
                }                
            }
            else {
                
                float scale =0.20f;
                
                // An adeno puff fires at the player every 5 s, but only in gameplay type 0. The
                // timer still resets in other types.
                if (pufftype==BrisabexGameManager.BRISABEX_VIRUS_ADENO_VIRUS){

                    if (firerate>0.0f){

                        firerate-=deltatime;
                    }
                    else {

                        if (BrisabexGameManager.GamePlayType==0){

                            VectorMath.minus3(pPlayer.Position, Position,FireDir);
                            VectorMath.normalize(FireDir);
                            SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_FIRE, 0.10f);
                            BrisabexGameManager.FireProjectile(Position, FireDir, 0.0f, 0.02f, 1.5f*1.5f, true, 3, 3, BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT, BrisabexGameManager.SOUND_PROJECTILE_HIT, 0, true);
                        }

                        firerate=5.0f;
                    }
                }
                
                // The chain for ordinary puffs uses a 0.2 offset scale. Their parts also spin, and
                // the wobble is added into both scales.
                for (int a =0;a<MAX_PUFFPART_COUNT;a++){           
                    
                    BrisabexGameItemsCommon pp =aPuffPart[a];
                    
                    DirA[0]=pp.Position[0]-pActiveCamera.Position[0];
                    DirA[1]=pp.Position[1]-pActiveCamera.Position[1];
                    
                    if (DirA[0]<cVX && DirA[0]>cVXN
                        && DirA[1]<cVY && DirA[1]>cVYN){
            
                        RenderAttr.attrvalue[0]=true;
                    }

                    float scp   =pp.itemrotatespeed*VectorMath.C2Rad;
                    
                    if (a==0){
                    
                        pp.Position[0]=Position[0]+((float)Math.sin(scp)*pp.NewPos[0])*scale;
                        pp.Position[1]=Position[1]+((float)Math.cos(scp)*pp.NewPos[1])*scale;
                    }
                    else {      
                        
                        pp.Position[0]=aPuffPart[a-1].Position[0]+((float)Math.sin(scp)*pp.NewPos[0])*scale;
                        pp.Position[1]=aPuffPart[a-1].Position[1]+((float)Math.cos(scp)*pp.NewPos[1])*scale;
                    }
                    
                    float ppiv_dt =pp.itemvelocity*deltatime;
                    
                    pp.itemrotatespeed+=0.5f*ppiv_dt;                             
                    pp.RotationXYZ[2]+=0.25f*ppiv_dt;
                    
                    if (pp.itemvelocity>0.0f && pp.RotationXYZ[2]>360.0f){
                    
                        pp.RotationXYZ[2]=pp.RotationXYZ[2]-360.0f;
                    }
                    else
                    if (pp.itemvelocity<0.0f && pp.RotationXYZ[2]<-360.0f){
                    
                        pp.RotationXYZ[2]=pp.RotationXYZ[2]+360.0f;
                    }
                    
                    float sinval =(float)Math.sin((SlyRender.pSlyMain.pTimer.aTimerInfo[2].runtime*10.0f)+index*a*10.0f)*0.03f*SlyRender.pSlyMain.pTimer.aTimerInfo[2].multiplier;            
                    pp.Scale[0]+=sinval;
                    pp.Scale[1]+=sinval;
                    
                    // A dead puff fades out at FLUVIRUSSHRINKSPEED; a live one sets contact when
                    // within its scale plus the player's scale.
                    if (pp.traveled <=0.0f){

                        pp.itemrespawntime+=FLUVIRUSSHRINKSPEED*deltatime;
                        pp.itemrespawntime=VectorMath.min(pp.itemrespawntime,1.0f);
                    }
                    else {
                        
                        float scale_sqr=(pp.Scale[0]+pPlayer.dynamicplayerscale);
                        scale_sqr*=scale_sqr;
                        DirA[0]=pp.Position[0]-pPlayer.Position[0];
                        DirA[1]=pp.Position[1]-pPlayer.Position[1];
                        float sqrDist =DirA[0]*DirA[0]+DirA[1]*DirA[1];
                        
                        if (sqrDist<scale_sqr){
                            
                            contacttype =itemtype;
                        }
                    }
                }                
            }                    
        }
        else {
            
            // Non-puffy viruses use the inherited visibility test.
            VisibilityTest();
        }                
        
        // Keeps canavoidtime cycling from 2 to -1.
        if (canavoid){
            
            float dt=SlyRender.pSlyMain.pTimer.aTimerInfo[2].deltatime;
            canavoidtime-=dt;

            if (canavoidtime<VIRUS_AVOID_TIMEMIN){
                
                canavoidtime=VIRUS_AVOID_TIME;
            }            
        }
        
        // A positive itemrespawntime counts down, and at 0 the slot moves to the spawn state. A
        // value of 0 or below leaves the slot waiting until PopFreeVirus hands it out.
        if (itemrespawntime>0.0f){

            itemrespawntime-=deltatime;

            if (itemrespawntime<=0.0f){

                ItemState =FLUVIRUSSPAWNSTATE;
            }
        }	
        
        switch (ItemState){
        
            case FLUVIRUSSPAWNWAITSTATE:
                // Hides the lock-on ring while waiting.
                VectorMath.vectorset3(lockonscale, 0.0f, 0.0f, 0.0f);
            break;

            case FLUVIRUSSPAWNSTATE:

                // Rolls a fresh virus from the level table, with sound.
                Respawn(deltatime,-1,true);
            break;

            case FLUVIRUSNORMALSTATE:
                
                // Ordinary viruses move at the level speed factor. XXLARGE moves at base speed,
                // skips NormalMove's despawn and always uses the 71.25-unit radius.
                if (itemtype  !=FLUVIRUSTYPE_XXLARGE){                    
                
                    NormalMove(BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_MOVESPEED)*deltatime,FLUVIRUSDISAPEARSTATE);
                }
                else {
                
                    NormalMove(deltatime,-1);
                    
                    if (NormalMoveDir[3]>5076.5625f){                        

                        ItemState =FLUVIRUSDISAPEARSTATE;
                    }                    
                }
                
                // Pulses both scales by up to ±0.03 times the timer multiplier per frame, phased
                // by index.
                float sinval =(float)Math.sin((SlyRender.pSlyMain.pTimer.aTimerInfo[2].runtime*10.0f)+index*10.0f)*0.03f*SlyRender.pSlyMain.pTimer.aTimerInfo[2].multiplier;            
                Scale[0]+=sinval;
                Scale[1]+=sinval;

                // Tail movement and contact for every worm, from a single segment up.
                if (tailparts>0){
                    
                    CameraManager pCamMng =(CameraManager)SlyRender.pSlyMain.GetManager(2);
                    Camera pActiveCamera=pCamMng.GetActiveCamera();
           
                    contacttype =-1;
                    
                    // Swallower tail segments fan out around the body instead of trailing it, and
                    // contact with them uses half the body scale.
                    if (itemtype ==FLUVIRUSTYPE_SWALLOWER){
                        
                        float scale_sqr=(Scale[0]*0.5f+pPlayer.dynamicplayerscale);
                        scale_sqr*=scale_sqr;                        
                        // Segment directions start from the Y axis turned by the body, and each
                        // segment turns 45 degrees on, so the segments fan out around the body.
                        VectorMath.copy4(VectorMath.CVectorY, DirB);
                        VectorMath.rotate2D_XY(DirB, RotationXYZ[2]*VectorMath.C2Rad);
                        float rdeg=45.0f;
                        
                        for (int a =0;a<tailparts;a++){
                            
                            DirA[0]=aTailPos[a][2]-pActiveCamera.Position[0];
                            DirA[1]=aTailPos[a][3]-pActiveCamera.Position[1];

                            if (DirA[0]<pActiveCamera.VisX && DirA[0] >-pActiveCamera.VisX 
                                    && DirA[1]<pActiveCamera.VisY && DirA[1] >-pActiveCamera.VisY){
                            
                                RenderAttr.attrvalue[0]=true;
                            }                            

                            VectorMath.rotate2D_XY(DirB, VectorMath.C2Rad*rdeg);
                            
                            // Segment extension grows to 1 over one second, so the ring slides out
                            // from the centre after spawning.
                            aTailPos[a][8] =VectorMath.min((aTailPos[a][8]+deltatime),1.0f);                            
                            aTailPos[a][0]=0.0f;
                            aTailPos[a][1]=0.0f;
                            aTailPos[a][2] =(Position[0]+(DirB[0]*aTailPos[a][8])*Scale[0]);
                            aTailPos[a][3] =(Position[1]+(DirB[1]*aTailPos[a][8])*Scale[0]);
                            
                            if (aTailPos[a][6]>0.0f){
                                            
                                aTailPos[a][4]+=(aTailPos[a][6]*deltatime);
                                aTailPos[a][4]=aTailPos[a][4]>360.0f ? aTailPos[a][4]-360.0f:aTailPos[a][4];
                            }
                            else 
                            if (aTailPos[a][6]<0.0f){

                                aTailPos[a][4]+=(aTailPos[a][6]*deltatime);
                                aTailPos[a][4]=aTailPos[a][4]<-360.0f ? aTailPos[a][4]+360.0f:aTailPos[a][4];
                            }
                            
                            if (aTailPos[a][5]<=0.0f){

                                aTailPos[a][7]+=FLUVIRUSSHRINKSPEED*deltatime;
                                aTailPos[a][7]=VectorMath.min(aTailPos[a][7],1.0f);
                            }
                            else {
                                
                                DirA[0]=aTailPos[a][2]-pPlayer.Position[0];
                                DirA[1]=aTailPos[a][3]-pPlayer.Position[1];
                                float sqrDist =DirA[0]*DirA[0]+DirA[1]*DirA[1];

                                if (sqrDist<scale_sqr){

                                    contacttype =itemtype;
                                }
                            }
                        }
                                
                        // Every 5 s a worm swallower spawns two swallower children, one with a pop
                        // sound and one silent.
                        firerate-=deltatime;
                                
                        if (firerate <=0.0f){
                                
                            firerate=5.0f;
                                    
                            FluVirusSplit(this,FLUVIRUSTYPE_SWALLOWER,-1,true);
                            FluVirusSplit(this,FLUVIRUSTYPE_SWALLOWER,-1,false);
                        }
                    }
                    else
                    {
                        float scale_sqr=(Scale[0]+pPlayer.dynamicplayerscale);
                        scale_sqr*=scale_sqr;

                        // snapshotdistance adds up the frame steps; each time it passes Scale[0]
                        // the head direction is sampled again.
                        snapshotdistance+=VectorMath.magnitude(MoveDirC);
                        
                        // each tail segment follows the direction of the segment ahead of it
                        if (snapshotdistance>Scale[0]){ 
                                                        
                            snapshotdistance=0.0f;
                            
                            // Directions shift back one segment, running from the end so no entry
                            // is overwritten before it is copied. Segment 0 gets the unit
                            // direction from PrevPosition to the head.
                            for (int a =tailparts-2;a>-1;a--){
                                
                                aTailPos[a+1][0]=aTailPos[a][0];
                                aTailPos[a+1][1]=aTailPos[a][1];
                            }
                            
                            VectorMath.minus3(Position, PrevPosition,DirA);
                            VectorMath.normalize(DirA);
                            VectorMath.copy4(Position, PrevPosition);
                            aTailPos[0][0]=DirA[0];
                            aTailPos[0][1]=DirA[1];        
                        }
                        
                        for (int a =0;a<tailparts;a++){
                                  
                            DirA[0]=aTailPos[a][2]-pActiveCamera.Position[0];
                            DirA[1]=aTailPos[a][3]-pActiveCamera.Position[1];

                            if (DirA[0]<pActiveCamera.VisX && DirA[0] >-pActiveCamera.VisX 
                                    && DirA[1]<pActiveCamera.VisY && DirA[1] >-pActiveCamera.VisY){
                                
                                RenderAttr.attrvalue[0]=true;
                            }
                            
                            // Each segment moves along its stored direction at head speed times
                            // the level factor, so the tail retraces the head's path with a delay
                            // of one snapshot per segment.
                            aTailPos[a][2]+=(aTailPos[a][0]*itemvelocity)*deltatime*BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_MOVESPEED);
                            aTailPos[a][3]+=(aTailPos[a][1]*itemvelocity)*deltatime*BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_MOVESPEED);
                            
                            if (aTailPos[a][6]>0.0f){
                                            
                                aTailPos[a][4]+=(aTailPos[a][6]*deltatime);
                                aTailPos[a][4]=aTailPos[a][4]>360.0f ? aTailPos[a][4]-360.0f:aTailPos[a][4];
                            }
                            else 
                            if (aTailPos[a][6]<0.0f){

                                aTailPos[a][4]+=(aTailPos[a][6]*deltatime);
                                aTailPos[a][4]=aTailPos[a][4]<-360.0f ? aTailPos[a][4]+360.0f:aTailPos[a][4];
                            }
                            
                            // A dead segment fades out; a live one sets contact within body scale
                            // plus player scale.
                            if (aTailPos[a][5]<=0.0f){

                                aTailPos[a][7]+=FLUVIRUSSHRINKSPEED*deltatime;
                                aTailPos[a][7]=VectorMath.min(aTailPos[a][7],1.0f);
                            }
                            else {
                                
                                DirA[0]=aTailPos[a][2]-pPlayer.Position[0];
                                DirA[1]=aTailPos[a][3]-pPlayer.Position[1];
                                float sqrDist =DirA[0]*DirA[0]+DirA[1]*DirA[1];

                                if (sqrDist<scale_sqr){

                                    contacttype =itemtype;
                                }
                            }
                        }
                    }
                }
                else if (puffenabled ==false){
                                
                    // Body contact uses squared distances: with Scale[0] 3 and a player scale of
                    // 1.5, contact starts below 20.25.
                    float scale_sqr=(Scale[0]+pPlayer.dynamicplayerscale);
                    scale_sqr*=scale_sqr;
                    
                    if (NormalMoveDir[3]<scale_sqr){
                        
                        contacttype =itemtype;	                  
                    }
                    else {
                        
                        contacttype =-1;
                    }
                }
                
                // Satellites follow the body's position and rotation each frame. They pulse with
                // the runtime and spin at the absolute rotation speed.
                if (activeparts>0){
                
                    float sintime =(SlyRender.pSlyMain.pTimer.aTimerInfo[2].runtime*15.0f);
                    RenderObject ro;
                    
                    for (int a =0;a<activeparts;a++){
                    
                        ro      =aBodyPart[a];
                        
                        VirDir[0]       =BrisabexGameManager.aVirusFormation[activeparts-1][a][0];
                        VirDir[1]       =BrisabexGameManager.aVirusFormation[activeparts-1][a][1];
                        VectorMath.rotate2D_XY(VirDir, RotationXYZ[2] *VectorMath.C2Rad);
						
                        ro.Position[0]  =Position[0]+(VirDir[0] *Scale[0]*0.7f);
                        ro.Position[1]  =Position[1]+(VirDir[1] *Scale[1]*0.7f);

                        float scaleval    =(float)(Math.sin((a*10.0f)+sintime))*0.03f*SlyRender.pSlyMain.pTimer.aTimerInfo[2].multiplier;
                        ro.Scale[0]+=scaleval;
                        ro.Scale[1]+=scaleval;
                        ro.RotationXYZ[2]+=Math.abs(itemrotatespeed)*deltatime;
                        ro.RotationXYZ[2]=ro.RotationXYZ[2]>360.0f ? ro.RotationXYZ[2]-360.0f:ro.RotationXYZ[2];
                    }
                }
                
                bladespin[0][2]=bladespin[0][2] + (BLADESPINSPEED *deltatime);
                
                if (bladespin[0][2]>360.0f){
                    
                    bladespin[0][2]=bladespin[0][2] -360.0f;
                }
                
                bladespin[1][2]=bladespin[1][2] - (BLADESPINSPEED *deltatime);
                
                if (bladespin[1][2]<-360.0f){
                    
                    bladespin[1][2]=bladespin[1][2] +360.0f;
                }
                
                // damagetime counts down toward the next allowed pickup contact.
                if (damagetime >0.0f){
                    
                    damagetime-=deltatime;
                }
                
                // Without the lock-on power-up the ring is reset to scale 0 and full alpha.
                if (BrisabexGameManager.pPlayer.PlayerStatus.PowerUpAttr.attrvalue[0]){
                                        
                    float scale =deltatime*LOCKONSPEED;
                    VectorMath.vectorset3(lockonscale, lockonscale[0]+scale, lockonscale[1]+scale, lockonscale[2]+scale);
                    
                    if (lockonscale[0] >=LOCKONMAXSCALE){
                        
                        lockoncolor[3]-=(LOCKONFADESPEED *deltatime);
                        
                        if (lockoncolor[3] <=0.0f){
                        
                            VectorMath.vectorset3(lockonscale, 0.0f,0.0f,0.0f);
                            lockoncolor[3]=1.0f;
                        }
                    }
                }
                else {
                    
                    VectorMath.vectorset3(lockonscale, 0.0f,0.0f,0.0f);
                    lockoncolor[3]=1.0f;
                }
                
                // Mutator cycle: hidden (body alpha 0, overlay opaque) until the player is within
                // 15 units, then a one-second crossfade, then a MUTATOR_STATE_SHOWN_TIME countdown
                // ending in a burst.
                if (itemtype ==FLUVIRUSTYPE_MUTATOR && isAlive()){

                    VirDir[0] =NormalMoveDirN[0];
                    VirDir[1] =NormalMoveDirN[1];
                    VirDir[2] =NormalMoveDirN[2];
                    VirDir[3] =NormalMoveDirN[3];
                    
                    if (mutatorstate ==MUTATOR_STATE_HIDDEN){
                        
                        if (NormalMoveDir[3]<MUTATOR_MOD_DISTANCE_SQR){
                         
                            mutatorstate=MUTATOR_STATE_SHOWN;
                        }
                        
                        Color[3]        =0.0f;
                        MutatorColor[3] =1.0f;
                    }
                    else {

                        if (mutatorcolorlerp <1.0f){
                            
                            mutatorcolorlerp+=deltatime;
                            mutatorcolorlerp=VectorMath.clamp(mutatorcolorlerp, 0.0f, 1.0f);
                        }    

                        // During the countdown the size jitters by a random amount bounded by
                        // [-0.1t, 0.3t], scaled by deltatime*10, where t is the time left. The
                        // bounds close as t nears 0; at t=1 a jitter of r*1 is clamped to [-0.1,
                        // 0.3].
                        if (mutatorcolorlerp >=1.0f){
                            
                            mutatortime  -=SlyRender.pSlyMain.pTimer.GetDeltaTime(2);
                            
                            float scl    =(SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f)*(MUTATOR_STATE_SHOWN_TIME-mutatortime);
                            scl          =VectorMath.clamp(scl,-mutatortime*0.1f,mutatortime*0.30f)*deltatime*10.0f;
                            Scale[0]      +=scl;
                            Scale[1]      =Scale[0];
                            
                            if (followplayer){

                                // Only when the direction to the player is nearly sideways to the
                                // motion (|dot| < 0.45) is VirDir blended by vectorslerp3, given
                                // length 1.5 and copied into MoveDir.
                                float dotp =VectorMath.dot(VirDir, MoveDir); 
                                float aimangle =0.45f;
                                float aimlerp  =0.25f;
                                
                                if (dotp >-aimangle && dotp <aimangle){

                                    VectorMath.vectorslerp3(MoveDir, VirDir, aimlerp);
                                    VectorMath.normalizescale(VirDir, 1.5f);
                                    VectorMath.copy4(VirDir, MoveDir);
                                }                                
                            }
                            
                            // The burst kills the virus outright and starts a shockwave if none is
                            // running. It deals 50 damage to the player within 22.5 units.
                            if (mutatortime <=0.0f){
                                
                                ItemState   =FLUVIRUSDISAPEARSTATE;
                                virushealth =0.0f;                                
                                
                                SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_BIG_POP,0.20f);
                                BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE], 0.0f, null);
                        
                                if (BrisabexGameManager.blastupdate[3]<=0.0f){

                                    VectorMath.copy4(Position, BrisabexGameManager.blastupdate);
                                    BrisabexGameManager.blastconst=25.0f;
                                    BrisabexGameManager.blastupdate[3]=BrisabexGameManager.blastconst;
                                }
                                
                                if (NormalMoveDir[3]<MUTATOR_DAMAGE_DISTANCE_SQR){
                                
                                    pPlayer.PlayerDamage(50.0f, 0.2f, 1.0f);
                                }
                            }
                        }    
                       
                        // Body alpha follows the crossfade, and the hidden overlay fades by the
                        // same amount.
                        Color[3]        =mutatorcolorlerp;
                        MutatorColor[3] =1.0f-mutatorcolorlerp;
                    }
                }
                
                // Mucus cycle: the core grows at 0.75/s until it exceeds Scale[0]-0.8 (2.7 for
                // size 3.5). It then shrinks at 2/s while firing every 0.25 s, about five shots.
                // Finally it keeps shrinking at 1/s down to -2, a two-second pause during which
                // OnRender draws it at 0.
                if (itemtype ==FLUVIRUSTYPE_MUCUS){
                    
                    switch (mucusstate){
                        case 0:
                            //GROW
                            mucusinteriorscale+=0.75f*deltatime;

                            if (mucusinteriorscale>Scale[0] -0.8f){
                            
                                mucusstate=1;
                                firerate=VIRUS_MUCUS_FIRERATE;
                            }
                        break;
                        case 1:
                            //FIRE
                            firerate-=deltatime;
                            
                            if (firerate <=0.0f){
                                firerate=VIRUS_MUCUS_FIRERATE;
                                // Shots leave along the body's -Y axis turned by its rotation, so
                                // the direction follows the spin.
                                VectorMath.vectorset3(FireDir, 0.0f, -1.0f, 0.0f);
                                VectorMath.rotate2D_XY(FireDir, RotationXYZ[2]*VectorMath.C2Rad);    
                                SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_SPLASH_HIT, 0.1f);
                                BrisabexGameManager.FireProjectile(Position, FireDir, 0.0f, 0.25f, 2.5f, false, 2, 2, BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT, BrisabexGameManager.SOUND_PROJECTILE_HIT, 0, true);
                            }
                            
                            mucusinteriorscale-=2.0f*deltatime;
                            
                            if (mucusinteriorscale<=0.0f){
                                
                                mucusstate=2;
                            }
                        break;
                        case 2:
                            //RESET
                            mucusinteriorscale-=deltatime;
                            
                            if (mucusinteriorscale<-2.0f){
                                
                                mucusstate=0;
                            }
                        break;                        
                        default:
                        break;
                    }                    
                }
                
                // Contact, bot and targeting work runs only while aTimerInfo[1] advances; gameplay
                // type 5 skips player contact entirely.
                if (SlyRender.pSlyMain.pTimer.aTimerInfo[1].deltatime >0.0f){
                    
                   if (contacttype>-1 && BrisabexGameManager.GamePlayType!=5){

                        // A possessing player smashes the virus for 200 damage. The player's own
                        // cooldown is then set to 0.06125 to 0.18375 s, i.e. 0.5 to 1.5 times
                        // dmgtime.
                        if (pPlayer.pickuppossessiontime >0.0f){	

                            if (pPlayer.PlayerStatus.playerdamagetime <= 0.0f){

                                OnDamage(deltatime, Position, 200.0f);

                                SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundSkip(BrisabexGameManager.SOUND_SPLASH_HIT);

                                for (int a=0; a<6;a++){

                                        float speed =VectorMath.max(SlyRender.pSlyMain.pRandom.nextFloat()*8.5f,4.5f);
                                        BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_RIPPER_EXPLOSION], speed, null);
                                }

                                float dmgtime=0.122499995f;

                                pPlayer.PlayerStatus.playerdamagetime=(SlyRender.pSlyMain.pRandom.nextFloat()*dmgtime)+(0.5f*dmgtime);
                            }
                        }
                        else    
                        if (pPlayer.pickupforcefieldtime >0.0f){	

                            MoveDir[0]=-NormalMoveDirN[0];
                            MoveDir[1]=-NormalMoveDirN[1];
                            PrevMoveDir[0]=MoveDir[0];
                            PrevMoveDir[1]=MoveDir[1];
                            
                            float lenfac =1.0f-VectorMath.clamp((float)(NormalMoveDir[3]/(30.0f*30.0f)),0.05f,1.0f);
                            itemvelocity =12.5f*lenfac;

                            SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundSkip(BrisabexGameManager.SOUND_RIC1+SlyRender.pSlyMain.pRandom.nextInt(3));
                            VirDir[0]=pPlayer.Position[0]+(MoveDir[0]*pPlayer.dynamicplayerscale);
                            VirDir[1]=pPlayer.Position[1]+(MoveDir[1]*pPlayer.dynamicplayerscale);
                            for (int a=0; a<2;a++){

                                float speed =VectorMath.max(SlyRender.pSlyMain.pRandom.nextFloat()*8.5f,4.0f);
                                
                                BrisabexGameManager.EmmitEffect(VirDir, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE1], speed, null);
                                BrisabexGameManager.EmmitEffect(VirDir, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2], speed, null);
                            }                            
                        }
                        else    
                        if (pPlayer.PlayerStatus.nanobot ==1 && pPlayer.pickupvelocity<=0.0f){

                            if (pPlayer.PlayerStatus.playerdamagetime <= 0.0f){

                                OnDamage(deltatime,Position, 50.0f);

                                SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_SPLASH_HIT);

                                for (int a=0; a<6;a++){

                                        float speed =VectorMath.max(SlyRender.pSlyMain.pRandom.nextFloat()*8.5f,4.0f);
                                        BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_RIPPER_EXPLOSION], speed, null);
                                }

                                pPlayer.PlayerStatus.playerdamagetime=(SlyRender.pSlyMain.pRandom.nextFloat()*0.35f)+0.175f;                            
                            }
                        }
                        else {
                            
                            // Otherwise contact becomes a pickup of the given code, gated by this
                            // virus's damagetime. Only small viruses, medium viruses without a
                            // tail and air bubbles switch to disappear here.
                            if (damagetime <=0.0f){
                                
                                damagetime=(SlyRender.pSlyMain.pRandom.nextFloat()*VIRUS_DAMAGE_TIME)+(VIRUS_DAMAGE_TIME*0.50f);
                            
                                switch (itemtype){
                                    
                                    case FLUVIRUSTYPE_SMALL:
                                
                                        // The state is set first; if PickupMethodSuccess(1) fails,
                                        // the normal state and contact are restored.
                                        ItemState   =FLUVIRUSDISAPEARSTATE;
                                    
                                        if (PickupMethodSuccess(1)){

                                            pPlayer.AddPickup(7,Position,this);
                                        }
                                        else {

                                            ItemState   =FLUVIRUSNORMALSTATE;
                                            contacttype =-1;
                                        }
                                    break;
                                    case FLUVIRUSTYPE_MEDIUM:
                                        
                                        if (tailparts>0){
                                        
                                            pPlayer.AddPickup(20,Position,this);
                                        }
                                        else {
                                        
                                            ItemState   =FLUVIRUSDISAPEARSTATE;
                                            pPlayer.AddPickup(9,Position,this);
                                        }
                                    break;
                                    case FLUVIRUSTYPE_LARGE:
                                                    
                                        pPlayer.AddPickup(10,Position,this);
                                    break;                                
                                    case FLUVIRUSTYPE_XLARGE:

                                        pPlayer.AddPickup(11,Position,this);			                                
                                    break;
                                    case FLUVIRUSTYPE_XXLARGE:

                                        pPlayer.AddPickup(12,Position,this);
                                    break;
                                    case FLUVIRUSTYPE_SWALLOWER:
                                    case FLUVIRUSTYPE_CARRIER:

                                        pPlayer.AddPickup(13,Position,this);
                                    break;
                                    case FLUVIRUSTYPE_SHOCKER:

                                        pPlayer.AddPickup(14,Position,this);
                                    break;
                                    case FLUVIRUSTYPE_AIRBUBBLE:					                                      
                                                                        
                                        ItemState   =FLUVIRUSDISAPEARSTATE;
                                        pPlayer.AddPickup(15,Position,this);                                    
                                    break;
                                    default:
                                    break;
                                }
                            }                            
                        }
                    }
                    
                    // Every active bot is checked against this virus for a hit effect and for
                    // retargeting.
                    for (int p=0;p<pPlayer.MaxPlayerBotCount;p++){

                        BrisabexPlayerBot vpb =pPlayer.aPlayerBot[p];
                    
                        if (vpb.Attr.attrvalue[0]){
                                
                            float dist1=VectorMath.distanceSqrXY(vpb.Position, Position);
                            float scale_sqr=(Scale[0]+1.15f);
                            scale_sqr*=scale_sqr;
                            
                            // The bot hit effect needs overlap within (Scale[0]+1.15)², a bot
                            // damagetime exactly at 0.35, and a type from LARGE up to SWALLOWER.
                            if (dist1 < scale_sqr && vpb.damagetime ==0.35f &&
                                    (itemtype >FLUVIRUSTYPE_MEDIUM && itemtype <FLUVIRUSTYPE_SHOCKER)){
                                BrisabexGameManager.EmmitEffect(vpb.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE1], 10.00f, null);
                                BrisabexGameManager.EmmitEffect(vpb.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE2], 15.00f, null);

                                SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundSkip(BrisabexGameManager.SOUND_PLAYER_HIT);                                            
                            }
                                
                            // A bot without a target takes this virus, one with a target takes it when
                            // it is nearer to the bot.
                            if (vpb.pTarget ==null){
                                    
                                vpb.pTarget =this;
                                vpb.targetdistance=dist1;
                            }
                            else {
                                    
                                float dist2=VectorMath.distanceSqrXY(vpb.Position, vpb.pTarget.Position);
                                    
                                if (dist1<dist2){
                                        
                                    vpb.pTarget =this;
                                    vpb.targetdistance=dist1;
                                }
                            }
                        }                                            
                    }
                }
                
                // Fire timer: the countdown runs only while positive, and a shot resets it to the
                // type's interval.
                if (canfire){

                    if (firerate >0.0f){

                        firerate-=deltatime;
                    }
                    else {

                        VectorMath.minus3(pPlayer.Position, Position,FireDir);
                        VectorMath.normalize(FireDir);

                        switch (firetype){
                        
                            case VIRUS_FIRETYPE_SINGLE:

                                firerate=VIRUS_SINGLE_FIRERATE;
                                BrisabexGameManager.FireProjectile(Position, FireDir, 0.0f, 0.4f, 1.75f, true, 1, 1, BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT, BrisabexGameManager.SOUND_PROJECTILE_HIT, 0, true);
                            break;
                            case VIRUS_FIRETYPE_SPREAD:
                                firerate=VIRUS_SPREAD_FIRERATE;
                                SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_FIRE, 0.10f);

                                // Spread: the aim is turned 45 degrees before each of the 8 shots,
                                // so the ring covers all eight directions and the last shot points
                                // at the player.
                                for (int a=0;a<8;a++){
                                    VectorMath.rotate2D_XY(FireDir, 45.0f*VectorMath.C2Rad);
                                    BrisabexGameManager.FireProjectile(Position, FireDir, 0.0f, 0.4f, 1.75f, true, 1, 1, BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT, BrisabexGameManager.SOUND_PROJECTILE_HIT, 0, true);
                                }
                            break;
                            default:
                            break;
                        }
                    }
                }

                // Blink: the first frame saves the alpha; later frames set alpha to
                // saved*clamp(2s³, 0.1, 1), with s a slow sine. When the blink ends, the saved
                // alpha (at least 0) is restored and the save is cleared.
                if (pPlayer.PlayerStatus.NegativePowerUpAttr.attrvalue[4]){

                    sinval=(float)(Math.sin((SlyRender.pSlyMain.pTimer.aTimerInfo[2].runtime*2.0f)+index*10.0f))*1.0f*SlyRender.pSlyMain.pTimer.aTimerInfo[2].multiplier;
                    
                    if (currentalpha <-0.5f){
                        currentalpha=Color[3];
                    }
                    else {

                        Color[3]   =currentalpha * VectorMath.clamp(sinval*sinval*sinval*2.0f,0.10f,1.0f);
                    }
                }
                else {
                    
                    if (currentalpha >-0.5f){

                        Color[3]        =VectorMath.max(currentalpha,0.0f);
                        currentalpha    =-1.0f;
                    }
                }
            
                // Inside a shake blast the virus is pushed away at (28/Scale[0])*lenfac, so bigger
                // viruses move slower: Scale 4 at squared distance 90 gives 7*0.9 = 6.3. Air
                // bubbles caught in it pop.
                if (BrisabexGameManager.pPlayer.shakeblastradiusref >0.0f && BrisabexGameManager.pPlayer.shakeblastradius>NormalMoveDir[3]){

                    MoveDir[0]=-NormalMoveDirN[0];
                    MoveDir[1]=-NormalMoveDirN[1];
                    PrevMoveDir[0]=MoveDir[0];
                    PrevMoveDir[1]=MoveDir[1];

                    float lenfac =1.0f-VectorMath.clamp((float)(NormalMoveDir[3]/(30.0f*30.0f)),0.05f,1.0f);

                    itemvelocity =(28.0f/(Scale[0]))*lenfac;
                    
                    if (itemtype ==FLUVIRUSTYPE_AIRBUBBLE && isAlive()){
                        
                        OnDamage(deltatime,Position,10000.0f);   
                    }
                }
                else 
                if (isAlive() && BrisabexGameManager.pPlayer.killershakeblastradiusref >0.0f && BrisabexGameManager.pPlayer.killershakeblastradius>NormalMoveDir[3]){

                    MoveDir[0]=-NormalMoveDirN[0];
                    MoveDir[1]=-NormalMoveDirN[1];
                    PrevMoveDir[0]=MoveDir[0];
                    PrevMoveDir[1]=MoveDir[1];

                    float lenfac =1.0f-VectorMath.clamp((float)(NormalMoveDir[3]/(30.0f*30.0f)),0.05f,1.0f);

                    itemvelocity =(28.0f/(Scale[0]))*lenfac;
                    OnDamage(deltatime,Position,10000.0f);   
                }
                
                // Visible viruses append themselves to the shared list at visibleviruscount.
                if (RenderAttr.attrvalue[0]==true){

                    BrisabexGameManager.aVisibleVirus[BrisabexGameManager.visibleviruscount]=this;
                    BrisabexGameManager.visibleviruscount++;
                }
            
            break;

            // Fading out: the virus keeps moving while alpha and scale shrink. When either runs
            // out, the slot returns to spawn-wait with itemtype -1 and a new respawn time.
            case FLUVIRUSDISAPEARSTATE:

                // For example, a level factor of 1 on loop 2 gives 0.5, so RESPAWNTIME is 20 and
                // the draw lies between 10 and 30 s.
                float levelspawnfactor =BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_SPAWNTIME)/BrisabexGameManager.pPlayer.PlayerStatus.levelloop;    

                if (itemtype  !=FLUVIRUSTYPE_XXLARGE){                    
                
                    NormalMove(BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_MOVESPEED)*deltatime,FLUVIRUSDISAPEARSTATE);
                }
                else {
                
                    NormalMove(deltatime,-1);
                    
                    if (NormalMoveDir[3]>5076.5625f){                        

                        ItemState =FLUVIRUSDISAPEARSTATE;
                    }                    
                }                
                
                float RESPAWNTIME=FLUVIRUSRESPAWNTIME*levelspawnfactor;                
                float sspeed    =deltatime*FLUVIRUSSHRINKSPEED;
                Color[3]	-=sspeed;
                float scalefactor =sspeed*2.5509f;

                if (Scale[0]>0.0f){

                    Scale[0]-=scalefactor;
                    Scale[1]-=scalefactor;
                }

                if ((Color[3]<0.0f) || (Scale[0]<=0.0f)){

                    ItemState       =FLUVIRUSSPAWNWAITSTATE;				
                    // A positive RESPAWNTIME gives 0.5 to 1.5 times its value. A negative one
                    // gives exactly its magnitude. Zero gives 0, which leaves the slot waiting
                    // without a countdown.
                    itemrespawntime =RESPAWNTIME >0.0f ? (SlyRender.pSlyMain.pRandom.nextFloat()*RESPAWNTIME)+(0.5f*RESPAWNTIME):-1.0f*RESPAWNTIME;
                    RenderAttr.attrvalue[1]=true;
			
                    itemtype	=-1;		
                }
            
                // Runs on every disappear frame, but tailparts and puffenabled are cleared right
                // after, so each counter drops only once per virus and is held at 0 or above.
                if (tailparts>0){

                    BrisabexGameManager.worm_count=VectorMath.max(--BrisabexGameManager.worm_count,0);
                }                
                                
                tailparts =0;
                
                if (puffenabled){
                    
                    BrisabexGameManager.puff_count=VectorMath.max(--BrisabexGameManager.puff_count,0);
                }                
                
                puffenabled =false;
            break;                        
            default:
            break;
        }    
    }
    
    /**
     * Draws tail segments from the last to the first, so segments nearer the head are drawn on
     * top. Each segment's alpha goes from the body alpha to 0 as its fade [7] rises.
     */
    public void RenderTailParts(int renderitem){
        
        VectorMath.copy4(Position, DirA);
        VectorMath.copy3(RotationXYZ,Rotate2);
        VectorMath.copy4(Color, DirB);        
        
        for (int a =tailparts-1;a>-1;a--){
        
            DirA[0]=aTailPos[a][2];
            DirA[1]=aTailPos[a][3];
            Rotate2[2]=aTailPos[a][4];
            DirB[3]=VectorMath.lerp(Color[3],0.0f,aTailPos[a][7]);            
            Scale2[0]=Scale[0];
            
            // Tails longer than four get four wiggling spike quads per segment and taper toward
            // the end. With 8 segments the spike scale factor is min(0.5+(8-a)*0.25, 1.5), i.e.
            // 0.75 at the last segment and 1.5 near the head, and the body factor is
            // min(0.6+(8-a)*0.175, 1.15).
            if (tailparts>4){

                Scale2[0]*=VectorMath.min((0.5f+((tailparts-a)*0.25f)),1.5f);                
                for (int s =0;s<4;s++){
                
                    Rotate2[2] =(float)(Rotate2[2]+72.0*Math.sin(SlyRender.pSlyMain.pTimer.aTimerInfo[0].runtime+((s+1)*(a+1))));
                    GeometryBuffer.pGeoBatch.Vertices(DirA, Scale2, Rotate2);
                    GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_SPIKE].texture, DirB);
                }
                
                Rotate2[2]=aTailPos[a][4];                
                Scale2[0]=Scale[0]*VectorMath.min((0.6f+((tailparts-a)*0.175f)),1.15f);
            }
            
            GeometryBuffer.pGeoBatch.Vertices(DirA, Scale2, Rotate2);
            GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[renderitem].texture, DirB);
        }        
    }

    /**
     * Draws puffs from last to first. Each puff's alpha is its size over 9, faded toward 0 by its
     * own fade value, so a 4.5-size puff starts at 0.5 alpha.
     */
    public void RenderPuffParts(int renderitem){
        
        if (puffenabled){
                                 
            VectorMath.copy4(Color, DirB);
                         
            for (int a =MAX_PUFFPART_COUNT-1;a>-1;a--){           
                          
                BrisabexGameItemsCommon pp =aPuffPart[a];
                DirB[3]=VectorMath.lerp(pp.Scale[0]/9.0f,0.0f,pp.itemrespawntime);
                GeometryBuffer.pGeoBatch.Vertices(pp.Position, pp.Scale, pp.RotationXYZ);
                GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[renderitem].texture, DirB);
            }                                         
        }        
    }
    
    /**
     * Draws everything in one batch with this virus's layer and objectid. Satellites come first,
     * so they sit under the body; type-specific layers follow, then the face, the lock-on ring and
     * the armor ring on top.
     */
    @Override
    public void OnRender(){
                
        GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), renderlayer, objectid,false);
        GeometryBatch.AlphaMode =0;
        
        if (activeparts>0){
            
            // Satellites use the fire texture when the virus fires.
            int acp =canfire ? BrisabexGameManager.BRISABEX_VIRUS_FLUVIRUSFIRE:BrisabexGameManager.BRISABEX_VIRUS_ITEM_VIRUS;
            RenderObject ro;                        
            
            for (int a =0;a<activeparts;a++){
                    
                ro      =aBodyPart[a];
                
                GeometryBuffer.pGeoBatch.Vertices(ro.Position, ro.Scale, ro.RotationXYZ);
                GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[acp].texture, Color);
            }            
        }
        
        switch (itemtype){
        
            // Large and xlarge viruses draw the spinning blade behind the body, and fire variants
            // use the fire body and tail textures.
            case FLUVIRUSTYPE_LARGE:
            case FLUVIRUSTYPE_XLARGE:
                
                bladescale[0]=Scale[0]* bladespinscalefac;
                GeometryBuffer.pGeoBatch.Vertices(Position, bladescale, bladespin[0]);
                GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[bladeidx].texture, Color);                
                GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);
                
                if (canfire){
                
                    GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_FLUVIRUSFIRE].texture, Color);
                                        
                    if (tailparts>0){
                    
                        RenderTailParts(BrisabexGameManager.BRISABEX_VIRUS_FLUVIRUSFIRE);
                    }
                }
                else {

                    GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_VIRUS].texture, Color);
                                       
                    if (tailparts>0){
                    
                        RenderTailParts(BrisabexGameManager.BRISABEX_VIRUS_ITEM_VIRUS);
                    }
                }
                
                RenderPuffParts(pufftype);                
            break;
            
            case FLUVIRUSTYPE_XXLARGE:
            case FLUVIRUSTYPE_LARGE_FIRE:
            case FLUVIRUSTYPE_XLARGE_FIRE:
                
                bladescale[0]=Scale[0]* bladespinscalefac;
                GeometryBuffer.pGeoBatch.Vertices(Position, bladescale, bladespin[0]);
                GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[bladeidx].texture, Color);                
                GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);                
                GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_VIRUS].texture, Color);
                                        
                if (tailparts>0){

                    RenderTailParts(BrisabexGameManager.BRISABEX_VIRUS_FLUVIRUSFIRE);
                }
                
                RenderPuffParts(pufftype);                
            break;              
            // A swallower draws each ring segment as three wiggling spikes, a small blade and a
            // small virus at a third of the body scale, then its body over the ring.
            case FLUVIRUSTYPE_SWALLOWER:                
                
                if (tailparts>0){

                    VectorMath.copy4(Position, DirA);
                    VectorMath.copy3(RotationXYZ,Rotate2);
                    VectorMath.copy4(Color, DirB);        

                    for (int a =tailparts-1;a>-1;a--){

                        DirA[0]=aTailPos[a][2];
                        DirA[1]=aTailPos[a][3];
                        Rotate2[2]=aTailPos[a][4];

                        DirB[3]=VectorMath.lerp(Color[3],0.0f,aTailPos[a][7]);            
                        Scale2[0]=Scale[0]*0.5f;

                        for (int s =0;s<3;s++){
                        
                            Rotate2[2] =(float)(Rotate2[2]+72.0*Math.sin(SlyRender.pSlyMain.pTimer.aTimerInfo[0].runtime+((s+1)*(a+1))));
                            GeometryBuffer.pGeoBatch.Vertices(DirA, Scale2, Rotate2);
                            GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_SPIKE].texture, DirB);
                        }

                        Scale2[0]=Scale[0]*0.33f;                            
                        GeometryBuffer.pGeoBatch.Vertices(DirA, Scale2, bladespin[0]);
                        GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_BLADE].texture, DirB);
                        
                        Rotate2[2]=aTailPos[a][4];                
                        Scale2[0]=Scale[0]*0.33f;
                        GeometryBuffer.pGeoBatch.Vertices(DirA, Scale2, Rotate2);
                        GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_VIRUS].texture, DirB);
                    }                
                }
                
                GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);
                GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_SWALLOWER].texture, Color);            
            break;                            
            case FLUVIRUSTYPE_AIRBUBBLE:
                
                // Air bubbles and shockers switch GeometryBatch.AlphaMode for two counter-spinning
                // layers, then call RevertAlphaState so later quads use the previous mode.
                GeometryBatch.AlphaMode =1;
                GeometryBuffer.pGeoBatch.Vertices(Position, Scale, bladespin[0]);
                GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_AIRBUBBLE].texture, Color);         
                
                GeometryBuffer.pGeoBatch.Vertices(Position, Scale, bladespin[1]);
                GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_AIRBUBBLE].texture, Color);         
                
                GeometryBuffer.pGeoBatch.RevertAlphaState();
            break;
            case FLUVIRUSTYPE_SHOCKER:
                
                GeometryBatch.AlphaMode =2;
                GeometryBuffer.pGeoBatch.Vertices(Position, Scale, bladespin[0]);
                GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_SHOCKERCEN].texture, Color);         
                
                GeometryBuffer.pGeoBatch.Vertices(Position, Scale, bladespin[1]);
                GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_SHOCKER1+shockerelectric].texture, Color);         

                GeometryBuffer.pGeoBatch.RevertAlphaState();
                
                // The shocker frame advances once every four render calls, wrapped by
                // VectorMath.wrap with bounds 0 and 3, so its speed follows the render rate.
                shockerelectric2++;
                
                if (shockerelectric2 >3){
                    
                    shockerelectric2=0;
                    shockerelectric++;
                    shockerelectric=VectorMath.wrap(shockerelectric,0,3);
                }                
            break;                        
            case FLUVIRUSTYPE_MUTATOR:
                                
                // The shown layer uses the body colour and the hidden layer uses MutatorColor,
                // whose alphas OnUpdate crossfades in opposite directions.
                GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);
                GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_MUTATORSHOW].texture, Color);

                GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);
                GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_MUTATORHIDE].texture, MutatorColor);                
            break;                                   
            case FLUVIRUSTYPE_MUCUS:                
                
                GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);
                GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_MUCUSBODY].texture, Color);

                // The core is drawn at the interior scale, clamped at 0 so the reset phase shows
                // nothing, and at half the body alpha.
                bladescale[0]=Math.max(mucusinteriorscale,0.0f);
                bladescale[1]=bladescale[2]=bladescale[0];                    
                VectorMath.copy4(Color, VirDir);
                VirDir[3]=0.5f * Color[3];
                
                GeometryBuffer.pGeoBatch.Vertices(Position, bladescale, bladespin[0]);
                GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_MUCUSCORE].texture, VirDir);                
                GeometryBuffer.pGeoBatch.Vertices(Position, bladescale, bladespin[1]);
                GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_MUCUSCORE].texture, VirDir);                
                
                if (tailparts>0){

                    RenderTailParts(BrisabexGameManager.BRISABEX_VIRUS_ITEM_VIRUS);
                }
                
                RenderPuffParts(BrisabexGameManager.BRISABEX_VIRUS_ITEM_WORM);                
            break;     
            // The carrier draws its body, then each held child with a texture picked by its stored
            // type, then a second body layer turned 66 degrees further on top.
            case FLUVIRUSTYPE_CARRIER:
                
                GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);
                GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_CARRIER].texture, Color);
                
                VectorMath.copy4(Color, DirB);

                for (int a =MAX_PUFFPART_COUNT-1;a>-1;a--){           

                    BrisabexGameItemsCommon pp =aPuffPart[a];
                    
                    int type =(int)pp.Scale[2];
                    int virusitemtype =BrisabexGameManager.BRISABEX_VIRUS_ITEM_VIRUS;
                    
                    switch (type){
                        case FLUVIRUSTYPE_SWALLOWER:virusitemtype=BrisabexGameManager.BRISABEX_VIRUS_ITEM_SWALLOWER;break;
                        case FLUVIRUSTYPE_SHOCKER:virusitemtype=BrisabexGameManager.BRISABEX_VIRUS_ITEM_SHOCKER1;break;
                        case FLUVIRUSTYPE_AIRBUBBLE:virusitemtype=BrisabexGameManager.BRISABEX_VIRUS_ITEM_AIRBUBBLE;break;
                        case FLUVIRUSTYPE_MUTATOR: virusitemtype=BrisabexGameManager.BRISABEX_VIRUS_ITEM_MUTATORHIDE;break;
                        case FLUVIRUSTYPE_MUCUS:virusitemtype=BrisabexGameManager.BRISABEX_VIRUS_ITEM_MUCUSBODY;break;                                                                            
                        default:break;
                    }

                    GeometryBuffer.pGeoBatch.Vertices(pp.Position, pp.Scale, pp.RotationXYZ);
                    GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[virusitemtype].texture, pp.Color);
                }                  
                
                DirB[2]=RotationXYZ[2]+66.0f;
                GeometryBuffer.pGeoBatch.Vertices(Position, Scale, DirB);
                GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_CARRIER].texture, Color);                
            break;                 
            default:

                GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);
                GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_VIRUS].texture, Color);
                
                if (tailparts>0){
                    
                    RenderTailParts(BrisabexGameManager.BRISABEX_VIRUS_ITEM_VIRUS);
                }
            break;
       }
            
        // Every type except air bubbles and carriers gets a face at half the body scale.
        if (itemtype !=FLUVIRUSTYPE_AIRBUBBLE && itemtype !=FLUVIRUSTYPE_CARRIER){                    
            Rotate2[2]=180.0f+(RotationXYZ[2]*expressionrotate);
            Scale2[0]=Scale[0] * 0.5f;
            int expidx =aExpressionIDX[pExpression.idx]*4+pExpression.randomidx;
            GeometryBuffer.pGeoBatch.Vertices(Position, Scale2, Rotate2);
            GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusExpressions[expidx].texture, Color);                                   
        }
        
        // The lock-on ring is not drawn on shockers.
        if (lockonscale[0] >0.0f && itemtype !=FLUVIRUSTYPE_SHOCKER){
        
            GeometryBuffer.pGeoBatch.Vertices(Position, lockonscale, RotationXYZ);
            GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_LOCKON].texture, lockoncolor);
        }
        
        // The armor ring, 1.25 times the body size, is drawn as two counter-rotating layers in the
        // match colour while armor remains.
        if (virusarmor >0.0f && itemtype >0 && itemtype !=FLUVIRUSTYPE_AIRBUBBLE && itemtype !=FLUVIRUSTYPE_SHOCKER){
            
            bladescale[0]=Scale[0] * 1.25f;
            
            GeometryBuffer.pGeoBatch.Vertices(Position, bladescale, bladespin[0]);
            GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_COLORMATCH].texture, ArmorColor);                
            GeometryBuffer.pGeoBatch.Vertices(Position, bladescale, bladespin[1]);
            GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_COLORMATCH].texture, ArmorColor);                
        }            
    }            
}
