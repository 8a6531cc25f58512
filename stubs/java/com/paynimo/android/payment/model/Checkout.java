// Stand-in for the Paynimo payment SDK's checkout, part of a billing service that no registry
// serves: it keeps what the app sets and carries the answer that the stand-in PaymentModesActivity
// gives, through the getters that the app reads.
package com.paynimo.android.payment.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The response here is filled only by respond(), which copies the amount, date and ids from the
 * request and makes a random transaction id, while the real SDK fills it from the payment
 * service's answer. addCartItem keeps just identifier:amount and ignores the other arguments,
 * which the real SDK sends on with the cart.
 */
public class Checkout implements Serializable {
    private final MerchantRequestPayload request = new MerchantRequestPayload();
    private final MerchantResponsePayload response = new MerchantResponsePayload();

    public void setMerchantIdentifier(String value) {
        request.fields.put("merchantIdentifier", value);
    }

    public void setTransactionIdentifier(String value) {
        request.fields.put("transactionIdentifier", value);
    }

    public void setTransactionReference(String value) {
        request.fields.put("transactionReference", value);
    }

    public void setTransactionType(String value) {
        request.fields.put("transactionType", value);
    }

    public void setTransactionSubType(String value) {
        request.fields.put("transactionSubType", value);
    }

    public void setTransactionCurrency(String value) {
        request.fields.put("transactionCurrency", value);
    }

    public void setTransactionAmount(String value) {
        request.fields.put("transactionAmount", value);
    }

    public void setTransactionDateTime(String value) {
        request.fields.put("transactionDateTime", value);
    }

    public void setConsumerIdentifier(String value) {
        request.fields.put("consumerIdentifier", value);
    }

    public void setConsumerEmailID(String value) {
        request.fields.put("consumerEmailID", value);
    }

    public void setConsumerMobileNumber(String value) {
        request.fields.put("consumerMobileNumber", value);
    }

    public void setConsumerAccountNo(String value) {
        request.fields.put("consumerAccountNo", value);
    }

    public void addCartItem(String identifier, String amount, String surchargeOrDiscountAmount, String skuAmount,
                            String description, String providerSku, String commissionAmount, String title) {
        request.cart.add(identifier + ":" + amount);
    }

    public MerchantRequestPayload getMerchantRequestPayload() {
        return request;
    }

    public MerchantResponsePayload getMerchantResponsePayload() {
        return response;
    }

    /** Fills the answer of the stand-in checkout screen. */
    public void respond(boolean paid) {
        PaymentTransaction transaction = response.paymentMethod.paymentTransaction;
        transaction.statusCode = paid ? "0300" : "0399";
        transaction.statusMessage = paid ? "SUCCESS" : "FAILURE";
        transaction.errorMessage = paid ? "" : "No payment was taken";
        transaction.amount = request.fields.get("transactionAmount");
        transaction.dateTime = request.fields.get("transactionDateTime");
        transaction.identifier = UUID.randomUUID().toString();
        response.merchantCode = request.fields.get("merchantIdentifier");
        response.merchantTransactionIdentifier = request.fields.get("transactionIdentifier");
        response.transactionState = transaction.statusMessage;
    }

    public static class MerchantRequestPayload implements Serializable {
        final Map<String, String> fields = new LinkedHashMap<>();
        final List<String> cart = new ArrayList<>();

        public Transaction getTransaction() {
            return new Transaction(fields.get("transactionType"), fields.get("transactionSubType"));
        }

        @Override
        public String toString() {
            return fields + " cart=" + cart;
        }
    }

    public static class Transaction implements Serializable {
        private final String type, subType;

        Transaction(String type, String subType) {
            this.type = type;
            this.subType = subType;
        }

        public String getType() {
            return type;
        }

        public String getSubType() {
            return subType;
        }
    }

    public static class MerchantResponsePayload implements Serializable {
        String merchantCode, merchantTransactionIdentifier, transactionState;
        final PaymentMethod paymentMethod = new PaymentMethod();

        public String getMerchantCode() {
            return merchantCode;
        }

        public String getMerchantAdditionalDetails() {
            return "";
        }

        public String getMerchantTransactionIdentifier() {
            return merchantTransactionIdentifier;
        }

        public String getTransactionState() {
            return transactionState;
        }

        public PaymentMethod getPaymentMethod() {
            return paymentMethod;
        }

        @Override
        public String toString() {
            return merchantTransactionIdentifier + " " + transactionState + " " + paymentMethod.paymentTransaction.statusCode;
        }
    }

    public static class PaymentMethod implements Serializable {
        final PaymentTransaction paymentTransaction = new PaymentTransaction();

        public String getBankSelectionCode() {
            return "";
        }

        public String getInstrumentAliasName() {
            return "";
        }

        public PaymentTransaction getPaymentTransaction() {
            return paymentTransaction;
        }
    }

    public static class PaymentTransaction implements Serializable {
        String statusCode, statusMessage, errorMessage, amount, dateTime, identifier;
        final Instruction instruction = new Instruction();

        public String getStatusCode() {
            return statusCode;
        }

        public String getStatusMessage() {
            return statusMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public String getAmount() {
            return amount;
        }

        public String getDateTime() {
            return dateTime;
        }

        public String getIdentifier() {
            return identifier;
        }

        public String getBankReferenceIdentifier() {
            return "";
        }

        public String getRefundIdentifier() {
            return "";
        }

        public String getBalanceAmount() {
            return "";
        }

        public Instruction getInstruction() {
            return instruction;
        }
    }

    public static class Instruction implements Serializable {
        public String getId() {
            return "";
        }

        public String getStatusCode() {
            return "";
        }

        public String getErrorcode() {
            return "";
        }
    }
}
