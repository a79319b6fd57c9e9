package videoeditor.videomaker.slideshow.fotoplay.pag;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpServer;

import app.clips.MediaLoader;
import app.config2.TemplateRepository;
import app.core.Constants;
import app.download.DownBean;
import app.download.FileDownloader;
import app.template.DownloadStateHolder;
import app.template.TemplateBean;
import app.template.TemplateDownloadResult;
import app.util3.AppConfig;
import jalverix.photomusic.slideshow.baselibs.videoinfo.DraftInfo;
import videoeditor.videomaker.slideshow.fotoplay.R;
import videoeditor.videomaker.slideshow.fotoplay.activity.GalleryActivity;
import videoeditor.videomaker.slideshow.fotoplay.activity.ShowActivity;

/**
 * The program's way to its templates for the tests: the home screen's template entry, the
 * bundled catalogue, and what an earlier template download left on the device.
 */
final class TemplateSteps {
    private TemplateSteps() {
    }

    /** Shared state the template screens keep between runs. */
    static void reset() {
        TemplateRepository.instance = null;
        DownloadStateHolder.instance = null;
        // The app's storage folder outlives a test: no template is downloaded at the start of one.
        AppConfig.deleteDirectory(new File(AppConfig.sdCardPath + FileDownloader.localRootDir + "template/zip"));
        PagActivity.cropBitmap = null;
        DraftActivityTest.draftInfo = null;
        Constants.selectedPaths.clear();
        GalleryActivity.beans.clear();
        AppConfig.selectedCount = 0;
        MediaLoader.lastMonth = "";
        AppConfig.moviesOutputPath = Environment.getExternalStorageDirectory() + "/Movies/FotoPlay/";
    }

    /**
     * The device's speed as the home screen's benchmark stored it (milliseconds; above 1500 counts
     * as slow), with the benchmark's three runs done so it measures this machine no more.
     */
    static void device(long cpuMillis) {
        AppConfig.settingsStore.putLong("cpuspeed2", cpuMillis);
        AppConfig.settingsStore.putInt("cpunumber", 3);
    }

    /** Home screen, then its template entry: the intent the home screen starts. */
    static Intent templatesFromHome() {
        ShowActivity home = Robolectric.buildActivity(ShowActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShowActivity.class)).setup().get();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.template_btn).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** A template of the bundled catalogue, as the template list hands it on. */
    static TemplateBean template(String name) {
        for (TemplateBean bean : TemplateRepository.getInstance(RuntimeEnvironment.getApplication()).getTemplates()) {
            if (bean.name.equals(name)) {
                return bean;
            }
        }
        throw new AssertionError("no template " + name);
    }

    /**
     * What an earlier download of the template left: the unpacked &lt;name&gt;.json (two photo
     * slots: 0-1 s 40x30, and 1-2 s 30x30 with a mask), .pag and .m4a beside the emptied zip; for
     * a template without PAG, its draft alone (DraftInfo.log, info.json): a photo slot for each
     * photo it takes, sharing its duration. Returns that folder.
     */
    static String downloaded(String name) throws Exception {
        File dir = new File(AppConfig.sdCardPath + FileDownloader.localRootDir + "template/zip/" + name);
        dir.mkdirs();
        TemplateBean template = template(name);
        if (!template.isPag) {
            int slot = template.duration * 1000 / template.num;
            StringBuilder slots = new StringBuilder();
            for (int i = 0; i < template.num; i++) {
                slots.append(i == 0 ? "[" : ",").append("{\"uri\":\"\",\"starttime\":" + i * slot + ",\"stoptime\":" + (i + 1) * slot + "}");
            }
            write(new File(dir, DraftInfo.jsonpath), AppConfig.gson.toJson(Map.of("scw", 1080, "sch", 1920, "toltime", template.num * slot, "data", slots + "]")));
            write(new File(dir, DraftInfo.DraftInfo), "{\"dataNum\":" + template.num + "}");
            return dir.getAbsolutePath() + "/";
        }
        write(new File(dir, name + ".json"), "[{\"pagIndex\":0,\"width\":40,\"height\":30,\"startTime\":0,\"endTime\":1000,\"maskName\":\"\"},"
                + "{\"pagIndex\":1,\"width\":30,\"height\":30,\"startTime\":1000,\"endTime\":2000,\"maskName\":\"mask.png\"}]");
        Bitmap mask = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "mask.png"))) {
            mask.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        write(new File(dir, name + ".pag"), "pag");
        write(new File(dir, name + ".zip"), "");
        File music = new File(dir, name + ".m4a");
        write(music, "m4a");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        return dir.getAbsolutePath() + "/";
    }

    /**
     * The template server on this machine (DownBean.aliyunHost points at it): it serves the zip
     * of each template named, the files of an unpacked download; anything else is not found.
     */
    static HttpServer server(String... templates) throws Exception {
        Map<String, byte[]> zips = new HashMap<>();
        for (String name : templates) {
            File dir = new File(downloaded(name));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (File file : dir.listFiles()) {
                    if (!file.getName().endsWith(".zip")) {
                        zip.putNextEntry(new ZipEntry(file.getName()));
                        zip.write(Files.readAllBytes(file.toPath()));
                    }
                    file.delete();
                }
            }
            zips.put("/fotoplay/template/zip/" + name + ".zip", bytes.toByteArray());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = zips.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        DownBean.aliyunHost = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return server;
    }

    static void write(File file, String text) throws Exception {
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
    }

    /** A small photo on the device. */
    static String picture(String name, int color) throws Exception {
        File dir = new File(AppConfig.externalStoragePath, "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * The template editor as the gallery opens it (PagActivity.start2) with these photos, once
     * the template is on the device; returns when its photo slots are filled.
     */
    static PagActivity editor(String name, String... photos) throws Exception {
        return editorController(name, photos).get();
    }

    static ActivityController<PagActivity> editorController(String name, String... photos) throws Exception {
        TemplateBean template = template(name);
        // As the template list's download reports it once the template is on the device.
        DownloadStateHolder.getInstance().setState(TemplateDownloadResult.success(name, downloaded(name)));
        Activity gallery = Robolectric.setupActivity(Activity.class);
        PagActivity.start2(gallery, new ArrayList<>(Arrays.asList(photos)), template);
        ActivityController<PagActivity> controller = Robolectric.buildActivity(PagActivity.class, shadowOf(gallery).getNextStartedActivity()).setup();
        PagActivity editor = controller.get();
        waitFor(() -> editor.pagFile != null || editor.isFinishing());
        idle(100);
        return controller;
    }

    /**
     * The device's video library as a save reaches it: a new row names its file by relative path
     * and display name under shared storage, and opening the row opens that file.
     */
    public static class DeviceVideos extends ContentProvider {
        private final List<File> files = new ArrayList<>();

        static void install() {
            Robolectric.setupContentProvider(DeviceVideos.class, MediaStore.AUTHORITY);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            File dir = new File(Environment.getExternalStorageDirectory(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            dir.mkdirs();
            files.add(new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
            return ContentUris.withAppendedId(uri, files.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return files.get((int) ContentUris.parseId(uri) - 1).delete() ? 1 : 0;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }
    }

    /** The device's media scanner: it reports each scanned file back with its new content uri. */
    @Implements(MediaScannerConnection.class)
    public static class ScannerThatReports {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            for (int i = 0; callback != null && i < paths.length; i++) {
                callback.onScanCompleted(paths[i], ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, i + 1));
            }
        }
    }

    /** Waits for work the screens hand to other threads (photo loading); the loop stops as soon as it is done. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lays a view out at phone size so its lists bind their rows. */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
