package com.dralania.student.pay;

import static org.junit.Assert.assertEquals;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;

/** Reading Alipay's answer: only status 9000 reads as "操作成功(9000)", the one text PayOrderActivity takes as paid. */
public class ResultTest {

    private static Result parse(String answer) {
        Result result = new Result(answer);
        result.parseResult();
        return result;
    }

    @Test
    public void paidAnswerGivesSuccessAndTheSignedResult() {
        Result result = parse("resultStatus={9000};memo={};result={partner=\"1\"&success=\"true\"&sign=\"x\"}");
        assertEquals("操作成功(9000)", result.resultStatus);
        assertEquals("partner=\"1\"&success=\"true\"&sign=\"x\"", result.getResult());
    }

    @Test
    public void otherAnswersAreNotSuccess() {
        assertEquals("订单支付失败(4000)", parse(PayTask.NOT_PAID).resultStatus);
        assertEquals("", parse(PayTask.NOT_PAID).getResult());
        assertEquals("用户中途取消(6001)", parse("resultStatus={6001};memo={cancel};result={}").resultStatus);
        assertEquals("其他错误(1234)", parse("resultStatus={1234};memo={};result={}").resultStatus);
        assertEquals("其他错误()", parse("garbage").resultStatus);
    }
}
