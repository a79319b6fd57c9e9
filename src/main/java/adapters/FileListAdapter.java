/*
 * Shows a RecyclerView list of FileEntry rows, each either a back row or a file or folder row with
 * a name, an icon and a check mark. The check mark state lives in the static map
 * AddFontPathActvity.checkStates, keyed by adapter position rather than by file. Tapping a row's
 * click layout passes the entry's file and position to the listener, and toggleSelection flips a
 * position's state and redraws every row. setFiles must be called before the list is laid out, and
 * setListener before the first tap, because both fields are used without null checks.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import mobi.alriro.textsticker.newText.AddFontPathActvity;

import jalverix.photomusic.slideshow.baselibs.view.SuperImageview;

import resources.DrawableRes;
import app.res.LayoutIds;
import app.res2.ViewIds;
import font.model.FileEntry;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {
    /**
     * Row order here must match the keys in checkStates. Replacing the list leaves the stored
     * states in place, so a new file at the same position shows the old check state.
     */
    public List<FileEntry> files;
    /**
     * Called on every row tap with no null check.
     */
    public OnFilePathChangedListener listener;
    public Context context;

    public FileListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        // The entry and position captured here are the ones the click listener below reports,
        // until the row is bound again.
        FileEntry entry = files.get(position);
        // Directories hide the check mark; a null file counts as a non-directory.
        if (entry.getFile() != null && entry.getFile().isDirectory()) {
            holder.checkView.setVisibility(View.GONE);
        } else {
            holder.checkView.setVisibility(View.VISIBLE);
            // A position with no stored state shows the normal background.
            if (AddFontPathActvity.checkStates.get(position) != null) {
                if (AddFontPathActvity.checkStates.get(position).booleanValue()) {
                    holder.checkView.setBackgroundResource(DrawableRes.CHECK_SELECTED);
                } else {
                    holder.checkView.setBackgroundResource(DrawableRes.CHECK_NORMAL);
                }
            } else {
                holder.checkView.setBackgroundResource(DrawableRes.CHECK_NORMAL);
            }
        }
        if (entry.isBackItem()) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.backLayout.setVisibility(View.VISIBLE);
        } else {
            // Only all-lowercase or all-uppercase extensions count as fonts. For example
            // "Roboto.TTF" gets the font icon, but "Roboto.Ttf" gets the plain file icon.
            if (!entry.getName().endsWith(".ttf") && !entry.getName().endsWith(".TTF") && !entry.getName().endsWith(".otf") && !entry.getName().endsWith(".OTF")) {
                holder.fileIcon.setImageResource(DrawableRes.FILE_ICON);
            } else {
                holder.fileIcon.setImageResource(DrawableRes.FONT_FILE_ICON);
            }
            holder.backLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.fileName.setText(entry.getName());
        }
        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back row reports its own getFile() value, which may be null. Telling the
                // back row apart from other rows is left to the listener.
                listener.onFilePathChanged(entry.getFile(), position);
            }
        });
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies the item layout's own layout params; the RecyclerView attaches the
        // view itself.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.FILE_ITEM, parent, false);
        return new FileViewHolder(view);
    }

    public void setFiles(List<FileEntry> files) {
        this.files = files;
    }

    public void setListener(OnFilePathChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * The first toggle on an unseen position stores TRUE. After that each call inverts the value:
     * TRUE, FALSE, TRUE, and so on.
     */
    public void toggleSelection(int pos) {
        Boolean selected = AddFontPathActvity.checkStates.get(pos);
        if (selected == null) {
            AddFontPathActvity.checkStates.put(pos, Boolean.TRUE);
        } else {
            AddFontPathActvity.checkStates.put(pos, !selected);
        }
        // Rebinds every row, not only pos, so all check marks are redrawn from checkStates.
        notifyDataSetChanged();
    }

    public interface OnFilePathChangedListener {
        void onFilePathChanged(File file, int position);
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {
        public SuperImageview fileIcon;
        public TextView fileName;
        public View backLayout;
        public View contentLayout;
        public View clickLayout;
        public View typeLayout;
        public View checkView;

        public FileViewHolder(View view) {
            super(view);
            fileIcon = view.findViewById(ViewIds.FILE_ICON);
            fileName = view.findViewById(ViewIds.FILE_NAME);
            backLayout = view.findViewById(ViewIds.FILE_BACK_LAYOUT);
            contentLayout = view.findViewById(ViewIds.FILE_CONTENT_LAYOUT);
            clickLayout = view.findViewById(ViewIds.FILE_CLICK_LAYOUT);
            typeLayout = view.findViewById(ViewIds.FILE_TYPE_LAYOUT);
            checkView = view.findViewById(ViewIds.FILE_CHECK);
            fileIcon.setTag("fileIcon");
        }
    }
}
