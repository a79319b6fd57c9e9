/*
 * Lets the user cut a sticker out of one image in three modes: a freehand outline (DIY), a brush
 * and eraser over a mask (BRUSH), and preset shapes (SHAPE). init takes the image from an image
 * share intent, a "uri" string extra, or ScaleSizes.pendingBitmap for collage launches. It keeps
 * that image in the static bm and gives it to the cutout and shape layouts once they have a size.
 * The tab buttons change mode and swap which layouts and tool bars are visible. The confirm button
 * crops on a worker thread according to mode and leaves the result in ScaleSizes.sharedBitmap. It
 * then messages handler, which saves the result as a PNG, records its path under "self_sticker"
 * and finishes with RESULT_OK.
 */
package midatix.github.com.diy_sticker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import midatix.github.com.diy_sticker.view.CutoutView;
import midatix.github.com.diy_sticker.view.NewCutoutLayout;
import midatix.github.com.diy_sticker.view.NewShapeLayout;
import midatix.github.com.diy_sticker.view.ShapeView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.reflect.TypeToken;

import app.logging.Logger;
import videoeditor.videomaker.slideshow.fotoplay.R;
import d.a.a.a.picker.ShapeAdapter;
import d.a.a.a.draw.DrawingTool;
import diy.sticker.lib.core.utils.BitmapCropListener;
import diy.sticker.lib.core.utils.ImageLoader;
import diy.sticker.lib.core.utils.PrefUtil;
import sticker.cutout.shape.lib.ScaleSizes;
import diy.sticker.lib.core.widget.ShapeListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.base.BaseActivity;
import app.cache.ImageSaveListener;
import app.cache.ImageSaver;
import app.cache.SimpleStringCache;
import app.cache.StringCache;
import app.util3.AppConfig;
import app.util3.BitmapFileCache;

/**
 * View fields are bound in initView, so they are null until init has called it. mode, mask and
 * isFrist carry editing state across the mode switches, and the static helpers below let anonymous
 * listeners reach instance members through the activity reference.
 */
public class NewCutoutActivity extends BaseActivity {
    /**
     * Built once in initView, only when still null, and added to listContainer. A tapped item
     * passes its position to newShapeLayout.setEditMode with true.
     */
    public ShapeListView listView;

    public NewShapeLayout newShapeLayout;
    /**
     * Set in init from EXTRA_STREAM for an image share, or from the "uri" string extra otherwise.
     * It stays null on collage launches, which read ScaleSizes.pendingBitmap instead.
     */
    public Uri uri;
    /**
     * The confirm thread compares mode against these values to choose how the final bitmap is
     * built.
     */
    public enum EditMode {
        DIY, // 鼠标拖动图片模式 显示Reset按钮
        BRUSH, // 画笔模式 显示Undo Redo
        SHAPE //形状模式 隐藏Reset按钮
    }
    /**
     * switchToBrush and toggleEraser set BRUSH and switchToShape sets SHAPE. switchToDiy can put
     * BRUSH back when the cutout history has more than one step, so the DIY tab may be highlighted
     * while mode is BRUSH.
     */
    public EditMode mode = EditMode.DIY; // 初始状态鼠标拖动模式

    /**
     * Only DIY_COLLAGE is checked, by its name(), against the "type" extra. Any other value, or
     * none, takes the URI loading path.
     */
    public enum LaunchType {
        DIY_COLLAGE,
        ONEPIC,
        DIY,
        MAGIC,
    }
    public NewCutoutLayout newCutoutLayout;
    public FrameLayout shapeContainer;
    public LinearLayout listContainer;
    public LottieAnimationView lottieAnimationView;
    public View diyButton;
    public LottieAnimationView eraserButton;
    public View brush_button;
    public View shape_button;
    public View diy_tab;
    public View brush_tab;
    public View shape_tab;
    public View bottom_layout;

    public View brushLayout;
    public ImageView eraser_icon;
    public ImageView back_button;
    public ImageView ok_button;
    public LinearLayout draw_size;
    public SeekBar seek_bar;
    public View redo_button;
    public View undo_button;
    public RelativeLayout guidetext;
    public View toolbar;

    /**
     * Static, so the last loaded source stays reachable after this instance is gone, and each new
     * load overwrites it. Both layouts and the first shape switch read it.
     */
    public static Bitmap bm;
    /**
     * Made visible when confirm is pressed. It is hidden again only through hideLoading on the
     * brush paths that produce no crop. Successful paths end in finish() from the save callback.
     */
    public View loadingView;

    @Override
    public int getview() {
        return R.layout.new_cutout_activity;
    }
    /**
     * Built with the no-argument constructor while the activity is constructed, so handleMessage
     * runs on that thread's looper. The confirm worker sends message 1 once
     * ScaleSizes.sharedBitmap holds the result, and the message code itself is never read.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // true selects PNG in saveBitmap, so the transparent area around the cutout keeps its
            // alpha.
            saveBitmap(ScaleSizes.sharedBitmap, true);
            onResultReady();
        }
    };
    /**
     * true until the first switchToShape, which then does a one-time setup of the shape layout.
     */
    public boolean isFrist = true;
    /**
     * Shows the shape editor and preset list, and hides the cutout layout, the reset animation,
     * the brush tools and the bottom bar. Only the first call hands bm to newShapeLayout.
     */
    public void switchToShape() {
        newShapeLayout.setVisibility(View.VISIBLE);
        newCutoutLayout.setVisibility(View.GONE);
        mode = EditMode.SHAPE;
        if (isFrist) {
            // Posted so the setup runs after the current click is handled. The source is sized to
            // newCutoutLayout's width and height so the shape view uses the same area as the
            // cutout view.
            newShapeLayout.post(new Runnable() {
                @Override
                public void run() {
                    newShapeLayout.setEditMode(0, false);
                    newShapeLayout.setDraw(false);
                    newShapeLayout.setSourceBitmap(bm, newCutoutLayout.getWidth(), newCutoutLayout.getHeight());
                    newShapeLayout.invalidate();
                }
            });
            // Cleared at once rather than inside the runnable, so a quick second switch does not
            // queue another setup.
            isFrist = false;
        }
        lottieAnimationView.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);
        // Tab alpha shows the active mode: 1.0 for the current tab and 0.5 for the others. The
        // other switch methods use the same scheme.
        diy_tab.setAlpha(0.5f);
        brush_tab.setAlpha(0.5f);
        shape_tab.setAlpha(1.0f);
        brushLayout.setVisibility(View.GONE);
        bottom_layout.setVisibility(View.GONE);
    }

    @Override
    public void dodestory() {

    }

    @Override
    public String getname() {
        return "NewCutoutActivity";
    }
    /**
     * This and the static methods below only forward to the instance member or field of the given
     * activity.
     */
    public static void notifyResultReady(NewCutoutActivity newCutoutActivity) {
        newCutoutActivity.onResultReady();
    }

    public static NewCutoutLayout getCutoutLayout(NewCutoutActivity newCutoutActivity) {
        return newCutoutActivity.newCutoutLayout;
    }

    public static EditMode getMode(NewCutoutActivity newCutoutActivity) {
        return newCutoutActivity.mode;
    }

    public static void finishEditStep(NewCutoutActivity newCutoutActivity) {
        newCutoutActivity.finishEdit();
    }

    public static Handler getSaveHandler(NewCutoutActivity newCutoutActivity) {
        return newCutoutActivity.handler;
    }

    public static void resetCutoutStatic(NewCutoutActivity newCutoutActivity) {
        newCutoutActivity.resetCutout();
    }
    public static void toggleEraserMode(NewCutoutActivity newCutoutActivity){
        newCutoutActivity.toggleEraser();
    }

    public static void switchToBrush(NewCutoutActivity newCutoutActivity) {
        newCutoutActivity.switchToBrush();
    }

    /**
     * True means handleBackPress found unsaved changes and has already called dialogCancel, so the
     * caller must not finish.
     */
    public static boolean tryHandleBack(NewCutoutActivity newCutoutActivity) {
        return newCutoutActivity.handleBackPress();
    }
    public static NewShapeLayout getShapeLayout(NewCutoutActivity newCutoutActivity) {
        return newCutoutActivity.newShapeLayout;
    }

    public static ImageView getRevertButton(NewCutoutActivity newCutoutActivity) {
        return newCutoutActivity.back_button;
    }

    public static ImageView getRestoreButton(NewCutoutActivity newCutoutActivity) {
        return newCutoutActivity.ok_button;
    }

    public static void onPaintSizeChanged(NewCutoutActivity newCutoutActivity, int size) {
        newCutoutActivity.updatePaintSizeUI(size);
    }

    public static void refreshActions(NewCutoutActivity newCutoutActivity) {
        newCutoutActivity.updateActionButtons();
    }
    public static LottieAnimationView getResetAnimation(NewCutoutActivity newCutoutActivity) {
        return newCutoutActivity.lottieAnimationView;
    }

    public static void requestFinish(NewCutoutActivity newCutoutActivity) {
        newCutoutActivity.requestFinishSafely();
    }

    public static View getLoadingView(NewCutoutActivity newCutoutActivity) {
        return newCutoutActivity.loadingView;
    }

    /**
     * true means initMask still has to load the layers into the cutout view. resetCutout and the
     * reset branch of switchToDiy set it back to true.
     */
    public boolean mask = true;
    /**
     * Loads the red top layer as the mask, the mask result as the clear layer and the result
     * bitmap as the base into cutoutView. It then closes the current path and commits it as a
     * history step. Clearing mask afterwards makes later brush or eraser switches skip this until
     * a reset.
     */
    public final void initMask() {
        if (mask) {
            Bitmap resultBitmap = newCutoutLayout.getResultBitmap();
            Bitmap maskResultBitmap = newCutoutLayout.getMaskResultBitmap();
            newCutoutLayout.cutoutView.setMaskBitmap(newCutoutLayout.getRedBushTopBitmap());
            newCutoutLayout.cutoutView.setClearBitmap(maskResultBitmap);
            newCutoutLayout.cutoutView.setBitmap(resultBitmap);
            Path path = newCutoutLayout.cutoutView.closePath();
            newCutoutLayout.cutoutView.commitPath(path);
            mask = false;
        }
    }

    /**
     * Returns false when the layout is not bound yet, so callers fall back to the normal finish or
     * key handling.
     */
    public final boolean handleBackPress() {
        NewCutoutLayout layout = newCutoutLayout;
        if (layout != null && layout.hasUnsavedChanges()) {
            dialogCancel();
            return true;
        }
        return false;
    }

    /**
     * Undo and redo are each clickable at alpha 1 only when cutoutView reports they can run, and
     * otherwise unclickable at 0.5. back_button is shown when either can run and is never hidden
     * here.
     */
    public final void updateActionButtons() {
        boolean canRevert = newCutoutLayout.cutoutView.canUndo();
        boolean canRestore = newCutoutLayout.cutoutView.canRedo();
        if (canRevert) {
            undo_button.setClickable(true);
            undo_button.setAlpha(1.0f);
            back_button.setVisibility(View.VISIBLE);
        } else {
            undo_button.setClickable(false);
            undo_button.setAlpha(0.5f);
        }

        if (canRestore) {
            redo_button.setClickable(true);
            redo_button.setAlpha(1.0f);
            back_button.setVisibility(View.VISIBLE);
        } else {
            redo_button.setClickable(false);
            redo_button.setAlpha(0.5f);
        }
    }


    /**
     * Runs from the reset animation. Clearing the static cachedBounds lets the brush confirm
     * shortcut apply again, and mask = true makes the next brush or eraser switch reload the
     * layers.
     */
    public final void resetCutout() {
        mode = EditMode.DIY;
        CutoutView.cachedBounds = null;
        mask = true;
        lottieAnimationView.playAnimation();
        newCutoutLayout.hideButton(back_button);
        newCutoutLayout.hideButton(ok_button);
        back_button.setVisibility(View.INVISIBLE);
        ok_button.setVisibility(View.GONE);
    }

    @Override
    public int getRootView() {
        return R.id.content;
    }

    @Override
    public void init() {
        // CutoutView keeps these as statics, so values left by an earlier screen are cleared
        // before this one starts.
        CutoutView.cachedBounds = null;
        CutoutView.scale = 1f;
        // The guide stays visible until tapped. The tap stores false under the same preference
        // keys, so later launches skip it.
        boolean isSHowUserGuide = (boolean) PrefUtil.getPref(NewCutoutActivity.this, "makeup_sticker_guide", "makeup_guide", true);
        guidetext = this.findViewById(R.id.guidetext);
        toolbar = this.findViewById(R.id.toolbar);
        if (isSHowUserGuide == true) {
            guidetext.setVisibility(View.VISIBLE);
            guidetext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    guidetext.setVisibility(View.GONE);
                    PrefUtil.setPref(NewCutoutActivity.this, "makeup_sticker_guide", "makeup_guide", false);
                }
            });
        }
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // An image share sends its content in EXTRA_STREAM. Shares of other types leave uri null.
        if (Intent.ACTION_SEND.equals(action) && type != null) {

            if (type.startsWith("image/")) {
                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                // init carries on after this finish(). The uri null check further down finishes
                // again and returns.
                if (uri == null) {
                    Toast.makeText(this, "Sorry! Can not find file!", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else {
            if (intent != null) {
                String uristring = intent.getStringExtra("uri");
                if (uristring != null) {
                    uri = Uri.parse(uristring);
                }
            }
        }
        // Must run before the launch type branch, which uses newCutoutLayout and newShapeLayout
        // bound here.
        initView();
        Logger.log("imageUri " + uri);
        String launchType = getIntent().getStringExtra("type");
        Logger.log("当前状态 " + launchType);
        // Collage launches take a bitmap that another screen left in ScaleSizes.pendingBitmap. A
        // null one ends the activity.
        if (LaunchType.DIY_COLLAGE.name().equals(launchType)) {
            if (newCutoutLayout != null) {
                Bitmap bitmap = ScaleSizes.pendingBitmap;
                if (bitmap == null) {
                    Toast.makeText(this, "load image failed!",
                            Toast.LENGTH_SHORT)
                            .show();
                    finish();
                    return;
                }
                bm = bitmap;
                // The listener removes itself on its first call, so the source is set once, after
                // layout has given the view its real width and height. Returning true lets that
                // frame draw.
                newCutoutLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        newCutoutLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        newCutoutLayout.setSourceBitmap(bm, newCutoutLayout.getWidth(), newCutoutLayout.getHeight());
                        return true;
                    }
                });
            }
        } else { // 其他正常情况
            if (uri == null) {
                Toast.makeText(this, "load image failed!", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // The listener may get null, which shows a toast and finishes.
            ImageLoader.loadCropped(this, uri, 1200, new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    if (bitmap == null) {
                        Toast.makeText(NewCutoutActivity.this, "load image failed!", Toast.LENGTH_SHORT).show();
                        NewCutoutActivity.this.finish();
                        return;
                    }
                    if (newCutoutLayout != null) {
                        bm = bitmap;
                        // Posted so the layout has been measured before its width and height are
                        // read.
                        newCutoutLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                newCutoutLayout.setSourceBitmap(bm, newCutoutLayout.getWidth(), newCutoutLayout.getHeight());
                            }
                        });
                    }
                    // The shape layout gets the same bitmap, fitted to its own size.
                    if (newShapeLayout != null) {
                        bm = bitmap;
                        newShapeLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                newShapeLayout.setSourceBitmap(bm, newShapeLayout.getWidth(), newShapeLayout.getHeight());
                            }
                        });
                    }

                }
            });
        }
    }

    /**
     * Binds every view and wires all listeners. init calls it before any image loading, because
     * the load callbacks and pre-draw listener use these fields.
     */
    public final void initView() {
        loadingView = findViewById(R.id.loadingView);
        bottom_layout = findViewById(R.id.bottom_layout);
        back_button = findViewById(R.id.back_button);
        ok_button = findViewById(R.id.ok_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newCutoutLayout.handleButton(back_button);
            }
        });
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newCutoutLayout.handleButton(ok_button);
            }
        });

        eraser_icon = findViewById(R.id.eraser_mode);
        draw_size = findViewById(R.id.draw_size);
        seek_bar = findViewById(R.id.seek_bar);
        // Range 0 to 200, starting at 100. The raw progress is the brush size passed to
        // cutoutView.setPaintSize and shown in draw_size_num.
        seek_bar.setMax(200);
        seek_bar.setProgress(100);
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    newCutoutLayout.cutoutView.setPaintSize(progress);
                    draw_size.setVisibility(View.VISIBLE);
                    TextView view = findViewById(R.id.draw_size_num);
                    view.setText(progress + "");
                    // Resizes eraser_icon to preview the new brush size; see updatePaintSizeUI.
                    onPaintSizeChanged(NewCutoutActivity.this, progress);



            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The size label stays visible for 150 ms after the finger lifts, then hides.
                seekBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        draw_size.setVisibility(View.GONE);
                    }
                }, 150);
            }
        });

        brushLayout = findViewById(R.id.brush_mode);
        brushLayout.setVisibility(View.GONE);

        redo_button = findViewById(R.id.redo_button);
        undo_button = findViewById(R.id.undo_button);
        undo_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ScaleSizes.passDebounce gates rapid repeat taps. A false result drops the tap
                // before undo runs.
                if (!ScaleSizes.passDebounce(100)) return;
                newCutoutLayout.cutoutView.undo();
                // Undo can change what redo and undo allow, so the buttons are refreshed after
                // each step.
                refreshActions(NewCutoutActivity.this);

            }
        });
        redo_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ScaleSizes.passDebounce(100)) return;
                newCutoutLayout.cutoutView.redo();
                refreshActions(NewCutoutActivity.this);
            }
        });

        diy_tab = findViewById(R.id.diy_tab);
        brush_tab = findViewById(R.id.brush_tab);
        shape_tab = findViewById(R.id.shape_tab);


        // Containers
        shapeContainer = findViewById(R.id.shape_container);
        listContainer = findViewById(R.id.list_container);
        newCutoutLayout = findViewById(R.id.cutout_layout);
        newShapeLayout = findViewById(R.id.shape_layout);
        FrameLayout back_layout = findViewById(R.id.back_layout);
        FrameLayout ok_layout = findViewById(R.id.ok_layout);
        lottieAnimationView = findViewById(R.id.LottieAnimationView);
        lottieAnimationView.setVisibility(View.GONE);
        // The reset animation appears as soon as the cutout view reports a drawing start.
        newCutoutLayout.setDrawStartPointListener(new CutoutView.DrawStartListener() {
            @Override
            public void onStartChanged(boolean isStart) {
                getResetAnimation(NewCutoutActivity.this).setVisibility(View.VISIBLE);
            }
        });

        // cutoutView calls back whenever its history changes, keeping undo and redo in step with
        // it.
        newCutoutLayout.cutoutView.setRepeal(new CutoutView.RepealListener() {
            @Override
            public void onRepeal() {
                refreshActions(NewCutoutActivity.this);
            }
        });

        if (listView == null) {
            listView = new ShapeListView(getApplicationContext());
            listContainer.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            listView.setItemClickListener(new ShapeAdapter.ItemClickListener() {
                @Override
                public void itemClick(View view, int position) {
                    newShapeLayout.setEditMode(position, true);
                }
            });
        }
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through requestFinishSafely, so unsaved changes open the cancel dialog
                // instead of closing.
                requestFinish(NewCutoutActivity.this);
            }
        });
        ok_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same tap gate as undo, using passDebounce's default.
                if (!ScaleSizes.passDebounce()) return;
                loadingView.setVisibility(View.VISIBLE);
                // The crop work runs off the UI thread. Every successful path ends by posting to
                // handler instead of touching views directly. The loading view shown above is
                // hidden here only when the brush crop fails.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 画笔 或 橡皮擦
                        if (getMode(NewCutoutActivity.this) == EditMode.BRUSH) {
                            // Fast path: one path, no bounds computed yet and one history step.
                            // The untouched storedBitmap is used as the result.
                            if (newCutoutLayout.isSinglePath() && CutoutView.cachedBounds == null
                                    && newCutoutLayout.cutoutView.historyIndex == 1) {
                                Logger.log("CutoutView.path " + CutoutView.clipPath);
                                ScaleSizes.sharedBitmap = newCutoutLayout.storedBitmap;
                                finishEditStep(NewCutoutActivity.this);
                                handler.sendEmptyMessage(1);
                                return;
                            }

                            // 以下步骤就是求出最终裁剪后的图形坐标
                            newCutoutLayout.cutoutView.updateBounds();
                            // 获取红色和清除蒙版,求出重叠区域
                            Bitmap maskResultBitmap = newCutoutLayout.getMaskResultBitmap();
                            ScaleSizes.sharedBitmap = newCutoutLayout.cutoutView.applyResultMask(maskResultBitmap);
                            // A fully transparent bitmap of the same size and config. sameAs
                            // compares pixels, so a match means the brush left nothing visible and
                            // storedBitmap is used instead.
                            Bitmap clearBitmap = Bitmap.createBitmap(ScaleSizes.sharedBitmap.getWidth(), ScaleSizes.sharedBitmap.getHeight(), ScaleSizes.sharedBitmap.getConfig());

                            // 结果为空白位图时使用 storedBitmap
                            if (ScaleSizes.sharedBitmap.sameAs(clearBitmap)) {
                                ScaleSizes.sharedBitmap = newCutoutLayout.storedBitmap;
                                finishEditStep(NewCutoutActivity.this);
                                handler.sendEmptyMessage(1);
                                return;
                            }
                            Logger.log("最终裁剪的坐标 开始计算");
                            // Grows cachedBounds as [left, top, right, bottom] over every pixel
                            // with nonzero alpha. Example: if updateBounds left a box inside the
                            // visible pixels, and those pixels span x 50 to 80 and y 20 to 40, the
                            // bounds become 50, 20, 80, 40.
                            for (int y = 0; y < ScaleSizes.sharedBitmap.getHeight(); y++) {
                                for (int x = 0; x < ScaleSizes.sharedBitmap.getWidth(); x++) {
                                    int pixel = ScaleSizes.sharedBitmap.getPixel(x, y);
                                    // Alpha is the top byte of the packed ARGB int.
                                    int alpha = (pixel >> 24) & 0xff;
                                    if (alpha > 0) {
                                        if (x < CutoutView.cachedBounds[0]) {
                                            CutoutView.cachedBounds[0] = x;
                                        }
                                        if (x > CutoutView.cachedBounds[2]) {
                                            CutoutView.cachedBounds[2] = x;
                                        }
                                        if (y < CutoutView.cachedBounds[1]) {
                                            CutoutView.cachedBounds[1] = y;
                                        }
                                        if (y > CutoutView.cachedBounds[3]) {
                                            CutoutView.cachedBounds[3] = y;
                                        }
                                    }
                                }
                            }
                            // 避免切掉的内容有残留 进行偏移 但是要限制在图片范围内
                            CutoutView.cachedBounds[0] = CutoutView.cachedBounds[0] - 100;
                            CutoutView.cachedBounds[1] = CutoutView.cachedBounds[1] - 100;
                            CutoutView.cachedBounds[2] = CutoutView.cachedBounds[2] + 100;
                            CutoutView.cachedBounds[3] = CutoutView.cachedBounds[3] + 100;
                            // The 100-pixel margins are clamped to the background rect. Example:
                            // bounds 50, 20, 80, 40 with a 500 by 400 rect at the origin become
                            // -50, -80, 180, 140, then 0, 0, 180, 140.
                            RectF bgRectF = newCutoutLayout.bgView.getRectF();
                            if (CutoutView.cachedBounds[0] < bgRectF.left) {
                                CutoutView.cachedBounds[0] = bgRectF.left;
                            }
                            if (CutoutView.cachedBounds[1] < bgRectF.top) {
                                CutoutView.cachedBounds[1] = bgRectF.top;
                            }
                            if (CutoutView.cachedBounds[2] > bgRectF.right) {
                                CutoutView.cachedBounds[2] = bgRectF.right;
                            }
                            if (CutoutView.cachedBounds[3] > bgRectF.bottom) {
                                CutoutView.cachedBounds[3] = bgRectF.bottom;
                            }
                            Logger.log("最终裁剪的坐标 " + Arrays.toString(CutoutView.cachedBounds));
                            try {
                                // Only a box with positive width and height is cropped; float
                                // edges are truncated by the int casts. A box outside the bitmap
                                // makes createBitmap throw, and like an empty box it just hides
                                // the loading view.
                                if ((CutoutView.cachedBounds[2] - CutoutView.cachedBounds[0]) > 0 && (CutoutView.cachedBounds[3] - CutoutView.cachedBounds[1]) > 0) {
                                    ScaleSizes.sharedBitmap = Bitmap.createBitmap(ScaleSizes.sharedBitmap, (int)    CutoutView.cachedBounds[0], (int)    CutoutView.cachedBounds[1], (int)    (CutoutView.cachedBounds[2] - CutoutView.cachedBounds[0]), (int)    (CutoutView.cachedBounds[3] - CutoutView.cachedBounds[1]));
                                    finishEditStep(NewCutoutActivity.this);
                                    handler.sendEmptyMessage(1);
                                } else {
                                    hideLoading();
                                }
                            } catch (Exception e) {
                                hideLoading();
                            }
                        } else if (getMode(NewCutoutActivity.this) == EditMode.SHAPE) {
                            // Shape mode takes the shape layout's result as is, with no cropping.
                            ScaleSizes.sharedBitmap = newShapeLayout.getResultBitmap();
                            finishEditStep(NewCutoutActivity.this);
                            handler.sendEmptyMessage(1);
                        } else if (getMode(NewCutoutActivity.this) == EditMode.DIY) {
                            // A single DIY path saves storedBitmap unchanged. Otherwise the result
                            // bitmap is cropped to the outline's box.
                            if (newCutoutLayout.isSinglePath()) {
                                ScaleSizes.sharedBitmap = newCutoutLayout.storedBitmap;
                                finishEditStep(NewCutoutActivity.this);
                                handler.sendEmptyMessage(1);
                            } else {
                                ScaleSizes.sharedBitmap = newCutoutLayout.getResultBitmap();

                                if (getMode(NewCutoutActivity.this) == EditMode.DIY) {
                                    // 剪裁图片
                                    PathMeasure pathMeasure = new PathMeasure(CutoutView.clipPath, true);
                                    float[] pos = new float[2];
                                    pathMeasure.getPosTan(0, pos, null);
                                    // 用于计算宽度和高度
                                    float tempWidthLeft = pos[0];
                                    float tempWidthRight = pos[0];
                                    float tempHeightTop = pos[1];
                                    float tempHeightBottom = pos[1];
                                    for (float i = 0; i < pathMeasure.getLength(); i += 1) {
                                        pathMeasure.getPosTan(i, pos, null);
                                        if (pos[0] < tempWidthLeft) {
                                            tempWidthLeft = pos[0];
                                        }
                                        if (pos[0] > tempWidthRight) {
                                            tempWidthRight = pos[0];
                                        }
                                        if (pos[1] < tempHeightTop) {
                                            tempHeightTop = pos[1];
                                        }
                                        if (pos[1] > tempHeightBottom) {
                                            tempHeightBottom = pos[1];
                                        }
                                    }
                                    // The box is clamped to the background rect, so an outline
                                    // drawn past the image edge cannot ask for pixels outside it.
                                    RectF bgRectF = newCutoutLayout.bgView.getRectF();
                                    if (tempWidthLeft < bgRectF.left) {
                                        tempWidthLeft = bgRectF.left;
                                    }
                                    if (tempHeightTop < bgRectF.top) {
                                        tempHeightTop = bgRectF.top;
                                    }
                                    if (tempWidthRight > bgRectF.right) {
                                        tempWidthRight = bgRectF.right;
                                    }
                                    if (tempHeightBottom > bgRectF.bottom) {
                                        tempHeightBottom = bgRectF.bottom;
                                    }
                                    int width = (int) (tempWidthRight - tempWidthLeft);
                                    int height = (int) (tempHeightBottom - tempHeightTop);
                                    // A box that clamping collapses gets a width or height of 10
                                    // instead of 0, which createBitmap rejects. Example: left and
                                    // right both clamped to 30 give width 0, which becomes 10.
                                    if (width <= 0) {
                                        width = 10;
                                    }
                                    if (height <= 0) {
                                        height = 10;
                                    }
                                    try {
                                        ScaleSizes.sharedBitmap = Bitmap.createBitmap(ScaleSizes.sharedBitmap, (int) tempWidthLeft, (int) tempHeightTop,
                                                width, height);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                finishEditStep(NewCutoutActivity.this);
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }
                }).start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 1000);
            }
        });

        lottieAnimationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same reset as the static forwarder path. The toast confirms it to the user.
                resetCutoutStatic(NewCutoutActivity.this);

                Toast.makeText(NewCutoutActivity.this, "Reset", Toast.LENGTH_SHORT).show();
            }
        });
        newCutoutLayout.setOnPointerMoveListener(new CutoutView.PointerMoveListener() {
            @Override
            public void onMoveStart() {
            }

            @Override
            public void onMoveEnd() {
            }

            // When the outline closes, the cutout view shows the red top layer and the confirm and
            // revert buttons appear.
            @Override
            public void onPathClosed() {
                Bitmap redBushTopBitmap = newCutoutLayout.getRedTopBitmap();
                newCutoutLayout.cutoutView.setBitmap(redBushTopBitmap);
                ok_button.setVisibility(View.VISIBLE);
                back_button.setVisibility(View.VISIBLE);

            }

            @Override
            public void onMatrixChanged(Matrix matrix) {
                // The background view takes the same matrix, so it pans and zooms together with
                // the cutout view.
                newCutoutLayout.bgView.setMatrix(matrix);
            }
        });
        newShapeLayout.setOnPointerMoveListener(new ShapeView.PointerMoveListener() {
            @Override
            public void onPress() {

            }

            @Override
            public void onRelease() {

            }
        });


        diyButton = findViewById(R.id.diy_button);
        eraserButton = findViewById(R.id.eraser_button);
        brush_button = findViewById(R.id.brush_button);
        shape_button = findViewById(R.id.shape_button);
        diyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清楚预览效果
                newCutoutLayout.cutoutView.endPreview();
                NewCutoutActivity.this.switchToDiy();
            }
        });
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toggleEraserMode(NewCutoutActivity.this);
            }
        });
        brush_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToBrush(NewCutoutActivity.this);
            }
        });
        shape_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清楚预览效果
                newCutoutLayout.cutoutView.endPreview();
                switchToShape();
            }
        });
    }

    public final void finishEdit(){

    }

    /**
     * Posted to the view because callers are on the confirm worker thread, and visibility has to
     * change on the UI thread.
     */
    private void hideLoading() {
        loadingView.post(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The file name is unique per millisecond under stickers/self_sticker in the photo directory.
     * mark picks PNG, which keeps alpha, over JPEG. The activity finishes only from onSaveDone; a
     * failed save shows an error toast and stays open.
     */
    public void saveBitmap(Bitmap bitmap, boolean mark) {
            String fileName = "stickers//self_sticker/" + System.currentTimeMillis() + ".png";
            ImageSaver.saveImage(this, bitmap, BitmapFileCache.getPhotoDir(), fileName, mark ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, new ImageSaveListener() {
                @Override
                public void onSaveDone(String path, Uri uri) {
                    Logger.log(path);
                    String value = AppConfig.settingsStore.getString("self_sticker", "");
                    List<String> array;
                    // A missing or empty setting starts a new list. Otherwise the stored JSON
                    // array of paths is parsed back with Gson.
                    if (TextUtils.isEmpty(value)) {
                        array = new ArrayList<>();
                    } else {
                        array = AppConfig.gson.fromJson(value, new TypeToken<ArrayList<String>>() {}.getType());
                    }
                    // Inserting at index 0 keeps the list newest first before it is written back
                    // as JSON.
                    array.add(0, path);
                    AppConfig.settingsStore.putString("self_sticker", AppConfig.gson.toJson(array));
                    Logger.log("保存Map "+path);
                    SimpleStringCache.put(path,path);
                    StringCache.putPrimary(path,path);

                    // The caller gets the saved file's path in the "Path" extra.
                    Intent intent = new Intent();
                    intent.putExtra("Path", path);
                    setResult(Activity.RESULT_OK, intent);
                    NewCutoutActivity.this.finish();
                }

                @Override
                public void onSavingException(Exception e) {
                    errortoast("savebigbit2local2");
                }
            });
    }

    /**
     * After a 100 ms delay, the activity finishes only when handleBackPress did not open the
     * cancel dialog for unsaved changes.
     */
    public final void requestFinishSafely() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!tryHandleBack(NewCutoutActivity.this)) {
                    NewCutoutActivity.this.finish();
                }
            }
        }, 100);

    }

    public final void switchToBrush() {
        // Erase mode is read before preview is turned off, so initMask runs without preview.
        // Preview is then turned back on only if the eraser was active.
        boolean eraseMode = this.newCutoutLayout.cutoutView.isEraseMode();
        this.newCutoutLayout.cutoutView.setPreviewMode(false);
        initMask();
        if (eraseMode) {
            newCutoutLayout.cutoutView.setPreviewMode(true);
        } else {
            newCutoutLayout.cutoutView.setPreviewMode(false);
        }
        mode = EditMode.BRUSH;
        diy_tab.setAlpha(0.5f);
        brush_tab.setAlpha(1f);
        shape_tab.setAlpha(0.5f);
        lottieAnimationView.setVisibility(View.GONE);
        // Shows the brush tools and the bottom bar, and hides the shape editor and list.
        brushLayout.setVisibility(View.VISIBLE);
        newShapeLayout.setVisibility(View.GONE);
        listContainer.setVisibility(View.GONE);
        newCutoutLayout.setVisibility(View.VISIBLE);
        bottom_layout.setVisibility(View.VISIBLE);
    }

    public void switchToDiy() {
        // Leaves mode and views alone when already in DIY.
        if (mode == EditMode.DIY) return;
        mode = EditMode.DIY;
        newShapeLayout.setVisibility(View.GONE);
        newCutoutLayout.setVisibility(View.VISIBLE);
        // The list container is INVISIBLE here, unlike GONE in the brush methods, so it keeps its
        // layout space.
        listContainer.setVisibility(View.INVISIBLE);
        brushLayout.setVisibility(View.GONE);
        lottieAnimationView.setVisibility(View.VISIBLE);
        bottom_layout.setVisibility(View.GONE);
        diy_tab.setAlpha(1f);
        brush_tab.setAlpha(0.5f);
        shape_tab.setAlpha(0.5f);

        if (newCutoutLayout != null && newCutoutLayout.cutoutView != null && lottieAnimationView != null) {
            CutoutView cutoutView = newCutoutLayout.cutoutView;
            // More than one history step means the user drew, so the path is kept as complete and
            // confirm saves the brush result that stays on screen. A single step with no points
            // resets to the first state, like resetCutout(), and also clears all DrawingTool strokes.
            if (cutoutView.historyIndex > 1) { // 还绘制了
                cutoutView.pathComplete = true;
                mode = EditMode.BRUSH;
            } else if (cutoutView.historyIndex == 1 && cutoutView.isPointListEmpty()) { // 绘制步骤为1 还未准备好画笔
                // 切换状态为 第一状态
                mode = EditMode.DIY;
                // 重置cutoutLayout
                CutoutView.cachedBounds = null;
                mask = true;
                // 重置action
                newCutoutLayout.hideButton(back_button);
                newCutoutLayout.hideButton(ok_button);

                back_button.setVisibility(View.INVISIBLE);
                ok_button.setVisibility(View.GONE);
                // 重置画笔
                DrawingTool.clearAll();

            }
            cutoutView.invalidate();
        }
    }

    /**
     * initMask runs first so the eraser works on loaded layers. Preview mode is set to the
     * opposite of the current erase mode, and the logs show the flag before and after.
     */
    public final void toggleEraser() {
        initMask();
        Logger.log("eraser2 " + newCutoutLayout.cutoutView.isEraseMode());
        newCutoutLayout.cutoutView.setPreviewMode(!newCutoutLayout.cutoutView.isEraseMode());
        Logger.log("eraser2 " + newCutoutLayout.cutoutView.isEraseMode());
        // The eraser button's animation plays forward when erasing turns on and in reverse when it
        // turns off.
        if (newCutoutLayout.cutoutView.isEraseMode( )) {
            eraserButton.setSpeed(1);
            eraserButton.playAnimation();
        } else {
            eraserButton.setSpeed(-1);
            eraserButton.playAnimation();
        }
        // Sets BRUSH and shows the brush tools but, unlike switchToBrush, leaves the tab alphas
        // and bottom bar unchanged.
        mode = EditMode.BRUSH;
        lottieAnimationView.setVisibility(View.GONE);
        brushLayout.setVisibility(View.VISIBLE);
        newShapeLayout.setVisibility(View.GONE);
        listContainer.setVisibility(View.GONE);
        newCutoutLayout.setVisibility(View.VISIBLE);
    }
    public final void onResultReady() {
    }
    public void dialogCancel() {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pick request with ScaleSizes.pickResultOk reaches onResultReady.
        if(requestCode == ScaleSizes.pickRequestCode) {
            if (resultCode == ScaleSizes.pickResultOk) {
                String data1 = data.getStringExtra("data");
                onResultReady();

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the layout and its cutout view are released. DrawingTool.strokes is static, so it
        // is cleared here to drop the strokes after this screen closes.
        newCutoutLayout.release();
        guidetext.setVisibility(View.GONE );
        newCutoutLayout.cutoutView.release();
        DrawingTool.strokes = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With unsaved changes handleBackPress opens the cancel dialog, and super.onKeyDown is
        // skipped for that key.
        if (keyCode == KeyEvent.KEYCODE_BACK && handleBackPress()) {
            return false;
        }
        return super.onKeyDown( keyCode, event);
    }
    public final void updatePaintSizeUI(int progress) {
        // The progress is divided by the cutout view's paint ratio and truncated. Example:
        // progress 100 with a ratio of 2 gives a 50 by 50 icon, and a size of 0 becomes 1.
        int size = (int) (progress / newCutoutLayout.cutoutView.getPaintRatio());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) eraser_icon.getLayoutParams();
        params.width = size == 0 ? 1 : size;
        params.height = size == 0 ? 1 : size;
        eraser_icon.setLayoutParams(params);
    }




}
