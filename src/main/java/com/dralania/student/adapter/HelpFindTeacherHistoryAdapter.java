/*
 * Fills a list of past help-find-a-teacher requests, one row per FindTeacherHistoryModel. getView
 * reuses row views through a ViewHolder, hides every optional part, and then shows only the parts
 * that the row's fields call for: the price range, the location, a text or voice description, the
 * state text that the status code chooses, and up to three teacher avatars. The row offers two
 * click targets. One plays the request's audio through the recorder held by
 * HelpFindTeacherHistoryActivity, and the other opens FoundTeacherActivity for the request's order
 * number. changeList appends pages and clearList empties the data; both refresh the list at once.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.activity.FoundTeacherActivity;
import com.dralania.student.activity.HelpFindTeacherHistoryActivity;
import com.dralania.student.model.FindTeacherHistoryModel;
import com.dralania.student.util.VoiceRecorder;
import com.dralania.student.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HelpFindTeacherHistoryAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor replaces this list with the caller's list by reference, so changeList and
     * clearList change the caller's list as well.
     */
    private List<FindTeacherHistoryModel> list = new ArrayList<FindTeacherHistoryModel>();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private AnimationDrawable animationDrawable;
    
    public HelpFindTeacherHistoryAdapter(Context mContext,List<FindTeacherHistoryModel> list) {
        this.mContext = mContext;
        this.list = list;
        imageLoader = ImageLoader.getInstance();
        // Images are cached both in memory and on disk, and EXIF orientation is honoured, so
        // avatars loaded again need no new download.
        options = new DisplayImageOptions.Builder()
                                            .cacheInMemory(true)
                                            .cacheOnDisk(true)
                                            .considerExifParams(true)
                                            .build();
        
    }
    
    /**
     * Appends the page to the current rows instead of replacing them, then calls
     * notifyDataSetChanged so the ListView draws the new rows.
     */
    public void changeList(List<FindTeacherHistoryModel> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    
    /**
     * Empties the backing list, which is also the list given to the constructor, and redraws so no
     * stale rows remain.
     */
    public void clearList() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids are only stable while the list is not reordered
        // or cleared.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new view is inflated and its child views are looked up only once; a recycled view
        // brings back its ViewHolder through the tag.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_help_find_teacher_history, null);
            viewHolder.txt_time = (TextView) convertView.findViewById(R.id.adapter_help_find_teacher_time);
            viewHolder.txt_subject = (TextView) convertView.findViewById(R.id.adapter_help_find_teacher_subject);
            viewHolder.txt_sex = (TextView) convertView.findViewById(R.id.adapter_help_find_teacher_sex);
            viewHolder.txt_classprice = (TextView) convertView.findViewById(R.id.adapter_help_find_teacher_classprice);
            viewHolder.txt_type = (TextView) convertView.findViewById(R.id.adapter_help_find_teacher_type);
            viewHolder.txt_address = (TextView) convertView.findViewById(R.id.adapter_help_find_teacher_address);
            viewHolder.txt_describe = (TextView) convertView.findViewById(R.id.adapter_help_find_teacher_describe);
            viewHolder.txt_state = (TextView) convertView.findViewById(R.id.adapter_help_find_teacher_state);
            viewHolder.avatar1 = (CircleImageView) convertView.findViewById(R.id.adapter_help_find_teacher_avatar1);
            viewHolder.avatar2 = (CircleImageView) convertView.findViewById(R.id.adapter_help_find_teacher_avatar2);
            viewHolder.avatar3 = (CircleImageView) convertView.findViewById(R.id.adapter_help_find_teacher_avatar3);
            viewHolder.voiceContainer = (LinearLayout) convertView.findViewById(R.id.adapter_help_find_teacher_describe_voice_container);
            viewHolder.txt_voice = (TextView) convertView.findViewById(R.id.adapter_help_find_teacher_describe_voice_time);
            viewHolder.txt_count = (TextView) convertView.findViewById(R.id.adapter_help_find_teacher_state_count);
            viewHolder.noteaContainer = (RelativeLayout) convertView.findViewById(R.id.adapter_help_find_teacher_notea_container);
            viewHolder.hasteaContainer = (LinearLayout) convertView.findViewById(R.id.adapter_help_find_teacher_hastea_container);
            viewHolder.voiceImg = (ImageView) convertView.findViewById(R.id.adapter_help_find_teacher_describe_voice_img);
            viewHolder.statusContainer = (FrameLayout) convertView.findViewById(R.id.adapter_help_find_teacher_status_container);
            viewHolder.addressContainer = (LinearLayout) convertView.findViewById(R.id.adapter_help_find_teacher_address_container);
            viewHolder.describeContainer = (LinearLayout) convertView.findViewById(R.id.adapter_help_find_teacher_describe_container);
            viewHolder.txt_notea = (TextView) convertView.findViewById(R.id.adapter_help_find_teacher_notea_txt);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        viewHolder.txt_time.setText(list.get(position).create_time_str);
        viewHolder.txt_subject.setText(list.get(position).subject_name);
        viewHolder.txt_sex.setText(list.get(position).sex);
        // The full range text is set first, and the two checks below replace it in the special
        // cases. For example, bounds 100 and 200 give "￥100~￥200/课时".
        viewHolder.txt_classprice.setText("￥"+list.get(position).pay_low_bound + "~￥"+list.get(position).pay_up_bound+"/课时");
        // Both bounds 0 show the no-limit text. Lower 100 and upper 0 give "￥100以上". Lower 0 and
        // upper 200 match neither check, so the range "￥0~￥200/课时" stays.
        if(list.get(position).pay_low_bound==0 && list.get(position).pay_up_bound==0){
        	viewHolder.txt_classprice.setText("不限");
        }else if(list.get(position).pay_low_bound!=0 && list.get(position).pay_up_bound==0){
        	viewHolder.txt_classprice.setText("￥"+list.get(position).pay_low_bound+"以上");
        }
        
        viewHolder.txt_type.setText(list.get(position).lesson_type);
        // The container is hidden before the check because row views are recycled; without it, a
        // row with no location would show the previous row's address.
        viewHolder.addressContainer.setVisibility(View.GONE);
        // A null location, the literal text "null" and an empty string all count as no location.
        if(list.get(position).location != null && !"null".equals(list.get(position).location) && !"".equals(list.get(position).location)){
            viewHolder.addressContainer.setVisibility(View.VISIBLE);
            viewHolder.txt_address.setText(list.get(position).location);
        }
        // All description parts start hidden so a recycled row does not keep the text or voice
        // parts of the row it showed before.
        viewHolder.describeContainer.setVisibility(View.GONE);
        viewHolder.voiceContainer.setVisibility(View.GONE);
        viewHolder.txt_describe.setVisibility(View.GONE);
        // Text takes priority over voice: a message_txt other than null or "null" is shown, even
        // when empty, and the voice part is then never shown. Voice is shown only when there is no
        // text and audio_length is positive.
        if(list.get(position).message_txt != null && !"null".equals(list.get(position).message_txt)){
            viewHolder.describeContainer.setVisibility(View.VISIBLE);
            viewHolder.txt_describe.setText(list.get(position).message_txt);
            viewHolder.txt_describe.setVisibility(View.VISIBLE);
        }else if(list.get(position).audio_length >0){
           viewHolder.describeContainer.setVisibility(View.VISIBLE);
           viewHolder.voiceContainer.setVisibility(View.VISIBLE);
           viewHolder.txt_voice.setText(timeFormat(list.get(position).audio_length));
        }
        
        // The state areas and the responder count are reset first for the same recycling reason,
        // so a status code outside 0 to 4 leaves them hidden and blank.
        viewHolder.hasteaContainer.setVisibility(View.GONE);
        viewHolder.noteaContainer.setVisibility(View.GONE);
        
        viewHolder.txt_count.setVisibility(View.GONE);
        viewHolder.txt_state.setText("");
        
        // Status 0 shows only the waiting note. Status 1 shows the responder count with a red
        // state. Status 2 shows the chosen count in grey. Status 3 shows both areas with the
        // expired note. Status 4 shows the adviser note.
        if(list.get(position).status == 0){
            viewHolder.noteaContainer.setVisibility(View.VISIBLE);
            viewHolder.txt_notea.setText("老师正在响应，请等待...");
            viewHolder.txt_notea.setTextColor(mContext.getResources().getColor(R.color.orange_n));
        }else if(list.get(position).status == 1){
            viewHolder.hasteaContainer.setVisibility(View.VISIBLE);
            String status = "未选择";
            viewHolder.txt_count.setVisibility(View.VISIBLE);
            viewHolder.txt_count.setText("共有"+list.get(position).teacher_count+"名老师响应");
            viewHolder.txt_state.setText(status);
            viewHolder.txt_state.setTextColor(mContext.getResources().getColor(R.color.red_n));
        }else if(list.get(position).status == 2){
            viewHolder.hasteaContainer.setVisibility(View.VISIBLE);
            String status = "已选择";
            viewHolder.txt_state.setText(status+list.get(position).teacher_count+"名老师");
            viewHolder.txt_state.setTextColor(mContext.getResources().getColor(R.color.gray_400_n));
        }else if(list.get(position).status == 3){
            viewHolder.hasteaContainer.setVisibility(View.VISIBLE);
            viewHolder.noteaContainer.setVisibility(View.VISIBLE);
            viewHolder.txt_notea.setText("已失效");
            viewHolder.txt_notea.setTextColor(mContext.getResources().getColor(R.color.gray_400_n));
        }else if(list.get(position).status == 4){
            viewHolder.noteaContainer.setVisibility(View.VISIBLE);
            viewHolder.txt_notea.setText("等待课程顾问联系您");
            viewHolder.txt_notea.setTextColor(mContext.getResources().getColor(R.color.orange_n));
        }
        
        viewHolder.avatar1.setVisibility(View.GONE);
        viewHolder.avatar2.setVisibility(View.GONE);
        viewHolder.avatar3.setVisibility(View.GONE);
        // Every status above 0 makes the teacher area visible here, including 4, whose branch
        // above shows only the note container.
        if(list.get(position).status > 0 ){
            viewHolder.hasteaContainer.setVisibility(View.VISIBLE);
            // The whole teacher list is walked, but only indexes 0, 1 and 2 fill an avatar. With
            // five teachers, three avatars show; with one, avatar2 and avatar3 stay hidden from
            // the reset above.
            for(int i = 0;i < list.get(position).teacher_list.size();i++){
                if(i==0){
                    viewHolder.avatar1.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(list.get(position).teacher_list.get(i).avatar_url, viewHolder.avatar1, options);
                }
                if(i==1){
                    viewHolder.avatar2.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(list.get(position).teacher_list.get(i).avatar_url, viewHolder.avatar2, options);
                }
                if(i==2){
                    viewHolder.avatar3.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(list.get(position).teacher_list.get(i).avatar_url, viewHolder.avatar3, options);
                }
            }
        }
        
        // A listener is set on every bind, so a recycled view always plays the audio of the row it
        // now shows, because position is captured here.
        viewHolder.voiceContainer.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Any clip that is already playing is stopped first, so two clips never play over
                // each other before the new URL starts.
                if(VoiceRecorder.isPlaying()){
                    VoiceRecorder.stopPlayVoice();
                }
                HelpFindTeacherHistoryActivity.voiceRecorder.playVoiceFromUrl(list.get(position).message_audio);
            }
        });
        
        // The order number is passed under the key "found_order_number", which
        // FoundTeacherActivity must read to load the request.
        viewHolder.statusContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,FoundTeacherActivity.class);
                intent.putExtra("found_order_number", list.get(position).order_number);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder{
        LinearLayout voiceContainer,addressContainer,describeContainer;
        TextView txt_time,txt_subject,txt_sex,txt_classprice,txt_type,txt_address,txt_notea;
        TextView txt_describe,txt_state,txt_voice,txt_count;
        ImageView voiceImg;
        RelativeLayout noteaContainer;
        LinearLayout hasteaContainer;
        FrameLayout statusContainer;
        CircleImageView avatar1,avatar2,avatar3;
    }
    
    
    
    /**
     * Formats a duration in seconds: a whole minute count followed by ' and the seconds followed
     * by ". For example, 45 gives 45", 65 gives 1'05" and 135 gives 2'15".
     */
    private String timeFormat(int second){
        // Durations under 60 seconds have a minute count of 0 and are shown in seconds only.
        if(second/60 == 0){
            return second+"\"";
        }else{
            // A seconds part below 10 gets a leading zero so the seconds part keeps two digits.
            if(second%60 < 10){
                return second/60+"'0"+second%60+"\"";
            }else{
                return second/60+"'"+second%60+"\"";
            }
        }
    }
}
