/*
 * Lists the three download qualities defined by the player SDK and marks the one matching the
 * string passed in by the caller. Each row pairs the quality's hardware value, as a string, with
 * its label. Tapping a label saves that value through AppCacheHolder, posts a
 * RELOAD_CACHE_DEFINITION_SETTING event on EventBus, stores it as the current choice and redraws
 * the list so that the check mark moves.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.player.sdk.manager.MediaResource;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.view.NewTitleBarView;

import de.greenrobot.event.EventBus;

public class CacheDefinitionSettingActivity extends BaseActivity implements View.OnClickListener {

    private NewTitleBarView titleBarView;
    private ListView ltView;
    private String cacheDefinition;
    /**
     * Public and static so other code can map a saved value to its label; column 0 is the stored
     * value and column 1 is the text shown.
     */
    public static final String[][] cacheDefinitionArray = {
            {String.valueOf(MediaResource.Quality.FLUENCY.getValueForHardware()), "标清"},
            {String.valueOf(MediaResource.Quality.HIGH.getValueForHardware()), "高清"},
            {String.valueOf(MediaResource.Quality.HD2.getValueForHardware()), "超清"},
    };

    /**
     * The passed value is compared with column 0 of each row to decide which row is checked.
     */
    public static void jumpIn(Context context, String cacheDefinition) {
        Intent intent = new Intent(context, CacheDefinitionSettingActivity.class);
        intent.putExtra("CACHE_DEFINITION", cacheDefinition);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_titlebar_new_view_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache_definition_setting);
        cacheDefinition = getIntent().getStringExtra("CACHE_DEFINITION");
        initView();
    }

    private void initView() {
        titleBarView = (NewTitleBarView) findViewById(R.id.activity_cache_definition_seting_titleBar);
        ltView = (ListView) findViewById(R.id.activity_cache_definition_setting_ltView);
        titleBarView.setCustemView("下载清晰度", null, false, this, null);
        CacheDefinitionSettingAdapter adapter = new CacheDefinitionSettingAdapter();
        ltView.setAdapter(adapter);
    }

    class CacheDefinitionSettingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cacheDefinitionArray.length;
        }

        @Override
        public Object getItem(int position) {
            return cacheDefinitionArray[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CacheDefinitionSettingActivity.this).inflate(R.layout.item_adapter_cache_definition_setting, null);
                viewHolder = new ViewHolder();
                viewHolder.cb = (ImageView) convertView.findViewById(R.id.item_adapter_cache_definition_setting_cb);
                viewHolder.txtName = (TextView) convertView.findViewById(R.id.item_adapter_cache_definition_setting_txt_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.txtName.setText(cacheDefinitionArray[position][1]);
            // Only a row whose value equals cacheDefinition gets the checked image; all others are
            // set back to unchecked.
            if (cacheDefinition.equals(cacheDefinitionArray[position][0])) {
                viewHolder.cb.setImageResource(R.drawable.ic_check_press_n);
            } else {
                viewHolder.cb.setImageResource(R.drawable.ic_check_nor_n);
            }
            // Only the label text takes taps, and the listener is replaced on each bind so that it
            // uses this row's position.
            viewHolder.txtName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value is saved and announced first; the local copy is then updated so
                    // that the redraw moves the check mark to this row.
                    AppCacheHolder.getAppCacheHolder(CacheDefinitionSettingActivity.this).setCacheDefinitionSetting(cacheDefinitionArray[position][0]);
                    EventBus.getDefault().post(new MyEventBusType(MyEventBusType.RELOAD_CACHE_DEFINITION_SETTING));
                    cacheDefinition = cacheDefinitionArray[position][0];
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView txtName;
            ImageView cb;
        }
    }
}
