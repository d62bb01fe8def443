package com.privodex.livewallpaper.memory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.app.render.Containment;
import com.app.render.RenderQueue;
import com.app.scene.GLView;
import com.lannonia.texture.GLRenderContext;
import com.lannonia.texture.SceneContext;
import com.lannonia.texture.Texture;
import com.lannonia.texture.geometry.UniformBinding;
import com.privodex.math.Frustum;

/**
 * Text on a w x h plane. The text is drawn in white with the given Paint into a bitmap at the
 * surface's pixels per scene unit, and the texture is tinted by `color`. A background, once a tint
 * is set through setTint, is a second plane under the text tinted by `tint`.
 */
public class GlLabel extends GLView {

    protected float[] color = {1.0f, 1.0f, 1.0f, 1.0f};
    protected float[] tint = {1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * The background plane, or null when the label has none.
     */
    protected UniformBinding uniforms;

    private final float width;
    private final float height;
    private final Paint paint;
    private final int gravity;
    private String text;
    private boolean textDirty = true;
    private Bitmap bitmap;
    private Texture texture;

    public GlLabel(float w, float h, String text, Drawable background, Paint paint) {
        this(w, h, text, background, paint, Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public GlLabel(float w, float h, String text, Drawable background, Paint paint, int gravity) {
        this.width = w;
        this.height = h;
        this.text = text;
        this.paint = paint;
        this.gravity = gravity;
        setShape(GlIcon.plane(null, w, h, GLRenderContext.getTextureProgram()));
    }

    public void setText(String text) {
        if (text == null ? this.text != null : !text.equals(this.text)) {
            this.text = text;
            textDirty = true;
        }
    }

    public void setColor(float r, float g, float b, float a) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
        color[3] = a;
    }

    /**
     * The first tint gives the label a plain background plane.
     */
    public void setTint(float r, float g, float b, float a) {
        tint[0] = r;
        tint[1] = g;
        tint[2] = b;
        tint[3] = a;
        if (uniforms == null) {
            uniforms = GlIcon.plane(null, width, height, GLRenderContext.defaultProgram());
            uniforms.setOwner(this);
        }
    }

    /**
     * Redraws the text when it changed (on the render thread, before the frame is drawn) and
     * queues the background ahead of the text.
     */
    @Override
    protected boolean isVisibleIn(Frustum frustum, RenderQueue queue) {
        if (textDirty) {
            drawText(getRoot().getScene());
        }
        if (uniforms != null) {
            queue.addAtom(uniforms, Containment.INSIDE, 0L);
        }
        return super.isVisibleIn(frustum, queue);
    }

    private void drawText(SceneContext scene) {
        float unitsWide = scene.getSize().getWidth();
        int pixelsWide = scene.getViewport().getPixelWidth();
        float pixelsPerUnit = pixelsWide / unitsWide;
        int bw = Math.max(1, (int) Math.ceil(width * pixelsPerUnit));
        int bh = Math.max(1, (int) Math.ceil(height * pixelsPerUnit));
        // The bitmap is kept and redrawn in place, so a new text is uploaded under the same GL
        // name; only a size change makes a new texture.
        if (bitmap == null || bitmap.getWidth() != bw || bitmap.getHeight() != bh) {
            bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
            texture = new Texture(bitmap);
            texture.setRecycleBitmap(false);
            getShape().getMaterial().setTexture(texture);
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        if (text != null && text.length() > 0) {
            Canvas canvas = new Canvas(bitmap);
            Paint p = new Paint(paint);
            p.setColor(Color.WHITE);
            Paint.FontMetrics fm = p.getFontMetrics();
            float textWidth = p.measureText(text);
            float textHeight = fm.descent - fm.ascent;
            float x;
            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                x = (bw - textWidth) * 0.5f;
                break;
            case Gravity.RIGHT:
                x = bw - textWidth;
                break;
            default:
                x = 0.0f;
                break;
            }
            float top;
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                top = 0.0f;
                break;
            case Gravity.BOTTOM:
                top = bh - textHeight;
                break;
            default:
                top = (bh - textHeight) * 0.5f;
                break;
            }
            canvas.drawText(text, x, top - fm.ascent, p);
        }
        texture.setBitmap(bitmap);
        textDirty = false;
    }

    @Override
    public void onShapeSet(UniformBinding binding) {
        binding.setUniform("u_color", color);
        if (uniforms != null) {
            uniforms.setUniform("u_color", tint);
        }
    }
}
