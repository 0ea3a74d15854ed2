/*
 * Lays out a teacher search result list with three row kinds: a header showing two captions, a
 * separator row, and teacher rows. The data list holds the size selected teachers first and the
 * other teachers after them. getCount, getItemViewType and the index shift in getView must agree
 * on that layout, and ismore decides whether rows past the selected ones appear. Teacher rows bind
 * avatar, sex, name, introduction, a voice or text message and a buy or trial button, and they
 * wire taps to the detail page, chat, call and voice playback. The confirm dialogs send the chosen
 * entry's apply id with orderNumber.
 */
package com.dralania.student.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiahulian.hermes.IMConstants;
import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.activity.ThirdCallActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.FindTeacherApi;
import com.dralania.student.chat.NewChatActivity;
import com.dralania.student.dialog.ResendConfirmDialog;
import com.dralania.student.model.TeacherInfoModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.util.VoiceRecorder;
import com.dralania.student.view.CircleImageView;
import com.dralania.student.view.CustemToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FoundTeacherListAdapter extends BaseAdapter{

    private Context context;
    /**
     * Held by reference, not copied: clearList empties the caller's list object too, and changList
     * swaps in whatever list it is given.
     */
    private List<TeacherInfoModel> list ;
    /**
     * When this is false and size is non-zero, only the header and the selected teachers are
     * counted, so the separator and the other teachers are hidden.
     */
    private boolean ismore = false;
    /**
     * Replaced with a new instance on each voice tap. Playback state is checked and stopped
     * through VoiceRecorder's static methods.
     */
    private VoiceRecorder voiceRecorder;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * Number of selected teachers at the start of list. A value of 0 means there is no header and
     * the rows start with the separator.
     */
    private int size;
    /**
     * Caption texts for the two sides of the header row.
     */
    private String tvLeft;
    private String tvRight;
    private String selectedTeacherNumber;//已选中老师ID
    /**
     * Order that the confirm requests refer to.
     */
    private String orderNumber;

    public FoundTeacherListAdapter(Context context, List<TeacherInfoModel> list , String selectedTeacherNumber , String orderNumber, int size, String tvLeft,String tvRight) {
        this.context = context;
        this.list = list;
        this.size = size;
        this.selectedTeacherNumber = selectedTeacherNumber;
        this.orderNumber = orderNumber;
        this.tvLeft = tvLeft;
        this.tvRight = tvRight;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_emotion_default_n)
                .showImageOnFail(R.drawable.ic_emotion_default_n)
                .showImageForEmptyUri(R.drawable.ic_emotion_default_n)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * Stops any voice message now playing. Rows start playback through the static VoiceRecorder
     * state, so this works whichever row started it.
     */
    public void stopPlayer(){
        if (VoiceRecorder.isPlaying()){
            VoiceRecorder.stopPlayVoice();
        }
    }

    /**
     * Shows or hides the rows past the selected teachers. getCount changes with this flag, which
     * is why the view is redrawn.
     */
    public void changeAdapter(boolean ismore){
        this.ismore = ismore;
        notifyDataSetChanged();
    }

    public void clearList(){
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the data and the header captions together, so that size and the list stay in step
     * for the row layout.
     */
    public void changList(List<TeacherInfoModel> list,int size, String tvLeft,String tvRight){
        this.list = list;
        this.size = size;
        this.tvLeft = tvLeft;
        this.tvRight = tvRight;
        notifyDataSetChanged();
    }

    /**
     * Row count depends on ismore and size. With ismore false and a non-zero size, the count is
     * the header plus the size selected rows only. With size 0, it is the
     * separator plus every list entry. Every other case gives list.size() + 2, for the header and
     * the separator. Example: size 2, ismore true and 5 entries give 7 rows.
     */
    @Override
    public int getCount() {
        return  (ismore == false && size!=0)?
                (size + 1):
                (size == 0)?
                        (list.size() + 1):
                        (list.size() + 2);
    }

    @Override
    public Object getItem(int position) {
        // Returns the row position itself, boxed as an Integer, not the teacher model.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position ;
    }

    //老师条目type==0
    //更多老师分隔type==1
    //分组头布局type==2
    @Override
    public int getItemViewType(int position) {
        // Example with size 2: position 0 is the header (2), positions 1 and 2 are teachers (0),
        // position 3 is the separator (1), and later positions are teachers again. With size 0,
        // only position 0 is the separator.
        int result = 0;
        if ((position == 0) && size == 0){//只有更多老师
            result = 1;
        }else if ((position == 0) && (size != 0)){//有选中老师有更多老师
          result = 2;
        }else if ((position == size + 1)&& (size!=0)){//有选中老师，有更多老师
            result = 1;
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        // With three layouts the list recycles views only among rows of the same kind, which keeps
        // the tag cast below valid.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView==null){
            // Separator rows get no ViewHolder: a null tag is stored, and the binding code never
            // touches the holder for these rows.
            if (getItemViewType(position) == 1){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_found_teacher_success_result_more_teacher, null) ;
            }else if (getItemViewType(position) == 2) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_found_teacher_head, null) ;
                viewHolder = new ViewHolder();
                viewHolder.tvLeft = (TextView) convertView.findViewById(R.id.adapter_found_teacher_success_teacher_number);
                viewHolder.tvRight = (TextView) convertView.findViewById(R.id.adapter_found_teacher_success_status);
            }else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_found_teacher_success_result, null) ;
                viewHolder = new ViewHolder();
                viewHolder.imgAvatar = (CircleImageView) convertView.findViewById(R.id.item_found_teacher_success_result_avatar);
                viewHolder.tvTeacherName = (TextView) convertView.findViewById(R.id.item_found_teacher_success_result_head_name);
                viewHolder.imgSex = (ImageView) convertView.findViewById(R.id.item_found_teacher_success_result_head_sex);
                viewHolder.tvIntroduce = (TextView) convertView.findViewById(R.id.item_found_teacher_success_result_head_introduce);
                viewHolder.rlHeadContainer = (RelativeLayout) convertView.findViewById(R.id.item_found_teacher_success_result_head_container);
                viewHolder.llChatContainer = (LinearLayout) convertView.findViewById(R.id.item_found_teacher_success_result_chat_container);
                viewHolder.llCallContainer = (LinearLayout) convertView.findViewById(R.id.item_found_teacher_success_result_call_container);
                viewHolder.rlMessageContainer = (RelativeLayout) convertView.findViewById(R.id.item_found_teacher_success_result_message_container);
                viewHolder.llMessageSoundContainer = (LinearLayout) convertView.findViewById(R.id.item_found_teacher_success_result_message_sound_container);
                viewHolder.imgMessageSoundImage = (ImageView) convertView.findViewById(R.id.item_found_teacher_success_result_message_sound);
                viewHolder.tvMessageSoundLong = (TextView) convertView.findViewById(R.id.item_found_teacher_success_result_message_long);
                viewHolder.tvMessageText = (TextView) convertView.findViewById(R.id.item_found_teacher_success_result_message_text);
                viewHolder.btnBuy = (TextView) convertView.findViewById(R.id.item_found_teacher_success_result_buy);
                viewHolder.footview = convertView.findViewById(R.id.item_found_teacher_success_footview) ;
            }
            convertView.setTag(viewHolder) ;
        }else {
            viewHolder = (ViewHolder)convertView.getTag() ;
        }
        if (getItemViewType(position) == 0){

            viewHolder.footview.setVisibility(View.GONE);
            // This is checked before position is rewritten below, since getCount counts rows, not
            // entries. Only the last row shows the footer view.
            if (position == getCount() - 1){
                viewHolder.footview.setVisibility(View.VISIBLE);
            }

            // 列表位置换算为数据下标
            if (ismore == false && size != 0){
                position = position - 1 ;
            }else if (ismore == true && size != 0) {
                if (position < size + 1){    //在 中间老师区域以上
                    position = position - 1 ;
                }else  if (position >= size + 2){  //在 中间老师区域以下
                    position = position - 2 ;
                }
            }else if (size == 0) {
                position = position - 1 ;
            }

            imageLoader.displayImage(list.get(position).avatar_url, viewHolder.imgAvatar, options);
            // Sex "1" shows the male icon and "0" the female icon; any other value hides the icon.
            if (list.get(position).sex.equals("1")){
                viewHolder.imgSex.setVisibility(View.VISIBLE);
                viewHolder.imgSex.setImageResource(R.drawable.ic_detail_man_color_n);
            }else if (list.get(position).sex.equals("0")){
                viewHolder.imgSex.setVisibility(View.VISIBLE);
                viewHolder.imgSex.setImageResource(R.drawable.ic_detail_woman_color_n);
            }else {
                viewHolder.imgSex.setVisibility(View.GONE);
            }
            viewHolder.tvTeacherName.setText(list.get(position).name);
            viewHolder.tvIntroduce.setText(list.get(position).short_introduce);
            // Fields are copied into finals so the click listeners keep this row's values. i is
            // the data index, not the row position.
            final String number = list.get(position).number;
            final String url = list.get(position).avatar_url;
            final String name = list.get(position).name;
            final String message_audio = list.get(position).message_audio;
            final String course_url = list.get(position).course_url;
            final int i = position;
            viewHolder.rlHeadContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BJActionUtil.sendToTarget(context  , list.get(i).detail_url);
                }
            });
            viewHolder.llChatContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chat always opens with the teacher role. number must parse as a long, or
                    // Long.parseLong throws.
                    final int role_value = IMConstants.IMMessageUserRole.TEACHER.value();
                    Intent intent = new Intent(context, NewChatActivity.class);
                    intent.putExtra("USER_ID", Long.parseLong(number));
                    intent.putExtra("USER_ROLE", role_value);
                    context.startActivity(intent);
                }
            });
            viewHolder.llCallContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the teacher's number, avatar URL and name, plus the fixed code
                    // "3001", to ThirdCallActivity.
                    ThirdCallActivity.LoginThirdCallActivity(context , number, url, name,"3001");
                }
            });
            // The message area is made visible first because a recycled row may have hidden it in
            // the last branch below.
            viewHolder.rlMessageContainer.setVisibility(View.VISIBLE);
            // Audio wins over text when both the audio URL and its length are present.
            if (!TextUtils.isEmpty(list.get(position).message_audio) && !TextUtils.isEmpty(list.get(position).audio_length)){
                viewHolder.llMessageSoundContainer.setVisibility(View.VISIBLE);
                viewHolder.tvMessageText.setVisibility(View.GONE);
                // audio_length is whole seconds and must be decimal digits, or Integer.valueOf
                // throws. For example, 75 gives minute 1 and snd 15, shown as 1'15"; 60 gives 1';
                // 0 gives an empty label.
                int  second = Integer.valueOf(list.get(position).audio_length);
                int minute = second / 60;
                int snd = second % 60;
                String s = (minute == 0? "": minute + "'") + (snd == 0? "": snd + "\"") + "";
                viewHolder.tvMessageSoundLong.setText(s);
                viewHolder.llMessageSoundContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any voice already playing, from this row or another, is stopped before
                        // the new one starts.
                        voiceRecorder = new VoiceRecorder(context);
                        if (VoiceRecorder.isPlaying()){
                            VoiceRecorder.stopPlayVoice();
                        }
                        voiceRecorder.playVoiceFromUrl(message_audio);
                    }
                });
            }else if(!TextUtils.isEmpty(list.get(position).message_txt)){
                viewHolder.llMessageSoundContainer.setVisibility(View.GONE);
                viewHolder.tvMessageText.setVisibility(View.VISIBLE);
                viewHolder.tvMessageText.setText(list.get(position).message_txt);
            }else {
                viewHolder.rlMessageContainer.setVisibility(View.GONE);
            }
            // Trial 0 styles the button for buying a course and trial 1 for booking a trial
            // lesson.
            if (list.get(position).trial == 0){
                viewHolder.btnBuy.setBackgroundColor(context.getResources().getColor(R.color.orange_n));
                viewHolder.btnBuy.setText("购买课程");
            }else if (list.get(position).trial == 1){
                viewHolder.btnBuy.setBackgroundColor(context.getResources().getColor(R.color.green_n));
                viewHolder.btnBuy.setText("预约试听");
            }

            final int trial = list.get(position).trial;
            viewHolder.btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trial 1 opens the course URL; any other value opens the teacher's detail
                    // page.
                    if (trial == 1){
                        BJActionUtil.sendToTarget(context  , course_url);
                    }else {
                        BJActionUtil.sendToTarget(context  , list.get(i).detail_url);
                    }
                }
            });
        }else if(getItemViewType(position) == 2){
            // Header rows just show the captions last set through the constructor or changList.
            viewHolder.tvLeft.setText(tvLeft);
            viewHolder.tvRight.setText(tvRight);
        }
        return convertView;
    }

    /**
     * Here position is an index into list. The dialog is dismissed as soon as the confirm request
     * is sent, without waiting for the reply. Success broadcasts the learnteacher confirm action,
     * and failure shows the server message in a bottom toast.
     */
    private void createConfirmDlg(final int position){
        final ResendConfirmDialog rcd = new ResendConfirmDialog(context, R.style.MyTheme_ReSendDialog, "您确定跟这位老师学习吗？", "对的", "再想想");
        rcd.show();
        final String appid = list.get(position).apply_id;
        rcd.setOnConfirmClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FindTeacherApi.confirmTeacher(context, UserHolderUtil.getUserHolder(context).getAutoAuth(),
                        orderNumber, String.valueOf(appid), new ApiListener() {

                            @Override
                            public void onSuccess(Object obj, String message) {
                                Intent intent = new Intent("com.dralania.student.learnteacher.confirm.action");
                                context.sendBroadcast(intent);
                            }

                            @Override
                            public void onFailed(int errorCode, String message) {
                                CustemToast.makeBottomToast(context, message, Toast.LENGTH_SHORT);
                            }

                        });

                rcd.dismiss();

            }

        });
    }

    /**
     * Follows the same flow as createConfirmDlg but uses a platform AlertDialog. The positive
     * button sends orderNumber and the entry's apply_id, and the negative button only dismisses.
     */
    private void createConfirmDialog(final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("您确定跟这位老师学习吗？");
        final String appid = list.get(position).apply_id;
        builder.setPositiveButton("对的", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                FindTeacherApi.confirmTeacher(context, UserHolderUtil.getUserHolder(context).getAutoAuth(),
                        orderNumber, String.valueOf(appid), new ApiListener() {

                            @Override
                            public void onSuccess(Object obj, String message) {
                                Intent intent = new Intent("com.dralania.student.learnteacher.confirm.action");
                                context.sendBroadcast(intent);
                            }

                            @Override
                            public void onFailed(int errorCode, String message) {
                                CustemToast.makeBottomToast(context, message, Toast.LENGTH_SHORT);
                            }

                        });
            }
        });
        builder.setNegativeButton("再想想", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Holds the views for both the header and teacher layouts. Header rows fill only tvLeft and
     * tvRight, and teacher rows fill the rest.
     */
    private class ViewHolder{
        CircleImageView imgAvatar;
        TextView tvTeacherName;
        ImageView imgSex;
        TextView tvIntroduce;
        RelativeLayout rlHeadContainer;
        LinearLayout llChatContainer;
        LinearLayout llCallContainer;
        RelativeLayout rlMessageContainer;
        LinearLayout llMessageSoundContainer;
        ImageView imgMessageSoundImage;
        TextView tvMessageSoundLong;
        TextView tvMessageText;
        TextView btnBuy;
        TextView tvLeft;
        TextView tvRight;
        View footview;
    }
}
