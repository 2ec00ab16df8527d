/*
 * Drives a slide-in notification panel through a state machine. ShowAchievement moves
 * AchievementState from NONE to SHOWING. Update then raises lerpfactor to 1 (IDLE), counts timer
 * down, passes through HIDESTART for one frame and lowers lerpfactor back to 0 (NONE). SetupWindow
 * converts pixel positions and sets the background, and SetupContent sets speed, display time and
 * font. SetupText and SetImage derive offsets from Scale, so they need SetupWindow first. OnRender
 * draws the background, two text lines and an optional image relative to the current Position.
 */
package com.brisabex.main.slyngine_engine.userinterface;

import com.brisabex.main.slyngine_core.attribute.Attribute8;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class UIAchievement extends UIElement
{
	//Achievement States
	public static final int ACHIEVEMENT_NONE			= -1;
	public static final int ACHIEVEMENT_IDLE			= 0;
	public static final int ACHIEVEMENT_SHOWING			= 1;
	public static final int ACHIEVEMENT_HIDING			= 2;
	public static final int ACHIEVEMENT_HIDESTART		= 3;
	/**
	 * Slot in AchievementAttr.attrvalue that records that a showonce achievement was already
	 * shown.
	 */
	public static final int ACHIEVEMENT_ATTRIBUTE_SHOWN	= 0;
	
	public String unlocktext				=	"";
	public String titletext					=	"";
	public String desctext					= 	"";
	
	public UIMenuItem	pImage				=	null;
	
	public float showtime					=	0.0f;
	/**
	 * Starts at NONE, so OnRender draws nothing until ShowAchievement is called.
	 */
	public int	AchievementState			=	ACHIEVEMENT_NONE;
	/**
	 * Start and end in the -1..1 range produced by SetupWindow; Position moves between them as
	 * lerpfactor runs from 0 to 1.
	 */
	public float[]	StartPos				= 	{0.0f,0.0f,0.0f,0.0f};
	public float[]	EndPos					= 	{0.0f,0.0f,0.0f,0.0f};
	/**
	 * lerpfactor changes by showspeed*dt per update, so with showspeed 2 a full slide takes a
	 * total dt of 0.5.
	 */
	public float showspeed					= 	0.0f;
	public boolean 	showonce				= false;
	public boolean 	showlerp				= false;
	public Rectangle pRenderIcon			= null;
	public float[] 	IconOffset				= {0.0f,0.0f,0.0f,0.0f};
	
	public float[] IconPos					= {0.0f,0.0f,0.0f,0.0f};
	
	public float[] TitleTextPosOffset		= {0.0f,0.0f,0.0f,0.0f};
	public float[] TitleTextPos				= {0.0f,0.0f,0.0f,0.0f};
	public float[] TitleTextColor			= {1.0f,1.0f,1.0f,1.0f};
	
	public float[] TextPos					= {0.0f,0.0f,0.0f,0.0f};
	
	public float[] ButtonPosOffset			= {0.0f,0.0f,0.0f,0.0f};
	
	public float[] ImagePosOffset			= {0.0f,0.0f,0.0f,0.0f};
	
	public float lerpfactor					= 0.0f;
	/**
	 * Counts down from showtime while IDLE and is reset to showtime when it runs out, so the next
	 * showing gets the full time.
	 */
	public float timer						= 0.0f;
	
	public Attribute8 AchievementAttr			= new Attribute8();

	public UIAchievement(SlyRender pR, int renderlayer)
	{
		super(pR, renderlayer);
	}
	
	/*
	 * Setup values for the achievement
	 * sPosX: Start position X in pixels
	 * sPosY: Start position Y in pixels
	 * ePosX: End position X in pixels
	 * ePosY: End position Y in pixels
	 * scaleX: Scale horizontal
	 * scaleY: Scale vertical
	 * texture: Texture for background 
	 * pIcon: icon rectangle
	 * */
	public void SetupWindow(float sPosX, float sPosY, float ePosX, float ePosY, float scaleX,float scaleY , float transparency, int texture, Rectangle pRect, Rectangle pIcon)
	{
		// Maps pixels to -1..1: with Width 960, sPosX 0 gives -1, 480 gives 0 and 960 gives 1.
		float startX 	= ((sPosX /SlyRender.Width)			*2)-1;
		float startY 	= ((sPosY /SlyRender.Height)		*2)-1;
		float endX 		= ((ePosX /SlyRender.Width)			*2)-1;
		float endY 		= ((ePosY /SlyRender.Height)		*2)-1;
		
		VectorMath.vectorset(StartPos, startX, startY, 0.0f, 0.0f);
		VectorMath.vectorset(EndPos, endX, endY, 0.0f, 0.0f);
		VectorMath.vectorset3(Scale, scaleX, scaleY, 0.0f);
		
		// Sliding runs only when the end position is away from (0,0). Otherwise the update methods
		// change neither lerpfactor nor Position, and only close_message leaves SHOWING.
		if(VectorMath.magnitude(EndPos)>0.0f) showlerp	=true;
		
		MaxTransparency	=	transparency;
		Texture			=	texture;
		
		pRenderRect		=	pRect;
		
		pRenderIcon		=	pIcon;
		
		// Background and title text start fully transparent; UpdateShowing fades them in.
		Color[3]		=	0.0f;
		TitleTextColor[3]=	0.0f;
		
		// The panel begins at its start position before any update.
		VectorMath.copy4(StartPos, Position);
		RotationXYZ[2]	=	180.0f;

	}
	
	/*
	 * speed: lerpspeed 
	 * time: display showtime
	 * once: true: displays achievement only once; 
	 * fontsize: fontsize for text; 
	 * alignement: text alignment
	 * text, pBack: unused*/
	public void SetupContent(float speed, float time, boolean once, 
							 float fontsize, int alignement, 
							 String text, Rectangle pBack)
	{
		//Reset values
		lerpfactor		=	0.0f;
		
		showspeed		=	speed;
		showtime		=	time;
		showonce		=	once;
		
		// A full timer makes IDLE wait showtime before hiding.
		timer			=	showtime;
		
		// Uses the font size as given, without the RefScaleHeight factor that
		// UIElement.SetTextParameters applies.
		VectorMath.vectorset3(FontSize, fontsize, fontsize, fontsize);
		
		TextAlignement	=	alignement;
		
	}
	
	public void SetupText(float textX, float textY)
	{
		//Calculate text with relativ offset
		TitleTextPosOffset[0]	=	Scale[0]*0.5f - textX;
		TitleTextPosOffset[1]	=	Scale[1]*0.5f + textY;
		
		// Turns the offset into -1..1 relative to Scale. With Scale 0.4 x 0.2, textX 0.1 and textY
		// 0.05 give 0.1 and 0.15, then -0.5 and 0.5.
		TitleTextPosOffset[0]	=	((TitleTextPosOffset[0] / Scale[0])*2 -1);
		TitleTextPosOffset[1]	=	((TitleTextPosOffset[1] / Scale[1])*2 -1);
	}
	
	public void SetImage(float pX, float pY, float sX, float sY, Rectangle pRect,int texture)
	{
		// Each call creates a new image item that replaces any earlier one, on the same render and
		// layer as the panel.
		pImage					= 	new UIMenuItem(pRender, renderlayer);
		pImage.Texture			=	texture;
		// Same offset formula as SetupText; OnRender adds ImagePosOffset to Position each frame to
		// place the image.
		ImagePosOffset[0]		=	Scale[0]*0.5f - pX;
		ImagePosOffset[1]		=	Scale[1]*0.5f + pY;

		ImagePosOffset[0]		=	((ImagePosOffset[0] / Scale[0])*2 -1);
		ImagePosOffset[1]		=	((ImagePosOffset[1] / Scale[1])*2 -1);
		
		pImage.pRenderRect		=	pRect;
		pImage.textureidx		=	texture;
		pImage.SetUIMenuItem(0, 0, sX, sY, 0, 4, 1999, "");
	}
	
	public void ShowAchievement()
	{
		if(showonce)
		{
			// With showonce, only the first call while the flag is clear starts showing; later
			// calls leave the state unchanged.
			if(AchievementAttr.attrvalue[ACHIEVEMENT_ATTRIBUTE_SHOWN]==false)
			{
				AchievementAttr.attrvalue[ACHIEVEMENT_ATTRIBUTE_SHOWN]=true;
				AchievementState = ACHIEVEMENT_SHOWING;
			}
		}else
		{
			AchievementState = ACHIEVEMENT_SHOWING;
		}
	}
	
	public void UpdateIdle(float dt)
	{
		// For example, showtime 3 and dt 0.016 keep the panel idle for about 188 updates before
		// hiding.
		if(timer>0.0f)
		{
			timer 		-= dt;			
		}else
		{
			timer		= showtime;
			// Update turns HIDESTART into HIDING on the next call, so hiding starts one frame
			// later.
			AchievementState	= ACHIEVEMENT_HIDESTART;
		}
	}
	
	public void UpdateShowing(float dt)
	{
		if(showlerp)
		{
			lerpfactor 		+= showspeed * dt;
			if(lerpfactor>=1.0f)
			{
				// The clamp keeps position and alpha exactly at their end values once the slide
				// finishes.
				lerpfactor = 1.0f;
				AchievementState = ACHIEVEMENT_IDLE;
			}
			
			VectorMath.vectorslerp3(StartPos, EndPos, Position, lerpfactor);
			
			Color[3]		 	= VectorMath.lerp(0.0f, MaxTransparency, lerpfactor);
			TitleTextColor[3] 	= VectorMath.lerp(0.0f, 1.0f, lerpfactor);
			
			if(pImage!=null)
				pImage.Color[3]	= VectorMath.lerp(0.0f, 1.0f, lerpfactor);
		}
		
		// A close request from input cuts the showing phase short and is cleared so it acts only
		// once; IDLE does not check it.
		if(SlyRender.pSlyMain.pInput.close_message)
		{
			SlyRender.pSlyMain.pInput.close_message=false;
			AchievementState = ACHIEVEMENT_HIDESTART;
		}
	}
	
	public void UpdateHiding(float dt)
	{
		if(showlerp)
		{
			lerpfactor 		-= showspeed * dt;			
			if(lerpfactor<=0.0f)
			{
				lerpfactor = 0.0f;
				// Back at NONE, OnRender stops drawing and ShowAchievement can start the panel
				// again.
				AchievementState = ACHIEVEMENT_NONE;
			}
			
			VectorMath.vectorslerp3(StartPos, EndPos, Position, lerpfactor);
			
			Color[3]		 	= VectorMath.lerp(0.0f, MaxTransparency, lerpfactor);
			TitleTextColor[3] 	= VectorMath.lerp(0.0f, 1.0f, lerpfactor);
			
			if(pImage!=null)
			pImage.Color[3]	= VectorMath.lerp(0.0f, 1.0f, lerpfactor);
		}
	}
	
	public void Update(float dt)
	{
		switch (AchievementState)
		{
			case ACHIEVEMENT_IDLE:
			{
				UpdateIdle(dt);
				break;
			}
			case ACHIEVEMENT_SHOWING:
			{
				UpdateShowing(dt);
				break;
			}
			case ACHIEVEMENT_HIDING:
			{
				UpdateHiding(dt);
				break;
			}
			case ACHIEVEMENT_HIDESTART:
			{
				AchievementState = ACHIEVEMENT_HIDING;
				break;
			}
			default:
			{
				break;
			}
		}
	}

	public void SaveState()
	{}

	public void LoadState()
	{}
	
	@Override
	public void OnRender()
	{		
		// Draws in every state except NONE, including while fading out.
		if(AchievementState>ACHIEVEMENT_NONE)
		{
			if(pRenderRect!=null)	pRenderRect.Draw(Position, Scale, RotationXYZ, Color, SlyRender.pSlyMain.pResourceMng.GetTexture(Texture));
			
			if(titletext.length()>0)
			{
				
				VectorMath.plus3(Position, TitleTextPosOffset, TitleTextPos);
				// The first line draws unlocktext at TitleTextPos, and only when titletext is
				// non-empty.
				SlyRender.pSlyMain.pCanvas.DrawText(TitleTextPos, FontSize, RotationXYZ, TitleTextColor, unlocktext, TextOffset, TextAlignement, TextShadow);
			
				
				TextPos[0]	=	TitleTextPos[0];
				// The second line sits FontSize[1]*2/Height lower: with FontSize[1] 22 and Height
				// 1080 that is about 0.041.
				TextPos[1]	=	TitleTextPos[1]-(FontSize[1]*2 / SlyRender.Height);
				SlyRender.pSlyMain.pCanvas.DrawText(TextPos, FontSize, RotationXYZ, TitleTextColor, titletext, TextOffset, TextAlignement, TextShadow);
			}
			
			if(pImage!=null)
			{
				// The image follows the panel, so any position set on it elsewhere is overwritten
				// here each frame.
				VectorMath.plus4(Position, ImagePosOffset, pImage.Position);
				pImage.OnRender();
			}
			
		}
	}
}
