/*
 * A LinearLayoutManager that turns off predictive item animations and keeps any exception thrown
 * while laying out children from propagating, printing its stack trace instead.
 */
package jalverix.photomusic.slideshow.baselibs.util.rec;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecLinearLayoutManager extends LinearLayoutManager
{

    public RecLinearLayoutManager(Context context)
    {
        super(context);
    }

    public RecLinearLayoutManager(Context context, int orientation, boolean reverseLayout)
    {
        super(context, orientation, reverseLayout);
    }

    /**
     * RecyclerView uses this constructor when the manager is named in XML layout attributes.
     */
    public RecLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean supportsPredictiveItemAnimations()
    {
        // Returning false makes RecyclerView run item animations without a predictive pre-layout
        // pass.
        return false;
    }

    // Exceptions thrown while laying out children are caught and only logged
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state)
    {
        try
        {
            super.onLayoutChildren(recycler, state);
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }
    }
}
