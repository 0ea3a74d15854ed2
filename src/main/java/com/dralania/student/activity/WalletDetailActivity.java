/*
 * Hosts one WalletDetailFragment below a title bar with a back button and two toggle buttons. The
 * buttons tell the fragment which page to show and restyle themselves as a left/right pair. The
 * fragment is built together with the activity object and kept in a final field, so clicks always
 * reach the same instance that onCreate placed in the container.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dralania.student.BaseFragmentActivity;
import com.dralania.student.R;
import com.dralania.student.fragment.WalletDetailFragment;

public class WalletDetailActivity extends BaseFragmentActivity implements View.OnClickListener{

	private static final String TAG = WalletDetailActivity.class.getSimpleName();
	/**
	 * Created when the activity object is constructed rather than in onCreate, so the instance put
	 * into R.id.money_query_fl_list is the same one onClick later calls changePage on.
	 */
	private final WalletDetailFragment fragment = new WalletDetailFragment();


	private RelativeLayout btnBack;
	private Button btnTrade;
	private Button btnBalance;

    /**
     * Starts the screen with no extras; onCreate reads nothing from the intent.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, WalletDetailActivity.class);
	    context.startActivity(intent);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_detail);
		btnBack = (RelativeLayout) findViewById(R.id.titlebar_with_back_btn_back);
		btnTrade = (Button) findViewById(R.id.activity_wallet_detail_traderecord);
		btnBalance = (Button) findViewById(R.id.activity_wallet_detail_balancerecord);


		// One shared onClick serves all three views and tells them apart by view id, so the
		// listeners can only be attached after the findViewById calls above.
		btnBack.setOnClickListener(this);
		btnTrade.setOnClickListener(this);
		btnBalance.setOnClickListener(this);

		// commitAllowingStateLoss lets the replace go through even if the activity's state has already
		// been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.money_query_fl_list, fragment).commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titlebar_with_back_btn_back:
				finish();
				break;
			case R.id.activity_wallet_detail_traderecord:
				// The two cases mirror each other: the tapped button gets the selected background
				// and white text while the other goes back to the normal background and gray text,
				// so only one of the pair looks active after any click.
				fragment.changePage(WalletDetailFragment.PAGE_TYPE_TRADE);
				btnTrade.setBackgroundResource(R.drawable.shape_fragment_vp_left_bg_selected);
				btnBalance.setBackgroundResource(R.drawable.shape_fragment_vp_right_bg_normal);
				btnTrade.setTextColor(getResources().getColor(R.color.white));
				btnBalance.setTextColor(getResources().getColor(R.color.gray_500_n));
				break;
			case R.id.activity_wallet_detail_balancerecord:
				fragment.changePage(WalletDetailFragment.PAGE_TYPE_BALANCE);
				btnTrade.setBackgroundResource(R.drawable.shape_fragment_vp_left_bg_normal);
				btnBalance.setBackgroundResource(R.drawable.shape_fragment_vp_right_bg_selected);
				btnTrade.setTextColor(getResources().getColor(R.color.gray_500_n));
				btnBalance.setTextColor(getResources().getColor(R.color.white));
				break;
		}
	}

}
