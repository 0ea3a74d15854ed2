/*
 * Runs a search input screen. While the box is empty it shows up to ten saved history entries and
 * a shuffled grid of cached hot words; once text is typed it shows live server suggestions
 * instead. onCreate starts a one-shot location lookup, reads the launch extras, and then builds
 * the views, attaches listeners and fills history and hot words, in that order. Every way of
 * picking a term uses the same rule: with neither the KEYWORD nor the NOKEY extra, the term opens
 * SearchActivity; otherwise it goes back to the caller as a result. The shared searchType and
 * cityId fields go into each suggestion request and outgoing intent.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.HotWordAdapter;
import com.dralania.student.search.SearchHistoryAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.SearchTeacherApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.HotWordModel;
import com.dralania.student.model.HotWordResultModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.search.SearchActivity;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.view.MyListView;
import com.dralania.student.view.NameThroughLinkView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Serves as its own click listener for the three type labels, the type toggle, the search button
 * and the input box; onClick dispatches on the view id.
 */
public class NewSearchHistorySuggestionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * History shown while the input is empty, cut to at most ten entries. History row clicks and
     * the clear button both index into it, so it is reassigned before onHistoryItemClick is
     * installed.
     */
    private List<String> historyList;
    private MyListView listView;
    private EditText editSearch;
    private TextView btnClear;
    private Button btnSearch;
    private SearchHistoryAdapter adapter;
    /**
     * Default city sent with every suggestion request. onResume replaces it with the cached city
     * id whenever one is stored.
     */
    private String cityId = "17039360";
    private GridView gridView;
    /**
     * Holds one of SEARCH_TEACHER, SEARCH_COURSE or SEARCH_ORG. It picks the label on the type
     * toggle, the Category attribute in analytics events, and the type sent with suggestion
     * requests and forwarded in intents.
     */
    private int searchType = 0;
    private TextView txtCity;
    private TextView txtTeacher, txtOrg, txtCourse;
    private RelativeLayout changeTypePop;
    private View viewFinish;
    private ImageView changeTypePopRa;

    private InputMethodManager imm;
    /**
     * Both are set only from launch extras and only tested for null. If either is non-null, chosen
     * terms go back through setResult instead of opening SearchActivity.
     */
    private String keyWord;
    private String noKey;
    public static final int SEARCH_TEACHER = 0;
    public static final int SEARCH_COURSE = 1;
    public static final int SEARCH_ORG = 2;

    /**
     * Launch text for the box. Unless it is empty or equals DEFAULT_HINT, it is inserted as real
     * editable text, not as a placeholder.
     */
    private String hint = null;
    /**
     * sourse and lesson_way are forwarded to SearchActivity only when non-null.
     */
    private String sourse = null;
    private String lesson_way = null;
    private int courseType;

    /**
     * Holds the clear-history button. It is attached under the list while history is shown and
     * detached while suggestions are shown, so it never trails suggestion rows.
     */
    View footer;

    private LinearLayout llDirectContainer;
    /**
     * Built on the first suggestion response that carries a direct entry, then reused through
     * setData, so the container holds at most one such view.
     */
    private NameThroughLinkView ntlView;
    private LocationClient mLocClient;
    private MyLocationListenner myListener = new MyLocationListenner();
    TextView hotTitle, listTitle;

    private String DEFAULT_HINT = "搜索科目、老师、课程、机构";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLocation runs before setContentView because it needs only the context. Its callback
        // touches the cache and a Toast, not any view.
        initLocation();
        setContentView(R.layout.activity_search_history_suggestion_new);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Missing string extras come back as null and missing int extras as 0, so searchType and
        // courseType default to 0.
        keyWord = getIntent().getStringExtra("KEYWORD");
        noKey = getIntent().getStringExtra("NOKEY");
        searchType = getIntent().getIntExtra("SEARCH_TYPE", 0);
        hint = getIntent().getStringExtra("SEARCH_HINT");
        sourse = getIntent().getStringExtra("STATISTIC");
        courseType = getIntent().getIntExtra("COURSE_TYPE", 0);
        lesson_way = getIntent().getStringExtra("SEARCH_LESSON_WAY");
        initView();
        // initListViewData must come after registerListener, because the clear-button listener it
        // sets replaces the one attached there.
        registerListener();
        initListViewData();
        initHotwordData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the cache on every resume, so a city chosen elsewhere takes effect on the next
        // suggestion request.
        if (AppCacheHolder.getAppCacheHolder(this).getValueForKey("CACHE_CITY_ID") != null) {
            cityId = AppCacheHolder.getAppCacheHolder(this).getValueForKey("CACHE_CITY_ID");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters and stops the client even though the listener may already have stopped it
        // after its first fix.
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
        super.onDestroy();
    }

    private void handleHint() {
        // An empty hint or the default wording leaves the box empty with the default placeholder.
        // Any other hint becomes text with the cursor placed at its end.
        if ((StringUtils.isEmpty(hint)) || (hint.equals(DEFAULT_HINT)) || (hint == null)) {
            editSearch.setHint(DEFAULT_HINT);
        } else {
            editSearch.setText(hint);
            editSearch.setSelection(editSearch.getText().toString().length());
        }
    }

    private void initView() {
        txtCity = (TextView) findViewById(R.id.activity_search_history_suggestion_new_txtCity);
        editSearch = (EditText) findViewById(R.id.activity_search_history_suggestion_new_editSearch);
        gridView = (GridView) findViewById(R.id.activity_search_history_hot);
        btnSearch = (Button) findViewById(R.id.activity_search_history_suggestion_new_btn_search);
        listView = (MyListView) findViewById(R.id.activity_search_history_suggestion_new_listView);
        viewFinish = findViewById(R.id.activity_search_history_suggestion_new_view_finish);
        hotTitle = (TextView) findViewById(R.id.activity_search_history_hot_title);
        listTitle = (TextView) findViewById(R.id.activity_search_history_list_title);

        llDirectContainer = (LinearLayout) findViewById(R.id.activity_search_history_suggestion_new_direct_container);

        // Opens the keyboard as soon as the screen appears.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Inflated without a parent. Its android.R.id.text1 view becomes btnClear, so the clear
        // button scrolls with the list as its last row.
        footer = LayoutInflater.from(this).inflate(R.layout.footview_search_history, null);
        btnClear = (TextView) footer.findViewById(android.R.id.text1);
        listView.addFooterView(footer);
        adapter = new SearchHistoryAdapter(this);
        listView.setAdapter(adapter);
        handleHint();

        editSearch.setFocusable(true);
        editSearch.setFocusableInTouchMode(true);
        editSearch.requestFocus();
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Empty or whitespace-only text skips routing and returns false, so the default
                // action handling still runs.
                if ((editSearch.getText().toString().trim().length() > 0)) {
                    // Accepts either the IME search action or a hardware search key. Returning
                    // true consumes the event, so routing runs only once.
                    if ((actionId == EditorInfo.IME_ACTION_SEARCH
                            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH))) {
                        if (keyWord == null) {
                            if (noKey == null) {
                                toSearchActivity("search");
                            } else {
                                sendIntentBackSearch("search");
                            }
                        } else {
                            sendIntentBackSearch("search");
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        // Needed because handleHint may already have filled the box before any TextWatcher existed
        // (registerListener runs after initView). afterTextChanged never ran for that text, so no
        // suggestion request was sent for it either.
        if ((editSearch.getText().toString().trim().length() > 0)) {
            btnSearch.setEnabled(true);
            btnSearch.setTextColor(getResources().getColor(R.color.white));

        }
        changeTypePop = (RelativeLayout) findViewById(R.id.activity_search_history_suggestion_new_rl_changeSearchTypePop);
        changeTypePopRa = (ImageView) findViewById(R.id.activity_search_history_suggestion_new_img_changeSearchTypeRa);
        txtTeacher = (TextView) findViewById(R.id.titlebar_with_search_changeSearchTeacher);
        txtOrg = (TextView) findViewById(R.id.titlebar_with_search_changeSearchOrg);
        txtCourse = (TextView) findViewById(R.id.titlebar_with_search_changeSearchCourse);
        // Any value outside 0 to 2 leaves the label as the layout defines it.
        switch (searchType) {
            case SEARCH_TEACHER:
                txtCity.setText("老师");
                break;
            case SEARCH_COURSE:
                txtCity.setText("课程");
                break;
            case SEARCH_ORG:
                txtCity.setText("机构");
                break;
        }

        // viewFinish is only visible together with the popup, so tapping it closes the popup.
        viewFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeType();
            }
        });
    }

    /**
     * Returns the trimmed text under KEYWORD with the current type, course type and source, hides
     * the keyboard, and finishes without a transition animation. Unlike toSearchActivity, it does
     * not forward the hint, STATISTIC or lesson way extras.
     */
    private void sendIntentBackSearch(String source) {
        Intent intent = new Intent();
        intent.putExtra("KEYWORD",
                editSearch.getText().toString().trim());
        intent.putExtra("SEARCH_TYPE", searchType);
        intent.putExtra("COURSE_TYPE", courseType);
        intent.putExtra("SOURCE", source);
        setResult(RESULT_OK, intent);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
        }
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Starts SearchActivity with the trimmed text under SEARCH (not KEYWORD), plus type, course
     * type and source. Optional extras are added only when non-null. This screen then finishes, so
     * pressing Back on the results does not return here.
     */
    private void toSearchActivity(String source) {
        Intent searchIntent = new Intent();
        searchIntent.setClass(NewSearchHistorySuggestionActivity.this, SearchActivity.class);
        searchIntent.putExtra("SEARCH",
                editSearch.getText().toString().trim());
        searchIntent.putExtra("SEARCH_TYPE", searchType);
        searchIntent.putExtra("COURSE_TYPE", courseType);
        searchIntent.putExtra("SOURCE", source);
        if (hint != null) {
            searchIntent.putExtra("SEARCH_HINT", hint);
        }
        if (sourse != null) {
            searchIntent.putExtra("STATISTIC", sourse);
        }
        if (lesson_way != null) {
            searchIntent.putExtra("SEARCH_LESSON_WAY", lesson_way);
        }
        startActivity(searchIntent);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
        }
        finish();
    }

    /**
     * Every listener attached here except the TextWatcher routes to onClick.
     */
    private void registerListener() {
        txtCourse.setOnClickListener(this);
        txtOrg.setOnClickListener(this);
        txtTeacher.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        txtCity.setOnClickListener(this);
        editSearch.setOnClickListener(this);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Empty or whitespace input switches back to history mode. History is reread from
                // the cache each time, so entries saved meanwhile appear, cut to ten: with 15
                // stored, the first 10 are shown.
                if (s.toString().trim().length() == 0) {
                    historyList = AppCacheHolder.getAppCacheHolder(
                            NewSearchHistorySuggestionActivity.this).readSearchHistory(
                            "search_history");
                    if (historyList != null) {
                        if (historyList.size() > 10){
                            historyList = historyList.subList(0, 10);
                        }
                        adapter.clearList();
                        adapter.addDataList(historyList);
                        listView.setVisibility(View.VISIBLE);
                        listTitle.setVisibility(View.VISIBLE);
                        // Reinstalls the history row handler, replacing any suggestion handler
                        // left by an earlier response.
                        onHistoryItemClick();
                        // The footer is re-added only when absent, so it is never attached twice.
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(footer);
                        }

                    } else {
                        adapter.clearList();
                        listView.setVisibility(View.GONE);
                        listTitle.setVisibility(View.GONE);
                        if (listView.getFooterViewsCount() > 0) {
                            listView.removeFooterView(footer);
                        }
                    }
                    // Hides the direct entry so it does not linger over the history list.
                    llDirectContainer.setVisibility(View.GONE);

                    // The search button stays disabled and dimmed while the box holds only
                    // whitespace.
                    btnSearch.setEnabled(false);
                    btnSearch.setTextColor(getResources().getColor(
                            R.color.orange_200_n));
                } else {
                    btnSearch.setEnabled(true);
                    btnSearch.setTextColor(getResources().getColor(
                            R.color.white));

                    // Suggestion mode: the list stays visible while the history title and the
                    // clear footer are removed, so every row is a suggestion.
                    listView.setVisibility(View.VISIBLE);
                    listTitle.setVisibility(View.GONE);
                    if (listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(footer);
                    }

                    // The untrimmed text is both sent with the request and kept for the staleness
                    // check when the reply arrives.
                    final String query = s.toString();
                    SearchTeacherApi.searchSuggestion(
                            NewSearchHistorySuggestionActivity.this, s
                                    .toString(), cityId, String.valueOf(searchType), new ApiListener() {

                                @Override
                                public void onSuccess(Object obj, String ver) {
                                    // Drops replies for text that has since changed. Typing "ab"
                                    // then "abc" sends two requests; if the "ab" reply arrives
                                    // after the box reads "abc", it is ignored, so only
                                    // suggestions for the current input are shown.
                                    if (!query.equals(editSearch.getText().toString())) {
                                        return;
                                    }
                                    final ResultModel model = (ResultModel) obj;
                                    adapter.clearList();
                                    adapter.addDataList(model.getResult().r);
                                    // A response with a direct entry fills the container, creating
                                    // the view once and updating it on later replies.
                                    if (model.getResult().direct != null) {
                                        if (ntlView == null) {
                                            ntlView = new NameThroughLinkView(
                                                    NewSearchHistorySuggestionActivity.this,
                                                    model.getResult().direct);
                                            llDirectContainer.addView(ntlView);
                                        } else {
                                            ntlView.setData(model.getResult()
                                                    .direct);
                                        }
                                        llDirectContainer.setVisibility(View.VISIBLE);
                                    } else {
                                        Log.e("null", "isnull");
                                        // Without a direct entry only the container is hidden; the
                                        // existing view is kept for the next reply that has one.
                                        llDirectContainer.setVisibility(View.GONE);

                                    }
                                    adapter.notifyDataSetChanged();
                                    listTitle.setVisibility(View.GONE);


                                    // Replaced on every response that matches the current input. It captures this response's
                                    // model, so positions index into this response's list.
                                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(
                                                AdapterView<?> parent,
                                                View view,
                                                int position, long id) {
                                            // Category follows searchType at click time; a value
                                            // outside 0 to 2 sends the event with an empty map.
                                            HashMap<String, String> typeAttr = new HashMap<String, String>();
                                            switch (searchType) {
                                                case NewSearchHistorySuggestionActivity.SEARCH_TEACHER:
                                                    typeAttr.put("Category", "teacher");
                                                    break;
                                                case NewSearchHistorySuggestionActivity.SEARCH_COURSE:
                                                    typeAttr.put("Category", "course");
                                                    break;
                                                case NewSearchHistorySuggestionActivity.SEARCH_ORG:
                                                    typeAttr.put("Category", "organization");
                                                    break;
                                            }
                                            HubbleStatisticsSDK.onEvent(NewSearchHistorySuggestionActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "SearchSugItemClick", "", typeAttr);
                                            // Same routing as the other triggers, tagged "sug",
                                            // using the row's position in this reply's list.
                                            if (keyWord == null) {
                                                if (noKey == null) {
                                                    listToSearch(model.getResult().r, position, "sug");
                                                } else {
                                                    listBackToSearch(model.getResult().r, position, "sug");
                                                }
                                            } else {
                                                listBackToSearch(model.getResult().r, position, "sug");
                                            }

                                        }
                                    });

                                }

                                // On failure nothing changes, and the list keeps whatever it
                                // showed before.
                                @Override
                                public void onFailed(int ver, String msg) {

                                }
                            });
                }

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press (not auto-repeats) finishes, with no animation. setResult is
        // not called here, so a caller waiting for a result receives RESULT_CANCELED.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            finish();
            overridePendingTransition(0, 0);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_search_history_suggestion_new_txtCity:
                showChangeType();
                break;
            case R.id.activity_search_history_suggestion_new_editSearch:
                // Tapping the input box closes the type popup, its arrow and the backdrop.
                changeTypePop.setVisibility(View.GONE);
                changeTypePopRa.setVisibility(View.GONE);
                viewFinish.setVisibility(View.GONE);
                break;
            case R.id.activity_search_history_suggestion_new_btn_search:
                // Same routing as the keyboard search action. The button is only enabled while the
                // text is non-empty.
                if (keyWord == null) {
                    if (noKey == null) {
                        toSearchActivity("search");
                    } else {
                        sendIntentBackSearch("search");
                    }
                } else {
                    sendIntentBackSearch("search");
                }

                break;
            // Each type choice toggles the popup closed, since the choice was only reachable while
            // it was open. Suggestions already shown are not re-fetched for the new type until the
            // text changes.
            case R.id.titlebar_with_search_changeSearchTeacher:
                showChangeType();
                searchType = 0;
                txtCity.setText(R.string.teacher);
                break;
            case R.id.titlebar_with_search_changeSearchCourse:
                showChangeType();
                searchType = 1;
                txtCity.setText(R.string.course);
                break;
            case R.id.titlebar_with_search_changeSearchOrg:
                showChangeType();
                searchType = 2;
                txtCity.setText(R.string.org);
                break;
        }
    }

    /**
     * Toggles the popup, its arrow and the backdrop together, so the three views always share one
     * visibility.
     */
    private void showChangeType() {
        if (changeTypePop.getVisibility() == View.VISIBLE) {
            changeTypePop.setVisibility(View.GONE);
            changeTypePopRa.setVisibility(View.GONE);
            viewFinish.setVisibility(View.GONE);
        } else {
            changeTypePop.setVisibility(View.VISIBLE);
            changeTypePopRa.setVisibility(View.VISIBLE);
            viewFinish.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1009, a RESULT_OK is passed up without data and this screen finishes.
        // Other codes and results are ignored.
        switch (requestCode) {
            case 1009:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows cached history at startup, at most ten entries. When nothing is cached, the list and
     * its title are hidden and the clear button keeps the listener from registerListener.
     */
    private void initListViewData() {
        historyList = AppCacheHolder.getAppCacheHolder(this)
                .readSearchHistory("search_history");
        if (historyList != null) {
            if (historyList.size() > 10){
                historyList = historyList.subList(0, 10);
            }
            adapter.clearList();
            adapter.addDataList(historyList);
            adapter.notifyDataSetChanged();
            onHistoryItemClick();
            listView.setVisibility(View.VISIBLE);
            listTitle.setVisibility(View.VISIBLE);
            // Empties the in-memory list and the cache, then hides the list and its title.
            btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    historyList.clear();
                    adapter.notifyDataSetChanged();
                    AppCacheHolder.getAppCacheHolder(
                            NewSearchHistorySuggestionActivity.this).clearSearchHistory();
                    listView.setVisibility(View.GONE);
                    listTitle.setVisibility(View.GONE);
                }
            });
        } else {
            listView.setVisibility(View.GONE);
            listTitle.setVisibility(View.GONE);
        }
    }

    /**
     * The hot word list comes from a cached JSON string. If it is absent, blank, or parses to an
     * empty list, only the title is hidden and the grid gets no adapter.
     */
    private void initHotwordData() {
        String jsonStr = AppCacheHolder.getAppCacheHolder
                (NewSearchHistorySuggestionActivity.this).getValueForKey(
                "SYNC_HOT_WORD");
        if (!TextUtils.isEmpty(jsonStr)) {
            HotWordResultModel hotWordResultModel = MyGson.gson.fromJson(jsonStr, HotWordResultModel.class);
            if ((hotWordResultModel != null) && (hotWordResultModel.list != null
                    && hotWordResultModel.list.size() != 0)) {
                // The Category attribute is built the same way as for suggestion clicks.
                HashMap<String, String> typeAttr = new HashMap<String, String>();
                switch (searchType) {
                    case NewSearchHistorySuggestionActivity.SEARCH_TEACHER:
                        typeAttr.put("Category", "teacher");
                        break;
                    case NewSearchHistorySuggestionActivity.SEARCH_COURSE:
                        typeAttr.put("Category", "course");
                        break;
                    case NewSearchHistorySuggestionActivity.SEARCH_ORG:
                        typeAttr.put("Category", "organization");
                        break;
                }
                // The show event is sent to both analytics services, only when the grid actually
                // receives words.
                UmengAgent.onEvent(this, "Search_Hotword_List_Show", typeAttr);
                HubbleStatisticsSDK.onEvent(this, Constants.Hubble_EVENT_TYPE_CLICK, "SearchHotListShow", "", typeAttr);

                HotWordAdapter hotWordAdapter = new HotWordAdapter(this, getHotWordRandom(hotWordResultModel));
                hotWordAdapter.setListener(new HotWordAdapter.OnHotWordClickListener() {
                    @Override
                    public void onHotWordClick(HotWordModel hotword) {
                        // setText also fires the TextWatcher, which switches to suggestion mode
                        // and sends a request just before routing runs.
                        editSearch.setText(hotword.getName());
                        editSearch.setSelection(editSearch.getText().toString().length());
                        HashMap<String, String> typeAttr = new HashMap<String, String>();
                        switch (searchType) {
                            case NewSearchHistorySuggestionActivity.SEARCH_TEACHER:
                                typeAttr.put("Category", "teacher");
                                break;
                            case NewSearchHistorySuggestionActivity.SEARCH_COURSE:
                                typeAttr.put("Category", "course");
                                break;
                            case NewSearchHistorySuggestionActivity.SEARCH_ORG:
                                typeAttr.put("Category", "organization");
                                break;
                        }
                        // Same routing rule as the other triggers, with source "hot". It reads the
                        // box text just filled in, so the hot word's name is the term sent.
                        if (keyWord == null) {
                            if (noKey == null) {
                                toSearchActivity("hot");
                            } else {
                                sendIntentBackSearch("hot");
                            }
                        } else {
                            sendIntentBackSearch("hot");
                        }
                        // Word and Source are added after routing, so the click event carries them
                        // along with Category. The event is still logged after finish has been
                        // requested.
                        typeAttr.put("Word", hotword.getName());
                        typeAttr.put("Source", hotword.getSource());
                        UmengAgent.onEvent(NewSearchHistorySuggestionActivity.this, "Search_Hotword_Item_Click", typeAttr);
                        HubbleStatisticsSDK.onEvent(NewSearchHistorySuggestionActivity.this, Constants.Hubble_EVENT_TYPE_CLICK, "SearchHotItemClick", "", typeAttr);
                    }
                });
                gridView.setAdapter(hotWordAdapter);
            } else {
                hotTitle.setVisibility(View.GONE);
            }
        } else {
            hotTitle.setVisibility(View.GONE);
        }

    }

    /**
     * Shuffles by repeatedly moving a random element of the source list into a new list. With
     * three words it picks an index in 0 to 2, then 0 to 1, then takes the last one at index 0.
     * The model's own list is emptied in the process. Returns null when the model or its list is
     * null.
     */
    private List<HotWordModel> getHotWordRandom(HotWordResultModel hotWordResultModel) {
        List<HotWordModel> list = null;
        if (hotWordResultModel != null && hotWordResultModel.list != null) {
            list = new ArrayList<HotWordModel>(hotWordResultModel.list.size());
            List<HotWordModel> srcList = hotWordResultModel.list;
            int i;
            int index;
            while (srcList.size() > 0) {
                index = 0;
                // With one element left, the index stays 0 and no Random is created.
                if (srcList.size() > 1) {
                    i = srcList.size();
                    index = new Random().nextInt(i);
                }
                Log.d("Index", index + "");
                list.add(srcList.get(index));
                srcList.remove(index);
            }
        }
        return list;
    }

    /**
     * Positions at or past the history size are the footer row and are ignored. With ten entries,
     * positions 0 to 9 route a term and position 10 does nothing.
     */
    private void onHistoryItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position < historyList.size()) {
                    if (keyWord == null) {
                        if (noKey == null) {
                            listToSearch(historyList, position, "history");
                        } else {
                            listBackToSearch(historyList, position, "history");
                        }
                    } else {
                        listBackToSearch(historyList, position, "history");
                    }
                }
            }
        });
    }

    /**
     * Opens SearchActivity with the chosen entry under SEARCH. A null or empty list returns
     * without action. Unlike toSearchActivity, it does not forward the hint, and it hides the
     * keyboard without checking isActive.
     */
    private void listToSearch(List<String> list, int position, String source) {
        if ((list == null) || (list.size() == 0))
            return;
        Intent intent = new Intent();
        intent.setClass(this, SearchActivity.class);
        intent.putExtra("SEARCH_TYPE", searchType);
        intent.putExtra("SEARCH", list.get(position));
        intent.putExtra("COURSE_TYPE", courseType);
        intent.putExtra("SOURCE", source);
        if (sourse != null) {
            intent.putExtra("STATISTIC", sourse);
        }
        if (lesson_way != null) {
            intent.putExtra("SEARCH_LESSON_WAY", lesson_way);
        }
        startActivity(intent);
        imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
        finish();
    }

    /**
     * Returns the chosen entry as the KEYWORD result and closes without animation, matching
     * sendIntentBackSearch except that the term comes from a list.
     */
    private void listBackToSearch(List<String> list, int position, String source) {
        if ((list == null) || (list.size() == 0))
            return;
        Intent intent = new Intent();
        intent.putExtra("KEYWORD", list.get(position));
        intent.putExtra("SEARCH_TYPE", searchType);
        intent.putExtra("COURSE_TYPE", courseType);
        intent.putExtra("SOURCE", source);
        setResult(RESULT_OK, intent);
        imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Requests GPS and bd09ll coordinates every 1000 ms. The listener stops the client on its
     * first callback, so each screen instance gets at most one fix.
     */
    private void initLocation() {
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Receives location callbacks and stores the result in the cache for later searches.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stopping first means any later callback from the periodic scan is never requested,
            // so only one result is handled.
            mLocClient.stop();

            // The five listed types save longitude and latitude as strings under the SEARCH_ keys
            // with the same lifetime value. Any other type shows a toast and stores null for both
            // keys.
            switch (location.getLocType()) {
                case BDLocation.TypeGpsLocation:
                case BDLocation.TypeCacheLocation:
                case BDLocation.TypeOffLineLocation:
                case BDLocation.TypeOffLineLocationNetworkFail:
                case BDLocation.TypeNetWorkLocation:
                    AppCacheHolder.getAppCacheHolder(NewSearchHistorySuggestionActivity.this).saveKeyValueForTime("SEARCH_LONGITUDE", location.getLongitude() + "", 8553600000L);
                    AppCacheHolder.getAppCacheHolder(NewSearchHistorySuggestionActivity.this).saveKeyValueForTime("SEARCH_LATITUDE", location.getLatitude() + "", 8553600000L);
                    break;
                default:
                    Toast.makeText(NewSearchHistorySuggestionActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
                    AppCacheHolder.getAppCacheHolder(NewSearchHistorySuggestionActivity.this).saveKeyValueForTime("SEARCH_LONGITUDE", null, 8553600000L);
                    AppCacheHolder.getAppCacheHolder(NewSearchHistorySuggestionActivity.this).saveKeyValueForTime("SEARCH_LATITUDE", null, 8553600000L);
                    break;
            }

        }

        /**
         * Left empty; point-of-interest results are not used.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
