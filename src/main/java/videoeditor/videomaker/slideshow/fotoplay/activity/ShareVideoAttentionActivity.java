/*
 * Shows a notice screen: initView binds a title and nine content views, numbers the first three
 * from string resources, assigns typefaces and makes the close button finish the activity. init
 * only delegates to initView.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.BaseActivity;
import app.util3.AppConfig;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class ShareVideoAttentionActivity extends BaseActivity {

    /**
     * Every view field is set by initView and stays null until init runs.
     */
    private RelativeLayout mShareVideoRoot;
    private FrameLayout mAttentionClose;
    private TextView mAttentionTitle;
    private TextView mAttentionContent1;
    private TextView mAttentionContent2;
    private TextView mAttentionContent3;
    private TextView mAttentionContent4;
    private TextView mAttentionContent5;
    private TextView mAttentionContent6;
    private TextView mAttentionContent7;
    private TextView mAttentionContent8;
    private TextView mAttentionContent9;

    @Override
    public int getview() {
        return R.layout.activity_share_video_attention;
    }

    @Override
    public void init() {
        initView();
    }

    private void initView() {
        mShareVideoRoot = findViewById(R.id.share_video_root);
        mAttentionClose = findViewById(R.id.attention_close);
        mAttentionTitle = findViewById(R.id.attention_title);
        mAttentionContent1 = findViewById(R.id.attention_content_1);
        mAttentionContent2 = findViewById(R.id.attention_content_2);
        mAttentionContent3 = findViewById(R.id.attention_content_3);
        mAttentionContent4 = findViewById(R.id.attention_content_4);
        mAttentionContent5 = findViewById(R.id.attention_content_5);
        mAttentionContent6 = findViewById(R.id.attention_content_6);
        mAttentionContent7 = findViewById(R.id.attention_content_7);
        mAttentionContent8 = findViewById(R.id.attention_content_8);
        mAttentionContent9 = findViewById(R.id.attention_content_9);

        mAttentionContent1.setText("1. "+getString(R.string.attention_t1));
        mAttentionContent2.setText("2. "+getString(R.string.attention_t2));
        mAttentionContent3.setText("3. "+getString(R.string.attention_t3));

        mAttentionTitle.setTypeface(AppConfig.fontJapanese);
        mAttentionContent1.setTypeface(AppConfig.fontDefault);
        mAttentionContent2.setTypeface(AppConfig.fontDefault);
        mAttentionContent3.setTypeface(AppConfig.fontDefault);
        mAttentionContent4.setTypeface(AppConfig.fontJapanese);
        mAttentionContent5.setTypeface(AppConfig.fontDefault);
        mAttentionContent6.setTypeface(AppConfig.fontDefault);
        mAttentionContent7.setTypeface(AppConfig.fontJapanese);
        mAttentionContent8.setTypeface(AppConfig.fontDefault);
        mAttentionContent9.setTypeface(AppConfig.fontDefault);

        // Closing only finishes the activity; no result is set for the caller.
        mAttentionClose.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public void dodestory() {

    }

    @Override
    public boolean isDark() {
        return true;
    }

    @Override
    public int getRootView() {
        // The base class is given attention_root, a different id from the share_video_root view
        // bound in initView.
        return R.id.attention_root;
    }

    @Override
    public String getname() {
        return "ShareVideoAttentionActivity";
    }

}
