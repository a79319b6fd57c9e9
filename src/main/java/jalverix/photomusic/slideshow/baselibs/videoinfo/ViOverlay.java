/*
 * Describes an overlay item on the timeline, building on Vibase for its start and stop times.
 * copy() duplicates it through a Gson round trip and calls resettag() on the copy, and split()
 * uses that copy to cut the overlay in two at a given time. getShowbit() turns the stored picture
 * path into a local path unless it names a template or example location.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import com.google.gson.Gson;

import app.download.FileDownloader;
import app.util3.AppConfig;

public class ViOverlay extends Vibase {

	private String uri = "";
	private String uri2 = "";
	private String paras = "blend=dddd";
	private int filterid = -1;
	private String showbit;
	private int blendmode = 0;
	private int duration = -1;

	public ViOverlay() {
		setBasetype(3);
	}

	public ViOverlay copy() {
		Gson gson=AppConfig.gson;
		ViOverlay tmp = gson.fromJson(gson.toJson(this), ViOverlay.class);
		tmp.resettag();
		return tmp;
	}

	public int getBlendmode() {
		return blendmode;
	}

	public int getDuration() {
		return duration;
	}

	public int getFilterid() {
		return filterid;
	}

	public String getParas() {
		return paras;
	}

	public String getShowbit() {
		// Paths holding either marker are returned as stored; any other is cut to its name after
		// the last '/' and placed under effect/banner in the local download root, e.g. a/b/c.png
		// becomes that folder's c.png.
		if (showbit.contains("template/zip")||showbit.contains("photoplay/example")){
			return showbit;
		}
		return AppConfig.sdCardPath + FileDownloader.localRootDir  + "effect/banner/"+showbit.substring(showbit.lastIndexOf("/")+1);
	}

	public int getStarttime() {
		return starttime;
	}

	public int getStoptime() {
		return stoptime;
	}

	public String getUri() {
		return uri;
	}

	public String getUri2() {
		return uri2;
	}

	public void setBlendmode(int blendmode) {
		this.blendmode = blendmode;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setFilterid(int filterid) {
		this.filterid = filterid;
	}

	public void setParas(String paras) {
		this.paras = paras;
	}

	public void setShowbit(String showbit) {
		this.showbit = showbit;
	}

	public void setStarttime(int starttime) {
		starttime = Math.max(starttime, 0);
		this.starttime = starttime;
	}

	public void setStoptime(int stoptime) {
		this.stoptime = stoptime;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setUri2(String uri2) {
		this.uri2 = uri2;
	}

	/**
	 * This overlay now ends at currentTime and the copy starts one unit later, so the halves never
	 * share a time; the copy keeps the original stop time because it was made before setStoptime
	 * ran.
	 */
	public ViOverlay split(int currentTime) {

		ViOverlay tmp = copy();
		setStoptime(currentTime);
		tmp.setStarttime(currentTime + 1);

		return tmp;
	}
}
