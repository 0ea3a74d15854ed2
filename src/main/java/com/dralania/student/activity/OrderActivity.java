/*
 * Shows the user's order list for an order type passed in the launching intent, loads it once when
 * the view is set up, and then refreshes it from EventBus events. onCreate registers with EventBus
 * and reads "orderType" (default 1) before initView, because the list request sends that type. On
 * success the OrdersView is switched to its empty or non-empty state and given the model. Failure
 * codes 0 and -1 show a no-network state, while 1003 and 1004 clear the stored user and open
 * BlankActivity. onDestroy unregisters from the bus.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.OrderApi;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.OrdersView;

import de.greenrobot.event.EventBus;

public class OrderActivity extends BaseActivity{

	private OrdersView ordersView;
	public static final int ORDER_TO_COMMET = 102;
    private TextView txtTitle;
    private Button btnBack;
    private ImageView ivSearch;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1001 with RESULT_OK is forwarded to the orders view; other codes and
		// cancelled results are dropped.
		switch (requestCode) {
		case 1001:
			if (resultCode == RESULT_OK) {
				ordersView.onResult(requestCode, resultCode, data);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Order type sent to the server and to the view; the default 1 is replaced in onCreate before
	 * initView runs.
	 */
	private int type = 1;
    
    private void initView() {
    	txtTitle = (TextView)findViewById(R.id.titlebar_with_back_txt_title);
    	btnBack = (Button)findViewById(R.id.titlebar_with_back_btn_back);
        ivSearch = (ImageView)findViewById(R.id.titlebar_with_search);
        ivSearch.setVisibility(View.VISIBLE);
    	
    	txtTitle.setText("订单");
        btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    finish();
			}
		});

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent orderSearchIntent = new Intent();
                orderSearchIntent.setClass(OrderActivity.this, OrderSearchActivity.class);
                startActivity(orderSearchIntent);
            }
        });
    	
    	ordersView = (OrdersView)findViewById(R.id.fragment_my_course_table_orderView);
    	
    	// The dialog opened here is dismissed in both the success and failure callbacks.
    	showProgressDialog();
    	OrderApi.getOrderList(OrderActivity.this, UserHolderUtil.getUserHolder(OrderActivity.this).getAutoAuth(), String.valueOf(type), null, new ApiListener() {
    		
    		@Override
    		public void onSuccess(Object obj, String result) {
    			MyDebug.print(result);
				ResultModel model = (ResultModel) obj;
				dismissProgressDialog();
				// Both branches hand the model to the adapter; only the empty or has-orders
				// display state differs. An empty order_list takes the first branch.
				if (model.result.order_list.size() == 0) {
				    ordersView.noOrders();
                    ordersView.setAdapter(model);
                }
				else {
				    ordersView.hasOrders();
                    ordersView.setAdapter(model);
                }
				ordersView.setType(type);
    		   
    		}
			
			@Override
			public void onFailed(int result, String info) {
				dismissProgressDialog();
                showToast(info);
                // The server message is toasted for every failure before the code decides the
                // extra handling; codes not listed only show the toast.
                switch (result) {
				case 0:
                case -1:
                    ordersView.noNetWork();
                    break;
                // 1003 and 1004 are handled the same way: the stored user is cancelled and
                // BlankActivity is started, while this activity itself is not finished.
                case 1003:
                        UserHolderUtil.getUserHolder(OrderActivity.this).cancelUser();
                        Intent intent = new Intent(OrderActivity.this, BlankActivity.class);
                        startActivity(intent);
                    break;
                case 1004: {
                        UserHolderUtil.getUserHolder(OrderActivity.this).cancelUser();
                        Intent authIntent = new Intent(OrderActivity.this, BlankActivity.class);
                        startActivity(authIntent);
                    break;
                    }
                default:
                    break;
                }
			}
		});
		
		
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Registered in onCreate and paired with unregister in onDestroy, so the bus holds no
        // reference to the activity after it is destroyed.
        EventBus.getDefault().register(this);
        
        setContentView(R.layout.activity_order);
        type = getIntent().getIntExtra("orderType", 1);
        initView();

    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	EventBus.getDefault().unregister(this);
    }
	/**
	 * EventBus invokes this method on the main thread, so it can touch views directly. A pay
	 * success refreshes only the unappointed-course list, while appointment, comment and delete
	 * events trigger a full refresh.
	 */
	public void onEventMainThread(MyEventBusType event) {

        switch (event.EventID) {
        case MyEventBusType.REFRESH_ORDER_LIST_BY_PAY_SUCCESS:
        	ordersView.refreshUnAppointCourseList();
            break;
        case MyEventBusType.REFRESH_ORDER_LIST_BY_APPOINT_COURSE_SUCCESS:
        	ordersView.setRefresh();
        	break;
        case MyEventBusType.REFRESH_ORDER_LIST_BY_COMMENT_SUCCESS:
        	ordersView.setRefresh();
        	break;
        case MyEventBusType.ORDER_DELETE_CODE:
            ordersView.setRefresh();
            break;
        default:
            break;
        }
    }

}
