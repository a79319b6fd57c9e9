/*
 * A process-wide singleton that keeps the application context and passes the format,
 * configuration, save path and listeners to static methods of RecordService, returning their
 * results unchanged. init must run first. Without it, startRecord logs an error under TAG and
 * returns, and stopRecord returns silently.
 */
package app.recorder;

import android.content.Context;

import com.zlw.main.recorderlib.recorder.RecordService;

import app.recorder.config.RecordConfig;
import app.recorder.listener.ErrorListener;
import app.recorder.listener.RecordStateListener;
import app.recorder.listener.SaveListener;
import app.recorder.listener.StatusListener;
import app.recorder.listener.VolumeListener;
import app.recorder.log.RecordLog;

/**
 * <p>Title: RecorderManager</p>
 * <p>Description: 录音管理类</p>
 */
public class RecorderManager {

    public static final String TAG = "a";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance; the
     * second null check inside the lock stops two racing threads from each creating one.
     */
    public static volatile RecorderManager instance;

    public static RecorderManager getInstance() {
        if (instance == null) {
            synchronized (RecorderManager.class) {
                if (instance == null) {
                    instance = new RecorderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null until init; startRecord and stopRecord both use it as their guard.
     */
    public Context appContext;


    /**
     * 设置录音格式
     *
     * @param format 例如 {@link RecordConfig.AudioFormat#MP3}
     * @return true 成功 false 失败
     */
    public boolean setAudioFormat(RecordConfig.AudioFormat format) {
        return RecordService.a(format);
    }

    /**
     * 设置其他一些配置
     *
     * @param config 配置项 {@link RecordConfig}
     * @return true 成功 false 失败
     */
    public boolean setConfig(RecordConfig config) {
        return RecordService.b(config);
    }

    /**
     * 设置保存录音的文件夹
     *
     * @param path 文件夹路径
     */
    public void setSavePath(String path) {
        RecordService.c(path);
    }

    /**
     * 获取录音配置
     *
     * @return 录音配置 {@link RecordConfig}
     */
    public RecordConfig getConfig() {
        return RecordService.j();
    }

    /**
     * 初始化
     *
     * @param context
     * @param isDebug 是否是Debug模式
     */
    public void init(Context context, boolean isDebug) {
        appContext = context;
        // RecordLog.enabled is static, so this flag applies to every RecordLog user, not only this
        // manager.
        RecordLog.enabled = isDebug;
    }

    public void setStateListener(RecordStateListener recordStateListener) {
        RecordService.l(recordStateListener);
    }

    public void setStatusListener(StatusListener statusListener) {
        RecordService.m(statusListener);
    }

    public void setSaveListener(SaveListener saveListener) {
        RecordService.n(saveListener);
    }

    public void setVolumeListener(VolumeListener volumeListener) {
        RecordService.o(volumeListener);
    }

    public void setErrorListener(ErrorListener errorListener) {
        RecordService.p(errorListener);
    }

    public void startRecord() {
        // With no context to pass, nothing is started.
        if (appContext == null) {
            RecordLog.logError(TAG, "未进行初始化");
            return;
        }
        RecordService.q(appContext);
    }

    public void stopRecord() {
        if (appContext == null) {
            return;
        }
        RecordService.r(appContext);
    }
}
