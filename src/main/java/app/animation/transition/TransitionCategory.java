/*
 * Pairs an int id with a list of animation items; the transition panel uses that id as the string
 * resource for a tab title.
 */
package app.animation.transition;

import java.util.List;

public class TransitionCategory {
    public int id;
    public List<PicAnimationInfo> items;

    public TransitionCategory(int id, List<PicAnimationInfo> items) {
        this.id = id;
        this.items = items;
    }

    public int getId() {
        return id;
    }

    public List<PicAnimationInfo> getItems() {
        return items;
    }
}
