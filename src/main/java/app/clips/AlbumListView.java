/*
 * Wraps an inflated layout holding a RecyclerView and puts an AlbumAdapter on it when setinfo
 * supplies the albums. setclick only reaches an adapter that setinfo has already created, so it
 * must be called after setinfo. A null list is ignored and leaves any earlier adapter in place.
 */
package app.clips;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.listener.IndexedClickListener;
import app.res.LayoutIds;
import app.res2.ViewIds;
import app.util3.AppConfig;

public class AlbumListView extends RelativeLayout {
    public RecyclerView recyclerView;
    public AlbumAdapter adapter;

    public AlbumListView(Context context) {
        super(context);
        init();
    }

    public final void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.albumList, this, true);
        recyclerView = findViewById(ViewIds.albumRecycler);
    }

    public AlbumAdapter getAdapter() {
        return adapter;
    }

    public void setclick(IndexedClickListener listener) {
        if (adapter != null) {
            adapter.setClickListener(listener);
        }
    }

    public void setinfo(ArrayList<Album> albums) {
        if (albums == null) {
            return;
        }
        // Each call replaces the adapter, so a listener set on the old adapter is lost and
        // setclick must be called again.
        adapter = new AlbumAdapter(albums);
        recyclerView.setAdapter(adapter);
        AppConfig.setupRecyclerView(recyclerView, false, false);
    }
}
