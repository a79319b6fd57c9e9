/*
 * Collects the generated R.string ids that the rate dialog's like, rate, suggest and share steps
 * use for their titles, messages and button labels. Each value is a resource id to pass to
 * getString or setText, not the text itself.
 */
package app.ui.feedback;

import videoeditor.videomaker.slideshow.fotoplay.R;

/** String ids of the rate dialog's steps (like, rate, suggest, share). */
public final class TextIds {
    public static final int likeTitle = R.string.rate_like_title;
    public static final int likeMessage = R.string.rate_like_message;
    public static final int likeAction = R.string.rate_like_action;
    public static final int rateTitle = R.string.rate_rate_title;
    public static final int rateMessage = R.string.rate_rate_message;
    public static final int rateAction = R.string.rate_rate_action;
    public static final int suggestTitle = R.string.rate_suggest_title;
    public static final int suggestAction = R.string.rate_suggest_action;
    public static final int feedbackMessage = R.string.rate_feedback_message;
    public static final int shareTitle = R.string.rate_share_title;
    public static final int shareAction = R.string.rate_share_action;
}
