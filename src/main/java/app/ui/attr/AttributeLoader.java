/*
 * Reads a custom view's styled XML attributes into an AttrModel. Defaults are two fixed colours, 0
 * for the integer options and DensityUtils.dpToPx(8) for the size. A null AttributeSet leaves the
 * model untouched.
 */
package app.ui.attr;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import app.ui.AttrIds;
import lib.util.DensityUtils;

public class AttributeLoader {

  public static void loadAttributes(Context context, AttributeSet attrs, AttrModel attrModel) {
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.styleable);

      int direction = typedArray.getInt(AttrIds.modeId, 0);
      int positiveStyle = typedArray.getInt(AttrIds.styleId, 0);

      int strokeColor = typedArray.getColor(AttrIds.colorOneId, Color.parseColor("#6C6D72"));
      int fillColor = typedArray.getColor(AttrIds.colorTwoId, Color.parseColor("#8C18171C"));

      int mode = typedArray.getInt(AttrIds.alignId, 0);

      float size = typedArray.getDimension(AttrIds.sizeId, DensityUtils.dpToPx(8));

      attrModel.setStrokeColor(strokeColor);
      attrModel.setFillColor(fillColor);
      attrModel.setMode(mode);
      attrModel.setStyle(positiveStyle);
      attrModel.setDirection(direction);
      // The dimension is doubled for both arguments, so a 10px value gives setSize(20, 20).
      attrModel.setSize(size * 2, size * 2);

      // The TypedArray is recycled only after every value has been read.
      typedArray.recycle();
    }
  }
}
