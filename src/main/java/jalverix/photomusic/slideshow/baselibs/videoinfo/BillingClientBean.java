/*
 * Serializable holder pairing a product id with its k_2 details object, an offer token and two
 * price strings, each read and written through plain accessors with no checks or defaults.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import f.b.a.a.k_2;

import java.io.Serializable;

public class BillingClientBean implements Serializable {

    private String productId;
    private k_2 productDetails; // sku详情
    private String offerToken;
    private String price;
    private String basePrice;

    public String getBasePrice() {
        return basePrice;
    }

    public String getOfferToken() {
        return offerToken;
    }

    public String getPrice() {
        return price;
    }

    public k_2 getProductDetails() {
        return productDetails;
    }

    public String getProductId() {
        return productId;
    }

    public void setBasePrice(String basePrice) {
        this.basePrice = basePrice;
    }

    public void setOfferToken(String offerToken) {
        this.offerToken = offerToken;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductDetails(k_2 productDetails) {
        this.productDetails = productDetails;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        // basePrice is not part of this text, so two beans that differ only in base price print
        // the same; productDetails is rendered through its own toString.
        return "BillingClientBean{" +
                "productId='" + productId + '\'' +
                ", productDetails=" + productDetails +
                ", offerToken='" + offerToken + '\'' +
                ", price='" + price + '\'' +
                '}';
    }
}
