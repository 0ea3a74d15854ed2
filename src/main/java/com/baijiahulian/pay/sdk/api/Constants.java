/*
 * Holds process-wide state for the pay SDK: fixed hosts per environment, endpoint addresses built
 * from the chosen host, the user's session values and code tables. refreshApi has to run before
 * any endpoint field is read. It sets ENVIRONMENT_TYPE and the current host, then derives every
 * endpoint from that host. Calling it again with another environment rebuilds all of them. The pay
 * token is kept both in PAY_TOKEN and in DiskCache under one key, and the save and delete helpers
 * update the two together.
 */
package com.baijiahulian.pay.sdk.api;

import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.cache.DiskCache;

public class Constants {

    public static final String APP_VERSION = "1.0.0";
    public static final int BACK_CODE_PAY_OTHER = 999;

    //环境
    public static final String BASE_URL_TEST = "https://test-payapi.school.example/";
    public static final String BASE_URL_BETA = "https://beta-payapi.school.example/";
    public static final String BASE_URL_ONLINE = "https://payapi.school.example/";
    /**
     * Starts at TYPE_TEST. refreshApi overwrites it, and getContractUrl picks its host from it.
     */
    public static BJPay.EnvironmentType ENVIRONMENT_TYPE = BJPay.EnvironmentType.TYPE_TEST;


    /**
     * Empty until refreshApi stores the host for the chosen environment; getCurrentPayHost returns
     * it unchanged.
     */
    private static String BASE_CURRENT_URL = "";
    public static String BASE_FENQI_TEST = "http://dev-payapi.test.school.example/";

    //api词条
    public static String API_LOGIN;
    /**
     * This field and every API_ field down to the last renmai one stay null until refreshApi
     * assigns them.
     */
    public static String API_SYSTEM_NOTICE;
    public static String API_ORDER_INFO;
    public static String API_CHECK_BANK_NO;
    public static String API_BIND_BANK_CARD;
    public static String API_BANK_PAY;
    public static String API_ALL_BANK_LIST;
    public static String API_ONE_KEY_PAY;
    public static String API_SEND_ONE_OFF_SMS;
    public static String API_ONE_OFF_PAY;
    public static String API_THIRD_PAY;
    public static String API_SEND_VERIFY_SMS;
    public static String API_VERIFY_SMS;
    public static String API_SET_PAY_PWD;
    public static String API_GET_CARD_INFO;
    public static String API_GET_POS_INFO;
    public static String API_CREATE_VIP;
    public static String API_FQ_THIRD_PAY;
    public static String API_SF_FQ_THIRD_PAY;
    public static String API_SF_FQ_CRAETE_DOWNPAYMENT_FENQI_PURCHASE;
    public static String API_SF_FQ_GET_DOWNPAYMENT_FENQI_PURCHASE;
    public static String API_SF_FQ_CANCEL_DOWNPAYMENT_FENQI_PURCHASE;
    public static String API_SF_FQ_IS_DOWNPAYMENT_FENQI_PURCHASE;
    public static String API_REAL_ORDER;





    //人脉接口
    public static String API_GET_RENMAI_GRAB_URL;
    public static String API_GET_RENMAI_BANK_LIST;
    //发送绑卡短信验证码
    public static String API_GET_BIND_CARD_CAPTCHA;
    //人脉验证短信验证码
    @Deprecated
    public static String API_RENMAI_VERIFY_CAPTCHA;
    //人脉添加新的银行卡
    @Deprecated
    public static String API_RENMAI_BIND_NEW_CARD;
    public static String API_RENMAI_GET_USRE_BANK_CARD;
    public static String API_RENMAI_GET_USER_CERT;
    public static String API_RENMAI_CHECK_STAGE;
    public static String API_RENMAI_APPLY_USER_INFO;
    public static String API_RENMAI_BIND_CARD;
    public static String API_RENMAI_GET_VERIFY_CODE;
    public static String API_RENMAI_GET_SCHOOL;
    public static String API_RENMAI_SET_ADDITIONAL_STATUS;
    public static String API_RENMAI_SET_TAOBAO_COOKIE;


    //用户信息
    public static String PAY_TOKEN = "";
    public static String PAY_MOBILE = "";
    public static String APP_TOKEN = "";
    public static int APP_TYPE = 0;
    public static String PAY_KEY = "";
    public static String UA = "";
    public static String USER_NAME = "";
    public static String USER_ID = "";

    //H5页面地址
    public static String API_H5_ONE_OFF = "www.school.example";
    /**
     * The H5 addresses are not rebuilt by refreshApi, so they keep these values in every
     * environment.
     */
    public static String API_H5_ONE_KEY = "www.school.example";


    /**刷新api**/
    public static void refreshApi(BJPay.EnvironmentType type){
        // ENVIRONMENT_TYPE is written before the host lookup. A null type is therefore stored
        // first, and then the switch in getPayHost throws NullPointerException, which leaves the
        // endpoint fields as they were.
        ENVIRONMENT_TYPE = type;
        BASE_CURRENT_URL = Constants.getPayHost(type);
        // Each endpoint is the host followed by a fixed path; with TYPE_BETA, API_LOGIN becomes
        // BASE_URL_BETA followed by auth/login. If the host is the empty string, only the bare
        // path remains.
        Constants.API_LOGIN = BASE_CURRENT_URL + "auth/login";
        Constants.API_SYSTEM_NOTICE = BASE_CURRENT_URL + "system/notice";
        Constants.API_ORDER_INFO = BASE_CURRENT_URL + "order/orderInfo";
        Constants.API_CHECK_BANK_NO = BASE_CURRENT_URL + "pay/suggestBank";
        Constants.API_BIND_BANK_CARD = BASE_CURRENT_URL + "pay/bankPayVerify";
        Constants.API_BANK_PAY = BASE_CURRENT_URL + "pay/bankPay";
        Constants.API_ALL_BANK_LIST = BASE_CURRENT_URL + "pay/supportBankList";
        Constants.API_ONE_KEY_PAY = BASE_CURRENT_URL + "pay/keyPay";
        Constants.API_SEND_ONE_OFF_SMS = BASE_CURRENT_URL + "pay/fastPayVerify";
        Constants.API_ONE_OFF_PAY = BASE_CURRENT_URL + "pay/fastPay";
        Constants.API_THIRD_PAY = BASE_CURRENT_URL + "pay/thirdPay";
        Constants.API_SEND_VERIFY_SMS = BASE_CURRENT_URL + "auth/sendMobileVerify";
        Constants.API_VERIFY_SMS = BASE_CURRENT_URL + "auth/mobileVerify";
        Constants.API_SET_PAY_PWD = BASE_CURRENT_URL + "pay/setPayPassword";
        Constants.API_GET_CARD_INFO = BASE_CURRENT_URL + "pay/cardInfo";
        Constants.API_GET_POS_INFO = BASE_CURRENT_URL + "pay/posPay";
        Constants.API_CREATE_VIP = BASE_CURRENT_URL + "order/createVipPurchase";
        Constants.API_FQ_THIRD_PAY = BASE_CURRENT_URL + "order/fqOrderInfo";
        Constants.API_SF_FQ_THIRD_PAY = BASE_CURRENT_URL + "order/getDownpaymentFenqiMoneyList";
        Constants.API_SF_FQ_CRAETE_DOWNPAYMENT_FENQI_PURCHASE = BASE_CURRENT_URL + "order/createDownpaymentFenqiPurchase";
        Constants.API_SF_FQ_GET_DOWNPAYMENT_FENQI_PURCHASE = BASE_CURRENT_URL + "order/getDownpaymentFenqiPurchaseDetail";
        Constants.API_SF_FQ_CANCEL_DOWNPAYMENT_FENQI_PURCHASE = BASE_CURRENT_URL + "order/cancelDownpaymentFenqiPurchase";
        Constants.API_SF_FQ_IS_DOWNPAYMENT_FENQI_PURCHASE = BASE_CURRENT_URL + "order/checkIsUnionPurchase";
        Constants.API_REAL_ORDER = BASE_CURRENT_URL + "order/getPurchase";
        //人脉api
        Constants.API_GET_RENMAI_GRAB_URL = BASE_CURRENT_URL + "fenqi/additionalInfo";
        Constants.API_GET_RENMAI_BANK_LIST = BASE_CURRENT_URL + "fenqi/getPlatFenqiCardList";
        Constants.API_GET_BIND_CARD_CAPTCHA = BASE_CURRENT_URL + "fenqi/sendBindCardSmsByUuid";
        Constants.API_RENMAI_VERIFY_CAPTCHA = BASE_CURRENT_URL + "zhifu/BindBankVerifySms";
        Constants.API_RENMAI_BIND_NEW_CARD = BASE_CURRENT_URL + "fenqi/commitBankCardInfo";
        Constants.API_RENMAI_GET_USRE_BANK_CARD = BASE_CURRENT_URL + "fenqi/getUserCardList";

        Constants.API_RENMAI_CHECK_STAGE = BASE_CURRENT_URL + "fenqi/checkPlatFenqiStage";
        Constants.API_RENMAI_APPLY_USER_INFO = BASE_CURRENT_URL + "fenqi/applyUserBaseInfo";
        Constants.API_RENMAI_GET_VERIFY_CODE = BASE_CURRENT_URL + "fenqi/sendPlatFenqiRegisterCode";
        Constants.API_RENMAI_GET_SCHOOL = BASE_CURRENT_URL + "fenqi/getSchoolLikeName";
        Constants.API_RENMAI_GET_USER_CERT = BASE_CURRENT_URL + "fenqi/getUserCert";
        Constants.API_RENMAI_BIND_CARD = BASE_CURRENT_URL + "fenqi/bindBankCardByUuid";
        Constants.API_RENMAI_SET_ADDITIONAL_STATUS = BASE_CURRENT_URL + "fenqi/setAdditionalStatus";
        Constants.API_RENMAI_SET_TAOBAO_COOKIE = BASE_CURRENT_URL + "fenqi/setTaobaoCookie";


    }

    /**
     * savePayToken, getCachePayToken and deleteCacheAppToken share this one key, so all three act
     * on the same stored pay token.
     */
    private static final String tokenKey = "com.baijiahulian.pay.paytoken";
    /**
     * Updates the in-memory token and the disk copy together. deadline is passed to DiskCache.put
     * unchanged.
     */
    public static void savePayToken(String token,long deadline){
        PAY_TOKEN = token;
        DiskCache.put(tokenKey,token,deadline);
    }


    public static String getCachePayToken(){
        // Reads only the disk copy and turns a missing entry into an empty string. PAY_TOKEN is
        // not updated here.
        String token = DiskCache.getString(tokenKey);
        if(token == null){
            token = "";
        }
        return token;
    }

    /**
     * Clears the pay token, not APP_TOKEN, from both memory and disk.
     */
    public static void deleteCacheAppToken(){
        PAY_TOKEN = "";
        DiskCache.delete(tokenKey);
    }

    public static String getPayHost(BJPay.EnvironmentType type) {
        String baseUrl = "";
        // Maps the three listed environments to their hosts; any other value leaves the empty
        // string.
        switch (type) {
            case TYPE_TEST:
                baseUrl = BASE_URL_TEST;
                break;
            case TYPE_BETA:
                baseUrl = BASE_URL_BETA;
                break;
            case TYPE_ONLINE:
                baseUrl = BASE_URL_ONLINE;
                break;
            default:
                break;
        }
        return baseUrl;
    }

    /**
     * Returns the empty string until refreshApi has run.
     */
    public static String getCurrentPayHost() {
        return BASE_CURRENT_URL;
    }

    public static String getContractUrl(String purchaseId){
        String url = "";
        // Picks the contract host from ENVIRONMENT_TYPE, so the result follows the last refreshApi
        // call, and appends purchaseId as given. For example, under TYPE_ONLINE with id 42 the
        // result ends in purchase_id=42. A type with no matching case yields the empty string.
        switch (ENVIRONMENT_TYPE){
            case TYPE_TEST:
                url = "https://test-zijin.school.example/fenqi/protocol?type=fenqi&purchase_id="+purchaseId;
                break;
            case TYPE_BETA:
                url = "https://beta-zijin.school.example/fenqi/protocol?type=fenqi&purchase_id="+purchaseId;
                break;
            case TYPE_ONLINE:
                url = "https://zijin.school.example/fenqi/protocol?type=fenqi&purchase_id="+purchaseId;
                break;
        }
        return url;
    }

    public static class BankCardType{
        public static final String TYPE_DEBIT = "D";//借记卡
        public static final String TYPE_CREDIT = "C";//贷记卡
    }

    public static class BankPayType{
        public static final int PAY_TYPE_ONE_OFF = 0;//单次支付
        public static final int PAY_TYPE_ONE_KEY = 1;//一键支付
    }

    /**
     * ThirdPayMethod and PayAction use the same strings for the five third-party methods, so a
     * method value equals the matching action. PayAction also adds bank, add-and-pay and POS.
     */
    public static class ThirdPayMethod{
        public static final String METHOD_ALIPAY = "alipay";//支付宝
        public static final String METHOD_WEIXIN = "weixinpay";//微信
        public static final String METHOD_BALANCE = "balancepay";//余额
        public static final String METHOD_HUABAI = "huabai";//花呗
        public static final String METHOD_UNION = "unionpay";//银联支付
    }

    public static class PayAction{
        public static final String PAY_WAY_ADDANDPAY = "addandpay";
        public static final String PAY_WAY_BANK = "bankpay";
        public static final String PAY_WAY_ALIPAY = "alipay";//支付宝
        public static final String PAY_WAY_WEIXIN = "weixinpay";//微信
        public static final String PAY_WAY_BALANCE = "balancepay";//余额
        public static final String PAY_WAY_HUABAI = "huabai";//花呗
        public static final String PAY_WAY_UNION = "unionpay";//银联支付
        public static final String PAY_WAY_POS = "pospay";//POS支付
    }

    /**
     * ERR_SUCCESS is 0. Every failure code here starts with 2003000 and differs only in its last
     * digits.
     */
    public static  class ErrorCode{
        public static final int ERR_SUCCESS = 0;
        public static final int ERR_UNKNOWN = 2003000001;
        public static final int ERR_PARAMS = 2003000002;
        public static final int ERR_SIGN = 2003000004;
        public static final int ERR_PAY_TOKEN = 2003000005;
        public static final int ERR_THIRD_TOKEN = 2003000006;
        public static final int ERR_NOT_FOUND = 2003000007;
        public static final int ERR_BANK_RETURN_ERROR = 2003000009;
    }
}
