// Stand-in for Google Play Billing (no store here): the real billing library is a service that is
// not built here. Nothing is ever bought; every purchase check answers UNPAID.
// Short (minified) names as the app calls them.
package f.b.a.a;

/** ConsumeParams */
public class h_2 {

    h_2() {
    }

    /** newBuilder */
    public static a b() {
        return new a();
    }

    public static class a {
        a() {
        }

        /** setPurchaseToken */
        public a b(String purchaseToken) {
            return this;
        }

        /** build */
        public h_2 a() {
            return new h_2();
        }
    }
}
