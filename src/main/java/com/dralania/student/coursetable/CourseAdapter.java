/*
 * Binds a list of NewCourseListModel entries to list rows that show a teacher avatar, course name,
 * tag, HTML tips, a lesson progress bar and up to two action buttons. getView reuses rows through
 * a ViewHolder kept in the view tag. It then shows either a single fallback button or the
 * two-button container, depending on the item's buttons array. checkType maps each button's
 * numeric type to a style (setBtnRightStyle or setBtnLeftStyle) and to a click handler that opens
 * an activity or hands a URL to BJActionUtil. Handlers capture the row position and read mList
 * when clicked, so they see the list as it is at that moment.
 */
package com.dralania.student.coursetable;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.activity.CourseAddressActivity;
import com.dralania.student.activity.NewCommentCourseActivity;
import com.dralania.student.activity.ReplayActivity;
import com.dralania.student.activity.VideoCourseDetailActivity;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.CommonDialog;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.ButtonModel;
import com.dralania.student.model.NewCourseListModel;
import com.dralania.student.util.ImageLoaderCircleUtils;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.webview.MyWebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CourseAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Holds the caller's list itself rather than a copy, so clearData also empties the caller's
     * list.
     */
    private List<NewCourseListModel> mList;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;


    public CourseAdapter(Context context, List<NewCourseListModel> list) {
        mContext = context;
        mList = list;
        imageLoader = ImageLoader.getInstance();
        // One set of display options for every row: images are cached in memory and on disk, EXIF
        // orientation is honored, and the same lesson picture drawable is shown while loading and
        // when loading fails.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .showImageOnLoading(R.drawable.ic_lesson_picture_n)
                .showImageOnFail(R.drawable.ic_lesson_picture_n)
                .build();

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
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    public void clearData() {
        // A null or already empty list is left alone, so no redundant refresh is triggered.
        if (mList != null && !mList.isEmpty()) {
            mList.clear();
            this.notifyDataSetChanged();
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are inflated and looked up only for a new row; a recycled row gets its
        // holder back from the tag set below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_course, null);
            viewHolder.imgAvatar = (ImageView) convertView.findViewById(R.id.item_adapter_course_img_avatar);
            viewHolder.txtCourseName = (TextView) convertView.findViewById(R.id.item_adapter_course_txt_courseName);
            viewHolder.txtDescribe = (TextView) convertView.findViewById(R.id.item_adapter_course_txt_descripe);
            viewHolder.txtType = (TextView) convertView.findViewById(R.id.item_adapter_course_txt_courseType);
            viewHolder.txtSoldOut = (TextView) convertView.findViewById(R.id.item_adapter_course_txt_soldOut);
            viewHolder.bar = (ProgressBar) convertView.findViewById(R.id.item_adapter_course_proBar);
            viewHolder.llBtnContainer = (LinearLayout) convertView.findViewById(R.id.item_adapter_course_ll_btnContainer);
            viewHolder.btnLeft = (Button) convertView.findViewById(R.id.item_adapter_course_btn_left);
            viewHolder.btnRight = (Button) convertView.findViewById(R.id.item_adapter_course_btn_right);
            viewHolder.btnNoData = (Button) convertView.findViewById(R.id.item_adapter_course_btn_noData);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The avatar URL goes through ImageUtil.handleImageUrl with 90 and 90 before being drawn
        // as a circle.
        ImageLoaderCircleUtils.displayImage2Circle(imageLoader, viewHolder.imgAvatar, ImageUtil.handleImageUrl(mList.get(position).teacher_avatar, 90, 90), options);

        // Tips are rendered as HTML; a null value clears the text so a recycled row does not keep
        // the previous item's tips.
        if (mList.get(position).tips != null) {
            viewHolder.txtDescribe.setText(Html.fromHtml(mList.get(position).tips));
        } else {
            viewHolder.txtDescribe.setText("");
        }
        viewHolder.txtType.setText(mList.get(position).tag);
        viewHolder.txtCourseName.setText(mList.get(position).course_name);

        // Progress is learned over total as a truncated percentage: learned "3" and total "12"
        // give 3/12 = 0.25, times 100, so 25.
        if (mList.get(position).lesson_learned != null && mList.get(position).lesson_total != null) {
            // A total of "0" sets 0 instead of dividing; in float 3/0 is Infinity, which the int
            // cast would turn into Integer.MAX_VALUE.
            if (!mList.get(position).lesson_total.equals("0")) {
                viewHolder.bar.setProgress((int) ((Float.valueOf(mList.get(position).lesson_learned) / Float.valueOf(mList.get(position).lesson_total)) * 100));
            } else {
                viewHolder.bar.setProgress(0);
            }
        } else {
            viewHolder.bar.setProgress(0);
        }

        // The fallback button checks in order: a non-empty detail_url wins; otherwise course type
        // "3" sends order_url to BJActionUtil; any other type opens order_url in
        // MyWebViewActivity.
        viewHolder.btnNoData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mList.get(position).detail_url)) {
                    BJActionUtil.sendToTarget(mContext, mList.get(position).detail_url);
                } else if (mList.get(position).course_type.equals("3")) {
                    BJActionUtil.sendToTarget(mContext, mList.get(position).order_url);
                } else {
                    //点击进入webView购买老课
                    Intent detailIntent = new Intent(mContext, MyWebViewActivity.class);
                    detailIntent.putExtra(("URL"), mList.get(position).order_url);
                    detailIntent.putExtra("TEACHER_ID", mList.get(position).teacher_user_number);
                    // TITLE_TYPE is 0 for course type "2", and 2 for type "1", which also passes
                    // the teacher detail URL; other types send no TITLE_TYPE extra.
                    if (mList.get(position).course_type.equals("2")) {
                        detailIntent.putExtra("TITLE_TYPE", 0);
                    } else if (mList.get(position).course_type.equals("1")) {
                        detailIntent.putExtra("TITLE_TYPE", 2);
                        detailIntent.putExtra("BUYAGAIN_TEAURL", mList.get(position).teacher_detail_url);
                    }
                    mContext.startActivity(detailIntent);
                }
            }
        });


        // A null or empty buttons array shows only the fallback button; otherwise the left and
        // right container is shown and the fallback is hidden.
        if (mList.get(position).buttons == null || mList.get(position).buttons.length == 0) {
            viewHolder.llBtnContainer.setVisibility(View.GONE);
            viewHolder.btnNoData.setVisibility(View.VISIBLE);
        } else {
            viewHolder.llBtnContainer.setVisibility(View.VISIBLE);
            viewHolder.btnNoData.setVisibility(View.GONE);
            // Visibility is reset on every bind because rows are recycled. txtSoldOut starts
            // hidden so that only a type 7 button turns it on. With one button, it goes in the
            // right slot and the left slot is hidden.
            switch (mList.get(position).buttons.length) {
                case 1:
                    viewHolder.btnLeft.setVisibility(View.GONE);
                    viewHolder.btnRight.setVisibility(View.VISIBLE);
                    viewHolder.txtSoldOut.setVisibility(View.GONE);
                    // The type is parsed from text with Integer.valueOf; a type with no matching
                    // case leaves the button as it was.
                    checkType(Integer.valueOf(mList.get(position).buttons[0].type), mList.get(position).buttons[0], viewHolder.btnRight, viewHolder.txtSoldOut, position);
                    break;
                // With two or more buttons, only the first two are used: the first on the left,
                // the second on the right. Both share txtSoldOut, so a type 7 in either slot shows
                // it.
                default:
                    viewHolder.btnRight.setVisibility(View.VISIBLE);
                    viewHolder.btnLeft.setVisibility(View.VISIBLE);
                    viewHolder.txtSoldOut.setVisibility(View.GONE);
                    checkType(Integer.valueOf(mList.get(position).buttons[0].type), mList.get(position).buttons[0], viewHolder.btnLeft, viewHolder.txtSoldOut, position);
                    checkType(Integer.valueOf(mList.get(position).buttons[1].type), mList.get(position).buttons[1], viewHolder.btnRight, viewHolder.txtSoldOut, position);
                    break;
            }
        }


        return convertView;
    }


    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView imgAvatar;
        TextView txtCourseName;
        TextView txtDescribe;
        TextView txtType;
        TextView txtSoldOut;
        ProgressBar bar;
        LinearLayout llBtnContainer;
        Button btnLeft;
        Button btnRight;
        Button btnNoData;
    }

    /**
     * Styles one button for its type and sets its click handler. The right or left style follows
     * the type, not the slot btn sits in: a type 3 button in the single-button case is blue in the
     * right slot.
     */
    private void checkType(int type, final ButtonModel btnModel, Button btn, TextView txtSoOut, final int position) {
        switch (type) {
            case 1:  //开始上课
                // When entry_class is "0", the button gets the gray style and a handler that opens
                // detail_url for course type "3" or shows a dialog otherwise; the break skips the
                // normal handler below.
                if ("0".equals(btnModel.entry_class)) {  //还没到上课时间
                    if (btnModel.text != null) {
                        btn.setText(btnModel.text);
                    }
                    btn.setBackgroundResource(R.drawable.btn_c3_s2_lh_bg_w_n);
                    btn.setTextColor(mContext.getResources().getColor(R.color.gray_400_n));
                    btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mList.get(position).course_type.equals("3")) {
                                BJActionUtil.sendToTarget(mContext, mList.get(position).detail_url);
                            } else {
                                // The dialog's own click listener only dismisses it.
                                final CommonDialog dialog = new CommonDialog(mContext,
                                        R.style.MyTheme_Dialog);
                                dialog.show();
                                dialog.setMessage("未到上课时间,无法进入在线课堂");
                                dialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    });
                    break;
                }
                // Any other entry_class value, null included, gets the orange style and sends
                // entry_url to BJActionUtil.
                setBtnRightStyle(btn, btnModel, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkLogin();
                        BJActionUtil.sendToTarget(mContext, btnModel.entry_url);
                    }
                });
                break;
            case 2:  //查看上课地址
                setBtnRightStyle(btn, btnModel, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkLogin();
                        Intent mapIntent = new Intent(mContext, CourseAddressActivity.class);
                        // A non-null address is split on commas into longitude, then latitude:
                        // "116.3,39.9" gives lng "116.3" and lat "39.9". Without an address, the
                        // plain location text is sent instead.
                        if (btnModel.address != null) {
                            mapIntent.putExtra("lng", btnModel.address.split(",")[0]);
                            mapIntent.putExtra("lat", btnModel.address.split(",")[1]);
                        } else {
                            mapIntent.putExtra("address", btnModel.location);
                        }
                        mContext.startActivity(mapIntent);
                    }
                });
                break;
            case 3:  //我要点评
                setBtnLeftStyle(btn, btnModel, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkLogin();
                        if (mList.get(position).course_type.equals("3")) {
                            BJActionUtil.sendToTarget(mContext, mList.get(position).detail_url);
                        } else {
                            //点击进入评论
                            UmengAgent.onEvent(mContext, "commentClick", "课程");
                            Intent commentIntent = new Intent();
                            commentIntent.setClass(mContext, NewCommentCourseActivity.class);
                            commentIntent.putExtra("purchase_id", mList.get(position).purchase_id);
                            mContext.startActivity(commentIntent);
                        }
                    }
                });
                break;
            case 4:  //教师主页
                setBtnRightStyle(btn, btnModel, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkLogin();
                        if (mList.get(position).course_type.equals("3")) {
                            BJActionUtil.sendToTarget(mContext, mList.get(position).detail_url);
                        } else {
                            // Other course types open a teacher page built by appending
                            // teacher_user_number to Constants.BASE_WEB_URL.
                            BJActionUtil.sendToTarget(mContext, Constants.BASE_WEB_URL + mList.get(position).teacher_user_number);
                        }
                    }
                });
                break;
            case 5:  //查看详情
                setBtnRightStyle(btn, btnModel, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkLogin();
                        if (mList.get(position).course_type.equals("3")) {
                            // For course type "3", detail_url is passed as the video course number
                            // extra. This case also sets NEW_TASK and CLEAR_TOP, which case 6 does
                            // not.
                            Intent intent = new Intent(mContext, VideoCourseDetailActivity.class);
                            intent.putExtra(VideoCourseDetailActivity.EXTRA_VIDEO_COURSE_NUMBER, mList.get(position).detail_url);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                        } else {
                            toWebViewActivity(btnModel);
                        }
                    }
                });
                break;
            case 6:   //购买详情
                setBtnRightStyle(btn, btnModel, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkLogin();
                        if (mList.get(position).course_type.equals("3")) {
                            Intent intent = new Intent(mContext, VideoCourseDetailActivity.class);
                            intent.putExtra(VideoCourseDetailActivity.EXTRA_VIDEO_COURSE_NUMBER, mList.get(position).detail_url);
                            mContext.startActivity(intent);
                        } else {
                            toWebViewActivity(btnModel);
                        }
                    }
                });
                break;
            case 7:   //停课了
                // Type 7 hides the button, shows the shared txtSoldOut label and sets no handler.
                txtSoOut.setVisibility(View.VISIBLE);
                btn.setVisibility(View.GONE);
                break;
            case 8:  //看回放
                setBtnLeftStyle(btn, btnModel, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkLogin();
                        // A non-null entry_url opens in the web view; otherwise ReplayActivity
                        // receives the course, teacher and organization names and numbers from the
                        // list item.
                        if (btnModel.entry_url != null) {
                            Intent intent = new Intent(mContext, MyWebViewActivity.class);
                            intent.putExtra(("URL"), btnModel.entry_url);
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, ReplayActivity.class);
                            intent.putExtra("courseName", mList.get(position).course_name);
                            intent.putExtra("courseNumber", mList.get(position).course_number);
                            intent.putExtra("teacherName", mList.get(position).teacher_display_name);
                            intent.putExtra("teacherNumber", mList.get(position).teacher_user_number);
                            intent.putExtra("orgName", mList.get(position).org_name);
                            intent.putExtra("orgNumber", mList.get(position).org_number);
                            mContext.startActivity(intent);
                        }
                    }
                });
                break;
            case 9: //点击跳转 URL

                setBtnLeftStyle(btn, btnModel, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkLogin();
                        BJActionUtil.sendToTarget(mContext, btnModel.entry_url);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Opens the button's entry_url in MyWebViewActivity under the "URL" extra, the same key the
     * other web view launches use.
     */
    private void toWebViewActivity(ButtonModel btnModel) {
        Intent intent = new Intent(mContext, MyWebViewActivity.class);
        intent.putExtra(("URL"), btnModel.entry_url);
        mContext.startActivity(intent);
    }

    /**
     * Orange style for types 1, 2, 4, 5 and 6; the text is replaced only when the model has one.
     */
    private void setBtnRightStyle(Button btn, ButtonModel btnModel, OnClickListener listener) {
        if (btnModel.text != null) {
            btn.setText(btnModel.text);
        }
        btn.setBackgroundResource(R.drawable.btn_c3_s1_o_bg_w_n);
        btn.setTextColor(mContext.getResources().getColor(R.color.orange_n));
        btn.setOnClickListener(listener);
    }


    /**
     * Blue style for types 3, 8 and 9; otherwise it works the same way as setBtnRightStyle.
     */
    private void setBtnLeftStyle(Button btn, ButtonModel btnModel, OnClickListener listener) {
        if (btnModel.text != null) {
            btn.setText(btnModel.text);
        }
        btn.setBackgroundResource(R.drawable.btn_c3_s1_b_bg_w_n);
        btn.setTextColor(mContext.getResources().getColor(R.color.blue_n));
        btn.setOnClickListener(listener);
    }

    /**
     * Starts NewLoginActivity when the user holder reports no login. It returns nothing, so each
     * handler carries on with its action right after the call.
     */
    private void checkLogin() {
        if (!UserHolderUtil.getUserHolder(mContext).checkLogin()) {
            NewLoginActivity.start(mContext);
        }
    }
}
