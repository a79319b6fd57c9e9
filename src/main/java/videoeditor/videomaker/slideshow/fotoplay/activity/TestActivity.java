/*
 * Hosts a screen of experimental controls. init binds the views, and each button or touch goes to
 * one helper. A picked image goes through takephoto, onActivityResult and ImageCropper; the
 * cropped result is kept in the bitmap field, shown in testiv, and sampled by onBitmapTouch to
 * show per-pixel ARGB values. The video test opens a MediaMetadataRetriever held in the retriever
 * field, schedules frame grabs through showlate, and dodestory releases it. A RecyclerView adapter
 * loads the entries of pics through Glide and caches each animated WebP result in the
 * index-aligned webpDrawables list after shortening its frame durations by reflection.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDecoder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import app.logging.Logger;
import app.billing.BillingListener;
import app.billing.BillingManager;

import app.base.BaseActivity;
import app.billing2.SubscriptionStore;
import app.crop.CropFinishListener;
import app.crop.ImageCropper;
import app.log.CrashLogger;
import app.util3.AppConfig;
import app.util3.BitmapAssets;

import videoeditor.videomaker.slideshow.fotoplay.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;

public class TestActivity extends BaseActivity {

    /**
     * Holds the destination path of the most recent downgif call. It is set before the download
     * starts, so it names the file even when the download fails, and being static it is shared by
     * every instance.
     */
    public static String gifpath = "";
    public ImageView myiv,testiv,testiv2;
    public TextView tv,tvr,tvg,tvb,tva;

    /**
     * Request code passed to startActivityForResult in takephoto and matched again in
     * onActivityResult.
     */
    private final int REQUEST_PICK = 1;
    public RecyclerView myrec;
    public Random random;
    public MediaController mc;

    public MediaMetadataRetriever retriever;

    /**
     * Written only by the update listeners in setanimation: alpha is the y ratio scaled to 0–255
     * and sf runs from 0 to 1.
     */
    public float alpha,sf;
    public Point point;
    public ValueAnimator moveAnim,zoomAnim;
    public Bitmap bitmap;

    public String musicfile = "/storage/emulated/0/Download/\u5fae\u526a\u8f91/onlineMusic/AwayInAMangerEDM (1).mp3.mp3";
    public String musicfile2 = "/storage/emulated/0/Music/Die Eine.m4a";


    @Override
    public int getview() {
        return R.layout.activity_test;
    }

    @Override
    public int getRootView() {
        return 0;
    }

    @Override
    public String getname() {
        return "TestActivity";
    }

    @Override
    public void init() {

        // The remove button asks billing to consume in-app purchases; the local one-time purchase
        // record is cleared only once consumption reports back.
        View remove = findViewById(R.id.remove);
        myiv = findViewById(R.id.myiv);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BillingManager.getInstance(TestActivity.this).consumeInAppPurchases(new BillingListener() {
                    @Override
                    public void purchaseConsume() {
                        SubscriptionStore.clearOnetime(AppConfig.appContext);

                    }
                });
            }
        });
        findViewById(R.id.mybt).setOnClickListener(v -> {
            onAudioClick(v);
        });
        findViewById(R.id.mybt2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tv = findViewById(R.id.tv);
        // LinkMovementMethod lets clickable spans in tv react to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        stopwhile = true;

        findViewById(R.id.testmyt).setOnClickListener(v -> {
            onTestVideoClick(v);
        });
        findViewById(R.id.choosepic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takephoto();

            }
        });
        findViewById(R.id.testad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediationTestSuite.launch(TestActivity.this);
            }
        });

        testiv = findViewById(R.id.testiv);
        testiv2 = findViewById(R.id.testiv2);
        tvr = findViewById(R.id.tvr);
        tvg = findViewById(R.id.tvg);
        tvb = findViewById(R.id.tvb);
        tva = findViewById(R.id.tva);
        // onBitmapTouch always returns false, so the event is not consumed here; unless the view
        // handles touches itself, it gets no more events of that gesture after the down event.
        testiv.setOnTouchListener((v, event) ->
        {
            return onBitmapTouch(v, event);
        });
        initrec();

    }

    /**
     * Copies the rect region of bitmap into a new ARGB_8888 bitmap sized to rect and shows it. For
     * example, rect (10,20,110,70) gives a 100x50 bitmap whose pixel (0,0) is source pixel
     * (10,20). createBitmap throws for a zero width or height, so rect must not be empty.
     */
    private void creatbit(ImageView view, Bitmap bitmap, Rect rect) {
        Logger.log(rect);
        Bitmap cropped = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Rect dst = new Rect(0, 0, cropped.getWidth(), cropped.getHeight());
        new Canvas(cropped).drawBitmap(bitmap, rect, dst, null);
        view.setImageBitmap(cropped);
    }

    private void downgif(String path, String url) {
        Logger.log(path);
        gifpath = path;
        BaseDownloadTask task = FileDownloader.getImpl().create(url);

        task.setPath(path);
        // Forces a fresh download even if a file already exists at path.
        task.setForceReDownload(true);
        // 监听下载进度
        task.setListener(new FileDownloadListener() {
            @Override
            public void warn(BaseDownloadTask task) {

            }

            @Override
            public void completed(BaseDownloadTask task) {
                Logger.mark();

            }

            @Override
            public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                Logger.mark();

            }

            @Override
            public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Float division, so a totalBytes of 0 yields NaN or Infinity rather than an
                // exception. For example, 512 of 2048 bytes logs "25.0%".
                float per = (float) soFarBytes / (float) totalBytes;
                Logger.log(per * 100 + "%");
            }
        });
        task.start();

    }

    @Override
    public void dodestory() {
        // The retriever is released when BaseActivity runs its destroy hook.
        releaseRetriever();
    }

    /**
     * Safe to call repeatedly because of the null check. Errors from release are only printed.
     * Nulling the field makes any pending showlate runnable return early.
     */
    private void releaseRetriever() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            retriever = null;
        }
    }

    /**
     * The item count comes from pics, but onBindViewHolder also reads webpDrawables at the same
     * position. That list must therefore hold at least as many entries as pics, or get throws
     * IndexOutOfBoundsException.
     */
    public class RecAdapter extends RecyclerView.Adapter<Recholder> {

        @Override
        public int getItemCount() {
            return pics.size();
        }


        @Override
        public void onBindViewHolder(final Recholder holder, int position) {

            // A cached WebpDrawable is reused directly, so the reflection step below runs only on
            // the first successful load for a position.
            if (webpDrawables.get(position) != null) {
                holder.imageView.setImageDrawable(webpDrawables.get(position));
            } else {

                // The same CenterInside is applied to plain bitmaps and, wrapped, to WebpDrawable.
                // optionalTransform skips resource types that have no registered transformation
                // instead of failing.
                final CenterInside cropScaleType = new CenterInside();
                Glide.with(TestActivity.this)
                        .load(pics.get(position))
                        .optionalTransform(cropScaleType)
                        .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(cropScaleType))
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                holder.imageView.setImageResource(R.drawable.ad_error);

                                // Returning true keeps Glide from replacing the failure image set
                                // here with the target's own error drawable.
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                // Only animated WebP results are cached. Other drawables are
                                // reloaded through Glide on every bind.
                                if (resource instanceof WebpDrawable) {
                                    WebpDrawable dd = (WebpDrawable) resource;
                                    // position is the one captured when this bind started, so the
                                    // drawable lands at that index even if the holder has since
                                    // been rebound.
                                    webpDrawables.set(position, dd);

                                    try {
                                        // Walks WebpDrawable.state, then WebpState.frameLoader,
                                        // then WebpFrameLoader.webpDecoder, then the decoder's
                                        // mFrameDurations. If any field is missing, the exception
                                        // is caught below and the durations stay as decoded.
                                        Field protectedName = dd.getClass().getDeclaredField("state");
                                        protectedName.setAccessible(true);

                                        Object state = protectedName.get(resource);

                                        Field protectedName2 = Class.forName("com.bumptech.glide.integration.webp.decoder.WebpDrawable$WebpState").getDeclaredField("frameLoader");
                                        protectedName2.setAccessible(true);
                                        Object frameLoader = protectedName2.get(state);

                                        Field protectedName3 = Class.forName("com.bumptech.glide.integration.webp.decoder.WebpFrameLoader").getDeclaredField("webpDecoder");
                                        protectedName3.setAccessible(true);
                                        WebpDecoder webpDecoder = (WebpDecoder) protectedName3.get(frameLoader);

                                        Field protectedName4 = webpDecoder.getClass().getDeclaredField("mFrameDurations");
                                        protectedName4.setAccessible(true);
                                        int[] frameLoader4 = (int[]) protectedName4.get(webpDecoder);

                                        // Frames longer than 30 ms lose 15 ms: 100 becomes 85 and
                                        // 31 becomes 16, while 30 stays 30. Frames at or below 30
                                        // are untouched, so no duration drops to zero or below.
                                        if (frameLoader4.length > 0) {
                                            for (int i = 0; i < frameLoader4.length; i++) {
                                                if (frameLoader4[i] > 30) {
                                                    frameLoader4[i] = frameLoader4[i] - 15;
                                                }
                                            }
                                        }
                                        // The array was changed in place, so this writes the same
                                        // reference back.
                                        protectedName4.set(webpDecoder, frameLoader4);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Runs whether or not the reflection succeeded; -1 asks the
                                    // drawable to loop forever.
                                    dd.setLoopCount(-1);

                                }

                                // Returning false lets Glide put the resource into the ImageView
                                // itself.
                                return false;
                            }
                        })
                        .into(holder.imageView);
            }


        }

        @Override
        public Recholder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(TestActivity.this);
            // Each item is a 50dp square ImageView, which Recholder relies on when it casts the
            // item view.
            view.setLayoutParams(new RecyclerView.LayoutParams(AppConfig.dpToPx(50), AppConfig.dpToPx(50)));

            return new Recholder(view);
        }


    }

    public ArrayList<WebpDrawable> webpDrawables;

    public ArrayList<Integer> pics;

    public class Recholder extends RecyclerView.ViewHolder {
        private ImageView imageView;


        public Recholder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;

        }
    }

    /**
     * Creates both lists empty and fills webpDrawables with one null per entry in pics. Anything
     * later added to pics needs a matching null here to keep the indexes aligned.
     */
    private void initrec() {
        myrec = findViewById(R.id.myrec);
        webpDrawables = new ArrayList<>();
        pics = new ArrayList<>();
        for (int i = 0; i < pics.size(); i++) {
            webpDrawables.add(null);
        }

        AppConfig.setupRecyclerView(myrec, true, false);
        myrec.setAdapter(new RecAdapter());
    }


    // 赛贝尔曲线Evaluator
    public class BezierEvaluator implements TypeEvaluator<Point> {

        private Point centerPoint;

        public BezierEvaluator(Point centerPoint) {
            this.centerPoint = centerPoint;
        }

        /**
         * Quadratic Bezier: (1-t)²·start + 2t(1-t)·center + t²·end, truncated to int. For start
         * (0,0), center (100,100), end (200,0) and t=0.5, x = 0 + 50 + 50 = 100 and y = 0 + 50 + 0
         * = 50.
         */
        @Override
        public Point evaluate(float t, Point startValue, Point endValue) {
            //贝塞尔公式
            int x = (int) ((1 - t) * (1 - t) * (startValue.x) + 2 * t * (1 - t) * (centerPoint.x) + t * t * (endValue.x));
            int y = (int) ((1 - t) * (1 - t) * (startValue.y) + 2 * t * (1 - t) * (centerPoint.y) + t * t * (endValue.y));

            return new Point(x, y);
        }
    }

    /**
     * The control point's x is random in [0, 2·startPoint.x), so nextInt throws if startPoint.x is
     * 0 or negative. Its y is half the vertical distance between the two points. The move (1500
     * ms) and the zoom (700 ms) start back to back and run together.
     */
    private void setanimation(final Point startPoint, final Point endPoint) {

        if (random == null) {
            random = new Random();
        }

        // 通过ValueAnimator.ofObject,构造符合BezierEvaluator赛贝尔公式的ValueAnimator
        moveAnim = ValueAnimator.ofObject(new BezierEvaluator(new Point(random.nextInt(startPoint.x * 2), Math.abs(endPoint.y - startPoint.y) / 2)), startPoint, endPoint);
        moveAnim.setDuration(1500);
        moveAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                point = (Point) animation.getAnimatedValue();
                // Ratio of the current y to the start y, scaled to 255. A start y of 400 and a
                // current y of 200 give 127. The value goes above 255 once y passes the start.
                alpha = (int) (((float) point.y / (float) startPoint.y) * 255);
            }
        });
        moveAnim.start();
        //scale

        zoomAnim = ValueAnimator.ofFloat(0f, 1).setDuration(700);

        zoomAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();

                sf = value;
            }
        });
        zoomAnim.start();

    }

    /**
     * Waits late·500 ms on myiv's handler, then grabs the frame at late seconds; getFrameAtTime
     * takes microseconds. For example, late 3 runs at 1500 ms and asks for 3,000,000 µs. The
     * product is an int, so it stays exact only while late is at most 2147.
     */
    private void showlate(final int late) {
        myiv.postDelayed(new Runnable() {
            @Override
            public void run() {


                // The field is read when the runnable runs, not when it was posted. A released
                // retriever ends the runnable here, and a retriever reopened by a later testvideo
                // call is used instead of the old one.
                if (retriever == null) {
                    return;
                }
                long l1 = System.currentTimeMillis();

                Bitmap c = retriever.getFrameAtTime(late * 1000 * 1000);
                // getFrameAtTime returns null when no frame can be produced at that time, for
                // example past the end of the video.
                if (c == null) {
                    return;
                }

                Logger.log(c.getWidth() + "  " + c.getHeight() + "  " + (System.currentTimeMillis() - l1));

                l1 = System.currentTimeMillis();


                Bitmap b2 = BitmapAssets.scaleBitmap(c, 200);
                Logger.log(System.currentTimeMillis() - l1);

                myiv.setImageBitmap(b2);
            }
        }, late * (1000 / 2));

    }

    private void takephoto() {
        try {
            // Opens the document picker limited to PNG and JPEG. If starting fails, for example
            // because no activity can handle the intent, the exception is caught and the log line
            // is skipped.
            Intent pickIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/png", "image/jpeg"});
            startActivityForResult(pickIntent, REQUEST_PICK);
            CrashLogger.writeLog("gallery-choosepic");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Proceeds only for a successful pick from this screen that carries a URI.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK
                && data != null && data.getData() != null) {

            ImageCropper.crop(getApplicationContext(), data.getData(), 3600, new CropFinishListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {

                    TestActivity.this.bitmap = bitmap;
                    testiv.setImageBitmap(bitmap);

                    // Sizes testiv to the bitmap's pixel size, so that when the image is drawn
                    // unscaled, touch coordinates in onBitmapTouch match bitmap pixels.
                    ViewGroup.LayoutParams layoutParams = testiv.getLayoutParams();
                    layoutParams.width = bitmap.getWidth();
                    layoutParams.height = bitmap.getHeight();
                    testiv.setLayoutParams(layoutParams);

                }
            });

        }

    }

    private void testanim() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();


    }

    private void setupAudio() {


    }

    public boolean stopwhile = false;

    /**
     * Drops any previous retriever before opening a new one. If setDataSource throws, it releases
     * the retriever and stops. Otherwise it schedules 30 grabs for seconds 0 through 29, shown
     * every 500 ms from 0 to 14.5 s.
     */
    private void testvideo() {

        releaseRetriever();
        retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource("/storage/emulated/0/FotoPlay/fotoplay_1599462985585.mp4");
        } catch (RuntimeException e) {
            e.printStackTrace();
            releaseRetriever();
            return;
        }

        for (int i = 0; i < 30; i++) {
            showlate(i);
        }
    }


    private void onAudioClick(View v) {
        setupAudio();
    }

    private void onTestVideoClick(View v) {
        Logger.mark();

        testvideo();

    }

    /**
     * getPixel throws IllegalArgumentException for coordinates outside the bitmap, so touches must
     * fall inside its bounds. The sampled color is split into red, green, blue and alpha for the
     * four labels and shown as testiv2's background.
     */
    private boolean onBitmapTouch(View view, MotionEvent event) {

        if (bitmap != null) {
            int c = bitmap.getPixel((int) event.getX(), (int) event.getY());
            tvr.setText(String.valueOf(Color.red(c)));
            tvg.setText(String.valueOf(Color.green(c)));
            tvb.setText(String.valueOf(Color.blue(c)));
            tva.setText(String.valueOf(Color.alpha(c)));

            testiv2.setBackgroundColor(c);
        }

        return false;
    }
}
