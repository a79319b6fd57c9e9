/*
 * Feeds a list widget with font rows, each showing the font's name drawn in its own typeface, with
 * the same display-name mapping as FontItemAdapter. Rows are recycled through a ViewHolder stored
 * in the row tag. Position 0 is special: its name is hidden and a fixed drawable is shown in its
 * place, whatever its FontItem holds.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import app.font.FontConfig;
import font.model.FontItem;
import resources.DrawableRes;
import app.res.LayoutIds;
import app.res2.ViewIds;

import jalverix.photomusic.slideshow.baselibs.view.SuperImageview;

public class TextFontAdapter extends BaseAdapter {
    public Context context;
    public List<FontItem> fontList;

    public TextFontAdapter(Context context, List<FontItem> fontItems) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutIds.itemTextFont, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FontItem fontItem = fontList.get(position);
        viewHolder.nameText.setTypeface(fontItem.typeface);
        viewHolder.nameText.setText(fontItem.name);
        String mappedName = FontConfig.fontMaps.get(fontItem.name);
        // The mapped name is used only when it is non-empty and contains neither ".webp" nor
        // "font_"; otherwise the font's own name stays.
        if (!TextUtils.isEmpty(mappedName)) {
            if (!mappedName.contains(".webp") && !mappedName.contains("font_")) {
                viewHolder.nameText.setText(mappedName);
            }
        }
        // The colour is set on every bind, so a recycled row drops the tint it had for its last
        // item: #4BFFA9 when checked, #E6E6E6 otherwise.
        viewHolder.nameText.setTextColor(fontItem.checked ? Color.parseColor("#4BFFA9") : Color.parseColor("#E6E6E6"));
        // Position 0 still has its name and colour set above, but both branches reset both
        // visibilities, since a recycled first row can be reused at any other position.
        if (position == 0) {
            viewHolder.nameText.setVisibility(View.GONE);
            viewHolder.iconImage.setVisibility(View.VISIBLE);
            viewHolder.iconImage.setImageResource(DrawableRes.firstFontIcon);
        } else {
            viewHolder.nameText.setVisibility(View.VISIBLE);
            viewHolder.iconImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class ViewHolder {
        public View itemView;
        public TextView nameText;
        public SuperImageview iconImage;

        public ViewHolder(View view) {
            itemView = view;
            nameText = view.findViewById(ViewIds.typefaceText);
            RelativeLayout relativeLayout = view.findViewById(ViewIds.typefaceLayout);
            iconImage = view.findViewById(ViewIds.typefaceImage);
            iconImage.setTag("item_typeface_iv");
        }
    }
}
