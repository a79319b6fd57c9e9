package app.ads2;

/**
 * Resource id of the theme given to every ad dialog's AlertDialog.Builder.
 */
public final class AdDialogTheme
{
	// Style resource used for the ad dialogs.
	public static final int styleRes = 2131951962;
}
