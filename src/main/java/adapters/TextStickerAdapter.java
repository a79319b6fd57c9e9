/*
 * Lists TextStyle entries as previews with two view types. Type 0 is a header spacer 17 × 50 dp,
 * and type 1 is an item cell 44 × 50 dp. An item cell shows either an image (the add icon, an
 * empty placeholder for a null entry, or the style's iconRes) or a live preview. The live preview
 * draws the letter "T" in a TTTShowTextview whose text info is filled from the style by
 * applyStyle. Taps on the image or the preview go to the listener's itemClick, and a long press on
 * the preview goes to onItemLongClick.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.logging.Logger;

import mobi.alriro.textsticker.newText.view.TTTShowTextview;

import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import jalverix.photomusic.slideshow.baselibs.view.SuperImageview;

import app.util3.AppConfig;

import resources.DrawableRes;
import app.res.LayoutIds;
import app.res2.ViewIds;
import font.model.TextStyle;

public class TextStickerAdapter extends RecyclerView.Adapter<TextStickerAdapter.TextViewHolder> {
    /**
     * Taps call this listener without a null check. Only the long-press path checks it for null.
     */
    public TextItemListener mylistener;
    public Context context;
    /**
     * Null entries are allowed and show as empty placeholders. The constructor calls size() on the
     * list, so the list itself must not be null.
     */
    public final List<TextStyle> mdatas;

    public TextStickerAdapter(Context context, List<TextStyle> mdatas) {
        this.context = context;
        this.mdatas = mdatas;
        Logger.log("mdatas = " + mdatas.size());
    }

    private void onImageClick(int position, View view) {
        // Both tap paths report the same itemClick, so the listener can't tell whether the image
        // or the preview was tapped.
        mylistener.itemClick(view, position);
    }

    private void onTextClick(int position, View view) {
        mylistener.itemClick(view, position);
    }

    private boolean onTextLongClick(int position, View view) {
        TextItemListener listener = this.mylistener;
        if (listener != null) {
            listener.onItemLongClick(view, position);
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public int getItemCount() {
        List<TextStyle> list = mdatas;
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only a non-null entry with isHeader set becomes a header. A null entry counts as an
        // item.
        if (mdatas.get(position) != null && mdatas.get(position).isHeader) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        // Header holders are left unbound because they have no child views to fill.
        if (mdatas.get(position) == null || !mdatas.get(position).isHeader) {
            // The checks run in this order: isAddItem, then null, then a non-zero iconRes. Only an
            // entry that passes none of them gets the live preview.
            if (mdatas.get(position) != null && mdatas.get(position).isAddItem) {
                holder.imgText.setImageResource(DrawableRes.TEXT_STYLE_ICON);
                holder.clickArea.setVisibility(View.GONE);
                holder.imgText.setVisibility(View.VISIBLE);
            } else if (mdatas.get(position) == null) {
                holder.imgText.setImageResource(DrawableRes.TEXT_STYLE_EMPTY);
                holder.clickArea.setVisibility(View.GONE);
                holder.imgText.setVisibility(View.VISIBLE);
            } else if (mdatas.get(position).iconRes != 0) {
                holder.imgText.setImageResource(mdatas.get(position).iconRes);
                holder.clickArea.setVisibility(View.GONE);
                holder.imgText.setVisibility(View.VISIBLE);
            } else {
                // preview the style on a sample "T"
                holder.clickArea.setVisibility(View.VISIBLE);
                holder.imgText.setVisibility(View.GONE);
                holder.textView.setText("T");
                // A fresh bean on each bind keeps a recycled holder from carrying over the
                // previous style. applyStyle then also calls reset() on it.
                holder.textView.textInfo = new TextInfoBean();
                holder.textView.textInfo.setNormalText("T");
                holder.textView.textInfo.setAlreadDrag(true);
                holder.textView.textInfo.setGravityType(2);
                TTTShowTextview textView = holder.textView;
                // The field is replaced with whatever applyStyle returns.
                textView.textInfo = applyStyle(textView.textInfo, mdatas.get(position));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.textView.getLayoutParams();
                // Forces a 32 dp square preview inside the 44 × 50 dp cell.
                layoutParams.width = AppConfig.dpToPx(32.0F);
                layoutParams.height = AppConfig.dpToPx(32.0F);
                holder.textView.setLayoutParams(layoutParams);
                holder.textView.refresh();
            }
            // All item rows get these listeners, including the view currently hidden. Each handler
            // keeps the position from this bind.
            holder.imgText.setOnClickListener(view -> onImageClick(position, view));
            holder.clickArea.setOnClickListener(view -> onTextClick(position, view));
            holder.clickArea.setOnLongClickListener(view -> onTextLongClick(position, view));
        }
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (viewType == 0) {
            // Inflating with a null root drops the XML layout params, so fixed RecyclerView params
            // are set right after.
            View view = inflater.inflate(LayoutIds.TEXT_STYLE_HEADER, null, true);
            view.setLayoutParams(new RecyclerView.LayoutParams(AppConfig.dpToPx(17.0F), AppConfig.dpToPx(50.0F)));
            return new TextViewHolder(view, true);
        }
        View view = inflater.inflate(LayoutIds.TEXT_STYLE_ITEM, null, true);
        view.setLayoutParams(new RecyclerView.LayoutParams(AppConfig.dpToPx(44.0F), AppConfig.dpToPx(50.0F)));
        return new TextViewHolder(view, false);
    }

    public void setListener(TextItemListener listener) {
        this.mylistener = listener;
    }

    /**
     * Resets the bean and then copies the style's fields onto it, pairing each field exactly as
     * written. For example, shadowDxFloat goes to setmShadowDx while shadowDx goes to offsetX, and
     * letterSpacing goes to textSize. Any change to either class must keep these pairings.
     */
    public TextInfoBean applyStyle(TextInfoBean bean, TextStyle style) {
        TextInfoBean result = bean.reset();
        result.setTextColors(style.textColor);
        result.setTextAlpha(style.textAlpha);
        result.setText_color_index(style.textColorIndex);
        result.setGradient(style.isGradient);
        result.setGradientState(style.gradientState);
        result.setGradientColors(style.gradientColors);
        result.setText_gradient_index(style.gradientIndex);
        result.setColorRess(style.colorRes);
        result.setSpan(style.isSpan);
        result.setJumpColos(style.jumpColors);
        result.setCurColorRes(style.curColorRes);
        result.setStrokeColors(style.strokeColor);
        result.setStrokeWidth(style.strokeWidth);
        result.setHasStroke(style.hasStroke);
        result.setText_stroke_index(style.strokeIndex);
        result.setBgColors(style.bgColor);
        result.setBgAlpha(style.bgAlpha);
        result.setBg_color_index(style.bgColorIndex2);
        result.setShadowColor(style.shadowColor);
        result.setShadowColorAlpha(style.shadowAlpha);
        result.setShadowColorRed(style.shadowRed);
        result.setShadowColorGreen(style.shadowGreen);
        result.setShadowColorBlue(style.shadowBlue);
        result.setmShadowDx(style.shadowDxFloat);
        result.setmShadowDy(style.shadowDyFloat);
        result.setmShadowRadius(style.shadowBlur);
        result.setShadowRadius(style.shadowRadius);
        result.setShadowAngle(style.shadowAngle);
        result.setShadowColorIndex(style.shadowColorIndex);
        result.setHasShadow(style.hasShadow);
        result.setRound(style.round);
        result.isFlower = style.isFlower;
        result.offsetX = style.shadowDx;
        result.offsetY = style.shadowDy;
        result.setBottomTextColor(style.bgColorIndex);
        result.bottomTextStrokeWidth = style.scale;
        result.shaderpath = style.fontPath;
        result.textSize = style.letterSpacing;
        return result;
    }

    public interface TextItemListener {
        void onItemLongClick(View view, int position);

        void itemClick(View view, int position);
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        public View headerView;
        public View clickArea;
        public TTTShowTextview textView;
        public SuperImageview imgText;

        /**
         * A header holder sets only headerView, so clickArea, textView and imgText stay null.
         * Binding has to skip headers, as onBindViewHolder does.
         */
        public TextViewHolder(View headerView, boolean isHeader) {
            super(headerView);
            if (isHeader) {
                this.headerView = headerView;
            } else {
                clickArea = headerView.findViewById(ViewIds.TEXT_STYLE_CLICK_AREA);
                textView = headerView.findViewById(ViewIds.TEXT_STYLE_TEXT);
                (imgText = headerView.findViewById(ViewIds.TEXT_STYLE_IMAGE)).setTag("text_ttt_item");
            }
        }
    }
}
