/*
 * Shows the bitmap held in the static testBitmap field in a single image view; the field must be
 * set before init runs, and a null field leaves the view empty.
 */
package videoeditor.videomaker.slideshow.fotoplay.pag;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.base.BaseActivity;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class PagTestActivity extends BaseActivity {
  public static Bitmap testBitmap;
  @Override
  public int getview() {
    return R.layout.activity_pag_test;
  }

  @Override
  public void init() {
    ImageView imageView = findViewById(R.id.image_view_test);
    imageView.setImageBitmap(testBitmap);
  }

  @Override
  public void dodestory() {

  }

  @Override
  public int getRootView() {
    return R.id.constraint_layout;
  }

  @Override
  public String getname() {
    return "PagTestActivity";
  }
}
