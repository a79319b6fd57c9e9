/*
 * Lists folder entries for picking font files in a RecyclerView, with a back row, folder rows and
 * file rows. Each file row's tick state lives in the static AddFontPathActvity.selectMap, keyed by
 * list position. setSelected toggles that map and onBindViewHolder reads it, so the adapter and
 * that activity share the state. A tap on any row passes the row's file and position to the
 * listener, which decides whether to navigate or select. setData has to run before the list is
 * laid out, since getItemCount reads the list without a null check.
 */
package mobi.alriro.textsticker.newText.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import j.a.b.c_2;
import j.a.b.d_2;
import j.a.b.e_2;

import java.io.File;
import java.util.List;

import mobi.alriro.textsticker.newText.AddFontPathActvity;
import mobi.alriro.textsticker.newText.bean.FontFileItem;

import jalverix.photomusic.slideshow.baselibs.view.SuperImageview;

public class AddFontAdapter extends RecyclerView.Adapter<AddFontAdapter.ViewHolder> {
    private Context mContext;
    private List<FontFileItem> list;
    private int textColor=0x88000000;
    private float textSize=16f;
    private AddFontAdapter.OnFileSelectedListener listener;
    /**
     * Last position passed to setSelected; in this class it is only written.
     */
    private int selected=-1;


    public AddFontAdapter(Context context){
        this.mContext=context;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AddFontAdapter.ViewHolder holder, int position) {
        FontFileItem fileItem=list.get(position);
        // Directories never show a tick. Files show one, drawn as unticked when selectMap holds no
        // entry for this position.
        if(fileItem.getFile()!=null && fileItem.getFile().isDirectory()) {
            holder.selected.setVisibility(View.GONE);
        } else {
            holder.selected.setVisibility(View.VISIBLE);
            // Map.get returns a Boolean that may be null, so the null check must come before the
            // value is unboxed in the next test.
            if(AddFontPathActvity.selectMap.get(position) != null){
                if(AddFontPathActvity.selectMap.get(position)) {
                    holder.selected.setBackgroundResource(c_2.Q);
                } else {
                    holder.selected.setBackgroundResource(c_2.P);
                }
            } else {
                holder.selected.setBackgroundResource(c_2.P);
            }
        }

        if(fileItem.isBackFileItem()) {
            holder.file.setVisibility(View.GONE);
            holder.back.setVisibility(View.VISIBLE);
        } else {
            // Only an exact lowercase or uppercase suffix counts: "a.ttf" and "b.TTF" get the
            // c_2.I icon, while "c.Ttf" or an .otf file gets c_2.H.
            if(fileItem.getFileName().endsWith(".ttf") || fileItem.getFileName().endsWith(".TTF")){
                holder.fileIcon.setImageResource(c_2.I);
            }else{
                holder.fileIcon.setImageResource(c_2.H);
            }
            holder.back.setVisibility(View.GONE);
            holder.file.setVisibility(View.VISIBLE);
            holder.filePath.setText(fileItem.getFileName());
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound, so it stays correct only while
                // the whole list is rebound after changes, as setSelected does.
                listener.onFilePathChanged(fileItem.getFile(), position);
            }
        });
    }

    @NonNull
    @Override
    public AddFontAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root the inflater returns the layout's own root view, and the attach flag
        // has no effect.
        @SuppressLint("WrongConstant") View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(e_2.e, null, true);
        AddFontAdapter.ViewHolder holder = new AddFontAdapter.ViewHolder(view);
        return holder;
    }

    public void setData(List<FontFileItem> data){
        this.list=data;
    }

    public void setOnFileSelectedListener(AddFontAdapter.OnFileSelectedListener listener){
        this.listener=listener;
    }
    /**
     * Toggles the tick at pos: an absent entry becomes true, otherwise the stored value flips, so
     * two calls on position 3 leave false. Every row is then rebound to show the new state.
     */
    public void setSelected(int pos){
        this.selected=pos;
        if(AddFontPathActvity.selectMap.get(pos) == null) {
            AddFontPathActvity.selectMap.put(pos, true);
        } else {
            AddFontPathActvity.selectMap.put(pos, !AddFontPathActvity.selectMap.get(pos));
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private SuperImageview fileIcon;
        private TextView filePath;
        private View root;
        private View file;
        private View back;
        private View mask;
        private SuperImageview selected;

        public ViewHolder(View view) {
            super(view);
            fileIcon = view.findViewById(d_2.P);
            fileIcon.setTag("add font adapter fileicon");
            filePath = view.findViewById(d_2.Q);
            back = view.findViewById(d_2.K);
            file = view.findViewById(d_2.O);
            root = view.findViewById(d_2.e0);
            mask = view.findViewById(d_2.b0);
            selected = view.findViewById(d_2.f0);
            selected.setTag("add font adapter select");
            SuperImageview backView = view.findViewById(d_2.a0);
            backView.setImageResource(c_2.J);
            backView.setTag("add font adapter back");
        }
    }


    public interface OnFileSelectedListener{
        void onFilePathChanged(File path, int position);
        void onSelected(File file);
    }


}
