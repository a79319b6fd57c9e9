package f.d.e.e;

import android.content.Context;

/**
 * Stand-in for Fresco's ImagePipelineConfig under its minified name (see
 * com.facebook.drawee.b.a.c_2). J(context) = newBuilder; the builder's settings are kept but the
 * Glide-backed stand-in needs none of them.
 */
public class i_2 {
    public final Context context;

    i_2(Context context) {
        this.context = context;
    }

    /** newBuilder(context) */
    public static b_2 J(Context context) {
        return new b_2(context);
    }

    /** ImagePipelineConfig.Builder */
    public static class b_2 {
        final Context context;
        int O;
        int M;
        boolean experiment;

        b_2(Context context) {
            this.context = context;
        }

        public b_2 O(int value) {
            O = value;
            return this;
        }

        public b_2 M(int value) {
            M = value;
            return this;
        }

        /** experiment() */
        public Experiments L() {
            return new Experiments(this);
        }

        /** build() */
        public i_2 K() {
            return new i_2(context);
        }
    }

    /** ImagePipelineExperiments.Builder: each setter hands back the config builder. */
    public static class Experiments {
        final b_2 builder;

        Experiments(b_2 builder) {
            this.builder = builder;
        }

        public b_2 u(boolean value) {
            builder.experiment = value;
            return builder;
        }
    }
}
