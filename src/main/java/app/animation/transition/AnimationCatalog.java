/*
 * Builds, on first use, a catalog of picture animations in three groups: enter, exit and emphasis.
 * Each group is a TransitionCategory wrapping a list of PicAnimationInfo entries, and each entry
 * carries a number, an asset path, a StringRes label and a Chinese name. The catalog lives in the
 * static categories field. getCategories fills it through loadCategories when the field is null,
 * then returns that same list object on every call. findById walks the list group by group and
 * entry by entry and returns the first entry whose tag matches, or null.
 */
package app.animation.transition;

import app.core.StringRes;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 动画分类、每个分类的动画资源。
 * 分为进入效果、退出效果和强调效果三类，每类第一项为"无"。
 */
public class AnimationCatalog {
  /**
   * Holds the built groups. Null means the catalog has not been built yet. The field is public and
   * non-final, so code that reads it directly instead of calling getCategories can see null or a
   * replaced list.
   */
  public static ArrayList<TransitionCategory> categories;

  /**
   * Returns the shared list itself, not a copy, so any change a caller makes to it is seen by
   * every later caller and by findById.
   */
  public static ArrayList<TransitionCategory> getCategories() {
    if (categories == null) {
      loadCategories();
    }
    return categories;
  }

  /**
   * Public, so it can be called eagerly. While the field stays non-null, a second call does
   * nothing, so entries are not appended twice.
   */
  public static void loadCategories() {
    if (categories != null) {
      return;
    }
    // The field is assigned before any entries are added. From this point on, the null checks
    // treat the catalog as loaded, even while its lists are still being filled.
    categories = new ArrayList<TransitionCategory>();

    // The enter group is added first, so it sits at index 0. Exit is index 1 and emphasis is index
    // 2, and findById searches the groups in that order.
    List<PicAnimationInfo> enterList = new ArrayList<PicAnimationInfo>();
    categories.add(new TransitionCategory(StringRes.category_enter, enterList));
    // Every group opens with a "none" entry built with -1 and a drawable-style name instead of a
    // webp asset path, so position 0 of each list is the no-effect choice.
    enterList.add(new PicAnimationInfo(-1, "R.drawable.traniv_none", StringRes.anim_none, "无"));
    enterList.add(new PicAnimationInfo(1, "fotoplay/pic_animation/1.webp", StringRes.anim_fade_in, "渐显"));
    enterList.add(new PicAnimationInfo(2, "fotoplay/pic_animation/2.webp", StringRes.anim_slight_zoom_in, "轻微放大"));
    enterList.add(new PicAnimationInfo(3, "fotoplay/pic_animation/3.webp", StringRes.anim_zoom_in, "放大"));
    // The number and the image file need not agree: this entry is built with 4 but points at
    // 25.webp. Code must not derive the asset path from the number, or the number from the path.
    enterList.add(new PicAnimationInfo(4, "fotoplay/pic_animation/25.webp", StringRes.anim_zoom_out, "缩小"));
    // Entries like this pass an extra true argument, so they use a different PicAnimationInfo
    // constructor than the four-argument entries around them.
    enterList.add(new PicAnimationInfo(12, "fotoplay/pic_animation/11.webp", true, StringRes.anim_shake_1, "抖动1"));
    enterList.add(new PicAnimationInfo(13, "fotoplay/pic_animation/12.webp", true, StringRes.anim_shake_2, "抖动2"));
    // List order is not numeric order: 5 comes after 12 and 13 here, so sorting or indexing by
    // number would not reproduce this sequence.
    enterList.add(new PicAnimationInfo(5, "fotoplay/pic_animation/4.webp", StringRes.anim_mirror_in, "镜像"));
    enterList.add(new PicAnimationInfo(6, "fotoplay/pic_animation/5.webp", StringRes.anim_slide_up, "向上滑动"));
    enterList.add(new PicAnimationInfo(7, "fotoplay/pic_animation/6.webp", StringRes.anim_slide_right, "向右滑动"));
    enterList.add(new PicAnimationInfo(8, "fotoplay/pic_animation/7.webp", StringRes.anim_slide_down, "向下滑动"));
    enterList.add(new PicAnimationInfo(9, "fotoplay/pic_animation/8.webp", StringRes.anim_slide_left, "向左滑动"));
    enterList.add(new PicAnimationInfo(10, "fotoplay/pic_animation/9.webp", true, StringRes.anim_dynamic_zoom_in_enter, "动感放大"));
    enterList.add(new PicAnimationInfo(11, "fotoplay/pic_animation/10.webp", true, StringRes.anim_dynamic_zoom_out_enter, "动感缩小"));

    enterList.add(new PicAnimationInfo(14, "fotoplay/pic_animation/13.webp", true, StringRes.anim_wiper, "雨刷"));
    enterList.add(new PicAnimationInfo(15, "fotoplay/pic_animation/14.webp", true, StringRes.anim_pendulum, "钟摆"));
    enterList.add(new PicAnimationInfo(16, "fotoplay/pic_animation/15.webp", true, StringRes.anim_shake_vertical, "上下抖动"));
    enterList.add(new PicAnimationInfo(17, "fotoplay/pic_animation/16.webp", true, StringRes.anim_shake_horizontal, "左右抖动"));
    enterList.add(new PicAnimationInfo(18, "fotoplay/pic_animation/17.webp", true, StringRes.anim_swing_in_right, "向右甩入"));
    // 25 is placed between 18 and 19, another case where list position is chosen independently of
    // the number.
    enterList.add(new PicAnimationInfo(25, "fotoplay/pic_animation/26.webp", true, StringRes.anim_swing_in_left, "向左甩入"));
    enterList.add(new PicAnimationInfo(19, "fotoplay/pic_animation/18.webp", true, StringRes.anim_swing_in_down, "向下甩入"));
    enterList.add(new PicAnimationInfo(20, "fotoplay/pic_animation/19.webp", true, StringRes.anim_swing_in_down_right, "向右下甩入"));
    enterList.add(new PicAnimationInfo(26, "fotoplay/pic_animation/27.webp", true, StringRes.anim_swing_in_down_left, "向左下甩入"));
    enterList.add(new PicAnimationInfo(21, "fotoplay/pic_animation/20.webp", true, StringRes.anim_rotate_in_right, "向右转入"));
    enterList.add(new PicAnimationInfo(22, "fotoplay/pic_animation/21.webp", true, StringRes.anim_swing_in_up_right, "向右上甩入"));
    enterList.add(new PicAnimationInfo(23, "fotoplay/pic_animation/22.webp", true, StringRes.anim_rotate_in_left, "向左转入"));
    enterList.add(new PicAnimationInfo(24, "fotoplay/pic_animation/23.webp", true, StringRes.anim_rotate_in_up_left, "向左上转入"));


    // Numbers from 1500 up form a second block of enter entries, after the run from 1 to 26.
    enterList.add(new PicAnimationInfo(1500, "fotoplay/pic_animation/1500.webp", StringRes.anim_slide_in_1, "滑入1"));
    enterList.add(new PicAnimationInfo(1501, "fotoplay/pic_animation/1501.webp", StringRes.anim_slide_in_2, "滑入2"));
    enterList.add(new PicAnimationInfo(1502, "fotoplay/pic_animation/1502.webp", StringRes.anim_shake_in_left, "左抖入"));
    enterList.add(new PicAnimationInfo(1503, "fotoplay/pic_animation/1503.webp", StringRes.anim_shake_in_right, "右抖入"));

    enterList.add(new PicAnimationInfo(1504, "fotoplay/pic_animation/1504.webp", StringRes.anim_rotate_fade_in, "旋转渐显"));
    enterList.add(new PicAnimationInfo(1505, "fotoplay/pic_animation/1505.webp", StringRes.anim_flip_in, "翻转进入"));
    enterList.add(new PicAnimationInfo(1506, "fotoplay/pic_animation/1506.webp", StringRes.anim_shake_flip, "抖动反转"));
    enterList.add(new PicAnimationInfo(1507, "fotoplay/pic_animation/1507.webp", true, StringRes.anim_cube_flip_in_1, "立体反转1"));
    enterList.add(new PicAnimationInfo(1508, "fotoplay/pic_animation/1508.webp", true, StringRes.anim_cube_flip_in_2, "立体反转2"));
    enterList.add(new PicAnimationInfo(1509, "fotoplay/pic_animation/1509.webp", true, StringRes.anim_cube_flip_in_3, "立体反转3"));
    enterList.add(new PicAnimationInfo(1511, "fotoplay/pic_animation/1510.webp", true, StringRes.anim_fly_in_from_left, "从左飞入"));
    enterList.add(new PicAnimationInfo(1510, "fotoplay/pic_animation/1511.webp", true, StringRes.anim_fly_in_from_right, "从右飞入"));
    enterList.add(new PicAnimationInfo(1512, "fotoplay/pic_animation/1512.webp", true, StringRes.anim_fly_in_from_top, "从上飞入"));

    // Exit entries use the 401–424 and 1700–1709 blocks, and emphasis entries use 1000–1032. Apart
    // from the shared -1, none of these blocks overlaps another group's blocks. A number placed in
    // two groups would leave findById returning only the earlier group's entry.
    List<PicAnimationInfo> exitList = new ArrayList<PicAnimationInfo>();
    categories.add(new TransitionCategory(StringRes.category_exit, exitList));
    // A separate object from the enter group's -1 entry, built with the same arguments.
    exitList.add(new PicAnimationInfo(-1, "R.drawable.traniv_none", StringRes.anim_none, "无"));
    exitList.add(new PicAnimationInfo(401, "fotoplay/pic_animation/401.webp", StringRes.anim_fade_out, "渐隐"));
    exitList.add(new PicAnimationInfo(402, "fotoplay/pic_animation/402.webp", StringRes.anim_slight_zoom_out, "轻微缩小"));
    exitList.add(new PicAnimationInfo(403, "fotoplay/pic_animation/403.webp", StringRes.anim_zoom_out, "缩小"));
    // Names repeat across groups under different numbers: 放大 is 3 in the enter group and 404 here,
    // so a name alone does not identify an entry.
    exitList.add(new PicAnimationInfo(404, "fotoplay/pic_animation/404.webp", StringRes.anim_zoom_in, "放大"));
    exitList.add(new PicAnimationInfo(405, "fotoplay/pic_animation/405.webp", StringRes.anim_mirror_out, "镜像"));
    exitList.add(new PicAnimationInfo(406, "fotoplay/pic_animation/406.webp", StringRes.anim_slide_out_down, "向下滑出"));
    exitList.add(new PicAnimationInfo(407, "fotoplay/pic_animation/407.webp", StringRes.anim_slide_out_left, "向左滑出"));
    exitList.add(new PicAnimationInfo(408, "fotoplay/pic_animation/408.webp", StringRes.anim_slide_out_up, "向上滑出"));
    exitList.add(new PicAnimationInfo(409, "fotoplay/pic_animation/409.webp", StringRes.anim_slide_out_right, "向右滑出"));
    exitList.add(new PicAnimationInfo(410, "fotoplay/pic_animation/410.webp", true, StringRes.anim_dynamic_zoom_out_exit, "动感缩小"));
    exitList.add(new PicAnimationInfo(411, "fotoplay/pic_animation/411.webp", true, StringRes.anim_dynamic_zoom_in_exit, "动感放大"));
    exitList.add(new PicAnimationInfo(421, "fotoplay/pic_animation/421.webp", true, StringRes.anim_exit_rotate_left, "向左转入"));
    exitList.add(new PicAnimationInfo(422, "fotoplay/pic_animation/422.webp", true, StringRes.anim_rotate_out_down_right, "向右下转出"));
    exitList.add(new PicAnimationInfo(423, "fotoplay/pic_animation/423.webp", true, StringRes.anim_exit_rotate_right, "向右转入"));
    exitList.add(new PicAnimationInfo(424, "fotoplay/pic_animation/424.webp", true, StringRes.anim_rotate_out_down_left, "向左下转出"));

    // The 1700 block is appended after the 401–424 run, mirroring the 1500 block at the end of the
    // enter group.
    exitList.add(new PicAnimationInfo(1700, "fotoplay/pic_animation/1700.webp", StringRes.anim_slide_out_1, "滑出1"));
    exitList.add(new PicAnimationInfo(1701, "fotoplay/pic_animation/1701.webp", StringRes.anim_slide_out_2, "滑出2"));
    exitList.add(new PicAnimationInfo(1702, "fotoplay/pic_animation/1702.webp", StringRes.anim_rotate_fade_out, "旋转渐隐"));
    exitList.add(new PicAnimationInfo(1703, "fotoplay/pic_animation/1703.webp", StringRes.anim_flip_out, "翻转退出"));
    exitList.add(new PicAnimationInfo(1704, "fotoplay/pic_animation/1704.webp", true, StringRes.anim_cube_flip_out_1, "立体转出1"));
    exitList.add(new PicAnimationInfo(1705, "fotoplay/pic_animation/1705.webp", true, StringRes.anim_cube_flip_out_2, "立体转出2"));
    exitList.add(new PicAnimationInfo(1706, "fotoplay/pic_animation/1706.webp", true, StringRes.anim_cube_flip_out_3, "立体转出3"));
    exitList.add(new PicAnimationInfo(1708, "fotoplay/pic_animation/1708.webp", true, StringRes.anim_fly_out_left, "向左飞出"));
    exitList.add(new PicAnimationInfo(1707, "fotoplay/pic_animation/1707.webp", true, StringRes.anim_fly_out_right, "向右飞出"));
    exitList.add(new PicAnimationInfo(1709, "fotoplay/pic_animation/1709.webp", true, StringRes.anim_fly_out_up, "向上飞出"));

    List<PicAnimationInfo> emphasisList = new ArrayList<PicAnimationInfo>();
    categories.add(new TransitionCategory(StringRes.category_emphasis, emphasisList));
    // The emphasis group starts with the same kind of -1 entry, so all three lists keep the
    // no-effect choice at index 0.
    emphasisList.add(new PicAnimationInfo(-1, "R.drawable.traniv_none", StringRes.anim_none, "无"));
    emphasisList.add(new PicAnimationInfo(1000, "fotoplay/pic_animation/1000.webp", StringRes.anim_swing_1, "荡秋千1"));
    emphasisList.add(new PicAnimationInfo(1001, "fotoplay/pic_animation/1001.webp", StringRes.anim_swing_2, "荡秋千2"));
    // 1004 and 1005 are listed before 1002 and 1003, so this group is not in numeric order either.
    emphasisList.add(new PicAnimationInfo(1004, "fotoplay/pic_animation/1004.webp", true, StringRes.anim_shake_zoom_in, "抖动放大"));
    emphasisList.add(new PicAnimationInfo(1005, "fotoplay/pic_animation/1005.webp", true, StringRes.anim_zoom_in_bounce, "放大回弹"));
    emphasisList.add(new PicAnimationInfo(1002, "fotoplay/pic_animation/1002.webp", StringRes.anim_rotate_zoom_out, "旋转缩小"));
    emphasisList.add(new PicAnimationInfo(1003, "fotoplay/pic_animation/1003.webp", StringRes.anim_zoom_out_rotate, "缩小旋转"));
    emphasisList.add(new PicAnimationInfo(1006, "fotoplay/pic_animation/1006.webp", StringRes.anim_drop_rotate, "下降旋转"));
    emphasisList.add(new PicAnimationInfo(1007, "fotoplay/pic_animation/1007.webp", StringRes.anim_rotate_drop, "旋转下降"));
    emphasisList.add(new PicAnimationInfo(1008, "fotoplay/pic_animation/1008.webp", true, StringRes.anim_pull_right, "右拉镜"));
    emphasisList.add(new PicAnimationInfo(1009, "fotoplay/pic_animation/1009.webp", true, StringRes.anim_pull_left, "左拉镜"));
    emphasisList.add(new PicAnimationInfo(1010, "fotoplay/pic_animation/1010.webp", true, StringRes.anim_zoom_out_turn_right, "缩小右转"));
    emphasisList.add(new PicAnimationInfo(1011, "fotoplay/pic_animation/1011.webp", true, StringRes.anim_zoom_out_turn_left, "缩小左转"));
    emphasisList.add(new PicAnimationInfo(1012, "fotoplay/pic_animation/1012.webp", true, StringRes.anim_scale_vanish_1, "缩放消失1"));
    emphasisList.add(new PicAnimationInfo(1013, "fotoplay/pic_animation/1013.webp", true, StringRes.anim_scale_vanish_2, "缩放消失2"));
    emphasisList.add(new PicAnimationInfo(1014, "fotoplay/pic_animation/1014.webp", true, StringRes.anim_circle_1, "绕圈圈1"));
    emphasisList.add(new PicAnimationInfo(1015, "fotoplay/pic_animation/1015.webp", true, StringRes.anim_circle_2, "绕圈圈2"));
    emphasisList.add(new PicAnimationInfo(1016, "fotoplay/pic_animation/1016.webp", true, StringRes.anim_circle_3, "绕圈圈3"));
    emphasisList.add(new PicAnimationInfo(1017, "fotoplay/pic_animation/1017.webp", true, StringRes.anim_shrink_grow, "缩小放大"));
    emphasisList.add(new PicAnimationInfo(1018, "fotoplay/pic_animation/1018.webp", true, StringRes.anim_grow_shrink, "放大缩小"));
    emphasisList.add(new PicAnimationInfo(1019, "fotoplay/pic_animation/1019.webp", true, StringRes.anim_move_left, "向左移动"));
    emphasisList.add(new PicAnimationInfo(1020, "fotoplay/pic_animation/1020.webp", true, StringRes.anim_move_right, "向右移动"));
    emphasisList.add(new PicAnimationInfo(1021, "fotoplay/pic_animation/1021.webp", true, StringRes.anim_wheel_right, "右滚轮"));
    emphasisList.add(new PicAnimationInfo(1022, "fotoplay/pic_animation/1022.webp", true, StringRes.anim_wheel_left, "左滚轮"));
    emphasisList.add(new PicAnimationInfo(1023, "fotoplay/pic_animation/1023.webp", true, StringRes.anim_rotate_bounce_1, "旋转回弹1"));
    emphasisList.add(new PicAnimationInfo(1024, "fotoplay/pic_animation/1024.webp", true, StringRes.anim_rotate_bounce_2, "旋转回弹2"));
    emphasisList.add(new PicAnimationInfo(1025, "fotoplay/pic_animation/1025.webp", true, StringRes.anim_flying_carpet_1, "飞毯1"));
    emphasisList.add(new PicAnimationInfo(1026, "fotoplay/pic_animation/1026.webp", true, StringRes.anim_flying_carpet_2, "飞毯2"));
    emphasisList.add(new PicAnimationInfo(1027, "fotoplay/pic_animation/1027.webp", true, StringRes.anim_orbit_1, "环绕1"));
    emphasisList.add(new PicAnimationInfo(1028, "fotoplay/pic_animation/1028.webp", true, StringRes.anim_orbit_2, "环绕2"));
    emphasisList.add(new PicAnimationInfo(1029, "fotoplay/pic_animation/1029.webp", true, StringRes.anim_roll_up, "向上滚动"));
    emphasisList.add(new PicAnimationInfo(1030, "fotoplay/pic_animation/1030.webp", true, StringRes.anim_roll_down, "向下滚动"));
    emphasisList.add(new PicAnimationInfo(1031, "fotoplay/pic_animation/1031.webp", true, StringRes.anim_flip_1, "翻转1"));
    // This is the last entry added. The build ends with exactly three groups, and nothing is added
    // to categories after this point.
    emphasisList.add(new PicAnimationInfo(1032, "fotoplay/pic_animation/1032.webp", true, StringRes.anim_flip_2, "翻转2"));
  }

  /**
   * 根据id查找动画效果，找不到时返回null。
   */
  public static PicAnimationInfo findById(int id) {
    // Goes through getCategories, so a search made before any explicit load still triggers the
    // build instead of reading a null field.
    List<TransitionCategory> list = getCategories();
    Iterator<TransitionCategory> itCat = list.iterator();
    // The outer loop goes over the groups in list order, and the inner loop goes over each group's
    // getItems(). The first match leaves both loops at once through the return below.
    while (itCat.hasNext()) {
      Iterator<PicAnimationInfo> itInfo = itCat.next().getItems().iterator();
      while (itInfo.hasNext()) {
        PicAnimationInfo info = itInfo.next();
        // Plain int equality, and the first match wins. When several entries share a tag, as the
        // three "none" entries built with -1 may, only the earliest one in enter, exit, emphasis
        // order is ever returned.
        if (info.getTag() == id) {
          return info;
        }
      }
    }
    // Reached only after every entry in every group has been checked without a match, or when
    // there are no entries to check. Callers must handle null.
    return null;
  }
}
