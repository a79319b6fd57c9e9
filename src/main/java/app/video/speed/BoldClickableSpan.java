/*
 * A clickable span whose click does nothing and which draws its text black, fake-bold and without
 * underline, at eight times the display density in pixels.
 */
package app.video.speed;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.util3.AppConfig;

/**
 * 自定义超链接ClickableSpan
 */
public class BoldClickableSpan extends ClickableSpan {

      public void onClick(View widget) {
      }

      public void updateDrawState(TextPaint ds) {
          ds.setColor(Color.BLACK);//设置颜色
          ds.setFakeBoldText(true);//设置粗体
          ds.setUnderlineText(false);//设置无下划线
          ds.setTextSize(AppConfig.density * 8);
      }
 
}
