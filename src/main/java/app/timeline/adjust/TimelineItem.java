/*
 * Base for timeline items: subclasses supply times, edit operations that accept or refuse a
 * change, a line and bounds, while next and prev chain items for neighbour checks.
 */
package app.timeline.adjust;

import android.graphics.RectF;

public abstract class TimelineItem
{
	/**
	 * The setters change only this item's link; callers must update the neighbour's opposite link
	 * themselves.
	 */
	public TimelineItem next;
	public TimelineItem prev;

	public abstract float    getStartTime();
	public abstract float    getStopTime();

	public abstract boolean setStartTime(float startTime);

	public abstract boolean setStopTime(float copyStopTime);


	public abstract boolean shift(float offset);

	public abstract boolean stretchStart(float offset);

	public abstract boolean stretchEnd(float offset);

	public abstract int getLine();

	public abstract void setLine(int line);

	public abstract RectF getBounds();

	public TimelineItem getNext()
	{
		return this.next;
	}

	public TimelineItem getPrev()
	{
		return this.prev;
	}

	public void setNext(TimelineItem item)
	{
		this.next = item;
	}

	public void setPrev(TimelineItem item)
	{
		this.prev = item;
	}
}
