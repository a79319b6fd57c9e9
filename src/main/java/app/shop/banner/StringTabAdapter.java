/*
 * Renders a list of strings as tabs with a single selected index. A tap handler, attached when
 * each holder is created, moves the selection, rebinds the old and new rows and notifies the
 * TabSelectListener. Binding colours the selected tab, shows the top divider only on the first row
 * and shows the bottom divider only on the last.
 */
package app.shop.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.res2.ViewIds;

public class StringTabAdapter extends RecyclerView.Adapter<StringTabAdapter.TabViewHolder> {

    public interface TabSelectListener {
        void onTabSelected(int position, String name);
    }

    public List<String> items;
    /**
     * Compared with each bound position; a value outside the list highlights no tab.
     */
    public int selectedIndex = 0;
    public TabSelectListener listener;

    public StringTabAdapter(List<String> items, int initialSelected, TabSelectListener listener) {
        this.items = items;
        this.selectedIndex = initialSelected;
        this.listener = listener;
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.tabItem, parent, false);

        TabViewHolder holder = new TabViewHolder(view);

        view.setOnClickListener(v -> {
            // The position is read at tap time, so it stays correct after the holder is rebound.
            // RecyclerView.NO_POSITION (-1) and taps on the already selected tab are ignored.
            // Example: with tab 2 selected, tapping tab 4 rebinds rows 2 and 4 and reports (4,
            // items[4]).
            int pos = holder.getAdapterPosition();
            if (pos >= 0 && pos < items.size() && pos != selectedIndex) {
                int oldSelected = selectedIndex;
                selectedIndex = pos;

                notifyItemChanged(oldSelected);  // 取消旧选中
                notifyItemChanged(selectedIndex); // 设置新选中

                if (listener != null) {
                    listener.onTabSelected(selectedIndex, items.get(pos));
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        boolean isSelected = (position == selectedIndex);
        boolean isFirst = (position == 0);
        // With one item, row 0 is both first and last and shows both lines.
        boolean isLast = (position == items.size() - 1);

        holder.bind(items.get(position), isSelected, isFirst, isLast);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class TabViewHolder extends RecyclerView.ViewHolder {

        public View topLine;
        public View bottomLine;
        public TextView label;

        public TabViewHolder(View itemView) {
            super(itemView);
            topLine = itemView.findViewById(ViewIds.topLine);
            bottomLine = itemView.findViewById(ViewIds.bottomLine);
            label = itemView.findViewById(ViewIds.tabLabel);
        }

        public void bind(String text, boolean selected, boolean isFirst, boolean isLast) {
            label.setText(text.replace("\u00a0\u00a0I", "").replace("  I", "").replace(" I", ""));
            label.setBackgroundResource(selected ? ResourceIdsMain.tabSelectedBg : ResourceIdsMain.tabNormalBg);
            label.setTextColor(selected ? 0xFFFFFFFF : 0xFF6A7175);  // 白色 or 灰色

            topLine.setVisibility(isFirst ? View.VISIBLE : View.GONE);
            bottomLine.setVisibility(isLast ? View.VISIBLE : View.GONE);
        }
    }
}
