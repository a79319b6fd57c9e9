/*
 * Shows a preview of the template passed in the launching intent: init reads the TemplateBean,
 * sets the preview view's aspect ratio, loads a looping video from the app assets after layout,
 * and fills the name, count and duration labels. Tapping the video toggles play and pause, and the
 * play button is visible only while paused. The use button opens the gallery with the template and
 * closes this screen. The templateBean field is set in init and read later by the video loader,
 * the use button and its label, so init has to run first.
 */
package videoeditor.videomaker.slideshow.fotoplay.pag;

import android.content.res.AssetFileDescriptor;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import jalverix.photomusic.slideshow.baselibs.view.TextureVideoView;

import app.base.BaseActivity;
import app.template.TemplateBean;
import app.util3.AppConfig;

import videoeditor.videomaker.slideshow.fotoplay.R;
import videoeditor.videomaker.slideshow.fotoplay.activity.GalleryActivity;

public class TemplatePreviewActivity extends BaseActivity {
    public View backButton;
    public ConstraintLayout constraintLayout;
    public View detailButton;
    public TextView durationText;
    public TextView nameText;
    public TextView numText;
    public View playButton;
    public TextureVideoView previewVideo;
    /**
     * Assigned once in init from the intent extra; when it is null the activity finishes before
     * any view is looked up.
     */
    public TemplateBean templateBean;
    public TextView useButton;

    @Override // shared.app.core.base.activity.BaseActivity
    public String getname() {
        return "TemplatePreviewActivity";
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onUseClicked(View view) {
        // Passes the same bean on to the gallery; finish then takes this preview off the back
        // stack.
        GalleryActivity.startFromTemplateGallery(this, this.templateBean);
        finish();
    }

    private void onPreviewClicked(View view) {
        // The current playback state decides the action, and both helpers keep the play button in
        // step with it.
        if (this.previewVideo.isPlaying()) {
            pauseVideo();
        } else {
            playVideo();
        }
    }

    @Override // shared.app.core.base.activity.BaseActivity
    public int getRootView() {
        return R.id.constraint_layout;
    }

    @Override // shared.app.core.base.activity.BaseActivity
    public void init() {
        // Without a template nothing on this screen can be filled, so init stops here and no
        // listener or label is set.
        TemplateBean templateBean = (TemplateBean) getIntent().getSerializableExtra("key_template_bean");
        this.templateBean = templateBean;
        if (templateBean == null) {
            finish();
            return;
        }
        this.playButton = findViewById(R.id.image_view_play_button);
        this.previewVideo = findViewById(R.id.image_view_preview);
        this.constraintLayout = findViewById(R.id.constraint_layout);
        // Cloning copies the layout's current constraints, so applyTo changes only the preview's
        // ratio, given as a ratio string such as "9:16".
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.constraintLayout);
        constraintSet.setDimensionRatio(this.previewVideo.getId(), this.templateBean.previewRatio);
        constraintSet.applyTo(this.constraintLayout);
        // Posted so loading runs after the view has been laid out with the new ratio.
        this.previewVideo.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                TemplatePreviewActivity.this.loadPreviewVideo();
            }
        });
        this.nameText = findViewById(R.id.text_view_name);
        this.nameText.setText(this.templateBean.name);
        this.nameText.setTypeface(AppConfig.fontSerif);
        this.numText = findViewById(R.id.text_view_num);
        this.numText.setText(this.templateBean.num + "");
        this.numText.setTypeface(AppConfig.fontMono);
        this.durationText = findViewById(R.id.text_view_duration);
        // A duration of 15 is shown as "15s".
        this.durationText.setText(this.templateBean.duration + "s");
        this.durationText.setTypeface(AppConfig.fontMono);
        this.backButton = findViewById(R.id.image_view_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                TemplatePreviewActivity.this.onBackClicked(view);
            }
        });
        this.detailButton = findViewById(R.id.image_view_detail);
        this.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
            }
        });
        this.useButton = findViewById(R.id.text_view_use);
        this.useButton.setTypeface(AppConfig.fontSerif);
        this.useButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                TemplatePreviewActivity.this.onUseClicked(view);
            }
        });
        // The label is set here once and refreshed on every resume.
        updateUseButton();
    }

    public final void loadPreviewVideo() {
        // previewPath is a path inside the app assets; the descriptor is closed when the block
        // ends, after start has been called.
        try (AssetFileDescriptor openFd = getAssets().openFd(this.templateBean.previewPath)) {
            this.previewVideo.setDataSource(openFd);
            this.previewVideo.setLooping(true);
            this.previewVideo.start();
            // The tap listener is added only after loading succeeds; on any exception the trace is
            // printed and the video gets no toggle.
            this.previewVideo.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    TemplatePreviewActivity.this.onPreviewClicked(view);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The play button is visible exactly while the preview is paused.
     */
    public final void pauseVideo() {
        this.previewVideo.pause();
        this.playButton.setVisibility(View.VISIBLE);
    }

    public final void playVideo() {
        this.previewVideo.start();
        // Hides the play button while the video runs.
        this.playButton.setVisibility(View.GONE);
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    public void onDestroy() {
        super.onDestroy();
        // init can finish before this field is assigned, so it may be null here; clearing it drops
        // the released view.
        if (this.previewVideo != null) {
            this.previewVideo.pause();
            this.previewVideo.release();
            this.previewVideo = null;
        }
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    public void onPause() {
        super.onPause();
        // Only a running video is paused, so the play button appears only when playback was
        // actually stopped here.
        if (this.previewVideo.isPlaying()) {
            pauseVideo();
        }
    }

    @Override // shared.app.core.base.activity.BaseActivity, androidx.fragment.app.FragmentActivity, android.app.Activity
    public void onResume() {
        super.onResume();
        // Refreshes the label from the template's enabled flag each time the screen returns to the
        // front.
        updateUseButton();
    }

    public final void updateUseButton() {
        String text;
        boolean isTemplateEnabled = isTemplateEnabled();
        // An enabled template clears the label text, while a disabled one shows "Use?".
        if (isTemplateEnabled) {
            text = "";
        } else {
            text = "Use?";
        }
        this.useButton.setText(text);
    }

    public final boolean isTemplateEnabled() {
        // Reads the flag straight from the bean captured in init, so the result depends on that
        // object's current value.
        return this.templateBean.enabled;
    }

    @Override // shared.app.core.base.activity.BaseActivity
    public int getview() {
        return R.layout.activity_template_preview;
    }

    @Override // shared.app.core.base.activity.BaseActivity
    public void dodestory() {
    }
}
