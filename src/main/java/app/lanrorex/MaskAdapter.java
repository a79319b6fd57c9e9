/*
 * Shows MaskBean entries as 70dp square cells, picking the selected or unselected icon from
 * isSelected. A click goes to onItemClick, which acts only when a listener is set and canClick
 * allows it. It then reports the position and bean, makes that bean the only selected one, and
 * rebinds all rows. canClick throttles clicks through a Handler: after an accepted click, further
 * clicks are refused for 300 ms.
 */
package app.lanrorex;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.listener.IndexedClickListener;
import app.res.LayoutIds;
import app.res2.ViewIds;
import app.util3.AppConfig;

public class MaskAdapter extends RecyclerView.Adapter<MaskAdapter.MaskViewHolder> {
    public List<MaskBean> masks;
    /**
     * Created with no arguments, so it runs on the looper of the thread that built the adapter.
     */
    public Handler handler = new Handler();
    /**
     * A single flag for all items, so the throttle covers the whole grid, not each cell.
     */
    public boolean clickEnabled = true;

    public IndexedClickListener itemClickListener;

    public class MaskViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public TextView label;

        public MaskViewHolder(View view) {
            super(view);
            ImageView background = view.findViewById(ViewIds.maskItemBackground);
            this.image=view.findViewById(ViewIds.maskItemImage);
            this.label = view.findViewById(ViewIds.maskItemLabel);
            this.label.setTypeface(AppConfig.fontDefault);
            this.label.setTextColor(Color.parseColor("#cccccc"));
        }
    }

    public MaskAdapter(Context context, List<MaskBean> list) {
        this.masks = list;
    }

    // Lets one click through, then blocks further clicks for the given delay in ms.
    public boolean canClick(int delayMs) {
        if (this.clickEnabled) {
            this.clickEnabled = false;
            // E.g. a click at 0 ms is accepted, one at 200 ms is refused, and one after 300 ms is
            // accepted again.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MaskAdapter.this.clickEnabled = true;
                }
            }, delayMs);
            return true;
        }
        return false;
    }

    @Override
    public void onBindViewHolder(MaskViewHolder viewHolder, final int position) {
        final MaskBean maskBean = this.masks.get(position);
        if (maskBean.isSelected()) {
            viewHolder.image.setImageResource(maskBean.getSelectedIcon());
        } else {
            viewHolder.image.setImageResource(maskBean.getUnselectedIcon());
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MaskAdapter.this.onItemClick(position, maskBean, view);
            }
        });
    }

    @Override
    public MaskViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the layout params set next decide the cell size.
        View inflate = ((LayoutInflater) AppConfig.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.maskItem, null);
        inflate.setLayoutParams(new RecyclerView.LayoutParams( AppConfig.dpToPx(70.0f), AppConfig.dpToPx(70.0f)));
        return new MaskViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        List<MaskBean> list = this.masks;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public void setItemClickListener(IndexedClickListener listener) {
        this.itemClickListener = listener;
    }

    private void onItemClick(int i, MaskBean maskBean, View view) {
        IndexedClickListener listener = this.itemClickListener;
        // The listener is checked first, so a click with no listener does not start the 300 ms
        // block.
        if (listener != null && canClick(300)) {
            // The listener runs before the selection changes, so it still sees the previous
            // selection.
            this.itemClickListener.Click(i, maskBean);
            // All beans are cleared and then the clicked one is set, which keeps exactly one
            // selected.
            for (MaskBean picMaskBean : this.masks) {
                picMaskBean.setSelected(false);
            }
            maskBean.setSelected(true);
            notifyDataSetChanged();
        }
    }
}
