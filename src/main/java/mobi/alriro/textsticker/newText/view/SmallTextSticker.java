/*
 * Sticker that shows text, built from a prepared bitmap, a TextDrawer, or a ViSticker holding text
 * info. It tracks two widths: textwidth, the committed base, and showwidth, the current display
 * width. Resizing scales from textwidth and, once accepted, writes showwidth back into the
 * ViSticker's text info. istime decides visibility by comparing c_2's show time with the
 * ViSticker's start and stop times.
 */
package mobi.alriro.textsticker.newText.view;

import android.graphics.Bitmap;

import e.i.a.a;

import j.a.b.b_2;

import mobi.alriro.textsticker.newText.bean.TextDrawer;

import n.a.a.b.w.d.c_2;
import n.a.a.b.w.d.e_2;
import n.a.a.b.z.y;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;

/**
 * 文字贴纸界面显示
 * 内容为文字的
 */
public class SmallTextSticker extends e_2 {

    /**
     * Width is the bitmap's width, capped by y.r(). This form sets neither textDrawer nor
     * viSticker.
     */
    public SmallTextSticker(Bitmap textBitmap, int id) {
        super(id);
        this.textBitmap=textBitmap;
        textPadding = (int) y.d.getResources().getDimension(b_2.d);
        showwidth  = textwidth = Math.min(textBitmap.getWidth(),y.r());
    }

    /**
     * Width is the measured text plus padding on both sides, capped by y.r(). Example: text 200
     * wide with padding 50 gives 300 when y.r() is larger.
     */
    public SmallTextSticker(TextDrawer textDrawer, int id) {
        super(id);
        textPadding = (int) textDrawer.getContext().getResources().getDimension(b_2.d);
        this.textDrawer=textDrawer;
        showwidth  = textwidth = Math.min(textDrawer.getPaint().measureText(textDrawer.getText()) + textPadding * 2,y.r());

    }
    /**
     * Padding is y.h(10). The display width comes from the stored text info rather than from the
     * measured textwidth, so a saved resize survives.
     */
    public SmallTextSticker(ViSticker imageSticker,int id) {
        super(id);
        this.viSticker=imageSticker;
        textPadding = y.h(10);
        textDrawer = new TextDrawer(imageSticker.getTextinfo());
        textwidth = Math.min(textDrawer.getPaint().measureText(textDrawer.getText()) + textPadding * 2,y.r());
        showwidth = this.viSticker.getTextinfo().getShowwidth();
        updateBitmap();
    }

    private Bitmap textBitmap;

    private TextDrawer textDrawer;
    /**
     * Static, so each constructor overwrites the padding shared by all instances.
     */
    public static int textPadding = 50;
    public void updateBitmap() {
    }
    @Override
    public ViSticker getViSticker() {
        return viSticker;
    }

    @Override
    public Bitmap getBitmap() {
        return textBitmap;
    }

    @Override
    public boolean istime() {
        // Without a ViSticker there is no time range, so the sticker is never shown.
        if (viSticker==null)return false;
        boolean show = false;
        // Both ends of the range are inclusive: a show time equal to the start or stop time counts
        // as visible.
        if (c_2.getShowtime() >= viSticker.getStarttime()
                && c_2.getShowtime() <= viSticker.getStoptime()) {
            show = true;
        }
        return show;
    }

    /**
     * Base for scaling: changewidthscale multiplies this, and changewidth sets it to showwidth.
     */
    public float textwidth;
    public float showwidth;
    /**
     * Set once a resize is accepted; only setChangewidth clears it.
     */
    private boolean changewidth=false;
    @Override
    public boolean isshowchange() {
        boolean k=false;
        if (textDrawer!=null){
            k=textDrawer.canchange();
        }
        return k ;
    }
    @Override
    public void dohandler() {

    }
    public void setChangewidth(boolean changewidth) {
        this.changewidth = changewidth;
    }
    public boolean isChangewidth() {
        return changewidth;
    }
    @Override
    public void changewidth(){
        // Commits the current display width as the new base, so the next scale is relative to it.
        textwidth=showwidth;
    }
    public void changewidthscale(float scale, boolean isDown) {
        // With an oversized bitmap, only widening is allowed
        if (textBitmap != null && (textBitmap.getHeight() > 12000 || textBitmap.getWidth() > 12000)) {
            // Example: textwidth 300 and showwidth 300 with scale 0.8 gives 240, so the call
            // returns without change.
            if (textwidth * scale <= showwidth) {
                return;
            }
        }

        // Needs textDrawer and viSticker to be set. The new width is kept when changetext accepts
        // it, or whenever isDown is true.
        if (textDrawer.changetext(textwidth * scale) || isDown ){
            showwidth=textwidth * scale;
            viSticker.getTextinfo().setShowwidth(showwidth);
            updateBitmap();
            changewidth=true;
        }
    }
    @Override
    public int[] changewidthscale(float scale) {
        return null;
    }
    @Override
    public int getWidth() {
        // Treats 1 as unset and fills it lazily from textBitmap, which must be set then.
        if (width==1){
            width=textBitmap.getWidth();
        }
        return super.getWidth();
    }

    @Override
    public int getHeight() {
        if (height==1){
            height=textBitmap.getHeight();
        }
        return super.getHeight();
    }

    public TextDrawer getTextDrawer() {
        return textDrawer;
    }

    public void setTextDrawer(TextDrawer textDrawer) {
        this.textDrawer = textDrawer;
    }

    @Override
    public void setViSticker(ViSticker viSticker) {
        // Re-setting the same sticker returns early and skips rebuilding the drawer.
        if (this.viSticker==viSticker){
            return;
        }
        this.viSticker = viSticker;
        a.a();
        // If the new sticker has text info, the drawer is rebuilt from it and its saved width is
        // taken.
        if (viSticker.getTextinfo()!=null){

            textDrawer = new TextDrawer(viSticker.getTextinfo());
            showwidth=viSticker.getTextinfo().getShowwidth();
            updateBitmap();
        }else {
            // Otherwise the current width goes into the drawer's info, which is then attached to
            // the sticker. This needs textDrawer to be set.
            textDrawer.getInfo().setShowwidth(showwidth);
            viSticker.setTextinfo(textDrawer.getInfo());
        }

    }

    public Bitmap getTextBitmap() {
        return textBitmap;
    }
}
