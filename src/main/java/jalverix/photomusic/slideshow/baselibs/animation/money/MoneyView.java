/*
 * Supplies a particle view of thirty money drawables whose rotation is read from a drawable
 * instead of being fixed.
 */
package jalverix.photomusic.slideshow.baselibs.animation.money;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import photo.app.base.libs.animation.core.ParticleView;
import photo.app.base.libs.animation.money.MoneyDrawable;

public class MoneyView extends ParticleView<MoneyDrawable> {
    @Override
    public void initItems() {
    }

    /**
     * Holds only the most recently created drawable, because each createItem call replaces it.
     */
    public MoneyDrawable moneyDrawable;

    public MoneyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public int getCount() {
        return 30;
    }

    @Override
    public float getRotation(int i) {
        // Every index is answered by that last-created drawable, not by the item that was built
        // for index i.
        return this.moneyDrawable.getRotation(i);
    }

    @Override
    public MoneyDrawable createItem(int width, int height, Resources resources) {
        this.moneyDrawable = new MoneyDrawable(width, height, resources);
        return this.moneyDrawable;
    }
}
