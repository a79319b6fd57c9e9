/*
 * Shows the saved drafts loaded from HistoryStore in a RecyclerView and lets the user open,
 * rename, duplicate or delete them, either one at a time through a popup menu or in bulk through
 * an edit mode with checkboxes. draftList is the single list behind HistoryAdapter, and changes to
 * it are written back with HistoryStore.saveHistory. Each draft's files sit in a directory under
 * BitmapFileCache.getHisInfoDir() named by its histag, which deletion removes and duplication
 * copies on background threads. selpos is set when an item's menu opens and is the index that the
 * rename, copy and single-delete actions read. An EventBus "closePage" message closes the screen,
 * and opening a draft starts EditorActivity and then finishes this screen half a second later.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;

import app.base.BaseActivity;
import app.history.adapter.HistoryAdapter;
import app.dialog.InputDialog;
import app.log.CrashLogger;
import app.util3.AppConfig;
import app.util3.BitmapFileCache;
import app.util3.HistoryStore;
import app.util3.ViewAnimations;
import app.util3.ViewFader;
import app.logging.Logger;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class DraftListActivity extends BaseActivity {

    public FrameLayout draft_close;
    public TextView draft_title;
    public TextView draft_edit;
    public ImageView draft_edit_close;
    public CheckBox draft_check_all;
    public ImageView draft_del;

    public RecyclerView draft_recycler;
    public View draft_del_all, draft_menu_rl, draft_menu_ll, draft_menu_bg;
    public ArrayList<HisListInfo> draftList;
    public HistoryAdapter adapter;
    public InputDialog commonDialog;
    /**
     * Index of the draft whose popup menu was opened last; showedit and doCopy use it unchecked,
     * while single deletion checks it against the list size first.
     */
    public int selpos;
    /**
     * Guard that stops onCheckAllChanged from rewriting every item's checked flag when
     * updateDeleteState sets the select-all box in code; it goes back to true 200 ms after each
     * such update.
     */
    public boolean needChangeAdapter = true;

    /**
     * Directory for text sticker image files: doCopy writes copies under path + textName + "/",
     * and clearTextsticker deletes the whole directory once no drafts remain.
     */
    public String path = BitmapFileCache.getPhotoDir() + BitmapFileCache.textStickerDir;

    @Override
    public int getview() {
        return R.layout.activity_draft_list;
    }

    @Override
    public int getRootView() {
        return R.id.root;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.white;
    }

    @Override
    public boolean isDark() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.nothing, R.anim.down_hide_anim);
    }

    @Override
    public void init() {
        // EventBus throws if the same subscriber registers twice, so registration only happens
        // when it is not registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        draft_close = findViewById(R.id.draft_close);
        draft_title = findViewById(R.id.draft_title);
        draft_edit = findViewById(R.id.draft_edit);
        draft_edit_close = findViewById(R.id.draft_edit_close);
        draft_recycler = findViewById(R.id.draft_recycler);
        draft_del_all = findViewById(R.id.draft_del_all);
        draft_check_all = findViewById(R.id.draft_check_all);
        draft_del = findViewById(R.id.draft_del);


        draft_title.setTypeface(AppConfig.fontJapanese);
        draft_edit.setTypeface(AppConfig.fontSerif);
        draft_check_all.setText(R.string.select_all);
        draft_edit.setText(R.string.select);
        draft_check_all.setTypeface(AppConfig.fontSerif);

        AppConfig.setupRecyclerView(draft_recycler, false, false);
        // Loads the drafts and builds the adapter and popup menu before the listeners below can
        // touch them.
        judgeHasDraft();

        draft_edit.setOnClickListener(v -> enterEditMode(v));
        draft_edit_close.setOnClickListener(v -> exitEditMode(v));
        draft_check_all.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckAllChanged(buttonView, isChecked));
        draft_del.setOnClickListener(v -> onDeleteClick(v));
        draft_close.setOnClickListener(v -> onCloseClick(v));
    }

    private void judgeHasDraft() {


        // loadHistory can return null; an empty list takes its place so later loops and the
        // adapter never see null.
        draftList = HistoryStore.loadHistory();
        if (null == draftList) {
            draftList = new ArrayList<>();
        }

        // The adapter and menu wiring are created only while no adapter exists yet.
        if (null == adapter) {
            initRecycle();
        }

    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(Map<String, Object> message) {
        // Only "closePage" is handled; other message types, including the "clickExamplVideo"
        // message this class posts, are ignored here.
        String type = (String) message.get("type");
        if ("closePage".equals(type)) {
            finish();
        }
    }

    @Override
    public String getname() {
        return "DraftListActivity";
    }

    @Override
    public void dodestory() {

    }


    /**
     * Finds the popup menu views, sets their labels, and wires the adapter callbacks; the three
     * menu TextViews are locals captured by the moreMenu callback.
     */
    private void initRecycle() {


        draft_menu_rl = findViewById(R.id.draft_menu_rl);
        draft_menu_ll = findViewById(R.id.draft_menu_ll);
        draft_menu_bg = findViewById(R.id.draft_menu_bg);

        TextView draft_menu_copy = findViewById(R.id.draft_menu_copy);
        draft_menu_copy.setTypeface(AppConfig.fontSerif);
        draft_menu_copy.setText(AppConfig.appContext.getString(R.string.duplicate));

        TextView draft_menu_edit = findViewById(R.id.draft_menu_edit);
        draft_menu_edit.setTypeface(AppConfig.fontSerif);
        draft_menu_edit.setText(AppConfig.appContext.getString(R.string.rename));

        TextView draft_menu_del = findViewById(R.id.draft_menu_del);
        draft_menu_del.setTypeface(AppConfig.fontSerif);
        draft_menu_del.setText(AppConfig.appContext.getString(R.string.delete));

        AppConfig.setupRecyclerView(draft_recycler, false, false);
        adapter = new HistoryAdapter(draftList, true);
        draft_recycler.setAdapter(adapter);

        // After each single checkbox toggle, updateDeleteState recomputes the select-all box and
        // the delete button.
        adapter.setCheckListener(() -> updateDeleteState());
        adapter.setActionListener(new HistoryAdapter.ActionListener() {
            @Override
            public void choose(int pos, HisListInfo hisListInfo) {

                if (hisListInfo.isExamplVideo() && !hisListInfo.isDown()) {
                    // example video not downloaded yet: hand it over via the event bus
                    try {
                        Map<String, Object> message = new HashMap<>();
                        message.put("type", "clickExamplVideo");
                        message.put("info", hisListInfo);
                        Logger.log("pos = " + pos);
                        // The message carries pos 0 whatever item was tapped; the tapped pos is
                        // only logged.
                        message.put("pos", 0);
                        EventBus.getDefault().post(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    clickDraftItem(pos);
                }
            }

            @Override
            public void downend(int pos) {
                dismissLoadDialog();
                clickDraftItem(pos);

            }

            @Override
            public void moreMenu(int selpos) {

                if (!iscanclick()) {
                    return;
                }
                DraftListActivity.this.selpos = selpos;
                // An example video that is not downloaded can only be deleted, so rename and
                // duplicate are disabled and dimmed to 0.3 alpha.
                if (draftList.get(selpos).isExamplVideo() && !draftList.get(selpos).isDown()) {
                    draft_menu_edit.setEnabled(false);
                    draft_menu_copy.setEnabled(false);
                    draft_menu_edit.setAlpha(0.3f);
                    draft_menu_copy.setAlpha(0.3f);
                } else {
                    draft_menu_edit.setEnabled(true);
                    draft_menu_copy.setEnabled(true);
                    draft_menu_edit.setAlpha(1f);
                    draft_menu_copy.setAlpha(1f);
                }
                // The menu container becomes visible, the dim background fades in, and the option
                // list appears without animation.
                draft_menu_rl.setVisibility(View.VISIBLE);

                ViewFader.show(draft_menu_bg);
                ViewFader.showInstant(draft_menu_ll);
            }

            @Override
            public void showdown() {
                showLoadDialog(getString(R.string.dlg_processing));
            }
        });

        draft_menu_edit.setOnClickListener(v -> onEditMenuClick(v));

        draft_menu_del.setOnClickListener(v -> onDelMenuClick(v));

        draft_menu_copy.setOnClickListener(v -> onCopyMenuClick(v));

        // Tapping the container outside the options closes the menu with the fade animation.
        draft_menu_rl.setOnClickListener(v -> onMenuBgClick(v));

    }

    /**
     * The rename dialog is set up from selpos first, and the menu is then hidden without
     * animation.
     */
    private void onEditMenuClick(View v) {

        showedit();
        hideMenu(false);
    }


    private void onDelMenuClick(View v) {
        showdel(false);
        hideMenu(false);

    }


    private void onCopyMenuClick(View v) {
        doCopy();
        hideMenu(false);

    }

    private void closeActivity() {
        finish();
    }

    private void clickDraftItem(int pos) {
        // The draft opens only when iscanclick(1000) allows it.
        if (iscanclick(1000)) {
            startdraft(pos);
        }
    }

    /**
     * Only when the last draft is gone is the whole text sticker directory deleted, on a new
     * thread so the UI thread does not wait on file I/O.
     */
    private void clearTextsticker() {
        try {
            if (draftList.size() == 0) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        AppConfig.deleteDirectory(new File(path));
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Removes the item from draftList first, then deletes the text sticker files named in its
     * sticker JSON, then its draft directory. With isrefresh false the caller must run doRefersh
     * itself, which lets bulk deletion save and refresh only once.
     */
    private void delDraft(int pos, boolean isrefresh) {
        CrashLogger.writeLog("draft_del start " + pos);

        final HisListInfo hisListInfo = draftList.remove(pos);
        List<ViSticker> stickers = null;
        try {
            // If the sticker JSON cannot be parsed, the text is logged, stickers stays null, and
            // deletion goes on without removing sticker files.
            stickers = AppConfig.gson.fromJson(hisListInfo.getSticker(), new TypeToken<ArrayList<ViSticker>>() {
            }.getType());
        } catch (Exception e) {
            Logger.log(hisListInfo.getSticker());
            e.printStackTrace();
            CrashLogger.logException(e);
        }
        if (stickers != null) {
            for (ViSticker sticker : stickers) {
                if (sticker.getTextInfoBean() != null && !TextUtils.isEmpty(sticker.getTextInfoBean().saveLocalPath)) {
                    Logger.log("sticke.getTextInfoBean().saveLocalPath = " + sticker.getTextInfoBean().saveLocalPath);
                    File file = new File(sticker.getTextInfoBean().saveLocalPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }

        // The histag is the name of the draft's directory under getHisInfoDir().
        deldraft(hisListInfo.getHistag());

        if (isrefresh) {
            doRefersh();
        }
        CrashLogger.writeLog("draft_del end");

    }

    private void deldraft(String path) {
        Logger.log(path);
        // Existence is logged before deletion starts; the delete itself runs on a new thread.
        final File file = new File(BitmapFileCache.getHisInfoDir(), path);
        Logger.log(file.getAbsolutePath() + "  " + file.exists());
        new Thread() {
            @Override
            public void run() {
                super.run();
                AppConfig.deleteDirectory(file);
            }
        }.start();

    }

    /**
     * Duplicates the draft at selpos by serialising it to JSON and swapping its tag for a new one.
     * Example: histag "his=123" gives historytag "123"; replacing it with a timestamp such as
     * "456" rewrites every string in the JSON that contains "123", so stored paths point to the
     * new directory. Without "=", lastIndexOf gives -1 and the whole histag is used.
     */
    private void doCopy() {
        CrashLogger.writeLog("copy_draft start");

        try {
            final HisListInfo hisListInfo = draftList.get(selpos);
            String finishprogectjson = AppConfig.gson.toJson(hisListInfo);
            final String historytag = hisListInfo.getHistag().substring(hisListInfo.getHistag().lastIndexOf("=") + 1);
            String thishistag = System.currentTimeMillis() + "";
            finishprogectjson = finishprogectjson.replace(historytag, thishistag);
            // Parsing the edited JSON back gives a copy that shares no objects with the original
            // entry.
            final HisListInfo info = AppConfig.gson.fromJson(finishprogectjson, HisListInfo.class);
            List<ViSticker> stickers = AppConfig.gson.fromJson(info.getSticker(), new TypeToken<ArrayList<ViSticker>>() {
            }.getType());
            if (stickers != null) {
                for (ViSticker sticker : stickers) {
                    if (sticker.getTextInfoBean() != null && !TextUtils.isEmpty(sticker.getTextInfoBean().saveLocalPath)) {

                        // Each text sticker gets a new textName from the current time, and its
                        // image is copied to path + textName + "/" + textName so the copy owns its
                        // own file.
                        final String text = System.currentTimeMillis() + "";
                        sticker.getTextInfoBean().textName = text;
                        File file = new File(sticker.getTextInfoBean().saveLocalPath);
                        // When the source file is missing, the sticker keeps its old
                        // saveLocalPath.
                        if (file.exists()) {
                            try {
                                String saveFilePath = path + sticker.getTextInfoBean().textName + "/";
                                String savePath = path + sticker.getTextInfoBean().textName + "/" + sticker.getTextInfoBean().textName;
                                new File(saveFilePath).mkdirs();
                                AppConfig.copyFile(file.getPath(), savePath);
                                sticker.getTextInfoBean().saveLocalPath = savePath;
                            } catch (Exception e4) {
                                e4.printStackTrace();
                                CrashLogger.logException(e4);

                            }
                        }
                    }
                }

            }
            final String oldTag = historytag;
            final String newTag = thishistag;
            String stickerJson = AppConfig.gson.toJson(stickers);
            Logger.log(stickerJson);
            info.setSticker(stickerJson);
            // The copy's name is the original name plus a space and the localized "copy" word.
            info.setName(info.getName() + " " + getText(R.string.copy));
            // Inserted at index 0 so the copy is listed first; the history is saved before its
            // files are copied.
            draftList.add(0, info);


            HistoryStore.saveHistory(draftList);
            // The source directory is the original draft's; copyDraftFiles derives the target by
            // replacing oldTag with newTag in this path.
            final File file = new File(BitmapFileCache.getHisInfoDir(), hisListInfo.getHistag());

            // The folder copy runs on a background thread, and the list is refreshed only after it
            // finishes, so the new entry appears once its files exist.
            new Thread(() -> {
                copyDraftFiles(file, oldTag, newTag);
            }).start();


        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.logException(e);
        }
        CrashLogger.writeLog("copy_draft end");

    }

    /**
     * Refreshes the list, saves it, clears sticker files if the list is now empty, and closes the
     * screen when no items remain.
     */
    private void doRefersh() {
        adapter.refresh();
        HistoryStore.saveHistory(draftList);
        clearTextsticker();
        if (adapter.getItemCount() == 0) {
            finish();
        }
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    private void copyDraftFiles(File file, String oldTag, String newTag) {
        Logger.log(file.getPath());
        // The replace works on the whole path string, so every occurrence of oldTag in it is
        // changed, not only the last segment.
        AppConfig.copyFolder(file.getPath(), file.getPath().replace(oldTag, newTag));
        runOnUiThread(() -> {
            refreshAdapter();
        });
    }

    /**
     * Returns early when iscanclick rejects the call. Animated: the background fades out over 300
     * ms and the container is hidden when the option list's animation ends. Otherwise all three
     * views are hidden at once.
     */
    private void hideMenu(boolean isAnim) {

        if (!iscanclick()) {
            return;
        }
        if (isAnim) {
            ViewFader.hideWithDuration(draft_menu_bg, 300);
            ViewFader.hideWithListener(draft_menu_ll, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    draft_menu_rl.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            draft_menu_bg.setVisibility(View.GONE);
            draft_menu_ll.setVisibility(View.GONE);
            draft_menu_rl.setVisibility(View.GONE);
        }
    }

    /**
     * The delete button starts disabled at 0.5 alpha because nothing is checked when edit mode
     * opens.
     */
    private void enterEditMode(View v) {

        if (null != adapter) {

            adapter.setEditMode(true);

            ViewFader.showInstant(draft_del_all);
            draft_del_all.setVisibility(View.VISIBLE);
            ViewAnimations.spinIn(draft_edit_close, null);
            ViewAnimations.spinOut(draft_edit,null);


            draft_edit_close.setVisibility(View.VISIBLE);
            draft_edit.setVisibility(View.INVISIBLE);

            draft_del.setEnabled(false);
            draft_del.setAlpha(0.5f);
        }
    }

    /**
     * Unchecking select-all here goes through onCheckAllChanged, which clears every item's checked
     * flag while needChangeAdapter is true. Bulk deletion calls this method with a null view.
     */
    private void exitEditMode(View v) {
        if (null != adapter) {
            adapter.setEditMode(false);
        }

        ViewFader.hideInstant(draft_del_all);
        draft_check_all.setChecked(false);
        draft_edit.setVisibility(View.VISIBLE);
        draft_edit_close.setVisibility(View.INVISIBLE);
        draft_del.setEnabled(false);
        draft_del.setAlpha(0.5f);
    }

    private void onCheckAllChanged(CompoundButton buttonView, boolean isChecked) {

        // While needChangeAdapter is false the box only reflects state set by updateDeleteState,
        // and the items are left untouched.
        if (needChangeAdapter && (null != draftList)) {
            draft_del.setEnabled(isChecked);
            draft_del.setAlpha(isChecked ? 1.f : 0.6f);
            for (HisListInfo item : draftList) {
                item.setChecked(isChecked);
            }
            if (adapter != null) {
                adapter.refresh();
            }
        }
    }


    /**
     * Syncs the select-all box and delete button with the item flags. Example: for [checked,
     * unchecked], the first loop stops at the second item with false, so select-all is cleared;
     * the second loop stops at the first item with true, so delete is enabled. With an empty list
     * the first loop leaves isAllChecked true.
     */
    private void updateDeleteState() {
        boolean isAllChecked = true;
        for (HisListInfo item : draftList) {
            isAllChecked = item.isChecked();
            if (!isAllChecked) {
                break;
            }
        }
        // Cleared so the setChecked calls below do not change every item through
        // onCheckAllChanged.
        needChangeAdapter = false;
        if (isAllChecked) {
            draft_check_all.setChecked(true);
        } else {
            draft_check_all.setChecked(false);
        }

        boolean isHasChecked = false;
        for (HisListInfo item : draftList) {
            isHasChecked = item.isChecked();
            if (isHasChecked) {
                break;
            }
        }
        if (isHasChecked) {
            draft_del.setEnabled(true);
            draft_del.setAlpha(1f);
        } else {
            draft_del.setEnabled(false);
            draft_del.setAlpha(0.5f);
        }
        // The guard is restored after 200 ms, once the programmatic check change has been
        // delivered.
        draft_check_all.postDelayed(() -> enableAdapterChange(), 200);
    }

    private void onDeleteClick(View v) {

        if (!iscanclick()) {
            return;
        }
        showdel(true);
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void onMenuBgClick(View v) {
        hideMenu(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode, back leaves edit mode through the close button instead of closing the
        // screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (draft_del_all != null) && (draft_del_all.getVisibility() == View.VISIBLE)) {
            draft_edit_close.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The single InputDialog is reused and reconfigured on every call. For bulk deletion the loop
     * runs from the end so that removing an item does not shift the indices still to visit.
     * Example: checked items at 1 and 3 of five are deleted at 3, then 1.
     */
    private void showdel(final boolean isall) {
        if (commonDialog == null) {
            commonDialog = new InputDialog(this);
        }
        commonDialog.setIcon(R.drawable.draftdelbig);
        commonDialog.setInputVisible(false);
        commonDialog.setTitle(getString(R.string.draftdelshow));
        commonDialog.setPositiveText(getString(R.string.delete));
        commonDialog.setNeutralText(getString(R.string.cancle));
        commonDialog.setListener(new InputDialog.EmptyDialogListener() {
            @Override
            public void btn1Click() {
                if (isall) {
                    for (int size = draftList.size() - 1; size >= 0; size--) {
                        if (draftList.get(size).isChecked()) {
                            delDraft(size, false);
                        }
                    }
                    doRefersh();
                    exitEditMode(null);

                } else {

                    // For a single deletion, selpos is checked because the list may have shrunk
                    // since the menu opened.
                    if (draftList == null) {
                        return;
                    }
                    if (selpos >= draftList.size()) {
                        return;
                    }
                    delDraft(selpos, true);
                }
            }
        });
        commonDialog.show();
    }


    /**
     * Reuses the shared dialog with the input field shown and filled with the current name.
     */
    private void showedit() {
        if (commonDialog == null) {
            commonDialog = new InputDialog(this);
        }
        commonDialog.setInputVisible(true);
        commonDialog.setSubtitle(getString(R.string.rename));
        commonDialog.setPositiveText(getString(R.string.ok));
        commonDialog.setNeutralText(getString(R.string.cancle));
        commonDialog.setInputText(draftList.get(selpos).getName());
        commonDialog.setListener(new InputDialog.EmptyDialogListener() {
            @Override
            public void btn1Click(String editText, EditText editText2) {
                // An empty name is ignored, and an unchanged name is neither redrawn nor saved.
                if (TextUtils.isEmpty(editText)) {
                    return;
                }
                if (!editText.equals(draftList.get(selpos).getName())) {
                    draftList.get(selpos).setName(editText);
                    adapter.notifyItemChanged(selpos);
                    HistoryStore.saveHistory(draftList);
                }
            }
        });
        commonDialog.show();
    }


    /**
     * Does nothing in edit mode. Otherwise it marks EditorBaseActivity.hassave, passes the list
     * position as "edithisList" to EditorActivity, and closes this screen after 500 ms.
     */
    private void startdraft(int postion) {

        if ((draft_del_all != null) && (draft_del_all.getVisibility() == View.VISIBLE)) {
            return;
        }

        EditorBaseActivity.hassave = true;
        Intent intent = new Intent(this, EditorActivity.class);
        intent.putExtra("edithisList", postion);
        this.startActivity(intent);
        // AppConfig.appContext is set to the application context rather than this activity, which
        // is about to finish.
        AppConfig.appContext = this.getApplicationContext();
        draft_title.postDelayed(() -> closeActivity(), 500);
    }


    /**
     * Called 200 ms after updateDeleteState, so user taps on select-all again change every item.
     */
    private void enableAdapterChange() {

        needChangeAdapter = true;
    }

}
