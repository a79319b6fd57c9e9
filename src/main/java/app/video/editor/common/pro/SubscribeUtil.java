package app.video.editor.common.pro;

/** The purchase store (app.billing2.SubscriptionStore: isSubscribed) under the name ProAdActivity uses. */
public class SubscribeUtil extends app.billing2.SubscriptionStore {
}
