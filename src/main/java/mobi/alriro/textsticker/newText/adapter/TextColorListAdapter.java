/*
 * Shows a strip of color swatches for text styling. Each swatch is bound from a TextColorBean that
 * can be a plain color resource, a gradient, an isJumpColor bitmap or a background picture.
 * onBindViewHolder uses the bean's flags to pick the swatch image, the selection border, the
 * gradient direction icon and the spacer views, and rounds only the left corners of the first real
 * swatch. Computed gradients are drawn by getGradientBit, which also stores the built shader back
 * into the bean. The adapter only reads isSelect and forwards taps, with their position, to the
 * optional listener.
 */
package mobi.alriro.textsticker.newText.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import j.a.b.c_2;
import j.a.b.d_2;
import j.a.b.e_2;

import java.util.List;

import mobi.alriro.textsticker.newText.bean.TextColorBean;

import n.a.a.b.o.a;
import n.a.a.b.z.j_2;
import n.a.a.b.z.y;

import jalverix.photomusic.slideshow.baselibs.view.RCRelativeLayout.RCRelativeLayout;
import jalverix.photomusic.slideshow.baselibs.view.SuperImageview;

//颜色列表适配器
public class TextColorListAdapter extends RecyclerView.Adapter<TextColorListAdapter.ViewHolder>{

    public Context mContext;
    public List<TextColorBean> mDatas;
    private OnItemClickListener listener;
    /**
     * Pixel size of the last gradient preview; every getGradientBit call overwrites it.
     */
    public int mItemWidth;
    public int mItemHeight;

    public interface OnItemClickListener{
        void itemClick(View view,int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }

    public TextColorListAdapter(Context context, List<TextColorBean>datas){
        this.mContext=context;
        this.mDatas=datas;
    }


    @Override
    public int getItemCount() {
        return mDatas==null ? 0:mDatas.size();
    }

    @Override
    public TextColorListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        @SuppressLint("WrongConstant") View view =((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(e_2.g,null,true);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TextColorListAdapter.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The listener is optional; without one a tap does nothing.
              if (listener!=null){
                  listener.itemClick(v,position);
              }
            }
        });

        TextColorBean bean= mDatas.get(position);
        // The border shows for any selected bean, but the direction icon shows only for a selected
        // gradient that is not an isJumpColor item.
        holder.mTextcolorBgBorder.setVisibility(bean.isSelect? View.VISIBLE:View.GONE);
        holder.gradient_direction.setVisibility(bean.isGradient && bean.isSelect && !bean.isJumpColor? View.VISIBLE:View.GONE);
        if(bean.isGradient) {   //是设为渐变的颜色
            // For positions 0 to 4, a.isar picks j_2.h over j_2.g for the item view; all later
            // gradient rows use j_2.g.
            if (a.isar&&position<=4){
                j_2.h(holder.itemView);
            }else {
                j_2.g(holder.itemView);
            }
            if(bean.isJumpColor) {
                holder.mTextcolorShowColor.setImageBitmap(bean.bgBit);
            } else {
                // A fresh bitmap is drawn on every bind, following bean.status when the bean is
                // selected.
                holder.mTextcolorShowColor.setImageBitmap(getGradientBit(bean));

                //设置选中颜色渐变色的方向ICON
                if(bean.status==0){
                    holder.gradient_direction.setImageResource(c_2.D);
                } else if (bean.status==1) {
                    holder.gradient_direction.setImageResource(c_2.E);
                } else if (bean.status==2) {
                    holder.gradient_direction.setImageResource(c_2.C);
                } else if (bean.status==3) {
                    holder.gradient_direction.setImageResource(c_2.B);
                }

            }

            // Clears any solid color left by a recycled plain-color row so that only the bitmap
            // shows.
            holder.mTextcolorShowColor.setBackground(null);
            holder.interval_view_right.setVisibility(View.GONE);
            // Positions 0 and 1 always get square left corners. From position 2 on, a computed
            // gradient directly after an isJumpColor item gets rounded corners and the left
            // spacer.
            if(position>1) {
                if(mDatas.get(position-1).isJumpColor && bean.isGradient && !bean.isJumpColor) { //前面一个是调色器色值
                    setRadius4(holder);
                    holder.interval_view_left.setVisibility(View.VISIBLE);
                } else {
                    setRadius0(holder); //设置边框的圆角
                    holder.interval_view_left.setVisibility(View.GONE);
                }
            } else
            {
                setRadius0(holder);//设置边框的圆角
                holder.interval_view_left.setVisibility(View.GONE);
            }

        } else if(bean.isBgPic) {
            holder.mTextcolorShowColor.setImageBitmap(bean.bgBit);
            holder.mTextcolorShowColor.setBackground(null);
            holder.interval_view_left.setVisibility(View.GONE);
            holder.interval_view_right.setVisibility(View.GONE);
            // A background picture at the head of the list gets the rounded left corners.
            if(position==0) {
                setRadius4(holder);
            } else {
                setRadius0(holder);
            }
        }else {
            holder.mTextcolorShowColor.setImageBitmap(null);
            holder.interval_view_left.setVisibility(View.GONE);
            if (bean.color != -1) {
                holder.mTextcolorShowColor.setBackgroundColor(mContext.getResources().getColor(bean.color));
                holder.interval_view_right.setVisibility(View.GONE);
            }else {
                holder.mTextcolorShowColor.setImageResource(c_2.a);
                holder.mTextcolorShowColor.setBackgroundColor(Color.TRANSPARENT);
                holder.mTextcolorBgBorder.setVisibility(View.GONE);
                holder.interval_view_right.setVisibility(View.VISIBLE);
                holder.interval_view_right.setVisibility(View.VISIBLE);
            }

            // Rounding goes to the first actual swatch: position 0 normally, or position 1 when
            // position 0 is the no-color entry. Only plain-color rows follow this rule.
            if(mDatas.get(0).color != -1) {//第一项有颜色时，圆角在第一个位置
                if (position==0) {
                    setRadius4(holder);
                }else {
                    setRadius0(holder);
                }
            }else{
                if (position==1) {
                    setRadius4(holder);
                }else {
                    setRadius0(holder);
                }
            }


        }
    }

    private void setRadius0(ViewHolder holder) {
        holder.textcolor_root_view.setTopLeftRadius(0);
        holder.textcolor_root_view.setBottomLeftRadius(0);
    }

    private void setRadius4(ViewHolder holder) {
        // The radius of 4 is scaled by y.a_4 and cast to int, so fractional pixels are dropped.
        holder.textcolor_root_view.setTopLeftRadius((int) (4 * y.a_4));
        holder.textcolor_root_view.setBottomLeftRadius((int) (4 * y.a_4));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public SuperImageview mTextcolorShowColor;
        public TextView mTextcolorBgBorder;
        public TextView interval_view_left;
        public TextView interval_view_right;
        public SuperImageview gradient_direction;
        public RCRelativeLayout textcolor_root_view;

        public ViewHolder(View rootView) {
            super(rootView);
            mTextcolorShowColor =  rootView.findViewById(d_2.D0);
            mTextcolorBgBorder =  rootView.findViewById(d_2.B0);
            interval_view_left =  rootView.findViewById(d_2.V);
            interval_view_right =  rootView.findViewById(d_2.W);
            gradient_direction =  rootView.findViewById(d_2.T);
            textcolor_root_view =  rootView.findViewById(d_2.C0);
            gradient_direction.setTag("text color list gradient");
            mTextcolorShowColor.setTag("text color list color");
        }
    }

    //按渐变方向生成渐变色预览图
    public Bitmap getGradientBit(TextColorBean bean) {
        // Builds a square RGB_565 bitmap of 34 times y.a_4 per side, filled with a two-stop linear
        // gradient from gradientColor[0] to gradientColor[1]. The array needs at least two
        // parseable color strings, or Color.parseColor throws.
        mItemWidth= (int) (34*y.a_4);
        mItemHeight= (int) (34*y.a_4);
        Bitmap bitmap = Bitmap.createBitmap(mItemWidth, mItemHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        LinearGradient linearGradient = null;
        String[] gradientColor = bean.gradientColor;

        // Selected beans follow status: 0 runs right to left, 1 bottom to top, 2 left to right, 3
        // top to bottom. Unselected beans always run top to bottom, the same as status 3.
        if(bean.isSelect) {
            switch (bean.status) {
                case 0:
                    linearGradient=new LinearGradient(mItemWidth,mItemHeight,0,mItemHeight, Color.parseColor(gradientColor[0]), Color.parseColor(gradientColor[1]), Shader.TileMode.MIRROR);
                    paint.setShader(linearGradient);
                    break;
                case 1:
                    linearGradient=new LinearGradient(mItemWidth/2,mItemHeight,mItemWidth/2,0, Color.parseColor(gradientColor[0]), Color.parseColor(gradientColor[1]), Shader.TileMode.MIRROR);
                    paint.setShader(linearGradient);
                    break;
                case 2:
                    linearGradient=new LinearGradient(0,mItemHeight,mItemWidth,mItemHeight, Color.parseColor(gradientColor[0]), Color.parseColor(gradientColor[1]), Shader.TileMode.MIRROR);
                    paint.setShader(linearGradient);
                    break;
                case 3:
                    linearGradient=new LinearGradient(mItemWidth/2,0,mItemWidth/2,mItemHeight, Color.parseColor(gradientColor[0]), Color.parseColor(gradientColor[1]), Shader.TileMode.MIRROR);
                    paint.setShader(linearGradient);
                    break;
                // Any other status leaves linearGradient null, so the canvas is filled with the
                // default opaque black paint and null is stored in the bean.
                default:
                    break;
            }
        } else {
            linearGradient=new LinearGradient(mItemWidth/2,0,mItemWidth/2,mItemHeight, Color.parseColor(gradientColor[0]), Color.parseColor(gradientColor[1]), Shader.TileMode.MIRROR);
            paint.setShader(linearGradient);
        }
        canvas.drawPaint(paint);
        // Each time a preview is built, its shader replaces any earlier one stored on the bean.
        bean.linearGradient = linearGradient;
        return bitmap;
    }

}
