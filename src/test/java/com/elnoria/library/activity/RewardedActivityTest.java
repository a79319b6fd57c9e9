/*
 * Launches RewardedActivity with an intent to unlock a sticker. failUntilFree idles the looper so
 * the ad load fails, then taps "try again" on the retry dialog, for at most three attempts or
 * until a promo dialog appears. The first test expects the promo dialog, RESULT_OK, and finishing
 * on close. The second expects two free unlocks; the third launch stays on the retry dialog with
 * RESULT_CANCELED, finishes on close, and leaves playDone false.
 */
package com.elnoria.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.AdConfig;
import app.ads.AdIds;

/** The reward page the editor, shop and templates open to unlock an item by watching an ad. */
@RunWith(RobolectricTestRunner.class)
public class RewardedActivityTest {

    /**
     * Runs before each test, so every launched page sees the same package name.
     */
    @Before
    public void launcherSetThePackage() {
        // ShowActivity sets this at start; it picks this app's dialog layouts.
        app.ads.prefs.AppConfig.packageName = "videoeditor.videomaker.slideshow.fotoplay";
    }

    private static Intent unlockSticker() {
        // As UnLockProView.startRewardedAd sends it for a sticker.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardedActivity.class);
        // The slot tells the page which unlock it is for, here a sticker.
        intent.putExtra("unit", AdConfig.AdSlot.Sticker);
        intent.putExtra("LoadText", "Loading...");
        return intent;
    }

    /** Each failed load shows the retry dialog; the user taps "try again" until the code gives up. */
    private static RewardedActivity failUntilFree() {
        // setup runs the activity through create, start and resume, which opens the loading dialog
        // checked next.
        RewardedActivity page = Robolectric.buildActivity(RewardedActivity.class, unlockSticker()).setup().get();
        assertTrue(page.adDialog.dialog.isShowing());
        assertEquals("Loading...", ((TextView) page.adDialog.dialog.findViewById(AdIds.exitMessage)).getText().toString());
        // Stops early once a promo dialog exists, and never runs more than three attempts.
        for (int attempt = 1; attempt <= 3 && page.promoDialog == null; attempt++) {
            shadowOf(Looper.getMainLooper()).idle();
            // After idling, if no promo dialog appeared, the retry dialog must be on screen for
            // the next tap.
            if (page.promoDialog == null) {
                assertTrue(page.rewardAd.dialog.isShowing());
                page.rewardAd.dialog.findViewById(AdIds.acceptButton).performClick();
            }
        }
        // A final idle lets the last tap's work run before the page is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void offlineTheThirdFailedAdUnlocksTheItemForFree() {
        RewardedActivity page = failUntilFree();
        assertTrue(page.promoDialog.dialog.isShowing());
        // RESULT_OK is already set while the promo dialog is still open.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        page.promoDialog.dialog.findViewById(AdIds.closeButton).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void onlyTwoFreeUnlocksADay() {
        // The first two free unlocks are used up, and each page is closed with closeAndFinish.
        failUntilFree().closeAndFinish();
        failUntilFree().closeAndFinish();

        RewardedActivity third = failUntilFree();
        // By the third launch the free unlocks are used up, so no promo dialog appears.
        assertNull(third.promoDialog);
        assertTrue(third.rewardAd.dialog.isShowing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(third).getResultCode());
        third.rewardAd.dialog.findViewById(AdIds.closeButton).performClick();
        assertTrue(third.isFinishing());
        // No ad was played.
        assertFalse(third.playDone);
    }
}
