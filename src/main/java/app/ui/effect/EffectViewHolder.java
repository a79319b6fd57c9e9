/*
 * Looks up the views of one effect cell and adjusts them once for the branding mode. Slider
 * branding gets a 54 dp square container, a visible number label, the slider pro icon and a check
 * icon that starts GONE. Otherwise the border has square corners, the label is hidden and the
 * standard pro icon is used.
 */
package app.ui.effect;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jalverix.photomusic.slideshow.basecontent.View.SelBorderView;

import app.res2.ResourceIdsMain;
import app.res2.ViewIds;
import app.util3.AppConfig;

public class EffectViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout container;
    public SelBorderView border;
    public ImageView checkIcon;
    public TextView label;
    public ImageView icon;
    public FrameLayout mask;

    public EffectViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(ViewIds.effectContainer);
        border = itemView.findViewById(ViewIds.effectBorder);
        checkIcon = itemView.findViewById(ViewIds.effectCheckIcon);
        icon = itemView.findViewById(ViewIds.effectIcon);
        label = itemView.findViewById(ViewIds.effectLabel);
        mask = itemView.findViewById(ViewIds.effectMask);


        if (AppConfig.isSliderBranding) {
            // The cast needs the container's parent to be a FrameLayout, or it throws
            // ClassCastException. The params are changed and then set back so the new size takes
            // effect.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
            params.width = AppConfig.dpToPx(54);
            params.height = AppConfig.dpToPx(54);
            container.setLayoutParams(params);
            label.setVisibility(View.VISIBLE);
            icon.setImageResource(ResourceIdsMain.effectProIconSlider);
            // Binding later sets this to INVISIBLE or GONE; in slider branding it is never
            // VISIBLE.
            checkIcon.setVisibility(View.GONE);
        } else {
            border.setIsRound(false);
            if (label != null) {
                label.setVisibility(View.GONE);
            }
            border.setRids(0);
            icon.setImageResource(ResourceIdsMain.effectProIcon);
        }
    }
}
