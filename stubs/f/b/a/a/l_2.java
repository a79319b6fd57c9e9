// Stand-in for Google Play Billing (no store here): the real billing library is a service that is
// not built here. Nothing is ever bought; every purchase check answers UNPAID.
// Short (minified) names as the app calls them.
package f.b.a.a;

import java.util.List;

/** ProductDetailsResponseListener */
public interface l_2 {
    /** onProductDetailsResponse */
    void a(g_2 billingResult, List<k_2> productDetailsList);
}
