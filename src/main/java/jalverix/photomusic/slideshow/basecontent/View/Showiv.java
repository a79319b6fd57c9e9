/*
 * Shows an image item as a framed picture: a background fills dstRect, and the item's bitmap is
 * fitted inside it at imageRect, with optional rounded clipping and a white border. setInfo
 * attaches the item, and layout then sizes the view within maxWidth by maxHeight and computes the
 * background crop and the fitted image rectangle. onDraw paints from those rectangles and bgPaint.
 * setBgtype switches the background shader, rotate90 and flip replace the bitmap and re-run
 * layout, and renderToBitmap repeats the drawing into a new bitmap at a requested size.
 */
package jalverix.photomusic.slideshow.basecontent.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import background.texture.data.TextureList;

import photolib.core.app.data.model.items.BgTexture;
import photolib.core.app.data.model.items.ImageItem;
import app.util3.AppConfig;

public class Showiv extends View {
    public Rect srcRect;
    public RectF dstRect;
    public RectF imageRect;
    public ImageItem item;
    public Paint bgPaint;
    public Paint borderPaint;
    public float width;
    public float height;
    /**
     * Last type applied by setBgtype. Starting at -1 lets the first call with any type take
     * effect; setInfo leaves this field unchanged.
     */
    public int bgType = -1;
    public float maxWidth = 10.0F;
    public float maxHeight = 10.0F;
    public boolean drawOut = false;
    public boolean round = false;
    public float[] cornerRadii;
    public Path clipPath;
    /**
     * Texture shader cached by renderToBitmap and cleared whenever setBgtype changes the type.
     */
    public BitmapShader shader;

    public Showiv(Context context) {
        super(context);
        this.initPaints();
    }

    public Showiv(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.initPaints();
    }

    public Showiv(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.initPaints();
    }

    public final void initPaints() {
        this.srcRect = new Rect();
        this.dstRect = new RectF();
        new Rect();
        this.imageRect = new RectF();
        this.bgPaint = new Paint();
        this.bgPaint.setAntiAlias(true);
        this.borderPaint = new Paint();
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(Color.WHITE);
        // Border stroke of 2 dp, drawn around dstRect when drawOut is set.
        this.borderPaint.setStrokeWidth(2.0F * AppConfig.density);
        this.borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Expects item.bitmap and item.bgSource to be non-null, as they are read without checks. A
     * width of -1 means size from the bitmap itself. The raw arguments are stored first so that
     * rotate90 and flip can repeat the call.
     */
    public void layout(float width, float height, boolean redraw) {
        if(this.item == null) {
        }
        else {
            this.width = width;
            this.height = height;
            float maxRatio = this.maxWidth / this.maxHeight;
            if(width == -1.0F) {
                width = (float)this.item.bitmap.getWidth();
                height = (float)this.item.bitmap.getHeight();
            }

            float ratio = width / height;
            // Fits the aspect ratio inside maxWidth by maxHeight. With a 300x300 maximum and an
            // 800x400 bitmap, ratio 2 exceeds 1, so the view becomes 300x150.
            if(maxRatio > ratio) {
                width = this.maxHeight * ratio;
                height = this.maxHeight;
            }
            else {
                width = this.maxWidth;
                height = width / ratio;
            }

            ViewGroup.LayoutParams params = this.getLayoutParams();
            if(params != null) {
                params.width = (int)width;
                params.height = (int)height;
                this.setLayoutParams(params);
            }

            float inset;
            int crop;
            // Crops the background source to the view's aspect, centred. A wide view trims top and
            // bottom: a 600x600 source at ratio 2 loses 150 px at each, keeping rows 150 to 450. A
            // tall view trims the sides instead.
            if(ratio > 1.0F) {
                inset = ((float)this.item.bgSource.getHeight() - (float)this.item.bgSource.getWidth() / ratio) / 2.0F;
                crop = (int)inset;
                this.srcRect = new Rect(0, crop, this.item.bgSource.getWidth(), this.item.bgSource.getHeight() - crop);
            }
            else {
                inset = ((float)this.item.bgSource.getWidth() - (float)this.item.bgSource.getHeight() * ratio) / 2.0F;
                crop = (int)inset;
                this.srcRect = new Rect(crop, 0, this.item.bgSource.getWidth() - crop, this.item.bgSource.getHeight());
            }

            this.dstRect = new RectF(0.0F, 0.0F, width, height);
            // Fits the bitmap inside dstRect, centred. If the view is relatively wider than the
            // bitmap, margins go at the sides: a 400x400 bitmap in a 300x150 view spans x 75 to
            // 225. Otherwise the margins go above and below.
            if(ratio > (float)this.item.bitmap.getWidth() / (float)this.item.bitmap.getHeight()) {
                inset = (width - height / (float)this.item.bitmap.getHeight() * (float)this.item.bitmap.getWidth()) / 2.0F;
                this.imageRect = new RectF(inset, 0.0F, width - inset, height);
            }
            else {
                inset = (height - width / (float)this.item.bitmap.getWidth() * (float)this.item.bitmap.getHeight()) / 2.0F;
                this.imageRect = new RectF(0.0F, inset, width, height - inset);
            }

            if(redraw) {
                this.invalidate();
            }

        }
    }

    /**
     * Swaps in a copy of the bitmap turned 90 degrees, then re-runs layout with the stored size,
     * so a stored width of -1 picks up the swapped dimensions. Nothing is invalidated here.
     */
    public void rotate90() {
        if(this.item != null) {
            if(this.item.bitmap != null) {
                if(!this.item.bitmap.isRecycled()) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90.0F);
                    Bitmap rotated = Bitmap.createBitmap(this.item.bitmap, 0, 0, this.item.bitmap.getWidth(), this.item.bitmap.getHeight(), matrix, true);
                    this.item.bitmap = null;
                    this.item.bitmap = rotated;
                    this.layout(this.width, this.height, false);
                }
            }
        }
    }

    /**
     * Works like rotate90 but mirrors the bitmap left to right, and imageRect is rebuilt from the
     * stored size.
     */
    public void flip() {
        if(this.item != null) {
            if(this.item.bitmap != null) {
                if(!this.item.bitmap.isRecycled()) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(-1.0F, 1.0F);
                    Bitmap flipped = Bitmap.createBitmap(this.item.bitmap, 0, 0, this.item.bitmap.getWidth(), this.item.bitmap.getHeight(), matrix, true);
                    this.item.bitmap = null;
                    this.item.bitmap = flipped;
                    this.layout(this.width, this.height, false);
                }
            }
        }
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(this.item != null) {
            // round is turned on through setIsround, which first creates the clipPath and
            // cornerRadii used here.
            if(this.round) {
                this.clipPath.reset();
                this.clipPath.addRoundRect(this.dstRect, this.cornerRadii, Path.Direction.CCW);
                canvas.clipPath(this.clipPath);
                canvas.save();
            }

            // Types 0 and 2 both draw the cropped background bitmap. Any other type fills the
            // canvas with bgPaint and whatever gradient or texture shader it holds.
            if(this.item.bgType != 0) {
                if(this.item.bgType != 2) {
                    canvas.drawPaint(this.bgPaint);
                }
                else if(this.item.getBgBitmap() != null && this.srcRect != null) {
                    canvas.drawBitmap(this.item.getBgBitmap(), this.srcRect, this.dstRect, null);
                }
            }
            else if(this.item.getBgBitmap() != null && this.srcRect != null) {
                canvas.drawBitmap(this.item.getBgBitmap(), this.srcRect, this.dstRect, null);
            }

            if(this.item.bitmap != null && this.imageRect != null) {
                canvas.drawBitmap(this.item.bitmap, null, this.imageRect, null);
            }

            if(this.drawOut) {
                canvas.drawRect(this.dstRect, this.borderPaint);
            }

        }
    }

    /**
     * Draws the same picture into a new bitmap, scaled so that the shorter side of dstRect
     * (shortSide true) or the longer side equals size. A 300x150 view with size 1080 yields
     * 2160x1080 or 1080x540. Needs a prior layout and an item with a bitmap.
     */
    public Bitmap renderToBitmap(float size, float textureScale, boolean shortSide) {
        Bitmap bitmap = null;
        Matrix matrix = new Matrix();
        float scale;
        if(shortSide) {
            scale = size / Math.min(this.dstRect.width(), this.dstRect.height());
        }
        else {
            scale = size / Math.max(this.dstRect.width(), this.dstRect.height());
        }

        try {
            bitmap = Bitmap.createBitmap((int)(this.dstRect.width() * scale), (int)(this.dstRect.height() * scale), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            // After running out of memory, the retry uses RGB_565, which takes half the bytes per
            // pixel and has no alpha.
            System.gc();
            System.runFinalization();
            bitmap = Bitmap.createBitmap((int)(this.dstRect.width() * scale), (int)(this.dstRect.height() * scale), Bitmap.Config.RGB_565);
        }

        matrix.postScale(scale, scale);
        Canvas canvas = new Canvas(bitmap);
        RectF bgRect = new RectF(this.dstRect);
        RectF imgRect = new RectF(this.imageRect);
        matrix.mapRect(bgRect);
        matrix.mapRect(imgRect);
        // A copy of bgPaint, so setting a shader for export leaves the on-screen paint as it was.
        Paint exportPaint = new Paint(this.bgPaint);
        if(this.item.bgType == 1) {
            // Unlike the on-screen gradient, this one spans the whole output bitmap.
            LinearGradient gradient = new LinearGradient(0.0F, 0.0F, (float)canvas.getWidth(), (float)canvas.getHeight(), new int[]{this.item.startColor, this.item.endColor}, new float[]{0.1F, 0.9F}, Shader.TileMode.MIRROR);
            exportPaint.setShader(gradient);
            canvas.drawPaint(exportPaint);
        }
        else if(this.item.bgType != 0) {
            if(this.item.bgType != 2) {
                // The shader is built on the first export and kept until the background type
                // changes. Later calls reuse it with the textureScale it was made with.
                if(this.shader == null) {
                    Bitmap texture = ((BgTexture)TextureList.getTextures().get(this.item.bgType)).getBitmap();
                    Shader.TileMode mode = Shader.TileMode.MIRROR;
                    this.shader = new BitmapShader(texture, mode, mode);
                    matrix.reset();
                    matrix.postScale(textureScale, textureScale);
                    this.shader.setLocalMatrix(matrix);
                }

                exportPaint.setShader(this.shader);
                canvas.drawPaint(exportPaint);
            }
            else if(this.item.getBgBitmap() != null && this.srcRect != null) {
                canvas.drawBitmap(this.item.getBgBitmap(), this.srcRect, bgRect, null);
            }
        }
        else if(this.item.getBgBitmap() != null && this.srcRect != null) {
            canvas.drawBitmap(this.item.getBgBitmap(), this.srcRect, bgRect, null);
        }

        canvas.drawBitmap(this.item.bitmap, null, imgRect, null);
        return bitmap;
    }

    /**
     * The gradient uses the view's size at the time of the call. Texture types use the type as an
     * index into TextureList. Clearing shader makes the next export build it for the new texture.
     */
    public void setBgtype(int type) {
        if(this.bgType != type) {
            if(this.item != null) {
                this.item.bgType = type;
                this.bgType = type;
                this.shader = null;
                if(this.item.bgType == 1) {
                    LinearGradient gradient = new LinearGradient(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight(), new int[]{this.item.startColor, this.item.endColor}, new float[]{0.1F, 0.9F}, Shader.TileMode.MIRROR);
                    this.bgPaint.setShader(gradient);
                } else if(this.item.bgType != 2 && this.item.bgType != 0) {
                    BgTexture bgTexture = (BgTexture)TextureList.getTextures().get(this.item.bgType);
                    Bitmap bitmap = bgTexture.getBitmap();
                    Shader.TileMode mode = Shader.TileMode.MIRROR;
                    BitmapShader textureShader = new BitmapShader(bitmap, mode, mode);
                    this.bgPaint.setShader(textureShader);
                }

                this.invalidate();
            }
        }
    }

    /**
     * Only a gradient background gets its shader here. Other types keep whatever bgPaint already
     * holds until setBgtype runs, and a null item is ignored.
     */
    public void setInfo(ImageItem imageItem) {
        if(imageItem == null) {
        }
        else {
            this.item = imageItem;
            if(imageItem.bgType == 1) {
                LinearGradient gradient = new LinearGradient(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight(), new int[]{imageItem.startColor, imageItem.endColor}, new float[]{0.1F, 0.9F}, Shader.TileMode.MIRROR);
                this.bgPaint.setShader(gradient);
            }

        }
    }

    public void setIsdrawout(boolean drawOut) {
        this.drawOut = drawOut;
    }

    /**
     * Radii of 2 dp for x and y at each of the four corners. The array and the path are made on
     * the first call and then kept.
     */
    public void setIsround(boolean round) {
        this.round = round;
        if(this.cornerRadii == null) {
            this.cornerRadii = new float[]{AppConfig.dpToPx(2.0F), AppConfig.dpToPx(2.0F), AppConfig.dpToPx(2.0F), AppConfig.dpToPx(2.0F), AppConfig.dpToPx(2.0F), AppConfig.dpToPx(2.0F), AppConfig.dpToPx(2.0F), AppConfig.dpToPx(2.0F)};
            this.clipPath = new Path();
        }

    }

    /**
     * Takes effect at the next layout, and nothing is redrawn here.
     */
    public void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = (float)maxWidth;
        this.maxHeight = (float)maxHeight;
    }

    /**
     * Lays out and redraws.
     */
    public void setSize(float width, float height) {
        this.layout(width, height, true);
    }
}
