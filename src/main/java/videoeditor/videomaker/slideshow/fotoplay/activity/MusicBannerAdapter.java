/*
 * Shows music groups as a swipeable banner in which each page is a three-column grid of items,
 * each item showing a name and an icon. The outer adapter receives one list of MusicInfoBean per
 * page and builds a fresh inner adapter for each page it binds. The inner adapter looks up each
 * item's icon uri by the item's parent icon key; on a miss it resolves the uri remotely, preloads
 * it, stores it and rebinds the item so the hit branch draws it. Both adapters share the
 * constructor's context and the single listener set through setMusicAlbumItemClick.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import o.a.a.b.a0.c0;
import o.a.a.b.b.c_2;
import o.a.a.b.s.b_2;
import o.a.a.b.s.h_2;

import jalverix.photomusic.slideshow.basecontent.View.RoundImageView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.MusicInfoBean;
import videoeditor.videomaker.slideshow.fotoplay.R;

public class MusicBannerAdapter extends BannerAdapter<List<MusicInfoBean>, MusicBannerAdapter.BannerViewHolder> {

    public void setMusicAlbumItemClick(onMusicAlbumItemClick musicAlbumItemClick) {
        this.musicAlbumItemClick = musicAlbumItemClick;
    }

    /**
     * Read by the inner adapter on every click and icon load; null is allowed and those events are
     * then dropped.
     */
    private onMusicAlbumItemClick musicAlbumItemClick;
    private Context context;
    /**
     * Each element of objects becomes one banner page. The context must be an Activity, because
     * the icon code casts it.
     */
    public MusicBannerAdapter(List<List<MusicInfoBean>> objects,Context context) {
        super(objects);
        this.context=context;
    }

    @Override
    public void onBindView(BannerViewHolder holder, List<MusicInfoBean> data, int position, int size) {
        // A new inner adapter per bind replaces whatever grid contents the recycled holder showed
        // before.
        MusicAlbumAdapter musicAlbumAdapter=new MusicAlbumAdapter(data);
        holder.gridView.setAdapter(musicAlbumAdapter);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The page view is built in code, not inflated, and fills the banner slot so the grid
        // takes the whole page.
        RecyclerView gridView = new RecyclerView(context);
        gridView.setLayoutManager(new GridLayoutManager(context, 3));
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerViewHolder(gridView);
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView gridView;

        public BannerViewHolder(RecyclerView gridview) {
            super(gridview);
            this.gridView = gridview;
        }
    }

    /**
     * Inner class, so it reaches the outer context and listener directly.
     */
    public class MusicAlbumAdapter extends RecyclerView.Adapter<MusicAlbumAdapter.ViewHolder> {
        private List<MusicInfoBean> data;
        public MusicAlbumAdapter(List<MusicInfoBean> objects) {
            this.data=objects;
        }

        @Override
        public int getItemCount() {
            // A null page list shows an empty grid rather than failing.
            return data==null?0:data.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            MusicInfoBean musicInfoBean=data.get(position);
            holder.music_album_name.setText(musicInfoBean.getItemName());
            setIcon(holder,position,musicInfoBean);
            // The listener receives the position as it was at bind time, along with the bean
            // captured then.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (musicAlbumItemClick!=null){
                        musicAlbumItemClick.onMusicAlbumItemClick(position,musicInfoBean);
                    }
                }
            });
        }

        /**
         * Draws the icon for one item. The first bind of an uncached item only triggers loading;
         * the bitmap appears after the rebind that notifyItemChanged causes.
         */
        private void setIcon(ViewHolder holder, int position, MusicInfoBean musicInfoBean) {
            // Look up a cached uri for the group icon
            String uri = b_2.c().e(musicInfoBean.getParent_icon());
            if (TextUtils.isEmpty(uri)){
                // Not cached: resolve the remote uri, preload it and cache it once loaded
                c_2.u(context).z(new h_2() {
                    @Override
                    public void onGetUri(String uri) {
                        // When c0.I reports true for the activity, nothing is loaded and no
                        // success callback fires.
                        if (c0.I((Activity) context))return;
                        Glide.with(context)
                                .load(uri)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // On a failed load the key is passed to b_2.c().b, and no
                                        // uri is stored for it.
                                        b_2.c().b(musicInfoBean.getParent_icon());
                                        // Returning false lets Glide carry on with its normal
                                        // failure handling.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // Stores the working uri under the icon key so the next
                                        // lookup for this item takes the cached branch.
                                        b_2.c().d(musicInfoBean.getParent_icon(), uri);
                                        // Rebinds this row; setIcon runs again and now finds the
                                        // stored uri.
                                        MusicAlbumAdapter.this.notifyItemChanged(position);
                                        return false;
                                    }
                                })
                                .preload();
                        // Fires as soon as the preload is started, before it succeeds or fails.
                        if (musicAlbumItemClick!=null){
                            musicAlbumItemClick.onGetIconSuccess();
                        }
                    }
                }).x("fotoplay/music3_group_icon/"+musicInfoBean.getParent_icon());

            }else {
                // Same c0.I check as in the remote branch; when it reports true, the bitmap is not
                // requested.
                if (c0.I((Activity) context))return;
                // Loads as a Bitmap because RoundImageView is set with setImageBitmap, not a
                // Drawable.
                Glide.with(context).asBitmap().load(uri).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Writes to the holder given at call time, which may have been rebound to
                        // another item when the load completes.
                        holder.music_album_icon.setImageBitmap(resource);
                        if (musicAlbumItemClick!=null){
                            musicAlbumItemClick.onGetIconSuccess();
                        }
                    }
                });
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root layout params from the XML are not applied.
            View view = inflate.inflate(R.layout.music_album_item_layout, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView music_album_name;
            public RoundImageView music_album_icon;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                music_album_name=itemView.findViewById(R.id.music_album_name);
                music_album_icon=itemView.findViewById(R.id.music_album_icon);
                // Corner radius passed to setRids is the result of c0.i(3.0F).
                music_album_icon.setRids(c0.i(3.0F));
                music_album_name.setTypeface(c0.b);
            }
        }

    }

    /**
     * Both callbacks run on events from the inner adapter: a tapped item, and an icon load either
     * started on a cache miss or finished on a cache hit.
     */
    public interface onMusicAlbumItemClick{
        void onMusicAlbumItemClick(int position,MusicInfoBean musicInfoBean);
        void onGetIconSuccess();
    }

}
