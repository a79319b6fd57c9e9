/*
 * Shows a three-tab help screen (function, edit, FAQ) in which each tab is a list of expandable
 * questions built from parallel static arrays. init links the tabs and the pager both ways, and
 * the pager adapter builds each page's ListView through createQuestionList, which turns the arrays
 * into TutorialBean rows marked as mp4, YouTube-link or Google-link rows. When a row is open,
 * QuestionAdapter downloads each of its content files with FileDownloader, and doOpen then builds
 * the text, images or looping videos and the link button. When the intent carries a screen
 * location, entering and leaving play a WaveRevealView reveal from that point, and leaving
 * finishes the activity once the reveal reports state 3.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import app.logging.Logger;

import app.base.BaseActivity;
import app.download.DownBean;
import app.download.FileDownloader;
import app.log.DownloadListenerAdapter;
import app.util3.AppPackages;
import app.util3.AppConfig;
import app.util3.ViewAnimations;

import jalverix.photomusic.slideshow.baselibs.videoinfo.TutorialBean;
import jalverix.photomusic.slideshow.baselibs.view.MyTabLayout;
import jalverix.photomusic.slideshow.baselibs.view.waveRevealView.WaveRevealView;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class TutorialTabActivity extends BaseActivity {

  private View mTutorialBack;
  public TextView mTutorialTitle;
  public View mTutorialFeedback;//反馈
  public ViewPager tutorial_viewpager;
  public Handler handler = new Handler();

  public View rootView;
  public WaveRevealView waveRevealView;

  /**
   * Screen point taken from the "LocationOnScreen" extra; null means no reveal animation is played
   * on entry or exit.
   */
  public int[] location;
  /**
   * Set by setupRevaalBackground so that onWindowFocusChanged starts the entry reveal only once,
   * even when focus returns later.
   */
  public boolean hasAnimationStarted;
  /**
   * Tab to select on start, from the "openIndex" extra; 0 leaves the first tab selected.
   */
  public int openIndex;
  public MyTabLayout tutorial_tab;

  /**
   * Gives the ViewPager size pages, each one a ListView of questions; the page position picks the
   * array set inside createQuestionList.
   */
  public class TutorialPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    private int size;
    private Context context;

    public TutorialPagerAdapter(int size, Context context) {
      this.size = size;
      this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // The object returned by instantiateItem is the page view itself, so removing it as a View
      // undoes the addView done there.
      container.removeView((View) object);
    }

    @Override
    public int getCount() {
      return size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    /**
     * Every position adds a fresh question list to the container and returns that same list as the
     * page key, which isViewFromObject then matches by identity.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      if (position == 1) {
        ListView listView = createQuestionList(position);
        container.addView(listView);
        return listView;
      } else if (position == 2) {
        ListView listView = createQuestionList(position);
        container.addView(listView);
        return listView;
      } else {
        ListView listView = createQuestionList(position);
        container.addView(listView);
        return listView;
      }
    }
  }

  /**
   * Titles for the function tab; row i pairs with cTitles1[i], cPics1[i] and youtube1[i], so these
   * arrays must stay in the same order.
   */
  private int[] title1 = {
          R.string.tutorial_title6,
          R.string.t_extract_music, R.string.adjust_volume_video, R.string.adjust_volume_music, R.string.collect_music, R.string.t_move_water,
          R.string.tutorial_title11, R.string.save_video_local,
          R.string.tutorial_title9, R.string.apply_all_tran, R.string.use_full_screen, R.string.tutorial_title11_2};

  /**
   * Sub-texts per row, where -1 means a row entry has a picture but no text; each inner array must
   * be as long as the matching inner array of cPics1, because createQuestionList reads pics[j] for
   * every content j.
   */
  private int[][] cTitles1 = {
          {R.string.tutorial_title6_1}, {-1}, {R.string.adjust_volume_video_label}, {R.string.adjust_volume_music_label}, {-1, R.string.collect_music_label}, {-1},
          {R.string.tutorial_title11_1}, {-1}, {-1}, {R.string.apply_all_tran_label}, {-1}, {-1}
  };

  /**
   * File names fetched by FileDownloader when a row opens; mp4 names are only played as video in
   * rows that createQuestionList marks isMp4.
   */
  private String[][] cPics1 = {
          {"tutorial_pic6_new.webp"}, {"extract_video_music.mp4"}, {"adjust_volume_video.webp"}, {"adjust_volume_music.webp"}, {"collect_music_new.webp", "collect_music_2_new.webp"}, {"remove_watermark.webp"},
          {"tutorial_pic11.webp"}, {"save_video_local.webp"},
          {"tutorial_pic9.webp"}, {"apply_all_tran.webp"}, {"use_full_screen.webp"}, {"tutorial_pic12.webp"}
  };

  /**
   * Link opened by a row's button; createQuestionList reads it by row index, so it needs at least
   * as many entries as title1.
   */
  private String[] youtube1 = {"https://youtu.be/ArUl-3hWq5Y", "", "", "", "", "",
          "", "",
          "", "", "", "",
          "", ""
  };

  /**
   * Titles for the edit tab, used with cTitles2, cPics2 and youtube2 by the same row index.
   */
  private int[] title2 = {
          R.string.tutorial_title2,
          R.string.tutorial_title3, R.string.tutorial_title8, R.string.adjust_video_ratio, R.string.tutorial_title1, R.string.tutorial_title4, R.string.tutorial_title5,
          R.string.tutorial_title10, R.string.tutorial_title7};

  private int[][] cTitles2 = {
          {-1},
          {R.string.tutorial_title3_1, R.string.tutorial_title3_2}, {R.string.tutorial_title8_1}, {R.string.adjust_video_ratio_label}, {R.string.tutorial_title1_1}, {R.string.tutorial_title4_1}, {R.string.tutorial_title5_1},
          {R.string.tutorial_title10_1}, {R.string.tutorial_title7_1},
  };

  private String[][] cPics2 = {
          {"tutorial_gif2.mp4"},
          {"tutorial_gif3_1.mp4", "tutorial_gif3_2.mp4"}, {"tutorial_pic8.webp"}, {"adjust_video_ratio.webp"}, {"tutorial_gif1.mp4"}, {"tutorial_gif4.mp4"}, {"tutorial_gif5.mp4"},
          {"tutorial_gif10.mp4"}, {"tutorial_pic7.webp"}
  };

  private String[] youtube2 = {"https://youtu.be/4wtJ8ghvI-s", "", "https://youtu.be/oop74P_7ZjQ", "", "", "", "",
          "", ""
  };

  /**
   * Titles for the FAQ tab (page index 2 and any higher index), used with cTitles, cPics and
   * youtube.
   */
  private int[] titles = {R.string.tutorial_title12, R.string.share_WhatsApp, R.string.tutorial_title13, R.string.how_to_restore_purchase,
          R.string.why_failed_to_restore, R.string.what_is_oneTime_Purchase, R.string.tutorial_title14,
          R.string.instagram_copyright_warning,
          R.string.tutorial_title15};

  private int[][] cTitles = {{R.string.tutorial_title12_1, R.string.tutorial_title12_2}, {-1}, {R.string.tutorial_title13_1}, {R.string.how_to_restore_purchase_content},
          {R.string.why_failed_to_restore_content1, R.string.why_failed_to_restore_content2, R.string.why_failed_to_restore_content3}, {R.string.what_is_oneTime_Purchase_content},
          {R.string.tutorial_title14_1, R.string.tutorial_title14_2, R.string.tutorial_title14_3},
          {R.string.instagram_copyright_warning_content1, R.string.instagram_copyright_warning_content2, R.string.instagram_copyright_warning_content3},
          {R.string.tutorial_title15_1},};

  /**
   * An empty name means the content has no file; getView then opens it without a download and
   * doOpen adds no picture for it.
   */
  private String[][] cPics = {{"tutorial_pic12_1.webp", "tutorial_pic12_2.webp"}, {""}, {"tutorial_pic13.webp"}, {"restore_purchase.webp"},
          {"why_failed_to_restore1.webp", "why_failed_to_restore2.webp", ""}, {""},
          {"", "", ""},
          {"", "instagram_copyright_warning.mp4", ""},
          {""}
  };

  private String[] youtube = {"https://youtu.be/VWL-bxvAYpw", "https://youtu.be/UgvhOkR_u2k",
          "https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en",
          "", "", "", "", "",
          "https://support.google.com/youtube/answer/6013276?hl=en",
  };

  /**
   * Builds one page: chooses the array set by index, makes one TutorialBean per title with one
   * Content per sub-text, sets the row flags by fixed row positions, and wires an accordion click
   * handler.
   */
  private ListView createQuestionList(int index) {
    ListView listView = new ListView(this);
    listView.setClipToPadding(false);
    // The 48 dp bottom padding, together with setClipToPadding(false), lets the last row scroll
    // clear of the bottom edge.
    listView.setPadding(0, 0, 0, AppConfig.dpToPx(48.0F));
    listView.setVerticalScrollBarEnabled(false);
    int[] titles;
    int[][] cTitles;
    String[][] cPics;
    String[] youtubes;
    final List<TutorialBean> list = new ArrayList<TutorialBean>();
    if (index == 0) {
      titles = title1;
      cTitles = cTitles1;
      cPics = cPics1;
      youtubes = youtube1;
    } else if (index == 1) {
      titles = title2;
      cTitles = cTitles2;
      cPics = cPics2;
      youtubes = youtube2;
    } else {
      titles = this.titles;
      cTitles = this.cTitles;
      cPics = this.cPics;
      youtubes = youtube;
    }

    // For row i, content j takes cTitles[i][j] and cPics[i][j]; for example, edit row 1 gets two
    // contents, tutorial_title3_1 with tutorial_gif3_1.mp4 and tutorial_title3_2 with
    // tutorial_gif3_2.mp4.
    for (int i = 0; i < titles.length; i++) {
      int title = titles[i];
      TutorialBean tutorialBean = new TutorialBean();
      tutorialBean.titleName = title;
      tutorialBean.youtubeUrl = youtubes[i];
      tutorialBean.contentList = new ArrayList<TutorialBean.Content>();
      int[] contents = cTitles[i];
      String[] pics = cPics[i];
      for (int j = 0; j < contents.length; j++) {
        int content = contents[j];
        TutorialBean.Content content1 = new TutorialBean.Content();
        content1.title = content;
        content1.picUrl = pics[j];
        tutorialBean.contentList.add(content1);
      }
      // The flags follow row positions, not file names, so reordering any array means updating
      // these indexes too; for example, edit row 2 only gets the YouTube button, and its webp file
      // is shown as an image.
      if (index == 0) {//function
        if (i == 0) {
          tutorialBean.isYoutube = true;
        }
        if (i == 1) {
          tutorialBean.isMp4 = true;//视频音乐分离
        }
      } else if (index == 1) {//edit
        if (i == 0 || i == 1 || i == 4 || i == 5 || i == 6 || i == 7) {
          tutorialBean.isMp4 = true;
        }
        if (i == 0 || i == 2) {
          tutorialBean.isYoutube = true;
        }
      } else {//faq
        // FAQ row 7 is video-flagged because its middle content is an mp4; its other two contents
        // have no file and only show text.
        if (i == 7) {
          tutorialBean.isMp4 = true;
        }
        if (i == 0 || i == 1) {
          tutorialBean.isYoutube = true;
        }
        // Google-flagged rows show the "view details" button instead of the YouTube one; doOpen
        // checks isGoogle before isYoutube.
        if (i == 2 || i == 8) {
          tutorialBean.isGoogle = true;
        }
      }
      list.add(tutorialBean);
    }
    Logger.log(AppConfig.gson.toJson(list));
    final QuestionAdapter questionAdapter = new QuestionAdapter(list);
    listView.setAdapter(questionAdapter);
    // Keeps at most one row open: tapping an open row closes it, and tapping another one closes
    // all rows first. For example, with row 1 open, tapping row 3 leaves only row 3 open, and
    // tapping row 3 again leaves none open.
    listView.setOnItemClickListener((parent, view, position, id) -> {
      if (list.get(position).isOpen) {
        list.get(position).isOpen = false;
      } else {
        for (TutorialBean tutorialBean : list) {
          tutorialBean.isOpen = false;
        }
        list.get(position).isOpen = true;
      }
      questionAdapter.notifyDataSetChanged();
      listView.smoothScrollToPosition(position);
    });
    return listView;
  }

  /**
   * Binds TutorialBean rows to recycled question_item_layout views; expanding a row is driven
   * entirely by each bean's isOpen flag during getView.
   */
  public class QuestionAdapter extends BaseAdapter {

    public List<TutorialBean> datas;

    public QuestionAdapter(List<TutorialBean> datas) {
      this.datas = datas;
    }

    @Override
    public int getCount() {
      // A null list is shown as an empty list rather than failing.
      return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    /**
     * Every link, including the Google help pages, first tries the YouTube app package and falls
     * back to any app that can view the URL.
     */
    private void openYoutube(TutorialBean tutorialBean, View view) {
      toFacebookOrInstagram(tutorialBean.youtubeUrl, AppPackages.youtubePackage);
    }

    /**
     * Reuses the ViewHolder kept in the view's tag, resets the title to the closed look, then
     * either starts the downloads for an open row or clears the content area of a closed one.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder view;
      if (convertView == null) {
        convertView = LayoutInflater.from(TutorialTabActivity.this).inflate(R.layout.question_item_layout, parent, false);
        view = new ViewHolder(convertView);
        convertView.setTag(view);
      } else {
        view = (ViewHolder) convertView.getTag();
      }

      final TutorialBean tutorialBean = datas.get(position);
      // Records which bean this recycled view now shows; download callbacks compare against it so
      // a late file is not drawn into a view that has moved to another row.
      view.boundBean = tutorialBean;
      view.tutorial_title.setText(tutorialBean.titleName);
      // Grey and the default font are the closed look; doOpen switches to white and serif, so a
      // recycled view must be reset here on each bind.
      view.tutorial_title.setTextColor(Color.parseColor("#B3B3B3"));
      view.tutorial_title.setTypeface(AppConfig.fontDefault);

      // Each content with a picture starts its own download, and every finished download of a row
      // still shown and open calls doOpen, which rebuilds the whole content area from all
      // contents. A row with two pictures can therefore be drawn twice, and only the last call
      // shows every file that has arrived.
      // Contents without a picture open straight away.
      if (tutorialBean.isOpen) {
        for (int i = 0; i < tutorialBean.contentList.size(); i++) {
          TutorialBean.Content content = tutorialBean.contentList.get(i);
          if (!TextUtils.isEmpty(content.picUrl)) {
            if (!tutorialBean.isMp4) {
              ViewHolder finalViewHolder = view;
              FileDownloader create = FileDownloader.create(TutorialTabActivity.this);
              create.setDownloadListener(new DownloadListenerAdapter() {

                @Override
                public void onStartDownload() {
                  finalViewHolder.tutorial_title_load.setVisibility(View.VISIBLE);
                  // The Lottie loading animation starts 50 ms after it is made visible.
                  finalViewHolder.tutorial_title_load.postDelayed(() -> finalViewHolder.tutorial_title_load.playAnimation(), 50);
                }

                @Override
                public void onDownloaded(DownBean taskBean) {
                  // The file path is kept on the Content even if the view has been rebound, so a
                  // later open of this row can draw it.
                  content.filePath = taskBean.getFilePath();
                  finalViewHolder.tutorial_title_load.setVisibility(View.GONE);
                  if (finalViewHolder.boundBean != tutorialBean) return;
                  if (tutorialBean.isOpen) doOpen(position, finalViewHolder, tutorialBean);
                }
              });
              create.downloadByPath(content.picUrl);
            } else {
              ViewHolder finalViewHolder = view;
              FileDownloader create = FileDownloader.create(TutorialTabActivity.this);
              create.setDownloadListener(new DownloadListenerAdapter() {

                @Override
                public void onStartDownload() {
                  finalViewHolder.tutorial_title_load.setVisibility(View.VISIBLE);
                  finalViewHolder.tutorial_title_load.postDelayed(() -> finalViewHolder.tutorial_title_load.playAnimation(), 50);
                }

                @Override
                public void onDownloaded(DownBean taskBean) {
                  content.filePath = taskBean.getFilePath();
                  finalViewHolder.tutorial_title_load.setVisibility(View.GONE);
                  if (finalViewHolder.boundBean != tutorialBean) return;
                  if (tutorialBean.isOpen) doOpen(position, finalViewHolder, tutorialBean);
                }
              });
              create.downloadByPath(content.picUrl);
            }
          } else {
            // A content without a file opens right away; in a row that also has files, the later
            // download callbacks draw the area again.
            view.tutorial_title_load.setVisibility(View.GONE);
            doOpen(position, view, tutorialBean);
          }
        }
      } else {
        // Closing empties the content area, so reopening the row builds its views again from the
        // beans.
        view.tutorial_content.removeAllViews();
        view.tutorial_content.setVisibility(View.GONE);
        view.tutorial_watch_youtube_ll.setVisibility(View.GONE);
      }

      // Set on every bind because a recycled view may now belong to a different bean.
      view.tutorial_watch_youtube_ll.setOnClickListener(v -> openYoutube(tutorialBean, v));
      return convertView;
    }

    public MediaPlayer mediaPlayer;

    /**
     * Builds the open content area: for each content, its text if title is not -1, then an image
     * via Glide or a looping VideoView for mp4 rows, then it shows or hides the link button from
     * the row flags.
     */
    private void doOpen(int position, ViewHolder view, TutorialBean tutorialBean) {
      //设置题目和演示图
      view.tutorial_title.setTextColor(Color.parseColor("#ffffff"));
      view.tutorial_title.setTypeface(AppConfig.fontSerif);
      LinearLayout ll = new LinearLayout(TutorialTabActivity.this);
      ll.setOrientation(LinearLayout.VERTICAL);
      for (int i1 = 0; i1 < tutorialBean.contentList.size(); i1++) {
        TutorialBean.Content content1 = tutorialBean.contentList.get(i1);
        if (content1.title != -1) {
          TextView tv = new TextView(TutorialTabActivity.this);
          // The last row of the list gets two extra line breaks after each of its texts.
          if (position == datas.size() - 1) {
            tv.setText(getText(content1.title) + "\n\n");
          } else {
            tv.setText(content1.title);
          }
          tv.setTypeface(AppConfig.fontDefault);
          tv.setTextSize(14);
          tv.setTextColor(Color.parseColor("#7E7E7E"));
          tv.setPadding(0, AppConfig.dpToPx(6.0F), 0, AppConfig.dpToPx(6.0F));
          ll.addView(tv);
        }
        if (!TextUtils.isEmpty(content1.picUrl)) {
          if (!tutorialBean.isMp4) {
            ImageView imageView = new ImageView(TutorialTabActivity.this);
            // Glide loads the downloaded local path; when doOpen runs before this content's
            // download ends, filePath is still empty at this point.
            Glide.with(TutorialTabActivity.this).load(content1.filePath).into(imageView);
            imageView.setPadding(0, AppConfig.dpToPx(6.0F), 0, AppConfig.dpToPx(6.0F));
            ll.addView(imageView);
          } else {
            // A video is only added once its file has been downloaded; until then, that content
            // shows its text alone.
            if (!TextUtils.isEmpty(content1.filePath)) {
              VideoView videoView = new VideoView(TutorialTabActivity.this);
              // The view is added to ll first so that getLayoutParams below returns LinearLayout
              // params for the cast; before it is added, it has none.
              ll.addView(videoView);
              videoView.setVideoPath(content1.filePath);
              videoView.start();
              videoView.setFocusable(false);
              // Starts playback again once prepared and loops it, so the clip repeats while the
              // row stays open.
              videoView.setOnPreparedListener(mediaPlayer -> {
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
              });
              ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
              LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
              lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
              // The height is half the screen width, for example 540 px on a 1080 px wide screen.
              lp.height = AppConfig.getScreenWidth() / 2;
              videoView.setLayoutParams(lp);
            }
          }
        }
        // The area ends up holding only the single vertical layout ll, which is re-added on each
        // pass of the loop.
        view.tutorial_content.removeAllViews();
        view.tutorial_content.addView(ll);
      }
      // With no text and no media, for example a -1 title whose file has not yet arrived, the
      // content area stays hidden.
      if (ll.getChildCount() == 0) {
        view.tutorial_content.setVisibility(View.GONE);
      } else {
        ViewAnimations.fadeIn(view.tutorial_content);
        view.tutorial_content.setVisibility(View.VISIBLE);
      }
      // 显示youtube / google 链接按钮
      if (!tutorialBean.isYoutube && !tutorialBean.isGoogle) {
        view.tutorial_watch_youtube_ll.setVisibility(View.GONE);
      } else {
        ViewAnimations.fadeIn(view.tutorial_watch_youtube_ll);
        view.tutorial_watch_youtube_ll.setVisibility(View.VISIBLE);
        if (tutorialBean.isGoogle) {
          view.tutorial_watch_youtube_iv.setImageResource(R.drawable.share_google);
          view.tutorial_watch_youtube_tv.setText(R.string.click_to_view_deta);
        } else {
          view.tutorial_watch_youtube_iv.setImageResource(R.drawable.share_youtube);
          view.tutorial_watch_youtube_tv.setText(R.string.watch_youtube);
        }
      }
    }

    /**
     * Holds one row's subviews, found once per inflated layout and stored in the view tag so
     * getView skips the lookups when the view is recycled.
     */
    public class ViewHolder {
      public LottieAnimationView tutorial_title_load;
      public TutorialBean boundBean;
      public LinearLayout tutorial_content;
      public TextView tutorial_title;
      public LinearLayout tutorial_watch_youtube_ll;
      public TextView tutorial_watch_youtube_tv;
      public ImageView tutorial_watch_youtube_iv;

      public ViewHolder(View view) {
        tutorial_title_load = view.findViewById(R.id.tutorial_title_load);
        tutorial_content = view.findViewById(R.id.tutorial_content);
        tutorial_title = view.findViewById(R.id.tutorial_title);
        tutorial_watch_youtube_ll = view.findViewById(R.id.tutorial_watch_youtube_ll);
        tutorial_watch_youtube_tv = view.findViewById(R.id.tutorial_watch_youtube_tv);
        tutorial_watch_youtube_iv = view.findViewById(R.id.tutorial_watch_youtube_iv);

        tutorial_title.setTypeface(AppConfig.fontDefault);
        tutorial_watch_youtube_tv.setTypeface(AppConfig.fontSerif);
      }
    }
  }

  @Override
  public String getname() {
    return "TutorialActivity";
  }


  @Override
  public int getview() {
    return R.layout.activity_tutorial_tab;
  }

  @Override
  public void init() {
    // Reads the launch extras: the tab to open and the optional reveal origin.
    openIndex = getIntent().getIntExtra("openIndex", 0);
    waveRevealView = findViewById(R.id.waveRevealView);
    mTutorialBack = findViewById(R.id.tutorial_back);
    mTutorialTitle = findViewById(R.id.tutorial_title);
    mTutorialFeedback = findViewById(R.id.tutorial_feedback);
    tutorial_viewpager = findViewById(R.id.tutorial_viewpager);
    tutorial_tab = findViewById(R.id.tutorial_tab);
    rootView = findViewById(R.id.root_view);
    mTutorialTitle.setTypeface(AppConfig.fontSerif);
    mTutorialTitle.setText(AppConfig.appContext.getText(R.string.tutorial));
    location = getIntent().getIntArrayExtra("LocationOnScreen");
    // Without an origin, the content is shown at once and the reveal view is hidden, so
    // onWindowFocusChanged and doBack skip the animation.
    if (location == null) {
      rootView.setVisibility(View.VISIBLE);
      waveRevealView.setVisibility(View.GONE);
    }
    // The tab order (function, edit, FAQ) has to match page indexes 0, 1 and 2 in
    // createQuestionList.
    tutorial_tab.createTabFromRes(R.string.function);
    tutorial_tab.createTabFromRes(R.string.edit);
    tutorial_tab.createTabFromRes(R.string.FAQ);
    tutorial_viewpager.setAdapter(new TutorialPagerAdapter(3, this));
    // A limit of 3 with 3 pages keeps every page alive, so each list and its open rows survive tab
    // switches.
    tutorial_viewpager.setOffscreenPageLimit(3);
    // The pager selects the matching tab on a swipe, and the tab listener below moves the pager on
    // a tap, keeping both in step.
    tutorial_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        tutorial_tab.getTabAt(position).select();
      }
    });
    tutorial_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        tutorial_viewpager.setCurrentItem(tab.getPosition());
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }
    });
    initListener();
    sendfirebase("menu", "tutorial");
    // Selecting the tab fires onTabSelected, which moves the pager to the requested page.
    if (openIndex != 0) {
      tutorial_tab.getTabAt(openIndex).select();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key goes through doBack, so leaving can play the reveal animation instead of
    // finishing at once.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      doBack();
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }


  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    // Waits for window focus so the reveal starts once the window is shown, and only once, as
    // hasAnimationStarted records.
    if (hasFocus && !hasAnimationStarted && location != null) {
      setupRevaalBackground(true);
    }
  }

  /**
   * Plays the reveal from location; isAppear true reveals the content on entry, false plays the
   * exit one and finishes the activity with no transition once it is done.
   */
  public void setupRevaalBackground(final boolean isAppear) {
    waveRevealView.setOnStateChangeListener(new WaveRevealView.OnStateChangeListener() {
      @Override
      public void onStateChange(int state) {
        // State 3 is the only state this listener acts on.
        if (state == 3) {
          if (!isAppear) {
            waveRevealView.setVisibility(View.GONE);
            useanimfinish = false;
            finish();
            overridePendingTransition(0, 0);
          } else {
            rootView.setVisibility(View.VISIBLE);
            waveRevealView.setVisibility(View.GONE);
          }
        }
      }
    });
    // Runs the fill over 300 ms in a dark fill colour.
    waveRevealView.setFILL_TIME(300);
    waveRevealView.setFillPaintColor(Color.parseColor("#131415"));
    int[] location = this.location;
    waveRevealView.startReveal(location, isAppear);
    hasAnimationStarted = true;
  }


  /**
   * 显示背景切换动画
   */
  private void showWaveReveal(final Bitmap bitmap) {
    // Uses the captured screen image as the reveal fill and hides the real content, so the exit
    // animation plays over a snapshot.
    waveRevealView.setFillPaintBit(bitmap);
    rootView.setVisibility(View.INVISIBLE);
    waveRevealView.setVisibility(View.VISIBLE);
    setupRevaalBackground(false);
  }

  /**
   * 返回按钮方法
   */
  private void onBackClicked(final View v) {
    doBack();
  }


  private void initListener() {
    mTutorialBack.setOnClickListener(bck -> onBackClicked(bck));
    mTutorialFeedback.setOnClickListener(fb -> openFeedback(fb));
  }


  /**
   * 跳转到feedback界面
   */
  private void openFeedback(final View openFeedback) {
    // Opens the feedback screen with the "isBlack" extra set to true.
    Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
    feedbackIntent.putExtra("isBlack", true);
    startActivity(feedbackIntent);
  }


  /**
   * 打开指定应用
   */
  private void toFacebookOrInstagram(String url, String packageName) {
    // First tries the given package; if that start throws, for example because the app is missing,
    // it retries with any viewer, and if that also throws, a toast is posted through the handler.
    try {
      Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      it.setPackage(packageName);
      startActivity(it);
    } catch (Exception e) {
      e.printStackTrace();
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      try {
        startActivity(intent);
      } catch (Exception e1) {
        e1.printStackTrace();
        handler.post(new Runnable() {
          @Override
          public void run() {
            String string1 = getString(R.string.errortoast);
            Toast.makeText(TutorialTabActivity.this, string1, Toast.LENGTH_SHORT).show();
          }
        });
      }
    }
  }

  @Override
  public void dodestory() {
  }


  /**
   * With an origin, the root view is captured from its drawing cache, and after 300 ms
   * showWaveReveal plays the exit reveal, which finishes the activity; without one, the activity
   * finishes at once.
   */
  public void doBack() {
    if (location != null) {
      rootView.setDrawingCacheEnabled(true);
      final Bitmap bitmap = rootView.getDrawingCache();
      waveRevealView.setFinish(true);
      rootView.postDelayed(new Runnable() {
        @Override
        public void run() {
          showWaveReveal(bitmap);
        }
      }, 300);
    } else {
      finish();
    }
  }


  @Override
  public int getRootView() {
    return R.id.root_view;
  }

}
