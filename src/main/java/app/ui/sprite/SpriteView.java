/*
 * Draws selection chrome over one TransformSticker and turns touch events into pan, scale and
 * rotate changes on it. The chrome is an outline, corner handles for move, scale and flip, side
 * handles for text stickers, and mask handles for a ViDataSticker. handleTouch is the entry point.
 * On ACTION_DOWN it picks a TouchMode from the handle under the finger, then routes later events
 * to rotateTouch, scaleTouch, rotateMask/scaleMask, or the two-finger detectors plus dragSprite.
 * Handle hit tests read the Drawable bounds that onDraw last set, so a draw must come before the
 * touches it serves. Gesture changes go into the sprite's "new" pan, scale and rotate matrices and
 * are folded into the "last" ones on ACTION_UP; mask mode instead writes mask values through
 * onStickerTransform.
 */
package app.ui.sprite;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;

import app.util3.AppConfig;
import app.core.ColorIds;
import app.core.DrawableIds;
import lib.util.DensityUtils;
import app.logging.Logger;
import sticker.item.BaseSticker;
import sticker.item.StickerItem;
import sticker.item.TransformSticker;
import sticker.item.ViDataSticker;

public class SpriteView extends SpriteBase {
    /**
     * Static view centre shared by every instance. It is read only on ACTION_UP for locked or pip
     * stickers, where 0 in viewCenterX makes the reported offset (0, 0).
     */
    public static int viewCenterX;
    public static int viewCenterY;
    public Context context;
    /**
     * Angle last given to setDegrees. While a rotation is active and an editListener is set,
     * onDraw writes it back to the sticker's inner sticker, or reloads it from there when key
     * frames are applied.
     */
    public float degrees = 0.0f;
    /**
     * Sprite angle seen at the previous rotateTouch move, so each move yields only the change
     * since the last one; ACTION_DOWN seeds it with -startRotation.
     */
    public float lastAngle = 0.0f;
    /**
     * Pulses animScale through 1, 1.1, 0.975 and back to 1 over 500 ms each time a different
     * sprite is selected. onDraw pre-scales the transform by that value so the chrome bounces.
     */
    public ValueAnimator bounceAnimator;
    /**
     * Pivot for the current gesture. It is the sprite centre in rotateTouch, the opposite side
     * handle's centre in scaleTouch, and the mask rectangle's centre in the mask gestures.
     */
    public PointF centerPoint;
    public StickerSelectionListener selectionListener;
    public Drawable leftHandle;
    public Drawable rightHandle;
    public Drawable topHandle;
    public Drawable bottomHandle;
    public Drawable maskScaleHandle;
    public Drawable maskRotateHandle;
    /**
     * Snapshot of the ViData mask centre, size and rotation taken on ACTION_DOWN. Mask drag, scale
     * and rotate measure from this snapshot rather than from the live values they keep rewriting.
     */
    public int maskCenterX;
    public int maskCenterY;
    public int maskWidth;
    public int maskHeight;
    public int maskRotate;
    /**
     * Mask rectangle in view coordinates, rebuilt by onDraw only in mask mode for a mask id above
     * 0. While it is null the mask hit tests return false and rotateMask/scaleMask ignore events.
     */
    public RectF maskRect;
    public boolean maskMode = false;
    /**
     * Touch offset from the sprite centre at ACTION_DOWN in scaleTouch. If either part is within
     * ±9 px, the stretch follows a single axis.
     */
    public float deltaX;
    public float deltaY;
    /**
     * Distance from the anchor to the finger at ACTION_DOWN; scaleTouch divides the current
     * distance by it to get the stretch factor.
     */
    public float baseDistance;
    /**
     * Set on ACTION_DOWN when the touch lies almost straight beside (dragX) or above/below (dragY)
     * the centre, and cleared on ACTION_UP.
     */
    public boolean dragX = false;
    public boolean dragY = false;
    /**
     * Line through the down point with slope deltaY/deltaX, used to project diagonal stretches.
     */
    public float slope = 0.0f;
    public float intercept = 0.0f;
    /**
     * Finger position recorded by updateSnapBounds; every drag delta is measured from it.
     */
    public float[] touchOffset;
    /**
     * Translation of the committed pan matrix when the drag started; dragSprite adds the finger
     * delta to it.
     */
    public float spriteOffsetX;
    public float spriteOffsetY;
    public float deltaOffsetX;
    public float deltaOffsetY;
    /**
     * Offsets that centre the sprite on the canvas; a snap to either one sets the matching
     * snappedX/snappedY flag.
     */
    public float minX;
    public float minY;
    public float snapX;
    public float snapY;
    /**
     * Offsets that put the sprite's mapped bounds flush with the canvas right, left, top or bottom
     * edge, filled in by updateSnapBounds.
     */
    public float snapRight;
    public float snapLeft;
    public float snapTop;
    public float snapBottom;
    /**
     * Snap distance in pixels (5 dp); dragSprite uses 0 instead when the finger has not moved.
     */
    public int snapThreshold;
    public boolean snappedX = false;
    public boolean snappedY = false;
    public EditListener editListener;
    /**
     * Goes false while rotateTouch holds the angle in a snap zone and back to true when it leaves
     * all zones.
     */
    public boolean freeRotation = true;
    /**
     * True between the start and end of a rotate gesture, set through setRotating. It makes
     * two-finger handling capture startRotation only once and lets onDraw sync degrees.
     */
    public boolean rotationActive = false;
    /**
     * Sprite angle (mod 360) when snap bounds were last recorded. A two-finger rotation within 5
     * degrees of it is held at it.
     */
    public float startAngle = 0.0f;
    /**
     * Sprite angle in degrees, taken from the built matrix when a rotation starts.
     */
    public float startRotation;
    public TransformSticker sprite = null;
    public PointF touchDown = new PointF();
    /**
     * Gesture chosen on ACTION_DOWN; it stays until a handler resets it to Normal on ACTION_UP or
     * setSprite sets SpriteChange.
     */
    public TouchMode touchMode = TouchMode.Normal;
    /**
     * Two-finger rotation total: RotateListener subtracts each delta, and the sum is cleared on
     * ACTION_UP.
     */
    public float rotation = 0.0f;
    /**
     * Pan total accumulated by DragListener; handleTouch clears it on ACTION_DOWN and ACTION_UP.
     */
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;
    /**
     * Set through setTouching. dragSprite runs only while this is true and a single pointer is
     * down; a second finger going down clears it.
     */
    public boolean touchPending = false;
    /**
     * Running two-finger scale that ScaleListener multiplies by each step; scaleTouch overwrites
     * it with its stretch ratio, and ACTION_UP resets it to 1.
     */
    public float scaleFactor = 1.0f;
    public float animScale = 1.0f;
    /**
     * Smallest distance, 18 dp, between the right side handle and the move handle at which side
     * and mirror handles are still drawn for text stickers.
     */
    public float sideHandleMinGap = AppConfig.density * 18.0f;
    /**
     * Offset between the second and first pointers when one lifts out of a two-finger gesture.
     * dragSprite subtracts it so the remaining finger, now measured against the first finger's old
     * position, does not make the sprite jump.
     */
    public float touchDeltaX;
    public float touchDeltaY;
    public Drawable flipHandle;
    public Drawable scaleHandle;
    public Drawable moveHandle;
    public Drawable mirrorHandle;
    /**
     * Padded midpoints of the left, top, right and bottom edges after mapping, filled in by
     * updateMirrorHandles.
     */
    public float[] mirrorPoints;
    public float[] outlinePoints;
    /**
     * Mapped sprite corners in the order bottom-right, top-left, bottom-left, top-right; for text
     * stickers all eight values start at 0.
     */
    public float[] handlePoints;
    /**
     * Outline corners that drawOutline returned, in the order top-left, top-right, bottom-right,
     * bottom-left.
     */
    public float[] framePoints;
    public Path outlinePath;
    public Paint outlinePaint;
    public boolean hasMirror = false;
    /**
     * Pixel margin added outside the sprite for the corner and edge-midpoint handles.
     */
    public float padding = 5.0f;
    public int outlineColor = Color.rgb(74, 144, 226);
    /**
     * Enables the right side handle as a horizontal stretch for non-text stickers; onDraw clears
     * it whenever it draws a non-text sticker.
     */
    public boolean mirrorActive = false;
    /**
     * True after onDraw draws a text sticker. It widens the snap rectangle to the text outline and
     * enables the mirror hit test.
     */
    public boolean outlineActive = false;
    /**
     * Corner handle radius (12 dp); also half the side of the box around the view centre that
     * counts as centred on ACTION_UP.
     */
    public int handleRadius = 0;
    public int smallRadius = 0;
    /**
     * Set when a pointer lifts out of a two-finger gesture so the next event rebases the drag.
     * DragListener also uses it to skip one move.
     */
    public boolean moving = false;
    public boolean hideFlip = false;
    public RotateDetector rotateDetector;
    public ClipItem moveDetector;
    public MusicItem scaleDetector;
    public TransformCallback transformCallback;
    /**
     * Makes ACTION_DOWN test the four side handles, and turns off two-finger scale and rotate and
     * the rotation part of rotateTouch.
     */
    public boolean textMode;
    /**
     * Text-outline sizes that initSizes computes once from the screen density.
     */
    public float minSize;
    public float sizeA;
    public float sizeB;
    public float outlineTop;
    public float outlineBottom;
    public float outlineLeft;
    public float handleInset;
    /**
     * True when the move handle was hit on ACTION_DOWN. It lets events through handleTouch even
     * when requireHit is set and the finger is off the sprite.
     */
    public boolean rotating = false;
    public boolean touchActive;
    public ViData maskData;

    /**
     * Leaves handles, detectors and the animator unset; init must run before this view draws or
     * takes touches.
     */
    public SpriteView() {
    }

    public SpriteView(Context context) {
        init(context);
    }

    public void onEditChanged(boolean hasMoved) {
    }

    public void onSelectionChanged(boolean editable) {
    }

    /**
     * Feeds pinch factors from the scale detector into scaleFactor, which handleTouch turns into a
     * scale matrix.
     */
    public class ScaleListener extends MusicItem.ScaleGestureListener {
        public ScaleListener() {
        }

        @Override
        public boolean onScale(MusicItem scaleGestureDetector) {
            // Each step multiplies the running factor. Example: steps of 1.1 then 1.2 give 1.32.
            scaleBy(SpriteView.this, scaleGestureDetector.getScaleFactor());
            return true;
        }

        @Override
        public void onScaleEnd(MusicItem scaleGestureDetector) {
            super.onScaleEnd(scaleGestureDetector);
        }

        @Override
        public boolean onScaleBegin(MusicItem scaleGestureDetector) {
            return super.onScaleBegin(scaleGestureDetector);
        }
    }

    /**
     * Feeds rotation deltas from the rotate detector into rotation, which handleTouch turns into a
     * rotate matrix.
     */
    public class RotateListener extends RotateDetector.RotateGestureListener {
        public RotateListener() {
        }

        @Override
        public boolean onRotate(RotateDetector rotateDetector) {
            rotateBy(SpriteView.this, rotateDetector.getRotationDelta());
            return true;
        }

        @Override
        public void onRotateEnd(RotateDetector rotateDetector) {
            super.onRotateEnd(rotateDetector);
        }

        @Override
        public boolean onRotateBegin(RotateDetector rotateDetector) {
            return super.onRotateBegin(rotateDetector);
        }
    }

    /**
     * Adds the focus movement from the move detector to offsetX/offsetY.
     */
    public class DragListener extends ClipItem.MoveListener {
        public DragListener() {
        }

        @Override
        public boolean onMove(ClipItem moveDetector, MotionEvent motionEvent) {
            // After a finger lifts out of a two-finger gesture, the first move is dropped and the
            // flag cleared, so the focus jump to the remaining finger is not applied as a pan.
            if (isMoving(SpriteView.this)) {
                setMoving(SpriteView.this, false);
                return true;
            }
            PointF translate = moveDetector.getFocusDelta();
            boolean moving = false;
            if (translate.x != 0.0f || translate.y != 0.0f) {
                moving = true;
            }
            // touchActive is true only for a move with a non-zero delta.
            setTouchActive(SpriteView.this, moving);
            addOffsetX(SpriteView.this, translate.x);
            addOffsetY(SpriteView.this, translate.y);
            return true;
        }
    }

    /**
     * Static setters and adders that the inner listeners and the animator use to reach this view's
     * fields; each returns the new value.
     */
    public static float setAnimScale(SpriteView spriteView, float scale) {
        spriteView.animScale = scale;
        return scale;
    }

    public static float scaleBy(SpriteView spriteView, float factor) {
        return spriteView.scaleFactor *= factor;
    }

    public static float rotateBy(SpriteView spriteView, float angle) {
        return spriteView.rotation -= angle;
    }

    public static boolean isMoving(SpriteView spriteView) {
        return spriteView.moving;
    }

    public static boolean setMoving(SpriteView spriteView, boolean moving) {
        spriteView.moving = moving;
        return moving;
    }

    public static boolean setTouchActive(SpriteView spriteView, boolean active) {
        spriteView.touchActive = active;
        return active;
    }

    public static float addOffsetX(SpriteView spriteView, float dx) {
        return spriteView.offsetX += dx;
    }

    public static float addOffsetY(SpriteView spriteView, float dy) {
        return spriteView.offsetY += dy;
    }

    /**
     * Computes the text-outline sizes once, using minSize 0 as "not yet computed". Values are
     * truncated to whole pixels. Example at density 2: minSize 72, sizeA 100, sizeB 20, outlineTop
     * 76, outlineBottom 60, outlineLeft 22, handleInset 16.
     */
    public final void initSizes() {
        if (minSize == 0.0f) {
            float density = AppConfig.density;
            minSize = (float) ((int) (36.0f * density));
            sizeA = (float) ((int) (50.0f * density));
            sizeB = (float) ((int) (10.0f * density));
            outlineTop = sizeA - (1.2f * sizeB);
            outlineBottom = sizeA - (2.0f * sizeB);
            outlineLeft = minSize - (2.5f * sizeB);
            handleInset = 8.0f * density;
        }
    }

    public boolean hitFlip(int x, int y) {
        return this.flipHandle.getBounds().contains(x, y);
    }

    /**
     * The mirror handle counts only when hasMirror is set or the last drawn sprite was a text
     * sticker.
     */
    public boolean hitMirror(int x, int y) {
        if (hasMirror || outlineActive) {
            return this.mirrorHandle.getBounds().contains(x, y);
        }
        return false;
    }

    public boolean isTextMode() {
        return this.textMode;
    }

    public boolean hitMaskRotate(int x, int y) {
        if (this.maskData == null || this.maskRect == null || !this.maskMode) {
            return false;
        }
        // handles are drawn in the mask's rotated frame
        Matrix matrix = new Matrix();
        // onDraw draws the handle on a canvas turned by -maskrotate. Turning the touch by
        // +maskrotate about the same centre puts it in the frame where the handle bounds were
        // stored.
        matrix.setRotate((float) this.maskData.getMaskrotate(), this.maskRect.centerX(), this.maskRect.centerY());
        float[] mask = new float[]{(float) x, (float) y};
        matrix.mapPoints(mask);
        return this.maskRotateHandle.getBounds().contains((int) mask[0], (int) mask[1]);
    }

    public boolean hitMaskScale(int x, int y) {
        if (this.maskData == null || this.maskRect == null || !this.maskMode) {
            return false;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate((float) this.maskData.getMaskrotate(), this.maskRect.centerX(), this.maskRect.centerY());
        float[] mask = new float[]{(float) x, (float) y};
        matrix.mapPoints(mask);
        return this.maskScaleHandle.getBounds().contains((int) mask[0], (int) mask[1]);
    }

    /**
     * True only for a selected sprite whose sticker is pip.
     */
    public final boolean canEditSprite() {
        TransformSticker transformSticker = this.sprite;
        return transformSticker != null && transformSticker.getSticker().isPip();
    }

    public boolean hitMove(int x, int y) {
        return this.moveHandle.getBounds().contains(x, y);
    }

    /**
     * True only for a selected sprite whose sticker is for DIY.
     */
    public final boolean isLockedSprite() {
        TransformSticker transformSticker = this.sprite;
        return transformSticker != null && transformSticker.getSticker().isForDiy();
    }

    /**
     * BaseSticker instances never take the corner scale handle.
     */
    public boolean hitScale(int x, int y) {
        TransformSticker transformSticker = this.sprite;
        if (transformSticker != null && !(transformSticker.getSticker() instanceof BaseSticker)) {
            return this.scaleHandle.getBounds().contains(x, y);
        }
        return false;
    }

    public boolean hitLeft(int x, int y) {
        if (this.textMode) {
            return this.leftHandle.getBounds().contains(x, y);
        }
        return false;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        return handleTouch(motionEvent, false);
    }

    /**
     * With requireHit set, a touch that misses the sprite, its scale handle and its move handle
     * returns false, unless a move-handle rotation is under way. onTouchEvent passes false, so
     * every event is taken.
     */
    public boolean handleTouch(MotionEvent motionEvent, boolean requireHit) {
        // Unless the sprite is both locked and pip, a missing sprite or one not active at the
        // current time rejects the event. A null sprite is always rejected here, so the later
        // dereferences are reached only with a sprite.
        if (!(isLockedSprite() && canEditSprite())) {
            TransformSticker transformSticker = this.sprite;
            if (transformSticker == null || !transformSticker.getSticker().isActiveAtCurrentTime()) {
                return false;
            }
        }
        // Header stickers take no touch gestures.
        if (this.sprite.getSticker().isHeader()) {
            return false;
        }
        if (!requireHit || this.rotating || this.sprite.containsPoint(motionEvent.getX(), motionEvent.getY()) || this.scaleHandle.getBounds().contains((int) motionEvent.getX(), (int) motionEvent.getY()) || this.moveHandle.getBounds().contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // For a ViDataSticker, the mask values are snapshotted at the start of each
                // gesture. In mask mode scaleFactor restarts at 1, so a pinch scales the snapshot
                // size.
                if ((this.sprite.getSticker() instanceof ViDataSticker)) {
                    ViDataSticker viDataSticker = (ViDataSticker) this.sprite.getSticker();
                    this.maskData = viDataSticker.getViData();
                    this.maskCenterX = this.maskData.getMaskcenterX();
                    this.maskCenterY = this.maskData.getMaskcenterY();
                    this.maskWidth = this.maskData.getMaskwidth();
                    this.maskHeight = this.maskData.getMaskheight();
                    this.maskRotate = this.maskData.getMaskrotate();
                    if (this.maskMode) {
                        this.scaleFactor = 1.0f;
                    }
                }
                // Keeps the sprite's transform held for the gesture; each ACTION_UP path releases
                // it.
                this.sprite.setKeepTransform(true);
                setTouching(true);
                this.rotating = false;
                // Handle priority on ACTION_DOWN. The move handle comes first; then, in text mode,
                // the left, right, top and bottom side handles; otherwise mask rotate, then mask
                // scale. A mode that stays unchanged leaves the previous touchMode in place.
                if (hitMove((int) motionEvent.getX(), (int) motionEvent.getY())) {
                    this.touchMode = TouchMode.SingleFingleTrans;
                    this.rotating = true;
                } else if (this.textMode) {
                    if (hitLeft((int) motionEvent.getX(), (int) motionEvent.getY())) {
                        this.touchMode = TouchMode.lefttouch;
                    } else if (hitRight((int) motionEvent.getX(), (int) motionEvent.getY())) {
                        this.touchMode = TouchMode.righttouch;
                    } else if (hitTop((int) motionEvent.getX(), (int) motionEvent.getY())) {
                        this.touchMode = TouchMode.toptouch;
                    } else if (hitBottom((int) motionEvent.getX(), (int) motionEvent.getY())) {
                        this.touchMode = TouchMode.bottomtouch;
                    }
                } else if (hitMaskRotate((int) motionEvent.getX(), (int) motionEvent.getY())) {
                    this.touchMode = TouchMode.maskRotate;
                } else if (hitMaskScale((int) motionEvent.getX(), (int) motionEvent.getY())) {
                    this.touchMode = TouchMode.maskScale;
                }
                // With the mirror stretch enabled on a non-text sticker, a hit on the right handle
                // overrides any mode chosen above.
                if (this.mirrorActive && !this.textMode) {
                    Logger.trace();
                    if (hitRight((int) motionEvent.getX(), (int) motionEvent.getY())) {
                        Logger.trace();
                        this.touchMode = TouchMode.righttouch;
                    }
                }
                // Pan totals restart and snap bounds are measured from the down position, so each
                // drag starts from the sprite's committed place.
                this.offsetX = 0.0f;
                this.offsetY = 0.0f;
                updateSnapBounds(motionEvent);
            }
            // A second finger stops single-finger dragging until the gesture ends.
            if (motionEvent.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
                setTouching(false);
            }
            // The move handle turns the whole gesture into a single-finger scale and rotate about
            // the sprite centre.
            if (this.touchMode == TouchMode.SingleFingleTrans) {
                rotateTouch(motionEvent);
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    this.sprite.setKeepTransform(false);
                }
                return true;
            } else if (this.touchMode == TouchMode.righttouch && this.mirrorActive) {
                scaleTouch(motionEvent);
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    this.sprite.setKeepTransform(false);
                }
                return true;
            } else {
                // Text side handles stretch along one axis; the mask modes edit the mask. These
                // branches consume the event before any pinch or drag logic.
                if (this.textMode) {
                    if (this.touchMode == TouchMode.lefttouch) {
                        scaleTouch(motionEvent);
                        return true;
                    } else if (this.touchMode == TouchMode.righttouch) {
                        scaleTouch(motionEvent);
                        return true;
                    } else if (this.touchMode == TouchMode.toptouch) {
                        scaleTouch(motionEvent);
                        return true;
                    } else if (this.touchMode == TouchMode.bottomtouch) {
                        scaleTouch(motionEvent);
                        return true;
                    }
                } else if (this.touchMode == TouchMode.maskScale) {
                    scaleMask(motionEvent);
                    return true;
                } else if (this.touchMode == TouchMode.maskRotate) {
                    rotateMask(motionEvent);
                    return true;
                }
                if (motionEvent.getPointerCount() >= 2 && !this.textMode) {
                    // The sprite's start angle is captured only on the first two-finger event of a
                    // rotation; atan2 of the matrix skew and scale terms times 180/π gives the
                    // angle in degrees.
                    if (!this.rotationActive) {
                        setRotating(true);
                        float[] matrix = new float[9];
                        this.sprite.buildMatrix().getValues(matrix);
                        this.startRotation = (float) (Math.atan2((double) matrix[1], (double) matrix[0]) * 57.29577951308232d);
                    }
                    this.scaleDetector.onTouchEvent(motionEvent);
                    // Only stickers that are neither DIY nor pip get two-finger rotation.
                    if (!(getSprite().getSticker() == null || getSprite().getSticker().isForDiy() || getSprite().getSticker().isPip())) {
                        this.rotateDetector.onTouchEvent(motionEvent);
                        setDegrees(this.startRotation - this.rotation, 4);
                    }
                    // getAction() is compared unmasked, so this matches only when the pointer at
                    // index 0 lifts. The pan translation is then read by mapping the origin
                    // through the new pan matrix, and the drag is flagged to rebase.
                    if (motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP) {
                        float[] translate = {0.0f, 0.0f};
                        this.sprite.getNewPanTransform().mapPoints(translate);
                        this.offsetX = translate[0];
                        this.offsetY = translate[1];
                        this.moveDetector.onTouchEvent(motionEvent);
                        this.moving = true;
                        setRotating(false);
                    }
                }
                // ACTION_POINTER_2_UP is the unmasked code for the pointer at index 1 lifting; in
                // that case and on any pointer going down, no second-pointer offset applies.
                if (motionEvent.getAction() == MotionEvent.ACTION_POINTER_DOWN || motionEvent.getAction() == MotionEvent.ACTION_POINTER_2_UP) {
                    this.touchDeltaX = 0.0f;
                    this.touchDeltaY = 0.0f;
                }
                // Rebases the drag on the event where a pointer lifted. It records the new start
                // and the gap between pointers 1 and 0, so dragSprite keeps the sprite still as
                // the other finger takes over.
                if (this.moving) {
                    updateSnapBounds(motionEvent);
                    this.touchDeltaX = motionEvent.getX(1) - this.touchOffset[0];
                    this.touchDeltaY = motionEvent.getY(1) - this.touchOffset[1];
                    this.moving = false;
                }
                if (this.touchPending && motionEvent.getPointerCount() == 1) {
                    dragSprite(motionEvent);
                }
                this.moving = false;
                if (motionEvent.getPointerCount() >= 2 && !this.textMode) {
                    StickerItem currentSticker = this.sprite.getSticker();
                    if (this.maskMode) {
                        // In mask mode a pinch resizes the snapshot mask by scaleFactor about its
                        // stored centre. Sizes 30 dp wide or less are ignored, so the mask keeps
                        // its last accepted size.
                        float newWidth = ((float) this.maskWidth) * this.scaleFactor;
                        float newHeight = ((float) this.maskHeight) * this.scaleFactor;
                        if (newWidth > AppConfig.dpToPx(30.0f)) {
                            currentSticker.onStickerTransform((float) this.maskData.getMaskcenterX(), (float) this.maskData.getMaskcenterY(), newWidth, newHeight, (float) this.maskData.getMaskrotate());
                            ((ViDataSticker) currentSticker).computeMaskScale();
                        }
                    } else {
                        Matrix scaleMatrix = new Matrix();
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            this.scaleFactor = this.sprite.getNewScaleTransform().mapRadius(this.scaleFactor);
                        }
                        scaleMatrix.postScale(this.scaleFactor, this.scaleFactor);
                        this.sprite.setNewScaleTransform(scaleMatrix);
                        float[] testScale = new float[9];
                        this.sprite.buildMatrix().getValues(testScale);
                        // Length of the matrix's first column, which is the overall scale whatever
                        // the rotation. Example: scale 2 with a 30° turn gives √(1.732² + 1²) = 2.
                        float len = (float) Math.sqrt((double) ((testScale[0] * testScale[0]) + (testScale[3] * testScale[3])));
                        // keep the overall scale between 0.2 and 4
                        if (len > 4.0f) {
                            // Clears the gesture's scale and pins the committed scale at the
                            // limit, so further pinching past it has no effect.
                            this.sprite.getNewScaleTransform().setScale(1.0f, 1.0f);
                            this.sprite.getLastScaleTransform().setScale(4.0f, 4.0f);
                        } else if (len < 0.2f) {
                            this.sprite.getNewScaleTransform().setScale(1.0f, 1.0f);
                            this.sprite.getLastScaleTransform().setScale(0.2f, 0.2f);
                        }
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            float[] srcPts = new float[9];
                            this.sprite.getNewRotateTransform().getValues(srcPts);
                            float currentAngle = (float) (Math.atan2((double) srcPts[1], (double) srcPts[0]) * 57.29577951308232d);
                            this.rotation += -currentAngle;
                        }
                        // DIY and pip stickers take the built matrix directly and are told they
                        // scaled; other stickers are notified with the action.
                        if (currentSticker.isForDiy() || currentSticker.isPip()) {
                            currentSticker.setMatrix(this.sprite.buildMatrix());
                            currentSticker.notifyScale();
                            if (currentSticker.isForDiy()) {
                                currentSticker.notifyTouch();
                            }
                        } else {
                            currentSticker.notifyStickerInfoChanged(this.sprite, motionEvent.getAction());
                        }
                        if (!this.sprite.getSticker().isForDiy() && !this.sprite.getSticker().isPip()) {
                            Matrix newRotation = new Matrix();
                            newRotation.postRotate(this.rotation);
                            // sa is the gap from startAngle to the target angle. Within ±5 degrees
                            // the rotation is set to rotation + sa, which is exactly startAngle.
                            // Example: startAngle 30 and rotation 27 give sa 3, so the sprite
                            // stays at 30.
                            float sa = -(this.rotation - this.startAngle);
                            if ((sa > -5.0f) && (sa < 5.0f)) {
                                newRotation.reset();
                                newRotation.postRotate(this.rotation + sa);
                            }
                            this.sprite.setNewRotateTransform(newRotation);
                        }
                    }
                }
                // At gesture end each new matrix is folded into its committed counterpart and
                // replaced by identity, in the order pan, scale, rotate. Every per-gesture field
                // then returns to its rest value.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    this.sprite.applyLastPan(this.sprite.getNewPanTransform());
                    this.sprite.setNewPanTransform(new Matrix());
                    this.sprite.applyLastScale(this.sprite.getNewScaleTransform());
                    this.sprite.setNewScaleTransform(new Matrix());
                    this.sprite.applyLastRotate(this.sprite.getNewRotateTransform());
                    this.sprite.setNewRotateTransform(new Matrix());
                    this.sprite.setKeepTransform(false);
                    this.scaleFactor = 1.0f;
                    this.rotation = 0.0f;
                    setTouching(false);
                    this.offsetX = 0.0f;
                    this.offsetY = 0.0f;
                    this.snappedY = false;
                    this.snappedX = false;
                    this.touchDeltaX = 0.0f;
                    this.touchDeltaY = 0.0f;
                    this.startAngle = 0.0f;
                    this.moving = false;
                    if (this.mirrorActive && (this.sprite.getSticker() instanceof BaseSticker)) {
                        ((BaseSticker) this.sprite.getSticker()).onResizeEnd();
                    }
                    // Locked or pip stickers report their end state. Angles beyond ±3 degrees are
                    // reported as 0. The offset is viewCenter minus the sprite centre, and (0, 0)
                    // is sent when the centre lies outside a box of handleRadius around the view
                    // centre. Example: centre (540,960), handleRadius 24, sprite centre (530,950)
                    // gives (10,10).
                    if (isLockedSprite() || canEditSprite()) {
                        float[] values = new float[9];
                        Matrix stickerMatrix = this.sprite.getSticker().matrix;
                        stickerMatrix.getValues(values);
                        float angle = (float) (Math.atan2((double) values[1], (double) values[0]) * 57.29577951308232d);
                        if (-3.0f > angle || angle > 3.0f) {
                            angle = 0.0f;
                        }
                        float[] stickerCenter = {this.sprite.width / 2.0f, this.sprite.height / 2.0f};
                        stickerMatrix.mapPoints(stickerCenter);
                        if (viewCenterX != 0) {
                            if (!new RectF((float) (viewCenterX - this.handleRadius), (float) (viewCenterY - this.handleRadius), (float) (viewCenterX + this.handleRadius), (float) (viewCenterY + this.handleRadius)).contains(stickerCenter[0], stickerCenter[1])) {
                                stickerCenter[0] = 0.0f;
                                stickerCenter[1] = 0.0f;
                            }
                        } else {
                            stickerCenter[0] = 0.0f;
                            stickerCenter[1] = 0.0f;
                        }
                        if (this.transformCallback != null) {
                            // A centre left at x 0 means "not centred" and is passed through as
                            // (0, 0).
                            if (stickerCenter[0] != 0.0f) {
                                stickerCenter[0] = ((float) viewCenterX) - stickerCenter[0];
                                stickerCenter[1] = ((float) viewCenterY) - stickerCenter[1];
                            }
                            this.transformCallback.onTransformEnd(angle, stickerCenter[0], stickerCenter[1]);
                        }
                    }
                }
                return true;
            }
        } else {
            return false;
        }
    }

    public boolean hitRight(int x, int y) {
        // The right handle serves text stretching and also the mirror stretch for other stickers.
        if (this.textMode || this.mirrorActive) {
            return this.rightHandle.getBounds().contains(x, y);
        }
        return false;
    }

    public boolean hitTop(int x, int y) {
        if (this.textMode) {
            return this.topHandle.getBounds().contains(x, y);
        }
        return false;
    }

    public boolean hitBottom(int x, int y) {
        if (this.textMode) {
            return this.bottomHandle.getBounds().contains(x, y);
        }
        return false;
    }

    public void setEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

    public void setRotating(boolean rotating) {
        this.rotationActive = rotating;
    }

    /**
     * Loads every handle drawable, creates the three gesture detectors and the bounce animator;
     * must run before any draw or touch. The four side handles come from one id but are separate
     * objects, so each keeps its own bounds.
     */
    public void init(Context context) {
        setContext(context);
        this.outlineColor = context.getResources().getColor(ColorIds.outline);
        this.moveHandle = context.getResources().getDrawable(DrawableIds.moveIcon);
        this.flipHandle = context.getResources().getDrawable(DrawableIds.flipIcon);
        this.scaleHandle = this.context.getResources().getDrawable(DrawableIds.scaleIcon);
        this.mirrorHandle = context.getResources().getDrawable(DrawableIds.mirrorIcon);
        this.leftHandle = this.context.getResources().getDrawable(DrawableIds.sideIcon);
        this.rightHandle = this.context.getResources().getDrawable(DrawableIds.sideIcon);
        this.topHandle = this.context.getResources().getDrawable(DrawableIds.sideIcon);
        this.bottomHandle = this.context.getResources().getDrawable(DrawableIds.sideIcon);
        this.maskScaleHandle = this.context.getResources().getDrawable(DrawableIds.maskScaleIcon);
        this.maskRotateHandle = this.context.getResources().getDrawable(DrawableIds.maskRotateIcon);
        this.scaleDetector = new MusicItem(context, new ScaleListener());
        this.rotateDetector = new RotateDetector(context, new RotateListener());
        this.moveDetector = new ClipItem(context, new DragListener());
        this.handleRadius = DensityUtils.dpToPx(12.0f);
        DensityUtils.dpToPx(20.0f);
        this.smallRadius = DensityUtils.dpToPx(10.0f);
        this.bounceAnimator = new ValueAnimator();
        this.bounceAnimator.setDuration(500L);
        this.bounceAnimator.setRepeatCount(0);
        this.bounceAnimator.setFloatValues(1.0f, 1.1f, 0.975f, 1.0f);
        // Each animation frame stores the animated value in animScale; onDraw reads it on the next
        // draw.
        this.bounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (valueAnimator != null) {
                    SpriteView.setAnimScale(SpriteView.this, ((Float) valueAnimator.getAnimatedValue()).floatValue());
                }
            }
        });
    }

    public void setTouching(boolean touching) {
        this.touchPending = touching;
    }

    public void setMaskMode(boolean maskMode) {
        this.maskMode = maskMode;
    }

    public void setTransformCallback(TransformCallback transformCallback) {
        this.transformCallback = transformCallback;
    }

    /**
     * A different sprite resets touchMode to SpriteChange, sets the draw flag onDraw checks, and
     * restarts the bounce. The degrees are re-read from the sticker's inner sticker on every call,
     * even for the same sprite.
     */
    public void setSprite(TransformSticker transformSticker) {
        if (this.sprite != transformSticker) {
            this.sprite = transformSticker;
            this.touchMode = TouchMode.SpriteChange;
            this.touchRotation = true;
            if (!(transformSticker == null || this.bounceAnimator == null)) {
                if (this.bounceAnimator.isRunning()) {
                    this.bounceAnimator.cancel();
                }
                this.bounceAnimator.start();
            }
        }
        if (!(transformSticker == null || transformSticker.getSticker() == null || transformSticker.getSticker().getSticker() == null)) {
            setDegrees(transformSticker.getSticker().getSticker().getDegress(), 0);
        }
    }

    // records the touch start and the positions the sprite snaps to while dragged
    public final void updateSnapBounds(MotionEvent motionEvent) {
        // Both drag and snap offsets are measured from this point; dragSprite subtracts it from
        // later positions.
        this.touchOffset = new float[]{motionEvent.getX(), motionEvent.getY()};
        Matrix tempMatrix = this.sprite.buildMatrix();
        float[] values = new float[9];
        tempMatrix.getValues(values);
        // Angle of the built matrix in degrees, reduced mod 360, so a later two-finger rotation
        // can stick near it.
        this.startAngle = (float) (Math.atan2((double) values[1], (double) values[0]) * 57.29577951308232d);
        this.startAngle %= 360.0f;
        // Canvas-centring offsets for an unrotated sprite. Example: canvas 1080 wide and sprite
        // 400 wide give minX 340.
        this.minX = (StickerItem.canvasWidth - getSprite().width) / 2.0f;
        this.minY = (StickerItem.canvasHeight - getSprite().height) / 2.0f;
        float sw = this.sprite.width;
        float sh = this.sprite.height;
        RectF rect = new RectF(0.0f, 0.0f, sw, sh);
        // Text stickers snap by their inset outline rectangle instead of their raw size.
        if (this.outlineActive) {
            rect = new RectF(0.0f - this.handleInset + this.outlineLeft, 0.0f - this.handleInset + this.outlineTop, (this.sprite.width + this.handleInset) - this.outlineLeft, this.sprite.height - this.outlineBottom);
        }
        // mapRect turns the rectangle into the axis-aligned bounds of the transformed sprite,
        // which grow when it is rotated.
        tempMatrix.mapRect(rect);
        Matrix currentTransform = this.sprite.getLastPanTransform();
        float[] currentValues = new float[9];
        currentTransform.getValues(currentValues);
        // Translation entries of the committed pan matrix; dragging starts from this offset.
        this.spriteOffsetX = currentValues[2];
        this.spriteOffsetY = currentValues[5];
        // Half of how much the mapped bounds grew past the sprite width. Example: sprite width 100
        // and rotated bounds 140 give widthDiff 20, so snapLeft is 20 and snapRight is
        // StickerItem.canvasWidth - 120.
        float widthDiff = (rect.width() - sw) / 2.0f;
        this.snapRight = (StickerItem.canvasWidth - rect.width()) + widthDiff;
        this.snapLeft = 0.0f + widthDiff;
        float heightDiff = (rect.height() - sh) / 2.0f;
        this.snapBottom = (StickerItem.canvasHeight - rect.height()) + heightDiff;
        this.snapTop = 0.0f + heightDiff;
        this.snapThreshold = AppConfig.dpToPx(5.0f);
    }

    public void setDegrees(float degrees, int action) {
        this.degrees = degrees;
    }

    public void setHideFlip(boolean hideFlip) {
        this.hideFlip = hideFlip;
    }

    public void setSelectionListener(StickerSelectionListener listener) {
        this.selectionListener = listener;
    }

    // rounds an angle to the nearest multiple of 90 when it lies within 5 degrees of it
    public final float snapAngle(float angle) {
        // Example: 93 → 90, -268 → -270, 100 → 100. Angles outside every ±5 band come back
        // unchanged.
        float result;
        if (angle <= 85.0f || angle >= 95.0f) {
            if (angle <= -95.0f || angle >= -85.0f) {
                if (angle <= -185.0f || angle >= -175.0f) {
                    if (angle <= 175.0f || angle >= 185.0f) {
                        if (angle <= -5.0f || angle >= 5.0f) {
                            if (angle <= -275.0f || angle >= -265.0f) {
                                if (angle <= 265.0f || angle >= 275.0f) {
                                    result = angle;
                                } else {
                                    result = 270.0f;
                                }
                            } else {
                                result = -270.0f;
                            }
                        } else {
                            result = 0.0f;
                        }
                    } else {
                        result = 180.0f;
                    }
                } else {
                    result = -180.0f;
                }
            } else {
                result = -90.0f;
            }
        } else {
            result = 90.0f;
        }
        return result;
    }

    public Context getContext() {
        return this.context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public final float[] drawOutline(Canvas canvas, Matrix matrix) {
        // The paint is made once and reused; its colour is fixed at first use.
        if (this.outlinePaint == null) {
            this.outlinePaint = new Paint();
            this.outlinePaint.setStrokeWidth(AppConfig.dpToPx(1.3f));
            this.outlinePaint.setColor(this.outlineColor);
            this.outlinePaint.setAntiAlias(true);
        }
        // Header stickers get a dashed outline (10 on, 5 off) at alpha 200; others get a solid
        // line at the outline colour's own alpha.
        if (this.sprite.getSticker().isHeader()) {
            this.outlinePaint.setPathEffect(new DashPathEffect(new float[]{10.0f, 5.0f}, 1.0f));
            this.outlinePaint.setAlpha(200);
        } else {
            this.outlinePaint.setPathEffect(null);
            this.outlinePaint.setAlpha(Color.alpha(this.outlineColor));
        }
        // Text outlines are pulled in from the sprite box by the initSizes values. Example at
        // density 2: the left edge sits at -16 + 22 = 6, the top at -16 + 76 = 60, the right at
        // width - 6 and the bottom at height - 60.
        if (this.sprite.getSticker().isTextSticker()) {
            initSizes();
            this.outlinePoints = new float[]{(0.0f - this.handleInset) + this.outlineLeft, (0.0f - this.handleInset) + this.outlineTop, (this.sprite.width + this.handleInset) - this.outlineLeft, (0.0f - this.handleInset) + this.outlineTop, (this.sprite.width + this.handleInset) - this.outlineLeft, this.sprite.height - this.outlineBottom, (0.0f - this.handleInset) + this.outlineLeft, this.sprite.height - this.outlineBottom};
        } else {
            this.outlinePoints = new float[]{0.0f, 0.0f, this.sprite.width, 0.0f, this.sprite.width, this.sprite.height, 0.0f, this.sprite.height};
        }
        // Points are mapped in place, so outlinePoints ends up holding view coordinates, and the
        // same array is returned.
        matrix.mapPoints(this.outlinePoints);
        if (this.outlinePath == null) {
            this.outlinePath = new Path();
        }
        this.outlinePath.reset();
        this.outlinePaint.setStyle(Paint.Style.STROKE);
        // Traces the four corners and back to the first, giving a closed quadrilateral that
        // follows the sprite's rotation.
        this.outlinePath.moveTo(this.outlinePoints[0], this.outlinePoints[1]);
        this.outlinePath.lineTo(this.outlinePoints[2], this.outlinePoints[3]);
        this.outlinePath.lineTo(this.outlinePoints[2], this.outlinePoints[3]);
        this.outlinePath.lineTo(this.outlinePoints[4], this.outlinePoints[5]);
        this.outlinePath.lineTo(this.outlinePoints[4], this.outlinePoints[5]);
        this.outlinePath.lineTo(this.outlinePoints[6], this.outlinePoints[7]);
        this.outlinePath.lineTo(this.outlinePoints[6], this.outlinePoints[7]);
        this.outlinePath.lineTo(this.outlinePoints[0], this.outlinePoints[1]);
        canvas.drawPath(this.outlinePath, this.outlinePaint);
        return this.outlinePoints;
    }

    public TransformSticker getSprite() {
        return this.sprite;
    }

    public final float[] getCornerPoints() {
        // Padded bottom-right and top-left corners; rotateTouch uses their distance as the
        // sprite's diagonal for its minimum-size check.
        float[] corners = {this.sprite.width + this.padding, this.sprite.height + this.padding, 0.0f - this.padding, 0.0f - this.padding};
        this.sprite.buildMatrix().mapPoints(corners);
        return corners;
    }

    /**
     * Returns the sprite centre in view coordinates, or null when nothing is selected.
     */
    public final PointF getCenter() {
        if (this.sprite == null) {
            return null;
        }
        RectF rect = new RectF(0.0f, 0.0f, this.sprite.width, this.sprite.height);
        Matrix matrix = this.sprite.buildMatrix();
        float[] center = {rect.centerX(), rect.centerY()};
        matrix.mapPoints(center);
        return new PointF(center[0], center[1]);
    }

    // the handle opposite the touched one anchors the stretch
    public final PointF getHandleCenter() {
        Rect bounds;
        // lefttouch is entered from a hit on leftHandle (see hitLeft), and righttouch from
        // rightHandle. So the bounds read here belong to the far side.
        if (this.touchMode == TouchMode.lefttouch) {
            bounds = this.rightHandle.copyBounds();
        } else if (this.touchMode == TouchMode.righttouch) {
            bounds = this.leftHandle.copyBounds();
        } else if (this.touchMode == TouchMode.toptouch) {
            bounds = this.bottomHandle.copyBounds();
        } else {
            bounds = this.topHandle.copyBounds();
        }
        return new PointF(bounds.centerX(), bounds.centerY());
    }

    public void onDraw(Canvas canvas) {
        // Mask mode draws only the two mask handles, and only for a ViDataSticker whose mask id is
        // above 0. Neither the outline nor the corner handles are drawn.
        if (this.maskMode) {
            if (this.sprite != null && this.sprite.getSticker() instanceof ViDataSticker) {
                ViData viData = ((ViDataSticker) this.sprite.getSticker()).getViData();
                if (viData.getMaskid() > 0) {
                    this.maskRect = new RectF(0.0f, 0.0f, (float) viData.getMaskwidth(), (float) viData.getMaskheight());
                    Matrix matrix = new Matrix();
                    // Puts the mask rectangle at the shown area's top-left plus the mask's own
                    // top-left. Example: showcenterx 500 with showwidth 400 gives a left of 300,
                    // and maskcenterX 100 with maskwidth 80 adds 60, so x is 360. Integer halves
                    // truncate.
                    matrix.postTranslate((float) ((viData.getShowcenterx() - (viData.getShowwidth() / 2)) + viData.getMaskcenterX() - (viData.getMaskwidth() / 2)), (float) ((viData.getShowcentery() - (viData.getShowheight() / 2)) + viData.getMaskcenterY() - (viData.getMaskheight() / 2)));
                    matrix.mapRect(this.maskRect);
                    canvas.save();
                    canvas.rotate((float) (-viData.getMaskrotate()), this.maskRect.centerX(), this.maskRect.centerY());
                    // Rotate handle: a strip 60 dp wide just right of the mask and 220 dp tall
                    // about its centre. The scale handle is the same strip turned below the mask.
                    // Both are drawn in the mask's rotated frame.
                    this.maskRotateHandle.setBounds(new Rect((int) this.maskRect.right, ((int) this.maskRect.centerY()) - AppConfig.dpToPx(110.0f), ((int) this.maskRect.right) + AppConfig.dpToPx(60.0f), ((int) this.maskRect.centerY()) + AppConfig.dpToPx(110.0f)));
                    this.maskRotateHandle.draw(canvas);
                    this.maskScaleHandle.setBounds(new Rect(((int) this.maskRect.centerX()) - AppConfig.dpToPx(110.0f), (int) this.maskRect.bottom, ((int) this.maskRect.centerX()) + AppConfig.dpToPx(110.0f), ((int) this.maskRect.bottom) + AppConfig.dpToPx(60.0f)));
                    this.maskScaleHandle.draw(canvas);
                    canvas.restore();
                }
            }
        } else if (this.sprite != null && this.touchRotation && this.sprite.getSticker() != null && this.sprite.getSticker().isActiveAtCurrentTime()) {
            Matrix transform = this.sprite.buildMatrix();
            // Scaling about the sprite centre keeps the bounce pulse centred; handle positions
            // come from this pulsed matrix too.
            transform.preScale(this.animScale, this.animScale, this.sprite.width / 2.0f, this.sprite.height / 2.0f);
            updateHandles(transform);
            // A header text image gets its outline plus a translucent fill over the outline's box,
            // and no handles.
            if (this.sprite.getSticker().isHeader() && this.sprite.getSticker().getSticker().isIstextImage()) {
                drawOutline(canvas, transform);
                Rect newRect = new Rect((int) this.outlinePoints[0], (int) this.outlinePoints[1], (int) this.outlinePoints[4], (int) this.outlinePoints[5]);
                Paint redPaint = new Paint();
                redPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                redPaint.setColor(Color.parseColor("#17FF0000"));
                canvas.drawRect(newRect, redPaint);
                return;
            }
            // Pip, DIY, header and framer stickers draw no outline or handles here. updateHandles
            // has still refreshed handlePoints for them.
            if (this.sprite.getSticker().isPip()) {
                return;
            }
            if (this.sprite.getSticker().isForDiy()) {
                return;
            }
            if (this.sprite.getSticker().isHeader()) {
                return;
            }
            if (this.sprite.getSticker().isFramer()) {
                return;
            }
            this.framePoints = drawOutline(canvas, transform);
            float radiusX = ((float) this.handleRadius) * this.animScale;
            float radiusY = ((float) this.handleRadius) * this.animScale;
            float moveX;
            float moveY;
            // Stickers that support transform put the move handle on the top-left outline corner;
            // others put it on the bottom-right.
            if (this.sprite.getSticker().supportsTransform()) {
                moveX = this.framePoints[0];
                moveY = this.framePoints[1];
            } else {
                moveX = this.framePoints[4];
                moveY = this.framePoints[5];
            }
            this.moveHandle.setBounds((int) (moveX - radiusX), (int) (moveY - radiusY), (int) (moveX + radiusX), (int) (moveY + radiusY));
            this.moveHandle.draw(canvas);
            if (!this.sprite.getSticker().isTextSticker()) {
                float mirrorX;
                float mirrorY;
                // handlePoints index 6 is the top-right corner and 2 the top-left; the flip handle
                // goes on one of them by the same supportsTransform choice.
                if (this.sprite.getSticker().supportsTransform()) {
                    mirrorX = this.handlePoints[6];
                    mirrorY = this.handlePoints[7];
                } else {
                    mirrorX = this.handlePoints[2];
                    mirrorY = this.handlePoints[3];
                }
                if (!this.hideFlip) {
                    this.flipHandle.setBounds((int) (mirrorX - radiusX), (int) (mirrorY - radiusY), (int) (mirrorX + radiusX), (int) (mirrorY + radiusY));
                    this.flipHandle.draw(canvas);
                }
                float scaleX;
                float scaleY;
                // The scale handle goes on the bottom-right corner (index 0) or the bottom-left
                // (index 4).
                if (this.sprite.getSticker().supportsTransform()) {
                    scaleX = this.handlePoints[0];
                    scaleY = this.handlePoints[1];
                } else {
                    scaleX = this.handlePoints[4];
                    scaleY = this.handlePoints[5];
                }
                this.scaleHandle.setBounds((int) (scaleX - radiusX), (int) (scaleY - radiusY), (int) (scaleX + radiusX), (int) (scaleY + radiusY));
                this.scaleHandle.draw(canvas);
                // Drawing a non-text sticker turns off the mirror stretch and the text outline
                // snapping.
                this.mirrorActive = false;
                this.outlineActive = false;
            } else {
                // Text stickers put the flip handle on the outline's top-left corner and enable
                // outline-based snapping and the mirror hit test.
                float flipX = this.framePoints[0];
                float flipY = this.framePoints[1];
                if (!this.hideFlip) {
                    this.flipHandle.setBounds((int) (flipX - radiusX), (int) (flipY - radiusY), (int) (flipX + radiusX), (int) (flipY + radiusY));
                    this.flipHandle.draw(canvas);
                }
                this.outlineActive = true;
                updateMirrorHandles();
                float sideX = (float) this.smallRadius;
                float sideY = (float) this.smallRadius;
                // The right side handle is placed at the padded midpoint of the right edge before
                // the distance check; its bounds are kept even when it is not drawn.
                this.rightHandle.setBounds((int) (this.mirrorPoints[4] - sideX), (int) (this.mirrorPoints[5] - sideY), (int) (this.mirrorPoints[4] + sideX), (int) (this.mirrorPoints[5] + sideY));
                Rect bounds = this.rightHandle.getBounds();
                Rect moveBounds = this.moveHandle.getBounds();
                // side handles show only when far enough from the move handle
                if ((int) Math.sqrt(Math.pow(bounds.centerX() - moveBounds.centerX(), 2.0) + Math.pow(bounds.centerY() - moveBounds.centerY(), 2.0)) > this.sideHandleMinGap || AppConfig.forceShowHandles()) {
                    // The right handle is drawn at smallRadius. Its bounds are then doubled, so the
                    // hit area is larger than the icon.
                    if (this.mirrorActive) {
                        this.rightHandle.draw(canvas);
                        this.leftHandle.setBounds((int) (this.mirrorPoints[0] - sideX), (int) (this.mirrorPoints[1] - sideY), (int) (this.mirrorPoints[0] + sideX), (int) (this.mirrorPoints[1] + sideY));
                        float touchX = sideX * 2.0f;
                        float touchY = sideY * 2.0f;
                        this.rightHandle.setBounds((int) (this.mirrorPoints[4] - touchX), (int) (this.mirrorPoints[5] - touchY), (int) (this.mirrorPoints[4] + touchX), (int) (this.mirrorPoints[5] + touchY));
                    }
                    // The mirror handle sits on the outline's top-right corner at the pulsed
                    // corner radius.
                    float mirrorRadiusX = ((float) this.handleRadius) * this.animScale;
                    float mirrorRadiusY = ((float) this.handleRadius) * this.animScale;
                    if (!this.hideFlip) {
                        this.mirrorHandle.setBounds((int) (this.framePoints[2] - mirrorRadiusX), (int) (this.framePoints[3] - mirrorRadiusY), (int) (this.framePoints[2] + mirrorRadiusX), (int) (this.framePoints[3] + mirrorRadiusY));
                        this.mirrorHandle.draw(canvas);
                    }
                }
            }
            // While rotating, key-framed sprites take their degrees from the sticker; otherwise
            // this view's degrees are written into it.
            if (this.editListener != null && this.rotationActive) {
                if (this.sprite.isKeyFrameApplied()) {
                    setDegrees(this.sprite.getSticker().getSticker().getDegress(), 3);
                } else {
                    this.sprite.getSticker().getSticker().setDegress(this.degrees, 0);
                }
            }
        }
    }

    public final void updateHandles(Matrix matrix) {
        // Text stickers keep an all-zero array, so every entry maps to the matrix translation.
        this.handlePoints = new float[8];
        if (!this.sprite.getSticker().isTextSticker()) {
            this.handlePoints = new float[]{this.sprite.width, this.sprite.height, 0.0f, 0.0f, 0.0f, this.sprite.height, this.sprite.width, 0.0f};
        }
        matrix.mapPoints(this.handlePoints);
    }

    public final void updateMirrorHandles() {
        // Left, top, right and bottom edge midpoints, pushed out by padding, mapped through the
        // sprite's unpulsed matrix.
        this.mirrorPoints = new float[]{0.0f - this.padding, this.sprite.height / 2.0f, this.sprite.width / 2.0f, 0.0f - this.padding, this.sprite.width + this.padding, this.sprite.height / 2.0f, this.sprite.width / 2.0f, this.sprite.height + this.padding};
        this.sprite.buildMatrix().mapPoints(this.mirrorPoints);
    }

    /**
     * Single-finger move-handle gesture: the finger's distance from the centre sets the scale, and
     * its angle around the centre sets the rotation. On ACTION_UP only scale and rotate are
     * committed.
     */
    public void rotateTouch(MotionEvent motionEvent) {
        boolean updateMatrix = true;
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchDown.set(motionEvent.getX(), motionEvent.getY());
            this.centerPoint = getCenter();
            float[] matrix = new float[9];
            this.sprite.buildMatrix().getValues(matrix);
            this.startRotation = (float) (Math.atan2((double) matrix[1], (double) matrix[0]) * 57.29577951308232d);
            this.lastAngle = -this.startRotation;
            // A zero stored angle is seeded from the matrix, so later deltas start from the
            // sprite's real angle.
            if (this.degrees == 0.0f && this.startRotation != this.degrees) {
                this.sprite.getSticker().getSticker().setDegress(this.startRotation, 3);
                setDegrees(this.startRotation, 1);
            }
            setRotating(true);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            if (this.selectionListener instanceof SelectionTouchListener) {
                ((SelectionTouchListener) this.selectionListener).onTransforming();
            }
            Matrix newTransform = new Matrix();
            float startDistance = AppConfig.distance(this.centerPoint, this.touchDown);
            // Scale is the ratio of the current to the initial distance from the centre. Example:
            // centre (100,100), down at (200,100) and finger at (250,100) give 1.5.
            float scale = AppConfig.distance(this.centerPoint, new PointF(motionEvent.getX(), motionEvent.getY())) / startDistance;
            if (this.sprite != null) {
                // a sprite that is already small may only grow
                int length = AppConfig.dpToPx(40.0f);
                float[] corners = getCornerPoints();
                float xDiff = corners[0] - corners[2];
                float yDiff = corners[1] - corners[3];
                // Once the padded diagonal is shorter than 40 dp, only growing moves (scale above
                // 1) are applied.
                updateMatrix = !((xDiff * xDiff) + (yDiff * yDiff) < length * length) || scale > 1.0f;
            }
            if (updateMatrix) {
                newTransform.setScale(scale, scale, 0.0f, 0.0f);
                this.sprite.setNewScaleTransform(newTransform);
                float[] srcPts = new float[9];
                this.sprite.buildMatrix().getValues(srcPts);
                // The same first-column length check as the pinch path caps the overall scale at
                // 4.
                if (((float) Math.sqrt((double) ((srcPts[0] * srcPts[0]) + (srcPts[3] * srcPts[3])))) > 4.0f) {
                    this.sprite.getNewScaleTransform().setScale(1.0f, 1.0f);
                    this.sprite.getLastScaleTransform().setScale(4.0f, 4.0f);
                }
            }
            if (!this.textMode) {
                Vec2 center = new Vec2(this.centerPoint.x, this.centerPoint.y);
                Vec2 downVec = new Vec2(this.touchDown.x, this.touchDown.y);
                downVec.subtract(center);
                Vec2 touchVec = new Vec2(motionEvent.getX(), motionEvent.getY());
                touchVec.subtract(center);
                // dAngle is the signed angle between the down vector and the current vector about
                // the centre, in degrees.
                float dAngle = (float) Math.toDegrees((double) touchVec.angleTo(downVec));
                Matrix m = new Matrix();
                float spriteAngle = dAngle - this.startRotation;
                float degDelta = spriteAngle - this.lastAngle;
                // Jumps beyond ±340 degrees are treated as wrapping across the ±180 seam, so a
                // small real turn is not read as nearly a full one.
                if (degDelta < -340.0f) {
                    degDelta += 360.0f;
                } else if (degDelta > 340.0f) {
                    degDelta -= 360.0f;
                }
                this.lastAngle = spriteAngle;
                // Brings the angle into the range from -5 to 355 so each snap band is one
                // interval. Example: -30 % 360 = -30, plus 360 gives 330.
                float angleCycleDegrees = spriteAngle % 360.0f;
                if (angleCycleDegrees < -5.0f) {
                    angleCycleDegrees += 360.0f;
                }
                setDegrees(this.degrees - degDelta, 2);
                boolean snapRotation = true;
                // A finger still where it went down (a press held still) snaps nothing, so the
                // sprite keeps its angle. Near 0° the matrix angle captured at ACTION_DOWN is used.
                // Near 90°, 180° and 270° snapAngle rounds the sprite's own angle (spriteAngle, the
                // finger's turn less startRotation), not the finger's turn.
                if (motionEvent.getX() == this.touchDown.x && motionEvent.getY() == this.touchDown.y) {
                    snapRotation = false;
                } else if (angleCycleDegrees > -5.0f && angleCycleDegrees < 5.0f) {
                    if (this.freeRotation) {
                        this.freeRotation = false;
                    }
                    dAngle = this.startRotation;
                } else if (angleCycleDegrees > 85.0f && angleCycleDegrees < 95.0f) {
                    if (this.freeRotation) {
                        this.freeRotation = false;
                    }
                    dAngle = snapAngle(spriteAngle) + this.startRotation;
                } else if (angleCycleDegrees > 175.0f && angleCycleDegrees < 185.0f) {
                    if (this.freeRotation) {
                        this.freeRotation = false;
                    }
                    dAngle = snapAngle(spriteAngle) + this.startRotation;
                } else if (!(angleCycleDegrees > 265.0f && angleCycleDegrees < 275.0f)) {
                    snapRotation = false;
                    this.freeRotation = true;
                } else {
                    if (this.freeRotation) {
                        this.freeRotation = false;
                    }
                    dAngle = snapAngle(spriteAngle) + this.startRotation;
                }
                if (snapRotation) {
                    // After a snap, lastAngle moves to the snapped value and degrees shifts by the
                    // same amount, so the stored angle matches the shown one.
                    float returnAngle = this.lastAngle % 360.0f;
                    float oldLastAngle = this.lastAngle;
                    this.lastAngle += snapAngle(returnAngle) - returnAngle;
                    setDegrees(this.degrees - (this.lastAngle - oldLastAngle), 2);
                }
                m.setRotate(dAngle);
                this.sprite.setNewRotateTransform(m);
            }
            // Every move notifies the sticker, even when the minimum-size rule blocked scaling.
            this.sprite.getSticker().notifyStickerInfoChanged(this.sprite, motionEvent.getAction());
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            this.sprite.applyLastScale(this.sprite.getNewScaleTransform());
            this.sprite.setNewScaleTransform(new Matrix());
            this.sprite.applyLastRotate(this.sprite.getNewRotateTransform());
            this.sprite.setNewRotateTransform(new Matrix());
            this.touchMode = TouchMode.Normal;
            this.scaleFactor = 1.0f;
            setRotating(false);
        }
    }

    public void scaleTouch(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchDown.set(motionEvent.getX(), motionEvent.getY());
            this.centerPoint = getCenter();
            // The offset from the sprite centre picks the stretch axis. The anchor then becomes
            // the centre of the handle opposite the touched one.
            this.deltaX = this.touchDown.x - this.centerPoint.x;
            this.deltaY = this.touchDown.y - this.centerPoint.y;
            this.centerPoint = getHandleCenter();
            if (-9.0f < this.deltaX && this.deltaX < 9.0f) {
                this.dragY = true;
                this.baseDistance = this.centerPoint.y - this.touchDown.y;
            } else if (-9.0f < this.deltaY && this.deltaY < 9.0f) {
                this.dragX = true;
                this.baseDistance = this.centerPoint.x - this.touchDown.x;
            } else {
                // The diagonal branch runs only when both offsets are at least 9 px away from 0,
                // so the slope is finite and non-zero.
                this.slope = this.deltaY / this.deltaX;
                this.intercept = this.touchDown.y - (this.slope * this.touchDown.x);
                this.baseDistance = AppConfig.distance(this.centerPoint, this.touchDown);
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            Matrix matrix = new Matrix();
            Matrix trans = new Matrix();
            float shiftX = 0.0f;
            float distance;
            float shiftY;
            if (this.dragX) {
                distance = this.centerPoint.x - motionEvent.getX();
                // The scaled box grows on both sides, so moving it by half the growth keeps the
                // anchor in place. Example: baseDistance 100 and distance 140 give scale 1.4 and a shift
                // of 20.
                shiftX = (distance - this.baseDistance) / 2.0f;
                shiftY = 0.0f;
            } else if (this.dragY) {
                distance = this.centerPoint.y - motionEvent.getY();
                shiftY = (distance - this.baseDistance) / 2.0f;
            } else {
                // project the touch onto the line through the start point
                float mVert = -1.0f / this.slope;
                // Intersects the line through the finger, perpendicular to the start line, with
                // the start line itself; projX is the x of that foot point.
                float iVert = motionEvent.getY() - (motionEvent.getX() * mVert);
                float projX = (iVert - this.intercept) / (this.slope - mVert);
                distance = AppConfig.distance(this.centerPoint, new PointF(projX, (this.slope * projX) + this.intercept));
                double half = (distance - this.baseDistance) / 2.0f;
                // Turns half the growth along the line into its x part using the line's slope, so
                // the pan moves along the stretch direction. The sign depends on which side of the
                // down point the projection fell.
                float shift = (float) Math.sqrt(half * half / ((this.slope * this.slope) + 1.0f));
                shiftX = projX > this.touchDown.x ? shift * -1.0f : shift;
                shiftY = this.slope * shiftX;
            }
            Logger.log("????????/");
            // The stretch ratio becomes the scale factor. Left and right handles scale only x; top
            // and bottom handles scale only y.
            float sx = distance / this.baseDistance;
            this.scaleFactor = sx;
            if (this.touchMode != TouchMode.lefttouch && this.touchMode != TouchMode.righttouch) {
                if (this.touchMode == TouchMode.toptouch || this.touchMode == TouchMode.bottomtouch) {
                    matrix.postScale(1.0f, sx);
                }
            } else {
                matrix.postScale(sx, 1.0f);
            }
            this.sprite.setNewScaleTransform(matrix);
            // The pan is the negated shift, so the anchored side stays put while the box grows.
            trans.setTranslate(-shiftX, -shiftY);
            this.sprite.setNewPanTransform(trans);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            this.sprite.applyLastScale(this.sprite.getNewScaleTransform());
            this.sprite.setNewScaleTransform(new Matrix());
            this.sprite.applyLastPan(this.sprite.getNewPanTransform());
            this.sprite.setNewPanTransform(new Matrix());
            this.touchMode = TouchMode.Normal;
            if (this.sprite.getSticker() instanceof BaseSticker) {
                ((BaseSticker) this.sprite.getSticker()).onResizeEnd();
            }
            this.dragX = false;
            this.dragY = false;
            // Down point set to -1, -1 once the stretch is committed.
            this.touchDown.set(-1.0f, -1.0f);
            this.scaleFactor = 1.0f;
        }
    }

    public final void rotateMask(MotionEvent motionEvent) {
        if (this.maskRect != null) {
            ViDataSticker viDataSticker = (ViDataSticker) this.sprite.getSticker();
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                this.touchDown.set(motionEvent.getX(), motionEvent.getY());
                this.centerPoint = new PointF(this.maskRect.centerX(), this.maskRect.centerY());
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                Vec2 center = new Vec2(this.centerPoint.x, this.centerPoint.y);
                Vec2 downVec = new Vec2(this.touchDown.x, this.touchDown.y);
                downVec.subtract(center);
                Vec2 touchVec = new Vec2(motionEvent.getX(), motionEvent.getY());
                touchVec.subtract(center);
                // The new rotation is the snapshot angle minus the finger's turn about the mask
                // centre; centre and size come from the current mask data.
                viDataSticker.onStickerTransform((float) this.maskData.getMaskcenterX(), (float) this.maskData.getMaskcenterY(), (float) this.maskData.getMaskwidth(), (float) this.maskData.getMaskheight(), ((float) this.maskRotate) - ((float) Math.toDegrees((double) touchVec.angleTo(downVec))));
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                this.touchMode = TouchMode.Normal;
            }
        }
    }

    public final void scaleMask(MotionEvent motionEvent) {
        if (this.maskRect != null) {
            ViDataSticker viDataSticker = (ViDataSticker) this.sprite.getSticker();
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                this.touchDown.set(motionEvent.getX(), motionEvent.getY());
                this.centerPoint = new PointF(this.maskRect.centerX(), this.maskRect.centerY());
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                // Scale is the ratio of finger distances from the mask centre. Example: a 300×150
                // snapshot and scale 1.2 give 360×180.
                float scale = AppConfig.distance(this.centerPoint, new PointF(motionEvent.getX(), motionEvent.getY())) / AppConfig.distance(this.centerPoint, this.touchDown);
                float newWidth = ((float) this.maskWidth) * scale;
                float newHeight = ((float) this.maskHeight) * scale;
                // Widths of 30 dp or less are rejected, so the mask keeps its last accepted size.
                if (newWidth > AppConfig.dpToPx(30.0f)) {
                    viDataSticker.onStickerTransform((float) this.maskData.getMaskcenterX(), (float) this.maskData.getMaskcenterY(), newWidth, newHeight, (float) this.maskData.getMaskrotate());
                    viDataSticker.computeMaskScale();
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                this.touchMode = TouchMode.Normal;
            }
        }
    }

    public final void dragSprite(MotionEvent motionEvent) {
        try {
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                float[] touchPoint = {motionEvent.getX(), motionEvent.getY()};
                StickerItem currentSticker = this.sprite.getSticker();
                if (this.maskMode) {
                    if (currentSticker instanceof ViDataSticker) {
                        ViDataSticker viDataSticker = (ViDataSticker) currentSticker;
                        // In mask mode the mask centre follows the finger from its snapshot and is
                        // clamped to the shown area. Example: maskCenterX 100 with a delta of -150
                        // gives -50, clamped to 0.
                        this.deltaOffsetX = touchPoint[0] - this.touchOffset[0];
                        this.deltaOffsetY = touchPoint[1] - this.touchOffset[1];
                        float maskX = ((float) this.maskCenterX) + this.deltaOffsetX;
                        float maskY = ((float) this.maskCenterY) + this.deltaOffsetY;
                        if (maskY > ((float) viDataSticker.getViData().getShowheight())) {
                            maskY = (float) viDataSticker.getViData().getShowheight();
                        }
                        if (maskY < 0.0f) {
                            maskY = 0.0f;
                        }
                        if (maskX > ((float) viDataSticker.getViData().getShowwidth())) {
                            maskX = (float) viDataSticker.getViData().getShowwidth();
                        }
                        if (maskX < 0.0f) {
                            maskX = 0.0f;
                        }
                        viDataSticker.onStickerTransform(maskX, maskY, (float) this.maskData.getMaskwidth(), (float) this.maskData.getMaskheight(), (float) this.maskData.getMaskrotate());
                        viDataSticker.computeMaskScale();
                    }
                } else {
                    // The drag delta excludes the pointer gap left by a two-finger gesture and is
                    // added to the pan offset the drag started from.
                    this.deltaOffsetX = (touchPoint[0] - this.touchOffset[0]) - this.touchDeltaX;
                    this.deltaOffsetY = (touchPoint[1] - this.touchOffset[1]) - this.touchDeltaY;
                    float newX = this.spriteOffsetX + this.deltaOffsetX;
                    float newY = this.spriteOffsetY + this.deltaOffsetY;
                    // A finger still where it went down (a press held still) snaps nothing, so the
                    // sprite stays where it was.
                    float threshold = this.deltaOffsetX == 0.0f && this.deltaOffsetY == 0.0f ? 0.0f : this.snapThreshold;
                    // X snaps in priority order: canvas centre, then left edge, then right edge.
                    // Only the centre snap and the free case change snappedX; an edge snap keeps
                    // its previous value. Example: minX 340, threshold 10 and newX 345 give snapX
                    // 340.
                    if (Math.abs(this.minX - newX) < threshold) {
                        this.snapX = this.minX;
                        this.snappedX = true;
                    } else if (Math.abs(this.snapLeft - newX) < threshold) {
                        this.snapX = this.snapLeft;
                    } else if (Math.abs(this.snapRight - newX) < threshold) {
                        this.snapX = this.snapRight;
                    } else {
                        this.snapX = newX;
                        this.snappedX = false;
                    }
                    if (Math.abs(this.minY - newY) < threshold) {
                        this.snapY = this.minY;
                        this.snappedY = true;
                    } else if (Math.abs(this.snapTop - newY) < threshold) {
                        this.snapY = this.snapTop;
                    } else if (Math.abs(this.snapBottom - newY) < threshold) {
                        this.snapY = this.snapBottom;
                    } else {
                        this.snapY = newY;
                        this.snappedY = false;
                    }
                    // The committed pan's translation is replaced, not added to; the spriteOffset
                    // base carries the earlier position.
                    this.sprite.getLastPanTransform().setTranslate(this.snapX, this.snapY);
                    this.sprite.updateMatrix();
                    currentSticker.setMatrix(this.sprite.buildMatrix());
                    if (currentSticker.isForDiy() || currentSticker.isPip()) {
                        if (currentSticker.isForDiy()) {
                            currentSticker.notifyTouch();
                        }
                    } else {
                        // DIY stickers get a touch notice, pip stickers no info notice, and others
                        // an info-changed notice. Every sticker is then told which axes are
                        // centre-snapped.
                        currentSticker.notifyStickerInfoChanged(this.sprite, motionEvent.getAction());
                    }
                    currentSticker.notifyMove(this.snappedX, this.snappedY);
                }
            }
        } catch (Exception e) {
            // Any exception drops only the current move step and is printed; the gesture goes on.
            e.printStackTrace();
        }
    }

    /**
     * Gestures chosen on ACTION_DOWN. The side modes are stretches from a text or mirror handle,
     * SingleFingleTrans is the move-handle scale and rotate, and the mask modes edit the ViData
     * mask.
     */
    public enum TouchMode {
        Normal,
        SpriteChange,
        SingleFingleTrans,
        lefttouch,
        righttouch,
        toptouch,
        bottomtouch,
        maskRotate,
        maskScale;

    }

    public interface TransformCallback {
        /**
         * Called on ACTION_UP for locked or pip stickers with the angle (0 beyond ±3 degrees) and
         * the view-centre offset (0 when not near the centre).
         */
        void onTransformEnd(float angle, float offsetX, float offsetY);
    }

    /**
     * Declares no methods; onDraw uses only whether one is set to decide when to sync degrees.
     */
    public interface EditListener {
    }
}
