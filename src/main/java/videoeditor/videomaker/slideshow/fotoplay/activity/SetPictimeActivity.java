/*
 * Settings screen for how long each picture is shown. A SeekBar's progress is saved under
 * "Pic_Time" and displayed as that value plus 4 seconds. The stored value is restored after the
 * listener is attached, so the listener can refresh the label and re-save the value.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util3.AppConfig;
import app.base.BaseActivity;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class SetPictimeActivity extends BaseActivity {
    public TextView showtv;
    public SeekBar mysk;
    public TextView title_setting;

    public int getview() {
        return R.layout.activity_set_pictime;
    }

    public int getRootView() {
        return R.id.rootview;
    }

    public String getname() {
        return "SetPictimeActivity";
    }

    public void init() {
        title_setting = findViewById(R.id.title_setting);
        title_setting.setTypeface(AppConfig.fontDefault);
        showtv = findViewById(R.id.showtv);
        mysk = findViewById(R.id.mysk);
        showtv.setTypeface(AppConfig.fontDefault);
        TextView tv1 = findViewById(R.id.tv1);
        tv1.setTypeface(AppConfig.fontDefault);
        TextView tv2 = findViewById(R.id.tv2);
        tv2.setTypeface(AppConfig.fontDefault);

        mysk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer addition happens before string concatenation: progress 0 shows "4s" and
                // progress 6 shows "10s". The raw progress is stored without the offset.
                showtv.setText(progress + 4 + "s");
                AppConfig.settingsStore.putInt("Pic_Time", progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Defaults to 0, which is shown as 4 seconds.
        int time = AppConfig.settingsStore.getInt("Pic_Time", 0);
        mysk.setProgress(time);
    }

    public void dodestory() {

    }

    public void onResume() {
        super.onResume();
        // The title is set on every resume, not only once in init.
        title_setting.setText(getText(R.string.setttingpictime));
    }
}
