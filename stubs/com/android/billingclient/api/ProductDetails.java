// Stand-in for Google Play Billing (no store here): the real billing library is a service that is
// not built here. Nothing is ever bought; every purchase check answers UNPAID.
package com.android.billingclient.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The stand-in never makes one: product queries always come back empty. */
public class ProductDetails implements Serializable {

    protected ProductDetails() {
    }

    public String getProductId() {
        return "";
    }

    /** getProductId */
    public String b() {
        return getProductId();
    }

    public String getProductType() {
        return "";
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return new ArrayList<>();
    }

    /** getOneTimePurchaseOfferDetails: none */
    public OneTimePurchaseOfferDetails a() {
        return null;
    }

    public static class OneTimePurchaseOfferDetails {
        protected OneTimePurchaseOfferDetails() {
        }

        /** getFormattedPrice */
        public String a() {
            return "";
        }
    }

    public static class SubscriptionOfferDetails {
        protected SubscriptionOfferDetails() {
        }

        public String getOfferId() {
            return null;
        }

        /** getOfferToken */
        public String b() {
            return "";
        }

        /** getPricingPhases */
        public PricingPhases c() {
            return new PricingPhases();
        }
    }

    public static class PricingPhases {
        protected PricingPhases() {
        }

        /** getPricingPhaseList */
        public List<PricingPhase> a() {
            return new ArrayList<>();
        }
    }

    public static class PricingPhase {
        protected PricingPhase() {
        }

        /** getFormattedPrice */
        public String a() {
            return "";
        }
    }
}
