/*
 * packs is the one list the loader, the adapter, the drag handler and the saver all share. init
 * fills it before the adapter is attached, drags swap entries in it, and finish writes it back and
 * clears StickerManager's items, so any close that goes through finish keeps the new order.
 */
package jalverix.photomusic.slideshow.basecontent.sticker;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

import app.base.BaseActivity;
import app.sticker.StickerManager;
import app.util3.SortPrefs;

import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 * Sorts the user's sticker packs (the "setting" tab of the sticker panel, intent extra type =
 * "sticker"). The packs are the names saved under SortPrefs.stickerSortPrefName; the panel shows
 * them in reverse order of that list (StickerManager.loadItems inserts each at index 2), so this
 * screen shows them in panel order, lets the user drag them, and saves the new order on close.
 */
public class StickerSortActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public SortAdapter adapter;
    public final List<NewBannerBean> packs = new ArrayList<>();

    @Override
    public void init() {
        loadPacks();
        recyclerView = findViewById(R.id.sort_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SortAdapter();
        recyclerView.setAdapter(adapter);
        // Only vertical drags; the swipe directions are 0, so swiping is off and onSwiped stays
        // empty.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                // getAdapterPosition can be -1 while the list is updating; move ignores
                // out-of-range positions.
                move(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(recyclerView);
        findViewById(R.id.sort_done).setOnClickListener(v -> finish());
    }

    /** The saved packs in panel order (last saved first), each once. */
    public void loadPacks() {
        packs.clear();
        // A missing setting reads as the empty string, leaving the list empty.
        String sortString = (String) SortPrefs.getPref(this, SortPrefs.sortPrefName, SortPrefs.stickerSortPrefName, "");
        if (TextUtils.isEmpty(sortString)) return;
        List<String> names = new ArrayList<>();
        for (String n : sortString.split(",")) {
            // Empty entries and repeated names are skipped, the first of each kept.
            if (!TextUtils.isEmpty(n) && !names.contains(n)) names.add(n);
        }
        for (String n : names) {
            for (NewBannerBean bean : BaseActivity.stickerBeans) {
                // Names with no matching bean in BaseActivity.stickerBeans are left out.
                if (n.equals(bean.getOnly())) {
                    // Inserting at the front reverses the saved order: a saved "a,b,c" shows as c,
                    // b, a.
                    packs.add(0, bean);
                    break;
                }
            }
        }
    }

    public void move(int from, int to) {
        if (from < 0 || to < 0 || from >= packs.size() || to >= packs.size()) return;
        // A swap equals a move only when the two positions are neighbours, e.g. [a,b,c] from 0 to
        // 1 gives [b,a,c].
        Collections.swap(packs, from, to);
        adapter.notifyItemMoved(from, to);
    }

    /** Writes the order back (reversed, as loadItems reads it) and rebuilds the sticker tabs. */
    public void saveOrder() {
        StringBuilder sb = new StringBuilder();
        // Writing from the end undoes the reversal of loadPacks: shown c, a, b is saved as
        // "b,a,c,", whose trailing comma split drops on the next load.
        for (int i = packs.size() - 1; i >= 0; i--) {
            sb.append(packs.get(i).getOnly()).append(",");
        }
        SortPrefs.putPref(this, SortPrefs.sortPrefName, SortPrefs.stickerSortPrefName, sb.toString());
        // Runs after the write, so the next load of the panel reads the new order.
        StickerManager.clearItems();
    }

    @Override
    public void finish() {
        // adapter is null if finish runs before init; skipping the save then keeps an empty list
        // from overwriting the stored order.
        if (adapter != null) {
            saveOrder();
        }
        super.finish();
    }

    @Override
    public void dodestory() {
    }

    @Override
    public int getRootView() {
        return R.id.sort_root;
    }

    @Override
    public int getview() {
        return R.layout.activity_sticker_sort;
    }

    @Override
    public String getname() {
        return "StickerSortActivity";
    }

    public class SortAdapter extends RecyclerView.Adapter<SortAdapter.Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_sort, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            NewBannerBean bean = packs.get(position);
            // Shows the English name, or the getOnly value when that name is empty.
            holder.name.setText(TextUtils.isEmpty(bean.getEn()) ? bean.getOnly() : bean.getEn());
        }

        @Override
        public int getItemCount() {
            return packs.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            public TextView name;

            public Holder(View view) {
                super(view);
                name = view.findViewById(R.id.sort_name);
            }
        }
    }
}
