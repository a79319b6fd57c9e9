/*
 * Builds the fixed cover catalog once, as a lazily created shared instance. The list holds one
 * header row, three asset entries and thirty non-asset entries, in display order. CoverAdapter
 * loads the asset entries from the app's assets. It joins the non-asset paths under local storage
 * and downloads any that are missing.
 */
package app.cover;

import java.util.ArrayList;

import app.core.StringRes;
import app.util3.AppConfig;

public class CoverRepository {
    /**
     * Only getInstance assigns this, on its first call.
     */
    public static CoverRepository instance;
    /**
     * Index 0 is the header row; the list order is the grid order.
     */
    public ArrayList<CoverItem> coverItems;

    public CoverRepository() {
        ArrayList<CoverItem> arrayList = new ArrayList<>();
        this.coverItems = arrayList;


        // The header row is a title resource with isText true and an empty key. CoverAdapter
        // recognises it by its text and pads it more than other titles.
        arrayList.add(new CoverItem(StringRes.coverHeader, true,""));
        // isAsset is true for these three, so they take the asset branch with keys "white",
        // "black" and "transparent".
        this.coverItems.add(new CoverItem("cover/#white.webp",true,"white"));
        this.coverItems.add(new CoverItem("cover/#black.png",true,"black"));
        this.coverItems.add(new CoverItem("cover/#0.webp", true,"transparent"));

        // isAsset is false from here on, so these thirty are shown from downloaded files, with
        // keys festival_1 to festival_30 in order.
        this.coverItems.add(new CoverItem("cover/bettertimes.webp", false, "festival_1"));
        this.coverItems.add(new CoverItem("cover/foeveryouny.webp", false, "festival_2"));
        this.coverItems.add(new CoverItem("cover/iwillalwaysloveyou.webp", false, "festival_3"));
        this.coverItems.add(new CoverItem("cover/letsgo.webp", false, "festival_4"));
        this.coverItems.add(new CoverItem("cover/hellosummer.webp", false, "festival_5"));
        this.coverItems.add(new CoverItem("cover/thehappydaylife.webp", false, "festival_6"));
        this.coverItems.add(new CoverItem("cover/sunshine.webp", false, "festival_7"));
        this.coverItems.add(new CoverItem("cover/sunny_day.webp", false, "festival_8"));

        this.coverItems.add(new CoverItem("cover/lonely_time.webp", false, "festival_9"));
        this.coverItems.add(new CoverItem("cover/spring_2.webp", false, "festival_10"));
        this.coverItems.add(new CoverItem("cover/spring.webp", false, "festival_11"));
        this.coverItems.add(new CoverItem("cover/summer_2.webp", false, "festival_12"));
        this.coverItems.add(new CoverItem("cover/summer.webp", false, "festival_13"));
        this.coverItems.add(new CoverItem("cover/autumn_2.webp", false, "festival_14"));
        this.coverItems.add(new CoverItem("cover/autumn.webp", false, "festival_15"));

        this.coverItems.add(new CoverItem("cover/happy_valentine's_day.webp", false, "festival_16"));
        this.coverItems.add(new CoverItem("cover/happy_valentine's_day2.webp", false, "festival_17"));
        this.coverItems.add(new CoverItem("cover/happy_valentine's_day3.webp", false, "festival_18"));
        this.coverItems.add(new CoverItem("cover/happy_valentine's_day4.webp", false, "festival_19"));
        this.coverItems.add(new CoverItem("cover/happy_birthday.webp", false, "festival_20"));
        this.coverItems.add(new CoverItem("cover/happy_birthay4.webp", false, "festival_21"));
        this.coverItems.add(new CoverItem("cover/happy_birthay2.webp", false, "festival_22"));
        this.coverItems.add(new CoverItem("cover/rainy_season.webp", false, "festival_23"));
        this.coverItems.add(new CoverItem("cover/happy_easter_day.webp", false, "festival_24"));
        this.coverItems.add(new CoverItem("cover/happy_mother's_day.webp", false, "festival_25"));
        this.coverItems.add(new CoverItem("cover/happy_father's_day.webp", false, "festival_26"));
        this.coverItems.add(new CoverItem("cover/happy_halloween.webp", false, "festival_27"));
        this.coverItems.add(new CoverItem("cover/happy_thanksgiving.webp", false, "festival_28"));
        this.coverItems.add(new CoverItem("cover/merry_christmas.webp", false, "festival_29"));
        this.coverItems.add(new CoverItem("cover/happy_new_year.webp", false, "festival_30"));
    }

    /**
     * The list is built once. Every call still rereads the locale country and passes it to
     * AppConfig.setLanguageCode, and AppConfig.appContext must be set before the first call.
     */
    public static CoverRepository getInstance() {
        if (instance == null) {
            instance = new CoverRepository();
        }
        String country = AppConfig.appContext.getResources().getConfiguration().locale.getCountry();

        AppConfig.setLanguageCode(country);
        return instance;
    }

    /**
     * Returns the stored list itself, not a copy, so changes by a caller are seen by every later
     * getInstance user.
     */
    public ArrayList<CoverItem> getItems() {
        return this.coverItems;
    }
}
