/*
 * Shows template categories as a horizontal tab strip linked to a ViewPager of template pages:
 * tapping a tab moves the pager, and swiping selects and scrolls to the matching tab. The activity
 * registers with EventBus in init and unregisters in onDestroy. While registered, a "finishShow"
 * event sets a flag, and when the flag is set, leaving through the back button or back key first
 * brings up ShowActivity.
 */
package videoeditor.videomaker.slideshow.fotoplay.pag;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.base.BaseActivity;
import app.billing2.SubscriptionStore;
import app.config2.TemplateRepository;
import app.log.MaterialConfig;
import app.template.GroupBean;
import app.template.adapter.GroupAdapter;
import app.template.adapter.TemplatePagerAdapter;
import app.util3.AnalyticsLogger;
import app.util3.AppConfig;

import jalverix.photomusic.slideshow.basecontent.View.UnLockWatermarkView;

import videoeditor.videomaker.slideshow.fotoplay.R;
import videoeditor.videomaker.slideshow.fotoplay.activity.ShowActivity;

public class TemplateSelectActivity extends BaseActivity {
  public UnLockWatermarkView unlockView;
  public View backButton;
  public RecyclerView tabRecycler;
  public ViewPager viewPager;
  public TextView titleView;

  public TemplateRepository templateManager;
  public List<GroupBean> templates;

  public GroupAdapter tabAdapter;
  public TemplatePagerAdapter pagerAdapter;
  /**
   * Set only by the "finishShow" event; dofinish reads it.
   */
  public boolean finishRequested;
  public boolean lowEndDevice = true;

  public static void start(Context context) {
    Intent intent = new Intent(context, TemplateSelectActivity.class);
    context.startActivity(intent);
  }

  @Override
  public int getview() {
    return R.layout.activity_template_select;
  }

  @Override
  public void init() {
    EventBus.getDefault().register(this);
    AnalyticsLogger.logEvent("TemplateSelectPage", false);
    setLog("init");
    //获取模板管理器
    templateManager = TemplateRepository.getInstance(getApplicationContext());
    // True when the stored "cpuspeed2" value exceeds 1500, which includes the unset case because
    // the default is 2000.
    lowEndDevice = AppConfig.settingsStore.getLong("cpuspeed2", 2000) > 1500;

    MaterialConfig.loadSortConfig();
    SubscriptionStore.hasValidEntitlement(this);

    unlockView = findViewById(R.id.view_unlock);
    unlockView.setVisibility(View.GONE);
    //点击left返回退出
    backButton = findViewById(R.id.image_view_back);
    backButton.setOnClickListener(this::onBackClick);
    //分类
    if (lowEndDevice) {
      // When true, only the first category is loaded and the tab strip is hidden; otherwise every
      // category gets a tab and a page.
      templates = templateManager.getFirstCategory();
    } else {
      templates = templateManager.getCategories();
    }
    //显示分类名字，横向滚动
    tabRecycler = findViewById(R.id.tab_layout);
    if (lowEndDevice) {
      tabRecycler.setVisibility(View.GONE);
    }
    tabRecycler.setLayoutManager(new LinearLayoutManager(this,
        LinearLayoutManager.HORIZONTAL, false));
    // Over-scroll is turned off only below Android 12 (API 31).
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
      tabRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    // Tab taps call selectTemplate, which uses only the position, so tab order must match page
    // order.
    tabAdapter = new GroupAdapter(templates, this::selectTemplate);
    tabRecycler.setAdapter(tabAdapter);

    //展示对应模板内容
    viewPager = findViewById(R.id.view_pager);
    pagerAdapter = new TemplatePagerAdapter(getSupportFragmentManager(),
        templates, lowEndDevice);
    viewPager.setAdapter(pagerAdapter);
    //左右滑动展示名字位置
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        // Keeps the tab selection in step with swipes and scrolls the strip so the selected tab
        // stays visible.
        tabAdapter.setSelected(position);
        tabRecycler.scrollToPosition(position);
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    //标题
    titleView = findViewById(R.id.text_view_title);
    titleView.setTypeface(AppConfig.fontJapanese);
  }

  //点击分类，展示对应的模板
  public final void selectTemplate(GroupBean group, int position) {
    viewPager.setCurrentItem(position, true);
  }

  private void onBackClick(View view) {
    dofinish();
  }

  public final void dofinish() {
    if (finishRequested) {
      Intent finggyIntent = new Intent(this, ShowActivity.class);
      // CLEAR_TOP removes the activities above an existing ShowActivity in the task before it is
      // shown.
      finggyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(finggyIntent);
    }
    finish();
  }

  @Override
  public void dodestory() {

  }

  @Override
  public int getRootView() {
    return R.id.constraint_layout;
  }

  @Override
  public String getname() {
    return "TemplateSelectActivity";
  }

  /**
   * With no threadMode given, EventBus delivers on the posting thread; this method only sets a
   * flag and ignores every other "type" value.
   */
  @Subscribe
  public void onEventMainThread(Map<String, Object> data) {
    String type = (String) data.get("type");
    if ("finishShow".equals(type)) {
      finishRequested = true;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Sends the hardware back key through dofinish too, so the "finishShow" redirect applies
      // there as well.
      dofinish();
    }
    return false;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The check keeps unregister from running on an instance that is not registered.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  @Override
  public boolean isDark() {
    return true;
  }

  @Override
  public int getStatusBarColor() {
    return R.color.white;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (titleView != null) {
      titleView.setText(R.string.template);
    }
  }
}
