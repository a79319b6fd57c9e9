package c.i.n;

/** androidx.core.util.Pair under its short name: a = first, b = second. */
public class d_2<F, S> extends androidx.core.util.Pair<F, S> {
    public final F a;
    public final S b;

    public d_2(F first, S second) {
        super(first, second);
        this.a = first;
        this.b = second;
    }
}
