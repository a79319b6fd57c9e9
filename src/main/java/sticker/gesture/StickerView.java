/*
 * A drawing View that hosts editable stickers and hands nearly all of its work to the inner
 * StickerController. That controller pairs a StickerRenderer, which holds the sticker lists and
 * modes, with a SpriteView that tracks the sprite being edited. setRenderer or initManager must
 * run first: most methods use controller without a null check, while onDraw and
 * onDetachedFromWindow skip it when it is absent. The isDiy and isPip flags seed the controller
 * when it is built, and later setters forward only changed values to the renderer's modes.
 */
package sticker.gesture;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import sticker.item.BrushSticker;
import sticker.item.StickerItem;
import sticker.item.TransformSticker;
import app.ui.sprite.EditorCallback;
import app.ui.sprite.SpriteView;
import app.ui.sprite.StickerGestureListener;
import app.util3.AppConfig;

/** 
 * 贴图主类. 
 */
public class StickerView extends View {
	public StickerController controller;
	/**
	 * When set, createRenderer builds this class by reflection instead of a plain SpriteView.
	 */
	public Class<? extends SpriteView> rendererClass;
    public boolean isDiy = true;
    public boolean isPip = false;

    public boolean canTouch = false;
    public boolean unselected;
    public boolean mask = false;
    public boolean stopTouch = false;
    public boolean stopTouchByText = false;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public static boolean isMask(StickerView stickerView) {
        return stickerView.mask;
    }

    public TransformSticker addSticker(StickerItem sticker, Matrix lastRotate, Matrix lastPan, Matrix lastScale) {
        return controller.createSticker(sticker,  lastRotate, lastPan, lastScale);
	}
	
	public void attachSticker(TransformSticker item) {
		controller.registerSticker(item);
	}

	public StickerController createController(StickerRenderer manager) {
		return new StickerController(manager, isDiy, isPip);
	}

	public SpriteView createRenderer() {
		if (rendererClass != null) {
			SpriteView renderer;
			try {
				// Needs a public no-argument constructor, and init then supplies the context. On
				// either reflection failure a plain SpriteView is used.
				renderer = rendererClass.newInstance();
				renderer.init(getContext());
			} catch (InstantiationException e) {
				renderer = new SpriteView(getContext());
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				renderer = new SpriteView(getContext());
				e.printStackTrace();
			}
			return renderer;
		} else {
			return new SpriteView(getContext());
		}
	}
	
	/**
	 * Scale values captured by animateScale: the anim pair changes each frame, and the base pair
	 * is restored at the end.
	 */
	public float animScaleX;
	public float animScaleY;
	public float baseScaleX;
	public float baseScaleY;
	public void animateScale(final TransformSticker item) {
		Matrix matrix = item.getLastScaleTransform();
		float[] values = new float[9];
		matrix.getValues(values);
		// Entries 0 and 4 of a Matrix value array are its x and y scale.
		animScaleX = values[0];
		animScaleY = values[4];
		baseScaleX = values[0];
		baseScaleY = values[4];
		
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(150);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Scaling changes per frame, not per elapsed time. Five frames in the first half
				// give 1.01^5, about 1.05 times the base, and each later frame shrinks by 0.99, so
				// the peak depends on the frame rate.
				if (animation.getAnimatedFraction() > 0.5f) {
					StickerView.this.animScaleX *= 0.99f;
					StickerView.this.animScaleY *= 0.99f;
					Matrix lastScaleTransform = item.getLastScaleTransform();
					lastScaleTransform.setScale(animScaleX, animScaleY);
					invalidate();
				} else {
					StickerView.this.animScaleX *= 1.01f;
					StickerView.this.animScaleY *= 1.01f;
					Matrix lastScaleTransform = item.getLastScaleTransform();
					lastScaleTransform.setScale(animScaleX, animScaleY);
					invalidate();
				}
			}
		});
		
		animator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Restores the exact starting scale, since the 1.01 and 0.99 steps do not cancel
				// out (1.01*0.99 is 0.9999).
				Matrix lastScaleTransform = item.getLastScaleTransform();
				lastScaleTransform.setScale(baseScaleX, baseScaleY);
				invalidate();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animator.start();
	}

	public final void initView() {
		// Without this, View skips onDraw and the stickers would never be painted.
		setWillNotDraw(false);
	}
	
	public StickerItem getCurRemoveSticker() {
		return controller.getCurSticker();
	}

	public TransformSticker getStickerRenderable(){
		return controller.getActiveSticker();
	}

	public List<TransformSticker> getStickers() {
        return controller.getStickers();
    }

	public int getStickersCount() {
		return controller.getStickersCount();
	}

	public StickerItem getSelectSticker(){
		return controller.getSelectedSticker();
	}

	public List<TransformSticker> getFramerStickers() {
		return controller.getFramerStickers();
	}

	public List<TransformSticker> getPipStickers() {
		return controller.getPipStickers();
	}

	public List<TransformSticker> getDiyStickers() {
		return controller.getDiyStickers();
	}

	public boolean isDiy() {
		return isDiy;
	}

	public void resetStickers(){
		controller.startAnimation();
	}
	
	public void releaseStickers(){
		controller.stopAnimation();
	}

	//调整所有sticker及画中画sticker
	public void adjustStickers(float left, float top, float right, float bottom) {
		// Normal stickers take transform, while picture-in-picture stickers take applyTransform
		// and then updateFrame on their StickerItem. Empty lists are skipped.
		if (AppConfig.isNotEmpty(getStickers())) {
			for (TransformSticker item : getStickers()) {
				item.transform(left, top, right, bottom);
			}
		}
		if (AppConfig.isNotEmpty(getPipStickers())) {
			for (TransformSticker item : getPipStickers()) {
				item.applyTransform(left, top, right, bottom);
				item.getSticker().updateFrame();
			}
		}
	}

	@Override
	public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (controller != null) {
            controller.release();
        }
    }
	
	@Override
	public void onDraw(Canvas canvas) {
		if (controller != null) {
			controller.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An event is handled when mask or canTouch is set, or when neither stop flag is set. For
		// example, stopTouch true with mask and canTouch false returns false and leaves the event
		// unconsumed.
		if(mask || canTouch || !(stopTouch || stopTouchByText)) {
			controller.onTouch(event);
			postInvalidate();
			return true;
		}
		return false;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	public void setCantouch(boolean cantouch) {
		this.canTouch = cantouch;
	}

	public void setIsPip(boolean ispip) {
        // An unchanged value returns early, so the renderer's mode is set only on a real change.
        if (isPip == ispip){
            return;
        }
        isPip = ispip;
        StickerController.getManager(controller).setPipMode(ispip);
	}

	public void setIsdiy(boolean isdiy) {
		// drawEnabled is static and is set before the early return, so every call updates it for
		// all stickers, even when isDiy is unchanged.
		StickerItem.drawEnabled = isdiy;
		if (isDiy == isdiy){
            return;
        }
        isDiy = isdiy;
        StickerController.getManager(controller).setDiyMode(isdiy);
	}

	/**
	 * 设置锁定所有的Sticker
	 */
	public void setIsunsel(boolean isunsel){
	    if (this.unselected == isunsel){
	        return;
        }
        this.unselected = isunsel;
		StickerController.getManager(controller).setLocked(isunsel);
        invalidate();
	}

    public void setMask(boolean mask) {
        this.mask = mask;
        // Unlike the other setters this has no unchanged check; the same flag also travels with
        // each touch through isMask.
        StickerController.getManager(controller).setOverlayMode(this.mask);
    }

    public void setPicture(boolean isPicture) {
		controller.setPictureMode(isPicture);
	}

	public void setRenderer(StickerRenderer manager) {
		controller = createController(manager);
	}

	/**
	 * 回调
	 */
	public void setStickerCallBack(EditorCallback callBack) {
		controller.setCallback(callBack);
	}
	
	public void setStickerRenderable(TransformSticker renderable) {
		controller.addRenderable(renderable);
	}

	public void setStoptouch(boolean stoptouch){
		this.stopTouch = stoptouch;
	}

	public void setStoptouchbytextc(boolean stopTouchByText){
		this.stopTouchByText = stopTouchByText;
		// Turning the text stop on also clears canTouch, and turning it off sets canTouch, which
		// alone lets onTouchEvent accept events.
		setCantouch(!stopTouchByText);
	}
	
	public void setTouchResult(boolean isInStickers) {
		invalidate();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	public class StickerController {
		public StickerRenderer manager;
		public SpriteView renderer;
		public StickerGestureListener stateHolder;

		/**
		 * Modes reach the renderer before the SpriteView is made and bound. touchRotation starts
		 * off, and createSticker turns it on for non-diy stickers.
		 */
		public StickerController(StickerRenderer manager, boolean isDiy, boolean isPip) {
			this.manager = manager;
			manager.setDiyMode(isDiy);
			this.manager.setPipMode(isPip);
			this.renderer = createRenderer();
			this.stateHolder = new StickerGestureListener(null);
			this.manager.setGestureListener(stateHolder);

			renderer.touchRotation = false;
			this.manager.bindSpriteView(renderer);
		}

        public static StickerRenderer getManager(StickerController controller) {
            return controller.manager;
        }

        public static SpriteView getRenderer(StickerController controller) {
            return controller.renderer;
        }

		//创建并注册sticker
		public TransformSticker createSticker(StickerItem sticker, Matrix lastRotate, Matrix lastPan, Matrix lastScale) {
			TransformSticker item = new TransformSticker(sticker);
			// The rotate, pan and scale matrices are applied before the sticker is registered and
			// becomes the renderer's sprite; a picture (diy) becomes it only in diy mode, the one
			// where pictures are chosen and moved.
			item.applyLastRotate(lastRotate);
			item.applyLastPan(lastPan);
			item.applyLastScale(lastScale);
			manager.addSticker(item);
			if (manager.diyMode || !sticker.isForDiy()) {
				renderer.setSprite(item);
			}
			if (!sticker.isForDiy()) {
				renderer.touchRotation = true;
			}
			return item;
		}


		/**存储*/
		public void registerSticker(TransformSticker newItem) {
			// Only adds the sticker to the renderer's list; unlike createSticker it applies no
			// matrices and leaves the current sprite unchanged.
			manager.addSticker(newItem);
		}

		public StickerItem getCurSticker() {
			return manager.getFocusedSticker();
		}

		/**
		 * The manager's names are crossed here: this returns getSelectedItem, while
		 * getSelectedSticker below returns the manager's getActiveSticker.
		 */
		public TransformSticker getActiveSticker() {
			return manager.getSelectedItem();
		}
		
		public StickerItem getSelectedSticker() {
			return manager.getActiveSticker();
		}

		/**
		 * 读取.
		 */
		public List<TransformSticker> getStickers() {
			return manager.getStickers();
		}

		public int getStickersCount() {
			return manager.getStickerCount();
		}

		public List<TransformSticker> getFramerStickers() {
			return manager.getFramerStickers();
		}

		public List<TransformSticker> getPipStickers() {
			return manager.getPipStickers();
		}

		public List<TransformSticker> getDiyStickers() {
			return manager.getDiyStickers();
		}
		
		public void startAnimation() {
			manager.enable();
		}

		//将MotionEvent传递给manager处理
		public boolean onTouch(MotionEvent event) {
			// The view's mask flag goes along with each event.
			return manager.onTouchEvent(event, isMask(StickerView.this));
		}
		
		public void stopAnimation() {
            // releaseStickers goes through here; drawing stops until startAnimation enables it.
            manager.ready = false;
		}
		
		public void draw(Canvas canvas) {
			if (manager != null){
				manager.draw(canvas);
			}
		}

		public void release() {

		}

		public void setPictureMode(boolean ispicture) {
			renderer.onEditChanged(ispicture);
		}

		public void setCallback(EditorCallback callback) {
			// The same callback serves as the renderer's action listener and the SpriteView's
			// selection listener.
			manager.setActionListener(callback);
			if (renderer != null) {
			    renderer.setSelectionListener(callback);
			}
		}

		public void addRenderable(TransformSticker renderable) {
			// Makes the sticker the current sprite without adding it to the renderer's lists.
			renderer.setSprite(renderable);
		}
	}

	public void initManager() {
		// One of the ways to create the controller; call it before the other sticker methods.
		this.setRenderer(new StickerRenderer());
	}

    public void finishEditing() {
		// Blocks further touches, then in text mode hides the circle on the current sprite, whose
		// StickerItem must be a BrushSticker for the cast.
		setStoptouch(true);
    	if(StickerController.getRenderer(controller).isTextMode()&&StickerController.getRenderer(controller).getSprite()!= null){
			((BrushSticker) StickerController.getRenderer(controller).getSprite().getSticker()).setShowCircle(false);
    	}
    }

}
