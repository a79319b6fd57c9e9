/*
 * Describes one audio clip on the timeline, building on Vibase for starttime, stoptime and
 * basetype. Timeline times are mapped into the source audio through marktime and speed:
 * setVideotime places the clip, moves its labelled TimePoints and derives startAudioTime, and
 * setStoptime derives stopAudioTime in the same way, so marktime and speed must be set before
 * either is called. copy() duplicates a clip through a Gson round trip, and split() uses it to cut
 * one clip into two at a timeline time and trim their fades. getAudioFromVideo builds such a clip
 * from the sound of a video item.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import com.google.gson.Gson;

import java.util.TreeSet;

import app.util3.AppConfig;
import app.timeline.marker.TimePoint;
import app.logging.Logger;

public class ViAudio extends Vibase {

	private String uri;
	private String name;
	private int videotime;
	/**
	 * Timeline position taken off before scaling by speed to get a source position; setVideotime
	 * lowers it to the new video time when the clip is placed earlier than it.
	 */
	private int marktime = 6000;
	private int changepitch = 0;
	private int startAudioTime = 0;
	private int stopAudioTime = 0;
	private float speed = 1.0f;
	private int audiopos = -1;
	private int selfpos = -1;
	private String localuri;
	private int musiclength;

	private float zoomvolume = 1f;

	private int fadein = 1;
	private int fadeout = 1;
	private int linenum = -1;

	/**
	 * Labelled points whose video time setVideotime recomputes from their audio time; setLabels
	 * may store null, which both loops over it check for.
	 */
	private TreeSet<TimePoint> mLabels = new TreeSet<TimePoint>();


	public static final int fadetime = 2000;

	private boolean mute;
	/**
	 * Last non-zero zoomvolume, so the level from before a mute can still be read after zoomvolume
	 * drops to 0.
	 */
	private float realvolume=1;
	private boolean isaudio=true;

	public boolean isIsaudio() {
		return isaudio;
	}

	public void setIsaudio(boolean isaudio) {
		this.isaudio = isaudio;
	}

	public boolean isReplace() {
		return isReplace;
	}

	public void setReplace(boolean replace) {
		isReplace = replace;
	}

	private boolean isReplace;


	public boolean isMute() {
		return mute;
	}

	public void setMute(boolean mute) {
		this.mute = mute;
	}

	private String copyright;

	public ViAudio() {
		setBasetype(2);
	}

	/**
	 * Assigns the times directly rather than through the setters, so startAudioTime and
	 * stopAudioTime stay 0 until a setter or resetinfo derives them.
	 */
	public ViAudio(String uri, int starttime, int stoptime) {
		this.uri = uri;
		this.starttime = starttime;
		this.stoptime = stoptime;
	}

	public static ViAudio getAudioFromVideo(ViData vdata){

		// Returns null unless vdata is non-null and marked as a video.
		if (vdata!=null&&vdata.getIsvideo()){
			ViAudio adata=new ViAudio();
			String uri=vdata.getUri();
			adata.setSpeed(vdata.getVideospeed());
			// Timeline time at which the source would begin: clip start minus source offset turned
			// into timeline time, e.g. starttime 5000, startvideotime 2000, speed 2 gives 5000 -
			// 1000 = 4000, which setStartTime then maps back to (5000 - 4000) * 2 = 2000 in the
			// source.
			int deviate=(int)(vdata.getStarttime()-vdata.getStartvideotime()/vdata.getVideospeed());
			adata.setMarktime(deviate);
			adata.setUri(uri);
			adata.setLocaluri(uri);
			// The name is the text after the last '/'; with no '/' lastIndexOf gives -1, so the
			// whole uri becomes the name.
			adata.setName(uri.substring(uri.lastIndexOf("/") + 1));
			adata.setIsaudio(false);
			adata.setAudiopos(-1);
			adata.setMusiclength(vdata.getVideoduration());
			// Speed and marktime are already set at this point, so the audio times that
			// setVideotime and setStoptime derive use this clip's mapping rather than the
			// defaults.
			adata.setVideotime(vdata.getStarttime());
			adata.setStoptime(vdata.getStoptime());
			adata.setChangepitch(vdata.getChangePitch());
			Logger.log("axx "+ vdata.getStarttime()+"  "+vdata.getStoptime()+" "+vdata.getStartvideotime()+" "+vdata.getStopvideotime()+" "+adata.getMarktime());
			return adata;
		}

		return null;
	}



	public ViAudio copy() {
		Gson gson=AppConfig.gson;
		ViAudio tmp = gson.fromJson(gson.toJson(this),ViAudio.class);
		// The inherited resettag() runs only on the new copy; this object is left as it was.
		tmp.resettag();
		return tmp;
	}

	private int getStartTime() {
		return starttime;
	}

	/**
	 * Example: starttime 5000, marktime 4000, speed 2 gives startAudioTime (5000 - 4000) * 2 =
	 * 2000; a negative result is raised to 0 by setStartAudioTime.
	 */
	private void setStartTime(int starttime) {
		this.starttime = Math.max(starttime, 0);
		int audioTime = (int) ((starttime - getMarktime()) * speed);
		setStartAudioTime(audioTime);
	}

	private boolean isAutoLable;

	public boolean isAutoLable() {
		return isAutoLable;
	}

	public void setIsAutoLable(boolean autoLable) {
		isAutoLable = autoLable;
	}

	private boolean isTextSpeech;

	public boolean isTextSpeech() {
		return isTextSpeech;
	}

	public void setTextSpeech(boolean textSpeech) {
		isTextSpeech = textSpeech;
	}

	public int getAudiopos() {
		return audiopos;
	}

	public int getChangepitch() {
		return changepitch;
	}

	public String getCopyright() {
		return copyright;
	}

	public int getFadein() {
		return fadein;
	}

	public int getFadeout() {
		return fadeout;
	}

	public TreeSet<TimePoint> getLabels() {
		return mLabels;
	}

	public int getLinenum() {
		return linenum;
	}

	public String getLocaluri() {
		return localuri;
	}

	public int getMarktime() {
		return marktime;
	}

	public int getMusiclength() {
		return musiclength;
	}

	public String getName() {
		return name;
	}

	public float getRealvolume() {
		return realvolume;
	}

	public int getSelfpos() {
		return selfpos;
	}

	public float getSpeed() {
		return speed;
	}

	public int getStartAudioTime() {
		return startAudioTime;
	}

	public int getStopAudioTime() {
		return stopAudioTime;
	}

	public int getStoptime() {
		return stoptime;
	}

	public String getUri() {
		return uri;
	}

	public int getVideotime() {
		return videotime;
	}

	public float getZoomvolume() {
		return zoomvolume;
	}

	/**
	 * Runs only while stopAudioTime is still 0, meaning no audio times were derived yet: the old
	 * starttime becomes the source offset, starttime moves to videotime, and setStoptime derives
	 * stopAudioTime.
	 */
	public void resetinfo() {
		if (stopAudioTime == 0) {
			startAudioTime = starttime;
			starttime = videotime;
			setStoptime(stoptime);
		}
	}

	public void setAudiopos(int audiopos) {
		this.audiopos = audiopos;
	}

	public void setChangepitch(int changepitch) {
		this.changepitch = changepitch;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public void setFadein(int fadein) {
		this.fadein = fadein;
	}

	public void setFadeout(int fadeout) {
		this.fadeout = fadeout;
	}

	public void setLabels(TreeSet<TimePoint> Labels) {
		this.mLabels = Labels;
	}

	public void setLinenum(int linenum) {
		this.linenum = linenum;
	}

	public void setLocaluri(String localuri) {
		this.localuri = localuri;
	}

	public void setMarktime(int marktime) {
		this.marktime = marktime;
	}

	public void setMusiclength(int musiclength) {
		this.musiclength = musiclength;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSelfpos(int selfpos) {
		this.selfpos = selfpos;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setStartAudioTime(int startAudioTime) {
		this.startAudioTime = Math.max(startAudioTime, 0);
	}

	public void setStopAudioTime(int stopAudioTime) {
		this.stopAudioTime = stopAudioTime;
	}

	/**
	 * Example: stoptime 9000, marktime 4000, speed 2 gives stopAudioTime (9000 - 4000) * 2 =
	 * 10000.
	 */
	public void setStoptime(int stoptime) {
		this.stoptime = stoptime;
		int audioTime = (int) ((stoptime - getMarktime()) * speed);
		setStopAudioTime(audioTime);
	}


	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setVideotime(int videotime) {
		this.videotime = Math.max(0, videotime);
		// Placing the clip before marktime pulls marktime down to it, e.g. videotime 1000 against
		// 6000 makes marktime 1000, so the derived startAudioTime becomes (1000 - 1000) * speed =
		// 0.
		if (this.videotime < marktime) {
			setMarktime(this.videotime);
		}

		if (mLabels != null) {

			for (TimePoint stamp : mLabels) {
				if (stamp.getAudioTime() != null) {
					// Uses startAudioTime as it stands before setStartTime recomputes it below,
					// e.g. audio time 3000, videotime 5000, startAudioTime 2000 puts the label at
					// 6000.
					stamp.setVideoTime((float) (stamp.getAudioTime() + videotime - getStartAudioTime()));
				}
			}

		}

		setStartTime(this.videotime);
	}

	/**
	 * Moves only videotime, leaving marktime, labels and audio times alone; split calls
	 * setStartTime on its own right after this.
	 */
	public void setVideotimeForSpilt(int videotime) {
		videotime = Math.max(0, videotime);
		this.videotime = videotime;
	}
	public void setZoomvolume(float zoomvolume) {
		this.zoomvolume = zoomvolume;
		if(zoomvolume!=0)
		this.realvolume=zoomvolume;
		// A volume of 0 mutes and keeps realvolume unchanged; any other value unmutes and updates
		// realvolume too.
		this.mute= zoomvolume == 0;
	}


	public void clearLabels() {
		if (mLabels != null) {
			mLabels.clear();
		}
	}

	public ViAudio split(int currentTime) {

		ViAudio tmp = copy();

		// Runs after copy(), so the copy keeps the original stop time while this clip now ends at
		// currentTime.
		setStoptime(currentTime);

		// Example: videotime 1000, starttime 1000, stoptime 9000, cut at 4000 gives i = 3000; the
		// copy starts at 4000 and still ends at 9000, and this clip ends at 4000.
		int i = currentTime - getVideotime();

		tmp.setVideotimeForSpilt(getVideotime() + i);
		tmp.setStartTime(getStartTime() + i);
		tmp.setFadein(0);
		// The copy loses its fade-in and keeps its fade-out capped at half its length, e.g. (9000
		// - 4000) / 2 = 2500.
		if (tmp.getFadeout() != 0) {
			i = (tmp.getStoptime() - tmp.getVideotime()) / 2;
			if (i < tmp.getFadeout()) {
				tmp.setFadeout(i);
			}
		}
		setFadeout(0);
		// This clip loses its fade-out and keeps its fade-in capped at half its length, e.g. (4000
		// - 1000) / 2 = 1500.
		if (getFadein() != 0) {
			i = (getStoptime() - getVideotime()) / 2;
			if (i < getFadein()) {
				setFadein(i);
			}
		}


		return tmp;
	}

	@Override
	public String toString() {
		return "ViAudio{"
				+ "uri='" + uri + '\''
				+ ", name='" + name + '\''
				+ ", videotime=" + videotime
				+ ", marktime=" + marktime
				+ ", audiopos=" + audiopos
				+ ", selfpos=" + selfpos
				+ ", localuri='" + localuri + '\''
				+ ", musiclength=" + musiclength
				+ ", zoomvolume=" + zoomvolume
				+ ", fadein=" + fadein
				+ ", fadeout=" + fadeout
				+ ", linenum=" + linenum
				+ ", starttime=" + starttime
				+ ", stoptime=" + stoptime
				+ ", basetype=" + basetype
				+ ", mLabelsTimeIndex=" + mLabels
				+ ", copyright=" + copyright
				+ '}';
	}
}
