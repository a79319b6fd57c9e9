package f.g.d;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/** FirebaseApp under its short name: o(ctx) initialises the default app. */
public class h_2 {
    public static FirebaseApp o(Context context) {
        return FirebaseApp.initializeApp(context);
    }
}
