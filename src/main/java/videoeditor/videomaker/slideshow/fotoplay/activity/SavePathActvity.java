/*
 * Folder picker for the export location. It lists subfolders of the current folder, lets the user
 * move up and down, and stores the folder shown in the title under "savepath". init wires the
 * views and opens the saved folder, or FotoPlay under the SD card path by default. Each move goes
 * through updateCurrentDirectory, which rebuilds fileItemList, sorts it with FolderFirstComparator
 * and hands it to the adapter. markFile holds the folder being shown, so the up entry can find its
 * parent.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.logging.Logger;
import app.ui.filepicker.FileItem;
import app.ui.filepicker.FileListAdapter;
import app.util3.AppConfig;
import app.base.BaseActivity;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class SavePathActvity extends BaseActivity {
    private List<FileItem> fileItemList = new ArrayList<>();
    private RecyclerView myres;
    private FileListAdapter adapter;
    /**
     * Folder currently listed; the up entry moves to its parent.
     */
    private File markFile;
    /**
     * Never assigned, so listFiles receives a null filter and returns every entry.
     */
    private FileFilter fileFilter;
    private TextView savePath;
    private Comparator<FileItem> comparator;
    private Comparator<FileItem> defaultComparator;
    private View setting_back;
    private View setting_yes;

    @Override
    public int getview() {
        return R.layout.activity_save_path_actvity;
    }

    @Override
    public int getRootView() {
        return R.id.rootview;
    }

    @Override
    public String getname() {
        return "SavePathActvity";
    }

    @Override
    public void init() {
        myres = findViewById(R.id.file_selector_view);

        savePath = findViewById(R.id.title_setting);
        savePath.setTypeface(AppConfig.fontDefault);
        setting_back = findViewById(R.id.setting_back);
        setting_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SavePathActvity.this.finish();
            }
        });
        setting_yes = findViewById(R.id.setting_yes);
        setting_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty title shows an error and closes without saving; otherwise the shown
                // path becomes the new save location.
                if (TextUtils.isEmpty(savePath.getText())) {
                    Toast.makeText(SavePathActvity.this, R.string.error_out, Toast.LENGTH_SHORT).show();
                    SavePathActvity.this.finish();
                } else {
                    AppConfig.settingsStore.putString("savepath", savePath.getText().toString());
                    SavePathActvity.this.finish();
                }
            }
        });
        File file = new File(AppConfig.sdCardPath);
        // Overwritten shortly after by updateCurrentDirectory with the saved or default folder.
        savePath.setText(file.getAbsolutePath());
        adapter = new FileListAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        myres.setItemAnimator(new DefaultItemAnimator());
        myres.setLayoutManager(linearLayoutManager);
        myres.setAdapter(adapter);
        // Both fields share one FolderFirstComparator instance.
        comparator = defaultComparator = new FolderFirstComparator();
        String savepath = AppConfig.settingsStore.getString("savepath", AppConfig.sdCardPath + "/FotoPlay");
        updateCurrentDirectory(new File(savepath));
        adapter.setListener(new FileListAdapter.OnFilePathChangedListener() {
            @Override
            public void onFilePathChanged(File path, int index) {
                // An out-of-range index is clamped to the last item; a negative index, which
                // includes an empty list, is ignored.
                if (index > fileItemList.size() - 1) {
                    index = fileItemList.size() - 1;
                }
                if (index < 0) {
                    return;
                }
                FileItem target = fileItemList.get(index);
                if (null == target) {
                    return;
                }
                // An item that reports isDirectory() itself moves to the parent of markFile.
                // Otherwise an item whose file is a folder is opened, and the title then shows the
                // path argument when one is given.
                if (target.isDirectory()) {
                    updateCurrentDirectory(markFile.getParentFile());
                } else if (target.getFile().isDirectory()) {
                    updateCurrentDirectory(target.getFile());
                    if (path != null) {
                        savePath.setText(path.getAbsolutePath());
                    }
                }
            }

            public void onSelected(File selection) {
                Toast.makeText(SavePathActvity.this, "" + selection.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rebuilds the list for one folder, with the up entry first unless the folder is exactly the
     * SD card root, then every subfolder whose name has no dot. Any exception leaves the list half
     * built and is only printed.
     */
    public void updateCurrentDirectory(File file) {
        try {
            savePath.setText(file.getPath());
            markFile = file;
            fileItemList.clear();
            File[] files = null;
            Logger.debug("file:" + file);
            // listFiles returns null for a path that is not a readable folder, and then only the
            // up entry is listed.
            files = file.listFiles(fileFilter);
            boolean root = file.getAbsolutePath().equals(AppConfig.sdCardPath);
            if (!root) {
                fileItemList.add(new FileItem(null, true));
            }
            if (files != null) {
                for (File value : files) {
                    if (value.isDirectory() && !value.getName().contains(".")) {
                        fileItemList.add(new FileItem(value));
                    }
                }
            }
            // The up entry is added first, but the comparator is what keeps it at the top after
            // sorting.
            Collections.sort(fileItemList, comparator);
            adapter.setItems(fileItemList);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void dodestory() {

    }

    /**
     * Items with no file sort first, then folders, then files, each group by name.
     * String.compareTo is case-sensitive: "DCIM" comes before "camera" because uppercase letters
     * have lower codes.
     */
    public static class FolderFirstComparator implements Comparator<FileItem> {
        @Override
        public int compare(FileItem a, FileItem b) {
            if (a.getFile() == null) {
                return -1;
            }
            if (b.getFile() == null) {
                return 1;
            }
            if (a.getFile().isDirectory()) {
                if (b.getFile().isDirectory()) {
                    return a.getFile().getName().compareTo(b.getFile().getName());
                } else {
                    return -1;
                }
            } else if (a.getFile().isFile()) {
                if (b.getFile().isDirectory()) {
                    return 1;
                }
                return a.getFile().getName().compareTo(b.getFile().getName());
            }
            // Reached only when an entry is neither a folder nor a regular file, and such entries
            // count as equal to any other.
            return 0;
        }
    }

}
