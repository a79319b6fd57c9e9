/*
 * Shows a full-screen preview card for a single gallery item: its date, file name, size and
 * resolution, plus either an image or a looping video. initViews inflates the layout and binds the
 * views, and tapping anywhere on the card hides it. setData fills the texts and switches between
 * the image and video branches; for videos it reads the track rotation and resizes the VideoView
 * to fit the screen. showPreview and hidePreview only toggle visibility, and hidePreview also
 * stops playback.
 */
package jalverix.photomusic.slideshow.basecontent.View.gallery;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

import lib.util.DensityUtils;

import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

import app.res2.ViewIds;
import app.res.LayoutIds;
import app.util3.AppConfig;
import app.log.CrashLogger;

public class GalleryPreviewView extends FrameLayout {
    public GalleryPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public VideoView previewVideo;

    public ImageView thumbnailView;
    public TextView creationTimeText;
    public TextView fileNameText;
    public TextView sizeText;
    public TextView resolutionText;
    public TextView durationIcon;
    public TextView durationText;

    /**
     * Opens the file with MediaExtractor and returns KEY_ROTATION of the last track whose MIME
     * type starts with "video". Any exception while reading is logged and leaves the result at 0,
     * and the extractor is released in every case.
     */
    public int getVideoRotation(String videopath) {
        int rotationdegrees = 0;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(videopath);
            int trackRotation = 0;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video")) {
                    trackRotation = format.getInteger(MediaFormat.KEY_ROTATION);
                }
            }
            rotationdegrees = trackRotation;

        } catch (Exception e) {
            CrashLogger.writeLog("gallery preview get rotation error "+e.getMessage());
            e.printStackTrace();
        } finally {
            extractor.release();
        }
        return rotationdegrees;
    }
    private void onCompletion(final MediaPlayer mp) {
        // Restarting on completion makes the preview loop until it is hidden.
        previewVideo.start();
    }


    private void onClick(final View v) {
        hidePreview();
    }
    public void hidePreview() {
        setVisibility(GONE);
        // Stopping playback here is what ends the loop started by onCompletion.
        previewVideo.stopPlayback();
        thumbnailView.setVisibility(GONE);
        previewVideo.setVisibility(GONE);
    }

    public void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(LayoutIds.gallery_preview_view, this, true);

        previewVideo = findViewById(ViewIds.preview_video);


        thumbnailView = findViewById(ViewIds.preview_image);

        creationTimeText = findViewById(ViewIds.preview_time);
        fileNameText = findViewById(ViewIds.preview_name);
        // The size and resolution label views are only given the font, so they are kept as locals
        // rather than fields.
        TextView sizeLabelText = findViewById(ViewIds.preview_size_label);
        sizeText = findViewById(ViewIds.preview_size);
        TextView resolutionLabelText = findViewById(ViewIds.preview_resolution_label);
        resolutionText = findViewById(ViewIds.preview_resolution);

        durationIcon = findViewById(ViewIds.preview_duration_label);
        durationText = findViewById(ViewIds.preview_duration);

        creationTimeText.setTypeface(AppConfig.fontJapanese);
        fileNameText.setTypeface(AppConfig.fontJapanese);
        sizeLabelText.setTypeface(AppConfig.fontJapanese);
        sizeText.setTypeface(AppConfig.fontJapanese);
        resolutionLabelText.setTypeface(AppConfig.fontJapanese);
        resolutionText.setTypeface(AppConfig.fontJapanese);
        durationIcon.setTypeface(AppConfig.fontJapanese);
        durationText.setTypeface(AppConfig.fontJapanese);

        setOnClickListener(this::onClick);
    }
    public VideoView getPreview_video() {
        return previewVideo;   }

    public void showPreview() {
        setVisibility(VISIBLE);
    }

    public void setData(GalleryInfoBean gallery) {
        creationTimeText.setText("" + gallery.getCreatTime());

        String nowpath=gallery.getPath();
        try{
            // Keeps the part after the last "/". A path with no slash stays whole, and a failure
            // falls back to the unchanged path.
            nowpath=gallery.getPath().substring(gallery.getPath().lastIndexOf("/")+1);
        }catch (Exception e){
            e.printStackTrace();
        }
        fileNameText.setText(nowpath);
        sizeText.setText("" + gallery.getSize());
        resolutionText.setText(gallery.getWidth() + "*" + gallery.getHeight());
        if (gallery.isIsimg()) {
            durationIcon.setVisibility(GONE);
            durationText.setVisibility(GONE);
            thumbnailView.setVisibility(VISIBLE);

            previewVideo.setVisibility(GONE);

            // Glide first shows a copy at 20% size while the full image loads.
            Glide.with(getContext())
                    .load(gallery.getPath())
                    .thumbnail(0.2f)
                    .into(thumbnailView);
        } else {
            durationIcon.setVisibility(VISIBLE);
            durationText.setVisibility(VISIBLE);
            thumbnailView.setVisibility(GONE);

            durationText.setText(""+AppConfig.formatDuration(gallery.getDuration()));

            int rotation=0;
            // Resizing is skipped when either stored dimension is 0, which avoids dividing by zero
            // when computing scale.
            if(gallery.getWidth()!=0&&gallery.getHeight()!=0) {
                float scale;
                rotation = getVideoRotation(gallery.getPath());
                // A rotation of 90 or 270 swaps width and height, so the aspect ratio is inverted
                // to match what is displayed.
                if(rotation%180==0) {
                    scale = gallery.getWidth()*1.0f/ gallery.getHeight();
                } else  {
                    scale = gallery.getHeight()*1.0f/ gallery.getWidth();
                }
                // Fits the video to the full screen width, then shrinks it if it is taller than
                // the screen height minus 160 dp. For example, a 1920×1080 video rotated 90° gives
                // a scale of 0.5625, so a 1080 px width needs 1920 px of height. With an allowed
                // height of 1600, the size becomes 900×1600.
                int newwidth= AppConfig.getScreenWidth();
                float newheight = newwidth/scale;
                float allheight = AppConfig.getRealScreenHeight() - DensityUtils.dpToPx(160.0f);
                if(newheight>allheight){
                    newwidth = (int) (newwidth/(newheight/allheight));
                    newheight=allheight;
                }
                ((RelativeLayout.LayoutParams)previewVideo.getLayoutParams()).width=newwidth;
                ((RelativeLayout.LayoutParams)previewVideo.getLayoutParams()).height=(int)newheight;
                // Setting the same params object again makes the view request a new layout with
                // the new size.
                previewVideo.setLayoutParams(previewVideo.getLayoutParams());
            }

            previewVideo.setVideoPath(gallery.getPath());

            previewVideo.setOnCompletionListener(this::onCompletion);
            previewVideo.setVisibility(VISIBLE);
            previewVideo.start();
        }
    }
}
