package c.p;

import androidx.lifecycle.MutableLiveData;

/**
 * Minified name of androidx.lifecycle.MutableLiveData as the music list calls it: n = setValue,
 * f = getValue (inherited).
 */
public class r_2<T> extends MutableLiveData<T> {
    public r_2(T value) {
        super(value);
    }

    public void n(T value) {
        setValue(value);
    }

    public T f() {
        return getValue();
    }
}
