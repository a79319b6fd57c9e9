/*
 * ImageView that skips drawing in the layout editor preview and runs normal drawing inside a
 * catch. Any exception goes to the crash log, an analytics event and debug output, together with
 * the view's tag and message, instead of propagating.
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.logging.Logger;

import app.log.CrashLogger;
import app.util3.AnalyticsLogger;

public class SuperImageview extends ImageView {
    public SuperImageview(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void onDraw(Canvas canvas)
    {
        if(isInEditMode())
            return;

        try {
            super.onDraw(canvas);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            CrashLogger.writeLog("ImageView  "+getTag()+"  "+e.getMessage());
            AnalyticsLogger.logClickEvent("SuperImageview","image ondraw error "+getTag(), e.getMessage());
            Logger.debug("11111111111111111111111111111111111111111111111 " + e.getMessage());
            Logger.debug("222222222222222222222222 " + this.getTag());
        }
    }


}
