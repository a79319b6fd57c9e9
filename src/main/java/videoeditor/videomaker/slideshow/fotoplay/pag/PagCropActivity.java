/*
 * Lets the user place a picture under a fixed-ratio crop frame, optionally covered by a mask, then
 * rotate or zoom it and confirm the cut. init reads the intent extras and defers work until the
 * crop view is laid out. The source bitmap and then the mask are loaded one after the other, and
 * only then are the views configured and the listeners attached. Any missing path or load error
 * simply closes the page. On confirm, the cropped bitmap goes into a static field on PagActivity
 * and the crop geometry goes back as the activity result.
 */
package videoeditor.videomaker.slideshow.fotoplay.pag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.UCropViewPag;

import app.base.BaseActivity;
import app.option.crop.CropInfo;
import app.config2.ImageLoader;
import lib.util.DensityUtils;
import app.util3.AppConfig;

import jalverix.photomusic.slideshow.baselibs.view.RulerView;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class PagCropActivity extends BaseActivity {
  public UCropViewPag cropView;
  public GestureCropImageView cropImageView;
  public OverlayView overlayView;
  public View rotateLeftView, rotateRightView;
  public RulerView ruler;
  public TextView rotateText, resetText;
  public View okView;

  public Bitmap sourceBitmap, maskBitmap;
  public String maskPath;
  /**
   * Crop frame width divided by height; it stays 1 when the caller sends no "key_ratio" extra.
   */
  public float aspectRatio = 1f;
  /**
   * Initial placement of the picture, computed once in setupCropView; the reset button restores
   * it.
   */
  public final Matrix imageMatrix = new Matrix();

  @Override
  public int getview() {
    return R.layout.activity_pag_crop;
  }

  @Override
  public void init() {
    String path = getIntent().getStringExtra("key_pag_crop_path");
    aspectRatio = getIntent().getFloatExtra("key_ratio", 1f);
    if (path == null) {
      onLoadFailed();
      return;
    }
    maskPath = getIntent().getStringExtra("key_mask_path");
    initView();
    // Posting waits until the crop view has been measured, because setupCropView sizes the frame
    // from getMeasuredWidth and getMeasuredHeight, which would still be zero during init.
    cropView.post(() -> onCropViewLaidOut(path));
  }

  public final void initView() {
    cropView = findViewById(R.id.view_u_crop);
    cropImageView = cropView.getCropImageView();
    overlayView = cropView.getOverlayView();

    rotateLeftView = findViewById(R.id.image_view_rotate_left);
    rotateRightView = findViewById(R.id.image_view_rotate_right);
    ruler = findViewById(R.id.view_ruler);
    // These ±180 limits match the clamp in rotateBy and the thresholds in updateRotateButtons, so
    // all three must change together.
    ruler.setRange(0.0f, -180f, 180f, 1f);
    rotateText = findViewById(R.id.text_view_rotate);
    rotateText.setText("0");

    resetText = findViewById(R.id.text_view_reset);
    resetText.setTypeface(AppConfig.fontSerif);

    okView = findViewById(R.id.image_view_ok);
  }

  private void onCropViewLaidOut(String path) {
    loadSourceBitmap(path);
  }

  @Override
  public void dodestory() {
  }

  /**
   * Passes ImageLoader.maxSize as both the requested width and height. On success the bitmap is
   * stored and the mask load starts, so the two loads never overlap.
   */
  public final void loadSourceBitmap(String path) {
    int size = ImageLoader.maxSize;
    ImageLoader.preloadBitmap(this,path, size, size, new ImageLoader.ImageCallback() {
      @Override
      public void onSuccess(Bitmap bitmap) {
        sourceBitmap = bitmap;
        loadMaskAfterSource();
      }

      @Override
      public void onError(String error) {
        onLoadFailed();
      }
    });
  }

  /**
   * Runs only after sourceBitmap is set, so onBitmapsLoaded always sees the picture and, when a
   * mask path was given, the mask too.
   */
  public final void loadMaskAfterSource() {
    if (maskPath == null) {
      onBitmapsLoaded();
      return;
    }

    int size = ImageLoader.maxSize;
    ImageLoader.preloadBitmap(this,maskPath, size, size, new ImageLoader.ImageCallback() {
      @Override
      public void onSuccess(Bitmap bitmap) {
        maskBitmap = bitmap;
        onBitmapsLoaded();
      }

      @Override
      public void onError(String error) {
        onLoadFailed();
      }
    });
  }

  /**
   * No setResult is called on this path, so the caller receives Android's default RESULT_CANCELED.
   */
  public final void onLoadFailed() {
    closePage();
  }

  /**
   * Listeners are attached only here, so the controls do nothing until both bitmaps have arrived.
   */
  public final void onBitmapsLoaded() {
    setupCropView();

    resetText.setOnClickListener(this::onResetClick);
    ruler.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
      @Override
      public void onValueChanged(float newValue, float oldValue) {
        // String.valueOf on a float shows a ruler value of 12 as "12.0", while the reset button
        // writes "0".
        rotateText.setText(String.valueOf(newValue));
        float currentAngle = cropImageView.getCurrentAngle();
        cropImageView.t(-currentAngle);
        cropImageView.t(newValue);
        updateRotateButtons();
      }

      @Override
      public void onStartTracking() {
        cropImageView.p();
      }

      @Override
      public void onStopTracking() {
        cropImageView.v();
      }
    });
    rotateLeftView.setOnClickListener(this::onRotateLeftClick);
    rotateRightView.setOnClickListener(this::onRotateRightClick);
    okView.setOnClickListener(this::onConfirmClick);
  }

  public final void setupCropView() {
    overlayView.setCircleDimmedLayer(false);
    // With a mask, the mask shows the crop shape, so the rectangular frame and grid are hidden;
    // without one, both are drawn.
    if (maskBitmap != null) {
      overlayView.setMaskBitmap(maskBitmap);
      overlayView.setShowCropFrame(false);
      overlayView.setShowCropGrid(false);
    } else {
      overlayView.setShowCropFrame(true);
      overlayView.setShowCropGrid(true);
    }

    overlayView.setFreeCrop(false);
    overlayView.setFreestyleCrop(false);
    overlayView.setTargetAspectRatio(aspectRatio);

    float targetWidth = DensityUtils.dpToPx(20.0F);
    float targetHeight = DensityUtils.dpToPx(40.0F);

    float rectWidth = cropView.getMeasuredWidth() - targetWidth;
    float rectHeight = cropView.getMeasuredHeight() - targetHeight;

    // The padding is subtracted twice, leaving width − 40dp by height − 80dp. For example, if
    // dpToPx gives 60 and 120 on a 1080×1600 view, the area is 960×1360, a ratio of about 0.71.
    // With aspectRatio 1 the else branch then yields a 960×960 frame.
    float targetRectWidth = rectWidth - targetWidth;
    float targetRectHeight = rectHeight - targetHeight;

    float currentRectRatio = targetRectWidth / targetRectHeight;

    // fit the crop rect to the requested ratio inside the padded area
    if (currentRectRatio > aspectRatio) {
      rectWidth = targetRectHeight * aspectRatio;
      rectHeight = targetRectHeight;
    } else {
      rectHeight = targetRectWidth / aspectRatio;
      rectWidth = targetRectWidth;
    }
    // Centres the frame in the view; in the example above this gives left 60 and top 320.
    float targetLeft = (cropView.getMeasuredWidth() * 1.0f) / 2 - rectWidth * 1.0f / 2;
    float targetTop = (cropView.getMeasuredHeight() * 1.0f) / 2 - rectHeight * 1.0f / 2;
    RectF rectF = new RectF(targetLeft, targetTop, targetLeft + rectWidth, targetTop + rectHeight);
    overlayView.setCropViewRect(rectF);

    overlayView.k();
    overlayView.invalidate();

    cropImageView.setImageBitmap(sourceBitmap);
    cropImageView.g();
    // The rect handed over is read back from the overlay, so setCropViewRect must run before this
    // line.
    cropImageView.u(overlayView.getCropViewRect(), true);
    cropImageView.p();

    // center the image and scale it so it covers the crop rect
    float matrixWidth = overlayView.getCropViewRect().width();
    float matrixHeight = overlayView.getCropViewRect().height();
    // The larger of the two factors makes the picture cover the frame. A 2000×1000 bitmap in a
    // 960×960 frame gets max(0.48, 0.96) = 0.96, so it is shown 1920×960 and overflows sideways.
    float matrixScale = Math.max(matrixWidth / sourceBitmap.getWidth(), matrixHeight / sourceBitmap.getHeight());
    float matrixLeft = ((cropView.getMeasuredWidth() * 1.0f) - sourceBitmap.getWidth()) / 2.0f;
    float matrixTop = ((cropView.getMeasuredHeight() * 1.0f) - sourceBitmap.getHeight()) / 2.0f;

    imageMatrix.reset();
    // The translation first puts the bitmap's centre on the view's centre; scaling about that same
    // point then keeps it centred.
    imageMatrix.postTranslate(matrixLeft, matrixTop);
    imageMatrix.postScale(matrixScale, matrixScale, (cropView.getMeasuredWidth() * 1.0f) / 2, (cropView.getMeasuredHeight() * 1.0f) / 2);

    cropImageView.setImageMatrix(imageMatrix);

    cropImageView.setImageToWrapCropBounds(false);
    // Rotation gestures are off, so the angle changes only through the ruler and the rotate
    // buttons, while pinch zoom stays available.
    cropImageView.setRotateEnabled(false);
    cropImageView.setScaleEnabled(true);
  }

  private void onResetClick(View v) {
    ruler.setValue(0);
    rotateText.setText("0");
    cropImageView.p();
    // Restores the placement saved in setupCropView, which undoes both the zoom and the angle
    // applied since then.
    cropImageView.setImageMatrix(imageMatrix);
    cropImageView.v();
    updateRotateButtons();
  }

  public void updateRotateButtons() {
    if (ruler == null) {
      return;
    }
    float value = ruler.getValue();
    if (rotateLeftView != null) {
      // Each button dims to 0.4 once the ruler reaches its limit in that direction; for example,
      // at 180 only the right button dims.
      rotateLeftView.setAlpha(value > -180 ? 1 : 0.4f);
    }
    if (rotateRightView != null) {
      rotateRightView.setAlpha(value < 180 ? 1 : 0.4f);
    }
  }

  private void onRotateLeftClick(View v) {
    rotateBy(-45);
  }

  private void onRotateRightClick(View v) {
    rotateBy(45);
  }

  public final void rotateBy(float value) {
    cropImageView.p();
    // The clamp and then the int cast, which truncates toward zero, decide the result. From 170,
    // +45 gives 215, clamped to 180. From 12.5, −45 gives −32.5, stored as −32 and shown as
    // "-32.0".
    float nextRotate = ruler.getValue() + value;
    if (nextRotate < -180) {
      nextRotate = -180;
    }
    if (nextRotate > 180) {
      nextRotate = 180;
    }
    nextRotate = (int) nextRotate;

    float currentAngle = cropImageView.getCurrentAngle();
    cropImageView.t(-currentAngle);
    cropImageView.t(nextRotate);
    ruler.setValue(nextRotate);
    rotateText.setText(nextRotate + "");
    cropImageView.v();

    updateRotateButtons();
  }

  @Override
  public int getRootView() {
    return R.id.constraint_layout;
  }

  @Override
  public String getname() {
    return "PagCropActivity";
  }

  private void onConfirmClick(View v) {
    // The cut picture goes back through a static field on PagActivity; the chosen area, as
    // fractions of the picture (CropInfo as JSON under "key_crop_info"), through the intent.
    PagActivity.cropBitmap = cropImageView.getCroppedBitmap();
    // The frame is in view coordinates. The inverted image matrix maps it into bitmap pixels, and
    // dividing by the bitmap size gives fractions; for example, a left edge mapping to pixel 500
    // of a 2000-wide bitmap becomes 0.25.
    RectF cut = new RectF(overlayView.getCropViewRect());
    Matrix toPicture = new Matrix();
    cropImageView.getCurrentMatrix().invert(toPicture);
    toPicture.mapRect(cut);
    CropInfo crop = new CropInfo();
    crop.setCutX1(cut.left / sourceBitmap.getWidth());
    crop.setCutY1(cut.top / sourceBitmap.getHeight());
    crop.setCutX2(cut.right / sourceBitmap.getWidth());
    crop.setCutY2(cut.bottom / sourceBitmap.getHeight());
    // The int cast drops the fraction, so 32.7 degrees is stored as 32.
    crop.setAngle((int) cropImageView.getCurrentAngle());
    // mapRadius of a unit length returns the matrix's uniform scale factor whatever the rotation,
    // so this is the current zoom.
    crop.setScale(cropImageView.getCurrentMatrix().mapRadius(1f));
    crop.setRatio(aspectRatio);
    setResult(RESULT_OK, new Intent().putExtra("key_crop_info", AppConfig.gson.toJson(crop)));
    closePage();
  }

  public final void closePage() {
    finish();
    // Called after finish so that this exit animation replaces the default one.
    overridePendingTransition(R.anim.nothing, R.anim.down_hide_anim);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Back goes through closePage so it uses the same exit animation and, like a failed load,
      // sets no result.
      closePage();
    }
    return false;
  }

  /**
   * The extra keys must match those read in init. A null imagePath makes the page close at once,
   * and a null maskPath means no mask is used.
   */
  public static Intent createIntent(Context context, String imagePath, float ratio, String maskPath) {
    Intent intent = new Intent(context, PagCropActivity.class);
    intent.putExtra("key_pag_crop_path", imagePath);
    intent.putExtra("key_ratio", ratio);
    intent.putExtra("key_mask_path", maskPath);
    return intent;
  }
}
