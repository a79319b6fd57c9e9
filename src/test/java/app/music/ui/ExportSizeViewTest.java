package app.music.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.res2.ViewIds;

/** The export size sheet: the user picks a resolution and exports, or cancels. */
@RunWith(RobolectricTestRunner.class)
public class ExportSizeViewTest {

    @Test
    public void pickingASizeAndExportingHandsTheSizeOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExportSizeView sheet = new ExportSizeView(activity);
        ArrayList<String> told = new ArrayList<>();
        sheet.setOnExportClickListener(new ExportSizeView.ExportListener() {
            public void onClick(int resolution) { told.add("export " + resolution); }
            public void onClickChange(int resolution) { told.add("size " + resolution); }
        });
        activity.setContentView(sheet);
        shadowOf(Looper.getMainLooper()).idle();

        // Exporting straight away uses the preselected 720.
        sheet.findViewById(ViewIds.exportButton).performClick();
        ((RadioButton) sheet.findViewById(ViewIds.export1080)).performClick();
        sheet.findViewById(ViewIds.exportButton).performClick();
        sheet.findViewById(ViewIds.exportCancel).performClick();

        assertEquals("[export 720, size 1080, export 1080, export -1]", told.toString());
    }
}
