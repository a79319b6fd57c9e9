/*
 * Shows a row of icons for TextTTTBean items, each drawn from the bean's iconRes, and reports taps
 * on an icon to a listener together with the bound position. A null entry in the list is drawn
 * with the c_2.e fallback icon instead of failing.
 */
package mobi.alriro.textsticker.newText.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import e.i.a.a;

import j.a.b.c_2;
import j.a.b.d_2;
import j.a.b.e_2;

import java.util.List;

import mobi.alriro.textsticker.newText.bean.TextTTTBean;

import jalverix.photomusic.slideshow.baselibs.view.SuperImageview;

public class TextTTTListAdapter extends RecyclerView.Adapter<TextTTTListAdapter.ViewHolder>{

    public Context mContext;
    public final List<TextTTTBean> mDatas;
    private OnItemClickListener listener;


    public interface OnItemClickListener{
        void itemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }

    public TextTTTListAdapter(Context context, List<TextTTTBean>datas){
        this.mContext=context;
        this.mDatas=datas;
        // Logs the item count through a.b when the adapter is built.
        a.b("mdatas = "+ mDatas.size());
    }

    @Override
    public int getItemCount() {
       // A null list reports zero rows.
       return mDatas==null ? 0:mDatas.size();
    }

    @Override
    public TextTTTListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        @SuppressLint("WrongConstant") View view =((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(e_2.l,null,true);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TextTTTListAdapter.ViewHolder holder, final int position){

        if(mDatas.get(position) == null) {
            holder.text_ttt_item.setImageResource(c_2.e);
        }else{
            holder.text_ttt_item.setImageResource(mDatas.get(position).iconRes);

        }
        // The click is attached to the icon view rather than itemView. setOnItemClickListener must
        // be called before the first tap, because listener is called without a null check.
        holder.text_ttt_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemClick(v,position);

            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public SuperImageview text_ttt_item;


        public ViewHolder(View rootView) {
            super(rootView);
            text_ttt_item = (SuperImageview) rootView.findViewById(d_2.A0);
            text_ttt_item.setTag("text tttt icon");

        }
    }

}
