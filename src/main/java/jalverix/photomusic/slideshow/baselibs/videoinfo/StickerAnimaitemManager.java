/*
 * Lazily created singleton that holds a catalog of AnimItem animation definitions and two lists of
 * resource ids for the sticker and text animation choices. Static helpers look up catalog items
 * and evaluate an item's value at a progress percent through one shared ValueEvaluator. Another
 * helper rotates points with one shared Matrix. Both shared objects are reconfigured from scratch
 * on each call before use.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import android.graphics.Matrix;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.core.AnimRes;
import app.core.common.libs.BaseRes;
import app.core.common.libs.anim.AnimItem;
import app.core.common.libs.util.ValueEvaluator;

public class StickerAnimaitemManager {
    private ArrayList<AnimItem> lists = null;
    private static StickerAnimaitemManager manager;
    public static Matrix matrix;
    /**
     * Created on first use by getvalue. Its span, interpolator, flags and values are overwritten
     * for every evaluation.
     */
    private static ValueEvaluator valuation;
    /**
     * animationsticker and animationstext each get ten ids from init, with noAnimation at slot 0.
     */
    public ArrayList<Integer> animationsticker = new ArrayList<Integer>();
    public ArrayList<Integer> animationstext = new ArrayList<Integer>();
    private StickerAnimaitemManager() {
        init();
    }
    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static StickerAnimaitemManager getManager() {
        if(manager == null) {
            manager = new StickerAnimaitemManager();
        }
        return manager;
    }

    private static DecimalFormat decimalFormat;

    /**
     * Rotates the point (x, y) by rotate degrees around the pivot (width, height). Example:
     * rotating 90 degrees about (0,0) maps (1,0) to (0,1). A rotation of 0 returns the point
     * unchanged without touching the matrix.
     */
    public static float[] getroatevalue (float rotate,float width,float height,float x,float y) {

        if(rotate == 0){
            return new float[]{x,y};
        }
        if (matrix == null) {
            matrix = new Matrix();
        }
        float[] dsts = new float[2];
        matrix.reset();
        matrix.postRotate(rotate, width, height);
        float[] srcs = new float[]{x, y};
        matrix.mapPoints(dsts, srcs);
        return dsts;
    }

    /**
     * postion is an index in catalog order, not a tag. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    public static long gettime(int postion){
      return   getManager().getLists().get(postion).getDuration();
    }

    /**
     * pos is looked up as a tag through gettag(int), and negative values become 0. key becomes the
     * evaluator's span and percent is the progress that is evaluated.
     */
    public static float[] getvalue(int pos, int key, int percent) {
        if (pos < 0) {
            pos = 0;
        }
        if (valuation == null) {
            valuation = new ValueEvaluator();
        }
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("");
        }
        float[] results;
        AnimItem item = getManager().gettag(pos);
        valuation.setSpan(key);

        valuation.setInterpolator(item.getInterpolator());
        valuation.setSmoothFlag(item.getSmoothFlag());
        valuation.setLoopFlag(item.getLoopFlag());

        // Type 11 animates x and y separately
        if (item.getType() == 11) {
            results = new float[2];
            // The same evaluator is reconfigured between the two evaluations, so the X result is
            // computed before the Y values replace the X values.
            valuation.setValues(item.getValuesX());
            results[0] = valuation.evaluate(percent);
            valuation.setValues(item.getValuesY());
            results[1] = valuation.evaluate(percent);
        } else {
            valuation.setValues(item.getValues());
            results = new float[1];
            results[0] = valuation.evaluate(percent);}

        return results;
    }
    /**
     * Builds the nine catalog entries in a fixed order. That order is what gettime, the static
     * gettag and gettagpos index by.
     */
    private void init() {
        lists = new ArrayList<AnimItem>();
        lists.add(new AnimItem(2000, true, 0, 0,new float[]{1, 0, 0, 1,0, 1,0, 1,0}));

        lists.add(new AnimItem(1000, true, 1, 10,new float[]{0, -0.2f, -0.3f,-0.2f,0,-0.1f,0},       10,true,true));

        lists.add(new AnimItem(4000, true, 2, 9, new float[]{0.75f, -0.75f},9,true,false));

        lists.add(new AnimItem(800, true, 3, 2,  new float[]{ 0, 25,  32.5F, 35, 32.5F, 25,0, -25,  -32.5F,-35, -32.5F,-25,0}, 4,true));


        lists.add(new AnimItem(1200, true, 4, 3, new float[]{  1,1.2f,0.95f,1.08f,0.95f,1.08f,1.0f},4));

        lists.add(new AnimItem(2000, true, 5,2,  new float[]{  0,360},4,true));

        lists.add(new AnimItem(2000, true, 6,5, new float[]{    1,-1,1},4));

        lists.add(new AnimItem(1500, true, 7, 11, new float[]{  0,0.1f,-0.075f,0.15f,-0.15f,-0.075f,-0.15f,0, -0.1f,0.1f,-0.05f,-0.1f}, new float[]{  0,-0.1f,-0.075f,0.15f,0,0.075f,0.15f,-0.15f, -0.1f,-0.1f,0.05f,0.1f},11,true,false,true));


        lists.add(new AnimItem(800, true, 8, 2,  new float[]{  0,25, 32.5F,35, 32.5F,25, 0,-25,  -32.5F,-35, -32.5F,-25,0},1,true));

        animationsticker.add(BaseRes.noAnimation);
        animationsticker.add(AnimRes.stickerBlink);
        animationsticker.add(AnimRes.stickerBounce);
        animationsticker.add(AnimRes.stickerSlide);
        animationsticker.add(AnimRes.stickerSwing);
        animationsticker.add(AnimRes.stickerPulse);
        animationsticker.add(AnimRes.stickerSpin);
        animationsticker.add(AnimRes.stickerFlip);
        animationsticker.add(AnimRes.stickerShake);
        animationsticker.add(AnimRes.stickerSway);

        animationstext.add(BaseRes.noAnimation);
        animationstext.add(AnimRes.textBlink);
        animationstext.add(AnimRes.textBounce);
        animationstext.add(AnimRes.textSlide);
        animationstext.add(AnimRes.textSwing);
        animationstext.add(AnimRes.textPulse);
        animationstext.add(AnimRes.textSpin);
        animationstext.add(AnimRes.textFlip);
        animationstext.add(AnimRes.textShake);
        animationstext.add(AnimRes.textSway);
    }
    public ArrayList<AnimItem> getLists() {
        return lists;
    }

    /** type is ignored: stickers have one catalog here. The live list is returned. */
    public static ArrayList<Integer> getimages(int type) {
        return getManager().animationsticker;
    }

    /** type is ignored: stickers have one catalog here. pos indexes the catalog directly. */
    public static int gettag(int type, int pos) {
        return getManager().getLists().get(pos).getTag();
    }

    /**
     * Linear search in catalog order, where the first item with a matching tag wins. A negative
     * tag or no match returns null.
     */
    public AnimItem gettag(int tag) {
        if(tag < 0){
            return null;
        }
        ArrayList<AnimItem> items = getManager().getLists();
        for (AnimItem item : items) {
            if(item.getTag() ==tag){
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the catalog index plus one, so the result lines up with the ten-entry id lists,
     * whose slot 0 is noAnimation. A tag of -1 or an unknown tag returns 0. Example: a tag found
     * at index 2 returns 3.
     */
    public int gettagpos(int tag) {
        if(tag==-1){
            return 0;
        }
        int i = 0;
        for (i = 0; i < getManager().getLists().size(); i++) {
            if (getManager().getLists().get(i).getTag() == tag) {
                i++;
                return i;
            }
        }
        return 0;
    }
}
