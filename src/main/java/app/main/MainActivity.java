/*
 * Activity whose onCreate only runs the base setup; it also holds a static counter that starts at
 * zero.
 */
package app.main;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class MainActivity extends FragmentActivity {
    public static int counter = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


}
