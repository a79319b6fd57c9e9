/*
 * Shows colour swatches for TextEffectItem entries: plain colours, a "none" entry, bitmaps, bitmap
 * gradients and two-colour gradients drawn into small bitmaps on the fly. Binding picks the swatch
 * content from the item's flags. It then rounds or clears the row's start-side corners and shows a
 * divider where the plain gradients begin. When BaseActivity.isar is set, the start side is the
 * right edge instead of the left. Taps are forwarded to the listener only if one is set.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jalverix.photomusic.slideshow.baselibs.view.RCRelativeLayout.RCRelativeLayout;
import jalverix.photomusic.slideshow.baselibs.view.SuperImageview;

import app.base.BaseActivity;
import app.util3.AppConfig;
import app.util3.TouchEffects;

import resources.DrawableRes;
import app.res.LayoutIds;
import app.res2.ViewIds;
import font.model.TextEffectItem;

public class GradientColorAdapter extends RecyclerView.Adapter<GradientColorAdapter.ColorViewHolder> {
    /**
     * Recomputed from AppConfig.density on each createGradientBitmap call. For example, density 2
     * gives a 48 × 56 px swatch.
     */
    public int bmWidth;
    public int bmHeight;
    public OnColorItemClickListener listener;
    public Context context;
    public List<TextEffectItem> colors;

    public GradientColorAdapter(Context context, List<TextEffectItem> colors) {
        this.context = context;
        this.colors = colors;
    }

    /**
     * Direction 0..3 paints right-to-left, bottom-to-top, left-to-right, top-to-bottom;
     * unselected items always paint top-to-bottom.
     */
    public Bitmap createGradientBitmap(TextEffectItem item) {
        // Each call allocates a new bitmap and overwrites bmWidth and bmHeight. Binding a gradient
        // row therefore costs one allocation.
        float density = AppConfig.density;
        Bitmap bitmap = Bitmap.createBitmap(bmWidth = (int) (24.0F * density), this.bmHeight = (int) (density * 28.0F),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // Only the first two entries are read, and each must be a string that Color.parseColor
        // accepts, or it throws IllegalArgumentException.
        String[] gradientColors = item.colors;
        LinearGradient gradient;
        if (item.selected) {
            int direction = item.direction;
            if (direction != 0) {
                if (direction != 1) {
                    if (direction != 2) {
                        if (direction != 3) {
                            // Any other direction leaves the paint without a shader, so drawPaint
                            // fills the swatch with the paint's default colour and item.shader is
                            // set to null.
                            gradient = null;
                        } else {
                            int width;
                            // A vertical line through the centre column, from y=0 to y=bmHeight.
                            // With a 48 px width both x values are 24, since the int division
                            // truncates.
                            gradient = new LinearGradient((width = bmWidth) / 2, 0.0F, width / 2, this.bmHeight, Color.parseColor(gradientColors[0]),
                                    Color.parseColor(gradientColors[1]), Shader.TileMode.MIRROR);
                        }
                    } else {
                        int height;
                        // A horizontal line along the bottom edge from x=0 to x=bmWidth. The y
                        // value doesn't change the colours because the gradient only varies along
                        // x.
                        gradient = new LinearGradient(0.0F, height = this.bmHeight, bmWidth, height, Color.parseColor(gradientColors[0]),
                                Color.parseColor(gradientColors[1]), Shader.TileMode.MIRROR);
                    }
                } else {
                    int width;
                    // The same centre column as direction 3 with the end points swapped, so colour
                    // 0 starts at the bottom.
                    gradient = new LinearGradient((width = bmWidth) / 2, this.bmHeight, width / 2, 0.0F, Color.parseColor(gradientColors[0]),
                            Color.parseColor(gradientColors[1]), Shader.TileMode.MIRROR);
                }
            } else {
                int height;
                // Runs from x=bmWidth to x=0, so colour 0 sits on the right edge.
                gradient = new LinearGradient(bmWidth, height = this.bmHeight, 0.0F, height, Color.parseColor(gradientColors[0]), Color.parseColor(gradientColors[1]),
                        Shader.TileMode.MIRROR);
            }
            paint.setShader(gradient);
        } else {
            int width;
            // Unselected items ignore direction and use the same line as direction 3.
            gradient = new LinearGradient((width = bmWidth) / 2, 0.0F, width / 2, this.bmHeight, Color.parseColor(gradientColors[0]),
                    Color.parseColor(gradientColors[1]), Shader.TileMode.MIRROR);
            paint.setShader(gradient);
        }
        canvas.drawPaint(paint);
        // The shader is stored on the item as a side effect, so whoever reads item.shader gets the
        // one from the latest bind.
        item.shader = gradient;
        return bitmap;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        TextEffectItem item = colors.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Reports the position captured at bind time, not a fresh adapter position.
                    listener.itemClick(view, position);
                }
            }
        });
        // The direction arrow shows only for a selected plain gradient.
        holder.selectedView.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        holder.directionView.setVisibility(item.isGradient && item.selected && !item.isBitmapGradient ? View.VISIBLE : View.GONE);
        if (item.isGradient) {
            // Only positions 0 through 4 get the RTL touch effect when isar is set. Every other
            // gradient row gets the default effect.
            if (BaseActivity.isar && position <= 4) {
                TouchEffects.applyRtl(holder.itemView);
            } else {
                TouchEffects.applyDefault(holder.itemView);
            }
            if (item.isBitmapGradient) {
                // Bitmap gradients show their prepared bitmap and get no direction icon.
                holder.colorView.setImageBitmap(item.bitmap);
            } else {
                holder.colorView.setImageBitmap(createGradientBitmap(item));
                int direction = item.direction;
                if (direction == 0) {
                    holder.directionView.setImageResource(DrawableRes.GRADIENT_RIGHT_TO_LEFT);
                } else if (direction == 1) {
                    holder.directionView.setImageResource(DrawableRes.GRADIENT_BOTTOM_TO_TOP);
                } else if (direction == 2) {
                    holder.directionView.setImageResource(DrawableRes.GRADIENT_LEFT_TO_RIGHT);
                } else if (direction == 3) {
                    holder.directionView.setImageResource(DrawableRes.GRADIENT_TOP_TO_BOTTOM);
                }
            }
            // Clears any background colour a recycled holder kept from a plain-colour row.
            holder.colorView.setBackground(null);
            // Positions 0 and 1 never show the divider. For example, with [bitmap gradient, bitmap
            // gradient, gradient], only position 2 gets rounded start corners and the divider.
            if (position > 1) {
                // first plain gradient after the bitmap gradients starts a new group
                if (colors.get(position - 1).isBitmapGradient && item.isGradient && !item.isBitmapGradient) {
                    roundStartCorners(holder);
                    holder.dividerText.setVisibility(View.VISIBLE);
                } else {
                    clearStartCorners(holder);
                    holder.dividerText.setVisibility(View.GONE);
                }
            } else {
                clearStartCorners(holder);
                holder.dividerText.setVisibility(View.GONE);
            }
        } else if (item.isBitmap) {
            // Of bitmap rows, only position 0 gets rounded start corners.
            holder.colorView.setImageBitmap(item.bitmap);
            holder.colorView.setBackground(null);
            if (position == 0) {
                roundStartCorners(holder);
            } else {
                clearStartCorners(holder);
            }
        } else {
            // Drops any bitmap a recycled holder still shows from a gradient or bitmap row.
            holder.colorView.setImageBitmap(null);
            if (!TextUtils.isEmpty(item.color)) {
                holder.colorView.setBackgroundColor(Color.parseColor(item.color));
                // Resets alpha because a recycled "none" holder may still be at 0.5.
                holder.colorView.setAlpha(1.0F);
                holder.noneText.setVisibility(View.GONE);
            } else {
                holder.selectedView.setVisibility(View.GONE);
                holder.colorView.setImageResource(DrawableRes.NO_COLOR);
                // The "none" swatch is dimmed to half opacity unless it is selected.
                holder.colorView.setAlpha(item.selected ? 1.0F : 0.5F);
                holder.colorView.setBackgroundColor(Color.TRANSPARENT);
                holder.selectedView.setVisibility(View.GONE);
                holder.noneText.setVisibility(View.VISIBLE);
                holder.noneText.setVisibility(View.VISIBLE);
            }
            // Which row is the first of the group depends on item 0. If item 0 has a colour,
            // position 0 is rounded. If item 0 is the "none" entry, position 1 is rounded instead.
            if (!TextUtils.isEmpty(colors.get(0).color)) {
                if (position == 0) {
                    roundStartCorners(holder);
                } else {
                    clearStartCorners(holder);
                }
            } else if (position == 1) {
                roundStartCorners(holder);
            } else {
                clearStartCorners(holder);
            }
        }
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root the attach flag is ignored and the item's XML layout params are
        // dropped, so the RecyclerView gives the item default params.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.COLOR_ITEM, null, true);
        return new ColorViewHolder(view);
    }

    public void setListener(OnColorItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        List<TextEffectItem> list = colors;
        // A null list shows as empty instead of throwing.
        return list == null ? 0 : list.size();
    }

    /**
     * Only the two start-side corners are set. The other two keep whatever radius they already
     * had.
     */
    public final void clearStartCorners(ColorViewHolder holder) {
        if (BaseActivity.isar) {
            holder.cornerLayout.setTopRightRadius(0);
            holder.cornerLayout.setBottomRightRadius(0);
        } else {
            holder.cornerLayout.setTopLeftRadius(0);
            holder.cornerLayout.setBottomLeftRadius(0);
        }
    }

    public final void roundStartCorners(ColorViewHolder holder) {
        if (BaseActivity.isar) {
            // 4 dp, truncated to whole pixels. Density 3 gives 12 px, and density 1.5 gives 6 px.
            holder.cornerLayout.setTopRightRadius((int) (AppConfig.density * 4.0F));
            holder.cornerLayout.setBottomRightRadius((int) (AppConfig.density * 4.0F));
        } else {
            holder.cornerLayout.setTopLeftRadius((int) (AppConfig.density * 4.0F));
            holder.cornerLayout.setBottomLeftRadius((int) (AppConfig.density * 4.0F));
        }
    }

    public interface OnColorItemClickListener {
        void itemClick(View view, int position);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public SuperImageview colorView;
        public ImageView selectedView;
        public TextView dividerText;
        public TextView noneText;
        public SuperImageview directionView;
        public RCRelativeLayout cornerLayout;

        public ColorViewHolder(View view) {
            super(view);
            colorView = view.findViewById(ViewIds.COLOR_SHOW);
            selectedView = view.findViewById(ViewIds.COLOR_SELECTED);
            dividerText = view.findViewById(ViewIds.COLOR_DIVIDER);
            noneText = view.findViewById(ViewIds.COLOR_NONE);
            directionView = view.findViewById(ViewIds.GRADIENT_DIRECTION);
            cornerLayout = view.findViewById(ViewIds.COLOR_CORNER_LAYOUT);
            // The tag strings let other code find these views by tag.
            colorView.setTag("mTextcolorShowColor");
            directionView.setTag("gradient_direction");
        }
    }
}
