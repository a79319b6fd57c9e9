/*
 * Shows the frames held by the FramerLayouts singleton in a RecyclerView, marks one selected
 * position and lets the user pick a frame. Binding loads each thumbnail and sets the selection
 * highlight and the download marker. A click either selects a frame and reports it through the
 * ProgressClickListener at once, or first downloads an online frame and reports it from the
 * download callback. selectedPosition and downloading are shared between the adapter and these
 * nested listeners.
 */
package app.framer.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import app.download.DownBean;
import app.download.FileDownloader;
import app.listener.ProgressClickListener;
import app.log.DownloadListenerAdapter;
import app.res.LayoutIds;
import app.core.StringRes;
import app.ui.effect.EffectViewHolder;
import app.util3.AppConfig;

public class FrameAdapter extends RecyclerView.Adapter<EffectViewHolder> {

    public boolean downloading = false;
    /**
     * -1 means no frame is selected.
     */
    public int selectedPosition = -1;
    public ProgressClickListener clickListener;

    public FrameAdapter(int px75) {

    }

    public void setClickListener(ProgressClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(final EffectViewHolder holder, final int position) {
        FrameInfo info = FramerLayouts.getInstance().getFrameAt(position);
        
        String src = info.getImgSrc();
        // Only sources without ".gif" get a visible white border and a thumbnail loaded from the
        // cloud icon path built from the image name, with a 300 ms cross-fade.
        if (!src.contains(".gif")) {
            holder.border.setVisibility(View.VISIBLE);
            holder.border.setImageBitmap(null);
            holder.border.setColor(Color.parseColor("#FFFFFF"));
            
            Glide.with(AppConfig.appContext).load(FileDownloader.cloudUrl("fotoplay/fotoplayframe/icon/" + info.getImgSrc())).transition(DrawableTransitionOptions.withCrossFade(300)).into(holder.border);

        }

        if (position == selectedPosition) {
            holder.border.setIsshow(true);
        } else {
            holder.border.setIsshow(false);
        }


        // The check icon shows only for online frames not yet saved locally, which marks the
        // frames a click will download first.
        if (info.isOnline()) {
            if (info.isSaveToLocal()) {
                holder.checkIcon.setVisibility(View.GONE);
            } else {
                holder.checkIcon.setVisibility(View.VISIBLE);
            }
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        // A new listener is made on each bind and captures this position and frame, so a click
        // acts on the values from the last bind.
        holder.itemView.setOnClickListener(new ItemClickListener(this, position, info));


    }

    @Override
    public int getItemCount() {
        // Reads the same singleton that onBindViewHolder indexes by position.
        return FramerLayouts.getInstance().getFrameCount();
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) AppConfig.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.frameItem, null);

        return new EffectViewHolder(view);
    }

    public void selectPosition(int position) {
        // Ignores reselecting the current position and any position at or beyond the item count;
        // -1 passes both checks and clears the selection.
        if (position == selectedPosition) {
            return;
        }

        if (position >= getItemCount()) {
            return;
        }

        // Both the old and new rows are notified so one loses the highlight and the other gains
        // it; selecting 5 while 2 is selected rebinds rows 2 and 5.
        int oldPosition = selectedPosition;
        selectedPosition = position;
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition);
        }

        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }
    }

    private static class ItemClickListener implements View.OnClickListener {

        private final FrameAdapter adapter;
        private final int position;
        private final FrameInfo frameInfo;

        public ItemClickListener(FrameAdapter adapter, int position, FrameInfo frameInfo) {
            this.adapter = adapter;
            this.position = position;
            this.frameInfo = frameInfo;
        }

        @Override
        public void onClick(View v) {
            // Clicking the frame that is already selected does nothing, and nothing happens either
            // while no click listener is set.
            if (adapter.selectedPosition == position) {
                return;
            }
            if (adapter.clickListener != null) {
                // Online frames not yet saved are downloaded before they are reported; all other
                // frames are selected and reported at once.
                if (frameInfo.isOnline() && !frameInfo.isSaveToLocal()) {
                    app.logging.Logger.trace();
                    if (FileDownloader.cloudEnabled) {
                        // Cleared before each download so a failure flagged by an earlier attempt
                        // does not block this attempt's completion.
                        adapter.downloading = false;
                        FileDownloader downloader = FileDownloader.create(AppConfig.appContext);
                        downloader.setDownloadListener(new DownloadCallback(this));
                        downloader.saveFrame(frameInfo.getVideoSrc(), frameInfo.getFileName());
                    } else {
                        Toast.makeText(AppConfig.appContext, AppConfig.appContext.getText(StringRes.noNetwork), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    adapter.selectPosition(position);
                    adapter.clickListener.Click(frameInfo.getTag(), frameInfo);
                }
            }

        }

        private static class DownloadCallback extends DownloadListenerAdapter {
            private final ItemClickListener listener;

            public DownloadCallback(ItemClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onDownloaded(DownBean context) {
                // Returns without selecting or reporting once onDownloadFailure has set the flag.
                if (listener.adapter.downloading) {
                    return;
                }
                listener.adapter.selectPosition(listener.position);
                listener.adapter.notifyItemChanged(listener.position);
                // Marking the frame saved sends later clicks straight to the select branch and
                // hides its check icon on the next bind.
                listener.frameInfo.setSaveToLocal(true);
                listener.adapter.clickListener.Click(listener.frameInfo.getTag(), listener.frameInfo);
            }

            @Override
            public void onDownloadFailure() {
                listener.adapter.downloading = true;
            }

            @Override
            public void onStartDownload() {
                // Lets the listener show progress while the download runs.
                listener.adapter.clickListener.showProgress();
            }
        }

    }
}
