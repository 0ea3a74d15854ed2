package com.dralania.student.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dralania.student.R;
import com.dralania.student.model.UserModel;
import com.dralania.student.util.UserHolderUtil;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Wallet records: a first page that fails (no server stand-in to answer the pay SDK) shows the no-network view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WalletDetailFragmentTest {

    /**
     * The records page of a signed-in student, its pay SDK asking at the given port, once done holds (at most ~5 s;
     * the pay SDK answers from its own thread).
     */
    private static View walletDetail(String payPort, Function<View, Boolean> done) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserModel user = new UserModel();
        user.number = "880001";
        UserHolderUtil.getUserHolder(activity).saveUser(user, "token", "im");
        String port = System.getProperty("student.server.port");
        System.setProperty("student.server.port", payPort);
        try {
            WalletDetailFragment fragment = new WalletDetailFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            View view = fragment.getView();
            for (int i = 0; i < 500 && !done.apply(view); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            return view;
        } finally {
            if (port == null) {
                System.clearProperty("student.server.port");
            } else {
                System.setProperty("student.server.port", port);
            }
        }
    }

    @Test
    public void failedFirstPageShowsNoNetworkInsteadOfTheList() throws Exception {
        // no server stand-in where the pay SDK asks (port 0 takes no connection)
        View view = walletDetail("0", v -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(View.VISIBLE, view.findViewById(R.id.fragment_wallet_detail_noNetWorkView).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.fragment_wallet_detail_list).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.fragment_wallet_detail_no_data).getVisibility());
        assertEquals("支付服务不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstPageWithoutDataShowsNoRecords() throws Exception {
        // the pay service answers without a data object
        HttpServer pay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pay.createContext("/", exchange -> {
            byte[] reply = "{\"code\":0,\"msg\":\"\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        pay.start();
        View view;
        try {
            view = walletDetail(String.valueOf(pay.getAddress().getPort()),
                    v -> v.findViewById(R.id.fragment_wallet_detail_no_data).getVisibility() == View.VISIBLE);
        } finally {
            pay.stop(0);
        }
        assertEquals(View.VISIBLE, view.findViewById(R.id.fragment_wallet_detail_no_data).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.fragment_wallet_detail_list).getVisibility());
    }
}
