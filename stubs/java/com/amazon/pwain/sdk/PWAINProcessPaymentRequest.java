// Stand-in for the Pay with Amazon SDK's payment request, which no registry serves: the signed
// payload, request id, key and tag that the merchant's server made, handed to the pay select URL.
package com.amazon.pwain.sdk;

public class PWAINProcessPaymentRequest {
    private final String payload, requestId, key, tag;

    public PWAINProcessPaymentRequest(String payload, String requestId, String key, String tag) {
        this.payload = payload;
        this.requestId = requestId;
        this.key = key;
        this.tag = tag;
    }

    public String getPayload() {
        return payload;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getKey() {
        return key;
    }

    public String getTag() {
        return tag;
    }
}
