/*
 * Holds one lazily created, shared LiveData of the latest template download result for observers.
 */
package app.template;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.MutableLiveData;

public class DownloadStateHolder {
    public static DownloadStateHolder instance;
    /**
     * Starts in the loading state with an empty key, so a new observer gets a value at once.
     */
    public final MutableLiveData<TemplateDownloadResult> state = new MutableLiveData<>(TemplateDownloadResult.loading(""));
    public static DownloadStateHolder getInstance() {
        if (instance == null) {
            instance = new DownloadStateHolder();
        }
        return instance;
    }

    public LiveData<TemplateDownloadResult> getState() {
        return state;
    }


    /**
     * LiveData.setValue must be called on the main thread.
     */
    public void setState(TemplateDownloadResult templateDownloadResult) {
        state.setValue(templateDownloadResult);
    }
}
