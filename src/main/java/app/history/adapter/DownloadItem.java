/*
 * Holds one queued download, named either by a URI (overlays) or by a numeric resource id
 * (frames), with a type code that picks how it is fetched.
 */
package app.history.adapter;

import app.download.FileDownloader;
import app.util3.AppConfig;

public class DownloadItem {
	public final static int OVERLAY_TYPE = 3;
	public final static int FRAME_TYPE = 6;
	public int resourceId;
	public int type;
	public String uri;

	/**
	 * Only the overlay type maps to a local path: storage root + download directory + resource;
	 * every other type, frames included, gets null.
	 */
	public static String buildPath(int itemType, String resource) {
		if (itemType == OVERLAY_TYPE) {
			return AppConfig.sdCardPath + FileDownloader.localRootDir + resource;
		}
		return null;
	}

	public DownloadItem(int resourceId, int type) {
		this.resourceId = resourceId;
		this.type = type;
	}

	public int getResourceId() {
		return resourceId;
	}

	public DownloadItem(String uri, int type) {
		this.uri = uri;
		this.type = type;
	}

	public String getUri() {
		return uri;
	}

	public boolean isOverlayType() {
		return type == OVERLAY_TYPE;
	}

	public boolean isFrameType() {
		return type == FRAME_TYPE;
	}


}
