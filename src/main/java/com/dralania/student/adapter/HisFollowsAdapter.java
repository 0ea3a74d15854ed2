/*
 * Shows a list of followed users, one row per FollowsModel, with their avatar, name, role label
 * and follow-state icon. The adapter keeps its own copy of the rows, so addList appends pages
 * without touching the caller's list. Tapping a row opens a page that depends on the user's role.
 * Tapping the status icon first checks login, then either follows at once or asks for confirmation
 * and unfollows. After either server call, focus_type is updated from the reply and the list is
 * redrawn, so the icon changes. One progress dialog, created on first use, is shared by every row.
 */
package com.dralania.student.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiahulian.hermes.IMConstants;
import com.dralania.student.R;
import com.dralania.student.activity.HisFollowsActivity;
import com.dralania.student.activity.TeacherInfoActivityV2;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.FollowsApi;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.FollowsModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.ProcessDialogUtil1;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CircleImageView;
import com.dralania.student.webview.MyWebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HisFollowsAdapter extends BaseAdapter {

    /**
     * The constructor copies the given rows into this list, so it never shares a reference with
     * the caller.
     */
    private List<FollowsModel> list = new ArrayList<FollowsModel>();
    private Context mContext;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ProcessDialogUtil1 pb1;
    /**
     * The context must be an Activity, because the status listener casts it to start the login
     * screen for a result.
     */
    public HisFollowsAdapter(Context context,List<FollowsModel> tempList) {
        list.addAll(tempList);
        mContext = context;
        imageLoader = ImageLoader.getInstance();
        // The default avatar drawable is shown both while an image loads and when it fails, so a
        // recycled row never shows another user's picture.
        options = new DisplayImageOptions.Builder()
                                         .cacheInMemory(true)
                                         .cacheOnDisk(true)
                                         .considerExifParams(true)
                                         .showImageOnLoading(R.drawable.ic_my_defaultavatar_n)
                                         .showImageOnFail(R.drawable.ic_my_defaultavatar_n)
                                         .build();
    }
    
    /**
     * The rows are cleared without notifying the list; the display refreshes on the next addList
     * or another notifyDataSetChanged call.
     */
    public void clearList(){
        if(list == null || list.size() == 0)
            return;
        list.clear();
    }
    
    public void addList(List<FollowsModel> tempList){
        list.addAll(tempList);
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_follow, null);
            viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.item_follow_img_avatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_follow_txt_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.item_follow_txt_time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.item_follow_txt_content);
            viewHolder.status = (ImageView) convertView.findViewById(R.id.item_follow_img_status);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The avatar URL goes through ImageUtil.handleImageUrl with 120 and 120 before it is
        // loaded.
        imageLoader.displayImage(ImageUtil.handleImageUrl(list.get(position).avatar, 120,120), viewHolder.avatar,options);
        viewHolder.name.setText(list.get(position).user_name);
        viewHolder.content.setText(getUserRole(list.get(position).user_role));
        // The time view in the shared layout is always hidden for follow rows.
        viewHolder.time.setVisibility(View.GONE);
        viewHolder.status.setImageDrawable(getStatus(list.get(position).focus_type));
        // A new listener holding this position is set on each bind, so a recycled view acts on the
        // row it now shows.
        viewHolder.status.setOnClickListener(new OnStatusClickListener(position));
        
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // user_role is parsed to an int and mapped to the messaging library's role enum. A
                // teacher opens TeacherInfoActivityV2 with the user number as "user_id". A student
                // or institution opens a web page at BASE_WEB_URL followed by "x/" or "i/" and the
                // user number.
                IMConstants.IMMessageUserRole role = IMConstants.IMMessageUserRole.valueOf(Integer.parseInt(list.get(position).user_role));
                Intent intent = new Intent();
                if(role == IMConstants.IMMessageUserRole.TEACHER){
                    intent.setClass(mContext, TeacherInfoActivityV2.class);
                    intent.putExtra("user_id", list.get(position).user_number);
                }else if(role == IMConstants.IMMessageUserRole.STUDENT){
                    intent.setClass(mContext, MyWebViewActivity.class);
                    intent.putExtra("URL", Constants.BASE_WEB_URL+"x/"+list.get(position).user_number);
                }else if(role == IMConstants.IMMessageUserRole.INSTITUTION){
                    intent.setClass(mContext, MyWebViewActivity.class);
                    intent.putExtra("URL", Constants.BASE_WEB_URL+"i/"+list.get(position).user_number);
                }
                // other roles have no target page
                if(intent.getComponent() != null){
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }
    
    /**
     * Maps the role code to a label: "0" is teacher, "2" is student and "6" is institution. An
     * empty or unknown code gives an empty label.
     */
    private String getUserRole(String role){
        return StringUtils.isEmpty(role) ? "" : (role.equals("0")? "老师" :( role.equals("2") ? "学生" :(role.equals("6") ? "机构" : "")));
    }
    
    /**
     * Maps focus_type to an icon: "1" is already followed and "3" is mutual. "2" and any other
     * non-empty value show the add icon. An empty value returns null, which clears the image.
     */
    private Drawable getStatus(String t){
        return StringUtils.isEmpty(t) ? null : (t.equals("2") ? mContext.getResources().getDrawable(R.drawable.ic_add_attention_n) : 
                                               (t.equals("1") ? mContext.getResources().getDrawable(R.drawable.ic_already_attention_n) : 
                                                (t.equals("3") ? mContext.getResources().getDrawable(R.drawable.ic_mutual_attention_n) : mContext.getResources().getDrawable(R.drawable.ic_add_attention_n))));
    }
    
    private class OnStatusClickListener implements android.view.View.OnClickListener{
        private int position;
        
        public OnStatusClickListener(int position){
            this.position = position;
        }
        
        public void refresh(){
            
        }
        
        @Override
        public void onClick(View v) {
            // A user who is not logged in is sent to NewLoginActivity for a result under
            // HisFollowsActivity.INTENT_LOGIN, and no follow call is made.
            if (!UserHolderUtil.getUserHolder(mContext).checkLogin()) {
                Intent intent = new Intent(mContext, NewLoginActivity.class);
                ((Activity) mContext).startActivityForResult(intent, HisFollowsActivity.INTENT_LOGIN);
            } else{
                // Types "2" and "0" count as not followed, so a tap follows at once. Every other
                // value counts as followed and asks for confirmation before unfollowing.
                if(list.get(position).focus_type.equals("2") || list.get(position).focus_type.equals("0")){
                    // The progress dialog is created once and then reused for every later follow
                    // or unfollow call from any row.
                    if(pb1 == null){
                        pb1 = new ProcessDialogUtil1();
                    }
                    pb1.showProcessDialog(mContext);
                    FollowsApi.addFocus(mContext, UserHolderUtil.getUserHolder(mContext).getAutoAuth(), 
                            list.get(position).user_number, list.get(position).user_role, new ApiListener() {
                        
                        @Override
                        public void onSuccess(Object obj, String result) {
                            ResultModel resultModel = (ResultModel) obj;
                            Toast.makeText(mContext, resultModel.message, Toast.LENGTH_SHORT).show();
                            // The server's new focus_type replaces the local one, and
                            // notifyDataSetChanged lets getStatus redraw the icon. For example, a
                            // reply of 1 turns the add icon into the already-followed icon.
                            list.get(position).focus_type = "" + resultModel.result.focus_type;
                            notifyDataSetChanged();
                            pb1.dismissProcessDialog();
                        }
                        
                        @Override
                        public void onFailed(int result, String info) {
                            Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
                            // On failure, focus_type stays as it was. The redraw and the dismissal
                            // of the dialog still run, so the spinner does not stay on screen.
                            notifyDataSetChanged();
                            pb1.dismissProcessDialog();
                        }
                    });
                }else{
                    // The confirmation dialog shows a cancel button that only closes it, and a
                    // confirm button that closes it and then sends the unfollow request.
                    final DialogUtils dialog = new DialogUtils(mContext, R.style.MyTheme_Dialog);
                    dialog.show();
                    dialog.initCustemView("取消关注", 
                            "取消关注后，该联系人的消息将以陌生人身份发给你", 
                            null, 
                            null, 
                            "取消", 
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, 
                            "确定", 
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirm dialog is closed before the progress dialog opens, so
                            // the two never show together.
                            dialog.dismiss();
                            if(pb1 == null){
                                pb1 = new ProcessDialogUtil1();
                            }
                            pb1.showProcessDialog(mContext);
                            FollowsApi.removeFocus(mContext, UserHolderUtil.getUserHolder(mContext).getAutoAuth(), 
                                    list.get(position).user_number, list.get(position).user_role, new ApiListener() {
                                @Override
                                public void onSuccess(Object obj, String result) {
                                    ResultModel resultModel = (ResultModel) obj;
                                    Toast.makeText(mContext, resultModel.message, Toast.LENGTH_SHORT).show();
                                    // As in the follow path, the reply's focus_type becomes the
                                    // row's new state, which moves the icon back to the add state
                                    // or to whatever the server returns.
                                    list.get(position).focus_type = "" + resultModel.result.focus_type;
                                    notifyDataSetChanged();
                                    pb1.dismissProcessDialog();
                                }
                                @Override
                                public void onFailed(int result, String info) {
                                    Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
                                    notifyDataSetChanged();
                                    pb1.dismissProcessDialog();
                                }
                            });
                        }
                    });
                }
            }
        }
    }
    
    private class ViewHolder {
        CircleImageView avatar;
        TextView name,time,content;
        ImageView status;
    }
}
