package app.res;

public final class LayoutIds {
    public static final int primaryLayoutId;
    public static final int secondaryLayoutId;

    static {
        primaryLayoutId = 2131558526;
        secondaryLayoutId = 2131558875;
    }
}
