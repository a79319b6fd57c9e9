/*
 * Holds the data for one settings row: an id that the adapter switches on, icon and title resource
 * ids, an optional text title set after construction, and a flag that hides the row's arrow.
 */
package settings.ui;

public class SettingItem {

    public int id;
    public int imageResource;
    public int titleResId;
    public String title;
    public boolean enabled; // 为 true 时不显示箭头

    /**
     * The text title is not set here and stays null until setTitle is called.
     */
    public SettingItem(int id, int titleRes, int icon, boolean status) {
        this.id = id;
        imageResource = icon;
        titleResId = titleRes;
        enabled = status;
    }

    public int getId() {
        return id;
    }

    public int getImageResource() {
        return imageResource;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }


    public void setTitle(String name) {
        title = name;
    }

    @Override
    public String toString() {
        return "SettingBean{" +
                "id=" + id +
                ", ImageResource=" + imageResource +
                ", ItemName='" + titleResId + '\'' +
                ", status=" + enabled +
                '}';
    }
}
