/*
 * Flat record of a payment gateway's transaction result, with one public String per JSON key. Each
 * @SerializedName gives the exact key Gson reads, so Java names may differ from the wire names, as
 * with bank_ref_num into bankRefNum or PG_TYPE into pgType.
 */
package com.belrania.model;

import com.google.gson.annotations.SerializedName;

public class PaymentResult {
@SerializedName("bankcode")
public String bankcode;
@SerializedName("bank_ref_num")
public String bankRefNum;
@SerializedName("bank_name")
public String bankName;
@SerializedName("card_type")
public String cardType;
@SerializedName("cardnum")
public String cardnum;
/**
 * The cardCategory and PG_TYPE keys keep their exact casing because Gson matches key names
 * case-sensitively.
 */
@SerializedName("cardCategory")
public String cardCategory;
@SerializedName("PG_TYPE")
public String pgType;
@SerializedName("error_Message")
public String errorMessage;
@SerializedName("easepayid")
public String easepayid;
/**
 * status is text here, unlike the int status in InitPaymentResp, so comparisons must use string
 * values.
 */
@SerializedName("status")
public String status;
@SerializedName("unmappedstatus")
public String unmappedstatus;
@SerializedName("phone")
public String phone;
@SerializedName("hash")
public String hash;
@SerializedName("firstname")
public String firstname;
@SerializedName("addedon")
public String addedon;
@SerializedName("payment_source")
public String paymentSource;
/**
 * amount and net_amount_debit are kept as text, so any arithmetic needs parsing first.
 */
@SerializedName("amount")
public String amount;
@SerializedName("net_amount_debit")
public String netAmountDebit;
@SerializedName("merchant_logo")
public String merchantLogo;
@SerializedName("key")
public String key;
@SerializedName("upi_va")
public String upiVa;
@SerializedName("email")
public String email;
@SerializedName("mode")
public String mode;
@SerializedName("error")
public String error;
@SerializedName("deduction_percentage")
public String deductionPercentage;
@SerializedName("productinfo")
public String productinfo;
/**
 * udf1 to udf10 are declared out of numeric order; Gson matches by key, so the order has no
 * effect.
 */
@SerializedName("udf10")
public String udf10;
@SerializedName("udf8")
public String udf8;
@SerializedName("udf2")
public String udf2;
@SerializedName("udf9")
public String udf9;
@SerializedName("udf3")
public String udf3;
@SerializedName("issuing_bank")
public String issuingBank;
@SerializedName("udf4")
public String udf4;
@SerializedName("name_on_card")
public String nameOnCard;
@SerializedName("udf1")
public String udf1;
@SerializedName("udf6")
public String udf6;
@SerializedName("udf7")
public String udf7;
@SerializedName("udf5")
public String udf5;
@SerializedName("furl")
public String furl;
@SerializedName("surl")
public String surl;
@SerializedName("txnid")
public String txnid;
@SerializedName("cash_back_percentage")
public String cashBackPercentage;

}
