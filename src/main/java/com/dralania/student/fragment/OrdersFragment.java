/*
 * Shows an order list screen with a title bar and back button, and loads the orders of the current
 * type into an OrdersView placed in the layout's content container. On view creation, initView
 * builds the OrdersView, shows a progress dialog and requests the order list using the stored
 * user's auto-auth value. The callback dismisses the dialog and switches the view to its empty or
 * filled state, or reports a failure. The fragment subscribes to EventBus from onCreateView until
 * onDestroy, so payment-refresh events reach the list. Certain activity results are forwarded to
 * the list, and one of them opens a success dialog.
 */
package com.dralania.student.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralania.student.R;
import com.dralania.student.activity.BlankActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.OrderApi;
import com.dralania.student.dialog.AppointSuccessDialog;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.ProcessDialogUtil;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.NoOrdersView;
import com.dralania.student.view.OrdersView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class OrdersFragment extends Fragment {
	private Button btnBack;
	private TextView txtTitle;
	
	private LinearLayout contentContainer;
	
	private ProcessDialogUtil processDialog;
	
	/**
	 * Read only when an OrdersView is built or a request is sent, so setType must be called before
	 * onCreateView to affect the first load.
	 */
	private int type = 1;
	
	private OrdersView ordersView;
	private NoOrdersView noOrdersView;

	/**
	 * Inflated root kept so initView can look up its children; cleared in onDestroy.
	 */
	private View view;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 102, 1021 and 1001 reach the list only on RESULT_OK, 1020 is deliberately ignored,
		// and any other code does nothing.
		switch(requestCode){
		case 102:
			if(resultCode == Activity.RESULT_OK){
				ordersView.onResult(requestCode, resultCode, data);
			}
			break;
		case 1020:
			break;
		case 1021:
			if(resultCode == Activity.RESULT_OK){
				ordersView.onResult(requestCode, resultCode, data);
			}
			break;
		case 1001:
			if(resultCode == Activity.RESULT_OK){
				ordersView.onResult(requestCode, resultCode, data);
			}
			break;
		case 1010:
			final AppointSuccessDialog dialog1;
			if(resultCode == Activity.RESULT_OK){
				
				// The dialog reference is final so the click listener can dismiss the same
				// instance; its text comes from the result's "message" extra.
				dialog1 = new AppointSuccessDialog(getActivity(), R.style.MyTheme_Dialog);
				dialog1.show();
				dialog1.setMessage(data.getStringExtra("message"));
				dialog1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog1.dismiss();
					}
				});
				
			}
			break;
		}
	}
	
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * EventBus delivers this on the main thread because of the method name, so ordersView can be
	 * touched directly.
	 */
	public void onEventMainThread (MyEventBusType event) { 
		MyDebug.print("EventBusTest = "+ event.EventID);
		// event 1003 asks the order list to refresh
		if (event.EventID == MyEventBusType.PAY_REFRESH) {
			ordersView.onRefresh();
		}
	}

	/**
	 * Delegates to the list, so this is only valid between onCreateView and onDestroy, while
	 * ordersView is set.
	 */
	public void setRefresh(){
		ordersView.setRefresh();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout parameters are not resolved against the
		// container.
		view = inflater.inflate(R.layout.fragment_my_course_table, null);
		initView();
		// Guards against registering the same subscriber twice when the view is recreated for an
		// existing fragment instance.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return view;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		MyDebug.print("OrderFragment");
		MobclickAgent.onPageStart("OrdersFragment");
		// initView always sets ordersView, so this rebuild and reload runs only when both views
		// are null; an ordinary resume just records the page start.
		if(noOrdersView == null && ordersView == null){
			if (processDialog == null){
				processDialog = new ProcessDialogUtil();
			}
			
			contentContainer.removeAllViews();
			ordersView = new OrdersView(getActivity(), type);
			contentContainer.addView(ordersView);
			
			processDialog.showProcessDialog(getActivity());
			// The type is sent as text, so type 1 becomes "1"; the fourth argument is passed as
			// null.
			OrderApi.getOrderList(getActivity(), UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(), String.valueOf(type), null, new ApiListener() {
				
				@Override
				public void onSuccess(Object obj, String result) {
					ResultModel model = (ResultModel) obj;
					if (processDialog != null) {
						processDialog.dismissProcessDialog();
					}
					
					// An empty list still goes to setAdapter after noOrders, so the adapter always
					// receives the latest model.
					if (model.result.order_list.size() == 0) {
						ordersView.noOrders();
						ordersView.setAdapter(model);
					}else{
						ordersView.hasOrders();
						ordersView.setAdapter(model);
					} 
					ordersView.setType(type);
					
				}
				
				@Override
				public void onFailed(int result, String info) {
					if (processDialog != null) {
						processDialog.dismissProcessDialog();
					}
					Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
					// -1 and 0 show the no-network state; 1003 and 1004 both clear the stored user
					// and open BlankActivity; other codes only show the toast.
					switch (result) {
					case -1:
					case 0:
						ordersView.noNetWork();
						break;
					case 1003:
						UserHolderUtil.getUserHolder(getActivity()).cancelUser();
						Intent intent = new Intent(getActivity(), BlankActivity.class);
						startActivity(intent);
						break;
					case 1004:
						UserHolderUtil.getUserHolder(getActivity()).cancelUser();
						Intent authIntent = new Intent(getActivity(), BlankActivity.class);
						startActivity(authIntent);
						break;
					}
				}
			});
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrdersFragment");
	}
	/**
	 * Binds the title bar, replaces the container's children with a fresh OrdersView and starts
	 * the first load.
	 */
	private void initView() {
		contentContainer = (LinearLayout) view.findViewById(R.id.fragment_my_course_table_content_container);
		txtTitle = (TextView) view.findViewById(R.id.titlebar_with_back_txt_title);
		btnBack = (Button) view.findViewById(R.id.titlebar_with_back_btn_back);
		
		//头部标题
		txtTitle.setText("订单");
		
		//设置返回键
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		contentContainer.removeAllViews();
		ordersView = new OrdersView(getActivity(), type);
		contentContainer.addView(ordersView);
		
		if (processDialog == null){
			processDialog = new ProcessDialogUtil();
		}
		processDialog.showProcessDialog(getActivity());

		//获取列表
		OrderApi.getOrderList(getActivity(), UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(), String.valueOf(type), null, new ApiListener() {
			
			@Override
			public void onSuccess(Object obj, String result) {
				MyDebug.print(result);
				ResultModel model = (ResultModel) obj;
				if (processDialog != null) {
					processDialog.dismissProcessDialog();
				}
				
				// The response can arrive after onDestroy has cleared ordersView, so it is dropped
				// then.
				if (ordersView == null) {
					return;
				}
				if (model.result.order_list.size() == 0) {
					ordersView.noOrders();
					ordersView.setAdapter(model);
				}else{
					ordersView.hasOrders();
					ordersView.setAdapter(model);
				} 
				ordersView.setType(type);
				
			}
			
			@Override
			public void onFailed(int result, String info) {
				if (processDialog != null) {
					processDialog.dismissProcessDialog();
				}
				// Unlike the success path, this also stops if the fragment has lost its activity,
				// since the toast and intents need a context.
				if (getActivity() == null || ordersView == null) {
					return;
				}
				Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
				switch (result) {
				case -1:
				case 0:
					ordersView.noNetWork();
					break;
				case 1003:
					UserHolderUtil.getUserHolder(getActivity()).cancelUser();
					Intent intent = new Intent(getActivity(), BlankActivity.class);
					startActivity(intent);
					break;
				case 1004:
					UserHolderUtil.getUserHolder(getActivity()).cancelUser();
					Intent authIntent = new Intent(getActivity(), BlankActivity.class);
					startActivity(authIntent);
					break;
				}
			}
		});
		
	}
	
	/**
	 * Dismisses the dialog before dropping it, and lets each view release itself before the
	 * container is emptied.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		txtTitle = null;
		if (processDialog != null) {
			processDialog.dismissProcessDialog();
		}
		processDialog = null;
		
		if (noOrdersView != null) {
			noOrdersView.onDestory();
			noOrdersView = null;
		}
		
		if (ordersView != null) {
			ordersView.onDestory();
			ordersView = null;
		}
		
		contentContainer.removeAllViews();
		contentContainer = null;
		
		view = null;
		// Pairs with the registration in onCreateView so no events reach a destroyed fragment.
		EventBus.getDefault().unregister(this);
	}

}
