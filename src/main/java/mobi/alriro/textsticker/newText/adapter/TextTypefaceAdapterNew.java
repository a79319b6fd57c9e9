/*
 * Feeds a ListView with typeface entries, drawing each name in its own Typeface, colored #4BFFA9
 * when selected and #E6E6E6 otherwise. Position 0 is a special entry that shows the c_2.c image
 * instead of a name. Rows are recycled through convertView, and each row's holder is kept in the
 * view's tag.
 */
package mobi.alriro.textsticker.newText.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import j.a.b.c_2;
import j.a.b.d_2;
import j.a.b.e_2;

import java.util.List;

import mobi.alriro.textsticker.newText.bean.TextTypFaceBean;

public class TextTypefaceAdapterNew extends BaseAdapter {

    private Context mContext;
    private List<TextTypFaceBean> mDatas;

    public TextTypefaceAdapterNew(Context mContext, List<TextTypFaceBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }


    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size(); //返回数据集合的长度
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so a bean can only be read from the list passed to the
        // constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //动态的创建, 显示每一个Item 的View

        ViewHolder holder;
        if (convertView == null) {  //convertView是列表复用的缓存View,一开始没有就需要动态的创建
            // Inflating against parent without attaching keeps the layout params from the row
            // layout.
            convertView = LayoutInflater.from(mContext).inflate(e_2.m, parent, false);
            holder = new ViewHolder(convertView);
            //Tag用于存自定义的ViewHolder
            convertView.setTag(holder);
        } else {  //重用， 不在每次创建Item布局文件，而是直接找到已经被实例化的Item 布局文件
            holder = (ViewHolder) convertView.getTag();
        }

        TextTypFaceBean typFaceBean = mDatas.get(position);
        //设置item相关UI的数据
        holder.mItemTypefaceName.setTypeface(typFaceBean.typeface);//设置item的字体
        holder.mItemTypefaceName.setText(typFaceBean.typeFaceName);//设置内容
        // The color is set on every bind because a recycled row may still show the previous row's
        // selection.
        holder.mItemTypefaceName.setTextColor(typFaceBean.isSelect ? Color.parseColor("#4BFFA9") : Color.parseColor("#E6E6E6"));

        //position是从0开始
        if (position == 0) { //显示自定义的image
            holder.mItemTypefaceName.setVisibility(View.GONE);
            holder.item_typeface_iv.setVisibility(View.VISIBLE);
            holder.item_typeface_iv.setImageResource(c_2.c);
        } else { //显示name
            holder.mItemTypefaceName.setVisibility(View.VISIBLE);
            holder.item_typeface_iv.setVisibility(View.GONE);
        }

        return convertView;
    }


    public static class ViewHolder {
        public View rootView;
        public TextView mItemTypefaceName;
        public RelativeLayout mItemTypefaceRootview;
        public ImageView item_typeface_iv;

        public ViewHolder(View rootView) {
            this.rootView = rootView;

            this.mItemTypefaceName = (TextView) rootView.findViewById(d_2.Y);
            this.mItemTypefaceRootview = (RelativeLayout) rootView.findViewById(d_2.Z);
            this.item_typeface_iv = (ImageView) rootView.findViewById(d_2.X);
            this.item_typeface_iv.setTag("text typeface add text font");
        }
    }


}
