/*
 * A StickerView whose renderer is a SpriteView built in createRenderer and kept in transformPanel.
 * At the end of each gesture, the rotation and translation are applied to the current sprite.
 * Afterwards the selection is marked changed and the view redraws; translations also notify
 * maskListener. setAngleshow does nothing until createRenderer has run.
 */
package jalverix.photomusic.slideshow.baselibs.sticker.View;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import sticker.gesture.StickerView;
import app.ui.sprite.SpriteView;

public class MyStickerCanvasView extends StickerView
{
    public SpriteView transformPanel;
    public OnTranslateListener maskListener;

    public interface OnTranslateListener
    {
        void onTranslate();
    }

    public MyStickerCanvasView(Context context)
    {
        this(context, null);
    }

    public MyStickerCanvasView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public SpriteView createRenderer()
    {
        transformPanel = new SpriteView(getContext());
        transformPanel.init(getContext());
        transformPanel.setTransformCallback(new SpriteView.TransformCallback()
        {
            @Override
            public void onTransformEnd(float rotate, float tx, float ty)
            {
                // Movement is applied when either tx or ty is nonzero.
                if (rotate == 0 && tx == 0 && ty == 0)
                {
                    return;
                }
                // The matrix holds only this gesture's change, which applyLastRotate receives.
                if (rotate != 0)
                {
                    Matrix addRotate = new Matrix();
                    addRotate.postRotate(rotate);
                    transformPanel.getSprite().applyLastRotate(addRotate);
                }

                if (tx != 0 || ty != 0)
                {
                    Matrix addPan = new Matrix();
                    addPan.postTranslate(tx, ty);
                    transformPanel.getSprite().applyLastPan(addPan);

                    // A pure rotation does not notify the mask listener; only a move does.
                    if (maskListener != null)
                    {
                        maskListener.onTranslate();
                    }
                }
                // Runs after any change, so the panel and the view refresh once per gesture.
                transformPanel.onSelectionChanged(true);
                invalidate();
            }
        });
        return transformPanel;
    }

    public SpriteView getImageTransformPanel()
    {
        return transformPanel;
    }

    public void setAngleshow(SpriteView.EditListener listener)
    {
        SpriteView panel = transformPanel;
        if (panel != null)
        {
            panel.setEditListener(listener);
        }
    }

    public void setShowMask(OnTranslateListener maskListener)
    {
        this.maskListener = maskListener;
    }

}
