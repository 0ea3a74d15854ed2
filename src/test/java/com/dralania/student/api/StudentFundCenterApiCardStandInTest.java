package com.dralania.student.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dralania.student.model.BankLocationModel;
import com.dralania.student.model.DrawCashStudentModel;
import com.dralania.student.model.ResultDataModel;

import org.junit.Test;

/** Pay password, bank cards and withdrawals of a signed-in student on the server stand-in. */
public class StudentFundCenterApiCardStandInTest extends SignedInStandIn {
    @Test
    public void payPasswordIsSetThenACardIsBoundForAWithdrawal() throws Exception {
        call(l -> StudentFundCenterApi.sendResetPayPwdSMSCode(context, token, null, l)).ok();
        String code = server.smsCode("13800000001");
        assertEquals(2002, call(l -> StudentFundCenterApi.checkSMSCode(context, token, code + "0", l)).failure());
        call(l -> StudentFundCenterApi.checkSMSCode(context, token, code, l)).ok();
        call(l -> StudentFundCenterApi.resetPayPassword(context, token, "123456", code, l)).ok();

        ResultDataModel banks = call(l -> StudentFundCenterApi.drawCashData(context, token, l)).ok();
        assertEquals("CMB", banks.account_bank_list.get(1).code);
        assertEquals(false, banks.account_bank_additional.is_pass_verify);
        BankLocationModel sichuan = call(l -> StudentFundCenterApi.getBankAccountCity(context, token, l)).ok().area_list.get(3);
        String region = sichuan.id + "_" + sichuan.childs.get(0).id;
        DrawCashStudentModel sent = call(l -> StudentFundCenterApi.sendBankSmsVerify(context, token, "林小雨", "13900000009",
                "110101199003070011", "6225880112345678", "CMB", region, l)).ok().bank_verify_additional;
        String bankCode = server.smsCode("13900000009");
        String cardId = call(l -> StudentFundCenterApi.addBank(context, token, "林小雨", "13900000009", "110101199003070011",
                "6225880112345678", "CMB", region, bankCode, sent.id, sent.token, null, l)).ok().data_bank_id;

        ResultDataModel wallet = call(l -> StudentFundCenterApi.getAccountInfo(context, token, l)).ok();
        assertEquals("招商银行(5678)", wallet.bank_card.card_num);
        assertEquals("四川—成都", wallet.bank_card.card_open_location);
        assertEquals(true, wallet.account.has_password);
        assertEquals("3", wallet.account.available_withdraw_count);
        assertEquals("**5678", call(l -> PayForApi.getMotoCardList(context, token, "D", l)).ok().card_info.get(0).card_no);

        assertEquals(4113, call(l -> StudentFundCenterApi.createDrawCash(context, token, "654321", "50", cardId, l)).failure());
        call(l -> StudentFundCenterApi.createDrawCash(context, token, "123456", "50", cardId, l)).ok();
        wallet = call(l -> StudentFundCenterApi.getAccountInfo(context, token, l)).ok();
        assertEquals("70.00", wallet.account.balance);
        assertEquals("2", wallet.account.available_withdraw_count);
        assertEquals("50.00", call(l -> StudentFundCenterApi.getAccountRecordList(context, token, null, l)).ok().account_record.get(0).op_money);

        call(l -> StudentFundCenterApi.unbindBank(context, token, "123456", l)).ok();
        assertNull(call(l -> StudentFundCenterApi.getAccountInfo(context, token, l)).ok().bank_card);
    }

    @Test
    public void cardFromTheBankListIsBoundOnceAndUnboundById() throws Exception {
        assertEquals(false, call(l -> StudentFundCenterApi.checkHasPayPassword(context, token, l)).ok().account.has_password);
        String bankNo = call(l -> StudentFundCenterApi.getBankList(context, token, l)).ok().bank_list.get(1).id;
        ResultDataModel added = call(l -> StudentFundCenterApi.addBankCard(context, token, "林小雨", "招商银行", "6225880112345678",
                bankNo, "10_1001", l)).ok();
        assertEquals("北京", added.bank_card.card_open_location);
        assertEquals(4105, call(l -> StudentFundCenterApi.addBankCard(context, token, "林小雨", "招商银行", "6225880100001111",
                bankNo, "10_1001", l)).failure());
        assertEquals("招商银行储蓄卡", call(l -> StudentFundCenterApi.drawCash(context, token, l)).ok().withdraw.bank_card.title);
        ResultDataModel payBanks = call(l -> PayForApi.getMotoPayBankList(context, token, l)).ok();
        assertEquals(4, payBanks.deposit_list.size());
        assertEquals("单笔限额5万元，单日限额50万元", payBanks.credit_list.get(1).pay_info);

        call(l -> StudentFundCenterApi.unBoundBankcard(context, token, added.bank_card.id, l)).ok();
        assertEquals(4104, call(l -> StudentFundCenterApi.unBoundBankcard(context, token, added.bank_card.id, l)).failure());
        assertEquals(0, call(l -> PayForApi.getMotoCardList(context, token, "D", l)).ok().card_info.size());
    }
}
