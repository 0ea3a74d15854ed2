/*
 * Lists the teachers of one purchase with avatar and name. Teachers not yet reviewed get a comment
 * button, and reviewed ones get a done label. The purchase id and comment hint passed to the
 * constructor are shared by every row. When the button is clicked, they go with that row's teacher
 * number to CommentCourseActivity, which is started for a result through the hosting context.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.activity.CommentChooseTeacherActivity;
import com.dralania.student.activity.CommentCourseActivity;
import com.dralania.student.model.PurchaseModel;
import com.dralania.student.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CommentChooseTeacherAdapter extends BaseAdapter{

    private PurchaseModel[] array;
    private Context context;
    private DisplayImageOptions options;
    private ImageLoader imgLoader;
    private String purchase_id;
    private String comment_hint;
    public CommentChooseTeacherAdapter(Context context, String purchase_id, PurchaseModel[] array, String comment_hint) {
        this.context = context;
        this.array = array;
        this.purchase_id = purchase_id;
        this.comment_hint = comment_hint;

        imgLoader = ImageLoader.getInstance();

        // Avatars are cached in memory and on disk, and the launcher icon is shown while an image
        // loads and when it fails.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .build();
    }

    @Override
    public int getCount() {
        return array.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if(convertView == null){

            convertView = LayoutInflater.from(context).inflate(R.layout.item_adapter_comment_choose_teacher, null);

            holder = new ViewHolder();
            holder.imgAvatar = (ImageView) convertView.findViewById(R.id.item_adapter_comment_choose_teacher_img);
            holder.txtName = (TextView) convertView.findViewById(R.id.item_adapter_comment_choose_teacher_txtName);
            holder.txtDone = (TextView) convertView.findViewById(R.id.item_adapter_comment_choose_teacher_txt_already);
            holder.btnComment = (Button) convertView.findViewById(R.id.item_adapter_comment_choose_teacher_btn_comment);

            convertView.setTag(holder);

        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // The avatar URL goes through ImageUtil.handleImageUrl with a 100 by 100 size before it is
        // loaded into the row.
        imgLoader.displayImage(ImageUtil.handleImageUrl(array[position].user.avatar_url, 100, 100), holder.imgAvatar, options);
        holder.txtName.setText(array[position].user.name);

        // Each branch sets both views, because a recycled row may still show the other state from
        // an earlier position.
        if(!array[position].reviewed){
            holder.btnComment.setVisibility(View.VISIBLE);
            holder.txtDone.setVisibility(View.GONE);
        }else{
            holder.btnComment.setVisibility(View.GONE);
            holder.txtDone.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on every bind, so a recycled button always refers to the
        // current position. The teacher number is read when the button is clicked, not when the
        // row is bound.
        holder.btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast on the context below throws ClassCastException if the adapter was built
                // with any other context. 102 is the request code that the result comes back with.
                Intent intent = new Intent();
                intent.setClass(context, CommentCourseActivity.class);
                intent.putExtra("purchase_id", purchase_id);
                intent.putExtra("teacher_number", array[position].user.number);
                intent.putExtra("comment_hint", comment_hint);
                ((CommentChooseTeacherActivity)context).startActivityForResult(intent, 102);
            }
        });

        return convertView;
    }

    private class ViewHolder{
        ImageView imgAvatar;
        TextView txtName;
        TextView txtDone;
        Button btnComment;
    }
}
