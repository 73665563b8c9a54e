/*
 * Carries one purchase request as public string fields plus an extras map. The nested Builder
 * fills a single instance through chained setters, and build hands back that same instance.
 */
package com.alritra.alonesdk.pay;

import java.util.HashMap;

/**
 * One purchase or consume request of the game.
 */
public class PayReq {
    public String cpOrderId;
    public String price;
    public String prodCount;
    public String prodId;
    public String productName;
    public String userId;
    public String gameId;
    public String payType;
    /**
     * withExtras stores the caller's map itself, so later changes to that map show in the request.
     */
    public HashMap<String, String> extras;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * build returns this one object rather than a copy, so setters called after build still
         * change a request already handed out, and a second build returns the same object.
         */
        private final PayReq req = new PayReq();

        public Builder withCpOrderId(String cpOrderId) {
            req.cpOrderId = cpOrderId;
            return this;
        }

        public Builder withPrice(String price) {
            req.price = price;
            return this;
        }

        public Builder withProdCount(String prodCount) {
            req.prodCount = prodCount;
            return this;
        }

        public Builder withProdId(String prodId) {
            req.prodId = prodId;
            return this;
        }

        public Builder withProductName(String productName) {
            req.productName = productName;
            return this;
        }

        public Builder withUserId(String userId) {
            req.userId = userId;
            return this;
        }

        public Builder withGameId(String gameId) {
            req.gameId = gameId;
            return this;
        }

        public Builder withPayType(String payType) {
            req.payType = payType;
            return this;
        }

        public Builder withExtras(HashMap<String, String> extras) {
            req.extras = extras;
            return this;
        }

        public PayReq build() {
            return req;
        }
    }
}
