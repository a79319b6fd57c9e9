/*
 * Lets the user browse external storage in a four-column grid of folders and font files, mark
 * fonts, and copy the marked files into the app's "/.font/" storage directory. init wires the
 * views and adapter and then shows the storage root. updateCurrentDirectory refills fileItems,
 * whose positions are what the adapter reports on taps and what the static selectedMap is keyed
 * by. Tapping a folder descends; the leading go-up entry or the back key ascends. dosure copies on
 * a worker thread and finishes with RESULT_OK and the count in the "num" extra.
 */
package mobi.alriro.textsticker.newText;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import adapters.FileListAdapter;
import app.base.BaseActivity;
import app.download.DownloadDialogHelper;
import app.logging.Logger;
import app.util3.AppConfig;
import font.model.FileEntry;
import app.res.LayoutIds;
import app.res2.ViewIds;

public class AddFontPathActvity extends BaseActivity {

    public TextView pathText;
    public RecyclerView fileList;

    /**
     * Static, so marks outlive an activity instance; init and every tap that changes folder clear
     * it, which keeps its keys matching positions in the current fileItems.
     */
    public static Map<Integer, Boolean> selectedMap = new HashMap<>();
    /** The same map under the name FileListAdapter reads and toggles. */
    public static Map<Integer, Boolean> checkStates = selectedMap;

    public View closeButton;
    public View confirmButton;

    public FileListAdapter fileAdapter;

    /**
     * The same list object is refilled in place by updateCurrentDirectory and handed to the
     * adapter, so tapped positions index straight into it.
     */
    public List<FileEntry> fileItems = new ArrayList<>();

    public List<FileEntry> selectedItems = new ArrayList<>();

    public File currentDir;

    public FileFilter fileFilter;

    public Comparator<FileEntry> defaultComparator;
    public Comparator<FileEntry> sortComparator;

    @Override
    public int getRootView() {
        return ViewIds.addFontRoot;
    }

    @Override
    public int getview() {
        return LayoutIds.activityAddFontPath;
    }

    @Override
    public void init() {
        // Marks left from an earlier visit are dropped before anything is listed, since the map is
        // static.
        selectedMap.clear();

        pathText = findViewById(ViewIds.pathText);
        fileList = findViewById(ViewIds.fileList);
        closeButton = findViewById(ViewIds.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmButton = findViewById(ViewIds.confirmButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dosure();
            }
        });

        File file = new File(AppConfig.externalStoragePath);
        pathText.setText(file.getAbsolutePath());
        fileAdapter = new FileListAdapter(this);

        // RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fileList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        fileList.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        fileList.setAdapter(fileAdapter);
        sortComparator = defaultComparator = new FileItemComparator();

        /** 初始化 显示根目录 */
        File root = new File(AppConfig.externalStoragePath);
        // Must come after the adapter setup, because updateCurrentDirectory fills and refreshes
        // fileAdapter.
        updateCurrentDirectory(root);

        fileAdapter.setListener(new FileListAdapter.OnFilePathChangedListener() {
            @Override
            public void onFilePathChanged(File directory, int position) {
                if (!tryClickGuard()) return;

                FileEntry fileEntry = fileItems.get(position);
                // An entry reporting isSelected is taken to be the go-up entry, which the
                // comparator keeps first. Moving to another folder clears the marks and hides the
                // confirm button, because the old positions no longer apply.
                if (fileEntry.isSelected()) {
                    selectedMap.clear();//清空本次所选
                    updateCurrentDirectory(currentDir.getParentFile());
                    confirmButton.setVisibility(View.GONE);
                } else if (fileEntry.getFile().isDirectory()) {
                    selectedMap.clear();//清空本次所选
                    updateCurrentDirectory(fileEntry.getFile());
                    // Replaces the path that updateCurrentDirectory just showed with the directory
                    // the adapter reported.
                    pathText.setText(directory.getAbsolutePath());
                    confirmButton.setVisibility(View.GONE);
                } else {
                    // Any other entry is a font file: the confirm button appears and the adapter
                    // flips that position's mark. The button stays visible even if the last mark
                    // is removed.
                    confirmButton.setVisibility(View.VISIBLE);
                    fileAdapter.toggleSelection(position);
                    Logger.log("选择字体 " + fileEntry.getFile());
                }
            }
        });

    }

    /**
     * Returns false without copying when the source is missing, is not a regular file or cannot be
     * read, and also on any exception. Otherwise it streams 1 KB chunks into newPath, which
     * FileOutputStream creates or truncates first.
     */
    public boolean copyFile(String oldPath, String newPath) {
        try {
            File newfile = new File(oldPath);
            if (!newfile.exists()) {
                Log.e("--Method--", "copyFile:  oldFile not exist.");
                return false;
            } else if (!newfile.isFile()) {
                Log.e("--Method--", "copyFile:  oldFile not file.");
                return false;
            } else if (!newfile.canRead()) {
                Log.e("--Method--", "copyFile:  oldFile cannot read.");
                return false;
            }

            try (FileInputStream fileInputStream = new FileInputStream(oldPath);    //读入原文件
                 FileOutputStream fileOutputStream = new FileOutputStream(newPath)) {
                byte[] buffer = new byte[1024];
                int byteread = 0;
                while ((byteread = fileInputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, byteread);
                }
                fileOutputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Static, so one guard is shared by all callers and activity instances.
     */
    public static boolean canClick = true;

    // lets one click through, then blocks further clicks for 500 ms
    public static boolean tryClickGuard() {
        if (!canClick) return false;

        canClick = true;
        canClick = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                canClick = true;
            }
        }, 500);
        return true;
    }

    /**
     * With nothing marked, the activity just closes without setting a result. Otherwise each map
     * entry, marked or not, adds one to doneCount on every branch, and the entry that brings the
     * count to the map's size posts the finish; num counts only entries whose value is true. For
     * {3: true, 5: false}, position 3 is copied, the count reaches 2 on the second entry, and num
     * is 1.
     */
    public final void dosure() {
        if (selectedMap.size() > 0) {
            showProcessDialog();
            doneCount = 0;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Set<Map.Entry<Integer, Boolean>> entries = selectedMap.entrySet();
                    for (Map.Entry<Integer, Boolean> entry : entries) {
                        Integer key = entry.getKey();
                        Boolean value = entry.getValue();
                        if (fileItems != null) {
                            if (value) {
                                selectedItems.add(fileItems.get(key));
                                String path = fileItems.get(key).getFile().getPath();
                                // The name is the text after the last "/", so a copy of
                                // ".../a.ttf" keeps the name "a.ttf".
                                String fileName = path.substring(path.lastIndexOf("/") + 1);
                                /* 如果已经存在 则不用再copy */
                                if (!path.equals(DownloadDialogHelper.getStorageDir("/.font/").getPath() + File.separator + fileName)) {
                                    // Reached only when the source path differs from the
                                    // destination; copying a file onto itself would truncate it as
                                    // soon as the output stream opened.
                                    copyFile(path, DownloadDialogHelper.getStorageDir("/.font/").getPath() + File.separator + fileName);
                                    doneCount++;
                                } else {
                                    doneCount++;
                                }
                            } else {
                                doneCount++;
                            }
                        } else {
                            doneCount++;
                        }
                        if (doneCount == selectedMap.size()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    doneCount = 0;
                                    dismissProcessDialog();
                                    Intent intent = new Intent();
                                    intent.putExtra("num", selectedItems.size());
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                        }
                    }
                }
            }).start();
            // Runs on the UI thread right after the worker starts, not after the copies finish.
            sendfirebase("AddFont", "AddFont");
        } else {
            finish();
        }
    }

    /**
     * Written from the worker thread and reset to 0 on the UI thread once all entries are handled.
     */
    public int doneCount;

    @Override
    public void dodestory() {

    }

    @Override
    public String getname() {
        return "AddFontPathActvity";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // In any folder below the root, the go-up entry is first in the list, so a selected
            // first item means back climbs one level instead of closing the screen.
            boolean selected = !fileItems.isEmpty() && fileItems.get(0).isSelected();
            if (selected) {
                fileAdapter.toggleSelection(-1);
                updateCurrentDirectory(currentDir.getParentFile());
                confirmButton.setVisibility(View.GONE);
                return true;
            }

            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lists only directories and files ending in .ttf, .TTF, .otf or .OTF; mixed-case endings are
     * left out. The adapter is refreshed even when listFiles returns null.
     */
    public void updateCurrentDirectory(File currentDir) {
        // The path text and currentDir change before listing, so even a folder whose listing fails
        // becomes current.
        pathText.setText(currentDir.getPath());
        this.currentDir = currentDir;
        fileItems.clear();

        Logger.log("file:" + currentDir);

        File[] files = currentDir.listFiles(fileFilter);
        Logger.log("files " + Arrays.toString(files));

        /* 根目录不需要返回上级目录 */
        if (!currentDir.getAbsolutePath().equals(AppConfig.externalStoragePath)) {
            /* 返回上级目录的条目 */
            fileItems.add(new FileEntry(null, true));
        }

         /* 当前目录下的文件 */
        if (files != null) {
            // Before this loop, a go-up entry is added for any folder whose absolute path differs
            // from the configured root string, and the sort below keeps that entry first.
            for (File file : files) {
                if (file.isDirectory()) {
                    fileItems.add(new FileEntry(file));
                } else {
                    if (file.getName().endsWith(".ttf") || file.getName().endsWith(".TTF") || file.getName().endsWith(".otf") || file.getName().endsWith(".OTF")) {
                        fileItems.add(new FileEntry(file));
                    }
                }
            }

            try {
                // Sorting happens only when listFiles returned an array; a failing sort is only
                // logged.
                Collections.sort(fileItems, defaultComparator);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The adapter gets the same fileItems object each time and is told that the whole data set
        // changed.
        fileAdapter.setFiles(fileItems);
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * 文件 排序
     */
    public static class FileItemComparator implements Comparator<FileEntry> {
        @Override
        public int compare(FileEntry lhs, FileEntry rhs) {
            // The go-up entry, which has no file, sorts ahead of everything; folders come before
            // files; names of the same kind compare with the case-sensitive String.compareTo, so
            // "Zeta" precedes "alpha". For example, go-up, "b.ttf", "Fonts" and "a.otf" sort as
            // go-up, Fonts, a.otf, b.ttf. A left entry that is neither a folder nor a file
            // compares as equal.
            if (lhs.getFile() == null) {// lhs is ParentFolderEntry
                return -1;
            } else if (rhs.getFile() == null) {// rhs is ParentFolderEntry
                return 1;
            }
            if (lhs.getFile().isDirectory()) {// lhs is folder
                if (rhs.getFile().isDirectory()) {// both are folder
                    return lhs.getFile().getName().compareTo(rhs.getFile().getName());
                } else {// rhs is file
                    return -1;
                }
            } else if (lhs.getFile().isFile()) {// lhs is file
                if (rhs.getFile().isDirectory()) {// rhs is folder
                    return 1;
                } else {// both are file
                    return lhs.getFile().getName().compareTo(rhs.getFile().getName());
                }
            } else {
                return 0;
            }
        }
    }
}
