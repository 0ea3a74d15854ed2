/*
 * Drives the player's center layer, meaning the overlays for the lesson list, clarity choice,
 * speed choice, loading and errors, plus the screen-orientation lock button. Speed and clarity
 * picks are posted as EventBus events, and clarity picks are also applied straight to the bound
 * player. changeLessonList fills itemModels, adding chapter header rows, and the inner ListAdapter
 * draws it; clickItem moves the orange highlight by fid. showLessons, showDefinition and showSpeed
 * each hide the other panels before toggling their own, so at most one panel is open through them.
 * onBind must run before showDefinition, showLoading, showError or an error-overlay tap, because
 * each of these dereferences mPlayer.
 */
package com.dralania.student.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.player.BJPlayerView;
import com.baijiahulian.player.bean.VideoItem;
import com.baijiahulian.player.playerview.IPlayerCenterContact;
import com.dralania.student.R;
import com.dralania.student.model.VideoCourseDetailItemModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.ListUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 播放器中间层布局，除播放和暂停按钮，用于显示其他遮罩层
 *
 * </p>
 */
public class VideoCourseCenterPresenter implements
        IPlayerCenterContact.CenterView {

    private static final int CENTER_PAGE_INIT = 0;
    private static final int CENTER_PAGE_FRAME = 1;
    private static final int CENTER_PAGE_RATE = 2;
    private static final int CENTER_PAGE_SEGMENTS = 4;

    private int mCenterPageState = CENTER_PAGE_INIT;

    private boolean isDialogShowing = false;

    private IPlayerCenterContact.IPlayer mPlayer;

    /**
     * Query helper built from centerView in the constructor; setFocusDefinition also looks up the
     * clarity labels through it each time the clarity panel opens.
     */
    private VideoQuery $;
    private Context context;

    private RecyclerView courseView;
    private boolean isChapter;
    /**
     * True while the lock button has put the activity in sensor-driven landscape, false while
     * landscape is fixed; it selects which way the next tap toggles.
     */
    private boolean isSensor;

    private RelativeLayout centerContainer;
    private RelativeLayout lessonContainer;
    private RelativeLayout clarityContainer;
    private RelativeLayout speedContainer;
    private LinearLayout progressbarContainer;
    private LinearLayout errorContainer;
    private TextView progressbarTxt;
    private TextView errorTxt;
    private ImageView imgScreen;
    private TextView speed1;
    private TextView speed12;
    private TextView speed15;
    private TextView speed18;

    private ListView listView;
    private ListAdapter adapter;
    /**
     * Backing list of ListAdapter, holding lesson rows (non-empty section_id) mixed with chapter
     * header rows (no section_id) that changeLessonList inserts.
     */
    private List<VideoCourseDetailItemModel> itemModels = new ArrayList<>();

    /**
     * Set by clickItem; any lesson row whose own fid equals this value is drawn orange.
     */
    private String fid;

    /**
     * The context must be an Activity, because the lock button, setOrientation and showError cast
     * it to one.
     */
    public VideoCourseCenterPresenter(final Context context, final View centerView) {
        this.context = context;
        $ = VideoQuery.with(centerView);

        centerContainer = (RelativeLayout) $.id(R.id.video_bjplayer_layout_center_container).view();

        lessonContainer = (RelativeLayout) $.id(R.id.video_bjplayer_layout_bottom_lesson_container).view();
        clarityContainer = (RelativeLayout) $.id(R.id.video_bjplayer_layout_bottom_clarity_container).view();
        speedContainer = (RelativeLayout) $.id(R.id.video_bjplayer_layout_center_spped_container).view();

        progressbarContainer = (LinearLayout) $.id(R.id.video_bjplayer_loader_progressbar_container).view();
        errorContainer = (LinearLayout) $.id(R.id.video_bjplayer_error_info_container).view();
        progressbarTxt = (TextView) $.id(R.id.video_bjplayer_loader_txt).view();
        errorTxt = (TextView) $.id(R.id.video_bjplayer_error_info_txt).view();
        imgScreen = (ImageView) $.id(R.id.video_bjplayer_layout_center_screen_orientation).view();
        speed1 = (TextView) $.id(R.id.video_bjplayer_layout_center_spped1).view();
        speed12 = (TextView) $.id(R.id.video_bjplayer_layout_center_spped12).view();
        speed15 = (TextView) $.id(R.id.video_bjplayer_layout_center_spped15).view();
        speed18 = (TextView) $.id(R.id.video_bjplayer_layout_center_spped18).view();

        listView = (ListView) $.id(R.id.video_bjplayer_layout_bottom_lesson_listview).view();
        adapter = new ListAdapter();
        listView.setAdapter(adapter);

        // Each speed label posts a VIDEO_COURSE_SPEED event with the rate as a string and does not
        // touch the player itself; it then whitens all four labels before coloring its own, so
        // only one stays orange.
        $.id(R.id.video_bjplayer_layout_center_spped1).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEventBusType eventBusType = new MyEventBusType(MyEventBusType.VIDEO_COURSE_SPEED);
                eventBusType.addParmas("speed", "1");
                EventBus.getDefault().post(eventBusType);

                reSetSpeedView();
                speed1.setTextColor(context.getResources().getColor(R.color.orange_n));
                speedContainer.setVisibility(View.GONE);
            }

        });
        $.id(R.id.video_bjplayer_layout_center_spped12).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEventBusType eventBusType = new MyEventBusType(MyEventBusType.VIDEO_COURSE_SPEED);
                eventBusType.addParmas("speed", "1.2");
                EventBus.getDefault().post(eventBusType);

                reSetSpeedView();
                speed12.setTextColor(context.getResources().getColor(R.color.orange_n));
                speedContainer.setVisibility(View.GONE);
            }

        });
        $.id(R.id.video_bjplayer_layout_center_spped15).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEventBusType eventBusType = new MyEventBusType(MyEventBusType.VIDEO_COURSE_SPEED);
                eventBusType.addParmas("speed", "1.5");
                EventBus.getDefault().post(eventBusType);

                reSetSpeedView();
                speed15.setTextColor(context.getResources().getColor(R.color.orange_n));
                speedContainer.setVisibility(View.GONE);
            }

        });
        $.id(R.id.video_bjplayer_layout_center_spped18).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEventBusType eventBusType = new MyEventBusType(MyEventBusType.VIDEO_COURSE_SPEED);
                eventBusType.addParmas("speed", "1.8");
                EventBus.getDefault().post(eventBusType);

                reSetSpeedView();
                speed18.setTextColor(context.getResources().getColor(R.color.orange_n));
                speedContainer.setVisibility(View.GONE);
            }

        });
        // Tapping the error overlay hides it and asks the bound player to play again, so a player
        // must already be bound.
        errorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorContainer.setVisibility(View.GONE);
                mPlayer.playVideo();
            }
        });
        // Flips between fixed landscape (lock icon) and sensor landscape (unlock icon), keeping
        // isSensor in step with the requested orientation.
        imgScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSensor) {
                    isSensor = false;
                    imgScreen.setImageResource(R.drawable.ic_player_lock_n);
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    isSensor = true;
                    imgScreen.setImageResource(R.drawable.ic_player_unlock_n);
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }

            }
        });
        // Stretches the player view to fill its parent in both directions; the cast means the
        // bound player has to be a BJPlayerView.
        centerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ((BJPlayerView) mPlayer).setLayoutParams(params);
            }
        });
    }

    /**
     * Returns all four speed labels to white so the caller can color exactly one.
     */
    private void reSetSpeedView() {
        speed1.setTextColor(context.getResources().getColor(R.color.white));
        speed12.setTextColor(context.getResources().getColor(R.color.white));
        speed15.setTextColor(context.getResources().getColor(R.color.white));
        speed18.setTextColor(context.getResources().getColor(R.color.white));
    }

    /**
     * Hides the loading, error, clarity and speed layers, then toggles the lesson panel: a second
     * call while it is visible closes it.
     */
    public void showLessons() {
        progressbarContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        clarityContainer.setVisibility(View.GONE);
        speedContainer.setVisibility(View.GONE);

        if (lessonContainer.getVisibility() != View.VISIBLE) {
            lessonContainer.setVisibility(View.VISIBLE);
        } else {
            lessonContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Same toggle as showLessons; the clarity labels are refreshed from the bound player just
     * before the panel opens, so it reflects the streams and definition current at that moment.
     */
    public void showDefinition() {
        progressbarContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        lessonContainer.setVisibility(View.GONE);
        speedContainer.setVisibility(View.GONE);

        if (clarityContainer.getVisibility() != View.VISIBLE) {
            setFocusDefinition();
            clarityContainer.setVisibility(View.VISIBLE);
        } else {
            clarityContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the speed panel after hiding the other layers; the speed highlight is not recomputed
     * here and stays as the last label tap left it.
     */
    public void showSpeed() {
        progressbarContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        clarityContainer.setVisibility(View.GONE);
        lessonContainer.setVisibility(View.GONE);

        if (speedContainer.getVisibility() != View.VISIBLE) {
            speedContainer.setVisibility(View.VISIBLE);
        } else {
            speedContainer.setVisibility(View.GONE);
        }
    }


    @Override
    public void updateDefinition() {

    }

    /**
     * Copies modelList into itemModels and, when the isChapter parameter is true, inserts a "第N章"
     * header before each run of lessons sharing a chapterTitle and numbers lessons from 1 inside
     * each chapter. Example: chapters X, X, Y give [H1, A, B, H2, C] with A=1, B=2, C=1. With
     * isChapter false, rows keep whatever index they already carry. An empty list clears the view.
     */
    public void changeLessonList(List<VideoCourseDetailItemModel> modelList, boolean isChapter) {
        itemModels.clear();
        itemModels.addAll(modelList);
        if (isChapter) {
            List<String> strings = new ArrayList<String>();
            int index = 1;
            int chapterNum = 0;//总的章节的个数
            // index is bumped first and reset to 1 whenever a header is added, so the first lesson
            // of a chapter gets 1 and later ones count up.
            for (int i = 0; i < modelList.size(); i++) {
                index++;
                // A new chapter is detected only by comparing with the previous title, so a
                // chapter title that reappears after another chapter gets a second header.
                if (ListUtils.isEmpty(strings)) {
                    strings.add(modelList.get(i).chapterTitle);
                    VideoCourseDetailItemModel cache = new VideoCourseDetailItemModel();
                    cache.setTitle("第" + strings.size() + "章");
                    // chapterNum always equals strings.size(), so strings.size() + i - 1 is the
                    // slot i + chapterNum - 1 where lesson i currently sits; the header lands just
                    // before it. For the third lesson in the example, size 2 and i 2 give slot 3.
                    itemModels.add(strings.size() + i - 1, cache);
                    index = 1;
                    chapterNum++;
                } else {
                    if (!ListUtils.isEmpty(strings) && !strings.get(strings.size() - 1).equals(modelList.get(i).chapterTitle)) {
                        strings.add(modelList.get(i).chapterTitle);
                        VideoCourseDetailItemModel cache = new VideoCourseDetailItemModel();
                        cache.setTitle("第" + strings.size() + "章");
                        itemModels.add(strings.size() + i - 1, cache);
                        index = 1;
                        chapterNum++;
                    }
                }
                // Lesson i sits chapterNum places later than in modelList because of the headers
                // above it (the third lesson is at 2 + 2 = 4). setIndex changes the shared model
                // object, so the same objects in modelList see the new index too.
                itemModels.get(i + chapterNum).setIndex(index + "");
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Child views of one lesson row, kept in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView state;
        TextView text;
        TextView title;
    }

    /**
     * Reads itemModels directly, so any change to that list must be followed by
     * notifyDataSetChanged, as changeLessonList and clickItem do.
     */
    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemModels.size();
        }

        @Override
        public Object getItem(int position) {
            return itemModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so ids are not stable across changeLessonList calls.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context,
                        R.layout.item_video_player_lesson_select, null);
                viewHolder = new ViewHolder();
                viewHolder.state = (TextView) convertView.findViewById(R.id.item_video_player_lesson_select_state);
                viewHolder.text = (TextView) convertView.findViewById(R.id.item_video_player_lesson_select_text);
                viewHolder.title = (TextView) convertView.findViewById(R.id.item_video_player_lesson_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Recycled rows may still show another row's state, so all three views are hidden
            // first and only the ones this row needs are shown again.
            viewHolder.state.setVisibility(View.GONE);
            viewHolder.title.setVisibility(View.GONE);
            viewHolder.text.setVisibility(View.GONE);
            // Rows with a section_id are lessons. Rows without one show only their title and have
            // their click listener cleared.
            if (!TextUtils.isEmpty(itemModels.get(position).section_id)) {
                // Only pay_status "3" shows the state label; any other value, or null, leaves it
                // hidden.
                if (itemModels.get(position).getPay_status() != null && itemModels.get(position).getPay_status().equals("3")) {
                    viewHolder.state.setVisibility(View.VISIBLE);
                    viewHolder.state.setText("试听");
                }
                viewHolder.text.setVisibility(View.VISIBLE);
                // A lesson row shows "index. title", using the index changeLessonList assigned.
                viewHolder.text.setText(itemModels.get(position).index + ". " + itemModels.get(position).title);
                if (!TextUtils.isEmpty(fid) && fid.equals(itemModels.get(position).fid)) {
                    viewHolder.text.setTextColor(context.getResources().getColor(R.color.orange_n));
                } else {
                    viewHolder.text.setTextColor(context.getResources().getColor(R.color.white));
                }
                // A new listener is set on every bind; it posts VIDEO_COURSE_CLICK_POSITION
                // carrying this row's section_id and leaves playback to whoever receives the
                // event.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyEventBusType eventBusType = new MyEventBusType(MyEventBusType.VIDEO_COURSE_CLICK_POSITION);
                        eventBusType.addParmas("section_id", itemModels.get(position).section_id);
                        EventBus.getDefault().post(eventBusType);
                    }
                });
            } else {
                viewHolder.title.setVisibility(View.VISIBLE);
                viewHolder.title.setText(itemModels.get(position).title);
                convertView.setOnClickListener(null);
            }

            return convertView;
        }
    }

    /**
     * Stores the fid and redraws the list so the orange highlight moves to the matching lesson
     * row.
     */
    public void clickItem(String fid) {
        this.fid = fid;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBind(IPlayerCenterContact.IPlayer player) {
        mPlayer = player;
    }

    /**
     * Always returns false, so this layer never consumes a back press.
     */
    @Override
    public boolean onBackTouch() {
        return false;
    }

    /**
     * Orientation 0 hides every overlay and the lock button. Any other value also hides the
     * overlays but shows the button and resets to the unlocked sensor-landscape state, discarding
     * an earlier lock.
     */
    @Override
    public void setOrientation(int orientation) {
        if (orientation == 0) {
            lessonContainer.setVisibility(View.GONE);
            clarityContainer.setVisibility(View.GONE);
            speedContainer.setVisibility(View.GONE);
            progressbarContainer.setVisibility(View.GONE);
            errorContainer.setVisibility(View.GONE);
            imgScreen.setVisibility(View.GONE);
        } else {
            lessonContainer.setVisibility(View.GONE);
            clarityContainer.setVisibility(View.GONE);
            speedContainer.setVisibility(View.GONE);
            progressbarContainer.setVisibility(View.GONE);
            errorContainer.setVisibility(View.GONE);
            imgScreen.setVisibility(View.VISIBLE);
            isSensor = true;
            imgScreen.setImageResource(R.drawable.ic_player_unlock_n);
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    public void showProgressSlide(int delta) {

    }

    /**
     * Hides the player's top and bottom bars before showing the loading text; needs a bound
     * player.
     */
    @Override
    public void showLoading(String message) {
        mPlayer.hideTopAndBottom();
        progressbarContainer.setVisibility(View.VISIBLE);
        progressbarTxt.setText(message);
    }

    @Override
    public void dismissLoading() {
        progressbarContainer.setVisibility(View.GONE);
    }

    @Override
    public void showVolumeSlide(int volume, int maxVolume) {

    }

    @Override
    public void showBrightnessSlide(int brightness) {

    }

    /**
     * The (what, extra) variant does nothing; only the (code, message) variant shows the error
     * overlay.
     */
    @Override
    public void showError(int what, int extra) {

    }

    /**
     * Only the overlay update is posted through runOnUiThread; hideTopAndBottom runs on whichever
     * thread calls this method.
     */
    @Override
    public void showError(final int code, final String message) {
        mPlayer.hideTopAndBottom();
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                errorContainer.setVisibility(View.VISIBLE);
                errorTxt.setText(message);
            }
        });
    }

    @Override
    public void showWarning(String warn) {

    }

    /**
     * The lock button is shown only when a player is bound and reports orientation 1; without a
     * player it stays hidden.
     */
    @Override
    public void onShow() {
        if (mPlayer != null && mPlayer.getOrientation() == 1) {
            imgScreen.setVisibility(View.VISIBLE);
        } else {
            imgScreen.setVisibility(View.GONE);
        }
    }

    /**
     * Hides every overlay and the lock button together.
     */
    @Override
    public void onHide() {
        lessonContainer.setVisibility(View.GONE);
        clarityContainer.setVisibility(View.GONE);
        speedContainer.setVisibility(View.GONE);
        progressbarContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        imgScreen.setVisibility(View.GONE);
    }

    @Override
    public void onVideoInfoLoaded(VideoItem videoItem) {

    }

    /**
     * Always reports that no dialog is showing.
     */
    @Override
    public boolean isDialogShowing() {
        return false;
    }

    /**
     * Whitens the three clarity labels, shows only those whose stream exists in the player's
     * playInfo (all hidden when playInfo is null), rebinds their click handlers, and then colors
     * the current definition orange.
     */
    private void setFocusDefinition() {
        TextView superHD = (TextView) $.id(R.id.video_bjplayer_layout_bottom_clarity_super).view();
        TextView high = (TextView) $.id(R.id.video_bjplayer_layout_bottom_clarity_high).view();
        TextView low = (TextView) $.id(R.id.video_bjplayer_layout_bottom_clarity_low).view();

        superHD.setTextColor(context.getResources().getColor(R.color.white));
        high.setTextColor(context.getResources().getColor(R.color.white));
        low.setTextColor(context.getResources().getColor(R.color.white));

        if (mPlayer.getVideoItem().playInfo == null) {
            low.setVisibility(View.GONE);
            high.setVisibility(View.GONE);
            superHD.setVisibility(View.GONE);
        } else {
            low.setVisibility(mPlayer.getVideoItem().playInfo.low != null ? View.VISIBLE : View.GONE);
            high.setVisibility(mPlayer.getVideoItem().playInfo.high != null ? View.VISIBLE : View.GONE);
            superHD.setVisibility(mPlayer.getVideoItem().playInfo.superHD != null ? View.VISIBLE : View.GONE);
        }

        // Listeners are replaced on every call. Each one posts VIDEO_COURSE_DEFINITION with the
        // level as a string and also sets the same level on the player: 2 for superHD, 1 for high,
        // 0 for low.
        superHD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEventBusType eventBusType = new MyEventBusType(MyEventBusType.VIDEO_COURSE_DEFINITION);
                eventBusType.addParmas("definition", "2");
                EventBus.getDefault().post(eventBusType);

                mPlayer.setVideoDefinition(2);
                clarityContainer.setVisibility(View.GONE);
            }
        });

        high.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEventBusType eventBusType = new MyEventBusType(MyEventBusType.VIDEO_COURSE_DEFINITION);
                eventBusType.addParmas("definition", "1");
                EventBus.getDefault().post(eventBusType);

                mPlayer.setVideoDefinition(1);
                clarityContainer.setVisibility(View.GONE);
            }
        });

        low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEventBusType eventBusType = new MyEventBusType(MyEventBusType.VIDEO_COURSE_DEFINITION);
                eventBusType.addParmas("definition", "0");
                EventBus.getDefault().post(eventBusType);

                mPlayer.setVideoDefinition(0);
                clarityContainer.setVisibility(View.GONE);
            }
        });

        // Uses the same 0/1/2 mapping as the click handlers; any other value leaves every label
        // white.
        switch (mPlayer.getVideoDefinition()) {
            case 0:
                low.setTextColor(context.getResources().getColor(R.color.orange_n));
                break;
            case 1:
                high.setTextColor(context.getResources().getColor(R.color.orange_n));
                break;
            case 2:
                superHD.setTextColor(context.getResources().getColor(R.color.orange_n));
                break;
        }
    }

}
