/*
 * Lists FileItem rows, each showing either a folder view or a file view with its name. A tap
 * reports the item's File and position to OnFilePathChangedListener after a 300 ms delay. setItems
 * must be called before the list is laid out and setListener before any tap, because getItemCount
 * and the tap callback use them without null checks. The color and size fields are applied to
 * every row on each bind.
 */
package app.ui.filepicker;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.res2.ViewIds;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {

    public Context context;
    public List<FileItem> items;
    public OnFilePathChangedListener listener;
    /**
     * ARGB color for the name text. textSize is passed to setTextSize(float), which reads it as
     * scaled pixels.
     */
    public int textColor = 0x88000000;
    public float textSize = 16f;

    /**
     * The adapter is not notified here, so the caller must refresh it after replacing the list.
     */
    public void setItems(List<FileItem> items) {
        this.items = items;
    }

    public void setListener(OnFilePathChangedListener listener) {
        this.listener = listener;
    }

    public FileListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against parent applies the XML root's layout params. attachToRoot is false
        // because RecyclerView attaches the row itself.
        View view = inflater.inflate(LayoutIds.fileListItem, parent, false);
        FileViewHolder holder = new FileViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        FileItem item = items.get(position);
        holder.getNameText().setTextColor(textColor);
        holder.getNameText().setTextSize(textSize);

        holder.getIconView().setImageResource(ResourceIdsMain.fileItemIcon);
        // Directory rows get no name text; only file rows set it.
        if (item.isDirectory()) {
            holder.getFileView().setVisibility(View.GONE);
            holder.getFolderView().setVisibility(View.VISIBLE);

        } else {
            holder.getFolderView().setVisibility(View.GONE);
            holder.getFileView().setVisibility(View.VISIBLE);
            holder.getNameText().setText(item.getFileName());
        }

        holder.getClickArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The no-argument Handler posts to the looper of the thread handling the click,
                // and the callback uses the item and position captured at bind time.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFilePathChanged(item.getFile(), position);
                    }
                }, 300);
            }


        });

    }


    /**
     * A non-static inner class, so each holder keeps a reference to its adapter. The getters below
     * only return the views found in the constructor.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameText;
        public View folderView;
        public View fileView;
        public View clickArea;

        public FileViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.fileIcon);
            nameText = itemView.findViewById(ViewIds.fileName);
            folderView = itemView.findViewById(ViewIds.fileFolderView);
            fileView = itemView.findViewById(ViewIds.fileView);
            clickArea = itemView.findViewById(ViewIds.fileClickArea);

        }

        public TextView getNameText() {
            return nameText;
        }

        public ImageView getIconView() {

            return icon;
        }

        public View getFileView() {

            return fileView;
        }

        public View getFolderView() {

            return folderView;
        }

        public View getClickArea() {

            return clickArea;
        }

    }

    /**
     * Receives the tapped file and its adapter position.
     */
    public interface OnFilePathChangedListener {
        void onFilePathChanged(File file, int pos);
    }
}
