/*
 * Shows the shape catalogue from the ShapeResources singleton as a RecyclerView list of icons, one
 * per catalogue position. The row at selectedPosition loads its selected-state drawable through
 * Glide, and every other row loads the normal one. A tap first reports the position to the
 * registered listener, then moves the selection and rebinds the old and new rows so their icons
 * swap. setListener must be called before any item is tapped.
 */
package d.a.a.a.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import sticker.cutout.shape.lib.Ids;
import sticker.cutout.shape.lib.Layouts;
import d.a.a.a.resource.Res;
import d.a.a.a.resource.ShapeResources;
import sticker.cutout.shape.lib.ScaleSizes;

public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ViewHolder> {
    public Context context;
    public ShapeResources repository;
    public BitmapFactory.Options decodeOptions;
    public ItemClickListener listener;
    /**
     * Starts at 0, so the first shape shows as selected before any tap.
     */
    public int selectedPosition = 0;

    public ShapeAdapter(Context context) {
        this.context = context;
        repository = ShapeResources.getInstance(context);
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 4;
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(Layouts.item_shape, viewGroup, false);


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        Res res = repository.getResource(position);

        if (position == selectedPosition) {
            Glide.with(context).load(res.getSelectIconDraw()).into(holder.imageView);
        } else {
            Glide.with(context).load(res.getIconDraw()).into(holder.imageView);
        }

        // The tag lets a listener get the Res from the view it receives.
        holder.itemView.setTag(res);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemClick(holder.itemView, position);
                selectItem(position);
            }
        });
    }
    public void setListener(ItemClickListener mListener){
        listener = mListener;
    }
    public void selectItem(int position) {
        // Notifying both positions redraws the old selection as normal and the new one as
        // selected. When both positions are equal, the same row is notified twice.
        int prePosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(prePosition);
        notifyItemChanged(selectedPosition);
    }

    @Override
    public int getItemCount() {
        return repository.getCount();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(Ids.shape_icon);

            // The cast requires the icon's parent to be a RelativeLayout. The side length is 28
            // times the scale, truncated, so scale 2.5 gives 70 pixels.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.width = (int) (ScaleSizes.scale * 28);
            params.height = (int) (ScaleSizes.scale * 28);
            imageView.setLayoutParams(params);
        }
    }

    public interface ItemClickListener {
        void itemClick(View itemView, int Position);
    }

}
