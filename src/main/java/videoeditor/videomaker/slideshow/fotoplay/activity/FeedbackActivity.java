/*
 * Shows a feedback form with one text box. Send trims the text and hands it to
 * AppConfig.sendFeedbackViaGmail, and close finishes the screen. The "isBlack" intent extra
 * switches the form to dark colours and decides the status-bar colour and the isDark answer.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseActivity;
import app.logging.Logger;
import app.util3.AppConfig;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class FeedbackActivity extends BaseActivity {
    /**
     * Also re-read from the intent in isDark and getStatusBarColor, so those answers do not depend
     * on initView having run.
     */
    public boolean isBlack;
    public ImageView facebook_close_iv;
    private EditText facebook_content_edit;
    private FrameLayout facebook_close;
    private TextView facebook_title;
    private Button facebook_send;
    private LinearLayout facebook_root_view;

    private void initListener() {
        // All three watcher callbacks are empty, so typing never changes the send button's state
        // set in initView.
        facebook_content_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        facebook_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        facebook_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        isBlack = getIntent().getBooleanExtra("isBlack", false);
        facebook_close_iv = findViewById(R.id.facebook_close_iv);
        facebook_close = findViewById(R.id.facebook_close);
        facebook_title = findViewById(R.id.facebook_title);
        facebook_content_edit = findViewById(R.id.facebook_content_edit);
        facebook_send = findViewById(R.id.facebook_send);
        facebook_root_view = findViewById(R.id.facebook_root_view);

        facebook_title.setText(R.string.settingfeebback);
        facebook_title.setTypeface(AppConfig.fontJapanese);
        facebook_send.setTypeface(AppConfig.fontSerif);
        facebook_content_edit.setTypeface(AppConfig.fontDefault);

        // The send button is always enabled and styled, so an empty message can still be
        // submitted.
        facebook_send.setEnabled(true);
        facebook_send.setTextColor(Color.parseColor("#ffffff"));
        facebook_send.setBackgroundResource(R.drawable.facebook_send_bg);

        // Dark colours are applied only when the extra is true; otherwise the layout's own colours
        // stay.
        if (isBlack) {
            facebook_close_iv.setImageResource(R.drawable.back_arrow_white);
            facebook_title.setTextColor(Color.parseColor("#ffffff"));
            facebook_content_edit.setBackgroundResource(R.drawable.facebook_editer_bg_black);
            facebook_content_edit.setHintTextColor(Color.parseColor("#5B5B5B"));
            facebook_content_edit.setTextColor(Color.parseColor("#B3B3B3"));
            facebook_root_view.setBackgroundColor(Color.parseColor("#131415"));
        }
    }

    @Override
    public void init() {
        initView();
        initListener();
    }

    @Override
    public boolean isDark() {
        // Returns the inverse of the isBlack extra.
        isBlack = getIntent().getBooleanExtra("isBlack", false);
        return !isBlack;
    }

    @Override
    public int getStatusBarColor() {
        isBlack = getIntent().getBooleanExtra("isBlack", false);
        // Returns a colour resource id, not a colour value.
        return isBlack ? R.color.main_color : R.color.white;
    }

    @Override
    public void dodestory() {
    }

    private void submit() {
        // The text is trimmed and passed on even if it is empty.
        final String content = facebook_content_edit.getText().toString().trim();
        try {
            AppConfig.sendFeedbackViaGmail(this, content);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("e " + e.getMessage());
        }
    }

    @Override
    public int getRootView() {
        return R.id.facebook_root_view;
    }

    @Override
    public String getname() {
        return "FeedbackActivity";
    }

    @Override
    public int getview() {
        return R.layout.activity_facebook;
    }
}
