/* Stand-in for the AppLovin MAX SDK (no ad network here): every load fails as offline. */
package com.applovin.mediation;

public interface MaxReward {
}
