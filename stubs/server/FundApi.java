/*
 * The fund part of the student API stand-in: bank cards (withdrawal and card payment),
 * the pay password, withdrawals, learning credits (积分), trial coupons, and the order calls of
 * OrderApi that StudentApi does not answer (search, appeal, cancel details, deleting bought video
 * courses), and the wallet as the pay SDK reads it (wallet/*: BJPay.commonAPI). Banks, bank areas, withdrawal rules, trial coupons and credit tasks are seeded from the
 * fund_* and jifen_* keys of seed.json; cards, pay passwords and task states are kept here. No SMS is
 * sent (codes go to Store.smsCodes) and no money reaches a bank: a withdrawal lowers the balance.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import server.StudentApi.ApiError;
import server.StandInServer.Request;

class FundApi {

    private static final String ID_NUMBER = "[0-9]{17}[0-9Xx]|[A-Za-z][A-Za-z0-9]{5,11}";

    private final Store store;
    private final StudentApi api;
    private final List<JsonObject> banks = new ArrayList<JsonObject>();
    private final JsonArray areas;
    /** min_money, max_money, week_times (withdrawals a week), info, detail_info. */
    private final JsonObject rules;
    private final List<JsonObject> trialCoupons = new ArrayList<JsonObject>();
    /** Credit tasks (kind daily or beginner); done_by names what the user does to finish one. */
    private final List<JsonObject> tasks = new ArrayList<JsonObject>();
    /** user number -> task id -> 0 to do, 1 done (credits to claim), 2 claimed. */
    private final Map<String, Map<String, Integer>> taskStates = new HashMap<String, Map<String, Integer>>();
    /** Bound bank cards, one per user: id, user_id, bank_no (bank code), card_no, card_owner_name, mobile, region. */
    private final List<JsonObject> cards = new ArrayList<JsonObject>();
    private final Map<String, String> payPasswords = new HashMap<String, String>();
    /** user number -> the real-name info confirmed by the first card bound with an id number. */
    private final Map<String, JsonObject> identities = new HashMap<String, JsonObject>();
    /** Bank SMS verifications sent: verify id -> user, mobile, card_num, token. */
    private final Map<String, JsonObject> verifications = new HashMap<String, JsonObject>();

    private FundApi(Store store, StudentApi api) {
        this.store = store;
        this.api = api;
        JsonObject seed = store.seed;
        addAll(seed, "fund_banks", banks);
        addAll(seed, "fund_trial_coupons", trialCoupons);
        addAll(seed, "jifen_tasks", tasks);
        areas = seed.has("fund_bank_areas") ? seed.getAsJsonArray("fund_bank_areas") : new JsonArray();
        rules = seed.has("fund_rules") ? seed.getAsJsonObject("fund_rules") : new JsonObject();
        if (seed.has("jifen_status")) {
            for (Map.Entry<String, JsonElement> user : seed.getAsJsonObject("jifen_status").entrySet()) {
                for (Map.Entry<String, JsonElement> task : user.getValue().getAsJsonObject().entrySet()) {
                    states(user.getKey()).put(task.getKey(), task.getValue().getAsInt());
                }
            }
        }
    }

    static void register(StandInServer server, Store store, StudentApi api) {
        final FundApi f = new FundApi(store, api);
        api.add(server, "api/get_account_student", f::account);
        api.add(server, "api/check_has_pay_password", f::account);
        api.add(server, "api/draw_cash", f::drawCashPage);
        api.add(server, "api/get_bank_list", f::bankList);
        api.add(server, "api/get_bank_account_citylist", f::areaList);
        api.add(server, "api/drawcash_banklist", f::drawCashBanks);
        api.add(server, "api/pay_moto_bank_list", f::payBanks);
        api.add(server, "api/pay_moto_card_list", f::payCards);
        api.add(server, "api/sendbanksmsverify", "验证码已发送", f::sendBankCode);
        api.add(server, "api/drawcash_addbank", "绑定成功", f::addBank);
        api.add(server, "api/add_band_card", "绑定成功", f::addBandCard);
        api.add(server, "api/unbindbank", "解绑成功", f::unbindByPassword);
        api.add(server, "api/unbound_bankcard", "解绑成功", f::unbindById);
        api.add(server, "api/send_reset_pay_pwd_sms_code", "验证码已发送", api::ownSmsCode);
        api.add(server, "api/checksmscode", "验证成功", f::checkOwnCode);
        api.add(server, "api/reset_pay_password", "支付密码设置成功", f::resetPayPassword);
        api.add(server, "api/create_draw_cash", "提现申请已提交", f::withdraw);
        api.add(server, "api/jifen_my", f::myCredits);
        api.add(server, "api/jifen_credit_list", f::creditList);
        api.add(server, "api/jifen_receive", "领取成功", f::claimCredits);
        api.add(server, "api/get_coupon_trial", "领取成功", f::trialCoupon);
        api.add(server, "api/pay_course_info", f::payerInfo);
        api.add(server, "api/order_search", f::searchOrders);
        api.add(server, "api/order_detail_appeal", "申诉已提交，我们会尽快处理", f::appeal);
        api.add(server, "api/cancel_order_detail", f::cancelDetail);
        api.add(server, "api/student_video_course_delete", "删除成功", f::deleteVideos);
        f.addWallet(server, "wallet/studentAccountInfo", f::walletAccount);
        f.addWallet(server, "wallet/tradeRecord", r -> f.walletRecords(r, false));
        f.addWallet(server, "wallet/balanceRecord", r -> f.walletRecords(r, true));
    }

    /** A wallet call of the pay SDK (BJPay.commonAPI): {"code":0,"msg":"","data":..}, a refusal with its code and msg. */
    private void addWallet(StandInServer server, String path, StudentApi.Call call) {
        server.route(path, r -> {
            JsonObject reply = new JsonObject();
            try {
                JsonElement data = call.result(r);
                reply.addProperty("code", 0);
                reply.addProperty("msg", "");
                reply.add("data", data);
            } catch (ApiError e) {
                reply.addProperty("code", e.code);
                reply.addProperty("msg", e.getMessage());
            }
            return reply;
        });
    }

    private static void addAll(JsonObject seed, String key, List<JsonObject> into) {
        if (seed.has(key)) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                into.add(e.getAsJsonObject());
            }
        }
    }

    private static String need(Request r, String key, String pattern, int code, String message) {
        String value = r.get(key, "").trim();
        if (!value.matches(pattern)) {
            throw new ApiError(code, message);
        }
        return value;
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static JsonObject with(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    // ---- account, banks and areas

    /** get_account_student (StudentApi's answer) with the pay password flag, withdrawal limits and the bound card. */
    JsonObject account(Request r) {
        JsonObject result = api.account(r);
        String user = api.user(r);
        JsonObject account = result.getAsJsonObject("account");
        for (String key : new String[]{"min_money", "max_money", "week_times", "info", "detail_info"}) {
            account.add(key, rules.get(key));
        }
        account.addProperty("available_withdraw_count", String.valueOf(withdrawalsLeft(user)));
        account.addProperty("has_password", payPasswords.containsKey(user));
        result.addProperty("has_password", payPasswords.containsKey(user));
        JsonObject card = cardOf(user);
        if (card != null) {
            result.add("bank_card", cardView(card));
        }
        return result;
    }

    /** The wallet (WalletModel): the balance, the usable coupons, and the account and bound card a withdrawal starts from. */
    JsonObject walletAccount(Request r) {
        JsonObject account = account(r);
        JsonObject drawcash = with("account", account.get("account"));
        if (account.has("bank_card")) {
            drawcash.add("bank_card", account.get("bank_card"));
        }
        JsonObject data = with("account_info", with("balance", account.getAsJsonObject("account").get("balance")));
        data.add("extra_info", with("coupon_count", api.coupons(r).getAsJsonObject("count").get("ing")));
        data.add("drawcash_info", drawcash);
        return data;
    }

    /**
     * The wallet's records (WalletRecordModel), newest first, page from 1: every one of the user's (trades), or only
     * those that changed the balance, signed (balance).
     */
    JsonObject walletRecords(Request r, boolean balance) {
        String user = api.user(r);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject w : store.walletRecords) {
            double change = Store.num(w, "curr_balance") - Store.num(w, "pre_balance");
            if (user.equals(Store.str(w, "user_id")) && (!balance || change != 0)) {
                JsonObject v = new JsonObject();
                v.addProperty("record_id", Store.str(w, "id"));
                v.addProperty("op_type", Store.str(w, "op_type"));
                v.addProperty("op_type_name", Store.str(w, "op_type_name"));
                v.addProperty("op_money", (balance ? change > 0 ? "+" : "-" : "") + Store.str(w, "op_money"));
                v.addProperty("op_info_original", Store.str(w, "op_info"));
                v.addProperty("purchase_id", Store.str(w, "purchase_id"));
                v.addProperty("settlement", "已完成");
                v.addProperty("create_time", Store.str(w, "create_time"));
                list.add(v);
            }
        }
        return StudentApi.page(list, r.getInt("page", 1), "records");
    }

    /** The withdrawal page: the account, and the card money goes to (withdraw.bank_card, withdraw.account). */
    JsonObject drawCashPage(Request r) {
        JsonObject result = account(r);
        JsonObject card = cardOf(api.user(r));
        JsonObject withdraw = new JsonObject();
        if (card != null) {
            withdraw.add("bank_card", payCardView(card));
            withdraw.add("account", cardView(card));
        }
        result.add("withdraw", withdraw);
        return result;
    }

    JsonObject bankList(Request r) {
        api.session(r);
        JsonArray list = new JsonArray();
        for (JsonObject b : banks) {
            JsonObject v = new JsonObject();
            v.addProperty("id", Store.str(b, "id"));
            v.addProperty("name", Store.str(b, "name"));
            list.add(v);
        }
        return with("bank_list", list);
    }

    JsonObject areaList(Request r) {
        api.session(r);
        return with("area_list", areas);
    }

    /** Banks a withdrawal card can be of, and the user's real-name info (is_pass_verify once a card was bound). */
    JsonObject drawCashBanks(Request r) {
        String user = api.user(r);
        JsonObject identity = identities.get(user);
        if (identity == null) {
            identity = new JsonObject();
            identity.addProperty("is_pass_verify", false);
        }
        JsonObject result = with("account_bank_list", bankViews(false));
        result.add("account_bank_additional", identity);
        return result;
    }

    /** Banks card payment takes: debit cards of all, credit cards of some. */
    JsonObject payBanks(Request r) {
        api.user(r);
        JsonObject result = with("deposit_list", bankViews(false));
        result.add("credit_list", bankViews(true));
        return result;
    }

    /** The user's bound cards of a type (the cards bound here are debit cards, "D"). */
    JsonObject payCards(Request r) {
        String user = api.user(r);
        String type = need(r, "card_type", "[DC]", 4101, "银行卡类型无效");
        JsonArray list = new JsonArray();
        JsonObject card = cardOf(user);
        if (card != null && "D".equals(type)) {
            list.add(payCardView(card));
        }
        return with("card_info", list);
    }

    private JsonArray bankViews(boolean creditOnly) {
        JsonArray list = new JsonArray();
        for (JsonObject b : banks) {
            if (!creditOnly || b.get("credit").getAsBoolean()) {
                JsonObject v = b.deepCopy();
                v.remove("credit");
                v.addProperty("pay_info", payInfo(b));
                list.add(v);
            }
        }
        return list;
    }

    private static String payInfo(JsonObject bank) {
        return "单笔限额" + Store.str(bank, "pay_each") + "元，单日限额" + Store.str(bank, "pay_day") + "元";
    }

    private JsonObject bank(String codeOrId) {
        for (JsonObject b : banks) {
            if (Store.str(b, "code").equals(codeOrId) || Store.str(b, "id").equals(codeOrId)) {
                return b;
            }
        }
        throw new ApiError(4102, "不支持该银行");
    }

    /** "province id_city id" -> "省—市" (the city alone when both have one name). */
    private String location(String region) {
        String[] ids = (region == null ? "" : region).split("_");
        for (JsonObject province : ids.length == 2 ? list(areas) : new ArrayList<JsonObject>()) {
            JsonObject city = Store.str(province, "id").equals(ids[0]) ? Store.find(list(province.getAsJsonArray("childs")), "id", ids[1]) : null;
            if (city != null) {
                String name = Store.str(province, "name");
                return name.equals(Store.str(city, "name")) ? name : name + "—" + Store.str(city, "name");
            }
        }
        throw new ApiError(4103, "开户地区无效");
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    // ---- bank cards

    private JsonObject cardOf(String user) {
        return Store.find(cards, "user_id", user);
    }

    private static String tail(JsonObject card) {
        String no = Store.str(card, "card_no");
        return no.substring(no.length() - 4);
    }

    /** As the wallet reads a card (ResultDataBankCardModel, AccountModel). */
    private JsonObject cardView(JsonObject card) {
        JsonObject bank = bank(Store.str(card, "bank_no"));
        JsonObject v = new JsonObject();
        for (String key : new String[]{"id", "user_id", "bank_no", "region", "card_open_location", "card_owner_name", "create_time"}) {
            v.add(key, card.get(key));
        }
        v.addProperty("bank_name", Store.str(bank, "name"));
        v.addProperty("icon_url", Store.str(bank, "icon_url"));
        v.addProperty("card_num", Store.str(bank, "name") + "(" + tail(card) + ")");
        return v;
    }

    /** As card payment reads a bound card (BankCardModel: card_no is "**" and the last four digits). */
    private JsonObject payCardView(JsonObject card) {
        JsonObject bank = bank(Store.str(card, "bank_no"));
        JsonObject v = new JsonObject();
        v.addProperty("unique_id", Store.str(card, "id"));
        v.addProperty("code", Store.str(bank, "code"));
        v.addProperty("card_name", Store.str(bank, "code"));
        v.addProperty("name", Store.str(card, "card_owner_name"));
        v.addProperty("title", Store.str(bank, "name") + "储蓄卡");
        v.addProperty("card_no", "**" + tail(card));
        v.addProperty("icon_url", Store.str(bank, "icon_url"));
        v.addProperty("pay_info", payInfo(bank));
        v.addProperty("owner_mobile", Store.str(card, "mobile"));
        v.addProperty("card_type", "D");
        return v;
    }

    /** A new card of the user from the request's owner_name, card_num, region and the bank under bankKey. */
    private JsonObject bind(String user, Request r, String bankKey) {
        if (cardOf(user) != null) {
            throw new ApiError(4105, "已绑定银行卡，请先解绑");
        }
        JsonObject bank = bank(r.get(bankKey));
        String owner = need(r, "owner_name", "\\S.{0,29}", 4100, "请填写持卡人姓名");
        String cardNo = need(r, "card_num", "[0-9]{12,19}", 4100, "银行卡号不正确");
        JsonObject identity = identities.get(user);
        if (identity != null && !owner.equals(Store.str(identity, "name"))) {
            throw new ApiError(4106, "持卡人须与实名信息一致");
        }
        JsonObject card = new JsonObject();
        card.addProperty("id", store.newId());
        card.addProperty("user_id", user);
        card.addProperty("bank_no", Store.str(bank, "code"));
        card.addProperty("card_no", cardNo);
        card.addProperty("card_owner_name", owner);
        card.addProperty("mobile", r.get("mobile"));
        card.addProperty("region", r.get("region"));
        card.addProperty("card_open_location", location(r.get("region")));
        card.addProperty("create_time", Store.now());
        cards.add(card);
        finishTask(user, "bank_card");
        return card;
    }

    /** Sends (keeps) a code to the bank's reserved mobile; answers the verification addBank sends back. */
    JsonObject sendBankCode(Request r) {
        String user = api.user(r);
        if (cardOf(user) != null) {
            throw new ApiError(4105, "已绑定银行卡，请先解绑");
        }
        need(r, "owner_name", "\\S.{0,29}", 4100, "请填写持卡人姓名");
        need(r, "id_number", ID_NUMBER, 4100, "证件号码不正确");
        String mobile = need(r, "mobile", "1[0-9]{10}", 4100, "手机号输入不正确");
        JsonObject check = new JsonObject();
        check.addProperty("user", user);
        check.addProperty("mobile", mobile);
        check.addProperty("card_num", need(r, "card_num", "[0-9]{12,19}", 4100, "银行卡号不正确"));
        check.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        bank(r.get("bank_no"));
        location(r.get("region"));
        String id = store.newId();
        verifications.put(id, check);
        store.smsCodes.put(mobile, String.format(Locale.US, "%06d", new java.util.Random().nextInt(1000000)));
        JsonObject additional = new JsonObject();
        additional.addProperty("id", id);
        additional.addProperty("token", Store.str(check, "token"));
        return with("bank_verify_additional", additional);
    }

    /**
     * Binds a withdrawal card (DrawCashActivity): a quick-pay bank's card of an id card holder needs the
     * verification of sendbanksmsverify (id, token) and its code; the holder becomes the user's real name.
     */
    JsonObject addBank(Request r) {
        String user = api.user(r);
        String idNumber = need(r, "id_number", ID_NUMBER, 4100, "证件号码不正确");
        boolean passport = !idNumber.matches("[0-9]{17}[0-9Xx]");
        if (!passport && bank(r.get("bank_no")).get("pay_fast").getAsBoolean()) {
            JsonObject check = verifications.get(r.get("id", ""));
            if (check == null || !user.equals(Store.str(check, "user")) || !Store.str(check, "card_num").equals(r.get("card_num"))
                    || !Store.str(check, "token").equals(r.get("token"))) {
                throw new ApiError(4107, "请先获取银行验证码");
            }
            checkCode(Store.str(check, "mobile"), r.get("sms_code"), true);
            verifications.remove(r.get("id"));
        }
        JsonObject card = bind(user, r, "bank_no");
        JsonObject identity = new JsonObject();
        identity.addProperty("name", Store.str(card, "card_owner_name"));
        identity.addProperty("id_number", idNumber);
        identity.addProperty("is_passport", passport);
        identity.addProperty("is_pass_verify", true);
        identities.put(user, identity);
        JsonObject result = with("bank_card", cardView(card));
        result.addProperty("data_bank_id", Store.str(card, "id"));
        return result;
    }

    /** Binds a card chosen from get_bank_list (AddBankCardSecondActivity; bank_no is the list's id). */
    JsonObject addBandCard(Request r) {
        return with("bank_card", cardView(bind(api.user(r), r, "bank_no")));
    }

    JsonObject unbindByPassword(Request r) {
        String user = api.user(r);
        checkPayPassword(user, r.get("pay_password"));
        JsonObject card = cardOf(user);
        if (card == null) {
            throw new ApiError(4104, "尚未绑定银行卡");
        }
        cards.remove(card);
        return null;
    }

    JsonObject unbindById(Request r) {
        JsonObject card = Store.find(cards, "id", r.get("id"));
        if (card == null || !api.user(r).equals(Store.str(card, "user_id"))) {
            throw new ApiError(4104, "银行卡不存在");
        }
        cards.remove(card);
        return null;
    }

    // ---- pay password and withdrawals

    private void checkCode(String mobile, String code, boolean use) {
        if (code == null || !code.equals(store.smsCodes.get(mobile))) {
            throw new ApiError(2002, "验证码错误");
        }
        if (use) {
            store.smsCodes.remove(mobile);
        }
    }

    private String mobileOf(String user) {
        return Store.str(store.userByNumber(user), "mobile");
    }

    /** The code sent to the user's own mobile, checked and left for the step after it (reset_pay_password). */
    JsonObject checkOwnCode(Request r) {
        checkCode(mobileOf(api.user(r)), r.get("smscode"), false);
        return null;
    }

    JsonObject resetPayPassword(Request r) {
        String user = api.user(r);
        String password = need(r, "pay_password", "[0-9]{6}", 4111, "支付密码须为6位数字");
        checkCode(mobileOf(user), r.get("code"), true);
        payPasswords.put(user, password);
        finishTask(user, "pay_password");
        return null;
    }

    private void checkPayPassword(String user, String password) {
        if (!payPasswords.containsKey(user)) {
            throw new ApiError(4112, "请先设置支付密码");
        }
        if (!payPasswords.get(user).equals(password)) {
            throw new ApiError(4113, "支付密码错误");
        }
    }

    private int withdrawalsLeft(String user) {
        String weekAgo = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() - 7 * VideoApi.DAY));
        int left = rules.has("week_times") ? rules.get("week_times").getAsInt() : 0;
        for (JsonObject w : store.walletRecords) {
            boolean mine = user.equals(Store.str(w, "user_id")) && "3".equals(Store.str(w, "op_type"));
            left -= mine && Store.str(w, "create_time").compareTo(weekAgo) >= 0 ? 1 : 0;
        }
        return Math.max(left, 0);
    }

    /** Takes the money off the balance at once and records it (op_type 3); the card must be the user's. */
    JsonObject withdraw(Request r) {
        String user = api.user(r);
        checkPayPassword(user, r.get("pay_password"));
        JsonObject card = cardOf(user);
        if (card == null || !Store.str(card, "id").equals(r.get("card_id"))) {
            throw new ApiError(4104, "银行卡不存在");
        }
        String limits = "单笔提现金额在" + Store.str(rules, "min_money") + "-" + Store.str(rules, "max_money") + "之间";
        double amount = Double.parseDouble(need(r, "money", "[0-9]{1,9}(\\.[0-9]{1,2})?", 4108, limits));
        if (amount < Store.num(rules, "min_money") || amount > Store.num(rules, "max_money")) {
            throw new ApiError(4108, limits);
        }
        JsonObject u = store.userByNumber(user);
        double before = Store.num(u, "balance");
        if (amount > before) {
            throw new ApiError(4109, "账户余额不足");
        }
        if (withdrawalsLeft(user) == 0) {
            throw new ApiError(4110, "您本周的可提现次数为0");
        }
        u.addProperty("balance", money(before - amount));
        JsonObject record = new JsonObject();
        record.addProperty("id", store.newId());
        record.addProperty("user_id", user);
        record.addProperty("op_type", "3");
        record.addProperty("op_type_name", "提现");
        record.addProperty("op_money", money(amount));
        record.addProperty("pre_balance", money(before));
        record.addProperty("curr_balance", money(before - amount));
        record.addProperty("op_info", "提现到" + Store.str(cardView(card), "card_num"));
        record.addProperty("create_time", Store.now());
        store.walletRecords.add(0, record);
        return null;
    }

    // ---- learning credits

    private Map<String, Integer> states(String user) {
        Map<String, Integer> map = taskStates.get(user);
        if (map == null) {
            map = new HashMap<String, Integer>();
            taskStates.put(user, map);
        }
        return map;
    }

    private int state(String user, JsonObject task) {
        Integer s = states(user).get(Store.str(task, "id"));
        return s == null ? 0 : s;
    }

    /** Tasks the user has now done (done_by) become claimable. */
    private void finishTask(String user, String doneBy) {
        for (JsonObject t : tasks) {
            if (doneBy.equals(Store.str(t, "done_by")) && state(user, t) == 0) {
                states(user).put(Store.str(t, "id"), 1);
            }
        }
    }

    /** Total and today's credits, and the tasks with their button (0 go and do it, 1 claim, 2 claimed). */
    JsonObject myCredits(Request r) {
        String user = api.user(r);
        List<JsonObject> mine = store.creditsOf(user);
        int today = 0;
        for (JsonObject c : mine) {
            today += Store.str(c, "create_time").startsWith(Store.now().substring(0, 10)) ? (int) Store.num(c, "op_integral") : 0;
        }
        JsonObject result = new JsonObject();
        result.addProperty("total_jifen", mine.isEmpty() ? "0" : Store.str(mine.get(0), "curr_integral"));
        result.addProperty("today_jifen", String.valueOf(today));
        JsonArray daily = new JsonArray();
        JsonArray beginner = new JsonArray();
        for (JsonObject t : tasks) {
            int s = state(user, t);
            JsonObject v = new JsonObject();
            for (String key : new String[]{"id", "punch_name", "task_desc", "button_url"}) {
                v.add(key, t.get(key));
            }
            v.addProperty("integral_desc", "+" + Store.str(t, "integral") + "学分");
            v.addProperty("status", s);
            v.addProperty("button_name", new String[]{"去完成", "领取", "已领取"}[s]);
            ("daily".equals(Store.str(t, "kind")) ? daily : beginner).add(v);
        }
        result.add("daily_punch", daily);
        result.add("beginner_mission", beginner);
        return result;
    }

    JsonObject creditList(Request r) {
        return StudentApi.page(store.creditsOf(api.user(r)), r.getInt("next_cursor", 1), "student_integral_list");
    }

    JsonObject claimCredits(Request r) {
        String user = api.user(r);
        JsonObject task = Store.find(tasks, "id", r.get("id"));
        if (task == null) {
            throw new ApiError(4201, "任务不存在");
        }
        int s = state(user, task);
        if (s != 1) {
            throw new ApiError(4202, s == 0 ? "任务尚未完成" : "已领取过该任务的学分");
        }
        states(user).put(Store.str(task, "id"), 2);
        store.addCredit(user, (long) Store.num(task, "integral"), Store.str(task, "punch_name"), Store.str(task, "id"));
        return null;
    }

    // ---- coupons and the payer

    /** A trial's coupon (TrialLiveCourseActivity): one per user, added to the user's coupons (get_coupon). */
    JsonObject trialCoupon(Request r) {
        String user = api.user(r);
        JsonObject offer = Store.find(trialCoupons, "serial_num", r.get("serial_num"));
        if (offer == null) {
            throw new ApiError(4301, "优惠券不存在");
        }
        String serial = Store.str(offer, "serial_num") + "-" + user;
        if (Store.find(store.coupons, "serial_num", serial) != null) {
            throw new ApiError(4302, "您已领取过该优惠券");
        }
        java.time.LocalDate today = java.time.LocalDate.now();
        JsonObject coupon = new JsonObject();
        coupon.addProperty("user", user);
        coupon.addProperty("serial_num", serial);
        for (String key : new String[]{"coupon_name", "balance", "threshold_name"}) {
            coupon.add(key, offer.get(key));
        }
        coupon.addProperty("used", false);
        coupon.addProperty("effect_time", today.toString());
        coupon.addProperty("expire_time", today.plusDays(offer.get("valid_days").getAsLong()).toString());
        store.coupons.add(0, coupon);
        JsonObject v = new JsonObject();
        for (String key : new String[]{"serial_num", "balance", "effect_time", "expire_time"}) {
            v.add(key, coupon.get(key));
        }
        v.addProperty("cond_str", Store.str(offer, "threshold_name"));
        v.addProperty("status_name", "未使用");
        return with("coupon", v);
    }

    /** The signed-in payer (AppointCourseView keeps realname and mobile before the order page). */
    JsonObject payerInfo(Request r) {
        JsonObject user = StudentApi.publicUser(store.userByNumber(api.user(r)));
        user.addProperty("realname", Store.str(user, "name"));
        return with("user", user);
    }

    // ---- orders

    /** The user's orders whose course, teacher or number has the words; paged by "page" (OrderSearchModel). */
    JsonObject searchOrders(Request r) {
        String user = api.user(r);
        String q = r.get("search", "").trim();
        if (q.isEmpty()) {
            throw new ApiError(3011, "请输入搜索内容");
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject o : api.ordersOf(user)) {
            JsonObject teacher = store.teacher(Store.str(o, "teacher_number"));
            String text = Store.str(o, "course_name") + " " + Store.str(o, "purchase_id") + " " + (teacher == null ? "" : Store.str(teacher, "name"));
            if (text.contains(q)) {
                found.add(api.orderView(o, r));
            }
        }
        int page = Math.max(1, r.getInt("page", 1));
        JsonObject paged = StudentApi.page(found, page, "order_list");
        JsonObject pager = new JsonObject();
        pager.addProperty("total", String.valueOf(found.size()));
        pager.addProperty("has_more", paged.get("has_more").getAsInt() == 1);
        pager.addProperty("next_page", String.valueOf(page + 1));
        pager.addProperty("current_page", String.valueOf(page));
        pager.addProperty("page_size", String.valueOf(StudentApi.PAGE_SIZE));
        JsonObject data = with("order_list", paged.get("order_list"));
        data.add("pager", pager);
        return with("data", data);
    }

    /** An appeal about a paid order (reason 1-4, or 100 other); the order's details then show it. */
    JsonObject appeal(Request r) {
        JsonObject o = api.ownOrder(r);
        String state = Store.str(o, "state");
        if (!"paid".equals(state) && !"done".equals(state)) {
            throw new ApiError(3012, "只能申诉已支付的订单");
        }
        if (o.has("appeal_reason")) {
            throw new ApiError(3013, "该订单已在申诉中");
        }
        if (!Arrays.asList("1", "2", "3", "4", "100").contains(r.get("reason", ""))) {
            throw new ApiError(3014, "请选择申诉原因");
        }
        o.addProperty("appeal_reason", r.get("reason"));
        o.addProperty("appeal_reason_text", r.get("reason_text", ""));
        o.addProperty("appeal_time", Store.now());
        o.addProperty("display_info", "申诉处理中");
        return null;
    }

    /** Why and when a cancelled order was cancelled (cancel_order keeps cancel_reason). */
    JsonObject cancelDetail(Request r) {
        JsonObject o = api.ownOrder(r);
        if (!"cancelled".equals(Store.str(o, "state"))) {
            throw new ApiError(3015, "订单未取消");
        }
        JsonObject result = with("purchase_info", api.orderView(o, r));
        result.addProperty("cancel_reason", Store.str(o, "cancel_reason"));
        return result;
    }

    /** Takes bought or joined free video courses (comma-separated numbers) off the user's list (student_video_course). */
    JsonObject deleteVideos(Request r) {
        String user = api.user(r);
        List<JsonObject> hit = new ArrayList<JsonObject>();
        List<String> joined = new ArrayList<String>();
        for (String number : r.get("course_numbers", "").split(",")) {
            JsonObject found = null;
            for (JsonObject o : api.ordersOf(user)) {
                JsonObject c = store.course(Store.str(o, "course_number"));
                boolean bought = "paid".equals(Store.str(o, "state")) || "done".equals(Store.str(o, "state"));
                if (c != null && number.trim().equals(Store.str(c, "number")) && "3".equals(Store.str(c, "course_type"))
                        && bought && !o.has("video_deleted")) {
                    found = o;
                }
            }
            if (found != null) {
                hit.add(found);
            } else if (api.joinedVideoCourses.apply(user).stream().anyMatch(c -> number.trim().equals(Store.str(c, "number")))) {
                joined.add(user + " " + number.trim());
            } else {
                throw new ApiError(3016, "视频课不存在");
            }
        }
        for (JsonObject o : hit) {
            o.addProperty("video_deleted", true);
        }
        joined.forEach(api.leaveVideoCourse::test);
        return null;
    }
}
