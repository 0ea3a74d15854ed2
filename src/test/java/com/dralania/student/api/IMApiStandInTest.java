package com.dralania.student.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.engine.NetworkUtil;
import com.baijiahulian.hermes.engine.models.PollingResultModel;
import com.baijiahulian.network.INetRequestListener;
import com.baijiahulian.network.NetResponseError;
import com.baijiahulian.network.RequestParams;
import com.dralania.student.api.AuthApiStandInTest.StandIn;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.SecretaryMessageModel;
import com.dralania.student.util.UserHolderUtil;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

/** IMApi on the server stand-in: the customer service, a visitor's FAQ and IM identity, notices, call-backs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IMApiStandInTest {
    private static final long KEFU = 100000110L;
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandIn.start(context);
        IMEnvironment.getInstance().setContext(context);
    }

    @After
    public void stop() {
        IMEnvironment.getInstance().setDebugMode(IMConstants.IMSERVER_ENVIRONMENT.MASTER);
        IMEnvironment.getInstance().setAuthToken(null);
        server.stop();
    }

    private static String message(StandIn.Answer answer) throws InterruptedException {
        answer.ok();
        return ((ResultModel) answer.result).message;
    }

    /** The student's new hermes messages, as its polling gets them. */
    private PollingResultModel.Msg[] polled(String imToken) throws InterruptedException {
        IMEnvironment env = IMEnvironment.getInstance();
        env.setDebugMode(IMConstants.IMSERVER_ENVIRONMENT.TEST);
        env.setAuthToken(imToken);
        final PollingResultModel[] polled = new PollingResultModel[1];
        NetworkUtil.hermesPolling(new INetRequestListener<PollingResultModel>() {
            public void onSuccess(PollingResultModel model, Map<String, String> headers, RequestParams params) { polled[0] = model; }

            public void onFailure(NetResponseError error, RequestParams params) { throw new AssertionError(error.getHttpCode()); }
        }, 1, null, null, 0);
        for (int i = 0; i < 500 && polled[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return polled[0].data.msgs;
    }

    @Test
    public void theServiceGreetsEachReceptionOnceInTheStudentsChat() throws Exception {
        String token = StandIn.signIn(context);
        StandIn.Answer wrongIm = new StandIn.Answer();
        IMApi.customAccess(context, "im-100002", token, null, wrongIm);
        assertEquals(1005, wrongIm.failure());
        StandIn.Answer access = new StandIn.Answer();
        IMApi.customAccess(context, "im-100001", token, null, access);
        access.ok();
        for (int i = 0; i < 2; i++) {
            StandIn.Answer greet = new StandIn.Answer();
            IMApi.getKefuGreet(context, token, KEFU, greet);
            greet.ok();
        }
        StandIn.Answer notService = new StandIn.Answer();
        IMApi.getKefuGreet(context, token, 200001L, notService);
        assertEquals(2301, notService.failure());

        PollingResultModel.Msg[] msgs = polled("im-100001");
        assertEquals(1, msgs.length);
        assertEquals(KEFU, msgs[0].sender);
        assertEquals("{\"content\":\"你好，我是示例学堂小秘书，请问有什么可以帮你？\"}", msgs[0].body);
    }

    @Test
    public void aVisitorReadsTheFaqAndGetsOneImIdentity() throws Exception {
        StandIn.Answer anonymous = new StandIn.Answer();
        AuthApi.anonyMouseLoginAuth(context, null, null, null, null, anonymous);
        String token = anonymous.ok().auth_token;
        UserHolderUtil.getUserHolder(context).saveAnonymousAuth(token);

        StandIn.Answer top = new StandIn.Answer();
        IMApi.getFaq(context, token, null, top);
        ResultDataModel faq = top.ok();
        assertEquals("如何预约老师上课？", faq.child.get(0).title);
        StandIn.Answer first = new StandIn.Answer();
        IMApi.getFaq(context, token, faq.child.get(0).id, first);
        ResultDataModel answer = first.ok();
        assertEquals("在老师主页点「预约试听」或「立即报名」，选好时间并支付后即预约成功。", answer.detail);
        assertEquals("预约后可以改时间吗？", answer.child.get(0).title);
        StandIn.Answer unknown = new StandIn.Answer();
        IMApi.getFaq(context, token, "99", unknown);
        assertEquals(2302, unknown.failure());

        StandIn.Answer im = new StandIn.Answer();
        IMApi.getAnonymousImToken(context, token, im);
        ResultDataModel visitor = im.ok();
        assertEquals(IMConstants.IMMessageUserRole.ANONYMOUS, IMConstants.IMMessageUserRole.valueOf(visitor.user.role));
        assertNotNull(visitor.im_token);
        StandIn.Answer again = new StandIn.Answer();
        IMApi.getAnonymousImToken(context, token, again);
        assertEquals(visitor.user.number, again.ok().user.number);
        assertEquals(visitor.im_token, again.ok().im_token);
        assertNotNull(polled(visitor.im_token));
    }

    @Test
    public void noticesTellTheOrdersStatesNewestFirstPageByPage() throws Exception {
        String token = StandIn.signIn(context);
        StandIn.Answer before = new StandIn.Answer();
        IMApi.getNotify(context, token, "0", before);
        assertEquals("订单", before.ok().notify_list.get(0).ext_type);
        server.setOrderPaid("400001");

        StandIn.Answer first = new StandIn.Answer();
        IMApi.getNotify(context, token, "0", first);
        List<SecretaryMessageModel> page = first.ok().notify_list;
        assertEquals(5, page.size());
        assertEquals(1, first.ok().has_more);
        assertEquals("支付", page.get(0).ext_type);
        assertEquals("《雅思口语7分班》已支付成功，金额￥599.00。", page.get(0).msg);
        StandIn.Answer next = new StandIn.Answer();
        IMApi.getNotify(context, token, page.get(4).msg_id, next);
        assertEquals(2, next.ok().notify_list.size());
        assertEquals("示例学堂寒假班开始报名啦，老学员续报享九折。", next.ok().notify_list.get(1).msg);
        assertEquals(0, next.ok().has_more);

        StandIn.Answer anonymous = new StandIn.Answer();
        IMApi.getNotify(context, null, "0", anonymous);
        assertEquals(1003, anonymous.failure());
    }

    @Test
    public void aCallBackToTheTeacherIsCheckedPlacedAndNotRepeated() throws Exception {
        String token = StandIn.signIn(context);
        StandIn.Answer nobody = new StandIn.Answer();
        IMApi.callMeBackCheck(context, token, "x", nobody);
        assertEquals(2202, nobody.failure());
        StandIn.Answer check = new StandIn.Answer();
        IMApi.callMeBackCheck(context, token, "200001", check);
        assertEquals("将拨打你的手机138****0001，接通后为你转接王建国老师，确定吗？", message(check));
        StandIn.Answer call = new StandIn.Answer();
        IMApi.callMeBack(context, token, "200001", call);
        assertEquals("回呼已发起，请留意138****0001的来电", message(call));
        StandIn.Answer again = new StandIn.Answer();
        IMApi.callMeBack(context, token, "200001", again);
        assertEquals(2203, again.failure());
    }
}
