/*
 * Shows a three-tab pager of sticker animations, each page a horizontal list, along with a
 * duration seek bar, a two-point seek bar and close and OK controls. Tabs and pager stay in step:
 * tapping a tab moves the pager, and each page change recolours the tabs and shows the single seek
 * bar only on the third page, the two-point bar otherwise. Selection lives in two shared fields,
 * selectedIndex1 for pages 0 and 2 and selectedIndex2 for page 1, which hold manager tags rather
 * than list positions, with -1 meaning none. applySelection sets both fields from outside and
 * picks the page, while item taps update them and refresh the affected pages. Page lists are built
 * the first time the pager asks for them and are kept for reuse.
 */
package app.music.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import pl.droidsonroids.gif.GifDrawable;

import jalverix.photomusic.slideshow.basecontent.View.edit.TwoPointSeekBar;
import jalverix.photomusic.slideshow.baselibs.videoinfo.StickerAnimaitemManager;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

import app.res.LayoutIds;
import app.res2.RawIds;
import app.res2.ViewIds;
import app.util3.AppConfig;

public class StickerPagerPanel extends RelativeLayout {
    private ViewPager viewPager;
    private PageAdapter pageAdapter;
    private View animationRow;
    private SeekBarView seekBar;
    private TwoPointSeekBar twoPointSeekBar;
    private TextView transitionText;
    private TextView titleText;
    private TextView[] tabViews = new TextView[3];
    private View closeButton;
    private View okButton;
    private PageItemClickListener itemClickListener;
    /**
     * Grey used for tabs that are not current; the current tab uses -1, which as a colour int is
     * opaque white.
     */
    int unselectedColor = Color.parseColor("#808080");

    /**
     * Indexed by page type 0–2. Entries stay null until the pager first instantiates that page,
     * which is why every refresh checks for null.
     */
    private RecyclerView[] pageRecyclers = new RecyclerView[3];
    private AnimationAdapter[] pageAdapters = new AnimationAdapter[3];

    /**
     * Selected tag for pages 0 and 2, or -1 for none; applySelection treats values under 100 as
     * page 2 and larger ones as page 0.
     */
    int selectedIndex1 = -1;
    /**
     * Selected tag for page 1, or -1 for none.
     */
    int selectedIndex2 = -1;
    /**
     * Decoded GIFs keyed by raw resource id and shared by all pages, so each GIF is decoded once
     * and reused across rebinds. A failed decode is not stored, so it is tried again on the next
     * bind.
     */
    private HashMap<Integer,GifDrawable> imageCache = new HashMap<>();
    public StickerPagerPanel(Context context) {
        super(context);
        initViews();
    }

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


        // Picks one of two layouts; whichever is used must contain every view id looked up below.
        if(AppConfig.isSliderBranding) {
            inflater.inflate(LayoutIds.stickerAnimationPanelSlider, this, true);
        } else {
            inflater.inflate(LayoutIds.stickerAnimationPanel, this, true);
        }

        titleText =  findViewById(ViewIds.stickerAnimationTv);
        closeButton =  findViewById(ViewIds.stickAnimClose);
        okButton =  findViewById(ViewIds.stickerAnimationOk);
        animationRow = findViewById(ViewIds.stickerAnimationRl);
        seekBar = findViewById(ViewIds.stickerAnimationSeekbar);
        twoPointSeekBar = findViewById(ViewIds.twoPointSeekBar);
        // The formatter divides progress by 1000, so 4000 is a four-second maximum.
        seekBar.setMaxProgress(4000);
        seekBar.setmTextLocation(2);
        seekBar.setIsshowcenter(false);

        seekBar.setShowtext(new SeekBarView.TextFormatter() {
            @Override
            public String format(int value) {
                // Only the label is clamped: 40 displays 0.1s and 2500 displays 2.5s.
                if(value < 100) {
                    value = 100;
                }
                return formatSeconds(value/1000f) + "s";
            }
        });

        // Set typeface

        titleText.setTypeface(AppConfig.fontDefault);

        transitionText = findViewById(ViewIds.transktv1);
        transitionText.setTypeface(AppConfig.fontDefault);

        // transitionText is assigned twice, so only the second text view stays in the field, and
        // that one is what getTransktv2 returns.
        transitionText = findViewById(ViewIds.transktv2);
        transitionText.setTypeface(AppConfig.fontDefault);

        TextView tab1 =  findViewById(ViewIds.stickerTabFirst);
        tab1.setTypeface(AppConfig.fontDefault);
        tab1.setOnClickListener(this::onFirstTabClick);
        // The tabViews order must match the pager's page order, because onPageSelected colours a
        // tab by its array index.
        tabViews[0] = tab1;

        TextView tab2 =  findViewById(ViewIds.stickerTabSecond);
        tab2.setTypeface(AppConfig.fontDefault);
        // Tabs 2 and 3 start grey because the pager opens on page 0; tab 1 keeps its layout colour
        // until the first page change.
        tab2.setTextColor(unselectedColor);
        tab2.setOnClickListener(this::onSecondTabClick);
        tabViews[1] = tab2;

        TextView tab3 =  findViewById(ViewIds.stickerTabThird);
        tab3.setTypeface(AppConfig.fontDefault);
        tab3.setTextColor(unselectedColor);
        tab3.setOnClickListener(this::onThirdTabClick);
        tabViews[2] = tab3;

        viewPager =  findViewById(ViewIds.stickerAnimationPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            public void onPageSelected(int position) {
                for (int index = 0; index < tabViews.length; index++) {
                    tabViews[index].setTextColor(index == position ? -1 : unselectedColor);
                }

                // The third page uses the single seek bar, and the first two pages use the
                // two-point bar.
                boolean isSeek2 = (position == 2);
                seekBar.setVisibility(isSeek2 ? View.VISIBLE : View.GONE);
                twoPointSeekBar.setVisibility(isSeek2 ? View.GONE : View.VISIBLE);
            }
        });

        pageAdapter = new PageAdapter();
        viewPager.setAdapter(pageAdapter);
    }
    private void onFirstTabClick(View view) {
        setpagersel( 0);
    }

    private void onSecondTabClick(View view) {
        setpagersel( 1);
    }

    private void onThirdTabClick( View view) {
        setpagersel( 2);
    }

    private void setpagersel(int index) {
        if(viewPager != null) {
            // When the index differs from the current page, the pager fires onPageSelected, which
            // recolours the tabs and swaps the seek bars.
            viewPager.setCurrentItem(index);
        }
    }
    /**
     * Stores both the list and its adapter at the page index, so later refreshes can reach the
     * adapter.
     */
    private RecyclerView createPageRecycler(int pageType) {
        RecyclerView recycler = new RecyclerView(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(manager);
        AnimationAdapter adapter = new AnimationAdapter(pageType);
        recycler.setAdapter(adapter);
        pageRecyclers[pageType] = recycler;
        pageAdapters[pageType] = adapter;
        return recycler;
    }

    public SeekBarView getSeekBar() {
        return this.seekBar;
    }


    public View getStick_anim_close() {
        return this.closeButton;
    }

    public View getSticker_animation_ok() {
        return this.okButton;
    }

    /**
     * Returns the second transition text view, since that is the last one assigned in initViews.
     */
    public TextView getTransktv2() {
        return this.transitionText;

    }

    public TwoPointSeekBar getTwoPointSeekBar() {
        return this.twoPointSeekBar;
    }

    /**
     * Sets both selections and turns to the page that holds one. An index1 under 100 opens page 2,
     * an index1 of 100 or more opens page 0, otherwise a set index2 opens page 1, and with nothing
     * set page 0 opens. For example, (5, 12) opens page 2, (-1, 12) opens page 1 and (150, -1)
     * opens page 0, so index1 wins when both are set. Every adapter created so far is then
     * refreshed so its frames match.
     */
    public void applySelection(int index1, int index2) {
        app.logging.Logger.log(index1 + " " + index2);
        selectedIndex1 = index1;
        selectedIndex2 = index2;
        if (index1 == -1 && index2 == -1) {
            setpagersel( 0);
        } else if (index1 != -1) {
            if (index1 < 100) {
                setpagersel( 2);
            } else {
                setpagersel( 0);
            }
        } else if (index2 != -1) {
            setpagersel( 1);
        } else {
            setpagersel( 0);
        }

        AnimationAdapter[] adapters = this.pageAdapters;
        if (adapters != null) {
            for (AnimationAdapter adapter : adapters) {
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            }
        }

    }

    public void setOnItemClickListener(PageItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface PageItemClickListener {
        void itemClick(View view, int position, int pageType);
    }

    class AnimationAdapter extends RecyclerView.Adapter<AnimationAdapter.AnimationViewHolder> {

        int pageType = 0;
        ArrayList<Integer> imageIds;

        AnimationAdapter(int pageType) {
            this.pageType = pageType;
            // Resource ids for this page's items, taken from the shared manager by page type.
            imageIds = StickerAnimaitemManager.getimages(pageType);
        }

        // The first item has no tag; the rest map to the manager's tags
        final int getTagForPosition(int position) {
            // Position p maps to manager tag p-1; for example, position 3 reads gettag(pageType,
            // 2). Returning -1 for position 0 means a tap on it resets the selection to none.
            return position == 0 ? -1 : StickerAnimaitemManager.gettag(this.pageType, position - 1);
        }

        class AnimationViewHolder extends RecyclerView.ViewHolder {
            private FrameLayout container;
            private LottieAnimationView animationView;

            public AnimationViewHolder(View view) {
                super(view);
                container = view.findViewById(ViewIds.stickerAnimationItemSelect);
                animationView =  view.findViewById(ViewIds.stickerAnimationItemView);
            }
        }

        @Override
        public AnimationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(LayoutIds.stickerAnimationItem, null, true);
            return new AnimationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AnimationViewHolder holder,  int position) {
            // The first item is always a static drawable.
            if(position == 0) {
                holder.animationView.setImageResource(imageIds.get(position));
            } else {
                int resId = imageIds.get(position);

                // Two specific raw ids are decoded as GIFs through the cache, and every other id
                // is loaded as a Lottie animation.
                if (resId == RawIds.stickerGif || resId == RawIds.stickerGifAlt) {
                    GifDrawable gifDrawable = null;
                    if(imageCache.containsKey(resId)) {
                        gifDrawable  = imageCache.get(resId);
                    } else{
                        try {
                            gifDrawable = new GifDrawable(getContext().getResources(), resId);
                            imageCache.put(resId, gifDrawable);
                        } catch (IOException e) {
                            e.printStackTrace();

                        }
                    }
                    // If decoding failed, gifDrawable is still null and the item shows nothing.
                    holder.animationView.setImageDrawable(gifDrawable);
                } else {
                    // Clears any GIF left on a recycled view before loading the animation.
                    holder.animationView.setImageDrawable(null);
                    holder.animationView.setAnimation(resId);
                    holder.animationView.setSpeed(1.5f);
                    // Trims the end of playback slightly by position. position % 5 gives 0–4, so
                    // max progress runs from 1.0 down to 1 - 4/120 ≈ 0.967; for example, position
                    // 7 gives 1 - 2/120 ≈ 0.983.
                    holder.animationView.setMaxProgress(1.0f - (position % 5) / 120.0f);
                }

            }
            final int tag = getTagForPosition(position);
            // Page 1 reads selectedIndex2; pages 0 and 2 share selectedIndex1.
            int sel = pageType == 1 ? selectedIndex2 : selectedIndex1;
            // With nothing selected, the first item shows the frame; otherwise the frame goes to
            // the item whose tag equals the selection.
            if(sel == -1) {
                holder.container.setVisibility(position != 0 ? GONE : VISIBLE);
            } else {
                holder.container.setVisibility(tag != sel ? GONE : VISIBLE);
            }

            holder.animationView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener hears the tag, not the list position, and the shared selection
                    // is updated only after it is told.
                    if (itemClickListener != null) {
                        itemClickListener.itemClick(view, tag, pageType);
                        if (pageType == 1) {
                            selectedIndex2 = tag;
                            // applySelection treats values under 100 as page 2 picks, so a page 1
                            // pick drops them but keeps a page 0 pick of 100 or more; -1 is also
                            // under 100 and is simply reset.
                            if (selectedIndex1 < 100) {
                                selectedIndex1 = -1;
                                if (pageAdapters[2] != null) {
                                    pageAdapters[2].notifyDataSetChanged();
                                }
                            }
                        } else {
                            selectedIndex1 = tag;
                            // Page 2 reads the same selectedIndex1, so it must redraw to drop its
                            // old frame.
                            if (pageType == 0) {
                                if (pageAdapters[2] != null) {
                                    pageAdapters[2].notifyDataSetChanged();
                                }
                            } else {
                                // A page 2 pick clears any page 1 pick; page 0 is refreshed too
                                // because it shares selectedIndex1.
                                selectedIndex2 = -1;
                                if (pageAdapters[0] != null) {
                                    pageAdapters[0].notifyDataSetChanged();
                                }

                                if (pageAdapters[1] != null) {
                                    pageAdapters[1].notifyDataSetChanged();
                                }
                            }
                        }
                        // The tapped page is rebound last, so its own frame moves to the tapped
                        // item.
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return imageIds == null ? 0 : imageIds.size();
        }


    }

    class PageAdapter extends PagerAdapter {
        PageAdapter() {
        }

        public int getCount() {
            // One page per tab, so there are three pages.
            return tabViews.length;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view but keeps it in pageRecyclers, so instantiateItem later re-adds the
            // same list with its adapter.
            container.removeView(pageRecyclers[position]);
        }

        /**
         * Creates a page's list only on first use; the returned list is also the key object that
         * isViewFromObject compares against.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            if (pageRecyclers[position] == null) {
               createPageRecycler( position);
            }

            container.addView(pageRecyclers[position]);
            return pageRecyclers[position];
        }
    }

}
