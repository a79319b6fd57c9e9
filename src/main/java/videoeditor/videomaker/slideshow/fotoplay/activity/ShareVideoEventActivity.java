package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.content.Intent;
import android.widget.TextView;

import app.base.BaseActivity;
import app.util3.AppConfig;

import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 * The share-a-video event page that the home screen's gift invite opens: what the event is, a
 * link to its rules (ShareVideoAttentionActivity) and a close button.
 */
public class ShareVideoEventActivity extends BaseActivity {

    @Override
    public int getview() {
        return R.layout.activity_share_video_event;
    }

    @Override
    public int getRootView() {
        return R.id.share_event_root;
    }

    @Override
    public String getname() {
        return "ShareVideoEventActivity";
    }

    @Override
    public void init() {
        TextView title = findViewById(R.id.share_event_title);
        TextView content = findViewById(R.id.share_event_content);
        TextView rules = findViewById(R.id.share_event_rules);
        title.setTypeface(AppConfig.fontJapanese);
        content.setTypeface(AppConfig.fontDefault);
        rules.setTypeface(AppConfig.fontDefault);
        rules.setOnClickListener(v -> startActivity(new Intent(this, ShareVideoAttentionActivity.class)));
        findViewById(R.id.share_event_close).setOnClickListener(v -> finish());
    }

    @Override
    public void dodestory() {
    }
}
