/*
 * A Scroller that ignores any requested duration and uses scrollDuration, 2000 ms by default, for
 * both startScroll overloads. installScroller puts it into a ViewPager by reflection so that
 * scrolls the pager starts through this scroller run for that fixed time.
 */
package app.video.speed;

import android.content.Context;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/** 以固定时长滚动的Scroller */
public class FixedDurationScroller extends Scroller {
  
    /** 设置需要滑动的时间,单位ms*/
    public  int scrollDuration = 2000;
  
    public FixedDurationScroller(Context context) {
        super(context);
    }
  
    /** 通过反射将ViewPager的滚动器字段替换成本Scroller */
    public void installScroller(ViewPager viewPager) {
        try {
            // Sets ViewPager's declared field named "j" to this instance; any failure is printed
            // and the ViewPager is left unchanged.
            Field scrollerField = ViewPager.class.getDeclaredField("j");
            scrollerField.setAccessible(true);
            scrollerField.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
  
    /** 设置Viewpager滑动的时间(可调用) */
    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }
  
    /** 使用固定的滑动时间 */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
  
    /** 忽略传入的时长，使用固定的滑动时间 */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
  
}
