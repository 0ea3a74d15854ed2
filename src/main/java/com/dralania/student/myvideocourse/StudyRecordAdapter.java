/*
 * Renders play-history rows: a cover image, the title, the section count, an optional time-group
 * label, the section last studied and the time left in it, plus a checkbox shown only in edit
 * mode. Tapping a checkbox flips the row model's selected flag and reports the model to the
 * OnCheckAllListener, which keeps its own selection. updatePattern switches edit mode and redraws
 * every row.
 */
package com.dralania.student.myvideocourse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.PlayHistory;
import com.dralania.student.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StudyRecordAdapter extends BaseAdapter {

  private List<PlayHistory>      mList;
  private Context                context;
  private LayoutInflater         inflater;
  private ImageLoader            loader;
  private OnCheckAllListener     listener;
  private DisplayImageOptions    options;
  private boolean                canEdit = false;

  /**
   * Covers are cached in memory and on disk, and the default avatar is shown both while loading
   * and on failure.
   */
  public StudyRecordAdapter(Context context, OnCheckAllListener listener, List<PlayHistory> list) {
    this.inflater = LayoutInflater.from(context);
    this.mList = list;
    this.context = context;
    this.listener = listener;
    loader = ImageLoader.getInstance();
    options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
      .showImageOnLoading(R.drawable.ic_my_defaultavatar_n).showImageOnFail(R.drawable.ic_my_defaultavatar_n)
      .build();
  }

  public void updatePattern(boolean canEdit) {
    this.canEdit = canEdit;
    notifyDataSetChanged();
  }

  /**
   * Both callbacks fire after the model's selected flag has already been flipped.
   */
  public interface OnCheckAllListener {
    void onChecked(PlayHistory playHistory);

    void onUnChecked(PlayHistory playHistory);
  }

  @Override
  public int getCount() {
    return mList.size();
  }

  @Override
  public Object getItem(int position) {
    return mList.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The id is just the position, so it does not stay fixed when the list changes.
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder vHolder;
    // Inflates the row and looks up its views once, then keeps them in the tag so recycled rows
    // skip the lookups.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_adapter_study_record, null);

      vHolder = new ViewHolder();
      vHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_adapter_study_record_img_check);
      vHolder.imgAvatar = (ImageView) convertView.findViewById(R.id.item_adapter_study_record_img_avatar);
      vHolder.txtTitle = (TextView) convertView.findViewById(R.id.item_adapter_study_record_txt_title);
      vHolder.txtProgress = (TextView) convertView.findViewById(R.id.item_adapter_study_record_txt_progress);
      vHolder.txtTotalSection = (TextView) convertView.findViewById(R.id.item_adapter_study_record_txt_totalSection);
      vHolder.txtTimeSection = (TextView) convertView.findViewById(R.id.item_adapter_study_record_txt_time);

      convertView.setTag(vHolder);
    } else {
      vHolder = (ViewHolder) convertView.getTag();
    }

    // A timeStringId of 0 hides the label. Any other value is passed to getString as a string
    // resource id.
    if (mList.get(position).timeStringId != 0 ) {
      vHolder.txtTimeSection.setVisibility(View.VISIBLE);
      vHolder.txtTimeSection.setText(context.getString(mList.get(position).timeStringId));
    } else {
      vHolder.txtTimeSection.setVisibility(View.GONE);
    }

    loader.displayImage(ImageUtil.handleImageUrl(mList.get(position).cover, 200, 138),
                               vHolder.imgAvatar, options);

    vHolder.txtTitle.setText(mList.get(position).courseName);
    vHolder.txtTotalSection.setText("共" + mList.get(position).sectionCount + "节课程");
    if (canEdit) {
      vHolder.checkBox.setVisibility(View.VISIBLE);
    } else {
      vHolder.checkBox.setVisibility(View.GONE);
    }

    // The checked state is set from the model on every bind, because a recycled row still carries
    // the previous row's state.
    if (mList.get(position).selected) {
      vHolder.checkBox.setChecked(true);
    } else {
      vHolder.checkBox.setChecked(false);
    }

    // The time left is sectionDuration minus position, formatted by handleTime.
    vHolder.txtProgress.setText("上次学习至:第"
                                      + mList.get(position).sectionIndex
                                      + "节 "
                                      + handleTime(mList.get(position).sectionDuration
                                                     - mList.get(position).position));

    // A new listener is set on every bind so that it uses this row's position. It flips the flag,
    // reports the change and then redraws.
    vHolder.checkBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mList.get(position).selected = !mList.get(position).selected;
        if (mList.get(position).selected) {
          listener.onChecked(mList.get(position));
        } else {
          listener.onUnChecked(mList.get(position));
        }
        notifyDataSetChanged();
      }
    });

    return convertView;
  }

  /**
   * Pads each field to two digits. For example, 3725 gives hour 1, minute 62%60 = 2 and second 5,
   * shown as "剩余01:02:05". Negative input and exactly zero both return "播放结束". Hours of 100 or
   * more keep three digits.
   */
  private String handleTime(long time){    // 秒 转化为 时分秒

    String hour = "";
    String min  = "";
    String sec  = "";
    String s = "";

    if (time < 0) {
      s = "播放结束";
    } else {
      hour = time/3600 + "";
      min = time/60%60 + "";
      sec = time%60 + "";

      if (hour.length() == 1 ) {
        hour = "0" + hour;
      }
      if (min.length() == 1) {
        min = "0" + min;
      }
      if (sec.length() == 1) {
        sec = "0" + sec;
      }
      if ((hour + ":" + min + ":" + sec).equals("00:00:00")) {
        s = "播放结束";
      } else {
        s = "剩余" + hour + ":" + min + ":" + sec;
      }
    }
    return s;
  }

  private class ViewHolder {
    CheckBox  checkBox;
    ImageView imgAvatar;
    TextView  txtTitle, txtProgress, txtTotalSection,txtTimeSection;
  }
}
