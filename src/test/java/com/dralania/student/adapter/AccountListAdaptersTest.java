package com.dralania.student.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.AccountRecordModel;
import com.dralania.student.model.BankCardModel;
import com.dralania.student.model.CommentModel;
import com.dralania.student.model.CourseModel;
import com.dralania.student.model.MyCouponModel;
import com.dralania.student.model.UserModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Wallet, coupon, credit and bank card rows: each binds its model and its mode rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountListAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> loaded = new ArrayList<>();
    private final ImageLoader imageLoader = new ImageLoader() {
        @Override
        public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
            loaded.add(uri);
        }
    };

    private View row(BaseAdapter adapter, int position) {
        return adapter.getView(position, null, new FrameLayout(context));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void walletRowShowsRecordWithIconOfItsType() {
        AccountRecordModel record = new AccountRecordModel();
        record.op_type = "9";
        record.op_info = "支付订单";
        record.op_type_name = "支付";
        record.create_time = "2016-01-02";
        record.op_money = "12.5";
        View row = row(new MyWalletAdapter(context, Arrays.asList(record)), 0);
        assertEquals("12.5元", text(row, R.id.item_my_wallet_txt_money));
        assertEquals("支付订单", text(row, R.id.item_my_wallet_txt_info));
        assertEquals("支付", text(row, R.id.item_my_wallet_txt_desc));
        assertEquals("2016-01-02", text(row, R.id.item_my_wallet_txt_time));
        ImageView icon = (ImageView) row.findViewById(R.id.item_my_wallet_img);
        assertEquals(R.drawable.ic_zhifudingdan08, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void expiredCouponShowsItsStatusAndRules() {
        MyCouponModel coupon = new MyCouponModel();
        coupon.coupon_name = "￥50";
        coupon.status = 3;
        coupon.status_name = "已过期";
        coupon.effect_time = "2016-01-01";
        coupon.expire_time = "2016-02-01";
        coupon.rules2 = new String[]{"满100可用"};
        View row = row(new MyCouponAdaper(context, Arrays.asList(coupon)), 0);
        TextView status = (TextView) row.findViewById(R.id.item_my_coupon_top_left);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(context.getResources().getColor(R.color.red_n), status.getCurrentTextColor());
        assertEquals("有效期：2016-01-01至2016-02-01", text(row, R.id.item_my_coupon_top_right));
        assertEquals("￥50", text(row, R.id.item_my_coupon_bottom_left));
        assertEquals("满100可用", text(row, R.id.item_my_coupon_bottom_right_bottom));
        assertEquals(View.GONE, row.findViewById(R.id.item_my_coupon_bottom_right_bottom_1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_my_coupon_bottom_left_bottom).getVisibility());
    }

    @Test
    public void creditCommentRowShowsLevelOfFaceType() {
        CommentModel comment = new CommentModel();
        comment.face_type = "3";
        comment.info = "一般";
        comment.create_time = "昨天";
        comment.user = new UserModel();
        comment.user.realname = "张三";
        comment.course = new CourseModel();
        comment.course.course_name = "英语";
        View row = row(new MyCreditCommentAdapter(context, Arrays.asList(comment)), 0);
        assertEquals("差评", text(row, R.id.item_teacher_comment_tv_comment));
        assertEquals("张三", text(row, R.id.item_teacher_comment_tv_name));
        assertEquals("英语", text(row, R.id.item_teacher_comment_tv_course));
    }

    @Test
    public void bankCardRowsShowCardTailAndSwitchRadioAndDelete() {
        BankCardModel card = new BankCardModel();
        card.title = "招商银行";
        card.card_no = "**1234";
        card.icon_url = "http://img/cmb.png";
        BankCardListAdapter list = new BankCardListAdapter(context, Arrays.asList(card), null, imageLoader, 1);
        assertEquals("招商银行尾号1234", text(row(list, 0), R.id.item_bankcard_rl_bankcard_txt));
        BankCardListForBalanceAdapter balance = new BankCardListForBalanceAdapter(context, Arrays.asList(card), null, imageLoader, 1);
        assertEquals(View.VISIBLE, row(balance, 0).findViewById(R.id.item_bankcard_forbalance_bankcard_radio).getVisibility());
        balance.setChangeTag(2);
        View deleting = row(balance, 0);
        assertEquals(View.VISIBLE, deleting.findViewById(R.id.item_bankcard_forbalance_delete_btn).getVisibility());
        assertEquals(View.GONE, deleting.findViewById(R.id.item_bankcard_forbalance_bankcard_radio).getVisibility());
        assertEquals(Arrays.asList("http://img/cmb.png", "http://img/cmb.png", "http://img/cmb.png"), loaded);
    }
}
