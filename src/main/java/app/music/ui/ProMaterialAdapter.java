/*
 * Lists the premium transitions and animations used in a project, one row per distinct item with
 * its use count. Each row shows a thumbnail loaded through Glide, a tag saying transition or
 * animation, and a section title above the first row and above the first animation that follows a
 * transition. A click passes the row's position and item to the IndexedClickListener. setDatas
 * replaces the list and refreshes every row; until it is first called the adapter reports zero
 * rows.
 */
package app.music.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import jalverix.photomusic.slideshow.baselibs.view.RCRelativeLayout.RCRelativeLayout;

import app.download.FileDownloader;
import app.listener.IndexedClickListener;
import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.core.StringRes;
import app.res2.ViewIds;
import app.util3.AppConfig;

public class ProMaterialAdapter extends RecyclerView.Adapter<ProMaterialAdapter.ProMaterialViewHolder>  {

    public Context context;
    public List<ProMaterialItem> items;

    public IndexedClickListener listener;

    public ProMaterialAdapter(Context context){
        this.context=context;
    }

    @Override
    public ProMaterialViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        // Rows are inflated with the app-wide context from AppConfig, not with the context passed
        // to the constructor.
        View view = LayoutInflater.from(AppConfig.appContext)
                        .inflate(LayoutIds.item_view_pro_material, viewGroup, false);
        ProMaterialViewHolder viewHolder = new ProMaterialViewHolder(view);
        return viewHolder;
    }


    public void setOnItemClickListener(IndexedClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ProMaterialViewHolder viewHolder, int i) {

        // The bind-time index and item are captured here for the click lambda below.
        final int position=i;
        final ProMaterialItem item = items.get(i);

        // Recycled rows can carry a title or divider from an earlier bind, so both are cleared
        // before the header rule runs.
        viewHolder.title.setText("");
        viewHolder.title.setVisibility(View.GONE);
        viewHolder.divider.setVisibility(View.GONE);
        viewHolder.countText.setText(item.getCount()+"");

        // A header goes on row 0 and on any animation row directly after a transition row. When
        // ProMaterialView builds the list, transitions come first and animations after, so for
        // [tranA, tranB, animX] headers appear on row 0 and on row 2, and only row 2 gets the
        // divider.
        if(i == 0 || (item.getAnimItem() != null && items.get(i - 1).getTranItem() != null)){
            viewHolder.title.setVisibility(View.VISIBLE);
            if(i != 0){
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
            // An animation row that starts a section gets the opentip_title2 title; a section that
            // starts with a transition, which can only be row 0, gets pro_material.
            if((item.getAnimItem() != null && i == 0) ||
                    (item.getAnimItem() != null && items.get(i-1).getTranItem()!=null)){
                viewHolder.title.setText(context.getString(StringRes.opentip_title2));
            }else {
                viewHolder.title.setText(context.getString(StringRes.pro_material));
            }
        }
        if(item.getTranItem() != null){
            viewHolder.tagText.setText(context.getString(StringRes.transittion_text));
        }else {
            viewHolder.tagText.setText(context.getString(StringRes.animation_text));
        }

        // The image comes from the transition when one is set and from the animation otherwise.
        // CenterInside is applied both to ordinary drawables and, through
        // WebpDrawableTransformation, to animated WebP frames.
        CenterInside centerInside = new CenterInside();
        ((RequestBuilder)Glide.with(context).
                        load(FileDownloader.cloudUrl(item.getTranItem() == null ?
                                item.getAnimItem().imageSrc :
                                item.getTranItem().imageSrc))
                .optionalTransform(centerInside)
                .optionalTransform(WebpDrawable.class,new WebpDrawableTransformation(centerInside)))

                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning true keeps Glide from replacing the failure image set here
                        // with the target's own error drawable.
                        viewHolder.thumb.setImageResource(ResourceIdsMain.image_load_failed);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if(resource instanceof WebpDrawable) {
                            WebpDrawable drawable = (WebpDrawable) resource;
                            // An animated WebP is set to loop Integer.MAX_VALUE times so it keeps
                            // playing. Returning false in both branches lets Glide put the
                            // resource into the view as usual.
                            drawable.setLoopCount(Integer.MAX_VALUE);
                            return false;
                        }else {
                            return false;
                        }
                    }
                })
                .into(viewHolder.thumb);

        // The click sends the index captured at bind time; after the list changes, that index is
        // only current once the row has been bound again.
        viewHolder.itemView.setOnClickListener((v) ->{
            dispatchClick(position,item,v);
        });
    }


    private void dispatchClick(int position, ProMaterialItem item, View v){
        if(listener != null){
            listener.Click(position,item);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    /**
     * Keeps the list reference the caller passes in and redraws every row.
     */
    public void setDatas(List<ProMaterialItem> items) {
        this.items=items;
        notifyDataSetChanged();
    }



    public class ProMaterialViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView title;
        public TextView countText;
        public TextView tagText;
        public View divider;

        public ProMaterialViewHolder(View view) {
            super(view);
            thumb =(ImageView)view.findViewById(ViewIds.pro_item_thumb);
            title = (TextView) view.findViewById(ViewIds.pro_item_title);
            countText = (TextView) view.findViewById(ViewIds.pro_item_count);
            tagText = (TextView) view.findViewById(ViewIds.pro_item_style_tip);
            RCRelativeLayout rcRelativeLayout =  view.findViewById(ViewIds.main_layoutcont);
            divider = view.findViewById(ViewIds.item_pro_top_line);

            title.setTypeface(AppConfig.fontJapanese);
            countText.setTypeface(AppConfig.fontJapanese);
            tagText.setTypeface(AppConfig.fontSerif);
        }
    }
}
