/*
 * Binds a list of NewCourseListModel entries to course rows, each showing a circular teacher
 * avatar, HTML tips, a tag, the course name and a lesson progress bar, plus either a single
 * fallback button or one or two action buttons. getView reuses rows through ViewHolder, then hands
 * each button entry to checkType, which picks a colour style through setBtnLeftStyle or
 * setBtnRightStyle and a click listener based on the button's numeric type and the course's
 * course_type. The listeners look up mList by the captured position when tapped, so the list must
 * still hold the same entries at click time. Avatars load through the shared ImageLoader and are
 * cropped to a circle by getRoundedCornerBitmap.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.dralania.student.activity.NewLoginActivity;
import com.dralania.student.activity.ReplayActivity;
import com.dralania.student.activity.VideoCourseDetailActivity;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.CommonDialog;
import com.dralania.student.model.ButtonModel;
import com.dralania.student.model.NewCourseListModel;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.webview.MyWebViewActivity;
import com.dralania.student.webview.MyWebViewFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class CourseAdapter extends BaseAdapter{

    private Context		        mContext;

    /**
     * Kept by reference, so clearData empties the caller's own list rather than a copy.
     */
    private List<NewCourseListModel> mList;
    private ImageLoader			imageLoader;
    private DisplayImageOptions	options;
    /**
     * Left null by the constructor; displayImage2Circle creates it on first use and reuses that
     * one instance for every row.
     */
    private SimpleImageLoadingListener listener;


    public CourseAdapter(Context context, List<NewCourseListModel> list){
        mContext	= context;
        mList		= list;
        imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk and rotated by their EXIF data, and the lesson
        // picture drawable stands in both while loading and after a failed load.
        options		= new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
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
        return position;
    }

    /**
     * Does nothing for a null or already empty list, so the list view is only told to refresh when
     * rows were actually removed.
     */
    public void clearData(){
        if(mList != null && !mList.isEmpty()){
            mList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the list view supplies the layout params when it
            // attaches the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_course, null);

            viewHolder.imgAvatar		= (ImageView)convertView.findViewById(R.id.item_adapter_course_img_avatar);
            viewHolder.txtCourseName	= (TextView)convertView.findViewById(R.id.item_adapter_course_txt_courseName);
            viewHolder.txtDescribe		= (TextView)convertView.findViewById(R.id.item_adapter_course_txt_descripe);
            viewHolder.txtType			= (TextView)convertView.findViewById(R.id.item_adapter_course_txt_courseType);
            viewHolder.txtSoldOut		= (TextView)convertView.findViewById(R.id.item_adapter_course_txt_soldOut);

            viewHolder.bar				= (ProgressBar) convertView.findViewById(R.id.item_adapter_course_proBar);

            viewHolder.llBtnContainer	= (LinearLayout)convertView.findViewById(R.id.item_adapter_course_ll_btnContainer);
            viewHolder.btnLeft			= (Button)convertView.findViewById(R.id.item_adapter_course_btn_left);
            viewHolder.btnRight			= (Button)convertView.findViewById(R.id.item_adapter_course_btn_right);

            viewHolder.btnNoData		= (Button)convertView.findViewById(R.id.item_adapter_course_btn_noData);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The teacher_avatar URL goes through ImageUtil.handleImageUrl with 90 by 90 before
        // loading, and the loaded bitmap is then cropped to a circle.
        displayImage2Circle(viewHolder.imgAvatar,
                            ImageUtil.handleImageUrl(mList.get(position).teacher_avatar, 90, 90),
                            options);

        // Tips are parsed as HTML; when they are null the text is set to empty so a reused row
        // doesn't keep the previous course's tips.
        if (mList.get(position).tips != null) {
            viewHolder.txtDescribe.setText(Html.fromHtml(mList.get(position).tips));

        } else {
            viewHolder.txtDescribe.setText("");
        }
        viewHolder.txtType.setText(mList.get(position).tag);
        viewHolder.txtCourseName.setText(mList.get(position).course_name);



        // Progress is learned divided by total times 100, cut down to an int: learned "3" of total
        // "12" gives 25, and "1" of "3" gives 33.33, shown as 33. A total of "0" or a missing
        // field sets 0 so the division never runs on zero.
        if (mList.get(position).lesson_learned != null && mList.get(position).lesson_total != null) {
            if (!mList.get(position).lesson_total.equals("0")) {
                viewHolder.bar.setProgress((int)(Float.valueOf(mList.get(position).lesson_learned) / (Float.valueOf(mList.get(position).lesson_total)) * 100));
            } else {
                viewHolder.bar.setProgress(0);
            }

        } else {
            viewHolder.bar.setProgress(0);
        }

        // Listeners are set on every bind because each captures this row's position. Course type
        // "3" with a detail_url goes through BJActionUtil. Others open order_url in a web page,
        // with TITLE_TYPE 0 for "2", 2 plus the teacher URL for "1", and no title type otherwise.
        viewHolder.btnNoData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mList.get(position).course_type.equals("3") && !TextUtils.isEmpty(mList.get(position).detail_url)){
                    BJActionUtil.sendToTarget(mContext, mList.get(position).detail_url);
                }else{
                    Intent detailIntent = new Intent(mContext, MyWebViewActivity.class);
                    detailIntent.putExtra("URL", mList.get(position).order_url);
                    detailIntent.putExtra("TEACHER_ID", mList.get(position).teacher_user_number);
                    if(mList.get(position).course_type.equals("2")){
                        detailIntent.putExtra("TITLE_TYPE", MyWebViewFragment.TITLE_TYPE_NONE);
                    }else if(mList.get(position).course_type.equals("1")){
                        detailIntent.putExtra("TITLE_TYPE",MyWebViewFragment.TITLE_TYPE_BUYAGAIN);
                        detailIntent.putExtra("BUYAGAIN_TEAURL", mList.get(position).teacher_detail_url);
                    }
                    mContext.startActivity(detailIntent);
                }
            }
        });

        // With no button entries the action container is hidden and btnNoData, whose listener was
        // set above, takes its place.
        if (mList.get(position).buttons == null || mList.get(position).buttons.length == 0) {
            /** 如果按钮的信息为空 */
            viewHolder.llBtnContainer.setVisibility(View.GONE);
            viewHolder.btnNoData.setVisibility(View.VISIBLE);
        } else {
            viewHolder.llBtnContainer.setVisibility(View.VISIBLE);
            viewHolder.btnNoData.setVisibility(View.GONE);
            // Visibility is reset on every bind because a reused row may have had a button or the
            // sold-out label changed by checkType. One entry fills only the right button; two or
            // more fill left with entry 0 and right with entry 1, and any later entries are not
            // shown.
            switch (mList.get(position).buttons.length) {
                case 1:
                    viewHolder.btnLeft.setVisibility(View.GONE);
                    viewHolder.btnRight.setVisibility(View.VISIBLE);
                    viewHolder.txtSoldOut.setVisibility(View.GONE);
                    // The button type string is parsed as a decimal integer; a type outside 1..9
                    // falls to checkType's default and leaves the button's text, colours and
                    // listener as they were.
                    checkType(Integer.valueOf(mList.get(position).buttons[0].type), mList.get(position).buttons[0],
                        viewHolder.btnRight, viewHolder.txtSoldOut, position);
                    break;

                default:
                    viewHolder.btnRight.setVisibility(View.VISIBLE);
                    viewHolder.btnLeft.setVisibility(View.VISIBLE);
                    viewHolder.txtSoldOut.setVisibility(View.GONE);
                    checkType(Integer.valueOf(mList.get(position).buttons[0].type), mList.get(position).buttons[0],
                        viewHolder.btnLeft, viewHolder.txtSoldOut, position);
                    // Both calls share the same txtSoldOut, so a type 7 on either entry shows the
                    // label and hides only that entry's button.
                    checkType(Integer.valueOf(mList.get(position).buttons[1].type), mList.get(position).buttons[1],
                        viewHolder.btnRight, viewHolder.txtSoldOut, position);
                    break;
            }
        }

        return convertView;
    }

    /**
     * checkType
     * 根据不同的type设置不同的按钮信息
     * @param type
     * @param btnModel
     * @param btn
     * @param txtSoOut
     */
    private void checkType(int type, final ButtonModel btnModel, Button btn, TextView txtSoOut, final int position){
        // Types map to actions: 1 enters the class, 2 opens the map, 3 opens comments, 4 opens the
        // teacher page, 5 and 6 open video detail or a web page, 7 marks the item sold out, 8
        // opens a web page or the replay screen, and 9 sends entry_url to BJActionUtil. Types 3, 8
        // and 9 get the blue left style; 1, 2, 4, 5 and 6 get the orange right style.
        switch (type) {
            case 1:
                // An entry_class of "0" gives a grey button whose tap shows a dialog saying class
                // time has not arrived, except for course_type "3", which goes to detail_url. The
                // break skips the orange styling below.
                if("0".equals(btnModel.getEntry_class())){
                    if (btnModel.getText() != null) {
                        btn.setText(btnModel.getText());
                    }
                    btn.setBackgroundResource(R.drawable.btn_c3_s2_lh_bg_w_n);
                    btn.setTextColor(mContext.getResources().getColor(R.color.gray_400_n));
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mList.get(position).course_type.equals("3")){
                                BJActionUtil.sendToTarget(mContext, mList.get(position).detail_url);
                            }else{
                                final CommonDialog dialog = new CommonDialog(mContext, R.style.MyTheme_Dialog);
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
                // The listener runs checkLogin first, which only opens the login screen when no
                // user is logged in; the sendToTarget call after it runs either way.
                setBtnRightStyle(btn, btnModel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        checkLogin();
                        BJActionUtil.sendToTarget(mContext, btnModel.getEntry_url());
                    }
                });

                break;
            case 2:          //open_location
                setBtnRightStyle(btn, btnModel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        checkLogin();
                        Intent mapIntent = new Intent(mContext, CourseAddressActivity.class);
                        if (btnModel.getAddress() != null) {
                            // The address is read as "lng,lat": "116.3,39.9" gives lng "116.3" and
                            // lat "39.9". The string is split once for each extra.
                            mapIntent.putExtra("lng", btnModel.getAddress().split(",")[0]);
                            mapIntent.putExtra("lat", btnModel.getAddress().split(",")[1]);
                        } else {
                            // Without coordinates, only the location text is passed, under the
                            // "address" key.
                            mapIntent.putExtra("address", btnModel.getLocation());
                        }
                        mContext.startActivity(mapIntent);
                    }
                });

                break;
            case 3:
                setBtnLeftStyle(btn, btnModel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        checkLogin();

                        if(mList.get(position).course_type.equals("3")){
                            BJActionUtil.sendToTarget(mContext, mList.get(position).detail_url);
                        }else{
                            // A "commentClick" analytics event is logged before the comment screen
                            // opens for this row's purchase_id.
                            UmengAgent.onEvent(mContext, "commentClick", "课程");
                            Intent commentIntent = new Intent();
                            commentIntent.setClass(mContext, NewCommentCourseActivity.class);
                            commentIntent.putExtra("purchase_id", mList.get(position).purchase_id);
                            mContext.startActivity(commentIntent);
                        }
                    }
                });

                break;
            case 4:
                setBtnRightStyle(btn, btnModel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        checkLogin();
                        if(mList.get(position).course_type.equals("3")){
                            BJActionUtil.sendToTarget(mContext, mList.get(position).detail_url);
                        }else{
                            // The teacher page URL is Constants.BASE_WEB_URL with the
                            // teacher_user_number appended.
                            BJActionUtil.sendToTarget(mContext, Constants.BASE_WEB_URL+mList.get(position).teacher_user_number);//老师主页
                        }

                    }
                });

                break;
            case 5:
                setBtnRightStyle(btn, btnModel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        checkLogin();
                        if(mList.get(position).course_type.equals("3")){
                            Intent intent = new Intent(mContext, VideoCourseDetailActivity.class);
                            intent.putExtra(VideoCourseDetailActivity.EXTRA_VIDEO_COURSE_NUMBER, mList.get(position).detail_url);
                            intent.putExtra(VideoCourseDetailActivity.EXTRA_VIDEO_COURSE_INDEX, mList.get(position).current_index);
                            // Unlike type 6, type 5 adds NEW_TASK and CLEAR_TOP, so an existing
                            // VideoCourseDetailActivity in the task is brought forward and the
                            // activities above it are closed.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                        }else{
                            toWebViewActivity(btnModel);
                        }

                    }
                });

                break;
            case 6:
                setBtnRightStyle(btn, btnModel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        checkLogin();
                        if(mList.get(position).course_type.equals("3")){
                            Intent intent = new Intent(mContext, VideoCourseDetailActivity.class);
                            intent.putExtra(VideoCourseDetailActivity.EXTRA_VIDEO_COURSE_NUMBER, mList.get(position).detail_url);
                            intent.putExtra(VideoCourseDetailActivity.EXTRA_VIDEO_COURSE_INDEX, mList.get(position).current_index);
                            mContext.startActivity(intent);
                        }else{
                            toWebViewActivity(btnModel);
                        }

                    }
                });

                break;
            case 7:  // 售罄
                // The button is hidden and the shared sold-out label shown in its place; getView
                // resets both on the next bind.
                txtSoOut.setVisibility(View.VISIBLE);
                btn.setVisibility(View.GONE);

                break;
            case 8:
                setBtnLeftStyle(btn, btnModel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        checkLogin();
                        // A non-null entry_url opens in the web page activity; otherwise the
                        // replay screen gets the course, teacher and organisation names and
                        // numbers from this row.
                        if(btnModel.getEntry_url() != null){
                            Intent intent = new Intent(mContext, MyWebViewActivity.class );
                            intent.putExtra("URL", btnModel.getEntry_url());
                            mContext.startActivity(intent);

                        }else{
                            Intent intent = new Intent(mContext, ReplayActivity.class );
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
            case 9:
                setBtnLeftStyle(btn, btnModel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        checkLogin();
                        BJActionUtil.sendToTarget(mContext, btnModel.getEntry_url());
                    }
                });
                break;
            default:
            break;
        }
    }

    /**
     * Only entry_url is passed, with no TITLE_TYPE or TEACHER_ID extras, unlike the btnNoData
     * listener.
     */
    private void toWebViewActivity(ButtonModel btnModel){
        Intent intent = new Intent(mContext, MyWebViewActivity.class );
        intent.putExtra("URL", btnModel.getEntry_url());
        mContext.startActivity(intent);
    }

    /**
     * Orange outline and text; when the model text is null, the button keeps whatever text it
     * showed before, possibly from another row.
     */
    private void setBtnRightStyle(Button btn, final ButtonModel btnModel, View.OnClickListener listener) {
        if (btnModel.getText() != null) {
            btn.setText(btnModel.getText());
        }
        btn.setBackgroundResource(R.drawable.btn_c3_s1_o_bg_w_n);
        btn.setTextColor(mContext.getResources().getColor(R.color.orange_n));
        btn.setOnClickListener(listener);

    }

    /**
     * Same as setBtnRightStyle but blue, used for the type 3, 8 and 9 buttons.
     */
    private void setBtnLeftStyle(Button btn, final ButtonModel btnModel, View.OnClickListener listener) {
        if (btnModel.getText() != null) {
            btn.setText(btnModel.getText());
        }
        btn.setBackgroundResource(R.drawable.btn_c3_s1_b_bg_w_n);
        btn.setTextColor(mContext.getResources().getColor(R.color.blue_n));
        btn.setOnClickListener(listener);
    }

    /* 在loadImage中增加下listener,使图片显示为圆角 */
    private <T extends ImageView> void displayImage2Circle(T container, String url, DisplayImageOptions options) {
        // One listener serves all rows because it works on the view passed to onLoadingComplete
        // rather than a captured container.
        if (listener == null) {
            listener = new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    ImageView imageView=(ImageView)view;
                    // Only a successfully loaded bitmap passes through here, so the loading and
                    // failure drawables from options are shown uncropped.
                    imageView.setImageBitmap(getRoundedCornerBitmap(loadedImage));
                }
            };
        }
        imageLoader.displayImage(url, container,options,listener);
    }

    /* 使bitmap变成圆角 */
    private Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        // Example: a 120x90 bitmap gives diameter 90, x 15 and y 0, so rect spans 15..105 by 0..90
        // and the circle sits centred. The output stays 120x90, with the 15-pixel strips on each
        // side left transparent.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        float roundPx;

        int diameter;
        // 长>宽
        if (width > height) {
            diameter = height;
        }else {
            diameter = width;
        }

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final int x = (width - diameter) / 2;
        final int y = (height - diameter) / 2;
        final Rect rect = new Rect(x, y, x + diameter, y + diameter);
        final RectF rectF = new RectF(rect);

        // Half the diameter as corner radius turns the rounded square into a circle; the integer
        // division means diameter 91 gives radius 45.
        roundPx = diameter / 2;

        paint.setAntiAlias(true);
        // The canvas is first cleared to fully transparent, so everything outside the circle stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the bitmap's pixels only where the circle was painted; the paint colour
        // serves only as the mask shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Source and destination use the same rect, so only the centred square is copied, at its
        // original position and scale.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /* 使用viewHolder优化listView */
    private class ViewHolder {
        /**
         * These are found once when the row is inflated, so rebinding a reused row skips the
         * findViewById lookups.
         */
        ImageView imgAvatar;

        TextView	txtCourseName;
        TextView	txtDescribe;
        TextView		txtType;
        TextView		txtSoldOut;
        ProgressBar bar;

        LinearLayout	llBtnContainer;
        Button	btnLeft;
        Button	btnRight;

        Button	btnNoData;
    }

    /**
     * 检查登录，如果没登录，打开登录界面
     */
    private void checkLogin() {
        // This only opens the login screen; it returns nothing, and callers go on with their
        // navigation whether or not a user is logged in.
        if (!UserHolderUtil.getUserHolder(mContext).checkLogin()) {
            NewLoginActivity.start(mContext);
        }
    }

}
