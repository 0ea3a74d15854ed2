package com.dralania.student.api;

import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebugParams;


/**
 * Payment of orders and balance recharge: bank card (moto) payment, third party payment and their results.
 * Each call posts its values with the auth token; on code 1 the listener gets the ResultModel and
 * the raw body, else the server's code and message (-1 when the server could not be reached).
 */
public class PayForApi {

    public static void getPayProductPurchase(final Context context, String authToken, String purchaseId, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("purchase_id", purchaseId);
        params.configSignatrue(Constants.PAY_PRODUCT_PURCHASE(), authToken);
        ClientHolder.client.post(context, Constants.PAY_PRODUCT_PURCHASE(), params, new ResultHandler(context, listener));
    }

    /**
     * The user's bound cards of a type ("D" debit).
     */
    public static void getMotoCardList(final Context context, String authToken, String cardType, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("card_type", cardType);
        params.configSignatrue(Constants.PAY_MOTO_CARD_LIST(), authToken);
        ClientHolder.client.post(context, Constants.PAY_MOTO_CARD_LIST(), params, new ResultHandler(context, listener));
    }

    public static void getMotoPayBankList(final Context context, String authToken, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.configSignatrue(Constants.PAY_MOTO_BANK_LIST(), authToken);
        ClientHolder.client.post(context, Constants.PAY_MOTO_BANK_LIST(), params, new ResultHandler(context, listener));
    }

    public static void getPayResult(final Context context, String authToken, String purchaseId, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("purchase_id", purchaseId);
        params.configSignatrue(Constants.PAY_RESULT(), authToken);
        ClientHolder.client.post(context, Constants.PAY_RESULT(), params, new ResultHandler(context, listener));
    }

    public static void getPayResult1(final Context context, String authToken, String purchaseId, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("purchase_id", purchaseId);
        params.configSignatrue(Constants.PAY_RESULT_V1(), authToken);
        ClientHolder.client.post(context, Constants.PAY_RESULT_V1(), params, new ResultHandler(context, listener));
    }

    public static void createRecharge(final Context context, String authToken, String amount, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("amount", amount);
        params.configSignatrue(Constants.PAY_CREATE_RECHARGE(), authToken);
        ClientHolder.client.post(context, Constants.PAY_CREATE_RECHARGE(), params, new ResultHandler(context, listener));
    }

    public static void wechatReturn(final Context context, String authToken, String purchaseId, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("purchase_id", purchaseId);
        params.configSignatrue(Constants.PAY_WECHAT_RETURN(), authToken);
        ClientHolder.client.post(context, Constants.PAY_WECHAT_RETURN(), params, new ResultHandler(context, listener));
    }

    public static void thirdPartPay(final Context context, String authToken, String purchaseId, String money, String payType, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("purchase_id", purchaseId);
        params.add("money", money);
        params.add("pay_type", payType);
        params.configSignatrue(Constants.PAY_THIRD_PART(), authToken);
        ClientHolder.client.post(context, Constants.PAY_THIRD_PART(), params, new ResultHandler(context, listener));
    }

    /**
     * Passes on what the pay app answered.
     */
    public static void payNotify(final Context context, String authToken, String result, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("result", result);
        params.configSignatrue(Constants.PAY_NOTIFY(), authToken);
        ClientHolder.client.post(context, Constants.PAY_NOTIFY(), params, new ResultHandler(context, listener));
    }

    public static void unionPayNotify(final Context context, String authToken, String purchaseId, String tn, String orderTime, String orderNumber, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("purchase_id", purchaseId);
        params.add("tn", tn);
        params.add("order_time", orderTime);
        params.add("order_number", orderNumber);
        params.configSignatrue(Constants.PAY_UNION_NOTIFY(), authToken);
        ClientHolder.client.post(context, Constants.PAY_UNION_NOTIFY(), params, new ResultHandler(context, listener));
    }

    public static void getCourseInfo(final Context context, String authToken, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.configSignatrue(Constants.PAY_COURSE_INFO(), authToken);
        ClientHolder.client.post(context, Constants.PAY_COURSE_INFO(), params, new ResultHandler(context, listener));
    }

    /**
     * Sends the card for checking; the result holds third_type and token for motoPay.
     */
    public static void cardVerify(final Context context, String authToken, String purchaseId, String money, String payInfo, String cardNo, String bankCode, String cardType, String valid, String cvv2, String name, String idNo, String mobile, String cashType, String isBind, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("purchase_id", purchaseId);
        params.add("money", money);
        params.add("pay_info", payInfo);
        params.add("card_no", cardNo);
        params.add("bank_code", bankCode);
        params.add("card_type", cardType);
        params.add("valid", valid);
        params.add("cvv2", cvv2);
        params.add("name", name);
        params.add("id_no", idNo);
        params.add("mobile", mobile);
        params.add("cash_type", cashType);
        params.add("is_bind", isBind);
        params.configSignatrue(Constants.PAY_CARD_VERIFY(), authToken);
        ClientHolder.client.post(context, Constants.PAY_CARD_VERIFY(), params, new ResultHandler(context, listener));
    }

    public static void motoPay(final Context context, String authToken, String purchaseId, String money, String payInfo, String cardNo, String bankCode, String cardType, String valid, String cvv2, String name, String idNo, String mobile, String smsCode, String cashType, String thirdType, String token, String isBind, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("purchase_id", purchaseId);
        params.add("money", money);
        params.add("pay_info", payInfo);
        params.add("card_no", cardNo);
        params.add("bank_code", bankCode);
        params.add("card_type", cardType);
        params.add("valid", valid);
        params.add("cvv2", cvv2);
        params.add("name", name);
        params.add("id_no", idNo);
        params.add("mobile", mobile);
        params.add("sms_code", smsCode);
        params.add("cash_type", cashType);
        params.add("third_type", thirdType);
        params.add("token", token);
        params.add("is_bind", isBind);
        params.configSignatrue(Constants.PAY_MOTO_PAY(), authToken);
        ClientHolder.client.post(context, Constants.PAY_MOTO_PAY(), params, new ResultHandler(context, listener));
    }

    public static void rechargeMotoPay(final Context context, String authToken, String purchaseId, String money, String cardNo, String bankCode, String name, String idNo, String mobile, String smsCode, String cashType, String thirdType, String token, String isBind, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.add("purchase_id", purchaseId);
        params.add("money", money);
        params.add("card_no", cardNo);
        params.add("bank_code", bankCode);
        params.add("name", name);
        params.add("id_no", idNo);
        params.add("mobile", mobile);
        params.add("sms_code", smsCode);
        params.add("cash_type", cashType);
        params.add("third_type", thirdType);
        params.add("token", token);
        params.add("is_bind", isBind);
        params.configSignatrue(Constants.PAY_RECHARGE_MOTO_PAY(), authToken);
        ClientHolder.client.post(context, Constants.PAY_RECHARGE_MOTO_PAY(), params, new ResultHandler(context, listener));
    }
}
