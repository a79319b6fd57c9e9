/*
 * Shows a horizontal list of sticker text animations together with a duration seek bar and close
 * and OK controls. initViews inflates the layout, gives the seek bar a 0–4000 range shown as
 * seconds, and fills the list from the ids held by the shared manager. The inner adapter marks the
 * item at selectedPosition as selected. A tap reports the position to the ItemClickListener and
 * then moves the mark there, and setSelPos moves the mark from outside. The first item is loaded
 * as a plain image resource and every later one as an animation.
 */
package app.music.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import jalverix.photomusic.slideshow.baselibs.videoinfo.StickerTextAnimaitemManager;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

import app.res.LayoutIds;
import app.res2.ViewIds;
import app.util3.AppConfig;

public class StickerAnimationPanel extends RelativeLayout {
    private View animationRow;
    private SeekBarView seekBar;
    private View closeButton;
    private View okButton;
    private TextView animationTitle;
    private RecyclerView animationRecycler;
    private StickerAdapter stickerAdapter;
    private int selectedPosition = 0;
    private ItemClickListener itemClickListener;
    private ArrayList<Integer> animationIds;

    public StickerAnimationPanel(Context context) {
        super(context);
        initViews();
    }

    /**
     * Formats to one decimal place using the default locale's separator; for example, 2.5f becomes
     * "2.5". If formatting throws, it falls back to the float's plain string form.
     */
    private String formatSeconds(float seconds) {
        try {
            return new DecimalFormat("##0.0").format(seconds);
        } catch (Exception e) {
            e.printStackTrace();
            return seconds + "";
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.stickerTextAnimationPanel, this, true);

        animationTitle =  findViewById(ViewIds.stickerAnimationTv);
        animationRecycler =  findViewById(ViewIds.stickerAnimationList);
        closeButton =  findViewById(ViewIds.textAnimClose);
        okButton =  findViewById(ViewIds.stickerAnimationOk);
        animationRow = findViewById(ViewIds.stickerAnimationRl);
        seekBar = findViewById(ViewIds.stickerAnimationSeekbar);
        // The progress value is read as milliseconds by the formatter below, so 4000 is a
        // four-second maximum.
        seekBar.setMaxProgress(4000);
        seekBar.setmTextLocation(2);
        seekBar.setIsshowcenter(false);

        seekBar.setShowtext(new SeekBarView.TextFormatter() {
            @Override
            public String format(int value) {
                // Only the label is clamped: values under 100 display as 0.1s so the label never
                // reads 0.0s. For example, 40 shows 0.1s and 2500 shows 2.5s.
                if(value < 100) {
                    value = 100;
                }
                return formatSeconds(value/1000f) + "s";
            }
        });

        // Set typeface

        animationTitle.setTypeface(AppConfig.fontDefault);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        animationRecycler.setLayoutManager(layoutManager);
        // Read once here; if the manager's list is null, getItemCount returns 0 and the list stays
        // empty.
        animationIds = StickerTextAnimaitemManager.getManager().animationstext;

        stickerAdapter = new StickerAdapter();
        animationRecycler.setAdapter(stickerAdapter);
    }

    public SeekBarView getSeekBar() {
        return seekBar;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }


    public View getSticker_animation_ok() {
        return okButton;
    }

    public View getSticker_animation_rl() {
        return animationRow;
    }

    public TextView getSticker_animation_tv() {
        return animationTitle;
    }

    public View getText_anim_close() {
        return closeButton;
    }

    /**
     * Rebinds every item, so only the one at the new position shows its selection frame.
     */
    public void setSelPos(int position) {
        selectedPosition = position;
        stickerAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces only the field returned by getSeekBar; the seek bar configured in initViews stays
     * in the layout.
     */
    public void setSticker_animation_seekbar(SeekBarView seekBar) {
        this.seekBar = seekBar;
    }

    public interface ItemClickListener  {
        void itemClick(View view, int position);
    }

    class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

        class StickerViewHolder extends RecyclerView.ViewHolder {
            private FrameLayout container;
            private LottieAnimationView animationView;

            public StickerViewHolder(View view) {
                super(view);
                container = view.findViewById(ViewIds.stickerAnimationItemSelect);
                animationView =  view.findViewById(ViewIds.stickerAnimationItemView);
            }
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(LayoutIds.stickerAnimationItem, null, true);
            return new StickerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder,  int position) {
            // Position 0 holds a drawable resource, and every other position holds an animation
            // resource for the Lottie view.
            if(position == 0) {
                holder.animationView.setImageResource(animationIds.get(position));
            } else {
                holder.animationView.setAnimation(animationIds.get(position));

            }
            // The frame is shown for exactly one position, the one equal to selectedPosition.
            holder.container.setVisibility(position == selectedPosition ? VISIBLE : GONE);

            // position is captured at bind time; the full rebind after each tap keeps these
            // captured values current.
            holder.animationView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selection moves only when a listener is set; without one, a tap does
                    // nothing.
                    if (itemClickListener != null) {
                        itemClickListener.itemClick(view, position);
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return animationIds == null ? 0 : animationIds.size();
        }

    }
}
