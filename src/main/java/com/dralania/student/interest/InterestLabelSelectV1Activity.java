/*
 * Shows a grid of interest labels fetched from the server and lets the user toggle any of them.
 * The confirm button sends the chosen ids, stores a flag in the app cache, and closes the screen.
 * onCreate reads can_back, styles the status bar, wires the views and starts the first fetch. A
 * failed fetch shows a retry view that fetches again. hasNetwork, set by each fetch result,
 * decides together with can_back whether back closes the screen.
 */
package com.dralania.student.interest;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.common.utils.ToastUtils;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.InterestLabelApi;
import com.dralania.student.model.ArrayResultModel;
import com.dralania.student.model.LabelModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.view.MyGridView;
import com.dralania.student.view.NoNetWorkView;

import java.util.ArrayList;
import java.util.List;

public class InterestLabelSelectV1Activity extends BaseActivity
{
    /**
     * The grid always reports 18 cells. Cells beyond the fetched data get a null item and are left
     * unbound.
     */
    private static final int LABEL_DEFAULT_COUNT = 18;
    private MyGridView mGridView;
    private NoNetWorkView mNoNetWorkView;
    private LabelAdapter mAdapter;
    private boolean mCanBack;
    /**
     * Starts true, so when can_back is false the back key is ignored until a fetch fails.
     */
    private boolean hasNetwork = true;

    /**
     * can_back is the only extra the screen reads.
     */
    public static void start(Context context, boolean canBack)
    {
        Intent intent = new Intent(context, InterestLabelSelectV1Activity.class);
        intent.putExtra("can_back", canBack);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        // With the extra absent, back is blocked unless a fetch fails.
        mCanBack = getIntent().getBooleanExtra("can_back", false);
        setContentView(R.layout.activity_interest_label_select_v1);
        // A translucent status bar lets the layout draw behind it on API 21 and 22.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // On API 23 and up, the app draws a transparent status bar, lays the content out under it
        // and uses dark status icons.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);    //状态栏的圖標顔色
        }

        // Views must be wired before the fetch, because its callbacks touch mNoNetWorkView and
        // mAdapter.
        initView();
        fetchData();
    }

    @Override
    public void onBackPressed()
    {
        // Back only closes the screen when it was opened with can_back or the last fetch failed.
        if (mCanBack || !hasNetwork) {
            super.onBackPressed();
        }
    }

    private void initView()
    {
        mGridView = (MyGridView) findViewById(R.id.activity_interest_label_select_v1_grid);
        mNoNetWorkView = (NoNetWorkView) findViewById(R.id.activity_interest_label_select_v1_no_network);
        findViewById(R.id.activity_interest_label_select_v1_to_main)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The save request is started asynchronously and only when something is
                        // selected. The cache flag is stored and the screen closes either way.
                        saveLabel();
                        AppCacheHolder.getAppCacheHolder(InterestLabelSelectV1Activity.this).saveChooseInterestUserRoleFlag();
                        finish();
                    }
                });
        mAdapter = new LabelAdapter();
        mGridView.setAdapter(mAdapter);
        mNoNetWorkView.setOnClick(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                fetchData();
            }
        });
    }

    private void fetchData()
    {
        InterestLabelApi.requestInterestLabel(this, new ApiListener()
        {
            @Override
            public void onSuccess(Object obj, String result)
            {
                // Once the activity is finishing, the callback changes no views or state.
                if (isFinishing())
                    return;
                hasNetwork = true;
                mNoNetWorkView.setVisibility(View.GONE);
                // A null result leaves the adapter's current labels in place.
                ArrayResultModel<LabelModel> resultModel = (ArrayResultModel<LabelModel>) obj;
                if (resultModel != null)
                {
                    mAdapter.setData(resultModel.result);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int result, String info)
            {
                if (isFinishing())
                    return;
                hasNetwork = false;
                mNoNetWorkView.setVisibility(View.VISIBLE);
                ToastUtils.showShortToast(InterestLabelSelectV1Activity.this, info);
            }
        });
    }

    /**
     * An empty selection gives null ids, so no request is sent.
     */
    private void saveLabel()
    {
        String ids = mAdapter.getSelectedIds();
        if (!TextUtils.isEmpty(ids))
        {
            InterestLabelApi.saveInterestLabel(this, ids, new ApiListener()
            {
                @Override
                public void onSuccess(Object obj, String result)
                {
                }

                @Override
                public void onFailed(int result, String info)
                {
                    ToastUtils.showShortToast(InterestLabelSelectV1Activity.this, info);
                }
            });
        }
    }

    class LabelAdapter extends BaseAdapter
    {
        List<LabelModel> data;
        List<LabelModel> selectedList = new ArrayList<LabelModel>();

        @Override
        public int getCount()
        {
            return LABEL_DEFAULT_COUNT;
        }

        /**
         * Copies into the adapter's own list, so later changes to the caller's list do not affect
         * it. A null or empty list leaves the grid with no labels. selectedList is not cleared.
         */
        public void setData(List<LabelModel> list)
        {
            if (data == null)
            {
                data = new ArrayList<>();
            }
            data.clear();
            if (list != null && list.size()>0)
            {
                data.addAll(list);
            }
        }

        /**
         * Joins the selected ids in tap order, so selecting ids 3 then 7 gives "3,7". With nothing
         * selected it returns null.
         */
        public String getSelectedIds()
        {
            String s = null;
            if (selectedList.size() > 0)
            {
                StringBuilder idsBuilder = new StringBuilder();
                for (int i=0; i<selectedList.size(); i++)
                {
                    idsBuilder.append(selectedList.get(i).id).append(",");
                }
                // Removes the trailing comma left by the loop.
                idsBuilder.delete(idsBuilder.length()-1, idsBuilder.length());
                s = idsBuilder.toString();
            }
            return s;
        }

        @Override
        public LabelModel getItem ( int i )
        {
            // The bounds check is what lets the fixed count of 18 exceed the data size without an
            // exception.
            return data != null && i >= 0 && i < data.size() ? data.get( i ) : null;
        }

        @Override
        public long getItemId ( int i )
        {
            // Every cell reports id 0.
            return 0;
        }

        @Override
        public View getView ( int i, View convertView, ViewGroup viewGroup )
        {
            if (convertView == null) {
                convertView = LayoutInflater.from(InterestLabelSelectV1Activity.this)
                    .inflate(
                        R.layout.item_interest_label, null);
            }
            LabelModel model = getItem(i);
            // With no model, the view is returned without setting its text, tag or listener.
            if (model != null){
                TextView label = (TextView) convertView.findViewById(R.id.item_interest_label_txt);
                label.setText(model.name);
                label.setOnClickListener(labelClickListener);
                // The tag carries the model to the single shared click listener.
                label.setTag(model);
            }
            return convertView;
        }

        /**
         * Each tap flips the view's selected state, then adds the tagged model to selectedList or
         * removes it. Two taps therefore add and then remove the same label.
         */
        View.OnClickListener labelClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LabelModel model = (LabelModel) v.getTag();
                if (model != null) {
                    v.setSelected(!v.isSelected());
                    if (v.isSelected()) {
                        selectedList.add(model);
                    } else {
                        selectedList.remove(model);
                    }
                }
            }
        };
    }
}
