/*
 * An immutable product name and price for a payment, Serializable so it can be stored in a Bundle
 * or Intent.
 */
package com.meta.android.mpg.payment.model;

import java.io.Serializable;

public class PayInfo implements Serializable {

    private final String productName;
    private final int price;

    public PayInfo(String productName, int price) {
        this.productName = productName;
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public int getPrice() {
        return price;
    }
}
