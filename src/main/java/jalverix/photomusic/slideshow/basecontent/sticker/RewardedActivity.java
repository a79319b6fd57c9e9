/*
 * Runs a rewarded-ad screen. It shows a loading dialog on create, reads a free-pass counter and
 * timestamp from Prefs, and takes the reward IDs from the launching intent or from configuration.
 * Those IDs go in GoogleMap to a b_2 built in loadRewardAd, whose overrides show the objects they
 * receive, set RESULT_OK, finish, or open a prompt dialog. The prompt offers another load; on its
 * third appearance, while fewer than two passes were used, a no-ad dialog appears instead.
 * finishActivity and onDestroy both close the loading, prompt and no-ad dialogs.
 */
package jalverix.photomusic.slideshow.basecontent.sticker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import c.l.d.e_2;
import c.l.d.y;

import e.p.a.f.b_2;

import java.util.HashMap;
import java.util.Map;

import videoeditor.videomaker.slideshow.fotoplay.R;
import app.core.base.lib.dialog.LoadingDialog;
import app.core.base.lib.log.EventLog;
import app.core.base.lib.util.Prefs;
import app.core.base.lib.util.Utils;

public class RewardedActivity extends e_2 {
    public LoadingDialog loadingDialog;
    public Dialog rewardDialog;
    /**
     * 记录本次调用这一个已经显示弹框的次数
     */
    public int showCount = 0;

    // 无广告弹框
    public Dialog noAdDialog;
    /**
     * Count of closes of the no-ad dialog, read in onCreate; it is reset to 0 when no timestamp is
     * stored or the stored one is 24 hours or more old.
     */
    public int freeAdCount;
    /**
     * Milliseconds timestamp of the last counted close, compared against System.currentTimeMillis.
     */
    public long freeAdTime;

    // 谷歌相关
    public Map<String, Object> GoogleMap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rewarded);
        // Translucent navigation is applied on Lollipop and later, except on API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // The loading dialog appears at once, before the prefs are read and the load begins.
        AlertDialog();

        // The defaults 0 and 0L apply when nothing has been saved yet.
        freeAdCount = (Integer) Prefs.get(RewardedActivity.this, "ad", "FreeAD", 0);
        freeAdTime = (long) Prefs.get(RewardedActivity.this, "ad", "FreeADTime", 0L);
        // 超过一天重置计数
        if (freeAdTime == 0) freeAdCount = 0;
        else if (System.currentTimeMillis() - freeAdTime >= 24 * 60 * 60 * 1000) freeAdCount = 0;

        // 谷歌激励广告代码
        // google
        String Googleappids = e.p.a.a.b().c("Appkey");

        Intent intent = getIntent();
        // The caller's "unit" extra takes priority; the configured reward ID is used when it is
        // missing or empty.
        String rewardCode = intent.getStringExtra("unit");
        if (TextUtils.isEmpty(rewardCode)) rewardCode = e.p.a.a.b().c("Reward_Other");
        String rewardInsertCode = e.p.a.a.b().c("Reward_Insert_Other");

        // The log call is wrapped so that an exception in it cannot stop onCreate.
        try {
            e.l.a.a.c("奖励广告 " + Googleappids + ",RewardId:" + rewardCode + ",RewardInsertId:" +rewardInsertCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (e.p.a.a.m) {
            rewardCode = e.p.a.a.p;
            rewardInsertCode = e.p.a.a.o;
        }

        // 谷歌激励广告
        GoogleMap = new HashMap<>();
        // The IDs reach loadRewardAd only through this map, so it must be filled before the load
        // starts.
        GoogleMap.put("GoogleReward", rewardCode);
        GoogleMap.put("GoogleRewardInsert", rewardInsertCode);

        // 加载广告
        loadRewardAd();
    }

    /**
     * Builds a new b_2 with the current GoogleMap each time it is called, from onCreate and from
     * the prompt's watch button.
     */
    public final void loadRewardAd() {
        new b_2(RewardedActivity.this, GoogleMap, new b_2.c_2() {
            @Override
            public void c(e.p.a.d.d.b_2 rewardedAd) {
                // A result that arrives after the activity is finishing or destroyed is ignored,
                // because the object's d call receives this activity.
                if (isDestroyed() || isFinishing()) {
                    return ;
                }
                rewardedAd.d(RewardedActivity.this);
            }

            @Override
            public void d(e.p.a.d.d.a insertAd) {
                if (isDestroyed() || isFinishing()) {
                    return ;
                }

                // Only this override closes the loading dialog after showing.
                insertAd.d(RewardedActivity.this);
                //展示后关闭加载弹框
                AlertDialogClose();
            }


            @Override
            public void a() {
                // Sets RESULT_OK without finishing; the activity stays open until e() or a dialog
                // close calls finishActivity.
                e.l.a.a.c("load ad 实施奖励");
                //激励广告完成 返回成功通知
                setResultOk();
            }


            @Override
            public void e() {
                // If a() ran first, finishing here returns RESULT_OK; otherwise the activity's
                // default result stays.
                e.l.a.a.c("load ad 关闭广告");
                //激励广告被关闭
                finishActivity();
            }

            @Override
            public void b() {
                //弹框提示观看激励广告
                showRewardDialog();
            }
        });
    }

    /**
     * 显示等待加载
     */

    public void AlertDialog() {
        showLoadDialog(getString(R.string.loading));
    }

    /**
     * 关闭显示
     */
    public final void AlertDialogClose() {
        dismissLoadDialog();
    }

    public final void setResultOk() {
        // The result carries no extras; only the code is set.
        setResult(RESULT_OK, new Intent());
    }

    public void dismissLoadDialog() {
        // Clearing loadingDialog after the calls turns repeated closes into no-ops, and the catch
        // keeps onDestroy and finishActivity going if any of the calls throws.
        try {
            if (loadingDialog != null) {
                loadingDialog.i();
                y fragmentTransaction = getSupportFragmentManager().m();
                fragmentTransaction.q(loadingDialog);
                fragmentTransaction.g(null);
                fragmentTransaction.i();
                loadingDialog = null;
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onDestroy() {

        // Dialogs are closed before super.onDestroy, so none stays attached to the destroyed
        // activity.
        AlertDialogClose();

        //关闭 对话框
        if (rewardDialog != null) {
            rewardDialog.dismiss();
            rewardDialog.cancel();
            rewardDialog = null;
        }

        if (noAdDialog != null) {
            noAdDialog.dismiss();
            noAdDialog = null;
        }

        super.onDestroy();
    }

    /**
     * 预估 没有广告填充 关闭广告的弹框显示
     */
    public void showNoAdDialog() {
        // The result is set to OK before this dialog appears, so finishing from it in either way
        // returns success to the caller.
        EventLog.log("[AD Rewarded] No Ad");

        try {
            AlertDialog.Builder dialog = null;
            if (Build.VERSION.SDK_INT >= 11) {
                dialog = new AlertDialog.Builder(this, R.style.dialog);
            }
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_no_ad, null);
            View close = view.findViewById(R.id.close);

            TextView titleD = (TextView) view.findViewById(R.id.no_ad_title);
            titleD.setTypeface(Utils.typeface);
            titleD.setText(Utils.context.getString(R.string.no_ad));

            // Closing with the button increments freeAdCount and stores it together with the
            // current time before finishing.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    e.l.a.a.c("本地无广告-返回监听");
                    freeAdCount += 1;
                    Prefs.put(RewardedActivity.this, "AD", "FreeAD", freeAdCount);
                    Prefs.put(RewardedActivity.this, "AD", "FreeADTime", System.currentTimeMillis());
                    //激励广告被关闭
                    finishActivity();
                }
            });

            //按返回键 不会消失
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    //表示按返回键
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        e.l.a.a.c("本次无广告-返回监听");
                        finishActivity();
                        return true;
                    }
                    return false;
                }
            });

            setResultOk();
            // Not cancelable, so outside touches cannot dismiss it; back is handled only by the
            // key listener.
            dialog.setCancelable(false);
            noAdDialog = dialog.create();
            noAdDialog.show();
            Window window = noAdDialog.getWindow();
            // The custom view is set on the window after show(), replacing the builder's content.
            window.setContentView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 观看激励广告 对话框显示
     */
    public void showRewardDialog() {
        // showCount counts calls in this activity instance, and the no-ad dialog appears only when
        // it is exactly 3. Example: with freeAdCount 1, calls one and two show the prompt, call
        // three shows the no-ad dialog, and call four shows the prompt again.
        ++showCount;
        // 多次加载后显示无广告弹框
        if (freeAdCount < 2 && showCount == 3) {
            showNoAdDialog();
            return;
        }

        //已有对话框直接显示
        if (rewardDialog != null) {
            // The prompt is built once and reused, with its view and listeners still attached.
            rewardDialog.show();
        } else {
            try {
                AlertDialog.Builder dialog = null;
                if (Build.VERSION.SDK_INT >= 11) {
                    dialog = new AlertDialog.Builder(this, R.style.dialog);
                }
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_reward, null);
                View close = view.findViewById(R.id.close);

                TextView titleD = (TextView) view.findViewById(R.id.title);
                TextView textD = (TextView) view.findViewById(R.id.text);
                TextView buttonD = (TextView) view.findViewById(R.id.button_text);

                titleD.setTypeface(Utils.typeface);
                textD.setTypeface(Utils.typeface);
                buttonD.setTypeface(Utils.typeface);

                titleD.setText(Utils.context.getString(R.string.reward_title));
                textD.setText(Utils.context.getString(R.string.reward_text));
                buttonD.setText(Utils.context.getString(R.string.reward_button));

                View.OnClickListener starListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        e.l.a.a.c("点击加载广告");
                        // dismiss rather than cancel keeps the prompt for reuse by
                        // showRewardDialog, and the new load uses the same IDs.
                        rewardDialog.dismiss();
                        loadRewardAd();
                    }
                };
                view.findViewById(R.id.watch_ad).setOnClickListener(starListener);

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //激励广告被关闭
                        finishActivity();
                    }
                });

                //按返回键 不会消失
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        //表示按返回键
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            // Back finishes directly instead of through finishActivity, leaving
                            // the loading dialog and the prompt for onDestroy to close.
                            RewardedActivity.this.finish();
                            RewardedActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                            return true;
                        }
                        return false;
                    }
                });
                dialog.setCancelable(false);
                rewardDialog = dialog.create();
                rewardDialog.show();
                Window window = rewardDialog.getWindow();
                window.setContentView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    public void showLoadDialog(String title) {
        // Nothing is shown on a finishing or destroyed activity. An existing dialog goes through
        // the same calls as in dismissLoadDialog, then a new one is created with the title as its
        // "text" argument; errors are swallowed.
        if ( isFinishing() ||  isDestroyed()) return ;
        try {
            if (loadingDialog != null) {
                y fragmentTransaction = getSupportFragmentManager().m();
                fragmentTransaction.q(loadingDialog);
                fragmentTransaction.g(null);
                fragmentTransaction.i();
                loadingDialog = null;
            }
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog();
                Bundle bundle = new Bundle();
                bundle.putString("text", title);
                loadingDialog.setArguments(bundle);
            }
            loadingDialog.t(getSupportFragmentManager(), "process");
        } catch (Exception ignore) {
        }
    }
    public final void finishActivity() {
        // 关闭弹框和activity
        AlertDialogClose();
        //关闭 对话框
        if (rewardDialog != null) {
            rewardDialog.dismiss();
            rewardDialog.cancel();
            rewardDialog = null;
        }

        //预估 没有广告填充 关闭广告的弹框显示
        if (noAdDialog != null) {
            noAdDialog.dismiss();
            noAdDialog.cancel();
            noAdDialog = null;
        }

        finish();
        RewardedActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
