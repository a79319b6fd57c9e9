/*
 * Lets the user build an ordered selection of images and videos to send to the editor. Items come
 * from the album page, the grid page, the system document picker, Google Photos and the camera.
 * Images pass through loadThumbnail, which adds a path only after Glide decodes it; videos go to
 * addMediaItem, which reads their size and duration with MediaExtractor. Two static lists,
 * Constants.selectedPaths and selectedMedia, hold the selection in parallel, and every add,
 * remove, swap and clear changes both at the same index. After each change the strip adapter, the
 * count label and the next button are updated.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.logging.Logger;
import app.core.Constants;
import app.base.BaseActivity;
import app.billing2.SubscriptionStore;
import app.log.CrashLogger;
import app.util3.ViewFader;
import app.util3.AppConfig;
import app.util3.UriUtil;
import app.util3.BitmapGroupCache;
import app.util3.TouchEffects;
import app.gallery.list.ReorderSwipeCallback;
import app.listener.IndexedClickListener;
import app.listener.GalleryClickListener;
import app.giphy.ScaleChooserView;
import app.clips.AlbumListView;
import app.clips.Album;
import app.clips.MediaLoader;
import app.clips.ExportSettings;
import app.clips.VideoClipView;
import app.clips.GalleryFragment;
import app.clips.GalleryGridFragment;
import app.clips.GalleryAdapter3;

import jalverix.photomusic.slideshow.baselibs.util.rec.RecLinearLayoutManager;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

import videoeditor.videomaker.slideshow.fotoplay.R;
import videoeditor.videomaker.slideshow.fotoplay.activity.ShowActivity;

/**
 * 这个是选择素材的界面
 */
public class GalleryActivity2 extends BaseActivity implements GalleryClickListener {

    /**
     * The same string is read as the boolean intent extra in init and in the next handler, and is
     * the settings key under which the selection JSON is stored.
     */
    public static String EXTRA_FILE_PATHS = "filepaths";

    /**
     * Stays null until toggleAlbumPopup first runs, so the back key and the materview click both
     * check for null before reading its visibility.
     */
    public AlbumListView albumPopup;

    /**
     * Reassigned three times in init; it ends on tv2, the count label that addMediaItem,
     * removeSelectedItem and the clear-all handler rewrite.
     */
    public TextView titleText;

    public ViewPager viewPager;

    public GalleryPagerAdapter pagerAdapter;

    public TextView albumTitle;

    /**
     * Its last value is the selpictiltle string; its "aaa" placeholder is replaced with the
     * selection count each time the count changes.
     */
    public String titleFormat;

    public ImageView showArrow;

    public ImageView testImage;

    public ImageView nextButton;

    public GalleryAdapter3 selectedAdapter;

    public RecyclerView recyclerView;

    public View menuView;

    public View tag1View;

    public View tag2View;


    /**
     * True when the caller passed the "filepaths" extra as true; then back and next only finish
     * this screen and open no other one.
     */
    public boolean forResult;


    /**
     * Folders from MediaLoader, possibly with a Google Photos entry added in init; the popup lists
     * them and the album page opens on entry 0.
     */
    public ArrayList<Album> record;

    /**
     * Selection cap checked by canAddMore against selectedPaths; init lowers it to 50 when there
     * is no valid entitlement.
     */
    public int max = 100;

    public RelativeLayout rootLayout;

    /**
     * Created once by videoeditClick and reused; the back key hides it before doing anything else.
     */
    public VideoClipView previewView;

    //拍照，存储拍摄图片的uri
    public Uri cameraUri;

    //列表
    public static ArrayList<GalleryInfoBean> selectedMedia = new ArrayList<>();

    public RelativeLayout recParent;//相册弹窗的父布局

    public boolean googlePhotosInstalled = false;

    @Override
    public int getview() {
        return R.layout.activity_gallery;
    }

    @Override
    public int getRootView() {
        return R.id.root;
    }

    @Override
    public String getname() {
        return "GalleryActivity";
    }

    /**
     * Reads recParent's measured width and height when it runs, and these are 0 before layout, so
     * the popup is built on the first toggle rather than in init.
     */
    public final void createAlbumPopup() {
        albumPopup = new AlbumListView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.width = recParent.getWidth();
        params.height = recParent.getHeight();

        albumPopup.setinfo(record);
        albumPopup.setVisibility(View.GONE);
        // Passes the popup index and the album name on to onAlbumSelected, which loads that folder
        // or opens Google Photos.
        albumPopup.setclick(new IndexedClickListener() {
            @Override
            public boolean Click(int id, Object info) {
                onAlbumSelected(id, (String) info);
                return false;
            }
        });
        TouchEffects.enableClickNoop(albumPopup);
        recParent.addView(albumPopup, params);
    }

    /**
     * 判断指定包名的应用是否已安装
     */
    public final boolean isAppInstalled(String packageName) {
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {

        }
        return info != null;
    }

    /**
     * Example: without an entitlement max is 50; with 50 paths selected the toast text gets its
     * "20" replaced by "50" and false stops the add or launch.
     */
    public boolean canAddMore() {
        if (Constants.selectedPaths.size() >= max) {
            Toast.makeText(GalleryActivity2.this, getString(R.string.selectmorethan20).replace("20", String.valueOf(max)), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void init() {
        // Subscribers keep the default cap of 100.
        if (!SubscriptionStore.hasValidEntitlement(this)) {
            max = 50;
        }
        forResult = getIntent().getBooleanExtra("filepaths", false);
        rootLayout = findViewById(R.id.root);
        showArrow = findViewById(R.id.showiv);
        testImage = findViewById(R.id.testiv);
        recParent = findViewById(R.id.recparents);
        viewPager = findViewById(R.id.pager);
        menuView = findViewById(R.id.menuview);
        // From the grid page the menu returns to the album page; only on the album page does it
        // open or close the popup.
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iscanclick()) {
                    if (viewPager.getCurrentItem() != 0) {
                        viewPager.setCurrentItem(0);
                    } else {
                        toggleAlbumPopup();
                    }
                }
            }
        });
        findViewById(R.id.materview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the grid page only while the popup is hidden, so the popup is never
                // left open over the grid.
                if ((albumPopup == null) || (albumPopup.getVisibility() != View.VISIBLE))
                    viewPager.setCurrentItem(1);
            }
        });

        tag1View = findViewById(R.id.tag1);
        tag2View = findViewById(R.id.tag2);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Exactly one of the two tag views is shown, matching the selected page.
                tag1View.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                tag2View.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityFlow();
            }
        });
        findViewById(R.id.img_gallery_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cap is checked before launching, so no photo is taken or picked once the
                // selection is full.
                if (canAddMore())
                    launchCamera();
            }
        });
        findViewById(R.id.btn_gallery_native).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canAddMore())
                    openDocumentPicker();
            }
        });


        // A Google Photos entry goes in at index 2 when there are more than two folders, or at the
        // end otherwise, so entry 0, which the album page opens on, keeps its place.
        record = MediaLoader.getFolders();
        googlePhotosInstalled = isAppInstalled("com.google.android.apps.photos");
        if (googlePhotosInstalled) {
            try {
                if (record.size() > 2) {
                    record.add(2, new Album("Google Photos", -1));
                } else {
                    record.add(new Album("Google Photos", 0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        albumTitle = findViewById(R.id.showtv);
        albumTitle.setTypeface(AppConfig.fontDefault);
        recyclerView = findViewById(R.id.gallery_recycler_view);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Returning true on a second finger makes this listener take over the gesture; its
                // onTouchEvent is empty, so multi-finger touches neither scroll nor drag the
                // strip.
                return (e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        nextButton = findViewById(R.id.nextiv);
        // The lists are static and outlive the activity, so a kept selection is shown again and
        // the next button is hidden only when it is empty.
        if (Constants.selectedPaths == null)
            Constants.selectedPaths = new ArrayList<>();
        if (Constants.selectedPaths.size() == 0)
            nextButton.setVisibility(View.GONE);


        recyclerView.setLayoutManager(new RecLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        if (selectedMedia == null)
            selectedMedia = new ArrayList<>();
        // The adapter wraps the static selectedMedia list itself, so each change to that list must
        // be followed by a notify call.
        selectedAdapter = new GalleryAdapter3(this, selectedMedia);
        selectedAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap removes its item only while the strip is idle, so a touch that stops a
                // fling deletes nothing; the size check keeps position inside selectedPaths.
                if (recyclerView != null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    if (Constants.selectedPaths.size() > position)
                        removeSelectedItem(position);
                }
            }
        });

        recyclerView.setAdapter(selectedAdapter);

        // ItemTouchHelper drives drags through this callback, which reports each move to the
        // listener below.
        ReorderSwipeCallback callback = new ReorderSwipeCallback(selectedAdapter);
        callback.setMoveListener(new ReorderSwipeCallback.ItemMoveListener() {
            // Both lists are swapped together so a drag keeps each path at the same index as its
            // bean.
            @Override
            public void onItemMoved(int fromPosition, int toPosition) {
                try {
                    if (Constants.selectedPaths != null)
                        Collections.swap(Constants.selectedPaths, fromPosition, toPosition);
                    if (selectedMedia != null)
                        Collections.swap(selectedMedia, fromPosition, toPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button acts only at full alpha; finishing blocks a second tap and also stops
                // addMediaItem from adding more items.
                if (GalleryActivity2.this.nextButton.getAlpha() == 1f) {
                    if (finishing)
                        return;
                    finishing = true;
                    AppConfig.galleryNextClicked = true;
                    Intent intent = new Intent(GalleryActivity2.this, EditorActivity.class);
                    // In result mode the selection stays in the static lists and the result intent
                    // carries no data.
                    if (GalleryActivity2.this.getIntent().getBooleanExtra("filepaths", false)) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                        return;
                    }

                    // The selection is saved as Gson JSON in the settings store under "filepaths"
                    // before the editor is opened.
                    String selectionJson = AppConfig.gson.toJson(GalleryActivity2.selectedMedia);
                    AppConfig.settingsStore.putString(EXTRA_FILE_PATHS, selectionJson);
                    Logger.log(selectionJson);
                    CrashLogger.writeLog("gallery-clickEditorActivity" + Constants.selectedPaths.size());
                    ScaleChooserView.setSelpos(0);
                    GalleryActivity2.this.startActivity(intent);
                    GalleryActivity2.this.finish();
                }

            }
        });
        titleText = findViewById(R.id.matertv);
        titleText.setTypeface(AppConfig.fontDefault);
        titleText.setText(getString(R.string.mater));

        // titleText is reused here for the long-touch hint label.
        titleText = findViewById(R.id.tv1);
        titleText.setTypeface(AppConfig.fontDefault);
        titleFormat = getString(R.string.longtouch);
        titleText.setText(titleFormat);


        titleText = findViewById(R.id.tv2);
        titleFormat = getString(R.string.selpictiltle);
        // Example: with 3 paths selected, "aaa" becomes "  3  " in the label.
        titleText.setText(titleFormat.replace("aaa", "  " + Constants.selectedPaths.size() + "  "));
        titleText.setTypeface(AppConfig.fontDefault);

        // Clears both shared lists, resetting the trim range of every non-image item first, then
        // hides the next button.
        findViewById(R.id.delall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list may be null, so it is created before clearing.
                if (Constants.selectedPaths == null)
                    Constants.selectedPaths = new ArrayList<>();
                Constants.selectedPaths.clear();

                if (selectedMedia == null) {
                    selectedMedia = new ArrayList<>();
                }
                if (selectedMedia.size() > 0) {
                    for (GalleryInfoBean mediaItem : selectedMedia) {
                        if (mediaItem != null) {
                            if (!mediaItem.isIsimg()) {
                                mediaItem.reset();
                            }
                        }
                    }
                }
                // The reset loop above runs first because the beans can no longer be reached once
                // the list is cleared.
                selectedMedia.clear();
                titleText.setText(titleFormat.replace("aaa", "  " + Constants.selectedPaths.size() + "  "));
                // The pages redraw so no cell still shows an item as selected.
                refreshFragments();
                GalleryActivity2.this.nextButton.setVisibility(View.GONE);
                selectedAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The grid page exists only after the ViewPager has asked for page 1, so it is checked for
     * null; any failure is caught and printed so the caller's update still finishes.
     */
    public void refreshFragments() {
        try {
            //刷新相册
            pagerAdapter.getAlbumFragment().refreshAdapter();
            if (pagerAdapter.getPickerFragment() != null)
                pagerAdapter.getPickerFragment().getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onAlbumSelected(int id, String info) {
        // The popup closes 200 ms later through a toggle, and this happens for Google Photos as
        // well.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                GalleryActivity2.this.toggleAlbumPopup();
            }
        }, 200);

        // Google Photos is asked for PNG or JPEG images with request code 1, the same code as the
        // document picker, so onActivityResult treats both alike; if no activity resolves, nothing
        // opens.
        if (info.equals("Google Photos")) {
            try {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                i.setPackage("com.google.android.apps.photos");
                i.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/png", "image/jpeg"});
                if (i.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(i, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // id indexes the popup adapter's items, which come from record; the path found there picks
        // the folder, and info becomes the title.
        String info2 = albumPopup.getAdapter().getItems().get(id).getPath();
        if (pagerAdapter.getAlbumFragment() != null) {
            pagerAdapter.getAlbumFragment().setFolder(info2);
            pagerAdapter.getAlbumFragment().reloadMedia(true);
        }


        albumTitle.setText(info);
    }

    /**
     * Builds the popup on first use, then flips its visibility; the arrow turns 180 degrees while
     * the popup is open.
     */
    public final void toggleAlbumPopup() {
        if (albumPopup == null)
            createAlbumPopup();
        if (albumPopup.getVisibility() != View.VISIBLE) {
            ViewFader.showAnimated(albumPopup);
            showArrow.setRotation(180);
        } else {
            ViewFader.hideAnimated(albumPopup);
            showArrow.setRotation(0);
        }

    }

    public final void launchCamera() {
        // Without camera permission it asks for it with request code 10 and returns without
        // launching the camera.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10);
        } else {
            // On Android 10 and later a MediaStore row is inserted first, in external storage when
            // mounted and internal otherwise, and the camera opens only if the insert gave a uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Logger.log("安卓10");
                String state = Environment.getExternalStorageState();
                ContentValues values = new ContentValues(1);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
                values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis());
                if (state.equals(Environment.MEDIA_MOUNTED)) {//判断是否有SD卡
                    // The inserted row's uri is where the camera writes; onActivityResult reads it
                    // for request code 6 and deletes it on cancel.
                    cameraUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {//插入内部存储
                    cameraUri = this.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
                }

                if (cameraUri != null) {
                    i.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(i, 6);
                }
            } else {
                ContentValues values = new ContentValues(1);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
                values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis());
                try {
                    // Before Android 10 a failed insert shows a toast and returns; a null uri
                    // still opens the camera, only without EXTRA_OUTPUT.
                    cameraUri = getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Exception e) {
                    e.printStackTrace();
                    cameraUri = null;
                    Toast.makeText(GalleryActivity2.this, getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent photoCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                photoCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (cameraUri != null) {
                    photoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    photoCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                }

                try {
                    // A failure to start the camera, for example when no app handles the intent,
                    // shows the nocamera toast.
                    startActivityForResult(photoCaptureIntent, 6);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(GalleryActivity2.this, R.string.nocamera, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    //从系统文档选择器中选择图片
    public final void openDocumentPicker() {
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/png", "image/jpeg"});
            startActivityForResult(intent, 1);
            CrashLogger.writeLog("gallery-choosepic");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the strip adapter and clears Glide's memory cache; the static selection lists are
     * left as they are.
     */
    @Override
    public void dodestory() {
        recyclerView.setAdapter(null);
        selectedAdapter = null;
        Glide.get(getApplicationContext()).clearMemory();
        Logger.trace();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1 && data != null && data.getData() != null) {
                // When UriUtil gives no file path, the uri string is passed instead, which Glide
                // can also load.
                String imgPath = UriUtil.getPath(this, data.getData());
                if (!TextUtils.isEmpty(imgPath))
                    loadThumbnail(imgPath, -1);
                else
                    loadThumbnail(data.getData().toString(), -1);
                sendfirebase("addpic", "photo");
            } else if (requestCode == 6 && (data == null || data.getData() == null)) {
                //从相机返回，将拍摄的图片加入选择列表
                if (cameraUri != null) {
                    File file = UriUtil.getFile(this, cameraUri);
                    loadThumbnail(file != null ? file.getAbsolutePath() : cameraUri.toString(), -1);
                }
                sendfirebase("addpic", "camera");
            }

        } else if (resultCode == RESULT_CANCELED) {
            Logger.log("RESULT_CANCELED");
            if (requestCode == 6) {//直接从相机返回
                deleteCameraUri();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The back key closes the preview first, then the popup, then leaves through
     * finishActivityFlow; it is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (previewView != null && previewView.getVisibility() == View.VISIBLE) {
                previewView.setVisibility(View.GONE);
                return true;
            }
            if (albumPopup != null && albumPopup.getVisibility() == View.VISIBLE) {
                ViewFader.hideAnimated(albumPopup);
                showArrow.setRotation(0);
                return true;
            }

            finishActivityFlow();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The preview view is added to rootLayout only once and reused, taking the new bean each time.
     */
    @Override
    public void videoeditClick(GalleryInfoBean bean) {
        if (previewView == null) {
            previewView = new VideoClipView(this);
            rootLayout.addView(previewView);
            TouchEffects.enableClickNoop(previewView);
        }
        previewView.setBean(bean);
        previewView.setVisibility(View.VISIBLE);
    }

    /**
     * 加载图片，成功后加入选择列表
     *
     * @param path     图片路径
     * @param scrollTo 传给相册页的位置
     */
    public synchronized void loadThumbnail(String path, int scrollTo) {
        // The image is preloaded first, without a shared view. It joins the selection only in
        // onResourceReady, so a path that fails to decode only shows a toast.
        Glide.with(this).load(path).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Toast.makeText(GalleryActivity2.this, R.string.picerrortoast, Toast.LENGTH_LONG).show();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                GalleryActivity2.this.addImagePath(path);
                if (GalleryActivity2.this.pagerAdapter.getAlbumFragment() != null)
                    GalleryActivity2.this.pagerAdapter.getAlbumFragment().refreshItem(scrollTo);
                return false;
            }
        }).preload();
    }

    /**
     * Set once by the next button; after that addMediaItem adds nothing and further taps on next
     * are ignored.
     */
    public boolean finishing = false;

    @Override
    public void Click(GalleryInfoBean bean, int scrollTo) {
        if (bean.isIsimg()) {
            loadThumbnail(bean.getPath(), scrollTo);
        } else {
            addMediaItem(bean);
        }
    }

    /**
     * This version's grid has no long-press action; a video's preview opens through
     * videoeditClick.
     */
    @Override
    public void LongClick(GalleryInfoBean bean, int position) {
    }

    /**
     * A month title's tick (grid sorted by date) toggles its items: unselected ones are added, and
     * when all were selected every one is removed again.
     */
    @Override
    public void clickSelAllTime(List<GalleryInfoBean> list, boolean allSelected) {
        // The toggling in addMediaItem does the work: when not all are selected the ones already
        // in are skipped and the rest are added, and when all are selected every item is clicked
        // and each one is removed.
        for (GalleryInfoBean bean : list) {
            if (!allSelected && Constants.selectedPaths.contains(bean.getPath()))
                continue;
            Click(bean, -1);
        }
    }


    /**
     * In result mode it only finishes; otherwise it opens ShowActivity before finishing.
     */
    public final void finishActivityFlow() {
        if (forResult) {
            finish();
        } else {
            Intent intent = new Intent(this, ShowActivity.class);
            CrashLogger.writeLog("gallery-close");
            startActivity(intent);
            finish();
        }
    }

    /**
     * The new bean has only its path set before it goes through the same toggle and cap checks as
     * any other item.
     */
    public void addImagePath(String path) {
        GalleryInfoBean item = new GalleryInfoBean();
        item.setPath(path);
        addMediaItem(item);
    }

    /**
     * 如果图片路径已经存在 就将选择列表中已经存在的路径删除
     * 否则将该图片添加到选择列表中
     */
    public synchronized void addMediaItem(GalleryInfoBean bean) {
        if (bean == null)
            return;
        // Duration is in milliseconds here, so 1800000 is 30 minutes; longer non-image items are
        // refused with a toast.
        if (!bean.isIsimg() && bean.getDuration() > 1800000) {
            Toast.makeText(this, "视频太长", Toast.LENGTH_SHORT).show();
            return;
        }
        String path = bean.getPath();
        // Selection is keyed by path, so a path already in the list is removed rather than added
        // twice.
        int index = Constants.selectedPaths.indexOf(bean.getPath());

        if (index != -1) {
            removeSelectedItem(index);
        } else {
            // 最多选择5个视频
            if (!bean.isIsimg()) {
                // The loop stops at the fifth video already selected, so with five in the list a
                // sixth is refused and with four a fifth is accepted.
                int count = 0;
                for (GalleryInfoBean item : selectedMedia) {
                    if (!item.isIsimg()) {
                        count++;
                        if (count >= 5) {
                            Toast.makeText(this, R.string.choosevideomax, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                bean.setTag(BitmapGroupCache.idFor(path));

                MediaExtractor mediaExtractor = new MediaExtractor();
                try {
                    int w, h, rotation;
                    long duration;
                    mediaExtractor.setDataSource(bean.getPath());
                    // Only the first track whose MIME starts with "video" is read; the break in
                    // finally stops the loop once its values are stored.
                    for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                        MediaFormat format = mediaExtractor.getTrackFormat(i);
                        String mime = format.getString(MediaFormat.KEY_MIME);
                        if (mime.startsWith("video")) {
                            w = format.getInteger(MediaFormat.KEY_WIDTH);
                            h = format.getInteger(MediaFormat.KEY_HEIGHT);
                            duration = format.getLong(MediaFormat.KEY_DURATION);
                            rotation = 0;
                            try {
                                // A track without rotation makes getInteger throw; the catch
                                // leaves rotation at 0 and finally still stores the other values.
                                rotation = format.getInteger(MediaFormat.KEY_ROTATION);

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                bean.setWidth(w);
                                bean.setHeight(h);
                                bean.setRoate(rotation);
                                // KEY_DURATION is in microseconds; example: 90,000,000 becomes
                                // 90000 ms, which is over 60000 and so opens the preview.
                                bean.setDuration((int) duration / 1000);

                                // 超过一分钟的视频显示预览
                                if (bean.getDuration() > 60000) {
                                    videoeditClick(bean);
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // If the extractor fails, the bean keeps its old values and is still added
                    // below; the extractor is released in every case.
                    e.printStackTrace();
                } finally {
                    mediaExtractor.release();
                }
            }
            try {
                // The item is added only when under the cap and before next was tapped; the label
                // is rewritten even when the add is refused.
                if (canAddMore() && !finishing) {
                    Constants.selectedPaths.add(path);
                    selectedMedia.add(bean);
                    // The new item is last, so its index is the new size minus one.
                    index = Constants.selectedPaths.size() - 1;
                    selectedAdapter.notifyItemsInserted(index);
                    recyclerView.scrollToPosition(index);
                    nextButton.setVisibility(View.VISIBLE);
                }
                titleText.setText(titleFormat.replace("aaa", "  " + Constants.selectedPaths.size() + "  "));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //拍照后返回，清空临时存储图片数据
    public final void deleteCameraUri() {
        try {
            Logger.trace();
            if (cameraUri != null)
                this.getContentResolver().delete(cameraUri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * lastIndex is taken before removal and passed with the removed index to
     * notifyRemovedAndChanged; example: removing index 3 of 5 items passes 3 and 4, then scrolls
     * to index 2.
     */
    public synchronized void removeSelectedItem(final int removeIndex) {
        if (removeIndex < 0)
            return;
        try {
            int lastIndex = Constants.selectedPaths.size() - 1;
            Constants.selectedPaths.remove(removeIndex);
            GalleryInfoBean removed = selectedMedia.remove(removeIndex);
            // The bean removed has the same index as its path, since both lists change together.
            if (removed != null) {
                // Non-image items get their trim range reset when they leave the selection, as in
                // the clear-all handler.
                if (!removed.isIsimg()) {
                    removed.reset();
                }
            }
            selectedAdapter.notifyRemovedAndChanged(removeIndex, lastIndex);
            // The strip scrolls only for indexes above 1, to the item before the removed one.
            if (removeIndex > 1)
                recyclerView.scrollToPosition(removeIndex - 1);
            // Pages redraw so the removed item no longer shows as selected.
            refreshFragments();
            if (Constants.selectedPaths.size() == 0) {
                nextButton.setVisibility(View.GONE);
            }
            titleText.setText(titleFormat.replace("aaa", "  " + Constants.selectedPaths.size() + "  "));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the album page at position 0 and the grid page at position 1; the fields are set only
     * when getItem runs, so the getters can return null before that.
     */
    public class GalleryPagerAdapter extends FragmentPagerAdapter {

        //相册
        public GalleryFragment albumFragment;

        public GalleryGridFragment pickerFragment;

        public GalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public GalleryFragment getAlbumFragment() {
            return albumFragment;
        }

        public GalleryGridFragment getPickerFragment() {
            return pickerFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 is the album page, built with an empty item list and opened on record's first
            // folder.
            if (position == 0) {
                ExportSettings.Builder builder = new ExportSettings.Builder();
                builder.setAutoPlay(true);
                builder.setShowTitle(false);
                builder.enableAll();
                builder.setItems(new ArrayList<>());
                // The album page opens with record's entry at index 0, which is "all". Load mode 2
                // lists images and videos (0 is images only, 1 videos only): Click takes both.
                albumFragment = GalleryFragment.newInstance(builder.build(), record.get(position).getPath(), 2);
                return albumFragment;
            } else {
                // The grid page's click listener receives a path string and hands it to
                // addImagePath directly, without the Glide decode check used for other images.
                pickerFragment = new GalleryGridFragment();
                pickerFragment.setClickListener(new IndexedClickListener() {
                    @Override
                    public boolean Click(int id, Object info) {
                        addImagePath((String) info);
                        return true;
                    }
                });
                return pickerFragment;
            }
        }
    }
}
