/*
 * Shows the signed-in student's paged credit history in a pull-to-refresh list, and can run a
 * daily sign-in first when started with the "toSignIn" flag. initView shows the spinner and loads
 * the first page, after the sign-in request if one is made. setAdapter either builds a fresh
 * adapter from that page or shows the empty-state container. The footer listeners call loadMore to
 * append pages, and onRefresh reloads the first page into the existing adapter. The three fetch
 * paths share nextCursor and adapter: each successful response overwrites the cursor, and loadMore
 * appends to whichever adapter was built last.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.QuestionLearnCreditAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.JiFenApi;
import com.dralania.student.api.QuestionApi;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.CongratsDialog;
import com.dralania.student.duiba.MyCreditActivity;
import com.dralania.student.model.QuestionCreditModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.CheckAppLaunchUtil;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.LoadMoreListView;

import java.util.ArrayList;

public class MyLearnCreditActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
{
    private TextView txtTitle;
    private Button btnBack;
    /**
     * Cursor for the next page, taken from each response's next_cursor; loadMore sends it, while
     * the first-page loads in getCreditList and onRefresh send null instead.
     */
    private String nextCursor;
    private LoadMoreListView listView;
    /**
     * Stays null until a first page with entries reaches setAdapter or onRefresh succeeds;
     * loadMore appends to it.
     */
    private QuestionLearnCreditAdapter adapter;
    private SwipeRefreshLayout refreshView;
    private LinearLayout rulesContainer;
    private LinearLayout toGetIntegral;
    private TextView txtToGet;
    /**
     * True only when the launching intent carried a true "toSignIn" extra, which makes initView
     * call the sign-in API before loading the list.
     */
    private boolean showRewardDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_credit);
        // Defaults to false, so an intent without the extra skips the sign-in step.
        showRewardDialog = getIntent().getBooleanExtra("toSignIn", false);
        initView();
    }

    /**
     * The flag arrives as text and is parsed with Boolean.parseBoolean, so only "true" in any
     * letter case enables sign-in; null or any other text gives false.
     */
    public static void start(Context context, String toSignIn)
    {
        Intent starter = new Intent(context, MyLearnCreditActivity.class);
        starter.putExtra("toSignIn", Boolean.parseBoolean(toSignIn));
        context.startActivity(starter);
    }

    private void initView()
    {
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        btnBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);

        listView = (LoadMoreListView) findViewById(R.id.activity_learn_credit_list);
        refreshView = (SwipeRefreshLayout) findViewById(R.id.activity_learn_credit_refreshView);
        txtTitle.setText("学分明细");

        rulesContainer = (LinearLayout) findViewById(R.id.activity_learn_credit_rules);
        toGetIntegral = (LinearLayout) findViewById(R.id.activity_learn_credit_noCreditContainer);
        txtToGet = (TextView) findViewById(R.id.activity_learn_credit_txt_integral);

        refreshView.setOnRefreshListener(this);

        refreshView.setColorSchemeResources(R.color.orange_yellow, R.color.myLearnCreditBackgroud, R.color.orange_yellow, R.color.myLearnCreditBackgroud);

        btnBack.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // The spinner is turned on before either branch starts a request, and only the
        // getCreditList callbacks turn it off.
        refreshView.setRefreshing(true);
        if (showRewardDialog)
        {
            QuestionApi.daliySignIn(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), new ApiListener()
            {
                @Override
                public void onSuccess(Object obj, String result)
                {
                    ResultModel model = (ResultModel) obj;
                    QuestionCreditModel qcdm = model.result.data_signin;
                    // The list is loaded whether sign-in succeeds or fails, and before the dialog
                    // is built, so showing the dialog does not hold up the list request.
                    getCreditList();
                    // The dialog is shown only when the response carries sign-in data and the
                    // activity is not finishing, because a dialog cannot be attached to a window
                    // that is going away.
                    if (qcdm != null && !CheckAppLaunchUtil.checkoutActivityIsFinishing(MyLearnCreditActivity.this))
                    {
                        showCongratsDialog(qcdm);
                    }
                }

                @Override
                public void onFailed(int result, String info)
                {
                    getCreditList();
                    showToast(info);
                }
            });

        } else
        {
            getCreditList();
        }
        rulesContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                BJActionUtil.sendToTarget(MyLearnCreditActivity.this, Constants.BASE_WEB_URL + "jifen/studentRule");
            }
        });
        txtToGet.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MyCreditActivity.start(MyLearnCreditActivity.this);
            }
        });
    }

    private void showCongratsDialog(QuestionCreditModel qcdm)
    {
        // For integral 5 the text is "+5" plus two suffix characters, length 4; bold covers
        // indices 0 to 2 ("+5") and the half-size span covers indices 2 to 4, so the suffix must
        // stay exactly two characters long.
        SpannableString span_txt = new SpannableString("+" + qcdm.integral + "学分");
        span_txt.setSpan(new StyleSpan(Typeface.BOLD), 0, span_txt.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span_txt.setSpan(new RelativeSizeSpan(0.5f), span_txt.length() - 2, span_txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        CongratsDialog signIndialog = new CongratsDialog(this, span_txt, qcdm.info, qcdm.tips);
        signIndialog.show();
    }

    private void getCreditList()
    {
        // A null cursor asks for the first page.
        JiFenApi.getCreditList(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),  null, new ApiListener()
        {
            @Override
            public void onSuccess(Object obj, String result)
            {
                // The spinner is stopped in both callbacks so a failed load does not leave it
                // running.
                refreshView.setRefreshing(false);
                ResultModel model = (ResultModel) obj;
                setAdapter(model);
            }

            @Override
            public void onFailed(int result, String info)
            {
                refreshView.setRefreshing(false);
                showToast(info);
            }
        });
    }

    /**
     * A null model or null result changes neither the cursor nor the visibility, but setListView
     * still runs so the footer listener is registered.
     */
    public void setAdapter(ResultModel model)
    {
        if (model != null && model.result != null)
        {
            nextCursor = model.result.next_cursor;
            // Only has_more equal to 0 puts the footer into its failed state with the see_more
            // text; any other value marks loading as complete.
            if (model.result.has_more == 0)
            {
                listView.onBottomLoadMoreFailed(getString(R.string.see_more));
            } else
            {
                listView.onBottomLoadMoreComplete();
            }
            if (model.result.student_integral_list != null && model.result.student_integral_list.size() > 0)
            {
                refreshView.setVisibility(View.VISIBLE);
                toGetIntegral.setVisibility(View.GONE);

                // A new adapter replaces any earlier one, so pages appended before are discarded.
                adapter = new QuestionLearnCreditAdapter(model.result.student_integral_list, this);
                listView.setAdapter(adapter);
            } else
            {
                // An empty or missing list hides the whole refresh layout, including the list, and
                // shows the prompt container instead.
                refreshView.setVisibility(View.GONE);
                toGetIntegral.setVisibility(View.VISIBLE);
            }
        }
        setListView();
    }

    /**
     * Both footer callbacks, the automatic one and the click, go to loadMore with the current
     * cursor.
     */
    private void setListView()
    {
        listView.setDividerHeight(0);
        listView.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener()
        {
            @Override
            public void onRefreshListener()
            {
                loadMore();
            }

            @Override
            public void onClickListener()
            {
                loadMore();
            }
        });
    }

    /**
     * Needs adapter to be set already. setAdapter sets it only for a non-empty first page, and
     * onRefresh sets it on success.
     */
    private void loadMore()
    {
        JiFenApi.getCreditList(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), nextCursor, new ApiListener()
        {
            @Override
            public void onSuccess(Object obj, String result)
            {
                ResultModel resultModel = (ResultModel) obj;
                adapter.addCreditList(resultModel.result.student_integral_list);
                nextCursor = resultModel.result.next_cursor;
                // Only has_more equal to 1 leaves paging open; any other value ends it with a
                // literal end text, unlike the see_more string used by the first-page paths.
                if (resultModel.result.has_more == 1)
                {
                    listView.onBottomLoadMoreComplete();
                } else
                {
                    listView.onBottomLoadMoreFailed("没有更多了");
                }
            }

            @Override
            public void onFailed(int result, String info)
            {
                listView.onBottomLoadMoreFailed(info);
                // Result codes 1003 and 1004 both cancel the stored user and start BlankActivity;
                // any other code only shows the failure text in the footer.
                switch (result)
                {
                    case 1003:
                        UserHolderUtil.getUserHolder(MyLearnCreditActivity.this).cancelUser();
                        Intent intent = new Intent(MyLearnCreditActivity.this, BlankActivity.class);
                        startActivity(intent);
                        break;
                    case 1004:
                        UserHolderUtil.getUserHolder(MyLearnCreditActivity.this).cancelUser();
                        Intent authIntent = new Intent(MyLearnCreditActivity.this, BlankActivity.class);
                        startActivity(authIntent);
                        break;
                }

            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onRefresh()
    {
        // The cursor is reset before the request and overwritten by next_cursor when the request
        // succeeds.
        nextCursor = "1";
        JiFenApi.getCreditList(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),null, new ApiListener()
        {
            @Override
            public void onSuccess(Object obj, String result)
            {
                // An adapter is created on demand when no earlier load produced one, for example
                // after an empty first page or a failed one.
                if (adapter == null)
                {
                    adapter = new QuestionLearnCreditAdapter(new ArrayList<>(), MyLearnCreditActivity.this);
                    listView.setAdapter(adapter);
                }
                // The list is cleared before the new page is added, so a refresh replaces the
                // entries instead of appending to them.
                adapter.clearList();
                ResultModel resultModel = (ResultModel) obj;
                nextCursor = resultModel.result.next_cursor;
                adapter.addCreditList(resultModel.result.student_integral_list);
                adapter.notifyDataSetChanged();
                showToast("刷新成功");
                if (resultModel.result.has_more == 1)
                {
                    listView.onBottomLoadMoreComplete();
                } else
                {
                    listView.onBottomLoadMoreFailed(getString(R.string.see_more));
                }
                refreshView.setRefreshing(false);
            }

            @Override
            public void onFailed(int result, String info)
            {
                listView.onBottomLoadMoreFailed(info);
                switch (result)
                {
                    case 1003:
                        UserHolderUtil.getUserHolder(MyLearnCreditActivity.this).cancelUser();
                        Intent intent = new Intent(MyLearnCreditActivity.this, BlankActivity.class);
                        startActivity(intent);
                        break;
                    case 1004:
                        UserHolderUtil.getUserHolder(MyLearnCreditActivity.this).cancelUser();
                        Intent authIntent = new Intent(MyLearnCreditActivity.this, BlankActivity.class);
                        startActivity(authIntent);
                        break;
                }
                // The spinner is stopped after the footer and login handling, on both success and
                // failure.
                refreshView.setRefreshing(false);
            }
        });
    }
}
