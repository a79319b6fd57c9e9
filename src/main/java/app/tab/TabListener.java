package app.tab;

/** Told when the user picks a tab of PlaySlidingTabLayout, or taps the tab that is already picked. */
public interface TabListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
