/*
 * Lets the user pick .ttf font files found on external storage and imports the chosen ones into
 * the app's font folder. On the first onResume it loads fonts from the MediaStore into list,
 * skipping file names already listed and paths FontManager already knows. FontAdapter shows list,
 * and tapping a row toggles it into chooselist. The confirm button copies every chosen file,
 * reloads FontManager, rebuilds TypefaceView's typeface list after a one-second delay and finishes
 * with RESULT_OK and the count under "num". A second scan walks directories on background threads
 * and hands each match to handler on the main thread.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.base.BaseActivity;
import app.clips.ContentCursorLoader;
import app.download.FileDownloader;
import app.font.FontItem;
import app.font.FontManager;
import app.font.TypefaceView;
import app.util3.AppConfig;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class AddFontActivity extends BaseActivity {
    /**
     * Rows shown by FontAdapter, in insertion order; it is created in init, so init must run
     * before findfont or handler add to it.
     */
    private List<Fontfile> list;
    /**
     * Rows currently toggled on, in tap order; dosure copies exactly these.
     */
    private ArrayList<Fontfile> chooselist;
    public static final int addfont = 236;
    public RecyclerView myrec;
    public FontAdapter adapter;

    /**
     * With nothing chosen it just finishes and sets no result, so the caller sees RESULT_CANCELED.
     */
    private void dosure() {
        if (chooselist.size() > 0) {
            showProcessDialog();

            for (int i = 0; i < chooselist.size(); i++) {
                // Takes the text after the last '/', e.g. "/storage/emulated/0/Fonts/a.ttf" gives
                // "a.ttf"; with no slash, lastIndexOf returns -1 and +1 keeps the whole string.
                String fn = chooselist.get(i).file.substring(chooselist.get(i).file.lastIndexOf("/")+1);

                copyFile(chooselist.get(i).file, AppConfig.sdCardPath+ FileDownloader.localRootDir + ".font/"+fn);
            }
            // The delayed runnable below reads FontManager's count and fonts only after this
            // reload.
            FontManager.reloadFonts();
            // Runs on the main thread after 1000 ms; the progress dialog stays up until then.
            myrec.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cleared and refilled in FontManager's order, so index i in TypefaceView's
                    // list matches getFont(i).
                    TypefaceView.getTfList().clear();
                    int cout=FontManager.getInstance().getCount();
                    for(int i=0;i<cout;i++){
                        FontItem font = FontManager.getInstance().getFont(i);
                        TypefaceView.getTfList().add(font.loadTypeface(getApplicationContext()));
                    }

                    dismissProcessDialog();
                    Intent intent = new Intent();
                    // The count of chosen rows; copyFile results are not consulted, so it does not
                    // reflect how many copies succeeded.
                    intent.putExtra("num", chooselist.size());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }, 1000);
        }else{
            finish();
        }
    }

    private void findfont2() {
        // Seeds fonts with FontManager's known entries, which handler compares each found path
        // against, then starts the threaded walk from the storage root.
        fonts.addAll(FontManager.getInstance().fontNames);
        //获得地址
        File root = new File(AppConfig.sdCardPath);
        recursionFile(root);
    }

    private void initrec() {
        // Both branches of findfont dismiss this dialog once the query finishes.
        showProcessDialog();
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        myrec.setLayoutManager(lm);
        findfont();
    }

    /**
     * Returns false without writing when the source is missing, not a regular file or unreadable,
     * or when any I/O step throws. Returns true once every byte has been written.
     */
    public boolean copyFile(String oldPath, String newPath) {
        try {
            File oldfile = new File(oldPath);
            if (!oldfile.exists()) {
                return false;
            } else if (!oldfile.isFile()) {
                return false;
            } else if (!oldfile.canRead()) {
                return false;
            }

            File to = new File(newPath);
            if (!to.getParentFile().exists()) {
                to.mkdirs();
            }//如果路径不存在，先创建路径
            // Any existing entry at newPath is deleted and recreated empty, so the stream writes
            // into a fresh file.
            if (to.exists()) {
                to.delete();
                to.createNewFile();
            }
            // Try-with-resources closes both streams even when a read or write throws.
            try (FileInputStream fileInputStream = new FileInputStream(oldPath);    //读入原文件
                 FileOutputStream fileOutputStream = new FileOutputStream(newPath)) {
            byte[] buffer = new byte[1024];
            int byteread = 0;
            // read returns -1 at end of file, and only byteread bytes are written, so the last
            // chunk is not padded; a 2500-byte file copies as 1024, 1024 and 452.
            while ((byteread = fileInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, byteread);
            }
            fileInputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;

        }
    }


    @Override
    public void init() {
        // Closes without setting a result, so nothing is imported.
        findViewById(R.id.btn_addfinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_addok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dosure();
            }
        });
        myrec = findViewById(R.id.myrec);
        list = Collections.synchronizedList(new ArrayList<Fontfile>());
        chooselist = new ArrayList<Fontfile>();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the screen; this flag keeps the scan to one per
        // activity instance.
        if (hascreat == true) {
            return;
        }
        hascreat = true;

        initrec();

    }

    private boolean hascreat = false;

    @Override
    public void dodestory() {
        try {
            fonts.clear();
            names.clear();
            list.clear();
            chooselist.clear();

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);//删除所有的Callbacks和Messages
                handler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getRootView() {
        return R.id.rootview;
    }

    @Override
    public int getview() {
        return R.layout.activity_add_font;
    }

    @Override
    public String getname() {
        return "AddFontActivity";
    }

    public List<String> names = Collections.synchronizedList(new ArrayList<String>());
    public List<String> fonts = Collections.synchronizedList(new ArrayList<String>());


    /**
     * loadInBackground is called directly, so the query runs on the thread that called findfont.
     */
    public void findfont() {
        fonts.addAll(FontManager.getInstance().fontNames);

        // Newest files come first; this order decides which copy survives the name check below.
        String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
        final String[] projection = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.MIME_TYPE
        };
        // Only rows whose stored path ends in .ttf are returned.
        final String selection = "( "+ MediaStore.Files.FileColumns.DATA+" LIKE '%.ttf' )";

        Uri qUri = MediaStore.Files.getContentUri("external");

        ContentCursorLoader loader = new ContentCursorLoader(AppConfig.appContext, qUri, projection, selection, null, sortOrder);
        Cursor cursor = loader.loadInBackground();
        app.logging.Logger.log(cursor == null ? "null" : cursor.getCount());
        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
            cursor.moveToFirst(); //游标移动到第一项
            for (int i = 0; i < cursor.getCount(); i++) {
                int pathindex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                if (pathindex != -1) {
                    String path = cursor.getString(pathindex);
                    // The last path segment is the file name, e.g. ".../Fonts/a.ttf" gives
                    // "a.ttf".
                    String parts[]=path.split("/");
                    String name=parts[parts.length - 1];
                    // A file whose name matches an earlier, newer row is skipped, so each name
                    // appears once; paths already in fonts are excluded too.
                    if(!names.contains(name)&&!fonts.contains(path)){
                    Fontfile f = new Fontfile();
                    f.name = name;
                    f.file = path;
                    names.add(name);
                    list.add(f);
                    }
                    cursor.moveToNext();
                }
            }

            cursor.close();
            dismissProcessDialog();
            // The adapter is created only when the query returned rows; with zero rows myrec is
            // left without one.
            adapter = new FontAdapter();
            myrec.setAdapter(adapter);

        } else {
            if (cursor != null) {
                cursor.close();
            }
            dismissProcessDialog();
        }

    }

    /**
     * Starts one new thread per directory, so the walk fans out in parallel. Any path containing
     * "photoplay" or "photocollage" stops descent into that whole subtree.
     */
    public void recursionFile(final File file) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (file != null && (file.getAbsolutePath().contains("photoplay") || file.getAbsolutePath().contains("photocollage"))) {
                    return;
                }

                File[] files = file.listFiles();
                // listFiles returns null for unreadable entries and for non-directories.
                if (files == null) return;

                for (File child : files) {
                    if (child.isDirectory()) { //判断文件夹
                        recursionFile(child);//重新获取文件夹下面的所有文件
                    } else {
                        if (child.getName().endsWith(".ttf")) {
                            Message m=Message.obtain();
                            m.what=1;
                            m.obj=child;
                            if(handler!=null){
                                handler.sendMessage(m);
                            }

                        }

                    }
                }
            }
        }.start();
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * handleMessage runs on the main thread and can touch the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 adds a found file using the same name and path checks as findfont, then
            // refreshes the whole list.
            if(msg.what==1){
                File fontFile = (File) msg.obj;
                try {
                    Fontfile f = new Fontfile();
                    String path=fontFile.getAbsoluteFile().toString();
                    String parts[] = path.split("/");
                    String name = parts[parts.length - 1];
                    if (!names.contains(name) && !fonts.contains(path) ) {
                        f.name = name;
                        f.file = path;
                        names.add(name);
                        list.add(f);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Restarts the 2-second timer on every find, so the dialog closes 2 s after the
                // last match; files found at 0 s, 0.5 s and 1 s close it at 3 s.
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 2000);
            }else  if (msg.what == 2) {
                dismissProcessDialog();
            }

        }
    };



    public class Fontfile {

        public String name;
        public String file;
        /**
         * Mirrors membership in chooselist and drives the row's background color.
         */
        public boolean ischoose = false;

        private Fontfile() {
        }

    }

    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.Holders> {

        private FontAdapter() {
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public FontAdapter.Holders onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getApplication().getSystemService(LAYOUT_INFLATER_SERVICE);
            // With a null parent, the layout_ attributes on the item's root view are ignored.
            View itemView = inflater.inflate(R.layout.item_font, null);
            FontAdapter.Holders holders = new FontAdapter.Holders(itemView);

            return holders;
        }


        @Override
        public void onBindViewHolder(final Holders holders, final int position) {
            holders.name.setText(list.get(position).name);
            holders.file.setText(list.get(position).file);
            // Both branches set a color because recycled holders keep the previous row's
            // background.
            if (list.get(position).ischoose) {
                holders.itemView.setBackgroundColor(Color.DKGRAY);
            } else {
                holders.itemView.setBackgroundColor(Color.TRANSPARENT);
            }

            // Uses the position captured at bind time; list only grows at its end, so earlier
            // positions stay valid.
            holders.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        list.get(position).ischoose = !list.get(position).ischoose;
                        if (list.get(position).ischoose) {
                            chooselist.add(list.get(position));
                        } else {
                            // Fontfile does not override equals, so this removes that exact
                            // instance.
                            chooselist.remove(list.get(position));
                        }
                        notifyItemChanged(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        public class Holders extends RecyclerView.ViewHolder {


            public TextView name;
            public TextView file;

            public Holders(View itemView) {
                super(itemView);

                name = itemView.findViewById(R.id.name);
                file = itemView.findViewById(R.id.file);
                // Dims the path line to 35% opacity, below the font name.
                file.setAlpha(0.35f);

            }

        }
    }
}
