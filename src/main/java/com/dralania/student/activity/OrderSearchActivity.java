/*
 * Runs an order search screen. Each text change shows or hides the clear icon and passes the
 * trimmed text to the OrdersSearchView. The keyboard search action or the search icon sends the
 * keyword to OrderApi, and the parsed result goes to the same view, which is switched to its empty
 * or filled state. The activity listens on EventBus between onCreate and onDestroy and refreshes
 * the view for three order events. Request 1001 results that come back with RESULT_OK are
 * forwarded to the view.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.ClientHolder;
import com.dralania.student.api.OrderApi;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.OrderSearchModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.MyDebug;
import com.dralania.student.view.OrdersSearchView;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

public class OrderSearchActivity extends BaseActivity implements View.OnClickListener {
    private OrdersSearchView ordersSearchView;
    private TextView tvCancel;
    private ImageView ivDel;
    private ImageView ivSerach;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister in onDestroy; EventBus delivers to
        // onEventMainThread on the main thread.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_order_search);
        // initView must run before initData, because initData attaches listeners to the fields
        // that initView fills; in the other order those fields would still be null.
        initView();
        initData();
    }

    private void initData() {
        editText.addTextChangedListener(textWatcher);
        ivDel.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Blank or whitespace-only input returns false, so no request is sent and the key
                // press falls through to default handling.
                if (editText.getText().toString().trim().length() > 0) {
                    // The IME search action and a hardware search key are both accepted; event is
                    // null when the action comes from the IME alone, hence the null check.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                            (event != null
                                    &&
                                    event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                        getData();
                        handled = true;
                    }
                }
                return handled;
            }
        });
        ivSerach.setOnClickListener(this);
    }

    private void initView() {
        ivSerach = (ImageView) findViewById(R.id.iv_order_search);
        ivDel = (ImageView) findViewById(R.id.iv_order_search_del);
        editText = (EditText) findViewById(R.id.et_order_search);
        tvCancel = (TextView) findViewById(R.id.order_search_cancel);
        ordersSearchView = (OrdersSearchView) findViewById(R.id.fragment_search_orderView);

    }

    public void getData() {
        String keyWord = editText.getText().toString().trim();
        // An empty trimmed keyword does nothing: no dialog and no request. The third argument is
        // always the fixed string "1".
        if (!TextUtils.isEmpty(keyWord)) {
            showProgressDialog();
            OrderApi.getOrderSearchList(this, keyWord, "1", new ApiListener() {
                @Override
                public void onSuccess(Object object, String result) {
                    MyDebug.print(result);
                    // The anonymous TypeToken subclass carries the full generic type, so the
                    // nested result and data objects can be built from the JSON.
                    BaseResultModel<OrderSearchModel> model = (BaseResultModel<OrderSearchModel>) ClientHolder.gson.fromJson(OrderSearchActivity.this, result, new TypeToken<BaseResultModel<OrderSearchModel>>() {
                    }.getType());
                    dismissProgressDialog();
                    // A null list and an empty list both select the empty state, but the adapter
                    // still receives model.result in either case.
                    if (model.result.data.order_list == null || model.result.data.order_list.size() == 0) {
                        ordersSearchView.noOrders();
                        ordersSearchView.setAdapter(model.result);
                    } else {
                        ordersSearchView.hasOrders();
                        ordersSearchView.setAdapter(model.result);
                    }
                }

                @Override
                public void onFailed(int code, String info) {
                    // On failure the dialog is closed, the server message is toasted and the empty
                    // state is shown; the adapter is not given new data.
                    dismissProgressDialog();
                    showMiddleToast(info);
                    ordersSearchView.noOrders();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 with RESULT_OK is forwarded; other codes and result codes are
        // ignored.
        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    ordersSearchView.onResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.order_search_cancel://取消搜索
                finish();
                break;
            case R.id.iv_order_search://搜索
                getData();
                break;
            case R.id.iv_order_search_del://删除
                // Setting empty text fires textWatcher, which hides this icon and pushes an empty
                // search string to the view.
                editText.setText("");
                break;
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This checks the untrimmed text, so input made only of spaces keeps the clear icon
            // visible.
            if (!TextUtils.isEmpty(editText.getText().toString())) {
                ivDel.setVisibility(View.VISIBLE);
            } else {
                ivDel.setVisibility(View.GONE);
            }
            // The trimmed text is pushed on every change, separately from getData, which is the
            // only method that sends a request.
            if (ordersSearchView != null) {
                ordersSearchView.setSearch(editText.getText().toString().trim());
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public void onEventMainThread(MyEventBusType event) {
        switch (event.EventID) {
            // These three event IDs fall through to a single refresh; every other ID is ignored.
            case MyEventBusType.REFRESH_ORDER_LIST_BY_APPOINT_COURSE_SUCCESS:
            case MyEventBusType.REFRESH_ORDER_LIST_BY_COMMENT_SUCCESS:
            case MyEventBusType.ORDER_DELETE_CODE:
                ordersSearchView.setRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
