package app.template.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.template.GroupBean;
import app.util3.AppConfig;

import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 * List of groups with exactly one highlighted row, tracked by index in selected.
 */
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupHolder> {

    public final List<GroupBean> groups;

    public final OnGroupClickListener listener;

    /**
     * Starts at 0, so the first group is highlighted. The value is not range-checked, and an index
     * with no row highlights nothing.
     */
    public int selected = 0;

    public GroupAdapter(List<GroupBean> groups, OnGroupClickListener listener) {
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    // This method is called when the user clicks on an item in the RecyclerView
    // The method takes in the ViewHolder of the clicked item and the clicked view
    private void onItemClick(GroupHolder holder, View view) {
        // If no listener is set, do nothing
        if (listener == null) {
            // No listener means clicks are ignored; the highlight changes only through
            // setSelected.
            return;
        }
        // Get the position of the clicked item in the RecyclerView
        final int position = holder.getAdapterPosition();
        // If the position is valid, get the corresponding group and call the onGroupClick method
        if (position >= 0 && position <= getItemCount() - 1) {
            // The range check drops -1 from getAdapterPosition and stale indexes after the list
            // shrinks.
            final GroupBean bean = groups.get(position);
            listener.onGroupClick(bean, position);
        }
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        final GroupBean bean = groups.get(position);
        // bind the group bean to the holder and set its selection state
        // and position information (first or last)
        holder.bind(
                // the group bean to be bound
                bean,
                //indicates whether this position is the currently selected position.
                position == selected,
                // indicates whether this is the first item.
                position == 0,
                // indicates whether this is the last item.
                position == getItemCount() - 1
        );
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_template_group, parent, false);
        GroupHolder holder = new GroupHolder(view);
        view.setOnClickListener(v -> onItemClick(holder, v));
        return holder;
    }

    /**
     * Both the old and the new row are rebound so the old one loses its highlight. When position
     * equals the old one, the same row is refreshed twice.
     */
    public void setSelected(int position) {
        int oldPosition = selected;
        selected = position;
        notifyItemChanged(oldPosition);
        notifyItemChanged(position);
    }


    public interface OnGroupClickListener {

        void onGroupClick(GroupBean bean, int position);
    }

    public static class GroupHolder extends RecyclerView.ViewHolder {

        public final TextView name;

        public final CardView card;

        public final View holderStart;

        public final View holderEnd;

        public GroupHolder(View view) {
            super(view);
            holderStart = view.findViewById(R.id.holder_start);
            holderEnd = view.findViewById(R.id.holder_end);
            name = view.findViewById(R.id.text_view_name);
            card = view.findViewById(R.id.card_view_name);
            name.setTypeface(AppConfig.fontSerif);
        }

        /**
         * used to bind data to the UI views. This method takes four parameters:
         * <p>
         * bean: a GroupBean object that represents the data to be displayed.
         * isSelected: a boolean value that indicates whether the item is currently selected.
         * isFirst: a boolean value that indicates whether the item is the first item in the list.
         * isLast: a boolean value that indicates whether the item is the last item in the list.
         */
        public void bind(GroupBean bean, boolean isSelected, boolean isFirst, boolean isLast) {
            // set the text to the name of the GroupBean object.
            name.setText(bean.getName());

            // set the visibility of the holderStart and holderEnd views based on whether the item is the first or last item in the list.
            holderStart.setVisibility(isFirst ? View.VISIBLE : View.GONE);
            // Only the first row shows holderStart and only the last shows holderEnd. A list with
            // a single group shows both on one row.
            holderEnd.setVisibility(isLast ? View.VISIBLE : View.GONE);

            // set the background color of the card based on whether the item is selected.
            if (isSelected) {
                // set the text color to white.
                name.setTextColor(0xffffffff);
                // Each branch sets the text and card colours as a pair, so a recycled row never
                // keeps half of the other state.
                card.setCardBackgroundColor(0xffd043fe);
            } else {
                // set the text color to grey.
                name.setTextColor(0xff6a7175);
                card.setCardBackgroundColor(0xfff5f6f7);
            }
        }
    }
}
