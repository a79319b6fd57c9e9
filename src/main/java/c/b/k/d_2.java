package c.b.k;

import androidx.appcompat.app.AppCompatActivity;

/** AppCompatActivity under its short name. */
public class d_2 extends AppCompatActivity {
}
