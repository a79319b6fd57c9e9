/*
 * Decides when the rating dialog appears and stores the user's answers as string flags through
 * PreferenceHelper. showRateDialog raises a stored use count and, once it reaches
 * useCountThreshold, builds a Like-step RateDialog only while neither the liked nor the not-liked
 * flag is set. RateDialog's buttons call back into the on methods here, which store flags and
 * close the shared currentDialog through dismissDialog.
 */
package app.rate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;

import app.ui.feedback.util.PreferenceHelper;
import app.util.StoreIntents;

public class RateManager {

    /**
     * Every key below is stored under this group name; flags hold the strings true or false.
     */
    private static final String dataKey = "rate_pics";
    private static final String keyUseCount = "keyusecount";
    private static final String keyFeedbacked = "feedbacked";
    private static final String keyLatered = "latered";
    private static final String keyLiked = "liked";
    private static final String keyNotLiked = "notLiked";
    private static final String keyRated = "rated";

    public static int useCountThreshold = 5;

    public static RateDialog currentDialog;
    /**
     * Shows the dialog once the stored use count, raised by one on each call, reaches
     * useCountThreshold. Before that nothing shows and the result is false. Context must be an
     * Activity because of the cast below. Returns true whenever a dialog is built, even if the
     * activity is finishing and it is not shown.
     */
    public static boolean showRateDialog(final Context context, String appName, Typeface typeface, FeedbackListener feedbackListener){

        String storedCount = PreferenceHelper.getString(context, dataKey, keyUseCount);
        // A missing count counts as 0; for example a stored 4 becomes 5, which meets the default
        // threshold of 5. The count keeps rising, so every later call also meets it.
        int useCount = (storedCount == null ? 0 : Integer.parseInt(storedCount)) + 1;
        PreferenceHelper.putString(context, dataKey, keyUseCount, String.valueOf(useCount) );
        boolean show = useCount >= useCountThreshold ;

        if(show){

            // Only a user who has neither liked nor disliked gets a dialog; all other branches
            // clear currentDialog and the method returns false.
            if(isNotLiked(context)){
                currentDialog = null;
            }else if(!isLiked(context)){
                currentDialog = new RateDialog(context, RateDialog.DialogType.Like, feedbackListener, appName, typeface);
            }else if(!isRated(context)){
                currentDialog = null;
            }else {
                currentDialog = null;
            }

            if(currentDialog != null){


                if(context != null && !((Activity)context).isFinishing())
                    currentDialog.show();

                return true;
            }

        }
        return false;
    }


    /**
     * Clearing the field keeps a later dismissDialog call from cancelling an already closed dialog
     * again.
     */
    public static void dismissDialog(){
        if (currentDialog != null){
            currentDialog.cancel();
        }
        currentDialog = null;
    }


    //feedback
    public static void onFeedbackSent(Context context, FeedbackListener feedbackListener){
        PreferenceHelper.putString(context, dataKey, keyFeedbacked, "true");
        feedbackListener.onFeedback();
        dismissDialog();
    }

    public static void onLater(Context context){
        PreferenceHelper.putString(context, dataKey, keyLatered, "true");
        dismissDialog();
    }

    //like
    public static void onLiked(Context context){
        // The dialog is not closed here; RateDialog decides whether to move to another step or
        // close.
        PreferenceHelper.putString(context, dataKey, keyLiked, "true");

    }
    public static boolean isLiked(Context context) {
        String liked = PreferenceHelper.getString(context, dataKey, keyLiked);
        // The first read seeds the flag with false; Boolean.valueOf yields true only for true in
        // any letter case.
        if(liked == null){
            liked = "false";
            PreferenceHelper.putString(context, dataKey, keyLiked, liked);
        }
        return Boolean.valueOf(liked);
    }

    //not like
    public static  void onNotLiked(Context context){
        PreferenceHelper.putString(context, dataKey, keyNotLiked, "true");

    }
    public static boolean isNotLiked(Context context){
        String notLiked = PreferenceHelper.getString(context, dataKey, keyNotLiked);
        if(notLiked == null){
            notLiked = "false";
            PreferenceHelper.putString(context, dataKey, keyNotLiked, notLiked);
        }
        return Boolean.valueOf(notLiked);

    }

    //rate
    public static void onRated(Context context){
        PreferenceHelper.putString(context, dataKey, keyRated, "true");
        // Opens the store page for this app's own package name.
        StoreIntents.openStore(context, context.getPackageName());
        dismissDialog();
    }
    public static boolean isRated(Context context){
        String rated = PreferenceHelper.getString(context, dataKey, keyRated);
        if(rated == null){
            rated = "false";
            PreferenceHelper.putString(context, dataKey, keyRated, rated);
        }
        return Boolean.valueOf(rated);
    }

    /**
     * Applies from the next showRateDialog call; the stored count is not reset.
     */
    public static void setUseCountThreshold(int useCountThreshold) {
        RateManager.useCountThreshold = useCountThreshold;
    }
}
