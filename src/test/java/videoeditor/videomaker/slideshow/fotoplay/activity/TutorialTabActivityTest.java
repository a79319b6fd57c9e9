/*
 * Opens the tutorial screen on a chosen tab and lays its window out at a fixed 1080×1920 so list
 * rows exist. Each test picks a pager page by its first question's title and expands one question.
 * It then checks that the question's watch button starts a view intent for its video link, aimed
 * at youtubePackage. layout() runs again after each tap, so the expanded row is rebuilt before its
 * views are read.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.tapThroughWindow;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.download.FileDownloader;
import app.util3.AppConfig;
import app.util3.AppPackages;
import videoeditor.videomaker.slideshow.fotoplay.R;

/** The tutorial screen as settings opens it (FAQ and edit tabs): a question opens its answer and its YouTube link. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTabActivityTest {

    /**
     * A ListView creates child rows only during layout; measuring and laying out the decor view at
     * a fixed size gives getChildAt real rows.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    @Test
    public void faqQuestionOpensItsYoutubeLink() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialTabActivity.class);
        // "openIndex" picks the tab and pager page shown first; 2 selects the third.
        intent.putExtra("openIndex", 2);
        TutorialTabActivity activity = Robolectric.buildActivity(TutorialTabActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        layout(root);

        assertEquals(2, activity.tutorial_tab.getSelectedTabPosition());
        assertEquals(2, activity.tutorial_viewpager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.rootView.getVisibility());
        // The page's root is showing and the reveal view is hidden once setup is done.
        assertEquals(View.GONE, activity.waveRevealView.getVisibility());

        ListView faq = null;
        // Pages are picked by their first item's title rather than by child position, so the
        // pager's child order does not matter.
        for (int i = 0; i < activity.tutorial_viewpager.getChildCount(); i++) {
            ListView page = (ListView) activity.tutorial_viewpager.getChildAt(i);
            TutorialTabActivity.QuestionAdapter adapter = (TutorialTabActivity.QuestionAdapter) page.getAdapter();
            if (adapter.datas.get(0).titleName == R.string.tutorial_title12) {
                faq = page;
            }
        }
        // Row 1 of the FAQ list is tapped; performItemClick with position 1 and id 0 stands in for
        // the list's own tap.
        View whatsAppRow = faq.getChildAt(1);
        faq.performItemClick(whatsAppRow, 1, 0);
        // Laying out again rebinds the tapped row, so child 1 now shows its expanded content with
        // the link.
        layout(root);

        View link = faq.getChildAt(1).findViewById(R.id.tutorial_watch_youtube_ll);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        Intent youtube = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        assertEquals("https://youtu.be/UgvhOkR_u2k", youtube.getDataString());
        assertEquals(AppPackages.youtubePackage, youtube.getPackage());

        // Back finishes the page.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editQuestionWithALinkShowsItsYoutubeButton() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialTabActivity.class);
        intent.putExtra("openIndex", 1);
        TutorialTabActivity activity = Robolectric.buildActivity(TutorialTabActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        layout(root);
        // The row's picture is already downloaded.
        File pic = new File(AppConfig.sdCardPath + FileDownloader.localRootDir + "tutorial/tutorial_pic8.webp");
        pic.getParentFile().mkdirs();
        new FileOutputStream(pic).close();

        ListView edit = null;
        for (int i = 0; i < activity.tutorial_viewpager.getChildCount(); i++) {
            ListView page = (ListView) activity.tutorial_viewpager.getChildAt(i);
            if (((TutorialTabActivity.QuestionAdapter) page.getAdapter()).datas.get(0).titleName == R.string.tutorial_title2) {
                edit = page;
            }
        }
        // Row 2 of the edit list is expanded through the window, then laid out again so its link
        // is shown.
        tapThroughWindow(activity, edit.getChildAt(2));
        layout(root);

        View link = edit.getChildAt(2).findViewById(R.id.tutorial_watch_youtube_ll);
        assertEquals(View.VISIBLE, link.getVisibility());
        tapThroughWindow(activity, link);
        assertEquals("https://youtu.be/oop74P_7ZjQ", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
