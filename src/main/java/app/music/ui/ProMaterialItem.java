/*
 * Holds one row of the premium-material list: a transition or an animation, together with how many
 * times it is used. ProMaterialView.setData sets exactly one of the two and raises count for each
 * repeat, and ProMaterialAdapter reads them to choose the thumbnail, tag and header.
 */
package app.music.ui;

import app.animation.transition.PicAnimationInfo;
import app.media.thumb.TransitionInfo;

public class ProMaterialItem {

  public int count;

  public TransitionInfo tranItem;

  public PicAnimationInfo animItem;

  public int getCount() {
    return count;
  }

  public PicAnimationInfo getAnimItem() {
    return animItem;
  }

  public TransitionInfo getTranItem() {
    return tranItem;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setAnimItem(PicAnimationInfo animItem) {
    this.animItem = animItem;
  }

  public void setTranItem(TransitionInfo tranItem) {
    this.tranItem = tranItem;
  }
}
