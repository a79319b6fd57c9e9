/*
 * Exposes whether the user has pro access as LiveData, starting at false.
 */
package app.template;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.MutableLiveData;

public class ProStatus {
    public final MutableLiveData<Boolean> proState = new MutableLiveData<>(false);

    public ProStatus() {
        new MutableLiveData<>(false);
        new MutableLiveData<>(false);
        new MutableLiveData<>(false);
        new MutableLiveData<>(UnlockType.FREE);
    }

    public LiveData<Boolean> getState() {
        return proState;
    }

    /**
     * Must be called on the main thread, because LiveData.setValue requires it.
     */
    public void setPro(boolean isPro) {
        proState.setValue(isPro);
    }


}
