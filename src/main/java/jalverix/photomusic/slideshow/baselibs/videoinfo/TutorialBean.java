/*
 * Plain public-field holder for one tutorial entry: an int title, a list of nested Content items,
 * four boolean flags and a YouTube URL string.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import java.util.List;

public class TutorialBean{
	public int titleName;
	public List<Content> contentList;
	public boolean isOpen = false;
	public boolean isMp4 = false;
	public boolean isYoutube = false;
	public boolean isGoogle = false;
	public String youtubeUrl;
	public static class Content{
		public int title;
		public String picUrl;
		public int picRes;
		public String filePath;
	}
}
