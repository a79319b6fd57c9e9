/*
 * Shows the `FontPresets` text-style presets as a grid of icons and reports a tapped cell through
 * `HuaziItemListener.onHuaziSelected` with its position and preset. A null preset entry is drawn
 * with a placeholder icon. The listener must be set through `setHuaziItemClick` before any tap, as
 * the click handler does not check it.
 */
package mobi.alriro.textsticker.newText.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import app.sticker.style.FontPresets;
import font.model.TextStyle;

import resources.DrawableRes;
import app.res.LayoutIds;
import app.res2.ViewIds;

import jalverix.photomusic.slideshow.baselibs.view.SuperImageview;

public class AddTextHuaZiView extends RelativeLayout{

    public GridView gridView;
    public List<TextStyle> huaziList;
    public HuaziItemListener itemListener;

    public AddTextHuaZiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    /**
     * The adapter reads `huaziList` on each call, so fetching the list after building the adapter
     * but before `setAdapter` is enough for the first layout. The transparent selector removes the
     * grid's default press highlight.
     */
    public final void initView(Context context) {
        if (isInEditMode()) {
            return;
        }
        LayoutInflater.from(context).inflate(LayoutIds.addTextHuaziView, this);
        gridView = findViewById(ViewIds.huaziGrid);
        HuaziAdapter huaziAdapter = new HuaziAdapter();
        huaziList = FontPresets.getInstance().getPresets();
        gridView.setAdapter(huaziAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemListener.onHuaziSelected(position,huaziList.get(position));

            }
        });
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }


    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * Cached in the root view's tag. The image view's own tag holds a fixed string, so the holder
     * cannot be stored there.
     */
    public static class HuaziHolder {
        public SuperImageview imageView;
        public View root;

        public HuaziHolder(View view) {
            root = view;
            imageView = view.findViewById(ViewIds.huaziImage);
            imageView.setTag("huazi_name");
        }
    }



    public void setHuaziItemClick(HuaziItemListener listener) {
        this.itemListener = listener;
    }

    /**
     * `onHuaziSelected` is what the grid calls. By default it forwards to `onItemClick`, which is
     * the only method an implementer must write.
     */
    public interface HuaziItemListener {
        void onItemClick(int position, TextStyle style);

        default void onHuaziSelected(int postion, TextStyle typefaceBean) {
            onItemClick(postion, typefaceBean);
        }
    }

    /** The same listener under the name the in-editor text menu uses. */
    public interface HuaZiItemListener extends HuaziItemListener {
    }

    public class HuaziAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return huaziList == null ? 0 : huaziList.size();
        }

        /**
         * The grid's click handler reads `huaziList` directly, so these placeholder values are not
         * used for selection.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses recycled cells. The background, icon and scale type are set on every bind so a
         * recycled cell keeps nothing from its previous position. A null entry gets the centred
         * placeholder; any other entry gets its `iconRes` scaled to fit.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HuaziHolder childHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(LayoutIds.huaziItem, parent, false);
                childHolder = new HuaziHolder(convertView);
                convertView.setTag(childHolder);
            } else {
                childHolder = (HuaziHolder) convertView.getTag();
            }
            childHolder.imageView.setBackgroundResource( DrawableRes.huaziItemBackground);
            if (huaziList.get(position) == null) {
                childHolder.imageView.setImageResource( DrawableRes.huaziNoneIcon);
                childHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            } else {
                childHolder.imageView.setImageResource(huaziList.get(position).iconRes);
                childHolder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            return convertView;
        }

    }
}
