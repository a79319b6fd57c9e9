/*
 * Shows one grid cell per item in WatermarkCatalog, with position 0 drawn as a plain frame and
 * every other position as a preview. One selected position, starting at 2, gets the selected
 * background. A click reports its position to the listener and, except at position 0, moves the
 * selection. select rebinds just the old and new selected cells.
 */
package app.ui.watermark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jalverix.photomusic.slideshow.basecontent.View.watermark.WaterMarkImageView;

import app.listener.IndexedClickListener;
import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.core.StringRes;
import app.res2.ViewIds;
import app.util3.AppConfig;

public class WatermarkAdapter extends RecyclerView.Adapter<WatermarkAdapter.WatermarkHolder>
{
    public IndexedClickListener clickListener;
    /**
     * Starts at 2, so the third cell is highlighted before any click or setselpos call.
     */
    public int selectedPos = 2;

    @Override
    public void onBindViewHolder(WatermarkHolder holder, int pos) {
        boolean showsFrame = pos == 0;
        holder.frame.setVisibility(showsFrame ? View.VISIBLE : View.GONE);
        holder.preview.setVisibility(showsFrame ? View.GONE : View.VISIBLE);
        // The preview is set up with the position even at position 0, where it is hidden.
        holder.preview.applySelection(pos, true);
        holder.selectedBg.setBackgroundResource(pos == selectedPos ? ResourceIdsMain.itemSelectedBg : ResourceIdsMain.itemNormalBg);
        // A fresh listener is set on each bind, so it reports the position this cell was last
        // bound with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.Click(pos, null);
                }
                // Position 0 is not kept as the selected item.
                if (pos != 0) {
                    select(pos);
                }
            }
        });
    }

    @Override
    public WatermarkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout params on the item's root in its XML are not
        // applied.
        return new WatermarkHolder(((LayoutInflater) AppConfig.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.watermarkItem, null));
    }

    public void setClickListener(IndexedClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A repeated position does nothing; otherwise both rows are rebound, e.g. moving from 2 to 5
     * rebinds rows 2 and 5 so only row 5 shows the selected background.
     */
    public void select(int position) {
        if (position != this.selectedPos) {
            int lastSelP = this.selectedPos;
            this.selectedPos = position;
            notifyItemChanged(lastSelP);
            notifyItemChanged(this.selectedPos);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the catalog, which holds ten items in either build.
        return WatermarkCatalog.getInstance().getItems().size();
    }

    public class WatermarkHolder extends RecyclerView.ViewHolder {
        public View frame;
        public TextView nameText;
        public WaterMarkImageView preview;
        public View selectedBg;

        public WatermarkHolder(View contentView) {
            super(contentView);
            this.preview = contentView.findViewById(ViewIds.watermarkPreview);
            this.preview.setIsauto(true);
            this.frame = contentView.findViewById(ViewIds.watermarkFrame);
            this.selectedBg = contentView.findViewById(ViewIds.watermarkSelectedBg);
            this.selectedBg.setVisibility(View.VISIBLE);
            this.nameText = contentView.findViewById(ViewIds.watermarkName);
            this.nameText.setTypeface(AppConfig.fontDefault);
            // Every cell gets the same name string; the catalog item names are not used here.
            this.nameText.setText(AppConfig.appContext.getString(StringRes.watermarkName));
        }
    }
}
