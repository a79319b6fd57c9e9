/*
 * Shows three animation tabs, each a horizontal list of tiles inside a ViewPager. Tab titles and
 * icons are recolored on page change, and the third page swaps the TwoPointSeekBar for the single
 * SeekBarView. Selection lives in inIndex and outIndex. Tabs 0 and 2 write inIndex and tab 1
 * writes outIndex, and a tile counts as selected when its FrameConfig duration equals that index.
 * setSelectedIndexes picks the starting page and refreshes every adapter. Tile clicks go to the
 * OnItemClickListener, and a locked tile without entitlement stops there, leaving the selection
 * unchanged.
 */
package jalverix.photomusic.slideshow.basecontent.View.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import app.logging.Logger;
import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.core.StringRes;
import app.res2.ViewIds;
import app.billing2.SubscriptionStore;
import app.config.FrameConfig;
import app.download.FileDownloader;
import app.util3.AppConfig;
import jalverix.photomusic.slideshow.baselibs.videoinfo.StickerAnimaitemManagerForText;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

public class EditTextAnimationView extends RelativeLayout {
    /**
     * Both arrays are indexed by page (0, 1, 2), and TabPagerAdapter takes its page count from
     * tabTitles.length.
     */
    public TextView[] tabTitles = new TextView[3];
    public ImageView[] tabIcons = new ImageView[3];

    public TabPagerAdapter pagerAdapter;
    public ViewPager viewPager;

    /**
     * Unselected tabs get this gray; the selected tab gets white in onPageSelected.
     */
    public int unselectedColor = Color.parseColor("#808080");

    public View panelView;
    public SeekBarView seekBar;
    public TwoPointSeekBar twoPointSeekBar;

    public TextView transitionText;
    /**
     * Both arrays are filled lazily by ensureRecyclerView when the pager first builds a page, so
     * slots can be null and callers check for null.
     */
    public RecyclerView[] recyclerViews = new RecyclerView[3];
    public AnimAdapter[] animAdapters = new AnimAdapter[3];

    public OnItemClickListener itemClickListener;

    /**
     * Each holds the key (FrameConfig duration) of the chosen tile, and -1 means none. An inIndex
     * below 100 is read as a third-tab choice: setSelectedIndexes opens page 2 for it, and a tab-1
     * click clears it.
     */
    public int inIndex = 0;
    public int outIndex = 0;
    public EditTextAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new HashMap<>();
        initViews();
    }

    /**
     * Formats with one decimal and at least one integer digit, so 2f gives "2.0" and 0.5f gives
     * "0.5". On an exception it falls back to Float's own text.
     */
    public final String formatSeconds(float seconds) {
        try {
            return new DecimalFormat("##0.0").format(seconds);
        } catch (Exception e) {
            e.printStackTrace();
            return seconds + "";
        }
    }

    private void onFirstTabClick(View view) {
        setpagersel(0);
    }

    private void onSecondTabClick(View view) {
        setpagersel(1);
    }

    private void onThirdTabClick(View view) {
        setpagersel(2);
    }

    /**
     * viewPager stays null in edit mode, because initViews returns early there.
     */
    private void setpagersel(int page) {
        if (viewPager != null) viewPager.setCurrentItem(page);

    }



    public SeekBarView getSeekBar() {
        return seekBar;
    }

    public TextView getTransktv2() {
        return transitionText;
    }

    public TwoPointSeekBar getTwoPointSeekBar() {
        return twoPointSeekBar;
    }

    public final void initViews() {
        // In a layout preview nothing is inflated, so every view field stays null.
        if (isInEditMode()) return;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.editTextAnimationLayout,this, true);

        panelView = findViewById(ViewIds.panelId);
        twoPointSeekBar = findViewById(ViewIds.twoPointSeekBarId);
        seekBar = findViewById(ViewIds.seekBarId);

        seekBar.setMaxProgress(4000);
        seekBar.setmTextLocation(2f);
        seekBar.setIsshowcenter(false);
        seekBar.setShowtext(new SeekBarView.TextFormatter() {
            @Override
            public String format(int progress) {
                // Values below 100 are raised to 100, and exactly 100 becomes 0, before adding 100
                // and dividing by 1000. So 0 and 100 both show "0.1s", 1900 shows "2.0s" and 4000
                // shows "4.1s".
                if (progress < 100) progress = 100;
                if (progress == 100) progress = 0;
                return formatSeconds((progress + 100) / 1000f) + "s";
            }
        });

        this.transitionText = findViewById(ViewIds.transitionTextId);
        transitionText.setTypeface(AppConfig.fontDefault);
        // After this line, transitionText holds the second view, which getTransktv2 returns. The
        // first view only receives the typeface.
        this.transitionText = findViewById(ViewIds.transitionTextId2);
        transitionText.setTypeface(AppConfig.fontDefault);
        TextView textView;
        textView = findViewById(ViewIds.tabFirstId);
        textView.setTypeface(AppConfig.fontDefault);
        textView.setOnClickListener(this::onFirstTabClick);
        tabTitles[0] = textView;
        textView = findViewById(ViewIds.tabSecondId);
        textView.setTypeface(AppConfig.fontDefault);
        // Only the first tab keeps its layout color and gets the selected icon, matching page 0 as
        // the initial page.
        textView.setTextColor(unselectedColor);
        textView.setOnClickListener(this::onSecondTabClick);
        tabTitles[1] = textView;
        textView = findViewById(ViewIds.tabThirdId);
        textView.setTypeface(AppConfig.fontDefault);
        textView.setTextColor(unselectedColor);
        textView.setOnClickListener(this::onThirdTabClick);
        tabTitles[2] = textView;
        ImageView firstIcon = findViewById(ViewIds.iconFirstId);
        ImageView secondIcon = findViewById(ViewIds.iconSecondId);
        ImageView thirdIcon = findViewById(ViewIds.iconThirdId);
        tabIcons[0] = firstIcon;
        tabIcons[1] = secondIcon;
        tabIcons[2] = thirdIcon;
        firstIcon.setImageResource(ResourceIdsMain.tabIconSelected);
        secondIcon.setImageResource(ResourceIdsMain.tabIconNormal);
        thirdIcon.setImageResource(ResourceIdsMain.tabIconNormal);
        this.viewPager = findViewById(ViewIds.viewPagerId);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int index = 0;
                // The index counter pairs each title with its page, so only the title at position
                // turns white. The icon loop below works the same way.
                for (TextView tab : tabTitles) tab.setTextColor(index++ == position ? Color.WHITE : unselectedColor);
                index = 0;
                for (ImageView icon : tabIcons) icon.setImageResource(index++ == position ? ResourceIdsMain.tabIconSelected : ResourceIdsMain.tabIconNormal);

                // Page 2 shows seekBar and hides twoPointSeekBar; every other page does the
                // reverse.
                boolean isside = position == 2 ;
                seekBar.setVisibility(isside ? VISIBLE : GONE);
                twoPointSeekBar.setVisibility(isside ? GONE : VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        pagerAdapter = new TabPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

    }
    /**
     * Builds a new RecyclerView and AnimAdapter for the page and stores both in the slot for that
     * type, replacing any earlier pair. The type is both the page index and the adapter type. The
     * 10dp left padding with clipToPadding off insets the first tile, while items still scroll
     * under the padding.
     */
    public final RecyclerView ensureRecyclerView(int type) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setPadding(AppConfig.dpToPx(10f),0,0,0);
        recyclerView.setClipToPadding(false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        AnimAdapter animAdapter = new AnimAdapter(type);
        recyclerView.setAdapter(animAdapter);
        recyclerViews[type] = recyclerView;
        animAdapters[type] = animAdapter;
        return recyclerView;
    }
    /**
     * Maps in, out and loop to the icons of tabs 0, 1 and 2.
     */
    public void setIconsVisible(boolean in, boolean out, boolean loop) {
        if (tabIcons == null || tabIcons.length <= 0) {
            return;
        }

        Logger.log("in = " + in);
        Logger.log("out = " + out);
        Logger.log("loop = " + loop);

        tabIcons[0].setVisibility(in ? VISIBLE : GONE);
        tabIcons[1].setVisibility(out ? VISIBLE : GONE);
        tabIcons[2].setVisibility(loop ? VISIBLE : GONE);
    }
    /**
     * Page choice traced: (-1, -1) opens 0; (50, any) opens 2; (150, any) opens 0; (-1, 7) opens
     * 1. All existing adapters are then refreshed so the selected frames follow the new indexes.
     */
    public void setSelectedIndexes(final int inIndex, int outIndex) {
        Logger.log(inIndex + " " + outIndex);
        this.inIndex = inIndex;
        this.outIndex = outIndex;

        if (inIndex == -1 && outIndex == -1) {
            setpagersel(0);
        }
        else if (inIndex != -1) {
            if (inIndex < 100) {
                setpagersel(2);
            } else {
                setpagersel(0);
            }

        }
        else if (outIndex != -1) {
            setpagersel(1);
        }
        else{
            setpagersel(0);
        }

        if (animAdapters != null) {
            for (RecyclerView.Adapter adapter : animAdapters)  {
                if (adapter != null)adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Position 0 is the "none" tile. A position p above 0 loads the gif named items.get(p) and
     * reads its config from getAnimbypos(type, p - 1), one place lower.
     */
    public class AnimAdapter extends RecyclerView.Adapter<AnimAdapter.AnimViewHolder> {
        public ArrayList<String> items;
        public int type = 0;
        public AnimAdapter(int _type) {
            this.type = _type;
            this.items = StickerAnimaitemManagerForText.getimages(_type);

        }

        @Override
        public void onBindViewHolder(final AnimViewHolder holder, final int position) {
            boolean locked = false,flip = false;
            // key stays -1 for tile 0 or when no config exists. This is the id passed on click.
            int key = -1;
            if(0 == position){
                holder.animView.setImageResource(ResourceIdsMain.animNoneIcon);
            }else {
                // The gif is fetched from the cloud path built from the item name and shown with a
                // 200 ms cross-fade.
                String url = FileDownloader.cloudUrl("fotoplay/text_anim/gif/" + items.get(position) + ".gif");
                Glide.with(getContext()).load(url).transition(DrawableTransitionOptions.withCrossFade(200)).into(holder.animView);


            }
            if(position >0){
                FrameConfig sfc = StickerAnimaitemManagerForText.getAnimbypos(this.type,position-1);
                if(null!= sfc) {
                    key = sfc.getDuration();
                    locked = sfc.isLocked();
                    flip = sfc.isFlipped();
                    holder.label.setText(sfc.getMode());
                }
            }else{
                holder.label.setText(StringRes.stringDefaultText);
            }

            // The badge depends on hasAnyPurchase, while the click path below checks
            // hasValidEntitlement.
            holder.imageView.setVisibility(!SubscriptionStore.hasAnyPurchase(getContext()) && (locked || flip) ? VISIBLE : GONE);
            // Tab 1 compares against outIndex; tabs 0 and 2 both compare against inIndex. With
            // inIndex 150, the tile of duration 150 is framed in whichever of those tabs holds it.
            // With -1, only the "none" tile is framed.
            int selectedIndex = this.type == 1 ? outIndex : inIndex;
            if (selectedIndex == -1) {
                holder.frame.setVisibility(position == 0 ? VISIBLE : GONE);
            } else {
                holder.frame.setVisibility(key == selectedIndex ? VISIBLE : GONE);
            }

            final int id = key;
            final boolean _locked = locked, _flip = flip;
            holder.animView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The locked and flipped flags sent are true only when the tile has them
                        // and no valid entitlement exists.
                        itemClickListener.onItemClick(v, id, type, position, _locked && !SubscriptionStore.hasValidEntitlement(outer().getContext()), _flip && !SubscriptionStore.hasValidEntitlement(getContext()));
                        // A locked tile goes to the purchase, not into the selection.
                        if ((_locked || _flip) && !SubscriptionStore.hasValidEntitlement(getContext())) return;

                        // A tab-1 pick sets outIndex. If inIndex is below 100, which includes -1,
                        // inIndex is cleared and tab 2 is redrawn.
                        if (type == 1) {
                            outIndex = id;

                            if (inIndex < 100) {
                                inIndex = -1;
                                if (animAdapters[2] != null) animAdapters[2].notifyDataSetChanged();
                            }
                        } else {

                            // Tabs 0 and 2 share inIndex, so a tab-0 pick redraws tab 2. A tab-2
                            // pick also clears outIndex and redraws tabs 0 and 1.
                            inIndex = id;
                            if (type == 0) {
                                if (animAdapters[2] != null) animAdapters[2].notifyDataSetChanged();

                            } else

                            {


                                outIndex = -1;


                                if (animAdapters[0] != null) animAdapters[0].notifyDataSetChanged();
                                if (animAdapters[1] != null) animAdapters[1].notifyDataSetChanged();
                            }
                        }
                        // Selection state changes only while a listener is set, for a tile
                        // that is not locked.
                        AnimAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public AnimViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The item is inflated with no parent, so its 60 by 74 dp size is set by hand on the
            // next lines.
            View view = inflater.inflate(LayoutIds.animItemLayout, null, true);
            final int width = AppConfig.dpToPx(60f);
            final int height = AppConfig.dpToPx(74f);
            view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            return new AnimViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        public class AnimViewHolder extends RecyclerView.ViewHolder {
            public LottieAnimationView animView;
            public TextView label;
            public ImageView imageView;
            public FrameLayout frame;
            public AnimViewHolder(final View itemView) {
                super(itemView);
                frame = itemView.findViewById(ViewIds.frameId);
                animView = itemView.findViewById(ViewIds.animViewId);
                imageView = itemView.findViewById(ViewIds.imageViewId);
                label = itemView.findViewById(ViewIds.labelId);
                label.setVisibility(VISIBLE);
                label.setTypeface(AppConfig.fontDefault);
            }
        }

        final EditTextAnimationView outer() {
            return EditTextAnimationView.this;
        }
    }

    /**
     * Each page's RecyclerView is created once and reused. destroyItem only detaches it and leaves
     * it in recyclerViews, so returning to a page re-adds the same view with its adapter.
     */
    public class TabPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            if (recyclerViews[position] == null) ensureRecyclerView(position);
            container.addView(recyclerViews[position]);
            return recyclerViews[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(recyclerViews[position]);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * id is the tile's duration key (-1 for "none"), index is the tab type, and position is the
     * tile's place in its list.
     */
    public static interface OnItemClickListener {
        void onItemClick(View view, int id, int index, int position, boolean locked, boolean flipped);
    }
}
