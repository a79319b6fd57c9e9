/*
 * Builds a background-picking panel by inflating a layout into itself. It wires five round
 * swatches, a horizontal colour list, a picture list and a pattern list, plus an add-picture
 * button with a delete button. selectItem keeps the choice in step across the four groups: it
 * highlights at most one swatch by index and passes the other three indices to the list adapters.
 * setBlurClick makes each swatch report its index to a caller's listener and then select itself.
 * setshowfile ties filePath to the add-picture button, loading a thumbnail for a new path and
 * restoring the default image for an empty one.
 */
package app.music.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;

import jalverix.photomusic.slideshow.baselibs.view.MyRoundView;

import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.core.StringRes;
import app.res2.ViewIds;
import app.util3.AppConfig;
import app.util3.TouchEffects;

/**
 * Background panel: five round swatch views, add/delete picture buttons,
 * a colour list, a picture list and a pattern list.
 */
public class BackgroundPanel extends RelativeLayout {

    /**
     * Replaces the add-picture view found in initViews; setshowfile writes thumbnails and the
     * default image into whichever view is set here at the time it runs.
     */
    public void setBg_add_pic(ImageView iv) {
        this.bg_add_pic = iv;
    }

    /**
     * Replaces the delete view; setshowfile toggles the visibility of whatever view is set here.
     */
    public void setBg_del_pic(ImageView iv) {
        this.bg_del_pic = iv;
    }

    // fields
    public ColorPickerAdapter adapter;
    public ImageView bg_add_pic;
    public ImageView bg_del_pic;
    public RecyclerView color_horizontalrecyclerview;
    public PatternAdapter hwadapter;
    public RecyclerView hwlist;
    public PatternAdapter imgadapter;
    public RecyclerView listpicture;
    public ImageView suck_color;
    public View sureiv;
    /**
     * Path last shown on the add-picture button, or null when none; setshowfile compares against
     * it so the same file is not loaded twice.
     */
    public String filePath;
    public MyRoundView roundView1, roundView2, roundView3, roundView4, roundView5;
    /**
     * Holds roundView1 to roundView5 in that order, so a swatch's array index is the index used by
     * selectItem and OnIndexClickListener.
     */
    public MyRoundView[] roundViews;

    /**
     * Receives the zero-based swatch index, 0 to 4, from the click listeners set in setBlurClick.
     */
    public interface OnIndexClickListener {
        void onIndexClick(int index);
    }

    public BackgroundPanel(Context context) {
        super(context);
        // Set before initViews, so the first setshowfile call sees no stored path.
        this.filePath = null;
        initViews();
    }

    /**
     * The layout is inflated with attachToRoot true, so its views become children of this panel
     * and the findViewById calls below can find them. Every other method depends on the fields
     * filled here.
     */
    public void initViews() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(LayoutIds.background_panel, this, true);
        TextView titleLabel = findViewById(app.res2.ViewIds.background_title_text);
        titleLabel.setTypeface(AppConfig.fontDefault);
        titleLabel.setText(AppConfig.appContext.getText(StringRes.background_title));
        TextView subtitleLabel = findViewById(app.res2.ViewIds.background_subtitle_text);
        subtitleLabel.setTypeface(AppConfig.fontDefault);
        subtitleLabel.setText(AppConfig.appContext.getText(StringRes.background_subtitle));
        TextView hintLabel = findViewById(app.res2.ViewIds.background_hint_text);
        hintLabel.setTypeface(AppConfig.fontDefault);
        hintLabel.setText(AppConfig.capitalizeFirst(AppConfig.appContext.getText(StringRes.background_hint).toString()));
        this.sureiv = findViewById(app.res2.ViewIds.sure_iv);
        TouchEffects.enableClickNoop(this);
        this.roundView1 = findViewById(app.res2.ViewIds.round_view_1);
        this.roundView2 = findViewById(app.res2.ViewIds.round_view_2);
        this.roundView3 = findViewById(app.res2.ViewIds.round_view_3);
        this.roundView4 = findViewById(app.res2.ViewIds.round_view_4);
        this.roundView5 = findViewById(app.res2.ViewIds.round_view_5);
        // The order of this array defines the swatch indices.
        this.roundViews = new MyRoundView[]{this.roundView1, this.roundView2, this.roundView3, this.roundView4, this.roundView5};
        this.roundView1.setBackground(getResources().getDrawable(ResourceIdsMain.round_view_bg_1));
        this.roundView2.setBackground(getResources().getDrawable(ResourceIdsMain.round_view_bg_2));
        this.roundView3.setBackground(getResources().getDrawable(ResourceIdsMain.round_view_bg_3));
        this.roundView4.setBackground(getResources().getDrawable(ResourceIdsMain.round_view_bg_4));
        this.roundView5.setBackground(getResources().getDrawable(ResourceIdsMain.round_view_bg_5));
        this.color_horizontalrecyclerview = findViewById(app.res2.ViewIds.color_horizontal_recyclerview);
        AppConfig.setupRecyclerView(this.color_horizontalrecyclerview, true, false);
        this.adapter = new ColorPickerAdapter();
        this.color_horizontalrecyclerview.setAdapter(this.adapter);
        // The first swatch starts highlighted; selectItem later moves or clears the highlight.
        this.roundView1.setIshasside(true);
        TextView pictureListLabel = findViewById(app.res2.ViewIds.picture_list_title_text);
        pictureListLabel.setTypeface(AppConfig.fontDefault);
        pictureListLabel.setText(getContext().getString(StringRes.picture_list_title));
        this.listpicture = findViewById(app.res2.ViewIds.list_picture);
        AppConfig.setupRecyclerView(this.listpicture, true, false);
        this.imgadapter = new PatternAdapter();
        this.listpicture.setAdapter(this.imgadapter);
        this.bg_add_pic = findViewById(app.res2.ViewIds.bg_add_pic);
        this.bg_del_pic = findViewById(app.res2.ViewIds.bg_del_pic);
        TextView patternListLabel = findViewById(ViewIds.pattern_list_title_text);
        patternListLabel.setTypeface(AppConfig.fontDefault);
        patternListLabel.setText(getContext().getString(StringRes.pattern_list_title));
        this.hwlist = findViewById(ViewIds.hw_list);
        AppConfig.setupRecyclerView(this.hwlist, true, false);
        // The pattern list gets its own adapter instance built with argument 2. The picture list
        // uses the no-argument constructor, and selectItem drives both through setSelectedIndex.
        this.hwadapter = new PatternAdapter(2);
        this.hwlist.setAdapter(this.hwadapter);
        this.suck_color = findViewById(ViewIds.suck_color);
    }

    // ---- public API ----

    public ColorPickerAdapter getAdapter() {
        return this.adapter;
    }

    public ImageView getBg_add_pic() {
        return this.bg_add_pic;
    }

    public ImageView getBg_del_pic() {
        return this.bg_del_pic;
    }

    public PatternAdapter getHwadapter() {
        return this.hwadapter;
    }

    public PatternAdapter getImgadapter() {
        return this.imgadapter;
    }

    public ImageView getSuck_color() {
        return this.suck_color;
    }

    public View getSureiv() {
        return this.sureiv;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Clears each swatch's colour to transparent and gives it a click listener. The listener
     * captures its own index through the final copy n, because the loop variable cannot be
     * captured by the inner class.
     */
    public void setBlurClick(final OnIndexClickListener onIndexClickListener) {
        for (int i = 0; i < this.roundViews.length; i++) {
            this.roundViews[i].setColor(Color.TRANSPARENT);
            final int n = i;
            this.roundViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The caller's listener runs before the highlight moves; a null listener is
                    // accepted here but throws NullPointerException on the first click.
                    onIndexClickListener.onIndexClick(n);
                    // Passes -1 for all three list indices. For example, tapping the third swatch
                    // calls onIndexClick(2), then selectItem(2, -1, -1, -1) highlights only
                    // roundViews[2] and hands -1 to each adapter.
                    BackgroundPanel.this.selectItem(n, -1, -1, -1);
                }
            });
        }
    }

    /**
     * Highlights the swatch at adapterPos and clears the rest. -1 clears every swatch, and any
     * other value outside 0 to 4 throws ArrayIndexOutOfBoundsException. colorIdx, imgIdx and hwIdx
     * go unchanged to the colour, picture and pattern adapters.
     */
    public void selectItem(int adapterPos, int colorIdx, int imgIdx, int hwIdx) {
        for (int k = 0; k < this.roundViews.length; k++) {
            final MyRoundView roundView = this.roundViews[k];
            boolean selected = false;
            if (adapterPos != -1 && roundView == this.roundViews[adapterPos]) {
                selected = true;
            }
            roundView.setIshasside(selected);
        }
        // The adapters are created in initViews, but the fields are public and may be set to null
        // from outside, so each call is guarded.
        if (this.adapter != null) {
            this.adapter.selectColor(colorIdx);
        }
        if (this.imgadapter != null) {
            this.imgadapter.setSelectedIndex(imgIdx);
        }
        if (this.hwadapter != null) {
            this.hwadapter.setSelectedIndex(hwIdx);
        }
    }

    /**
     * Null and an empty string are both treated as no picture, through TextUtils.isEmpty.
     */
    public void setshowfile(final String s) {
        if (TextUtils.isEmpty(s)) {
            // The default image is restored only when a path was shown before, so repeated empty
            // calls leave the button untouched.
            if (!TextUtils.isEmpty(this.filePath)) {
                this.bg_add_pic.setImageResource(ResourceIdsMain.bg_add_pic_default);
            }
            this.bg_del_pic.setVisibility(View.GONE);
            this.filePath = null;
        } else if (TextUtils.isEmpty(this.filePath) || !this.filePath.equals(s)) {
            // The path is stored and the delete button shown even when the file does not exist;
            // only the thumbnail load depends on the file existing.
            this.filePath = s;
            final File file = new File(s);
            if (file.exists()) {
                // Glide's single-size override sets both width and height to 50 dp converted to
                // pixels, and the load uses the application context.
                Glide.with(AppConfig.appContext).load(file).override(AppConfig.dpToPx(50.0f)).into(this.bg_add_pic);
            }
            this.bg_del_pic.setVisibility(View.VISIBLE);
        }
    }
}
