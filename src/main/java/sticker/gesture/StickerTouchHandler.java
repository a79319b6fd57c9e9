/*
 * Routes touch input and drawing for four sticker lists (general, diy, framer, pip) layered on a
 * canvas, with a bound SpriteView holding the selected sticker and its corner handles.
 * onTouchEvent first checks handle hits and selects the sticker under an ACTION_DOWN, then feeds
 * the event to a GestureDetector whose callbacks report taps, long presses, scrolls and double
 * taps to the EditorCallback, and finally lets the SpriteView apply the transform. The flags
 * diyMode, pipMode, overlayMode and locked decide which list a hit test searches. bindSpriteView
 * must run before any touch or lookup method, and enable must run before draw renders anything.
 */
package sticker.gesture;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.LinkedList;
import java.util.List;

import sticker.item.StickerItem;
import sticker.item.TransformSticker;
import app.ui.sprite.EditorCallback;
import app.ui.sprite.SpriteView;
import app.ui.sprite.StickerGestureListener;
import app.util3.AppConfig;
import app.logging.Logger;

public class StickerTouchHandler {
    /**
     * General stickers; addSticker puts brush items at the front and all others at the back, and
     * both search methods walk this list from the back, so brush items are matched last.
     */
    public LinkedList<TransformSticker> stickers = new LinkedList<TransformSticker>();
    /**
     * Holds stickers whose item reports isForDiy; addSticker keeps this list free of duplicates.
     */
    public LinkedList<TransformSticker> diyStickers = new LinkedList<TransformSticker>();
    public LinkedList<TransformSticker> framerStickers = new LinkedList<TransformSticker>();
    public LinkedList<TransformSticker> pipStickers = new LinkedList<TransformSticker>();
    /**
     * Starts true, so until setDiyMode(false) single taps change nothing and findStickerAt
     * searches only diyStickers.
     */
    public boolean diyMode = true;
    public boolean pipMode = false;
    /**
     * Stays false until enable(); while false, draw installs the draw filter and returns without
     * painting.
     */
    public boolean ready;

    public void setDiyMode(boolean value) {
        diyMode = value;
    }
    public boolean locked = false;
    public void setLocked(boolean value) {
        locked = value;
        // Locking hides the flip handle; while locked, onTouchEvent also ignores flip hits, the
        // gesture detector gets no events, and findStickerAt returns the current sprite wherever
        // the touch lands.
        if(spriteView != null) {
            spriteView.setHideFlip(locked);
        }
    }

    /**
     * When true, findStickerAt returns the current sprite regardless of position, as it does when
     * locked.
     */
    public boolean overlayMode = false;

    public TransformSticker selected;
    public EditorCallback actionListener;


    public SpriteView spriteView;

    public GestureDetector gestureDetector;

    /**
     * The detector is created only on the first bind; its callbacks read spriteView through this
     * handler, so a later bind switches them to the new view without rebuilding the detector.
     */
    public void bindSpriteView(SpriteView spriteView) {
        this.spriteView = spriteView;
        if(gestureDetector == null) {
            gestureDetector = new GestureDetector(spriteView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Only notifies the listener; selection on press happens in the ACTION_DOWN
                    // branch of onTouchEvent.
                    TransformSticker stkr = findStickerAt(e.getX(), e.getY());
                    if(stkr != null && actionListener != null) {
                        actionListener.onImageDown(stkr.getSticker());
                    }
                    return false;
                }
                @Override
                public void onShowPress(MotionEvent e) {


                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    Logger.log("isdiy = " + diyMode);
                    // In diy mode a tap is consumed without changing selection or stacking order.
                    if(diyMode) {
                        return true;
                    }
                    TransformSticker stkr = findSelectedStickerAt(e.getX(), e.getY());
                    if(stkr != null) {
                        // Header and end slices keep their place; any other hit, including one
                        // with no inner item, leaves stickers and pipStickers and is re-added by
                        // addSticker to the list its type selects, at the back except for brush
                        // items, which go to the front.
                        if(stkr.getSticker().getSticker() == null || !stkr.getSticker().getSticker().isHeaderSlice() && !stkr.getSticker().getSticker().isEndSlice()) {

                            removeFromStickers(stkr);
                            pipStickers.remove(stkr);
                            addSticker(stkr);
                            actionListener.bringToFront(stkr);
                        }
                    }
                    // A tap on empty space clears both the sprite and selected and tells the
                    // listener nothing is selected.
                    if(stkr == null){
                        spriteView.setSprite(null);
                        selected = null;
                        if(actionListener != null) {
                            actionListener.noStickerSelected();
                        }
                    }

                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    TransformSticker stkr = findStickerAt(e.getX(), e.getY());
                    if(stkr != null && actionListener != null) {
                        actionListener.onlongtouch(stkr.getSticker());
                    }
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // The sticker is looked up at the scroll's starting point, not the current
                    // finger position, and reported through the same onlongtouch callback as a
                    // long press.
                    if(e1 != null) {
                        TransformSticker stkr = findStickerAt(e1.getX(), e1.getY());
                        if(stkr != null && actionListener != null) {
                            actionListener.onlongtouch(stkr.getSticker());
                        }
                    }
                    return false;
                }
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    Logger.log("onDoubleTap onDoubleTap");
                    TransformSticker stkr = findStickerAt(e.getX(), e.getY());
                    if(actionListener != null && stkr != null) {
                        actionListener.onDoubleClicked(stkr.getSticker());
                    }
                    return false;
                }

            });
        }
    }

    /**
     * Precedence: locked, then overlayMode, both returning the current sprite with no position
     * test; with neither diy nor pip mode the current sprite wins if it contains the point;
     * diyMode is checked before pipMode, so with both flags true only diyStickers is searched.
     * Candidates must be touchable, active at the current time and contain the point. Example:
     * diyStickers [A, B] both containing (x, y) returns B, the later entry, which draw paints over
     * A.
     */
    public TransformSticker findStickerAt(float x, float y) {
        if(locked) {
            return spriteView.getSprite();
        }
        if(overlayMode) {
            return spriteView.getSprite();
        }

        TransformSticker stkr = spriteView.getSprite();

        if(!pipMode && !diyMode) {
            if (stkr != null && stkr.touchable && stkr.getSticker().isActiveAtCurrentTime() && stkr.containsPoint(x, y)) {
                return stkr;
            }
        }


        if(diyMode) {
            int i = 0;
            for (i = diyStickers.size() - 1; i >= 0; i--) {
                TransformSticker sticker = diyStickers.get(i);
                if (sticker.touchable && sticker.getSticker().isActiveAtCurrentTime() && sticker.containsPoint(x, y)) {
                    return sticker;
                }
            }
        } else if(pipMode) {
            for (int i = pipStickers.size() - 1; i >= 0; i--) {
                TransformSticker sticker = pipStickers.get(i);
                if (sticker.touchable && sticker.getSticker().isActiveAtCurrentTime() && sticker.containsPoint(x, y)) {
                    return sticker;
                }
            }
        } else {
            int i = 0;
            for (i = getStickerCount() - 1; i >= 0; i--) {
                TransformSticker sticker = stickers.get(i);
                if (sticker.touchable && sticker.getSticker().isActiveAtCurrentTime() && sticker.containsPoint(x, y)) {
                    return sticker;
                }
            }
        }
        return null;
    }
    /**
     * Unlike findStickerAt, ignores the mode flags and searches only stickers after the current
     * sprite; a sprite hit notifies stickerSelected only under slider branding, while a list hit
     * notifies whenever a listener is set.
     */
    public TransformSticker findSelectedStickerAt(float x, float y) {
        int i = getStickerCount() - 1;
        TransformSticker stkr = spriteView.getSprite();
        if (stkr != null && stkr.touchable && stkr.getSticker().isActiveAtCurrentTime() && stkr.containsPoint(x, y)) {
            if (AppConfig.isSliderBranding) {
                if (actionListener != null) {
                    actionListener.stickerSelected(stkr.getSticker());
                }
            }
            return stkr;
        }
        for (; i >= 0; i--) {
            TransformSticker sticker = stickers.get(i);
            if (sticker.touchable && sticker.getSticker().isActiveAtCurrentTime() && sticker.containsPoint(x, y)) {
                if (actionListener != null) {
                    actionListener.stickerSelected(sticker.getSticker());
                }
                return sticker;
            }
        }

        return null;
    }
    /**
     * Checks run brush type, then isForDiy, then framer, then pip; a brush item lands in stickers
     * even if it is also a diy item.
     */
    public void addSticker(TransformSticker sticker) {
        if(sticker.getSticker().getType().equals("brush")) {
            stickers.addFirst(sticker);
        } else if(isDiy(sticker)){
            if(!diyStickers.contains(sticker)) {
                diyStickers.addLast(sticker);
            }
        } else if(isFramer(sticker)) {
            framerStickers.addLast(sticker);
        } else if(isPip(sticker)) {
            pipStickers.addLast(sticker);
        } else {
            stickers.addLast(sticker);
        }

    }

    /**
     * The loop sets the sprite for each touchable, active diy sticker from last to first, so the
     * earliest one ends selected: for [A, B, C] all qualifying, the sprite goes C, then B, then A.
     * Without a bound SpriteView only the flag changes.
     */
    public void setOverlayMode(boolean b) {
        overlayMode = b;
        if (spriteView != null) {
            spriteView.setMaskMode(overlayMode);

            for(int i = diyStickers.size() - 1; i >= 0; i--) {
                TransformSticker sticker = diyStickers.get(i);
                if(sticker.touchable && sticker.getSticker().isActiveAtCurrentTime()) {
                    spriteView.setSprite(sticker);
                }
            }
        }
    }

    public void setActionListener(EditorCallback l) {
        actionListener = l;
    }

    public void setPipMode(boolean value) {
        pipMode = value;
    }

    public void setGestureListener(StickerGestureListener l) {
    }


    public void draw(Canvas canvas) {
        // The filter is installed before the ready check, so it applies even when nothing else is
        // drawn; it clears no flags and adds anti-aliasing and bitmap filtering.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if(!ready) {
            return;
        }
        // Layers are painted back to front: diy, pip, framer, then general stickers, with the
        // SpriteView and its handles on top of all.
        if(diyStickers != null) {
            for (TransformSticker sticker : diyStickers) {
                sticker.draw(canvas);
            }
        }
        if(pipStickers != null) {
            for (TransformSticker sticker : pipStickers) {
                sticker.draw(canvas);
            }
        }
        if(framerStickers != null) {
            for (TransformSticker sticker : framerStickers) {
                sticker.draw(canvas);
            }
        }

        if(stickers != null) {
            // General stickers are drawn here only under slider branding, and only those whose
            // inner item is an end slice.
            if(AppConfig.isSliderBranding) {
                for (TransformSticker sticker : stickers) {
                    if(sticker.getSticker().getSticker().isEndSlice())
                    {
                        sticker.draw(canvas);
                    }
                }
            }
        }


        if(spriteView != null) {
            spriteView.onDraw(canvas);
        }

    }

    public StickerItem getFocusedSticker() {
        TransformSticker stk = spriteView.getSprite();
        if (stk != null) {
            return stk.getSticker();
        }
        return null;
    }

    public StickerItem getActiveSticker() {
        TransformSticker tkr = spriteView.getSprite();
        return tkr != null ? tkr.getSticker() : null;
    }

    public void enable() {
        ready = true;
    }

    public boolean isPip(TransformSticker s) {
        return s.getSticker().getType().equals("pip");
    }
    public boolean isDiy(TransformSticker s) {
        return s.getSticker().isForDiy();
    }
    public boolean isFramer(TransformSticker s) {
        return s.getSticker().getType().equals("framer");
    }

    public List<TransformSticker> getStickers() {
        return stickers;
    }

    public List<TransformSticker> getPipStickers() {
        return pipStickers;
    }

    public List<TransformSticker> getDiyStickers() {
        return diyStickers;
    }

    public List<TransformSticker> getFramerStickers() {
        return framerStickers;
    }

    //get sticker count
    public int getStickerCount() {
        // Counts only the general list, which is the bound the search loops over stickers use.
        return stickers.size();
    }

    public TransformSticker getSelectedItem() {
        return spriteView.getSprite();
    }

    /**
     * On ACTION_DOWN the sticker under the finger is found before the handle tests but selected
     * only if no handle was hit. Handles are tested in the order move, flip (skipped when locked),
     * mirror, scale; a move hit hands the event straight to the SpriteView and the others return
     * true, so for a handle hit neither the gesture detector nor handleTouch sees this down event.
     */
    public boolean onTouchEvent(MotionEvent event,boolean mask) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            spriteView.setTouching(false);
            TransformSticker sticker = findStickerAt(event.getX(), event.getY());
            if (spriteView.hitMove((int) event.getX(), (int) event.getY())) {
                if(spriteView.getSprite() != null) {
                    actionListener.scaleButtonClicked(spriteView.getSprite());
                } else {
                    actionListener.scaleButtonClicked(null);
                }
                return spriteView.onTouchEvent(event);
            } else if (!locked && spriteView.hitFlip((int) event.getX(), (int) event.getY())) {
                if(actionListener != null) {
                    if(spriteView.getSprite() != null) {
                        actionListener.editButtonClicked(spriteView.getSprite().getSticker());
                    } else {
                        actionListener.editButtonClicked(null);
                    }

                }
                return true;
            }
            else if (spriteView.hitMirror((int) event.getX(), (int) event.getY())) {
                if(actionListener != null) {
                    Logger.trace();
                    if(spriteView.getSprite() != null) {
                        actionListener.onChoosesel(spriteView.getSprite().getSticker());
                    } else {
                        actionListener.onChoosesel(null);
                    }

                }
                return true;
            }
            else if (spriteView.hitScale((int) event.getX(), (int) event.getY())) {
                if(actionListener != null) {
                    if(spriteView.getSprite() != null) {
                        actionListener.mirror(spriteView.getSprite().getSticker());
                    } else {
                        actionListener.mirror(null);
                    }
                }
                return true;
            }

            // A miss leaves the current sprite selected; this call and the move-handle callbacks
            // above use actionListener without a null test, so setActionListener must run before
            // touches arrive.
            if (sticker != null) {
                spriteView.setSprite(sticker);
                actionListener.onMoveSticker(sticker);
            }
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            if(actionListener != null) {
                // The listener gets the current sprite, the sticker the gesture changed, wherever
                // the finger is let go (on the corner handle, outside the sticker).
                TransformSticker sticker = spriteView.getSprite();
                if(sticker != null) {
                    // Header and end slices that are not text images are dropped from the
                    // selection on release, so the listener receives null for them.
                    if(sticker.getSticker() != null && sticker.getSticker().getSticker() != null && (sticker.getSticker().getSticker().isHeaderSlice() || sticker.getSticker().getSticker().isEndSlice()) && !sticker.getSticker().getSticker().isIstextImage()){
                        Logger.log("444444");
                        sticker = null;
                        spriteView.setSprite(sticker);
                    }
                }
                actionListener.onStickerUpTouch(sticker);
            }
        }
        // While locked the detector receives no events, so taps, long presses, scrolls and double
        // taps go unreported.
        if (gestureDetector != null && !locked) {
            gestureDetector.onTouchEvent(event);
        }

        // The SpriteView applies the drag or transform, given the lock flag, and its result
        // becomes this method's return value.
        return spriteView.handleTouch(event, locked);
    }

    /**
     * Only the current sprite is affected; diy is tested before pip, and anything else is removed
     * from the general list before the selection is cleared.
     */
    public void deleteSelected() {
        if(spriteView.getSprite() != null) {
            if(isDiy(spriteView.getSprite())) {
                diyStickers.remove(spriteView.getSprite());
            } else if(isPip(spriteView.getSprite())) {
                pipStickers.remove(spriteView.getSprite());
            } else {
                stickers.remove(spriteView.getSprite());
            }

            spriteView.setSprite(null);
        }
    }

    public void removeFromStickers(TransformSticker stkr) {
        stickers.remove(stkr);


    }

}
