/*
 * Shows the user's favorites in a list, each row with an avatar, title, type and details, plus an
 * edit mode that reveals a delete flag on each row. Tapping a flag opens a confirmation dialog;
 * confirming calls StudentAppApi.delFavourite. On success the item is removed from the caller's
 * list and the list is redrawn, and when the list becomes empty a broadcast with
 * MyCollectionActivity's empty-list action is sent. A single progress dialog is created on first
 * use and shared by later deletions.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralania.student.R;
import com.dralania.student.activity.MyCollectionActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.model.FavoriteModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.ProcessDialogUtil;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CustemToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyCollectionAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<FavoriteModel> list;
    private ImageLoader loader;
    private DisplayImageOptions options;
    /**
     * Only 1 shows the delete flags; the default -1 and any other value hide them.
     */
    private int status = -1;// 编辑状态
    /**
     * Created on the first confirmed delete and reused afterwards.
     */
    private ProcessDialogUtil processDialog;


    public MyCollectionAdapter(Context context, List<FavoriteModel> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        loader = ImageLoader.getInstance();
        // The default avatar drawable fills the image while loading and when loading fails.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).showImageOnFail(R.drawable.ic_my_defaultavatar_n)
                .showImageOnLoading(R.drawable.ic_my_defaultavatar_n).build();
    }

    private class ViewHolder {
        ImageView imgFlag;
        ImageView imgAvatar;
        TextView txtName;
        TextView txtSubject;
        TextView txtType;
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

    /**
     * 编辑方法
     *
     * @param status 为1时显示删除标志
     */
    public void editItem(int status) {
        this.status = status;
        // The redraw lets every visible row pick up the new flag visibility.
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_adapter_my_collection, null);
            viewHolder = new ViewHolder();
            viewHolder.imgFlag = (ImageView) convertView.findViewById(R.id.item_adapter_my_collection_img_flag);
            viewHolder.imgAvatar = (ImageView) convertView.findViewById(R.id.item_adapter_my_collection_img_avatar);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.item_adapter_my_collection_txt_name);
            viewHolder.txtSubject = (TextView) convertView.findViewById(R.id.item_adapter_my_collection_txt_subject);
            viewHolder.txtType = (TextView) convertView.findViewById(R.id.item_adapter_my_collection_txt_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 设置是否显示标志
        if (status == 1) {
            viewHolder.imgFlag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgFlag.setVisibility(View.GONE);
        }

        viewHolder.txtType.setText(list.get(position).type_name);
        viewHolder.txtName.setText(list.get(position).title);
        viewHolder.txtSubject.setText(list.get(position).detail_info);
        loader.displayImage(list.get(position).thumb, viewHolder.imgAvatar, options);
        // A new listener is attached on each bind so it captures this row's position.
        viewHolder.imgFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final DialogUtils dialogUtils = new DialogUtils(mContext, R.style.MyTheme_Dialog);
                dialogUtils.show();
                // Cancel only closes the dialog; the delete request runs only from the confirm
                // button.
                dialogUtils.initCustemView("取消收藏", "要取消收藏吗", null, null, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialogUtils.dismiss();
                    }
                }, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (processDialog == null) {
                            processDialog = new ProcessDialogUtil(mContext);
                        }
                        processDialog.show();
                        // The request sends the current user's auto-auth token and identifies the
                        // favorite by its type and number.
                        StudentAppApi.delFavourite(mContext, UserHolderUtil.getUserHolder(mContext).getAutoAuth(),
                                list.get(position).type, list.get(position).number, new ApiListener() {
                                    @Override
                                    public void onSuccess(Object object, String method) {
                                        if (processDialog != null) {
                                            processDialog.dismiss();
                                        }
                                        ResultModel model = (ResultModel) object;
                                        CustemToast.makeBottomToast(mContext, model.message, Toast.LENGTH_SHORT);
                                        // Removes the entry at the position captured when the row
                                        // was bound; with rows 0 to 2 and row 1 deleted, the
                                        // former row 2 becomes row 1 after the redraw below.
                                        list.remove(position);
                                        // An empty list after the removal sends the empty
                                        // broadcast before the redraw.
                                        if (list.size() < 1) {
                                            sendFavoriteEmptyBroadcast();
                                        }
                                        notifyDataSetChanged();
                                        dialogUtils.dismiss();
                                    }

                                    // On failure the list is left unchanged, and the error message
                                    // is shown in a toast.
                                    @Override
                                    public void onFailed(int statusCode, String errMsg) {
                                        if (processDialog != null) {
                                            processDialog.dismiss();
                                        }
                                        CustemToast.makeBottomToast(mContext, errMsg, Toast.LENGTH_SHORT);
                                        dialogUtils.dismiss();
                                    }
                                });
                    }
                });
            }
        });
        return convertView;
    }

    private void sendFavoriteEmptyBroadcast() {
        // Sends ACTION_FAVORITE_LIST_EMPTY with EXTRA_FAVORITE_LIST_EMPTY set to true; nothing is
        // sent when there is no context.
        if (mContext != null) {
            Intent intent = new Intent();
            intent.setAction(MyCollectionActivity.ACTION_FAVORITE_LIST_EMPTY);
            intent.putExtra(MyCollectionActivity.EXTRA_FAVORITE_LIST_EMPTY, true);
            mContext.sendBroadcast(intent);
        }
    }
}
