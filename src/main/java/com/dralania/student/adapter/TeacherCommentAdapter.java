/*
 * Shows a teacher's student comments as list rows, optionally followed by one footer row. Comment
 * and footer rows use the same layout; getView decides by position whether to show the comment
 * block or the footer block. Each comment row masks long student names, maps the numeric face type
 * to an icon and label, hides empty text and course parts, and hands any photos to a horizontal
 * list with its own adapter. New pages arrive through addAll, which appends to the held list and
 * refreshes.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.CommentModel;
import com.dralania.student.model.CourseModel;
import com.dralania.student.model.UserModel;
import com.dralania.student.view.HorizontalListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeacherCommentAdapter extends BaseAdapter {

    /**
     * Values face_type takes once parsed as an integer; any other value, or one that fails to
     * parse, is shown as normal.
     */
    public static final int TYPE_GOOD = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_BAD = 3;

    private Context mContext;
    private List<CommentModel> mComments;
    /**
     * When true, one extra row after the last comment shows the footer instead of a comment.
     */
    private boolean mShowFooter;

    /**
     * Constructors without data start from a new empty list; those with data keep the caller's
     * list, which addAll then changes in place.
     */
    public TeacherCommentAdapter(Context context) {
        mContext = context;
        mComments = new ArrayList<CommentModel>();
        mShowFooter = false;
    }

    public TeacherCommentAdapter(Context context, boolean shouldShowFooter) {
        mContext = context;
        mComments = new ArrayList<CommentModel>();
        mShowFooter = shouldShowFooter;
    }

    public TeacherCommentAdapter(Context context, List<CommentModel> data) {
        mContext = context;
        mComments = data;
        mShowFooter = false;
    }

    public TeacherCommentAdapter(Context context, List<CommentModel> data, boolean shouldShowFooter) {
        mContext = context;
        mComments = data;
        mShowFooter = shouldShowFooter;
    }

    /**
     * Null or empty input returns without a refresh; otherwise the array's comments are appended
     * in order.
     */
    public void addAll(CommentModel[] comments) {
        if (comments == null || comments.length == 0) {
            return;
        }
        Collections.addAll(mComments, comments);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The footer adds one row after the comments, so 3 comments give 4 rows with the footer at
        // position 3; a null list counts as empty, giving just the footer or no rows.
        if (mShowFooter) {
            return mComments == null ? 1 : mComments.size() + 1;
        } else {
            return mComments == null ? 0 : mComments.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return mComments == null ? null : mComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One type is enough because footer and comment rows share one layout and differ only in
        // which block is visible.
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only new rows are inflated and looked up; recycled rows reuse the holder stored in the
        // tag, so each part below sets its views in both branches.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_teacher_comment, null);
            viewHolder = new ViewHolder();
            viewHolder.mTvInviteComment = (TextView) convertView.findViewById(R.id.item_teacher_comment_txtlable_inviteComment);
            viewHolder.mComment = convertView.findViewById(R.id.item_teacher_comment_ll_comment);
            viewHolder.mFooter = convertView.findViewById(R.id.item_teacher_comment_footer);
            viewHolder.mTvUserName = (TextView) convertView.findViewById(R.id.item_teacher_comment_tv_name);
            viewHolder.mTvType = (TextView) convertView.findViewById(R.id.item_teacher_comment_tv_comment);
            viewHolder.mIvType = (ImageView) convertView.findViewById(R.id.item_teacher_comment_iv_comment);
            viewHolder.mTvComment = (TextView) convertView.findViewById(R.id.item_teacher_comment_tv_content);
            viewHolder.mTvTime = (TextView) convertView.findViewById(R.id.item_teacher_comment_tv_time);
            viewHolder.mTvCourse = (TextView) convertView.findViewById(R.id.item_teacher_comment_tv_course);
            viewHolder.mTvCoursePre = (TextView) convertView.findViewById(R.id.item_teacher_comment_tv_cour);
            viewHolder.horiList = (HorizontalListView) convertView.findViewById(R.id.item_teacher_comment_horiListView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The footer sits at the position equal to the comment count, 0 when the list is null;
        // every other position is a comment row.
        if (mShowFooter && position == (mComments == null ? 0 : mComments.size())) {
            viewHolder.mComment.setVisibility(View.GONE);
            viewHolder.mFooter.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mComment.setVisibility(View.VISIBLE);
            viewHolder.mFooter.setVisibility(View.GONE);

            CommentModel comment = mComments.get(position);
            CourseModel course = comment.course;
            UserModel user = comment.user;

            // user name
            String studentName = null;
            // Uses the user's real name, falling back to the course's student name when that is
            // empty or the user is missing.
            if (user != null) {
                studentName = user.realname;
            }
            if (TextUtils.isEmpty(studentName) && course != null) {
                studentName = course.real_student;
            }
            if (!TextUtils.isEmpty(studentName)) {
                // Names over 8 characters become first character, two asterisks, last character:
                // the 10-character "ABCDEFGHIJ" shows as "A**J". Shorter names show in full,
                // followed by ": ".
                if (studentName.length() > 8) {
                    studentName = studentName.substring(0, 1) + "**" + studentName.substring(studentName.length() - 1, studentName.length());
                }
                viewHolder.mTvUserName.setText(studentName + ": ");
            } else {
                viewHolder.mTvUserName.setText("");
            }

            // type
            String faceType = comment.face_type;
            int faceTypeInt = -1;
            // A null or non-numeric face_type leaves faceTypeInt at -1, which falls to the default
            // branch.
            try {
                faceTypeInt = Integer.parseInt(faceType);
            } catch (Exception e) {
            }
            switch (faceTypeInt) {
                case TYPE_GOOD:
                    viewHolder.mIvType.setImageResource(R.drawable.ic_good);
                    viewHolder.mTvType.setText(mContext.getString(R.string.goodComent));
                    break;

                case TYPE_NORMAL:
                    viewHolder.mIvType.setImageResource(R.drawable.ic_medium);
                    viewHolder.mTvType.setText(mContext.getString(R.string.normalComent));
                    break;

                case TYPE_BAD:
                    viewHolder.mIvType.setImageResource(R.drawable.ic_worse);
                    viewHolder.mTvType.setText(mContext.getString(R.string.badComent));
                    break;

                // Unknown types look the same as TYPE_NORMAL.
                default:
                    viewHolder.mIvType.setImageResource(R.drawable.ic_medium);
                    viewHolder.mTvType.setText(mContext.getString(R.string.normalComent));
                    break;
            }

            // comment
            if (TextUtils.isEmpty(comment.info)) {
                viewHolder.mTvComment.setVisibility(View.GONE);
            } else {
                viewHolder.mTvComment.setVisibility(View.VISIBLE);
                viewHolder.mTvComment.setText(comment.info);
            }

            // timestamp
            viewHolder.mTvTime.setText(comment.create_time);

            // course
            if (course != null) {
                // The prefix label is hidden whenever there is no course name, so a row never
                // shows a prefix with nothing after it.
                if (TextUtils.isEmpty(course.course_name)) {
                    viewHolder.mTvCourse.setText("");
                    viewHolder.mTvCoursePre.setVisibility(View.GONE);
                } else {
                    viewHolder.mTvCourse.setText(course.course_name);
                    viewHolder.mTvCoursePre.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.mTvCourse.setText("");
                viewHolder.mTvCoursePre.setVisibility(View.GONE);
            }
            // The invite label appears only when fr is "2"; fr must be non-null since equals is
            // called on it.
            if (comment.fr.equals("2")) {
                viewHolder.mTvInviteComment.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mTvInviteComment.setVisibility(View.GONE);
            }
            // Sets the prefix text even when the prefix is hidden: "0" in is_class gives the
            // subject label, any other value the class-course label. is_class must be non-null.
            if (mComments.get(position).is_class.equals("0")) {
                viewHolder.mTvCoursePre.setText("科目:");
            } else {
                viewHolder.mTvCoursePre.setText("班课:");
            }

            // With no photos the strip is hidden; otherwise each bind sets a new
            // CommentHoriListAdapter over this comment's photo_list with a divider width of 20.
            // photo_list must be non-null.
            switch (mComments.get(position).photo_list.size()) {
                case 0:
                    viewHolder.horiList.setVisibility(View.GONE);
                    break;

                default:
                    viewHolder.horiList.setVisibility(View.VISIBLE);
                    viewHolder.horiList.setDividerWidth(20);
                    CommentHoriListAdapter adapter = new CommentHoriListAdapter(mContext, mComments.get(position).photo_list);
                    viewHolder.horiList.setAdapter(adapter);
                    break;
            }
        }

        return convertView;
    }

    /**
     * Caches the views looked up when a row is inflated, kept in the row's tag.
     */
    private class ViewHolder {

        public HorizontalListView horiList;
        public LinearLayout llPhotoContainer;
        public ImageView img1;
        public ImageView img2;
        public ImageView img3;
        public ImageView img4;
        public ImageView img5;
        public View mComment;
        public View mFooter;
        public TextView mTvUserName;
        public TextView mTvType;
        public ImageView mIvType;
        public TextView mTvComment;
        public TextView mTvTime;
        public TextView mTvCourse;
        public TextView mTvCoursePre;
        public TextView mTvInviteComment;

    }
}
