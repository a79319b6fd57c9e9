/*
 * Previews a PAG template whose image slots are filled with the user's photos, lets the user
 * replace, crop and reorder those photos and change the music, and exports the result to an MP4
 * that is handed to the share screen. init validates the intent, sets the unlock tier, loads the
 * photos one after another and listens for the template download. When the MusicViewModel ready
 * state turns true, onResourcesReady runs initView and preparePag once, and preparePag builds the
 * composition, player and listeners. Playback, watermark removal, unlock tier and the hand-off to
 * sharing are driven by MusicViewModel LiveData observers, which are attached only after the first
 * layout pass. Saving runs the exporter on a background thread, posts progress back to the UI
 * thread, and on success inserts the video into the gallery before opening the share screen.
 */
package videoeditor.videomaker.slideshow.fotoplay.pag;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoria.library.activity.RewardedActivity;

import app.template.adapter.PathAdapter;
import app.exit.ui.ExitDialog;
import app.config2.AnimationHelper;
import app.config2.ImageLoader;
import editor.app.module.template.ui.helper.VideoExporter;
import app.template.ui.TemplateMusicFragment;
import app.music.model.MusicViewModel;

import app.ads.AdConfig.AdSlot;
import app.logging.Logger;
import vendor.common.io.file.FileUtils2;
import lib.utils.common.helper.TimeFormatter;

import app.core.Constants;
import app.base.BaseActivity;
import shared.app.common.base.activity.InsertAdListener;
import app.billing2.SubscriptionStore;
import app.log.CrashLogger;
import app.template.DownloadStateHolder;
import app.template.LoadState;
import app.template.PagBean;
import app.template.PagImageBean;
import app.template.TemplateBean;
import app.template.TemplateDownloadResult;
import app.template.UnlockType;
import app.util3.AnalyticsLogger;
import app.util3.AppConfig;
import app.util3.ToastUtils;
import app.util3.VideoFiles;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.libpag.PAGFile;
import org.libpag.PAGFont;
import org.libpag.PAGImage;
import org.libpag.PAGText;
import org.libpag.PAGView;

import jalverix.photomusic.slideshow.basecontent.View.UnLockProAdCard;
import jalverix.photomusic.slideshow.basecontent.View.UnLockWatermarkView;
import jalverix.photomusic.slideshow.baselibs.util.rec.RecLinearLayoutManager;

import videoeditor.videomaker.slideshow.fotoplay.R;
import videoeditor.videomaker.slideshow.fotoplay.activity.GalleryActivity;
import videoeditor.videomaker.slideshow.fotoplay.activity.ShareActivity;
import videoeditor.videomaker.slideshow.fotoplay.pag.view.LoadingViewPag;
import videoeditor.videomaker.slideshow.fotoplay.pag.view.PagSeekBar;
import videoeditor.videomaker.slideshow.fotoplay.pag.view.PicManagerView;

/**
 * Screen state lives in public fields shared by the UI callbacks, the seek and thumbnail listeners
 * and the export threads. Views are only valid after initView, and the PAG file, items and media
 * player only after preparePag.
 */
public class PagActivity extends BaseActivity {
    /**
     * Static hand-off slot for a cropped image. It is cleared before the crop screen is launched,
     * read by applyCropBitmap when an OK result comes back, and cleared again after use and in
     * onDestroy.
     */
    public static Bitmap cropBitmap;
    public PicManagerView picManagerView;
    /**
     * Filled by loadBitmapsFrom in the same order as imagePaths, because each load starts only
     * after the previous one succeeds. preparePag pairs entry i with template slot i.
     */
    public final List<Bitmap> bitmaps = new ArrayList<>();
    public View maskPicManager;

    public List<String> imagePaths;
    public TemplateBean templateBean;
    public PagBean pagBean;
    public PAGView pagView;
    public View backView;
    public ImageView saveImageView;
    public View progressView;
    public PagSeekBar seekBar;
    public TextView currentTimeView;
    public TextView durationView;
    public ImageView playImageView;
    public RecyclerView thumbnailRecycler;
    public PathAdapter thumbnailAdapter;
    /**
     * Thumbnail paths in the current slot order. onItemMoved reorders them in step with moveItem,
     * and replaceItemImage overwrites the entry at the item's index.
     */
    public final List<String> pathList = new ArrayList<>();
    public View changeButton;
    public View cropButton;
    public View editCardView;
    public LoadingViewPag loadingView;
    public View removeWaterView;
    public UnLockProAdCard unlockProCard;
    public RelativeLayout contentLayout;
    public List<PagImageBean> pagItems;
    public PAGFile pagFile;
    public PagImageBean selectedItem;
    public View editLayout;
    /**
     * Throttle for seek-bar drags: after a seek it stays false for 200 ms, so intermediate drag
     * events are dropped. onStopTrackingTouch seeks regardless, so the final position is still
     * applied.
     */
    public boolean seekEnabled = true;
    /**
     * Guards onResourcesReady, so a second true from the ready state cannot rebuild the views or
     * the composition.
     */
    public boolean initialized = false;
    public MusicViewModel viewModel;
    public MediaPlayer mediaPlayer;
    public TextView musicTextView;
    /**
     * True while a finger is on the thumbnail strip and for 3 seconds after it lifts.
     * syncThumbnail uses it to skip auto-scrolling during playback, so the strip does not move
     * under the user.
     */
    public boolean userTouching = false;
    /**
     * Set once a rewarded save ad completes. Later saves of an AD-tier template in the same screen
     * then go straight to export without showing the ad card again.
     */
    public boolean unlockedByAd = false;
    public UnLockWatermarkView unlockSaveAdView;
    public VideoExporter exporter;
    public Bitmap outputBitmap;
    public String outputFileName;
    /**
     * Pending MediaStore row of an in-progress Android 10+ export. onSaveError deletes it while it
     * is non-null, and the export's onFinish clears it so a finished video is never removed.
     */
    public Uri mediaStoreUri;
    public Uri outputUri;
    /**
     * File path of an in-progress pre-Android 10 export, kept so onSaveError can delete a partial
     * file. It is set to null in onFinish.
     */
    public String outputPath;
    public ActivityResultLauncher<Intent> saveAdLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onSaveAdResult);

    /**
     * A completed rewarded ad marks the template as unlocked for this screen and starts a save
     * without the interstitial ad. Any other result code leaves things unchanged.
     */
    private void onSaveAdResult(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK) {
            return;
        }
        unlockedByAd = true;
        AnalyticsLogger.logEvent("UnlockSaveAd", true);
        startSave(false);
    }

    public ActivityResultLauncher<Intent> removeWaterAdLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onRemoveWaterAdResult);

    /**
     * Only a completed watermark ad removes the watermark, through the processing state that
     * onReplaceImageRequested observes.
     */
    private void onRemoveWaterAdResult(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK) {
            return;
        }
        setWatermarkRemoved(true);
    }

    public ActivityResultLauncher<Intent> templateChangeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onCropTemplateResult);

    /**
     * The gallery screen returns the chosen photo path under "key_template_change_return". It
     * replaces the photo of selectedItem, the item picked on the thumbnail strip before
     * onChangeClick. A missing intent or path is ignored, because replaceItemImage returns early
     * on null.
     */
    private void onCropTemplateResult(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK) {
            return;
        }
        Intent data = result.getData();
        if (data == null) {
            return;
        }
        String maskPath = data.getStringExtra("key_template_change_return");
        replaceItemImage(maskPath, selectedItem);
    }

    public ActivityResultLauncher<Intent> cropLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onCropResult);

    /**
     * On OK, the cropped image placed in the static cropBitmap replaces the selected slot.
     */
    private void onCropResult(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK) {
            return;
        }
        applyCropBitmap();
    }

    /**
     * Entry point: passes the photo paths and the template under the same keys that init reads
     * back. An empty list or a missing template makes init finish the screen.
     */
    public static void start2(Context ctx, ArrayList<String> paths, TemplateBean templateBean) {
        Intent intent = new Intent(ctx, PagActivity.class);
        intent.putStringArrayListExtra("key_paths", paths);
        intent.putExtra("key_template_bean", templateBean);
        ctx.startActivity(intent);
    }

    /**
     * Keeps the PAG preview and the music in step with the observed play state. The play icon
     * shows pause while playing. The player is paused only when it is actually playing, so a
     * stopped or never-started player is not paused.
     */
    private void onPlayStateChanged(Boolean playing) {
        if (playing) {
            playImageView.setImageResource(R.drawable.icon_pag_pause);
            pagView.play();
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        } else {
            playImageView.setImageResource(R.drawable.icon_pag_play);
            pagView.stop();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    @Override
    public int getview() {
        return R.layout.activity_pag;
    }

    @Override
    public int getRootView() {
        return R.id.constraint_layout;
    }

    @Override
    public String getname() {
        return "PagActivity";
    }

    @Override
    public void init() {
        // Clears any crop image left from a previous instance, because cropBitmap is static and
        // outlives the screen.
        AnalyticsLogger.logEvent("PagPage", false);
        cropBitmap = null;

        Intent intent = getIntent();
        imagePaths = intent.getStringArrayListExtra("key_paths");
        // Without photos or a template the screen cannot fill any slot, so errorFinish logs the
        // reason and closes it.
        if (imagePaths == null || imagePaths.size() == 0) {
            errorFinish("paths is null or empty");
            return;
        }
        templateBean = (TemplateBean) intent.getSerializableExtra("key_template_bean");
        if (templateBean == null) {
            errorFinish("TemplateBean is null");
            return;
        }
        setLog("init: " + templateBean.name);

        viewModel = new ViewModelProvider(this).get(MusicViewModel.class);
        UnlockType unlockType = UnlockType.FREE;
        // A pro template needs Pro and an ad template a rewarded ad, unless the user is entitled.
        if (!SubscriptionStore.hasValidEntitlement(this)) {
            unlockType = templateBean.isPro ? UnlockType.PRO : templateBean.isAD ? UnlockType.AD : UnlockType.FREE;
        }
        setUnlockType(unlockType);
        // The ready state decides when the UI is built. Photo loading reports through setIconReady
        // and the template download through setMusicReady, and the observer calls onResourcesReady
        // whenever a true value arrives.
        viewModel.getReadyState().observe(this, this::onVisibilityChanged);
        DownloadStateHolder.getInstance().getState().observe(this, this::onDownloadState);
        // Starts the sequential photo load at index 0. Each success loads the next index until all
        // imagePaths.size() entries are in bitmaps.
        loadBitmapsFrom(imagePaths, 0, imagePaths.size());
        initInsertAd("BackAndSave_Template");
    }

    /**
     * Binds the layout views and creates the PAGView inside the content area at full size. Tapping
     * the preview toggles playback just like the play button. It must run before preparePag, which
     * writes into these views; onResourcesReady keeps that order.
     */
    public final void initView() {
        picManagerView = findViewById(R.id.view_pic_manager);
        maskPicManager = findViewById(R.id.mask_pic_manager);
        // Tapping the dimmed mask behind the photo manager closes the manager.
        maskPicManager.setOnClickListener(v -> picManagerView.hide());
        findViewById(R.id.button_pic_manager).setOnClickListener(v -> {
            if (!iscanclick(500)) {
                return;
            }
            setPlaying(false);
            picManagerView.show();
        });

        TextView loadingNameTitle = findViewById(R.id.text_view_template_loading);
        loadingNameTitle.setTypeface(AppConfig.fontSerif);

        contentLayout = findViewById(R.id.layout_content);
        // The PAGView is created in code rather than inflated and is added to contentLayout.
        // preparePag later gives that container the composition's aspect ratio.
        pagView = new PAGView(this);
        pagView.setOnClickListener(this::onPlayClick);
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(pagView, lp);

        backView = findViewById(R.id.image_view_back);
        saveImageView = findViewById(R.id.image_view_save);
        progressView = findViewById(R.id.progress_view);
        seekBar = findViewById(R.id.seek_bar_pag);
        playImageView = findViewById(R.id.image_view_play);
        currentTimeView = findViewById(R.id.text_view_current_time);
        currentTimeView.setTypeface(AppConfig.fontDefault);
        durationView = findViewById(R.id.text_view_duration);
        durationView.setTypeface(AppConfig.fontDefault);
        thumbnailRecycler = findViewById(R.id.recycler_view_pag);
        thumbnailRecycler.setLayoutManager(new RecLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        editLayout = findViewById(R.id.edit_layout);
        editLayout.setOnClickListener(v -> hideEditLayout());
        changeButton = findViewById(R.id.button_edit_change);
        changeButton.setOnClickListener(this::onChangeClick);
        cropButton = findViewById(R.id.button_edit_crop);
        cropButton.setOnClickListener(this::onCropClick);
        editCardView = findViewById(R.id.card_view_edit);
        loadingView = findViewById(R.id.loading_view_new);
        removeWaterView = findViewById(R.id.view_remove_water);
        unlockProCard = findViewById(R.id.view_unlock);
        unlockSaveAdView = findViewById(R.id.view_unlock_save_ad);
        musicTextView = findViewById(R.id.text_view_music);
        musicTextView.setOnClickListener(this::onMusicClick);
        TextView templateReplaceTextView = findViewById(R.id.edit_replace);
        templateReplaceTextView.setTypeface(AppConfig.fontSerif);
        TextView mCropTextView = findViewById(R.id.edit_crop);
        mCropTextView.setTypeface(AppConfig.fontSerif);
        musicTextView.setTypeface(AppConfig.fontSerif);
    }

    /**
     * Opens the music picker fragment over the preview. Only one picker can be open: the
     * back-stack check skips the click while any fragment is stacked. Playback is paused and the
     * music label hidden first, and the fragment goes on the back stack so onKeyDown can pop it
     * with Back.
     */
    public final void onMusicClick(View v) {
        if (!iscanclick(500)) return;
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) return;

        setPlaying(false);
        viewModel.applyMusicName(true);
        setMusicNameVisible(false);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.animation_fragment_enter, R.anim.animation_fragment_exit, R.anim.animation_fragment_enter, R.anim.animation_fragment_exit);
        ft.replace(R.id.fragment_container, TemplateMusicFragment.newInstance(true));
        ft.addToBackStack(null);
        ft.commit();
    }


    /**
     * Marks the strip as touched on every event. When the finger lifts or the gesture is
     * cancelled, resetUserTouching is posted 3000 ms later. Returning false leaves the event to
     * the RecyclerView, so scrolling still works.
     */
    private boolean onThumbnailTouch(View view, MotionEvent event) {
        userTouching = true;
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            thumbnailRecycler.postDelayed(this::resetUserTouching, 3000L);
        }
        return false;
    }


    /**
     * Applies a finished crop to the selected slot, then redraws with flush. Clearing cropBitmap
     * afterwards keeps a later OK result from applying the same crop twice. Nothing happens if no
     * crop image arrived or no item is selected.
     */
    public final void applyCropBitmap() {
        if (cropBitmap != null && selectedItem != null) {
            replaceImage(pagFile, selectedItem, cropBitmap);
            pagView.flush();
            cropBitmap = null;
            int index = pagItems.indexOf(selectedItem);
            setLog("crop picture, index: " + index);
        }
    }

    /**
     * Builds the playable composition once the photos and the template are ready. It pairs slot i
     * with the i-th loaded photo and path, puts every photo into its PAG image layer, prepares the
     * music player, and wires the thumbnail strip, photo manager, seek bar, buttons and unlock
     * cards. Any missing piece (PagBean, bitmaps, PAG file, playable music) goes through
     * errorFinish and stops the setup.
     */
    public void preparePag() {
        pagBean = templateBean.toPagBean();
        if (pagBean == null) {
            errorFinish("mPagBean is null");
            return;
        }
        viewModel.setMusic(pagBean);
        musicTextView.setText(pagBean.musicName);
        musicTextView.post(this::showMusicName);
        pagItems = pagBean.pagImageBeans;
        // bitmaps is created final and non-null, so only the empty case can trigger here.
        if (bitmaps == null || bitmaps.size() == 0) {
            errorFinish("mBitmaps is null or empty");
            return;
        }
        // Slot i takes bitmaps.get(i) and imagePaths.get(i), so there must be at least as many
        // loaded photos as template slots. Photos beyond the slot count are not used.
        for (int i = 0; i < pagItems.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            String path = imagePaths.get(i);
            PagImageBean pagImageBean = pagItems.get(i);
            pagImageBean.maskPath = path;
            pagImageBean.maskBitmap = bitmap;
        }
        // Loads the composition from the template's downloaded file. The slot photos are then
        // written into its image layers by pagIndex.
        pagFile = PAGFile.Load(pagBean.pagFilePath);
        if (pagFile == null) {
            errorFinish("mPagFile is null");
            return;
        }
        for (PagImageBean bean : pagItems) {
            replaceImage(pagFile, bean, bean.maskBitmap);
        }
        // Runs before setComposition, so the date text is already in the file when the view first
        // draws it.
        applyHappyDayText();

        pagView.setComposition(pagFile);
        pagView.addPAGFlushListener(this::onPagFlush);
        pagView.addListener(new PAGView.PAGViewListener() {
            @Override
            public void onAnimationStart(PAGView pagView) {

            }

            @Override
            public void onAnimationEnd(PAGView pagView) {
                onPagAnimationEnd();
            }

            @Override
            public void onAnimationCancel(PAGView pagView) {

            }

            @Override
            public void onAnimationRepeat(PAGView pagView) {

            }
        });

        // A template without a music path plays silently, and mediaPlayer stays null; every player
        // call elsewhere checks for that.
        if (!TextUtils.isEmpty(pagBean.musicFilePath)) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            mediaPlayer.setAudioAttributes(audioAttributes);
            try {
                mediaPlayer.setDataSource(pagBean.musicFilePath);
                // prepare is synchronous, so the player is ready before any play request. A
                // failure closes the screen with the exception message.
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                errorFinish(e.getMessage());
                return;
            }
        }

        // The strip shows slot paths in slot order. It is built from pagItems, not imagePaths, so
        // it has exactly one entry per slot.
        for (PagImageBean bean : pagItems) {
            pathList.add(bean.maskPath);
        }
        thumbnailAdapter = new PathAdapter(pathList);
        // A tap on the already selected thumbnail opens the edit card at the tap position; a tap
        // on another thumbnail seeks to that slot's start (see onThumbnailClick).
        thumbnailAdapter.setListener((int index, String path, boolean selected, float touchX) -> onThumbnailClick(index, path, selected, touchX));
        thumbnailRecycler.setAdapter(thumbnailAdapter);
        thumbnailRecycler.setOnTouchListener(this::onThumbnailTouch);

        // The photo manager shares pathList with the thumbnail strip. Its callbacks fade the
        // dimming mask in and out and apply reorders to the composition.
        picManagerView.setup(pathList, false, new PicManagerView.PicChangeListener() {
            @Override
            public void onPanelShown() {
                if (maskPicManager != null) {
                    ViewPropertyAnimatorCompat animation = ViewCompat.animate(maskPicManager);
                    animation.alpha(1.0F);
                    animation.withStartAction(() -> maskPicManager.setVisibility(View.VISIBLE));
                }
            }

            @Override
            public void onPanelHidden() {
                if (maskPicManager != null) {
                    ViewPropertyAnimatorCompat animation = ViewCompat.animate(maskPicManager);
                    animation.alpha(0.0F);
                    animation.withEndAction(() -> maskPicManager.setVisibility(View.GONE));
                }
            }

            // Reorders in three places that must stay aligned: the path list (remove then insert),
            // the slot data through moveItem, and the PAG layers. For the layers, each item's
            // stored PAGImage payload is written back to its own unchanged pagIndex and the view
            // is flushed.
            @Override
            public void onItemMoved(int fromPosition, int toPosition) {
                String path = pathList.remove(fromPosition);
                pathList.add(toPosition, path);
                thumbnailAdapter.notifyDataSetChanged();

                PagActivity.this.moveItem(fromPosition, toPosition);
                for (PagImageBean bean : pagItems) {
                    pagFile.replaceImage(bean.pagIndex, (PAGImage) bean.payload);
                }
                pagView.flush();
            }

            @Override
            public void onItemDeleted(int position) {

            }

            @Override
            public void onItemSelected(int position) {

            }
        });

        // The seek bar runs from 0 to the composition duration, and every progress value in this
        // class uses that same scale. For example, a duration of 8,000,000 gives the label
        // formatTime(8,000,000).
        long length = pagFile.duration();
        durationView.setText(formatTime(length));
        seekBar.setMax(length);
        seekBar.setValue(0L);
        seekBar.setOnSeekBarTouchListener(new PagSeekBar.OnSeekBarTouchListener() {

            @Override
            public void onStartTrackingTouch(long value) {
                // Drag start and drag moves share the 200 ms throttle. The flag is restored
                // through a runnable posted on the PAG view.
                if (!seekEnabled) return;
                seekEnabled = false;
                seekTo(value);
                pagView.postDelayed(() -> seekEnabled = true, 200L);
            }

            @Override
            public void onProgressChanged(long value) {
                if (!seekEnabled) return;

                seekEnabled = false;
                seekTo(value);
                pagView.postDelayed(() -> seekEnabled = true, 200L);
            }

            @Override
            public void onStopTrackingTouch(long value) {
                // The release position is applied without the throttle check, so the preview ends
                // on the exact spot where the finger lifted.
                PagActivity.this.seekTo(value);
            }
        });

        playImageView.setOnClickListener(this::onPlayClick);
        backView.setOnClickListener(this::onBackClick);
        saveImageView.setOnClickListener(this::onSaveClick);
        loadingView.cancelText.setOnClickListener(this::onSaveCancelClick);
        removeWaterView.setOnClickListener(this::onRemoveWaterClick);
        unlockProCard.getUnlock_pro_root().setOnClickListener(this::onUnlockProRootClick);
        unlockProCard.getProiv().setOnClickListener(this::onUnlockProClick);
        unlockProCard.getSave().setOnClickListener(this::onUnlockWatermarkAdClick);

        unlockSaveAdView.getNo_ad().setText(R.string.unlock_template_play);
        unlockSaveAdView.showHint();
        unlockSaveAdView.setOnClickListener(this::onUnlockSaveAdRootClick);
        unlockSaveAdView.getProiv().setOnClickListener(this::onUnlockSaveAdProClick);
        unlockSaveAdView.getSave().setOnClickListener(this::onUnlockSaveAdWatchClick);

        ConstraintLayout constraintLayout = findViewById(R.id.constraint_layout);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        // Gives the content area the composition's width:height ratio, for example "720:1280", so
        // the preview is not stretched.
        constraintSet.setDimensionRatio(contentLayout.getId(), (pagFile.width() + ":" + pagFile.height()));
        constraintSet.applyTo(constraintLayout);

        // size the watermark area once the layout has been measured
        constraintLayout.post(() -> {
            // The watermark tap area is one third of the preview width and one tenth of its
            // height. For example, a 1080×1920 view gives 360×192.
            int removeWidth = pagView.getMeasuredWidth() / 3;
            int removeHeight = pagView.getHeight() / 10;
            ViewGroup.LayoutParams layoutParams = removeWaterView.getLayoutParams();
            layoutParams.width = removeWidth;
            layoutParams.height = removeHeight;
            removeWaterView.setLayoutParams(layoutParams);

            // The play, watermark, share and tier observers are attached only after the layout
            // pass, so their first callbacks find the views sized and the composition set.
            // LiveData delivers the latest value at attach time, so a tier set in init still
            // reaches the save icon.
            observeViewModel();
            progressView.setVisibility(View.GONE);
        });
    }

    /**
     * Attaches the four state observers, each to one UI reaction: play state to playback,
     * processing state to watermark removal, logged-in state to the share hand-off, and tier state
     * to the save icon.
     */
    public final void observeViewModel() {
        viewModel.getPlayingState().observe(this, this::onPlayStateChanged);
        viewModel.getProcessingState().observe(this, this::onReplaceImageRequested);
        viewModel.getLoggedInState().observe(this, this::onShareRequested);
        viewModel.getTierState().observe(this, this::onProStateChanged);
    }

    /**
     * Only for the template named "HappyDay": text layer 0 is replaced with the current weekday
     * name followed by the date formatted as " MM dd yyyy", in a font registered from the bundled
     * asset. If that layer has no text data, the file is left as is.
     */
    public final void applyHappyDayText() {
        if (pagBean.name.equals("HappyDay")) {
            int id = 0;
            PAGText data = (PAGText) pagFile.getTextData(id);
            if (data != null) {
                PAGFont font = PAGFont.RegisterFont(getAssets(), "text_fonts/BLACKOUT.ttf");
                Date date = new Date();
                String weekName = TimeFormatter.weekdayName(date);
                String monthName = TimeFormatter.formatDate(date, " MM dd yyyy");
                data.text = weekName + monthName;
                data.fontFamily = font.fontFamily;
                data.fontStyle = font.fontStyle;
                pagFile.replaceText(id, data);
            }
        }
    }

    public final void onPagFlush() {
        // update only when playing
        if (!pagView.isPlaying()) {
            return;
        }

        // Converts the view's 0..1 progress to seek-bar units. For example, 0.25 × 8,000,000 =
        // 2,000,000, which moves the bar, the selected thumbnail and the time label together.
        long progress = (long) (pagView.getProgress() * seekBar.getMax());
        setSeekBarValue(progress);
        syncThumbnail(progress);
        updateCurrentTime(progress);
    }

    /**
     * Treats the end of the animation as a finish only when progress is within 5% of the end. For
     * example, 0.97 gives 0.03 < 0.05, which stops playback, pins the bar and label to the full
     * duration and rewinds the music to 0. An end event at 0.9 changes nothing.
     */
    public final void onPagAnimationEnd() {
        if (1.0 - pagView.getProgress() < 0.05) {
            setPlaying(false);
            setSeekBarValue(seekBar.getMax());
            updateCurrentTime(seekBar.getMax());
            seekMusic(0L);
        }
    }


    /**
     * Pre-Android 10 export: writes an MP4 into the app root directory, creating it when missing.
     * The exporter callbacks come from a background thread, so each one hops to the UI thread
     * before touching views.
     */
    public final void saveToFile(String fileName) {
        String rootPath = AppConfig.appRootDir;
        File root = new File(rootPath);
        if (!root.exists()) {
            root.mkdirs();
        }
        outputPath = rootPath + File.separator + fileName + ".mp4" + ".mp4";

        // The exporter is kept in a field so onSaveError (also used by Cancel) can release it.
        exporter = new VideoExporter(pagFile);
        VideoExporter.ExportCallback callback = new VideoExporter.ExportCallback() {
            @Override
            public void onError(Exception e) {
                runOnUiThread(() -> onSaveError(e.getMessage()));
            }

            @Override
            public void onFinish() {
                // Clearing outputPath first means a later onSaveError cannot delete the finished
                // file.
                outputPath = null;
                runOnUiThread(() -> onSaveSuccess(fileName));
            }

            @Override
            public void onProgress(float progress) {
                runOnUiThread(() -> onSaveProgress(progress));
            }
        };
        exporter.export(outputPath, null, pagBean.musicFilePath, null, callback);
    }


    /**
     * Runs on the UI thread after a finished export. It resets the composition on the view,
     * restores the preview to the seek-bar position, grabs the current frame as the share
     * thumbnail, records the output name in settings and inserts the video into the gallery. The
     * insert callback stores the share inputs and raises the share signal.
     */
    public final void onSaveSuccess(String fileName) {
        sendfirebase("menu_final", "save_over_template");
        AnalyticsLogger.logSaveOver();

        // Setting the composition again and reapplying the seek-bar position puts the preview back
        // where the user left it before the frame is captured.
        pagView.setComposition(pagFile);
        setPagProgress(seekBar.getValue());
        Bitmap bitmap = pagView.getBitmap();
        AppConfig.settingsStore.putString(Constants.outputNameKey, fileName + ".mp4" + ".mp4");

        String outputPath = VideoFiles.getFixedVideoPath();
        try {
            // The duration argument is the seek-bar maximum divided by 1000. An insert failure is
            // reported through errortoast, and share is then never triggered because
            // onVideoInserted does not run.
            VideoFiles.insertVideoToGallery(outputPath, System.currentTimeMillis(), pagFile.width(), pagFile.height(), (seekBar.getMax() / 1000L), (file, uri) -> {
                onVideoInserted(bitmap, fileName, file, uri);
            });
        } catch (Exception e) {
            e.printStackTrace();
            errortoast(e, "insertVideoToMediaStore", null);
        }

        setLog("save success: " + "fileName is" + fileName);
        sendfirebase("Template", "template saved");
        Logger.log("template saved pag");
    }

    /**
     * Stores the three values that toShare requires (URI, thumbnail, name), then raises the
     * logged-in state, whose observer calls toShare.
     */
    private void onVideoInserted(Bitmap bitmap, String fileName, String file, Uri uri) {
        Logger.log("insertVideoToMediaStore over");
        outputUri = uri;
        outputBitmap = bitmap;
        outputFileName = fileName;
        setShareReady(true);
    }

    /**
     * Download results are shared by all templates, so results for another template name are only
     * logged. SUCCESS stores the downloaded directory and marks the music side ready. ERROR shows
     * the network toast and closes the screen. LOADING is only logged.
     */
    private void onDownloadState(TemplateDownloadResult downloadResult) {
        if (!downloadResult.getKey().equals(templateBean.name)) {
            setLog("Download invalidate key: " + downloadResult.getKey());
            return;
        }
        if (downloadResult.getResult() == LoadState.SUCCESS) {
            templateBean.fileDir = downloadResult.getContent();
            viewModel.setMusicReady(true);
            setLog("Download: Success");
        } else if (downloadResult.getResult() == LoadState.ERROR) {
            Toast.makeText(PagActivity.this, R.string.checknet, Toast.LENGTH_SHORT).show();
            finish();
            setLog("Download: Error");
        } else if (downloadResult.getResult() == LoadState.LOADING) {
            setLog("Download: Loading");
        }
    }

    @Override
    public void dodestory() {

    }

    private void onVisibilityChanged(Boolean visible) {
        if (visible) {
            onResourcesReady();
        }
    }

    /**
     * PRO and AD tiers both show the pro variant of the save icon; every other tier shows the
     * plain one.
     */
    private void onProStateChanged(UnlockType unlockType) {
        if (unlockType != UnlockType.PRO && unlockType != UnlockType.AD) {
            saveImageView.setImageResource(R.drawable.icon_save_pag);
        } else {
            saveImageView.setImageResource(R.drawable.icon_save_pag_pro);
        }
    }

    private void onShareRequested(Boolean share) {
        if (share) {
            toShare();
        }
    }

    /**
     * Removes the watermark by replacing image layer 0 with a new 1×1 bitmap, redrawing, and
     * hiding the tap area that offers removal. A false value changes nothing, so the watermark is
     * not restored.
     */
    private void onReplaceImageRequested(Boolean processing) {
        if (processing) {
            PAGImage pagImage = PAGImage.FromBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            pagFile.replaceImage(0, pagImage);
            pagView.flush();
            removeWaterView.setVisibility(View.GONE);
        }
    }

    /**
     * Divides by 1000 before formatting as "mm:ss". For example, 65,000,000 becomes 65,000, which
     * TimeFormatter.formatElapsed formats.
     */
    public final String formatTime(long time) {
        return TimeFormatter.formatElapsed(time / 1000L, "mm:ss");
    }

    /**
     * Maps a seek-bar value to the view's 0..1 progress. For example, 2,000,000 / 8,000,000 =
     * 0.25.
     */
    public final void setPagProgress(long progress) {
        pagView.setProgress(progress * 1.0 / seekBar.getMax());
    }

    public final void setSeekBarValue(long progress) {
        seekBar.setValue(progress);
    }

    public final void updateCurrentTime(long progress) {
        currentTimeView.setText(formatTime(progress));
    }

    /**
     * Selects the thumbnail of the slot whose time window contains the progress and scrolls it
     * into view. Only the first matching slot is handled. If the selection does not change, the
     * strip does not scroll.
     */
    public final void syncThumbnail(long progress) {
        for (int i = 0; i < pagItems.size(); i++) {
            PagImageBean pagImageBean = pagItems.get(i);
            // Slot times are multiplied by 1000 into seek-bar units, and the window is half open.
            // With startTime 2 and endTime 4, progress 2000 matches but 4000 belongs to the next
            // slot.
            if (progress >= pagImageBean.startTime * 1000L && progress < pagImageBean.endTime * 1000L) {
                int index = thumbnailAdapter.getSelectedIndex();
                boolean changed = thumbnailAdapter.selectPosition(i);
                if (changed) {
                    // The selection still moves while the user touches the strip during playback;
                    // only the scroll is skipped.
                    Boolean playing = viewModel.getPlayingState().getValue();
                    if (Boolean.TRUE.equals(playing) && userTouching) {
                        return;
                    }
                    // When moving forward, the strip scrolls one past the new slot so the next
                    // thumbnail is visible, capped at the last index. With 5 paths and i = 4,
                    // min(5, 4) = 4.
                    if (i > index) {
                        int pos = i + 1;
                        pos = Math.min(pos, pathList.size() - 1);
                        thumbnailRecycler.scrollToPosition(pos);
                    } else {
                        thumbnailRecycler.scrollToPosition(i);
                    }
                }
                break;
            }
        }
    }

    // moves the image data of one item step by step to its new position
    public final void moveItem(int fromPosition, int toPosition) {
        // Only photo-related data (path, bitmap, PAGImage payload) travels between neighbouring
        // items; pagIndex, times and sizes stay with each slot. Moving from 0 to 2 swaps 0↔1 and
        // then 1↔2, so the photo at 0 ends at 2 and the photos at 1 and 2 shift to 0 and 1,
        // matching pathList's remove/insert.
        if (fromPosition > toPosition) {
            while (fromPosition > toPosition) {
                PagImageBean current = pagItems.get(fromPosition);
                fromPosition--;
                PagImageBean other = pagItems.get(fromPosition);
                String path = current.maskPath;
                Bitmap bitmap = current.maskBitmap;
                Object payload = current.payload;
                current.maskPath = other.maskPath;
                current.maskBitmap = other.maskBitmap;
                current.payload = other.payload;
                other.maskPath = path;
                other.maskBitmap = bitmap;
                other.payload = payload;
            }
        } else {
            while (fromPosition < toPosition) {
                PagImageBean current = pagItems.get(fromPosition);
                fromPosition++;
                PagImageBean other = pagItems.get(fromPosition);
                String path = current.maskPath;
                Bitmap bitmap = current.maskBitmap;
                Object payload = current.payload;
                current.maskPath = other.maskPath;
                current.maskBitmap = other.maskBitmap;
                current.payload = other.payload;
                other.maskPath = path;
                other.maskBitmap = bitmap;
                other.payload = payload;
            }
        }
    }

    /**
     * Loads the new photo off the chosen path, then updates the item, its PAG layer, the strip
     * entry and the photo manager entry at the same index. A null path or item is ignored.
     */
    public final void replaceItemImage(String maskPath, PagImageBean replaceMask) {
        if (maskPath == null || replaceMask == null) return;

        // Both dimensions are capped at ImageLoader.maxSize, as in loadBitmapsFrom.
        int minSize = ImageLoader.maxSize;
        ImageLoader.preloadBitmap(this, maskPath, minSize, minSize, new ImageLoader.ImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                replaceMask.maskPath = maskPath;
                replaceMask.maskBitmap = bitmap;
                replaceImage(pagFile, replaceMask, bitmap);
                pagView.flush();
                int index = pagItems.indexOf(replaceMask);
                // indexOf finds the slot's current position, which reorders may have changed since
                // it was selected.
                pathList.set(index, maskPath);
                thumbnailAdapter.notifyItemChanged(index);
                picManagerView.updateItem(index);
                setLog("change picture, index: " + index);
            }

            // A failed load leaves the item, the layer and the strip unchanged.
            @Override
            public void onError(String msg) {
            }
        });
    }


    public final void setUnlocked(boolean unlocked) {
        viewModel.setUnlocked(unlocked);
    }

    public final void onSaveProgress(float progress) {
        loadingView.setProgress((int) progress);
    }

    private void prepareUnlockSaveAdView() {
        unlockSaveAdView.setAlpha(0.0f);
        unlockSaveAdView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs once, when the ready state turns true. It builds the views before the composition
     * because preparePag writes into them.
     */
    public final void onResourcesReady() {
        if (initialized) {
            return;
        }
        initialized = true;
        initView();
        setLog("bitmap and download done, prepare pag");
        preparePag();
    }


    private void resetUserTouching() {
        userTouching = false;
    }


    /**
     * selected is the adapter's flag for a tap on the already selected thumbnail. touchX is
     * relative to the strip and is offset by the strip's x in selectItem.
     */
    private void onThumbnailClick(int index, String path, boolean selected, float touchX) {
        if (selected) {
            selectItem(index, touchX);
        } else {
            seekToItem(index);
        }
    }


    /**
     * Flips the play state from the ViewModel's value. Before any state has been set the value is
     * null and the tap is ignored.
     */
    public void togglePlay() {
        if (!iscanclick()) return;
        Boolean playing = viewModel.getPlayingState().getValue();
        if (playing == null) {
            return;
        }
        setPlaying(!playing);
    }

    public final void setPlaying(boolean playing) {
        viewModel.setPlayingState(playing);
    }

    /**
     * Without a music player there is nothing to seek. MediaPlayer.seekTo takes milliseconds, so
     * the seek-bar value is divided by 1000; for example 2,000,000 becomes 2,000.
     */
    public final void seekMusic(long progress) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.seekTo((int) (progress / 1000L));
    }

    public void setMusicNameVisible(boolean visible) {
        if (visible) {
            AnimationHelper.show(musicTextView);
        } else {
            AnimationHelper.hide(musicTextView);
        }
    }

    public final void setShareReady(boolean logged) {
        viewModel.setLoggedInState(logged);
    }

    public final void setUnlockType(UnlockType unlockType) {
        viewModel.setTier(unlockType);
    }

    public final void setWatermarkRemoved(boolean watermarkRemoved) {
        viewModel.setProcessingState(watermarkRemoved);
        setLog("remove water");
    }

    public final void setLoggedIn(boolean loggedOn) {
        viewModel.setLoggedIn(loggedOn);
    }

    /**
     * Wraps the bitmap as a PAGImage and puts it into the item's layer. The caller flushes the
     * view when the change should be drawn.
     */
    public final void replaceImage(PAGFile pagFile1, PagImageBean replaceMask, Bitmap bitmap) {
        PAGImage pagImage = PAGImage.FromBitmap(bitmap);
        // keep a reference to the image on the item
        replaceMask.payload = pagImage;

        int index = replaceMask.pagIndex;
        pagFile1.replaceImage(index, pagImage);
    }

    /**
     * Pauses and jumps the preview, seek bar, time label and music to the slot's start. For
     * example, startTime 3 gives 3000 in seek-bar units. Out-of-range indexes are ignored.
     */
    public void seekToItem(int index) {
        if (index < 0 || index >= pagItems.size()) return;

        setPlaying(false);
        PagImageBean pagImageBean = pagItems.get(index);
        long startTimeMs = pagImageBean.startTime * 1000L;

        setPagProgress(startTimeMs);
        setSeekBarValue(startTimeMs);
        updateCurrentTime(startTimeMs);
        // When the seek bar reports progress 1.0 (the end), the music is rewound to 0 instead of
        // being placed at the end.
        long us = (seekBar.getProgress() == 1.0F ? 0L : startTimeMs);
        seekMusic(us);
    }

    /**
     * Shared by the seek-bar listener and changeMusic. It pauses, moves the preview, updates the
     * thumbnail selection and time label, and positions the music. The seek bar itself is not set
     * here, because drags already move it.
     */
    public void seekTo(long progress) {
        setPlaying(false);
        setPagProgress(progress);
        syncThumbnail(progress);
        updateCurrentTime(progress);
        long us = (seekBar.getProgress() == 1.0F ? 0L : progress);
        seekMusic(us);
    }

    /**
     * Seeks to the slot, remembers it as the target of Change and Crop, and opens the edit card at
     * the tap position converted from strip coordinates to screen coordinates.
     */
    public void selectItem(int index, float touchX) {
        if (index < 0 || index >= pagItems.size()) return;

        seekToItem(index);
        selectedItem = pagItems.get(index);

        showEditLayout(thumbnailRecycler.getX() + touchX);
    }

    /**
     * Shows the edit card centred on the tap, kept inside the edit layout. A call while the layout
     * is already visible does nothing.
     */
    public final void showEditLayout(float touchX) {
        if (editLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        // Clamp example: layout width 1000 and card width 300 give max 700. A tap at 100 gives
        // -50, clamped to 0; a tap at 900 gives 750, clamped to 700.
        float max = editLayout.getMeasuredWidth() - editCardView.getMeasuredWidth();
        touchX -= (editCardView.getMeasuredWidth() / 2.0f);
        final float targetX = Math.min(Math.max(touchX, 0.0f), max);
        ViewPropertyAnimatorCompat compat = ViewCompat.animate(editLayout);
        compat.alpha(1.0F);
        // The start action places the card and sets the layout to alpha 0 and visible just before
        // the fade to 1 begins, so the card appears in place without a jump.
        compat.withStartAction(() -> placeEditLayout(targetX));
    }

    private void placeEditLayout(float targetX) {
        editCardView.setX(targetX);
        editLayout.setAlpha(0.0F);
        editLayout.setVisibility(View.VISIBLE);
    }

    private void onEditLayoutHidden() {
        editLayout.setVisibility(View.INVISIBLE);
    }


    /**
     * Fades the edit layout out and marks it INVISIBLE when the fade ends. A call while it is not
     * visible does nothing.
     */
    public final void hideEditLayout() {
        if (editLayout.getVisibility() == View.VISIBLE) {
            ViewPropertyAnimatorCompat animation = ViewCompat.animate(this.editLayout);
            animation.alpha(0.0f);
            animation.withEndAction(() -> onEditLayoutHidden());
        }
    }

    /**
     * Tapping the watermark pauses playback and offers the choice between Pro and a watermark ad.
     */
    private void onRemoveWaterClick(View v) {
        setPlaying(false);
        showUnlockProCard();
    }

    public final void showUnlockProCard() {
        ViewPropertyAnimatorCompat animation = ViewCompat.animate(this.unlockProCard);
        animation.alpha(1.0f);
        animation.withStartAction(() -> prepareUnlockProCard());
    }

    private void prepareUnlockProCard() {
        this.unlockProCard.setAlpha(0.0f);
        this.unlockProCard.setVisibility(View.VISIBLE);
    }

    private void showMusicName() {
        setMusicNameVisible(true);
    }

    /**
     * Opens the gallery picker for the selected slot; the result goes to onCropTemplateResult. The
     * edit card is closed even when no slot is selected.
     */
    public final void onChangeClick(View view) {
        hideEditLayout();
        if (selectedItem == null) return;

        Intent intent = GalleryActivity.getTemplateChangeIntent(this);
        templateChangeLauncher.launch(intent);
        overridePendingTransition(R.anim.up_show_anim, 0);
    }

    /**
     * Opens the crop screen for the selected slot's photo with the slot's aspect ratio. cropBitmap
     * is cleared first, so only an image from this crop can be applied on return.
     */
    public final void onCropClick(View view) {
        hideEditLayout();
        if (selectedItem == null) return;

        cropBitmap = null;
        int w = selectedItem.width;
        int h = selectedItem.height;
        // For example, a 1080×1920 slot gives 0.5625.
        float ratio = w * 1.0f / h;
        String exportName = null;
        String maskName = selectedItem.maskName;
        // An export name is passed only when the slot has a mask name; it is the template
        // directory followed by that name. Otherwise null is passed.
        if (!TextUtils.isEmpty(maskName)) {
            exportName = pagBean.fileDir + selectedItem.maskName;
        }
        String path = selectedItem.maskPath;
        Intent intent = PagCropActivity.createIntent(this, path, ratio, exportName);
        cropLauncher.launch(intent);
        overridePendingTransition(R.anim.up_show_anim, 0);
    }

    public final void onPlayClick(View view) {
        togglePlay();
    }

    /**
     * Routes Save by tier. FREE saves behind an interstitial ad. PRO opens the purchase screen. AD
     * saves without the interstitial once a rewarded ad has been watched here, and otherwise shows
     * the watch-ad card.
     */
    public final void onSaveClick(View view) {
        if (!iscanclick(500))
            return;
        UnlockType tierState = getUnlockType();
        switch (tierState) {
            case FREE:
                startSave(true);
                break;
            case PRO:
                startPro();
                break;
            case AD:
                if (unlockedByAd) {
                    startSave(false);
                } else {
                    showUnlockSaveAdView();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Before any tier has been set the value is null, which is treated as FREE.
     */
    public final UnlockType getUnlockType() {
        UnlockType value = viewModel.getTierState().getValue();
        return value == null ? UnlockType.FREE : value;
    }

    public final void showUnlockSaveAdView() {
        ViewPropertyAnimatorCompat animation = ViewCompat.animate(this.unlockSaveAdView);
        animation.alpha(1.0f);
        animation.withStartAction(() -> prepareUnlockSaveAdView());
    }

    private void onBackClick(View v) {
        dialogCancel();
    }

    public final void startPro() {
        AppConfig.openBuyActivity(this);
        overridePendingTransition(R.anim.up_show_anim, 0);
        setLog("start pro");
    }

    private void onUnlockProRootClick(View v) {
        hideUnlockProCard();
    }

    private void onUnlockProClick(View v) {
        if (!iscanclick())
            return;
        hideUnlockProCard();
        startPro();
    }

    public final void hideUnlockProCard() {
        if (unlockProCard.getVisibility() == View.VISIBLE) {
            ViewPropertyAnimatorCompat animation = ViewCompat.animate(this.unlockProCard);
            animation.alpha(0.0f);
            animation.withEndAction(() -> onUnlockProHidden());
        }
    }

    private void onUnlockProHidden() {
        this.unlockProCard.setVisibility(View.GONE);
    }

    private void onUnlockSaveAdWatchClick(View v) {
        if (!iscanclick())
            return;
        hideUnlockSaveAdView();
        startSaveAd();
    }

    /**
     * Launches the rewarded-ad screen for the watermark slot with a loading text; the result goes
     * to onRemoveWaterAdResult.
     */
    public final void startWatermarkAd() {
        Intent intent = new Intent(this, RewardedActivity.class);
        intent.putExtra("unit", AdSlot.Watermark);
        intent.putExtra("LoadText", getString(R.string.loading_ad));

        removeWaterAdLauncher.launch(intent);
        setLog("start remove water ad");
    }

    /**
     * Same screen with the template slot; the result goes to onSaveAdResult.
     */
    public final void startSaveAd() {
        Intent intent = new Intent(this, RewardedActivity.class);
        intent.putExtra("unit", AdSlot.FotoPlay_Template);
        intent.putExtra("LoadText", getString(R.string.loading_ad));

        saveAdLauncher.launch(intent);
        setLog("start save ad");
    }

    private void onUnlockSaveAdProClick(View v) {
        if (!iscanclick())
            return;
        hideUnlockSaveAdView();
        startPro();
    }

    private void onUnlockWatermarkAdClick(View v) {
        if (!iscanclick())
            return;
        hideUnlockProCard();
        startWatermarkAd();
    }

    private void onUnlockSaveAdRootClick(View v) {
        hideUnlockSaveAdView();
    }

    public final void hideUnlockSaveAdView() {
        if (unlockSaveAdView.getVisibility() == View.VISIBLE) {
            ViewPropertyAnimatorCompat animation = ViewCompat.animate(this.unlockSaveAdView);
            animation.alpha(0.0f);
            animation.withEndAction(() -> onUnlockSaveAdHidden());
        }
    }

    private void onUnlockSaveAdHidden() {
        unlockSaveAdView.setVisibility(View.GONE);
    }

    /**
     * Cancel reuses the error path, which releases the exporter and deletes any partial output.
     */
    public final void onSaveCancelClick(View v) {
        onSaveError("click save cancel, not error");
    }

    /**
     * Starts an export. It clears the previous share inputs, sets the unlocked state (false while
     * an interstitial is shown, true otherwise), pauses playback, shows the progress overlay and
     * picks a timestamped name. The export then runs on a new thread, using MediaStore on Android
     * 10 and above and a plain file below.
     */
    public final void startSave(boolean showAd) {
        setLog("save, showInsertAd:" + showAd);
        // Clearing first ensures a share signal left from an earlier save cannot open the share
        // screen with stale data.
        clearSaveResult();
        if (showAd) {
            showInsertAd("BackAndSave_Template", new InsertAdListener() {
                @Override
                public void onAdLoadError(int i) {
                    super.onAdLoadError(i);
                    setUnlocked(true);
                    setLog("AdLoadError");
                    CrashLogger.writeLog("AD ===> Init Insert AdLoadError");
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    setUnlocked(true);
                    setLog("AdLoadedClose");
                }

                @Override
                public void onAdShown() {
                    super.onAdShown();
                    setUnlocked(false);
                    setLog("AdLoadedShow");
                    ToastUtils.showShortResource(R.string.video_being_export);
                    CrashLogger.writeLog("AD ===> Init Insert AdLoadedShow");
                }
            });
        } else {
            // Without an interstitial, the unlocked state is set to true right away; with one, the
            // ad listener decides.
            setUnlocked(true);
        }
        setPlaying(false);

        loadingView.show();
        loadingView.reset();
        loadingView.setProgress(0);
        loadingView.startLoading();
        initShareNativeAd();
        // The name is "fotoplay_" followed by a 14-digit yyyyMMddHHmmss timestamp, stored in
        // Constants so the worker thread reads the same value.
        Constants.currentOutputName = "fotoplay_" + AppConfig.getChineseDateFormat("yyyyMMddHHmmss").format(new Date());
        if (AppConfig.isAndroid10OrAbove()) {
            new Thread(this::runSaveToMediaStore).start();
            setLog("save30");
        } else {
            new Thread(this::runSaveToFile).start();
            setLog("save");
        }
    }

    private void runSaveToMediaStore() {
        saveToMediaStore(Constants.currentOutputName);
    }

    private void runSaveToFile() {
        saveToFile(Constants.currentOutputName);
    }

    /**
     * Android 10+ export into Movies/FotoPlay through MediaStore. The row is inserted as pending,
     * the exporter writes through a file descriptor opened for writing on the row, and on finish
     * the row is switched to not pending. Callbacks hop to the UI thread.
     */
    public final void saveToMediaStore(String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName + ".mp4" + ".mp4");
        values.put(MediaStore.Video.Media.TITLE, fileName);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DESCRIPTION, fileName);
        // IS_PENDING=1 keeps the row hidden from other apps until the export's onFinish sets it to
        // 0.
        values.put(MediaStore.Video.Media.IS_PENDING, 1);
        values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/FotoPlay");
        ContentResolver resolver = getContentResolver();
        Uri insertUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // If the insert fails there is no row to write to, so the method only logs and returns.
        if (insertUri == null) {
            setLog("save 30 error: insertUri is null");
            return;
        }
        // Remembered so onSaveError can delete the pending row if the export fails or is
        // cancelled.
        mediaStoreUri = insertUri;

        // try-with-resources closes the descriptor when the block exits. Errors opening it go to
        // onSaveError on the UI thread.
        try (ParcelFileDescriptor descriptor = getContentResolver().openFileDescriptor(insertUri, "w")) {
            FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
            exporter = new VideoExporter(pagFile);
            exporter.export(null, fileDescriptor, pagBean.musicFilePath, null, new VideoExporter.ExportCallback() {
                @Override
                public void onError(Exception e) {
                    runOnUiThread(() -> onSaveError(e.getMessage()));
                }

                @Override
                public void onFinish() {
                    // Clearing the URI before publishing means a later onSaveError will not delete
                    // the finished video.
                    mediaStoreUri = null;
                    values.clear();
                    values.put(MediaStore.Video.Media.IS_PENDING, 0);
                    // The reused ContentValues now holds only IS_PENDING=0, so the update changes
                    // just that column.
                    getContentResolver().update(insertUri, values, null, null);
                    runOnUiThread(() -> onSaveSuccess(fileName));
                }

                @Override
                public void onProgress(float progress) {
                    runOnUiThread(() -> onSaveProgress(progress));
                }
            });
        } catch (Exception e) {
            setLog("save 30 error: ParcelFileDescriptor error");
            e.printStackTrace();
            runOnUiThread(() -> onSaveError(e.getMessage()));
        }
    }

    /**
     * Drops the share inputs and resets the logged-in and unlocked states. It is called before a
     * save, after a share and on errors.
     */
    public final void clearSaveResult() {
        outputBitmap = null;
        outputFileName = null;
        outputUri = null;
        setLoggedIn(false);
        setUnlocked(true);
    }

    /**
     * Common failure and cancel path. It releases the exporter, deletes the partial output for the
     * current Android path (MediaStore row or file), resets the preview to the seek-bar position
     * and hides the progress overlay.
     */
    public final void onSaveError(String msg) {
        setLog("onSaveError: " + msg);
        clearSaveResult();
        if (exporter != null) {
            exporter.release();
            exporter = null;
        }
        if (AppConfig.isAndroid10OrAbove()) {
            if (mediaStoreUri != null) {
                getContentResolver().delete(mediaStoreUri, null, null);
                mediaStoreUri = null;
            }
        } else {
            if (outputPath != null) {
                File outputFile = new File(outputPath);
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                outputPath = null;
            }
        }
        // The composition is set on the view again so the preview returns to the seek-bar position
        // after the export.
        pagView.setComposition(pagFile);
        setPagProgress(seekBar.getValue());
        loadingView.hide();
    }

    /**
     * Opens the share screen only when all three outputs from onVideoInserted are present;
     * otherwise the call does nothing. Clearing them afterwards keeps a repeated signal from
     * opening it twice.
     */
    public final void toShare() {
        if (outputUri == null || outputBitmap == null || outputFileName == null)
            return;
        loadingView.hide();
        ShareActivity.startFromPag(this, outputUri, outputBitmap, outputFileName);
        clearSaveResult();
        setLog("to share");
    }

    /**
     * Back and the back button both go through this confirmation; only confirming finishes the
     * screen.
     */
    public final void dialogCancel() {
        ExitDialog exitDialog = new ExitDialog(this);
        exitDialog.show();
        exitDialog.setOnConfirmListener((v) -> onExitConfirm(exitDialog, v));
        exitDialog.setCancelClickListener((v) -> exitDialog.dismiss());
    }

    private void onExitConfirm(ExitDialog exitDialog, View v) {
        exitDialog.dismiss();
        finish();
    }


    /**
     * Fatal setup path: it reports the message, deletes the template's downloaded directory, and
     * closes the screen.
     */
    public void errorFinish(String msg) {
        setLog("errorFinish: " + msg);
        errortoast(new RuntimeException(msg), msg, null);
        // Can be reached from init before templateBean is read, so the null check is needed.
        if (templateBean != null) {
            FileUtils2.deleteDir(templateBean.fileDir);
        }
        finish();
    }


    /**
     * Clears the static crop image so it does not outlive the screen, and stops and releases the
     * music player if one was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cropBitmap = null;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    /**
     * Back closes the topmost layer first, in this order: ignored while the save overlay is
     * visible, then the edit card, the unlock Pro card, the save-ad card, the music fragment, and
     * the photo manager. Only when none of these is open does it ask to exit. The method returns
     * false on every path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                return false;
            }
            if (editLayout != null && editLayout.getVisibility() == View.VISIBLE) {
                hideEditLayout();
                return false;
            }
            if (unlockProCard != null && unlockProCard.getVisibility() == View.VISIBLE) {
                hideUnlockProCard();
                return false;
            }
            if (unlockSaveAdView != null && unlockSaveAdView.getVisibility() == View.VISIBLE) {
                hideUnlockSaveAdView();
                return false;
            }
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                setPlaying(false);
                getSupportFragmentManager().popBackStack();
                return false;
            }
            if (picManagerView != null && picManagerView.isShowing()) {
                picManagerView.hide();
                return false;
            }
            dialogCancel();
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        setPlaying(false);
    }

    /**
     * On return from the purchase screen the tier is rechecked. Any purchase both unlocks saving
     * and removes the watermark; a valid entitlement alone only unlocks saving. The purchase check
     * runs first.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (SubscriptionStore.hasAnyPurchase(this)) {
            setUnlockType(UnlockType.FREE);
            setWatermarkRemoved(true);
        } else if (SubscriptionStore.hasValidEntitlement(this)) {
            setUnlockType(UnlockType.FREE);
        }
    }

    /**
     * Loads photos one at a time through recursion. Each success appends to bitmaps and loads
     * currentIndex + 1, so the list order matches paths. With 3 paths, indexes 0, 1 and 2 load,
     * and index 3 reaches the size and marks the photos ready. The first failure finishes the
     * screen.
     */
    public final void loadBitmapsFrom(List<String> paths, int currentIndex, int size) {
        if (currentIndex >= size) {
            viewModel.setIconReady(true);
            setLog("bitmap load done");
            return;
        }

        String path = paths.get(currentIndex);
        int minSize = ImageLoader.maxSize;
        ImageLoader.preloadBitmap(this, path, minSize, minSize, new ImageLoader.ImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                bitmaps.add(bitmap);
                loadBitmapsFrom(paths, currentIndex + 1, size);
            }

            @Override
            public void onError(String errorCode) {
                errorFinish(errorCode);
            }
        });
    }

    /**
     * Switches the soundtrack chosen in the music fragment. An empty path is ignored. Playback
     * rewinds to 0, an existing player is reset and prepared with the new file, the template's
     * music fields and label are updated, and playback starts. A prepare failure closes the
     * screen.
     */
    public void changeMusic(String musicName, String musicFilePath) {
        if (TextUtils.isEmpty(musicFilePath)) return;

        seekTo(0L);
        setSeekBarValue(0L);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(musicFilePath);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                errorFinish(e.getMessage());
                return;
            }
        }
        pagBean.musicFilePath = musicFilePath;
        pagBean.musicName = musicName;
        musicTextView.setText(musicName);

        setPlaying(true);
    }
}
