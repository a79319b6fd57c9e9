/*
 * Binds Album entries into RecyclerView rows that show a name, a count and a cover thumbnail
 * loaded with Glide. AlbumListView creates it from a list and forwards an IndexedClickListener,
 * which a row click calls with the bind-time position and the displayed name. The context comes
 * from AppConfig.appContext and is cast to Activity before each Glide load, so that context must
 * be an Activity.
 */
package app.clips;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.listener.IndexedClickListener;
import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.core.StringRes;
import app.res2.ViewIds;
import app.util3.AppConfig;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    public Context context;
    public ArrayList<Album> items;
    public IndexedClickListener clickListener;

    public AlbumAdapter(ArrayList<Album> items) {
        context = AppConfig.appContext;
        this.items = items;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout params on the row's root in the XML are not applied
        // against the RecyclerView.
        LayoutInflater inflater = (LayoutInflater) AppConfig.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.albumItem, null);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        if (position >= items.size()) return;

        Album album = items.get(position);

        // Set count
        if (album.getCount() == -1) {
            holder.countText.setText("");
        } else {
            holder.countText.setText(String.valueOf(album.getCount()));
        }

        // Set album name
        if ("all".equals(album.getPath())) {
            holder.nameText.setText(StringRes.allAlbums);
        } else {
            String fullPath = album.getPath();
            String name = fullPath.substring(fullPath.lastIndexOf("/") + 1);
            holder.nameText.setText(name);
        }

        // Load thumbnail
        if (album.getPath().equals("Google Photos")) {
            // If the activity is destroyed, the method returns before Glide is called, so this
            // bind never attaches the click listener below.
            if (((Activity) context).isDestroyed()) return;

            Glide.with(context)
                    .load(ResourceIdsMain.googlePhotosIcon)
                    .placeholder(ResourceIdsMain.albumPlaceholder)
                    .error(ResourceIdsMain.albumError)
                    .dontAnimate()
                    .into(holder.thumbView);

            holder.countText.setText("");
        } else {
            if (((Activity) context).isDestroyed()) return;

            Glide.with(context)
                    .load(album.getCoverPath())
                    .placeholder(ResourceIdsMain.albumPlaceholder)
                    .error(ResourceIdsMain.albumError)
                    .dontAnimate()
                    .into(holder.thumbView);
        }

        // Handle click
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.Click(position, holder.nameText.getText().toString());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setClickListener(IndexedClickListener listener) {
        this.clickListener = listener;
    }

    public ArrayList<Album> getItems() {
        return items;
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView thumbView;
        public TextView countText;
        /**
         * This field hides the inherited ViewHolder.itemView, so holder.itemView refers to the
         * view found by ViewIds.albumItem.
         */
        public View itemView;

        public AlbumViewHolder(View view) {
            super(view);
            nameText = view.findViewById(ViewIds.albumName);
            nameText.setTypeface(AppConfig.fontDefault);
            thumbView = view.findViewById(ViewIds.albumThumb);
            countText = view.findViewById(ViewIds.albumCount);
            itemView = view.findViewById(ViewIds.albumItem);
        }
    }
}
