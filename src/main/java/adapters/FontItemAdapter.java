/*
 * Feeds a list widget with font rows, one FontItem per row, from the list given to the
 * constructor. getView reuses recycled rows through the ViewHolder kept in each row's tag, then
 * picks one of two looks. An online item shows its banner thumbnail, loaded by Glide, with a badge
 * until its file is found in the download folder. A local item shows its own name drawn in its own
 * typeface. The checked flag then shows as an overlay image when AppConfig.isPromoEnabled() is
 * true, or as the name's colour otherwise.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import app.download.DownloadDialogHelper;
import app.download.FileDownloader;
import app.font.FontConfig;
import app.util3.AppConfig;
import font.model.FontItem;
import app.res.LayoutIds;
import app.res2.ViewIds;

import jalverix.photomusic.slideshow.baselibs.view.SuperImageview;

public class FontItemAdapter extends BaseAdapter {
    public Context context;
    public List<FontItem> fontList;
    public RequestOptions requestOptions;

    public FontItemAdapter(Context context, List<FontItem> fontItems) {
        this.context = context;
        this.fontList = fontItems;
    }

    @Override
    public int getCount() {
        if (fontList == null) {
            return 0;
        }
        return fontList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are inflated and looked up only for a new row; a recycled row gets its
        // ViewHolder back through the tag set here, so that tag must always hold one.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutIds.itemFont, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each branch below sets the visibility of every row view it shows or hides, because a
        // recycled row still carries the state of the item it showed last.
        FontItem fontItem = fontList.get(position);
        if (fontItem.online) {
            if (requestOptions == null) {
                float px = AppConfig.dpToPx(6f);
                requestOptions = RequestOptions.bitmapTransform(new RoundedCorners((int) px));
            }
            viewHolder.lockView.setVisibility(fontItem.selected ? View.VISIBLE : View.GONE);
            viewHolder.nameText.setVisibility(View.GONE);
            // The badge is hidden once DownloadDialogHelper.isFileDownloaded reports the banner's
            // getOnly() file under the font output folder; until then every bind shows it.
            if (DownloadDialogHelper.isFileDownloaded("/Fotoplay/.photoplay/outFont/", fontItem.banner.getOnly())) {
                viewHolder.vipIcon.setVisibility(View.GONE);
            } else {
                viewHolder.vipIcon.setVisibility(View.VISIBLE);
            }
            viewHolder.thumbImage.setVisibility(View.VISIBLE);
            // The URL comes from FileDownloader.cloudUrl applied to the banner's online address,
            // and the image fades in over 300 ms.
            Glide.with(this.context).load(FileDownloader.cloudUrl(fontItem.banner.getBannerOnline())).transition(DrawableTransitionOptions.withCrossFade(300)).into(viewHolder.thumbImage);
        } else {
            //本地字体
            viewHolder.lockView.setVisibility(View.GONE);
            viewHolder.thumbImage.setVisibility(View.GONE);
            viewHolder.vipIcon.setVisibility(View.GONE);
            viewHolder.nameText.setVisibility(View.VISIBLE);
            viewHolder.nameText.setTypeface(fontItem.typeface);
            viewHolder.nameText.setText(fontItem.name);
            String mappedName = FontConfig.fontMaps.get(fontItem.name);
            if (!TextUtils.isEmpty(mappedName)) {
                // A mapped display name replaces the font's own name only when it is non-empty and
                // contains neither ".webp" nor "font_"; for example a mapping to "font_7" leaves
                // the original name on screen.
                if (!mappedName.contains(".webp") && !mappedName.contains("font_")) {
                    viewHolder.nameText.setText(mappedName);
                }
            }
        }

        // With promo on, the overlay image marks the checked row and the text colour is not
        // touched here; with promo off the overlay is hidden and the name is drawn #4BFFA9 when
        // checked, #ffcdcdcd otherwise.
        if (AppConfig.isPromoEnabled()) {
            viewHolder.typefaceImage.setVisibility(fontItem.checked ? View.VISIBLE : View.GONE);
        } else {
            viewHolder.typefaceImage.setVisibility(View.GONE);
            viewHolder.nameText.setTextColor(fontItem.checked ? Color.parseColor("#4BFFA9") : Color.parseColor("#ffcdcdcd"));
        }

        return convertView;
    }

    public static class ViewHolder {
        public View itemView;
        public TextView nameText;
        public SuperImageview typefaceImage, thumbImage;
        public ImageView vipIcon;
        public View lockView;

        public ViewHolder(View view) {
            itemView = view;
            nameText = view.findViewById(ViewIds.typefaceText);
            RelativeLayout relativeLayout = view.findViewById(ViewIds.typefaceLayout);
            thumbImage = view.findViewById(ViewIds.typefaceIcon);
            typefaceImage = view.findViewById(ViewIds.typefaceImage);
            vipIcon = view.findViewById(ViewIds.vipIcon);
            lockView = view.findViewById(ViewIds.lockView);
            typefaceImage.setTag("item_typeface_iv");
            thumbImage.setTag("item_typeface_icon");
        }
    }
}
