/*
 * Builds the fixed catalogue of eleven shape entries once and hands out the same instance through
 * getInstance, so every caller sees one list. Each entry is an ImageRes with normal and selected
 * icon drawables for the picker and an asset path to the full shape image, both typed ASSERT.
 * Positions are list indices, which the adapter binds and reports on tap.
 */
package d.a.a.a.resource;

import android.content.Context;

import sticker.cutout.shape.lib.Drawables;

import java.util.ArrayList;
import java.util.List;

public class ShapeResources {
    public List<Res> resources;
    /**
     * Set on the first getInstance call. The Context given then is the one stored in every entry,
     * and contexts passed to later calls are not used.
     */
    public static ShapeResources instance;
    public ShapeResources(Context context) {
        resources = new ArrayList<>();
        resources.add(createRes(context, "S0", Drawables.shape_00, Drawables.shape_00_selected, "shape/res/00.png"));
        // Names do not follow positions: position 1 is named S2 but uses the 01 icons and image,
        // and position 2 is S1 with the 02 ones.
        resources.add(createRes(context, "S2", Drawables.shape_01, Drawables.shape_01_selected, "shape/res/01.png"));
        resources.add(createRes(context, "S1", Drawables.shape_02, Drawables.shape_02_selected, "shape/res/02.png"));
        resources.add(createRes(context, "S3", Drawables.shape_03, Drawables.shape_03_selected, "shape/res/03.png"));
        resources.add(createRes(context, "S4", Drawables.shape_04, Drawables.shape_04_selected, "shape/res/04.png"));
        resources.add(createRes(context, "S5", Drawables.shape_05, Drawables.shape_05_selected, "shape/res/05.png"));
        resources.add(createRes(context, "S6", Drawables.shape_06, Drawables.shape_06_selected, "shape/res/06.png"));
        resources.add(createRes(context, "S7", Drawables.shape_07, Drawables.shape_07_selected, "shape/res/07.png"));
        resources.add(createRes(context, "S8", Drawables.shape_08, Drawables.shape_08_selected, "shape/res/08.png"));
        resources.add(createRes(context, "S9", Drawables.shape_09, Drawables.shape_09_selected, "shape/res/09.png"));
        resources.add(createRes(context, "S10", Drawables.shape_10, Drawables.shape_10_selected, "shape/res/10.png"));
    }
    public static ShapeResources getInstance(Context context){
        if (instance == null){
            instance = new ShapeResources(context);
        }
        return instance;
    }
    public int getCount() {
        return resources.size();
    }

    public Res getResource(int position) {
        // Throws IndexOutOfBoundsException for positions outside 0 to 10.
        return resources.get(position);
    }

    public final ImageRes createRes(Context context, String name, int resIcon, int selectIcon, String imageFName) {
        ImageRes res = new ImageRes();
        res.setContext(context);
        res.setType(Res.ResType.ASSERT);
        res.setImageType(Res.ResType.ASSERT);
        res.setName(name);
        res.setIconDraw(resIcon);
        res.setSelectIconDraw(selectIcon);
        res.setImageFileName(imageFName);
        return res;
    }
}
