/*
 * Shows a list of OptionItem rows in a RecyclerView and keeps one of them marked as selected when
 * the user taps. onCreateViewHolder builds each row with fixed pixel sizes. onBindViewHolder picks
 * the icon and the title colour from the item's selected flag. A tap updates the flags, rebinds
 * every row and then reports the position and item to the listener given through setListener. The
 * adapter keeps the caller's list itself, so flag changes show up in that list.
 */
package app.option;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lib.util.DensityUtils;
import app.util3.AppConfig;
import app.res.LayoutIds;
import app.res2.ViewIds;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {
    public Context context;
    public List<OptionItem> items;
    public OnOptionSelectListener listener;

    public OptionAdapter(Context context, List<OptionItem> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; at density 1.5, 3dp gives 4.5 +
     * 0.5 = 5 px.
     */
    public static int dpToPx(float dp) {
        return (int) ((dp * Resources.getSystem().getDisplayMetrics().density) + 0.5f);
    }

    public class OptionViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;

        public OptionViewHolder(View view) {
            super(view);
            title = view.findViewById(ViewIds.title);
            icon = view.findViewById(ViewIds.icon);
        }
    }

    @Override
    public void onBindViewHolder(final OptionViewHolder holder, final int position) {
        OptionItem optionItem = items.get(position);
        holder.title.setTypeface(AppConfig.fontDefault);
        // Null or empty text falls back to the string resource emptyTextRes.
        holder.title.setText(TextUtils.isEmpty(optionItem.getText()) ? context.getText(ResourceIds.emptyTextRes) : optionItem.getText());
        if (optionItem.isSelected()) {
            holder.icon.setImageResource(optionItem.getSelectedIcon());
            holder.title.setTextColor(Color.WHITE);

        } else {
            holder.icon.setImageResource(optionItem.getNormalIcon());
            holder.title.setTextColor(Color.parseColor("#7D7D7D"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing every flag first keeps the selection single; notifyDataSetChanged then
                // rebinds all rows so the previous choice loses its selected icon and white text.
                for (OptionItem item : items) {
                    item.setSelected(false);
                }
                optionItem.setSelected(true);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onOptionSelected(position, optionItem);
                }
            }
        });
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With no parent passed, the inflated root gets no layout params from the XML, which is
        // why they are built and set below.
        View view = LayoutInflater.from(context).inflate(LayoutIds.optionItem, null, true);
        // Each row is 38dp wide and fills the parent's height, with a 28dp
        // gap on its right.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(DensityUtils.dpToPx(38f), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = dpToPx(28f);
        view.setLayoutParams(layoutParams);
        return new OptionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public void setListener(OnOptionSelectListener listener) {
        this.listener = listener;
    }

    public interface OnOptionSelectListener {
        void onOptionSelected(int position, OptionItem item);
    }
}
