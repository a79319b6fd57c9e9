/*
 * Callback run by RateManager.onFeedbackSent when the user sends feedback.
 */
package app.rate;

public interface FeedbackListener {
    void onFeedback();
}
