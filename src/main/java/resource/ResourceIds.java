/*
 * Exposes two int constants, one of them a drawable resource ID.
 */
package resource;

final public class ResourceIds{
	public static final int resourceId;

	static
	{
		resourceId = 2131689476;
	}

    public static final int cornerHandle = videoeditor.videomaker.slideshow.fotoplay.R.drawable.cutout_corner_handle;
}
