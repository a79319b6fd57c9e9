/*
 * Checks the state the application leaves in AppConfig's static fields, since Robolectric creates
 * the application before each test. That state covers the settings store and open counter, the
 * storage path, the fonts, Gson, the theme and night mode. Other tests call AppConfig.init again
 * to step the counter, switch the default Locale and rerun initLocale, and ask getStorageDir for a
 * subfolder.
 */
package jalverix.photomusic.slideshow.basecontent.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Locale;

import app.util3.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class FotoPlayApplicationTest {
    /**
     * Read when the test instance is made, before any test changes the JVM-wide default; without
     * the restore, a changed locale would carry into later tests.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void onCreateLeavesTheAppReady() {
        FotoPlayApplication app = (FotoPlayApplication) RuntimeEnvironment.getApplication();
        assertNotNull(AppConfig.settingsStore);
        assertEquals(2, AppConfig.settingsStore.getInt("opennum_sub", 0));
        assertEquals(app.getStorageDir(null).getAbsolutePath(), AppConfig.sdCardPath);
        assertNotNull(AppConfig.fontDefault);
        assertNotNull(AppConfig.fontHindi);
        // Gson refuses NaN by default, so this shows the shared instance is built to write special
        // floating point values.
        assertEquals("[NaN]", AppConfig.gson.toJson(new double[]{Double.NaN}));
        // Robolectric's default locale is en_US, and onCreate sets the theme to "us" from that
        // country.
        assertEquals("us", AppConfig.themeName);
        assertTrue(AppConfig.isNightMode);
        assertEquals(app.getApplicationContext(), AppConfig.appContext);
    }

    @Test
    public void everyThirdOpenShowsTheInterstitial() {
        // onCreate leaves the stored count at 2. The first extra init call still gives no
        // interstitial, and the second turns it on and leaves the count at 4.
        assertFalse(AppConfig.showInterstitial);
        AppConfig.init(RuntimeEnvironment.getApplication());
        assertFalse(AppConfig.showInterstitial);
        AppConfig.init(RuntimeEnvironment.getApplication());
        assertTrue(AppConfig.showInterstitial);
        assertEquals(4, AppConfig.settingsStore.getInt("opennum_sub", 0));
    }

    @Test
    public void countryDecidesTheLocaleFlags() {
        FotoPlayApplication app = (FotoPlayApplication) RuntimeEnvironment.getApplication();
        // Cleared first, so the true below can only come from initLocale.
        AppConfig.isTablet = false;
        Locale.setDefault(new Locale("hi", "IN"));
        app.initLocale();
        assertEquals("in", AppConfig.themeName);
        assertTrue(AppConfig.isTablet);

        Locale.setDefault(new Locale("en"));
        // A locale with no country falls back to "default".
        app.initLocale();
        assertEquals("default", AppConfig.themeName);
    }

    @Test
    public void storageDirCreatesTheSubfolder() {
        FotoPlayApplication app = (FotoPlayApplication) RuntimeEnvironment.getApplication();
        File dir = app.getStorageDir("drafts");
        assertTrue(dir.isDirectory());
        // A null name gives the storage root, so the subfolder is created directly under it.
        assertEquals(app.getStorageDir(null), dir.getParentFile());
    }
}
