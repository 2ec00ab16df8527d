/*
 * Draws textured quads, multi-digit numbers and bitmap-font text on top of a ResourceManager's
 * geometry buffer, either by drawing each Rectangle directly or by feeding vertices into the
 * shared GeometryBuffer batch (pGeoBatch). The rectangle methods only resolve a texture id through
 * pRM.GetTexture and forward to a prebuilt Rectangle. The number methods split the value into
 * decimal digits in the digit array, then place one glyph per digit according to the alignment
 * code (0 center, 1 left, 2 right). The text methods remap a few accented characters, measure
 * glyph widths from aFontUVs, handle the /nl marker, and emit an optional shadow batch before the
 * main batch. CPos, CScale, digit and digits are reused scratch state, so calls on one Canvas must
 * not overlap.
 */
package com.brisabex.main.slyngine_engine.canvas;

import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.resource.ResourceManager;

import javax.microedition.khronos.opengles.GL10;

import static com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch.AlphaMode;
import static com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer.pGeoBatch;
import static com.brisabex.main.slyngine_core.math.VectorMath.copy3;
import static com.brisabex.main.slyngine_core.math.VectorMath.copy4;
import static com.brisabex.main.slyngine_engine.render.SlyRender.Height;
import static com.brisabex.main.slyngine_engine.render.SlyRender.RefScaleHeight;
import static com.brisabex.main.slyngine_engine.render.SlyRender.RefScaleWidth;
import static com.brisabex.main.slyngine_engine.render.SlyRender.Width;
import static com.brisabex.main.slyngine_engine.render.SlyRender.pSlyMain;

public class Canvas
{
    /* ------------------------------------------------------------ Constants */

    public static final float FONTREFSCALE = 20.0f;
    /**
     * Advance between font glyphs is taken from aFontUVs instead; this constant is not read by the
     * drawing code shown here.
     */
    public static final float FONTSPACING = 10.0f;

    /**
     * Static and shared by every Canvas: each shadowed DrawText call overwrites its alpha with the
     * caller's alpha, so the RGB stays as set here or by outside code.
     */
    public static float[] ShadowColor = {0.f, 0.f, 0.f, 0.f};

    /*------------------------------------------------------------ Variables */
    int digits=0;
    /**
     * Digits of the number being drawn, least significant first; eleven slots cover the at most
     * ten digits of a positive int.
     */
    public int[] digit = new int[11];
    /**
     * Scratch cursor reused by every draw call; its contents do not survive between calls.
     */
    float[] CPos = {0.f,0.f,0.f,0.f};
    float[] CScale = {0.f,0.f,0.f};
    /**
     * Default rotation used only by the five-argument DrawNumber overload.
     */
    float[] Rotate = {0.f,0.f,180.f};
    /**
     * Per-digit horizontal step computed by _DrawNumber and left holding the last value after it
     * returns.
     */
    public float offsetscale=0;
    /**
     * Color of the quad drawn behind each glyph by DrawTextBack.
     */
    public float[] BackColor = {0.f,0.f,0.f,0.f};

    public ResourceManager pRM;
    public GL10 pGL;
    public float RefScaleWidth2;

    /*------------------------------------------------------------ Functions */

    public Canvas(ResourceManager newRM, GL10 gl){
        pRM = newRM;
        pGL = gl;
        // Precomputed so _DrawNumber can form the digit step as Scale[0]*RefScaleWidth2/Width
        // without a multiply per call.
        RefScaleWidth2 = 2.f * RefScaleWidth;
    }

    // DRAW RECTANGLE FROM UV AND TEXTURE ID
    //-------------------------------------------------------------------------
    public void DrawRectangleUV(float[] Position, float[] Scale, float[] Rotate, float[] Color, Rectangle pRect, int Texture)
    {
        // Unlike the DrawRectangle overloads, the quad comes from the caller, so any Rectangle
        // (for example one glyph of a number table) can be drawn with a resolved texture.
        pRect.Draw(Position, Scale, Rotate, Color, pRM.GetTexture(Texture));
    }

    // DRAW RECTANGLE FROM TEXTURE ID
    //-------------------------------------------------------------------------
    public void DrawRectangle(float[] Position, int Texture)
    {
        // All four overloads draw the same shared screen-space rectangle and differ only in which
        // transform and color arguments are passed on.
        pRM.pGeoBuffer.pRectangle.Draw(Position, pRM.GetTexture(Texture));
    }

    public void DrawRectangle(float[] Position, float[] Scale, int Texture )
    {
        pRM.pGeoBuffer.pRectangle.Draw(Position, Scale, pRM.GetTexture(Texture));
    }

    public void DrawRectangle(float[] Position, float[] Scale, float[] Rotate, int Texture)
    {
        pRM.pGeoBuffer.pRectangle.Draw(Position,Scale,Rotate, pRM.GetTexture(Texture));
    }

    public void DrawRectangle(float[] Position, float[] Scale, float[] Rotate, float[] Color, int Texture)
    {
        pRM.pGeoBuffer.pRectangle.Draw(Position, Scale, Rotate, Color, pRM.GetTexture(Texture));
    }

    // DRAW PROJECTED RECTANGLE FROM TEXTURE ID
    //-------------------------------------------------------------------------
    public void DrawRectangleProj( float[] Position,  int Texture)
    {
        // Same forwarding as DrawRectangle but through the projected rectangle of the geometry
        // buffer.
        pRM.pGeoBuffer.pRectangleProj.Draw(Position, pRM.GetTexture(Texture));
    }

    public void DrawRectangleProj( float[] Position, float[] Scale,  int Texture )
    {
        pRM.pGeoBuffer.pRectangleProj.Draw(Position, Scale, pRM.GetTexture(Texture));
    }

    public void DrawRectangleProj( float[] Position, float[] Scale, float[] Rotate, int Texture)
    {
        pRM.pGeoBuffer.pRectangleProj.Draw(Position,Scale,Rotate, pRM.GetTexture(Texture));
    }

    public void DrawRectangleProj( float[] Position, float[] Scale, float[] Rotate, float[] Color, int Texture)
    {
        pRM.pGeoBuffer.pRectangleProj.Draw(Position, Scale, Rotate, Color, pRM.GetTexture(Texture));
    }

    // DRAW NUMBER FROM TEXTURE ID
    //-------------------------------------------------------------------------
    public void _DrawNumber(int number, float[] Position, float[] Scale, float[] Rotation, float[] Color, int TextAlignement, int Texture, Rectangle[] pRect, float offset)
    {
        // Draws digit glyphs one at a time through pRect; pRect must hold at least ten entries,
        // indexed by digit value 0 to 9.
        int a,num;
        num = number;
        float width = 0;
        copy4(Position,CPos);
        // Negative numbers draw nothing; the digit loop below would otherwise produce negative
        // remainders and index pRect out of range.
        if (num < 0){ return; }
        // Zero needs its own path because the extraction loop stops at num==0 and would draw no
        // digit at all.
        if (num==0)
        {
            width += Scale[0]*2.f*RefScaleWidth/Width + offset;
            if (TextAlignement==0) CPos[0] -= .5f * width;
            pRect[0].Draw(CPos, Scale, Rotation, Color, Texture);
            return;
        }

        digits=0;
        // Step per digit; for example Scale[0]=0.05, RefScaleWidth=480, Width=960 and offset 0
        // give 0.05*960/960 = 0.05, so a three-digit number is 0.15 wide.
        offsetscale = Scale[0]*RefScaleWidth2/Width + offset;
        // Extracts digits from the units upward: 305 yields digit = {5,0,3}, digits = 3, and width
        // grows by one step per digit.
        while(num!=0){
            digit[digits]=num%10;
            num=num/10;
            digits++;
            width += offsetscale;
        }
        CPos[0] = Position[0];
        CPos[1] = Position[1];
        // Draw Number
        switch(TextAlignement)
        {
            // Starts half the total width left of Position and walks right from the most
            // significant digit, so 305 is drawn as 3, 0, 5 centered on Position.
            case 0:  // Center
                CPos[0] -= .5f * width;
                for(a=digits-1;a>-1;a--)
                {
                    pRect[digit[a]].Draw(CPos, Scale, Rotation, Color, Texture);
                    CPos[0] += offsetscale;
                }
                        break;
            case 1: // Left
                for(a=digits-1;a>-1;a--) {
                    pRect[digit[a]].Draw(CPos, Scale, Rotation, Color, Texture);
                    CPos[0] += offsetscale;
                }
                break;
            // Right alignment starts at Position with the units digit and walks left, so the last
            // digit sits on Position and no width is needed.
            case 2: // Right
                for(a=0;a<digits;a++)
                {
                    pRect[digit[a]].Draw(CPos, Scale, Rotation, Color, Texture);
                    CPos[0] -= offsetscale;
                }
                break;
            default: break;
        }
    }

    // DRAW NUMBER FROM TEXTURE ID AS BATCH
    //-------------------------------------------------------------------------
    public void _DrawNumberBatch(int number, float[] Position, float[] Scale, float[] Rotation, float[] Color, int TextAlignement, int Texture, Rectangle[] pRect, float offset)
    {
        // Same digit layout as _DrawNumber, but each glyph is appended to pGeoBatch instead of
        // drawn, so the caller must have a batch open and end it afterwards.
        int a,num;
        num = number;
        float width = 0;
        copy4(Position,CPos);
        if (num < 0){ return; }
        if (num==0)
        {
            width += Scale[0]*2.f*RefScaleWidth/Width + offset;
            if (TextAlignement==0) CPos[0] -= .5f * width;
            // The zero case still honors centering; left and right both leave the single glyph at
            // Position.
            pGeoBatch.VerticesFlipX(CPos, Scale, Rotation);
            pGeoBatch.AddToBatch(pRect[0].texture, Color);
            return;
        }

        digits=0;
        while(num!=0){
            digit[digits]=num%10;
            num=num/10;
            digits++;
            // The step is recomputed inline here and in each loop below rather than stored in
            // offsetscale, so this method leaves that field untouched.
            width += Scale[0]*2.f*RefScaleWidth/Width + offset;
        }
        // Draw Number
        switch(TextAlignement)
        {
            case 0:  // Center
                CPos[0] -= .5f * width;
                for(a=digits-1;a>-1;a--)
                {
                    pGeoBatch.VerticesFlipX(CPos, Scale, Rotation);
                    // Only the texture of the digit's Rectangle is taken; the quad geometry comes
                    // from VerticesFlipX.
                    pGeoBatch.AddToBatch(pRect[digit[a]].texture, Color);
                    CPos[0] += Scale[0]*2.f*RefScaleWidth/Width + offset;
                }
                break;
            case 1: // Left
                for(a=digits-1;a>-1;a--) {
                    pGeoBatch.VerticesFlipX(CPos, Scale, Rotation);
                    pGeoBatch.AddToBatch(pRect[digit[a]].texture, Color);
                    CPos[0] += Scale[0]*2.f*RefScaleWidth/Width + offset;
                }
                break;
            case 2: // Right
                for(a=0;a<digits;a++)
                {
                    pGeoBatch.VerticesFlipX(CPos, Scale, Rotation);
                    pGeoBatch.AddToBatch(pRect[digit[a]].texture, Color);
                    CPos[0] -= Scale[0]*2.f*RefScaleWidth/Width + offset;
                }
                break;
            default: break;
        }
    }

    // DRAW NUMBER FROM TEXTURE ID AS BATCH ON PROJECTED QUAD
    //-------------------------------------------------------------------------
    public void _DrawNumberBatchProj(int number, float[] Position, float[] Scale, float[] Rotation, float[] Color, int TextAlignement, int Texture, Rectangle[] pRect, float offset)
    {
        // Projected variant: the scale is first converted into reference units, then glyphs go
        // through TextVerticesHomo into the open batch.
        int a,num;
        num = number;
        float width = 0;
        copy4(Position,CPos);
        copy3(Scale,CScale);
        // Scale is given relative to the reference size; multiplying by RefScaleWidth and
        // RefScaleHeight gives the size TextVerticesHomo receives, while Scale itself stays
        // unmodified.
        CScale[0] *= RefScaleWidth;
        CScale[1] *= RefScaleHeight;
        // Digit step without the offset, computed once; with CScale[0]=24 and Width=960 it is
        // 24*2/960 = 0.05.
        float CScale2W = CScale[0]*2/Width;

        if (num < 0){ return; }
        if (num==0)
        {
            width += offset + CScale2W;
            if (TextAlignement==0) CPos[0] -= .5f * width;
            pGeoBatch.TextVerticesHomo(CPos, CScale, Rotation);
            pGeoBatch.AddToBatch(pRect[0].texture, Color);
            return;
        }

        digits=0;
        while(num!=0){
            digit[digits]=num%10;
            num=num/10;
            digits++;
            width += offset + CScale2W;
        }
        // Draw Number
        switch(TextAlignement)
        {
            case 0:  // Center
                CPos[0] -= .5f * width;
                for(a=digits-1;a>-1;a--)
                {
                    pGeoBatch.TextVerticesHomo(CPos, CScale, Rotation);
                    pGeoBatch.AddToBatch(pRect[digit[a]].texture, Color);
                    CPos[0] += offset + CScale2W;
                }
                break;
            case 1: // Left
                for(a=digits-1;a>-1;a--) {
                    pGeoBatch.TextVerticesHomo(CPos, CScale, Rotation);
                    pGeoBatch.AddToBatch(pRect[digit[a]].texture, Color);
                    CPos[0] += offset + CScale2W;
                }
                break;
            case 2: // Right
                for(a=0;a<digits;a++)
                {
                    pGeoBatch.TextVerticesHomo(CPos, CScale, Rotation);
                    pGeoBatch.AddToBatch(pRect[digit[a]].texture, Color);
                    CPos[0] -= offset + CScale2W;
                }
                break;
            default: break;
        }
    }

    // DRAW NUMBER FROM RESOURCE ARRAY BY ID
    //-------------------------------------------------------------------------
    public void DrawNumber(int value,float[] Position,float[] Scale,float[] color,int CenterType)
    {
        // Uses the resource manager's built-in number glyph table, texture id 0, the default
        // Rotate field and zero extra spacing.
        _DrawNumber(value, Position, Scale, Rotate, color, CenterType, pRM.GetTexture(0), pRM.pGeoBuffer.pRectNumbers,0);
    }

    // DRAW NUMBER FROM ARRAY
    //-------------------------------------------------------------------------
    public void DrawNumber(int value, float[] Position, float[] Scale, float[] Rotation, float[] color, int CenterType, int texture, Rectangle[] pRect, float offset)
    {
        // The public wrappers resolve the texture id once and pass the result to the matching
        // underscore method.
        _DrawNumber(value, Position, Scale, Rotation, color, CenterType, pRM.GetTexture(texture), pRect,offset);
    }

    // DRAW NUMBER BATCH FROM ARRAY
    //-------------------------------------------------------------------------
    public void DrawNumberBatch(int value, float[] Position, float[] Scale, float[] Rotation, float[] color, int CenterType, int texture, Rectangle[] pRect, float offset)
    {
        _DrawNumberBatch(value, Position, Scale, Rotation, color, CenterType, pRM.GetTexture(texture), pRect,offset);
    }

    // DRAW NUMBER BATCH FROM ARRAY ON PROJECTED BACKGROUND
    //-------------------------------------------------------------------------
    public void DrawNumberBatchProj(int value, float[] Position, float[] Scale, float[] Rotation, float[] color, int CenterType, int texture, Rectangle[] pRect, float offset)
    {
        _DrawNumberBatchProj(value, Position, Scale, Rotation, color, CenterType, pRM.GetTexture(texture), pRect,offset);
    }

    // CHECK FOR NEWLINE (/nl)
    //-------------------------------------------------------------------------
    public int isNewLine(String text, int ch, int chpos, int text_len)
    {
        // ch is the remapped code of the character at chpos; only the /nl marker counts as a
        // newline, so a lone slash returns 0 and is drawn as a glyph.
        if(ch != 47) return 0;
        // Returns 2, the number of extra characters the caller must skip past the slash; a /nl cut
        // off by the end of text is not treated as a newline.
        if( chpos + 2 < text_len &&
            text.charAt(chpos+1) == 'n' &&
            text.charAt(chpos+2) == 'l' )
            return 2;
        return 0;
    }

    /**
     * Maps six Unicode code points to the single-byte codes used as indices into the font tables;
     * every other value is returned unchanged and must already be a valid font index.
     */
    public int charRemap(int cin)
    {
        //Rozsireny ASCII: 138,141,142,154,157,158
        switch( cin )
        {
            case 352: return 138;  // Š
            case 268: return 141;  // Č
            case 381: return 142;  // Ž
            case 353: return 154;  // š
            case 382: return 158;  // ž
            case 269: return 157;  // č
            default:  break;
        }
        return cin;
    }

    // DRAW TEXT BATCH
    //-------------------------------------------------------------------------
    public void DrawText(float[] Position, float[] Scale, float[] Rotate, float[] Color, String text, float charspace, int TextAlignement, boolean shadow)
    {
        // Draws one or more lines of text from the font tables; Position is a fraction of the
        // screen and is scaled to Width and Height below.
        int txt_len = text.length();
        // Empty text returns before any batch is begun, so no empty batch is emitted.
        if(txt_len==0)return;
        copy4(Position,CPos);
        CPos[0] *= Width;
        CPos[1] *= Height;

        copy3(Scale,CScale);
        // Widens the glyph scale by 1.3 before deriving the per-unit factor; Scale[0]=10 gives
        // CScale[0]=13 and REFSCALE=0.65, so a glyph width entry of 20 advances 13 units.
        CScale[0] *= 1.3f;
        float REFSCALE = (float)(CScale[0]/FONTREFSCALE);

        int a;
        // If text is aligned to center/right, first compute it's width
        if(TextAlignement==0 || TextAlignement==2){
            float width = 0.f;
            // The width sums every glyph of all lines, since newlines do not reset it, so
            // multi-line text is offset by the total length rather than by its longest line.
            for(a=0; a<txt_len; a++){
                int ch = charRemap(text.charAt(a));
                int nl = isNewLine(text, ch, a, txt_len);
                // Adding 2 here plus the loop increment skips all three characters of the /nl
                // marker.
                if(nl>0) a += nl;
                else {
                    // Column 4 of a font UV entry is read as the glyph's advance width; ch must
                    // index both aFontUVs and pRectFont.
                    float chwidth = pRM.pGeoBuffer.aFontUVs[ch][4];
                    width += (chwidth * REFSCALE);
                }
            }
            // Center moves left by half the width, right by the full width, so right-aligned text
            // ends at Position.
            CPos[0] -= (float)((TextAlignement==0)?0.5f:1.f) * width;
        }

        // Back Position
        float posX = CPos[0];
        float posY = CPos[1];
        // The shadow is batched and ended before the main text batch, so it is emitted first and
        // the text follows over it.
        if(shadow)
        {
            // The shadow fades with the text because it copies the caller's alpha into the static
            // ShadowColor.
            ShadowColor[3] = Color[3];
            pGeoBatch.BeginBatch(pSlyMain.pResourceMng.GetTexture(21), -1, 2000, true);
            AlphaMode = 0;
            pGeoBatch.SetBatchColor(ShadowColor);
            // Shadow is offset 4*RefScaleHeight to the right and down from the text origin.
            CPos[0] = ((4.f*RefScaleHeight) + posX);
            CPos[1] -= ((4.f*RefScaleHeight));
            float p = 0.f;
            for(a=0;a<txt_len; a++)
            {
                int ch = charRemap(text.charAt(a));
                float chwidth = pRM.pGeoBuffer.aFontUVs[ch][4];
                int nl = isNewLine(text, ch, a, txt_len);
                // A newline returns to the shadow's left edge, resets the running advance p and
                // drops one line, which is twice Scale[1].
                if(nl>0) { a+=nl; CPos[0] = ((4.f*RefScaleHeight) + posX); p = 0.f; CPos[1] -= (float)(Scale[1]*2.0);
                } else {
                    CScale[0] = chwidth * REFSCALE;
                    pGeoBatch.TextVertices(CPos, CScale, Rotate);
                    pGeoBatch.AddToBatch(pRM.pGeoBuffer.pRectFont[ch].texture, ShadowColor);
                    // X is rebuilt from the offset origin plus p rather than incremented, giving
                    // the same positions as the main pass shifted by the shadow offset.
                    CPos[0] = ((4.f*RefScaleHeight) + posX);
                    p += CScale[0];
                    CPos[0] += p;
                }
            }
            pGeoBatch.EndBatch();
        }
        // Draw Text
        CPos[0] = posX; CPos[1] = posY;
        pGeoBatch.BeginBatch(pSlyMain.pResourceMng.GetTexture(21), -1, 2000, true);
        AlphaMode = 0;
        pGeoBatch.SetBatchColor(Color);
        for(a=0;a<txt_len; a++){
            int ch = charRemap(text.charAt(a));
            float chwidth = pRM.pGeoBuffer.aFontUVs[ch][4];
            int nl = isNewLine(text, ch, a, txt_len);
            // A newline returns x to the aligned line start, so every line shares the first line's
            // alignment offset.
            if(nl>0) { a+=nl; CPos[0] = posX; CPos[1] -= (float)(Scale[1]*2.0);
            } else {
                CScale[0] = chwidth * REFSCALE;
                pGeoBatch.TextVertices(CPos, CScale, Rotate);
                pGeoBatch.AddToBatch(pRM.pGeoBuffer.pRectFont[ch].texture, Color);
                CPos[0] += CScale[0];
            }
        }
        pGeoBatch.EndBatch();
    }

    // DRAW TEXT WITH BACKGROUND
    //-------------------------------------------------------------------------
    public void DrawTextBack(float[] Position, float[] Scale, float[] Rotate, float[] Color, String text, float charspace, int TextAlignement, boolean shadow)
    {
        // Identical layout to DrawText, but the main pass adds a BackColor quad behind each glyph.
        int txt_len = text.length();
        if(txt_len==0)return;
        copy4(Position,CPos);
        CPos[0] *= Width;
        CPos[1] *= Height;

        copy3(Scale,CScale);
        CScale[0] *= 1.3f;
        float REFSCALE = (float)(CScale[0]/FONTREFSCALE);

        int a;
        // If text is aligned to center/right, first compute it's width
        if(TextAlignement==0 || TextAlignement==2){
            float width = 0.f;
            for(a=0; a<txt_len; a++){
                int ch = charRemap(text.charAt(a));
                int nl = isNewLine(text, ch, a, txt_len);
                if(nl>0) a += nl;
                else {
                    float chwidth = pRM.pGeoBuffer.aFontUVs[ch][4];
                    width += (chwidth * REFSCALE);
                }
            }
            CPos[0] -= (float)((TextAlignement==0)?0.5f:1.f) * width;
        }

        // Back Position
        float posX = CPos[0];
        float posY = CPos[1];
        if(shadow)
        {
            // Shadow pass as in DrawText, without background quads.
            ShadowColor[3] = Color[3];
            pGeoBatch.BeginBatch(pSlyMain.pResourceMng.GetTexture(21), -1, 2000, true);
            AlphaMode = 0;
            pGeoBatch.SetBatchColor(ShadowColor);
            CPos[0] = ((4.f*RefScaleHeight) + posX);
            CPos[1] -= ((4.f*RefScaleHeight));
            float p = 0.f;
            for(a=0;a<txt_len; a++)
            {
                int ch = charRemap(text.charAt(a));
                float chwidth = pRM.pGeoBuffer.aFontUVs[ch][4];
                int nl = isNewLine(text, ch, a, txt_len);
                if(nl>0) { a+=nl; CPos[0] = ((4.f*RefScaleHeight) + posX); p = 0.f; CPos[1] -= (float)(Scale[1]*2.0);
                } else {
                    CScale[0] = chwidth * REFSCALE;
                    pGeoBatch.TextVertices(CPos, CScale, Rotate);
                    pGeoBatch.AddToBatch(pRM.pGeoBuffer.pRectFont[ch].texture, ShadowColor);
                    CPos[0] = ((4.f*RefScaleHeight) + posX);
                    p += CScale[0];
                    CPos[0] += p;
                }
            }
            pGeoBatch.EndBatch();
        }

        // Draw Text
        CPos[0] = posX; CPos[1] = posY;
        pGeoBatch.BeginBatch(pSlyMain.pResourceMng.GetTexture(21), -1, 2000, true);
        AlphaMode = 0;
        pGeoBatch.SetBatchColor(Color);
        for(a=0;a<txt_len; a++){
            int ch = charRemap(text.charAt(a));
            float chwidth = pRM.pGeoBuffer.aFontUVs[ch][4];
            int nl = isNewLine(text, ch, a, txt_len);
            if(nl>0) { a+=nl; CPos[0] = posX; CPos[1] -= (float)(Scale[1]*2.0);
            } else {
                CScale[0] = chwidth * REFSCALE;
                pGeoBatch.TextVertices(CPos, CScale, Rotate);
                // Each glyph is preceded by a background quad with the same vertices, so both are
                // appended to the same batch in that order and the glyph follows its background.
                pGeoBatch.AddToBatch(pRM.pGeoBuffer.pBackFont.texture, BackColor);
                pGeoBatch.TextVertices(CPos, CScale, Rotate);
                pGeoBatch.AddToBatch(pRM.pGeoBuffer.pRectFont[ch].texture, Color);
                // Advances by the glyph width, so background quads of neighbouring glyphs meet
                // edge to edge.
                CPos[0] += CScale[0];
            }
        }
        pGeoBatch.EndBatch();
    }
}
