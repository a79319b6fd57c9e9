package app.main;

import android.os.Bundle;

import c.m.d.e_2;

/**
 * onCreate only forwards the saved state to the superclass.
 */
public class MainActivity extends e_2 {
    public static int counter = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


}
