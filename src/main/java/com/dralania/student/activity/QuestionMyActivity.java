/*
 * Shows the signed-in user's questions as a paged list with pull-to-refresh and load-more, fetched
 * through QuestionApi.getQuestionList with a cursor. The first load in initView, onRefresh and
 * loadMore share nextCursor and number_courser_map: when a page arrives, nextCursor takes its
 * next_cursor and every question on it is mapped to that value. When a question's detail screen
 * returns RESULT_OK, sync uses that mapping to refetch only the page holding the tapped question
 * and swap in the fresh copy. An EventBus event flags questions with new messages, and three
 * helpers switch between the list, empty and no-network layouts.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.QuestionListAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.QuestionApi;
import com.dralania.student.dialog.CongratsDialog;
import com.dralania.student.model.QuestionInfoModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.CheckAppLaunchUtil;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.LoadMoreListView;
import com.dralania.student.view.NoNetWorkView;
import com.dralania.student.webview.MyWebViewActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class QuestionMyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Cursor that loadMore sends; it starts at "1" and takes each successful response's
     * next_cursor. The first load and onRefresh send null instead, and onRefresh restores the old
     * value if its request fails.
     */
    private String nextCursor = "1";
    private RelativeLayout noNetContainer;
    private NoNetWorkView noNetView;
    private Button btnBack, btnAsk;
    private TextView txtTitle;
    private RelativeLayout rlQuiz;
    private LoadMoreListView listView;
    private QuestionListAdapter adapter;
    private String info;

    private SwipeRefreshLayout refreshView;

    private LinearLayout noQuestionContainer;
    /**
     * Number of the question last tapped; sync looks it up in number_courser_map after the detail
     * screen returns.
     */
    private String clickedItemNum;//同步

    /**
     * Taken from the launching intent; a value above 0 shows the congrats dialog once the first
     * load succeeds.
     */
    private long credit = 0;
    /**
     * Holds, for each question number, the next_cursor of the response that delivered it, so the
     * question's own page is that cursor minus one. Example: a response with next_cursor "3" maps
     * its questions to "3", and sync later requests page "2".
     */
    private HashMap<String, String> number_courser_map = new HashMap<>();//问题编号 -> 分页游标

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_my);
        credit = getIntent().getLongExtra("credit", 0);
        info = getIntent().getStringExtra("info");

        // A missing extra becomes an empty string before it is passed to CongratsDialog.
        if (null == info) {
            info = "";
        }

        initView();

        // Registration comes after initView, so a main-thread event already finds listView bound;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * On QUESTION_REFRESH, sets newMsgFlag on every loaded question whose number equals the
     * event's "number" value, then reloads the adapter with the same items. Nothing happens before
     * an adapter exists, and other event IDs are ignored.
     */
    public void onEventMainThread(MyEventBusType event) {
        switch (event.EventID) {
            case MyEventBusType.QUESTION_REFRESH:
                String number = event.getValueForKey("number");

                // The items are copied out first because the adapter's list is cleared below and
                // refilled from this copy.
                List<QuestionInfoModel> listQuestions = new ArrayList<QuestionInfoModel>();
                if (adapter != null) {
                    listQuestions.addAll(adapter.getList());
                    for (QuestionInfoModel list : listQuestions) {
                        if (number.equals(list.number)) {
                            list.newMsgFlag = true;
                        }
                    }

                    adapter.clearList();
                    adapter.addQuestionList(listQuestions);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Binds the views, wires the refresh, back and ask controls, and starts the first list request
     * while the refresh spinner shows.
     */
    private void initView() {

        noNetContainer = (RelativeLayout) findViewById(R.id.activity_question_my_noNetContainer);
        noNetView = (NoNetWorkView) findViewById(R.id.activity_question_my_noNetWorkView);
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        btnBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);
        listView = (LoadMoreListView) findViewById(R.id.activity_question_my_list);
        refreshView = (SwipeRefreshLayout) this.findViewById(R.id.activity_question_my_refreshView);
        noQuestionContainer = (LinearLayout) findViewById(R.id.activity_question_my_noQuestionContainer);
        btnAsk = (Button) findViewById(R.id.activity_question_my_btn_ask);
        rlQuiz = (RelativeLayout) findViewById(R.id.activity_question_my_ask);
        refreshView.setOnRefreshListener(this);
        refreshView.setColorSchemeResources(R.color.orange_yellow, R.color.grey_white, R.color.orange_yellow, R.color.grey_white);

        txtTitle.setText(getResources().getString(R.string.myQuestion));
        // Tapping the no-network view retries through onRefresh, since that layout hides the
        // swipe-refresh view.
        noNetView.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        refreshView.setRefreshing(true);
        // The null cursor asks for the first page; on success setAdapter updates nextCursor before
        // saveCourser reads it, so the map gets the new cursor.
        QuestionApi.getQuestionList(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
                null, new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String info) {
                        refreshView.setRefreshing(false);
                        hasNetWork();
                        ResultModel model = (ResultModel) obj;
                        setAdapter(model);
                        // The dialog is shown only after a successful first load, and only if the
                        // activity is not finishing.
                        if (credit > 0) {
                            if (!CheckAppLaunchUtil.checkoutActivityIsFinishing(QuestionMyActivity.this)) {
                                showCongratsDialog(credit);
                            }
                        }
                        // The map is rebuilt from scratch for the first page.
                        number_courser_map.clear();
                        saveCourser(model.result.question_list);//记录每个问题对应的分页游标
                    }

                    @Override
                    public void onFailed(int code, String info) {
                        refreshView.setRefreshing(false);
                        listView.onBottomLoadMoreFailed(info);
                        // Codes -1 and 0 switch to the no-network layout; 1003 and 1004 both drop
                        // the stored user and open BlankActivity; any other code only marks the
                        // footer failed. loadMore, onRefresh and sync handle failures the same
                        // way.
                        switch (code) {
                            case -1:
                            case 0:
                                noNetWork();
                                break;
                            case 1003:
                                UserHolderUtil.getUserHolder(QuestionMyActivity.this).cancelUser();
                                Intent intent = new Intent(QuestionMyActivity.this, BlankActivity.class);
                                startActivity(intent);
                                break;
                            case 1004:
                                UserHolderUtil.getUserHolder(QuestionMyActivity.this).cancelUser();
                                Intent authIntent = new Intent(QuestionMyActivity.this, BlankActivity.class);
                                startActivity(authIntent);
                                break;
                        }
                    }
                });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both the ask button and the ask row open QuestionAskActivity and finish this screen, so
        // going back from there does not return here.
        btnAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuestionMyActivity.this, QuestionAskActivity.class);
                startActivity(intent);
                finish();
            }
        });
        rlQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuestionMyActivity.this, QuestionAskActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Maps every question on the page just received to the current nextCursor, so callers must
     * update nextCursor first. A repeated question number keeps the later cursor.
     */
    private void saveCourser(List<QuestionInfoModel> qis) {
        for (QuestionInfoModel s : qis) {
            number_courser_map.put(s.number, nextCursor);
        }
    }

    /**
     * Builds the credit text for CongratsDialog and passes info along with it.
     */
    @SuppressWarnings("ResourceType")
    private void showCongratsDialog(long credit) {
        SpannableString span_txt = new SpannableString("+" + credit + "学分");

        // The last two characters are the unit, so the sign and number are bold and the unit is
        // half size. Example: credit 5 gives "+5学分" of length 4, bold over 0–2 and half size over
        // 2–4.
        span_txt.setSpan(new StyleSpan(Typeface.BOLD), 0, span_txt.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span_txt.setSpan(new RelativeSizeSpan(0.5f), span_txt.length() - 2, span_txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        CongratsDialog congratsDialog = new CongratsDialog(this, span_txt, info, "");
        congratsDialog.show();
    }

    private String getCourser(String s) {
        return number_courser_map.get(s);
    }

    /**
     * Fills the list from the first response. A non-empty page creates a new adapter and takes
     * next_cursor; has_more 0 closes the load-more footer and any other value leaves it ready. An
     * empty page shows the no-question layout and leaves adapter null. A null model skips both,
     * but setListView runs in every case.
     */
    public void setAdapter(ResultModel model) {
        if (null != model) {

            if (!model.result.question_list.isEmpty()) {
                hasNetWork();
                nextCursor = model.result.next_cursor;

                if (model.result.has_more == 0) {
                    listView.onBottomLoadMoreFailed("");
                } else {
                    listView.onBottomLoadMoreComplete();
                }
                adapter = new QuestionListAdapter(QuestionMyActivity.this, model.result.question_list);
                listView.setAdapter(adapter);


            } else {
                noQuestion();
            }
        }

        setListView();
    }

    /**
     * Installs the item-click and load-more listeners; each call replaces the previous ones. The
     * click listener reads adapter, so an adapter must be set before a row can be tapped.
     */
    private void setListView() {
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Records the tapped number for sync and clears newMsgFlag on every loaded
                // question, not only the tapped one.
                clickedItemNum = adapter.getItem(position).number;
                Iterator<QuestionInfoModel> iterator = adapter.getList().iterator();
                while (iterator.hasNext()) {
                    QuestionInfoModel questionInfoModel = iterator.next();
                    questionInfoModel.newMsgFlag = false;
                }

                Intent detailIntent = new Intent(QuestionMyActivity.this, MyWebViewActivity.class);
                MyDebug.print("DETAIL_URL=" + adapter.getItem(position).detail_url);
                detailIntent.putExtra("URL", adapter.getItem(position).detail_url);
                detailIntent.putExtra("NAME", "问题详情");
                detailIntent.putExtra("PULL_REFRESH", true);
                // Request code 2 is the one onActivityResult matches to run sync.
                startActivityForResult(detailIntent, 2);

            }
        });
        // Pulling past the bottom and tapping the footer both fetch the next page.
        listView.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {
            @Override
            public void onRefreshListener() {

                loadMore();
            }

            @Override
            public void onClickListener() {
                loadMore();
            }
        });
    }

    /**
     * Requests the page at nextCursor and appends it to the adapter. Here has_more 1 keeps the
     * footer ready and any other value closes it. nextCursor is updated before saveCourser, so the
     * new questions map to the cursor after their page.
     */
    private void loadMore() {

        QuestionApi.getQuestionList(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
                nextCursor, new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String info) {
                        hasNetWork();
                        ResultModel model = (ResultModel) obj;
                        adapter.addQuestionList(model.result.question_list);

                        nextCursor = model.result.next_cursor;

                        if (model.result.has_more == 1) {
                            listView.onBottomLoadMoreComplete();
                        } else {
                            listView.onBottomLoadMoreFailed("");
                        }

                        saveCourser(model.result.question_list);//记录每个问题对应的分页游标
                    }

                    @Override
                    public void onFailed(int code, String info) {
                        listView.onBottomLoadMoreFailed(info);
                        switch (code) {
                            case -1:
                            case 0:
                                noNetWork();
                                break;
                            case 1003:
                                UserHolderUtil.getUserHolder(QuestionMyActivity.this).cancelUser();
                                Intent intent = new Intent(QuestionMyActivity.this, BlankActivity.class);
                                startActivity(intent);
                                break;
                            case 1004:
                                UserHolderUtil.getUserHolder(QuestionMyActivity.this).cancelUser();
                                Intent authIntent = new Intent(QuestionMyActivity.this, BlankActivity.class);
                                startActivity(authIntent);
                                break;

                        }
                    }
                });
    }

    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each of the three layout helpers shows one state (no network, list, or no questions) and
     * hides the views of the other two.
     */
    private void noNetWork() {
        noQuestionContainer.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        noNetContainer.setVisibility(View.VISIBLE);
        noNetView.setVisibility(View.VISIBLE);
    }


    private void hasNetWork() {
        noQuestionContainer.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.VISIBLE);
        noNetContainer.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
    }

    private void noQuestion() {
        noQuestionContainer.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        noNetContainer.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
    }

    /**
     * Reloads the first page from scratch; it serves both pull-to-refresh and the no-network
     * retry.
     */
    @Override
    public void onRefresh() {
        // The reset happens before the request; on success it is overwritten with the response's
        // next_cursor, and on failure the previous cursor is restored.
        final String previousCursor = nextCursor;
        nextCursor = "1";
        QuestionApi.getQuestionList(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
                null, new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String info) {
                        // adapter is still null if the first load failed or came back empty, so an
                        // empty one is created and the listeners attached before items are added.
                        if (null == adapter) {
                            adapter = new QuestionListAdapter(QuestionMyActivity.this, new ArrayList<QuestionInfoModel>());
                            listView.setAdapter(adapter);
                            setListView();
                        }
                        // Old items are cleared and the cursor map rebuilt even when the new page
                        // is empty.
                        adapter.clearList();
                        hasNetWork();
                        ResultModel model = (ResultModel) obj;
                        nextCursor = model.result.next_cursor;
                        number_courser_map.clear();
                        saveCourser(model.result.question_list);
                        if (!model.result.question_list.isEmpty()) {
                            hasNetWork();
                            adapter.addQuestionList(model.result.question_list);
                            adapter.notifyDataSetChanged();
                        } else {
                            noQuestion();
                        }
                        showToast("刷新成功");

                        // Same rule as loadMore: only has_more 1 keeps the footer ready.
                        if (model.result.has_more == 1) {
                            listView.onBottomLoadMoreComplete();
                        } else {
                            listView.onBottomLoadMoreFailed("");
                        }
                        refreshView.setRefreshing(false);
                    }

                    @Override
                    public void onFailed(int code, String info) {
                        listView.onBottomLoadMoreFailed(info);
                        switch (code) {
                            case -1:
                            case 0:
                                noNetWork();
                                break;
                            case 1003:
                                UserHolderUtil.getUserHolder(QuestionMyActivity.this).cancelUser();
                                Intent intent = new Intent(QuestionMyActivity.this, BlankActivity.class);
                                startActivity(intent);
                                break;
                            case 1004:
                                UserHolderUtil.getUserHolder(QuestionMyActivity.this).cancelUser();
                                Intent authIntent = new Intent(QuestionMyActivity.this, BlankActivity.class);
                                startActivity(authIntent);
                                break;
                        }
                        nextCursor = previousCursor;
                        refreshView.setRefreshing(false);
                    }
                });
    }

    /**
     * Refetches the page that held the tapped question and replaces that single row in place. The
     * page sent is the saved cursor minus one (saved "4" requests "3"), so the saved cursor must
     * parse as an int. If the refetched page no longer holds the number, the list stays as it is.
     * Neither nextCursor nor the map is changed.
     */
    private void sync() {
        String next_courser = number_courser_map.get(clickedItemNum);
        QuestionApi.getQuestionList(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
                "" + (Integer.parseInt(next_courser) - 1), new ApiListener() {//重新请求被点击问题所在的那一页
                    @Override
                    public void onSuccess(Object obj, String info) {
                        ResultModel model = (ResultModel) obj;
                        QuestionInfoModel toSync = null;

                        List<QuestionInfoModel> data = model.result.question_list;
                        for (QuestionInfoModel qim : data) {
                            if (qim.number.equals(clickedItemNum)) {
                                toSync = qim;
                                break;
                            }
                        }

                        // Only the first row with a matching number is replaced.
                        if (toSync != null) {//替换列表中的item
                            for (int i = 0; i < adapter.getCount(); i++) {
                                if (adapter.getItem(i).number.equals(toSync.number)) {
                                    adapter.setItem(i, toSync);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String info) {
                        listView.onBottomLoadMoreFailed(info);
                        switch (code) {
                            case -1:
                            case 0:
                                noNetWork();
                                break;
                            case 1003:
                                UserHolderUtil.getUserHolder(QuestionMyActivity.this).cancelUser();
                                Intent intent = new Intent(QuestionMyActivity.this, BlankActivity.class);
                                startActivity(intent);
                                break;
                            case 1004:
                                UserHolderUtil.getUserHolder(QuestionMyActivity.this).cancelUser();
                                Intent authIntent = new Intent(QuestionMyActivity.this, BlankActivity.class);
                                startActivity(authIntent);
                                break;
                        }
                    }
                });
    }

    /**
     * Only RESULT_OK from request code 2, the detail screen, triggers sync; other results are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 2:
                        sync();//列表进行同步
                        break;
                }
                break;
        }
    }
}
