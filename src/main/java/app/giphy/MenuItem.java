package app.giphy;

/** One entry of a bottom menu: its id (handed to the click listener), icon and name resources. */
public class MenuItem {
    public final int id;
    public final int icon;
    public final int name;

    public MenuItem(int id, int icon, int name) {
        this.id = id;
        this.icon = icon;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public int getName() {
        return name;
    }
}
