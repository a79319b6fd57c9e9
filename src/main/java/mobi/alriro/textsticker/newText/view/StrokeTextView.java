/*
 * Renders an editable text sticker in layered passes: background rectangle, optional underlay,
 * shadow, outline, body text and a bitmap-textured pass. Every text pass reuses the superclass's
 * single paint, so each pass rewrites its style, shader, color and shadow first. Settings live in
 * a TextInfoBean; setters store into it and most call drawTextBitmap, so onDraw reads the bean
 * again. Text, font and case changes go through changeWidth, which resizes the layout params and
 * raises sizeChange so setCenter can keep the sticker's center at finalRect. Single-pointer
 * touches report clicks and double clicks and drag the view by translation, snapping to a centered
 * position; the ClickCallBack must be set before touches arrive.
 */
package mobi.alriro.textsticker.newText.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import c.b.p.z;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.textsticker.newText.mange.BgTextureManager;

import n.a.a.b.o.a;
import n.a.a.b.w.d.c_2;
import n.a.a.b.x.d_2;
import n.a.a.b.z.i_2;
import n.a.a.b.z.y;

import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;

public class StrokeTextView extends z {

	public static int BRUSH_ERASE = 1;
	public static int BRUSH_PEN = 2;

	/**
	 * Static, so one value is shared by every instance; drawOwnText's split branch shifts each
	 * half sideways by y.h(20) * roate / 100.
	 */
	public static int roate;

	public int padding;
	public int paddingTop;
	public float magin;
	public float mMoveX, mMoveY;
	private ClickCallBack callBack;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN; drag deltas are measured from here.
	 */
	public float[] downs;
	/**
	 * Translation at ACTION_DOWN; each move sets translation to these plus the scaled total delta,
	 * rather than accumulating small steps.
	 */
	public float initTranX, initTranY;
	/**
	 * Double-click state: count is how many downs have been seen in the current pair, and the two
	 * times are their timestamps in milliseconds.
	 */
	public long secondClick, firstClick, count;
	public long downTime;
	public double totalTime = 200;

	/**
	 * True while the drag is snapped on that axis, so y.M() runs only on the change from unsnapped
	 * to snapped.
	 */
	public boolean checkX, checkY;

	public boolean isBrush = false;
	public int mMode = BRUSH_ERASE;
	public float w;
	public Path path;
	public List<DrawableBean> tempData;
	public Paint paintline;
	public Paint paintclear;

	public Matrix matrix = new Matrix();
	/**
	 * Set to the top padding for every line in drawtext; added to each baseline and used by
	 * setShaderPaint, so text and texture start below the padding.
	 */
	public int diffH;
	public BitmapShader bitmapShader;
	public Paint bgPaint;
	public Paint bgPicPaint;
	public TextInfoBean textInfoBean;

	/**
	 * The view's bounds after its own transform, recorded at ACTION_UP and in goCenter; setCenter
	 * realigns to its center after a resize.
	 */
	public RectF finalRect;
	/**
	 * Raw finger movement is divided by this; for example, with a value of 2, a 100 px finger move
	 * changes translation by 50.
	 */
	public float parentScale = 1;

	private boolean isclip = false;

	public StrokeTextView(Context context) {
		super(context);
		init();
	}

	
	/**
	 * Builds a fresh bean, applies padding, text size and half scale, and hides the view until
	 * goCenter makes it visible.
	 */
	private void init() {
		textInfoBean = new TextInfoBean();
		if (TextUtils.isEmpty(textInfoBean.textName))
			textInfoBean.textName = System.currentTimeMillis() + "";

		this.setVisibility(View.INVISIBLE);
		this.setMinHeight((int) (24 * y.a_4));
		this.setMinWidth((int) (40 * y.a_4));

		this.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// These paddings reappear in changeWidth (width plus 2.2 × padding), in drawtext's line
		// offsets and in getGradientBit's shader size.
		padding = (int) (36 * y.a_4);
		paddingTop = (int) (50 * y.a_4);

		setPadding(padding, paddingTop, padding, paddingTop);

		textInfoBean.curGravity = Gravity.LEFT | Gravity.CENTER;

		this.setTextSize((int) y.h(20));
		// Half scale also sets changeWidth's single-line cap: y.r() / (1 - 0.5) = 2 × y.r().
		this.setScaleX(0.5f);
		this.setScaleY(0.5f);

		this.getPaint().setAntiAlias(true);
		this.getPaint().setStrokeJoin(Paint.Join.ROUND);
		this.getPaint().setSubpixelText(true);
		this.getPaint().setElegantTextHeight(true);

		magin = y.h(10);

	}

	/**
	 * Returns true only for chars outside the listed ranges, which means surrogate halves, control
	 * chars other than NUL, tab, LF and CR, and 0xFFFE or 0xFFFF. drawtext uses it to keep a
	 * surrogate pair together, for example 0xD83D followed by 0xDE00 is drawn as one two-char
	 * string.
	 */
	private boolean isEmojiCharacter(char codePoint) {
		return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
               || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
               || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
   }

	/**
	 * Multi-line text takes the widest line with no cap. A single line is capped at y.r() / (1 -
	 * scaleX) when scaleX ≤ 1, which is unlimited at scaleX 1 because the divisor is zero, and at
	 * y.r() × scaleX above 1. Any exception, such as a null normalText or non-FrameLayout params,
	 * abandons the resize silently.
	 */
	private void changeWidth() {
		try {
			// Once the user has resized a multi-line sticker, its width is left alone;
			// setAlreadyDrag clears this flag for single-line text.
			if (textInfoBean.isAlreadDrag) {
				return;
			}
			float width = 0;
			String s1 = textInfoBean.normalText;
			if (s1.contains("\n")) {
				for (String s : s1.split("\n")) {
					float w1 = getPaint().measureText(s);
					if (w1 > width) {
						width = w1;
					}
				}
			} else {
				width = getPaint().measureText(getNormalText());
				if (getScaleX() <= 1) {
					if (width > y.r() * (1 / (1 - getScaleX()))) {
						width = y.r() * (1 / (1 - getScaleX()));
					}
				} else {
					if (width > y.r() * getScaleX()) {
						width = y.r() * getScaleX();
					}
				}
			}
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
			// Height is left to wrap so onMeasure computes it from the layout.
			params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
			params.width = (int) (width + padding * 2.2F);
			this.setLayoutParams(params);

			// Raises sizeChange so the following onSizeChanged re-centers the sticker on
			// finalRect.
			setSizeChange(4);
		} catch (Exception e) {
			
		}
	}

	//设置阴影
	private void setShadowPaint() {
		// The radius is divided by 2.5. The glyph fill and shader are cleared to fully
		// transparent, so the visible result of this pass comes from the shadow layer in
		// shadowColor.
		getPaint().setShadowLayer(textInfoBean.mShadowRadius / 2.5f, textInfoBean.mShadowDx, textInfoBean.mShadowDy,
				textInfoBean.shadowColor);
		getPaint().setShader(null);
		getPaint().setColor(Color.TRANSPARENT);
		getPaint().setAlpha(0);
	}

	/**
	 * 绘制描边
	 */
	private void setOutlinePaint() {
		try {
			getPaint().setShader(null);
			// Outline width is y.a_4 × strokeWidth / 20, so a strokeWidth of 20 gives exactly
			// y.a_4; onDraw's shadow pass uses the same formula so the shadow covers the outline.
			getPaint().setStrokeWidth((y.a_4 * textInfoBean.strokeWidth) / 20.0f);
			getPaint().setStyle(Paint.Style.STROKE);

			// strokeColor is a color resource id, with -1 meaning none; a bad id throws and is
			// swallowed, leaving the earlier paint changes in place.
			getPaint().setColor(textInfoBean.strokeColor == -1 ? Color.TRANSPARENT : getResources().getColor(textInfoBean.strokeColor));

			getPaint().setAlpha(textInfoBean.textAlpha);
		} catch (Exception e) {
			
		}
	}

	/**
	 * 绘制花朵背景
	 */
	private void setFlowerPaint() {
		try {
			// The fill is thickened by bottomTextStrokeWidth so the glyphs swell into an underlay;
			// only a missing color resource is caught.
			getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
			getPaint().setStrokeWidth(textInfoBean.bottomTextStrokeWidth);

			getPaint().setShader(null);
			getPaint().setColor(getResources().getColor(textInfoBean.bottomTextColor));

			getPaint().setAlpha(textInfoBean.textAlpha);
		} catch (Resources.NotFoundException e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * 更新内部文字画笔
	 */
	private void setTextPaint() {
		getPaint().setStyle(Paint.Style.FILL);
		// Span mode clears the shader; drawtext then sets a color per character from colorRess.
		if (textInfoBean.isSpan) {
			getPaint().setShader(null);
		} else {
			try {
				if (textInfoBean.isGradient) {
					Shader shaderg;
					// getGradientBit returns null for a gradientState outside 0–3, and the call
					// below then throws. The catch then skips the color and alpha setup, so the
					// paint keeps its previous color.
					shaderg = getGradientBit(textInfoBean.gradientColors, textInfoBean.gradientState);
					Matrix matrix = new Matrix();
					// The gradient is built in content coordinates, so it is shifted by the
					// padding to line up with where drawtext places the glyphs.
					matrix.setTranslate(getPaddingLeft(), getPaddingTop());
					shaderg.setLocalMatrix(matrix);
					getPaint().setShader(shaderg);
				} else {
					getPaint().setShader(null);
				}
				getPaint().setColor(getContext().getResources().getColor(textInfoBean.textColor));
				// Alpha is set after setColor because setColor replaces the alpha with the color's
				// own.
				getPaint().setAlpha(textInfoBean.textAlpha);
			} catch (Exception e) {
				
			}
		}
	}


	/**
	 * Only invalidates; onDraw rebuilds every pass from the bean.
	 */
	public void drawTextBitmap() {
		invalidate();
	}

	/**
	 * Decodes the texture on every call and stretches one copy over the glyph bounds of
	 * charString. For example, a 100×50 bitmap over 40×20 bounds scales by 0.4 in both directions.
	 * rect.top is negative above the baseline, so the translation places the texture's top-left at
	 * the glyph box's top-left on the canvas.
	 */
	private void setShaderPaint( Matrix matrix,  int lineBaseline,  float x,  String charString) {
		Bitmap bgFile = i_2.d(y.d.getResources(), textInfoBean.getShaderpath());
		BitmapShader    bitmapShader = new BitmapShader(bgFile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		Rect rect = new Rect();
		getPaint().getTextBounds(charString, 0, charString.length(), rect);
		matrix.reset();

		matrix.postScale((rect.width()) / (float)bgFile.getWidth(), (rect.height()) / (float)bgFile.getHeight());


		matrix.postTranslate(x+rect.left,lineBaseline+diffH+rect.top);

		bitmapShader.setLocalMatrix(matrix);
		getPaint().setShader(bitmapShader);
	}


	private void drawtext(Canvas canvas,Layout layout,String normal,boolean isTextPaint, float ox, float oy, boolean isDrawShader) {
		for (int i = 0; i < layout.getLineCount(); i++) {
			String line = normal.substring(layout.getLineStart(i), layout.getLineEnd(i));
			float getLineWith = layout.getLineWidth(i);
			float getRealWith = getWidth() - getLineWith - padding * 2;
			float translationX = getRealWith / 2;

			float x=0;
			if (layout.getLineCount() > 1) {
				if (textInfoBean.curGravity == (Gravity.LEFT | Gravity.CENTER)) {
					//让字体居左
					x = 0;
				} else if (textInfoBean.curGravity == (Gravity.CENTER_HORIZONTAL | Gravity.CENTER)) {
					//让字体居中
					x = 0 + translationX;
				} else if (textInfoBean.curGravity == (Gravity.RIGHT | Gravity.CENTER)) {
					//让字体居右
					x = 0 + translationX * 2;
					if (i == layout.getLineCount() - 1)
						x -= getTextSize() / 4;
				}
			}
			float lineBaseline = layout.getLineBaseline(i);
			diffH = getPaddingTop();
			char[] chars = line.toCharArray();
			x = x + getTotalPaddingStart();

			// When a.isar is true, each line is drawn in one call; otherwise characters are drawn
			// one at a time, advancing by measured widths.
			if (a.isar){
				if (isTextPaint) {

					if (isDrawShader&& !TextUtils.isEmpty(textInfoBean.getShaderpath())) {
						setShaderPaint( matrix,  (int) lineBaseline,  x,  line);
					}
				} else {
					getPaint().setShader(null);
				}
				canvas.drawText(line, x+ ox, (int) lineBaseline + diffH + oy, getPaint());
			}else {
				String prevStr = "";
				for (int j = 0; j < chars.length; j++) {
					if (j > 0) {
						// x advances by the measured width of the string drawn in the previous
						// step, which may be a pair.
						w = getPaint().measureText(prevStr);
						x += w;

					}

					String str = String.valueOf(chars[j]);
					if (isEmojiCharacter(chars[j])) {
						if (j + 1 < chars.length && isEmojiCharacter(chars[j + 1])) {
							str += String.valueOf(chars[j + 1]);
							j++;
						}
					}
					if (isTextPaint) {
						if (textInfoBean.isSpan) {
							// The color index restarts on each line and follows j, so a surrogate
							// pair consumes two indices. With three colors, chars 0–3 get colors
							// 0, 1, 2, 0. A bad color string throws here; in the body pass, onDraw
							// catches it.
							getPaint().setColor(Color.parseColor(textInfoBean.colorRess[j % textInfoBean.colorRess.length]));
						}
						if (isDrawShader&& !TextUtils.isEmpty(textInfoBean.getShaderpath())) {
							setShaderPaint(matrix, (int) lineBaseline, x, str);
						}
					} else {
						getPaint().setShader(null);
					}
					canvas.drawText(str, x+ ox, (int) lineBaseline + diffH + oy, getPaint());
					prevStr = str;
				}
			}
		}

	}
	/**
	 * Passes through to drawtext unless isclip is set. In that case the canvas is split along a
	 * zigzag at mid-width, and the left part is drawn shifted left by dx and the right part
	 * shifted right; ox and oy are not used in that branch.
	 */
	private void drawOwnText(Canvas canvas,Layout layout,String normal,boolean isTextPaint, float ox, float oy, boolean isDrawShader) {

		if (paintclear == null) {
			paintclear = new Paint();
			paintclear.setAntiAlias(true);
			paintclear.setColor(Color.RED);
			paintclear.setStrokeWidth(2 * y.a_4);
			paintclear.setStyle(Paint.Style.STROKE);
			paintclear.setStrokeCap(Paint.Cap.ROUND);

			paintclear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}

		if (isclip) {

			float dx = y.h(20) * roate / 100.f;                //半边宽高

			int alpht = Math.max(0, (int) ((1.f - Math.max(0, roate - 20) / 60.f) * 255));

			int width = canvas.getWidth();
			// Integer division; for a width of 400, joinWidth is 100, and the zigzag x points run
			// 200, 150, 300, 100, 250, 150, 200 down the height in sixths.
			float joinWidth = width / 4;
			int height = canvas.getHeight();

			Path path = new Path();


			path.moveTo(0, 0);
			path.lineTo(width / 2, 0);
			path.lineTo(width / 2 - joinWidth / 2, height / 6);
			path.lineTo(width / 2 + joinWidth, height / 6 * 2);
			path.lineTo(width / 2 - joinWidth, height / 6 * 3);
			path.lineTo(width / 2 + joinWidth / 2, height / 6 * 4);
			path.lineTo(width / 2 - joinWidth / 2, height / 6 * 5);
			path.lineTo(width / 2, height);
			path.lineTo(0, canvas.getHeight());
			path.close();

			canvas.save();
			canvas.translate(-dx, 0);
			canvas.clipPath(path);
			drawtext(canvas,layout,normal,isTextPaint,0,0,isDrawShader);
			canvas.restore();

			getPaint().setColor(Color.RED);
			path.reset();
			path.moveTo(canvas.getWidth(), canvas.getHeight());
			path.lineTo(canvas.getWidth(), 0);
			path.lineTo(width / 2, 0);
			path.lineTo(width / 2 - joinWidth / 2, height / 6);
			path.lineTo(width / 2 + joinWidth, height / 6 * 2);
			path.lineTo(width / 2 - joinWidth, height / 6 * 3);
			path.lineTo(width / 2 + joinWidth / 2, height / 6 * 4);
			path.lineTo(width / 2 - joinWidth / 2, height / 6 * 5);
			path.lineTo(width / 2, height);
			path.close();

			canvas.save();
			canvas.translate(dx, 0);
			canvas.clipPath(path);
			drawtext(canvas,layout,normal,isTextPaint,0,0,isDrawShader);
			canvas.restore();

		}else {
			drawtext(canvas, layout, normal, isTextPaint, ox, oy, isDrawShader);
		}

	}
	
	/**
	 * Pass order sets stacking: each later pass is painted over the earlier ones. Because the
	 * paint is shared, the shadow layer and stroke width are reset between passes. refresh is
	 * reported after every frame.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		String normal = getText().toString();
		// 开启抗锯齿与位图过滤
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		//背景
		drawBg(canvas);
		//花朵背景
		if (textInfoBean.isFlower) {
			setFlowerPaint();
			drawOwnText(canvas,layout,normal,false,textInfoBean.offsetX,textInfoBean.offsetY, false);
		}
		//阴影
		if (textInfoBean.hasShadow) {
			// The shadow silhouette takes the outline's width when an outline is drawn, so the
			// shadow is not narrower than the outlined text.
			getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
			if (textInfoBean.hasStroke && textInfoBean.strokeColor != -1) {
				getPaint().setStrokeWidth((y.a_4 * textInfoBean.strokeWidth) / 20.0f);
			} else {
				getPaint().setStrokeWidth(0);
			}
			setShadowPaint();
			drawOwnText(canvas,layout,normal,false, 0, 0, false);
		}
		//描边
		getPaint().setShadowLayer(0, 0, 0, Color.TRANSPARENT);
		if (textInfoBean.hasStroke && textInfoBean.strokeColor != -1) {
			setOutlinePaint();
			drawOwnText(canvas,layout,normal,false, 0, 0, false);
		}
		getPaint().setStrokeWidth(0);
		//主体文字
		if (textInfoBean.textColor != -1) {

			setTextPaint();
			try {
				drawOwnText(canvas,layout,normal,true, 0, 0, false);

			} catch (Exception e) {
				// On any drawing error, falls back to the superclass's own text rendering on top
				// of the passes already drawn.
				super.onDraw(canvas);
			}

		}
		// The textured pass runs after the body with whatever color and alpha setTextPaint left on
		// the paint.
		if (!TextUtils.isEmpty(textInfoBean.getShaderpath())) {


			drawOwnText(canvas,layout,normal,true, 0, 0, true);
		}

		 if (callBack != null)
             callBack.refresh();
	}

	
	/**
	 * A bgColor resource id fills the rectangle with bgPaint. When bgColor is -1 and a texture
	 * index is set, a tiled bitmap from BgTextureManager is used instead, and a null bitmap means
	 * no background. The rectangle extends past the content by 2 × magin on the left, 1.5 × magin
	 * on the right and magin at the bottom.
	 */
	private void drawBg( Canvas canvas) {
		try {
			if (bgPaint == null) {
				bgPaint = new Paint();
				bgPicPaint = new Paint();
				bgPaint.setAntiAlias(true);
				bgPicPaint.setAntiAlias(true);
			}
			int radius = textInfoBean.isRound ? (int) (12 * y.a_4) : 0;
			if (textInfoBean.bgColor != -1) {
				bgPaint.setShader(null);
				bgPaint.setColor(getContext().getResources().getColor(textInfoBean.bgColor));
			}
			// Applied after setColor, which would otherwise reset the alpha; bgPicPaint gets no
			// alpha from bgAlpha.
			bgPaint.setAlpha(textInfoBean.bgAlpha);

			if (textInfoBean.bgColor == -1) {
				bgPaint.setColor(Color.TRANSPARENT);
				if (textInfoBean.old_bg_bit_index != -1) {
					Bitmap bgFile = ((d_2) BgTextureManager.getInstance(y.d).getRes(textInfoBean.old_bg_bit_index)).g();
					if (bgFile == null) {
						return;
					}
					BitmapShader bitmapShader = new BitmapShader(bgFile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
					bgPicPaint.setShader(bitmapShader);
				}
			}

			float left = getPaddingLeft() - magin * 2;
			float top = getPaddingTop() - 0;
			float right = getWidth() - getPaddingRight() + magin * 1.5f;
			float bottom = getHeight() - getPaddingBottom() + magin;
			canvas.drawRoundRect(left, top, right, bottom, radius, radius,
					(textInfoBean.bgColor == -1 && textInfoBean.old_bg_bit_index != -1) ? bgPicPaint : bgPaint);
		} catch (Exception e) {
			
		}
	}

	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Height is the last baseline plus the font's bottom extent plus vertical padding; for
		// example, 120 + 8 + 50 + 50 = 228.
		int myHeight = (int) (getLayout().getLineBaseline(getLineCount() - 1) + getPaint().getFontMetrics().bottom);
		setMeasuredDimension(widthMeasureSpec, myHeight+ getPaddingTop() + getPaddingBottom());
		// A single line is centered; multi-line text takes the bean's alignment.
		if (getLineCount() == 1) {
			setGravity(Gravity.CENTER);
		} else {
			setGravity(textInfoBean.curGravity);
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		setCenter();

		
	}

	/**
	 * 设置文本在视图中心
	 */
	private void setCenter() {
		// Consumes the sizeChange flag once and shifts translation so the mapped center matches
		// finalRect's center. For example, if finalRect.centerX is 300 and the new centerX is 280,
		// translationX grows by 20.
		try {
			if (textInfoBean.sizeChange) {
				textInfoBean.sizeChange = false;
				RectF mcr = getRect();
				if (mcr != null && finalRect != null) {
					
					float tx = finalRect.centerX() - mcr.centerX() + getTranslationX();
					float ty = finalRect.centerY() - mcr.centerY() + getTranslationY();
					setTranslationX(tx);
					setTranslationY(ty);
				}
			}
			// First placement waits until AddTextView has a nonzero final size.
			if (AddTextView.finalW != 0 && AddTextView.finalH != 0 && textInfoBean.mGoCenter) {
				goCenter(AddTextView.finalW, AddTextView.finalH);
			}
		} catch (Exception e) {
		}
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getPointerCount() == 1) {


			// Translation that would put the view halfway across c_2.suw by c_2.suh; drags snap to
			// it.
			int mFinalXControl = (c_2.suw - getWidth()) / 2;
			int mFinalYControl = (c_2.suh - getHeight()) / 2;

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// onClick fires on every down, so a double click delivers onClick twice and then
				// onDoubeClick.
				callBack.onClick(this);
				count++;
				if (1 == count) {
					firstClick = System.currentTimeMillis();
				} else if (2 == count) {
					secondClick = System.currentTimeMillis();
					// For example, downs at 1000 and 1150 ms form a double click; a second down at
					// 1300 ms instead becomes the new first click, with count 1.
					if (secondClick - firstClick < totalTime) {// 两次点击小于200ms 视为双击
						count = 0;
						firstClick = 0;
						callBack.onDoubeClick(this);
						return true;
					} else {//否则视为两次单击
						firstClick = secondClick;
						count = 1;
						secondClick = 0;
					}
				}

				downTime = System.currentTimeMillis();
				downs = new float[]{event.getRawX(), event.getRawY()};
				initTranX = getTranslationX();
				initTranY = getTranslationY();
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				long longTime = System.currentTimeMillis();
				// downTime advances with every move, so a drag continues only while successive
				// events arrive within 200 ms; after a longer pause, moves are ignored until the
				// next down.
				if (longTime - downTime >= 200) {
					return false;
				}
				downTime = longTime;
				float[] moves = new float[]{event.getRawX(), event.getRawY()};
				mMoveX = moves[0] - downs[0];
				mMoveY = moves[1] - downs[1];
				

				// Snap test with example values: control 100, initTranX 80 and a finger delta of
				// 30 at scale 1 give 110, which is within y.h(10) of 100 if y.h(10) exceeds 10, so
				// translation is set to exactly 100.
				if (Math.abs(mFinalXControl - (initTranX + mMoveX / parentScale)) < y.h(10)) {
					setTranslationX(mFinalXControl);
					if (!checkX)
						y.M();
					checkX = true;
				} else {
					setTranslationX(initTranX + mMoveX / parentScale);

					checkX = false;
				}


				if (Math.abs(mFinalYControl - (initTranY + mMoveY / parentScale)) < y.h(10)) {
					setTranslationY(mFinalYControl);
					if (!checkY)
						y.M();
					checkY = true;

				} else {
					setTranslationY(initTranY + mMoveY / parentScale);
					checkY = false;

				}

				callBack.onMove(this, checkX, checkY);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				mMoveX = 0;
				mMoveY = 0;
				finalRect = getRect();
				callBack.actionUp();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 将文本移动到中心
	 */
	public void goCenter(int f_w, int f_h) {
		if (textInfoBean.mGoCenter && getWidth() != 0) {
			RectF mrect = getRect();

			textInfoBean.mGoCenter = false;
			int suw = y.r();
			float suh = y.p() - 320 * y.a_4;
			float tx = (suw / 2 - mrect.centerX()) + getTranslationX();
			setTranslationX(tx);
			float ty = suh / 2 - mrect.centerY() + getTranslationY();
			setTranslationY(ty);

			if (suh > f_h) {
				setTranslationY(getTranslationY() - (suh - f_h) / 2);
			}
			if (suw > f_w) {
				setTranslationX(getTranslationX() - (suw - f_w) / 2);
			}

			finalRect = getRect();
		}
		if (getVisibility() == View.INVISIBLE) {
			setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 
	 * 渐变色效果
	 */
	public LinearGradient getGradientBit(String[] colors, int index) {

		float sw = getWidth() - padding * 2;
		float sh = getHeight() - paddingTop*2-magin;

		LinearGradient myShader;


		switch (index) {
			case 0:
				myShader = new LinearGradient(sw, sh, 0, sh, Color.parseColor(colors[0]), Color.parseColor(colors[1]),
						Shader.TileMode.CLAMP);
				break;
			case 1:
				myShader = new LinearGradient(sw / 2, sh, sw / 2, 0, Color.parseColor(colors[0]), Color.parseColor(colors[1]),
						Shader.TileMode.CLAMP);
				break;
			case 2:
				myShader = new LinearGradient(0, sh, sw, sh, Color.parseColor(colors[0]), Color.parseColor(colors[1]),
						Shader.TileMode.CLAMP);
				break;
			case 3:
				myShader = new LinearGradient(sw / 2, 0, sw / 2, sh, Color.parseColor(colors[0]), Color.parseColor(colors[1]),
						Shader.TileMode.CLAMP);

				break;

			default:
				return null;
		}
		return myShader;
	}

	public String getNormalText() {
		// Fills normalText from the displayed text on first use, so later calls return the cached
		// string.
		if (TextUtils.isEmpty(textInfoBean.normalText)) {
			textInfoBean.normalText = getText().toString();
		}

		return textInfoBean.normalText;

	}

	public void setParentScale(float parentScale) {
		this.parentScale = parentScale;
	}




	public void setStrokeWidth(float progress) {
		textInfoBean.strokeWidth = progress;
		drawTextBitmap();
	}

	/**
	 * Only stores the flag and does not invalidate; it takes effect on the next draw.
	 */
	public void setIsSpan(boolean flag) {
		textInfoBean.isSpan = flag;

	}
	public void setHasStroke(boolean hasStroke) {
		textInfoBean.hasStroke = hasStroke;
		drawTextBitmap();
	}



	public void setNormalText(CharSequence text) {
		if (text != null) {
			textInfoBean.normalText = text.toString();
			this.setText(text);
			changeWidth();
			setSizeChange(5);
		}

	}

	public void setGradient(boolean b) {
		textInfoBean.isGradient = b;

	}

	public void setColorRes(String[] curColorRes) {
		textInfoBean.curColorRes = curColorRes;

	}

	public void setmShadowRadius(float shadowRadius) {
		textInfoBean.mShadowRadius = shadowRadius;
		drawTextBitmap();

	}

	/**
	 * Stores the value, then re-measures; changeWidth invalidates through setSizeChange.
	 */
	public void setMyLetterSpacing(float progress) {
		textInfoBean.mSpcaing = progress;
		changeWidth();

	}

	/**
	 * 1 means right, 2 center and 3 left; any other id keeps the current alignment. setWidth
	 * forces a relayout so onMeasure reapplies the gravity.
	 */
	public void setMyAlignment(int curid) {
		switch (curid) {
			case 1:
				textInfoBean.curGravity = Gravity.RIGHT | Gravity.CENTER;
				break;
			case 2:
				textInfoBean.curGravity = Gravity.CENTER;
				break;
			case 3:
				textInfoBean.curGravity = Gravity.LEFT | Gravity.CENTER;

				break;
			default:
				break;
		}
		setWidth(getWidth());

	}

	/**
	 * Raises the flag that setCenter consumes after the next size change, then redraws.
	 */
	public void setSizeChange(int weatherTemLen) {
		textInfoBean.sizeChange = true;
		drawTextBitmap();
	}

	public void setAlreadyDrag(boolean flag) {
		textInfoBean.isAlreadDrag = flag;
		// Single-line text never stays marked as dragged, so changeWidth keeps resizing it.
		if (getLineCount() == 1) {
			textInfoBean.isAlreadDrag = false;
		}

	}

	public void setMyTextColor(int curtextcolor) {
		textInfoBean.textColor = curtextcolor;
		drawTextBitmap();
	}


	public void setShadowColor(int p, int p2, int p3) {
		textInfoBean.shadowColorRed = p;
		textInfoBean.shadowColorGreen = p2;
		textInfoBean.shadowColorBlue = p3;
		// Rebuilds the color with the stored alpha, then recomputes the offset for the current
		// angle.
		textInfoBean.shadowColor = Color.argb(textInfoBean.shadowColorAlpha, p, p2, p3);
		getPoint(textInfoBean.shadowAngle);
		drawTextBitmap();

	}

	public void setShadowColorAlpha(int shadowColor) {
		e.i.a.a.b("shadowColor  = " + shadowColor);
		// Alpha is capped at 250 before the color is rebuilt from the stored RGB parts.
		if (shadowColor > 250) {
			shadowColor = 250;
		}
		textInfoBean.shadowColorAlpha = shadowColor;
		textInfoBean.shadowColor = Color.argb(textInfoBean.shadowColorAlpha, textInfoBean.shadowColorRed,
				textInfoBean.shadowColorGreen, textInfoBean.shadowColorBlue);
		drawTextBitmap();

	}

	/**
	 * Adding and then subtracting half the size cancels out, leaving mShadowDy = shadowRadius ×
	 * sin(angle) and mShadowDx = shadowRadius × cos(angle). For example, radius 10 at 90° gives
	 * mShadowDy 10 and mShadowDx close to 0.
	 */
	public void getPoint(float progress) {
		textInfoBean.shadowAngle = progress;
		double iconX = (textInfoBean.shadowRadius) * Math.sin(progress * Math.PI / 180);
		double iconY = textInfoBean.shadowRadius * Math.cos(progress * Math.PI / 180);

		double x = getWidth() / 2 + iconX;
		double y = getHeight() / 2 + iconY;
		textInfoBean.mShadowDy = (float) x - getWidth() / 2;
		textInfoBean.mShadowDx = (float) y - getHeight() / 2;
		drawTextBitmap();
	}

	/**
	 * Stores the distance that getPoint turns into offsets, then recomputes them at the current
	 * angle.
	 */
	public void setmShadowDy(float shadowRadius) {
		textInfoBean.shadowRadius = shadowRadius;
		getPoint(textInfoBean.shadowAngle);
	}

	public void setTextAlpha(int progress) {

		textInfoBean.textAlpha = progress;
		drawTextBitmap();
	}



	public void setSpcaingMult(float mult) {
		textInfoBean.spcaingMult = mult;
		
	}

	public void setBgColor(int curbgColor) {
		textInfoBean.bgColor = curbgColor;
		drawTextBitmap();
	}


	/**
	 * Maps the view's bounds through its own transform (translation, scale, rotation), not its
	 * layout position, so finalRect comparisons stay in this view's parent-relative frame.
	 */
	public RectF getRect() {
		RectF mrect = new RectF(0, 0, getWidth(), getHeight());
		Matrix matrix = getMatrix();
		matrix.mapRect(mrect);
		return mrect;
	}

	public void setBgAlpha(int progress) {
		textInfoBean.bgAlpha = progress;
		drawTextBitmap();
	}


	public void setStrokeColor(int curstrokeColor) {
		textInfoBean.strokeColor = curstrokeColor;
		// A stroke color of -1 also turns the outline off; any other id turns it on.
		if (textInfoBean.strokeColor != -1) {
			textInfoBean.hasStroke = true;
		} else {
			textInfoBean.hasStroke = false;

		}
		drawTextBitmap();
	}


	public void setTextSikpColos(String[] split) {
		textInfoBean.colorRess = split;
	}

	public void setCallBack(ClickCallBack callBack) {
		this.callBack = callBack;
	}

	public void setTextTypeFace(Typeface createFromAsset) {
		setTypeface(createFromAsset);
		changeWidth();
	}

	public void setCaseIndex(int curCase) {
		textInfoBean.mCaseIndex = curCase;
		changeWidth();

	}

	public void setBrush(boolean isBrush) {
		this.isBrush = isBrush;
		// Each time brush mode is enabled, an empty list replaces the earlier one.
		if (isBrush)
			tempData = new ArrayList<>();

	}

	public void setmMode(int modeErase) {
		this.mMode = modeErase;
	}

	/**
	 * onClick fires on each down, onMove on each accepted drag step with the two snap flags,
	 * actionUp on release, and refresh after each onDraw.
	 */
	public static interface ClickCallBack {
		void onClick(StrokeTextView strokeTextView);
		void onDoubeClick(StrokeTextView strokeTextView);
		void onMove(StrokeTextView strokeTextView, boolean x, boolean y);
		void actionUp();
		void refresh();
		void canBrushBack(boolean flag);
		void canBrushGo(boolean flag);

	}

	/**
	 * Inner, non-static class, so each instance keeps a reference to its StrokeTextView.
	 */
	public class DrawableBean {
		public DrawableBean(Paint paint, Path path, float getStrokeWidth, boolean b) {
			this.paint = paint;
			this.path = path;
			paintSize = getStrokeWidth;
			isErase = b;

		}
		public Paint paint;
		public Path path;
		public float paintSize;
		public boolean isErase;

	}
}
