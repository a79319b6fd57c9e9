/*
 * Supplies a particle view of ten emoji drawables, each built from the view's context, the given
 * width and height and the resources, with no rotation and no extra setup in initItems.
 */
package jalverix.photomusic.slideshow.baselibs.animation.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import photo.app.base.libs.animation.core.ParticleView;
import photo.app.base.libs.animation.emoji.EmojiDrawable;

public class EmojiView extends ParticleView<EmojiDrawable> {
    @Override
    public void initItems() {
    }

    public EmojiView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public int getCount() {
        return 10;
    }

    @Override
    public float getRotation(int i) {
        // Fixed at zero whatever the index, so these items never get a rotation from this value.
        return 0.0f;
    }

    @Override
    public EmojiDrawable createItem(int width, int height, Resources resources) {
        return new EmojiDrawable(getContext(), width, height, resources);
    }
}
