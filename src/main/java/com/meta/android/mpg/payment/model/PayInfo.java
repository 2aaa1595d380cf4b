package com.meta.android.mpg.payment.model;

import java.io.Serializable;

/**
 * What the game sells: the product's name and its price in cents.
 */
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
