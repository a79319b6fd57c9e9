/*
 * Holds the text, style and placement of one drawn text element as plain mutable fields behind
 * getters and setters, in a form Gson can serialize. The background colour and its position index
 * clear each other: each of their setters writes -1 into the other field, so after either call
 * only the latest choice can hold a value other than -1. clone() builds an independent copy
 * through a JSON round trip and then gives the copy its own RectF, so the copy shares no mutable
 * state with this object.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import android.graphics.RectF;

import app.logging.Logger;

import java.util.Arrays;

import app.util3.AppConfig;

/**
 * Text style settings for one text element. Colours are ARGB ints, so the default color of -1 is
 * opaque white. Most index and position fields start at -1, outcolor starts unset at 0, and
 * textsize starts at -1f.
 */
public class TextDrawerInfo {
	/**
	 * Bounds of the element, reachable both as a public field and through the accessors; clone()
	 * gives the copy a new RectF built from this one, so moving one rectangle never moves the
	 * other.
	 */
	public RectF rectf;
	private int textAlign = 2;
	private int shadowAlign = 0;
	private int directionStatus;
	private int underlinesStyle = 0;
	private int paint2color = 0;
	private int color = -1;
	private float outw = 10;
	private String text;
	private String olds;
	private String[] gradient;
	private boolean isGradient = false;
	private boolean drawout = false;
	private int paintColorIndex = -1;
	private int typefaceIndex = 0;
	private String typefacename = "";
	private String typefacepath = "";
	private int shaderBMPpos = -1;
	private int bgColorIndex = -1;
	private int outcolor = 0;
	/**
	 * Paired with bcitpos: setBccolor resets bcitpos to -1 and setBcitpos resets this to -1, so
	 * the field that is not -1 tells which source was set last.
	 */
	private int bccolor = -1;
	private int bcitpos = -1;
	/**
	 * Alpha for the background colour, kept apart from the text alpha in alpha so each can change
	 * on its own.
	 */
	private int bcalpha = 255;
	private float showwidth = 1080;
	private int alpha=255;
	private float textsize = -1f;

	public int getBcalpha() {
		return bcalpha;
	}

	public int getBccolor() {
		return bccolor;
	}

	public int getBcitpos() {
		return bcitpos;
	}
	public int getBgColorIndex() {
		return bgColorIndex;
	}

	public int getColor() {
		return color;
	}
	public int getDirectionStatus() {
		return directionStatus;
	}

	public String[] getGradient() {
		return gradient;
	}

	public String getOlds() {
		return olds;
	}

	public int getOutcolor() {
		return outcolor;
	}

	public float getOutw() {
		return outw;
	}

	public int getPaint2color() {
		return paint2color;
	}

	public int getPaintColorIndex() {
		return paintColorIndex;
	}

	public RectF getRectf() {
		return rectf;
	}

	public int getShaderBMPpos() {
		return shaderBMPpos;
	}

	public int getShadowAlign() {
		return shadowAlign;
	}

	public float getShowwidth() {
		return showwidth;
	}

	public String getText() {
		return text;
	}

	public int getTextAlign() {
		return textAlign;
	}

	public float getTextsize() {
		return textsize;
	}

	public int getTypefaceIndex() {
		return typefaceIndex;
	}

	public String getTypefacename() {
		return typefacename;
	}

	public String getTypefacepath() {
		return typefacepath;
	}

	public int getUnderlinesStyle() {
		return underlinesStyle;
	}

	public int getalpha() {
		return alpha;
	}

	public boolean isDrawout() {
		return drawout;
	}

	public boolean isGradient() {
		return isGradient;
	}

	public void setBcalpha(int bcalpha) {
		this.bcalpha = bcalpha;
	}

	public void setBccolor(int bccolor) {
		this.bccolor = bccolor;
		// Clearing the index keeps the pair exclusive; without it a stale index would stay beside
		// the new colour.
		this.bcitpos=-1;
	}

	public void setBcitpos(int bcitpos) {
		this.bcitpos = bcitpos;
		// The mirror of setBccolor: choosing an index drops any direct colour back to -1.
		bccolor=-1;
	}
	public void setBgColorIndex(int bgColorIndex) {
		this.bgColorIndex = bgColorIndex;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setDirectionStatus(int directionStatus) {
		this.directionStatus = directionStatus;
	}

	public void setDrawout(boolean drawout) {
		this.drawout = drawout;
	}
	/**
	 * Overloaded by argument type: this form only sets the flag read by isGradient(), while the
	 * String[] form replaces the gradient array; neither changes the other.
	 */
	public void setGradient(boolean gradient) {
		isGradient = gradient;
	}

	public void setGradient(String[] gradient) {
		this.gradient = gradient;
	}

	public void setOlds(String olds) {
		this.olds = olds;
	}

	public void setOutcolor(int outcolor) {
		this.outcolor = outcolor;
	}

	public void setOutw(float outw) {
		this.outw = outw;
	}

	public void setPaint2color(int paint2color) {
		this.paint2color = paint2color;
	}

	public void setPaintColorIndex(int paintColorIndex) {
		this.paintColorIndex = paintColorIndex;
	}

	public void setRectf(RectF rectf) {
		this.rectf = rectf;
	}

	public void setShaderBMPpos(int shaderBMPpos) {
		this.shaderBMPpos = shaderBMPpos;
	}

	public void setShadowAlign(int shadowAlign) {
		this.shadowAlign = shadowAlign;
	}

	public void setShowwidth(float showwidth) {
		this.showwidth = showwidth;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTextAlign(int textAlign) {
		this.textAlign = textAlign;
	}

	public void setTextsize(float textsize) {
		this.textsize = textsize;
	}

	public void setTypefaceIndex(int typefaceIndex) {
		Logger.log(typefaceIndex);
		this.typefaceIndex = typefaceIndex;
	}

	public void setTypefacename(String typefacename) {
		Logger.log(typefacename);
		this.typefacename = typefacename;
	}

	public void setTypefacepath(String typefacepath) {
		this.typefacepath = typefacepath;
	}

	public void setUnderlinesStyle(int underlinesStyle) {
		this.underlinesStyle = underlinesStyle;
	}

	public void setalpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	public String toString() {
		// Debug text of most fields; the gradient array is printed by content through
		// Arrays.toString instead of by array identity.
		return "TextDrawerInfo{" +
				"textAlign=" + textAlign +
				", shadowAlign=" + shadowAlign +
				", underlinesStyle=" + underlinesStyle +
				", paint2color=" + paint2color +
				", color=" + color +
				", text='" + text + '\'' +
				", olds='" + olds + '\'' +
				", outw=" + outw +
				", directionStatus=" + directionStatus +
				", gradient=" + Arrays.toString(gradient) +
				", rectf=" + rectf +
				", isGradient=" + isGradient +
				", drawout=" + drawout +
				", paintColorIndex=" + paintColorIndex +
				", typefaceIndex=" + typefaceIndex +
				", typefacename='" + typefacename + '\'' +
				", shaderBMPpos=" + shaderBMPpos +
				", bgColorIndex=" + bgColorIndex +
				", outcolor=" + outcolor +
				", bccolor=" + bccolor +
				", bcitpos=" + bcitpos +
				", bcalpha=" + bcalpha +
				", showwidth=" + showwidth +
				", alpha=" + alpha +
				", textsize=" + textsize +
				'}';
	}

	@Override
	public TextDrawerInfo clone(){
		// Serializing to JSON and reading it back through the shared Gson instance copies every
		// field Gson handles, including a new gradient array, with no hand-written copy code.
		String json=AppConfig.gson.toJson(this);
		TextDrawerInfo drawerInfo = AppConfig.gson.fromJson(json, TextDrawerInfo.class);
		// With a null rectf the copy's rectf also stays null; otherwise it is rebuilt with the
		// RectF copy constructor so the two objects never share one rectangle.
		if (getRectf()!=null)
		drawerInfo.setRectf(new RectF(getRectf()));

		return drawerInfo;
	}
}
