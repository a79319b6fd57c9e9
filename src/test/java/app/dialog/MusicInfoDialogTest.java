package app.dialog;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The music credits dialog: building its content again swaps it in the same dialog. */
@RunWith(RobolectricTestRunner.class)
public class MusicInfoDialogTest {

    @Test
    public void inflatingTheViewAgainSwapsTheContentInTheSameDialog() {
        MusicInfoDialog info = new MusicInfoDialog(Robolectric.buildActivity(Activity.class).setup().get());
        Dialog dialog = info.dialog;
        info.inflateView();
        assertSame(dialog, info.dialog);
        assertSame(info.rootLayout, dialog.findViewById(info.rootLayout.getId()));
    }
}
