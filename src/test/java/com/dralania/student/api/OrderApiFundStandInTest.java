package com.dralania.student.api;

import static org.junit.Assert.assertEquals;

import com.dralania.student.model.OrderSearchModel;
import com.dralania.student.model.UserModel;

import org.junit.Test;

/** Order search, appeal, cancel details, deleting bought video courses and the payer on the server stand-in. */
public class OrderApiFundStandInTest extends SignedInStandIn {
    @Test
    public void ordersAreFoundAppealedAndTheirCancellationShown() throws Exception {
        OrderSearchModel found = (OrderSearchModel) call(l -> OrderApi.getOrderSearchList(context, "数学", "1", l)).await().result;
        assertEquals(2, found.result.data.order_list.size());
        assertEquals("高中数学函数专题", found.result.data.order_list.get(0).course_name);
        assertEquals(false, found.result.data.pager.has_more);

        call(l -> OrderApi.orderDetailAppeal(context, token, "400002", "2", "手机端申诉订单其他原因", l)).ok();
        assertEquals(3013, call(l -> OrderApi.orderDetailAppeal(context, token, "400002", "2", "", l)).failure());
        assertEquals("申诉处理中", call(l -> OrderApi.getOrderDetails(context, token, "400002", null, l)).ok().purchase_info.display_info);

        assertEquals(3015, call(l -> OrderApi.studentCancelOrderDetail(context, token, "400001", l)).failure());
        call(l -> OrderApi.cancelOrder(context, token, "400001", "1", "时间不合适", null, l)).ok();
        assertEquals("已取消", call(l -> OrderApi.studentCancelOrderDetail(context, token, "400001", l)).ok().purchase_info.status_name);
    }

    @Test
    public void boughtVideoCourseIsDeletedAndThePayerKnown() throws Exception {
        String zhou = AuthApiStandInTest.StandIn.signIn(context, "13800000002", "zhou123456");
        assertEquals(1, call(l -> OrderApi.studentVideoCourse(context, zhou, null, l)).ok().video_course_list.size());
        call(l -> OrderApi.deleteVideoCourse(context, "300004", l)).ok();
        assertEquals(0, call(l -> OrderApi.studentVideoCourse(context, zhou, null, l)).ok().video_course_list.size());
        assertEquals(3016, call(l -> OrderApi.deleteVideoCourse(context, "300004", l)).failure());

        UserModel payer = call(l -> PayForApi.getCourseInfo(context, zhou, l)).ok().user;
        assertEquals("周明", payer.realname);
        assertEquals("13800000002", payer.mobile);
    }
}
