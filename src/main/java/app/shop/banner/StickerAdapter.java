/*
 * Builds a grid of sticker thumbnails for one banner, read from image files on local storage.
 * loadItems turns the banner's group, count, image type and icon folder into a list of full file
 * paths and appends three "placeholder" entries, and getItemCount is the size of that list.
 * onCreateViewHolder makes each cell one third of the screen width. onBindViewHolder centres an 80
 * dp image in the cell, loading the file with Glide when it exists and clearing the image
 * otherwise. Both loadItems and onBindViewHolder act only when the group is "sticker" or
 * "playSticker".
 */
package app.shop.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

import app.download.FileDownloader;
import app.res.LayoutIds;
import app.res2.ViewIds;
import app.util3.AppConfig;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    public Context context;
    public NewBannerBean banner;
    /**
     * Full image paths in display order, followed by three "placeholder" markers; each loadItems
     * call rebuilds this list from scratch.
     */
    public List<String> items;

    public StickerAdapter(Context context, NewBannerBean banner, int numColumns) {
        this.context = context;
        this.banner = banner;
        items = new ArrayList<>();
        loadItems();
    }

    /**
     * Each file name is the 1-based index followed directly by getImgType(). With getNumber() 3,
     * an image type ".png" and icon folder "cats", the list is .../stickers/cats/1.png, 2.png and
     * 3.png plus three markers, six items in all. For any other group the list stays empty and the
     * grid shows nothing.
     */
    public final void loadItems() {
        items = new ArrayList<>();
        // getGroup() must be non-null, since equals is called on its result.
        if (banner.getGroup().equals("sticker") || banner.getGroup().equals("playSticker")) {
            for (int i = 1; i <= banner.getNumber(); i++) {
                String imagePath = i + banner.getImgType();
                String fullPath = AppConfig.sdCardPath + FileDownloader.localRootDir + "stickers/" + banner.getIcon_temp() + File.separator + imagePath;
                items.add(fullPath);
            }

            // The three trailing markers bind as empty, transparent cells after the last sticker.
            items.add("placeholder");
            items.add("placeholder");
            items.add("placeholder");
        }
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        if (banner.getGroup().equals("sticker") || banner.getGroup().equals("playSticker")) {
            // Every bound cell gets a transparent card background, marker or not.
            StickerViewHolder.getCardView(holder).setCardBackgroundColor(Color.TRANSPARENT);
            String item = items.get(position);
            if (item.equals("placeholder")) {
                // Both branches reset the image to an 80 dp centred square, because a recycled
                // holder still carries the layout params from its previous bind.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        AppConfig.dpToPx(80.0F), AppConfig.dpToPx(80.0F));
                layoutParams.gravity = Gravity.CENTER;
                StickerViewHolder.getImageView(holder).setLayoutParams(layoutParams);
                // Clearing Glide's request first cancels any load still pending from the holder's
                // previous position, so a late load cannot fill the blanked image.
                Glide.with(context).clear(StickerViewHolder.getImageView(holder));
                StickerViewHolder.getImageView(holder).setImageBitmap(null);
            } else {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        AppConfig.dpToPx(80.0F), AppConfig.dpToPx(80.0F));
                layoutParams.gravity = Gravity.CENTER;
                StickerViewHolder.getImageView(holder).setLayoutParams(layoutParams);
                File fileImage = new File(item);
                // Files not yet on disk get no load, and their view is cleared.
                if (fileImage.exists()) {
                    // The image fades in over 300 ms.
                    Glide.with(context)
                            .load(item)
                            .transition(DrawableTransitionOptions.withCrossFade(300))
                            .into(StickerViewHolder.getImageView(holder));
                } else {
                    Glide.with(context).clear(StickerViewHolder.getImageView(holder));
                    StickerViewHolder.getImageView(holder).setImageBitmap(null);
                }

            }
        }


    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the app-wide context in AppConfig rather than from parent.
        // Inflating with no root means the cell gets no layout params from the parent, so they are
        // set by hand on the next line.
        LayoutInflater layoutInflater = (LayoutInflater) AppConfig.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(LayoutIds.stickerItem, null);
        // Each cell is a third of the screen width with content height, e.g. 360 px on a 1080 px
        // wide screen.
        view.setLayoutParams(new RelativeLayout.LayoutParams(AppConfig.getScreenWidth() / 3, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new StickerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the position.
        return i;
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public CardView cardView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            ImageView imageView1 = itemView.findViewById(ViewIds.itemIcon);
            imageView = itemView.findViewById(ViewIds.itemImage);
            cardView = itemView.findViewById(ViewIds.itemCard);
        }

        /**
         * These static accessors are the way onBindViewHolder reaches the holder's views.
         */
        public static CardView getCardView(StickerViewHolder stickerViewHolder) {
            return stickerViewHolder.cardView;
        }

        public static ImageView getImageView(StickerViewHolder stickerViewHolder) {
            return stickerViewHolder.imageView;
        }
    }
}
