/*
 * Lists message records in a ListView, choosing for each message type which row views to show and
 * what to fill them with. The constructor initialises the shared ImageLoader singleton with a
 * default configuration from the application context, which the avatar loads in getView then use.
 * Because rows are recycled, each getView first resets the content, parse and origin views to
 * visible. The type branches then hide whatever they do not need.
 */
package com.talrolor.xxtt.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talrolor.model.my.MyMessageModel;
import com.talrolor.model.my.UserModel;
import com.talrolor.utils.TimeUtil;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.ToutiaoApplication;

import java.util.List;

public class MyMessageAdaper extends BaseAdapter
{
	private List<MyMessageModel> myMessageModels;
	private ImageLoader loader;
	public MyMessageAdaper(List<MyMessageModel> myMessageModels)
	{
		this.myMessageModels = myMessageModels;
		loader=ImageLoader.getInstance();
		ImageLoaderConfiguration configuration=ImageLoaderConfiguration.createDefault(ToutiaoApplication.getContext());
		loader.init(configuration);
	}
	@Override
	public int getCount()
	{
		return myMessageModels.size();
	}

	@Override
	public Object getItem(int position)
	{
		return myMessageModels.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MyMessageModel mes=myMessageModels.get(position);
		ViewHolder vh;
		if(convertView==null)
		{
			vh=new ViewHolder();
			convertView= View.inflate(parent.getContext(),R.layout.toutiao_view_notify,null);
			vh.m_uimg=(ImageView)convertView.findViewById(R.id.m_uimg);
			vh.m_parse=(ImageView)convertView.findViewById(R.id.m_parse);
			vh.m_name=(TextView)convertView.findViewById(R.id.m_name);
			vh.m_time=(TextView)convertView.findViewById(R.id.m_time);
			vh.m_origin_info=(TextView)convertView.findViewById(R.id.m_origin_info);
			vh.m_content=(TextView)convertView.findViewById(R.id.m_content);
			convertView.setTag(vh);
		}
		// The holder is read back from the tag on both paths, including right after it was stored.
		vh=(ViewHolder)convertView.getTag();

		vh.m_content.setVisibility(View.VISIBLE);
		vh.m_parse.setVisibility(View.VISIBLE);
		vh.m_origin_info.setVisibility(View.VISIBLE);
		// Type 12 hides the content line and shows the related content, the time formatted as
		// yyyy-MM-dd HH:mm:ss, and the sender. Types other than 12, 11 and 51 match none of the
		// branches and only get the visibility reset.
		if(mes.getMessageType()==12) {

            vh.m_content.setVisibility(View.GONE);
            vh.m_origin_info.setText(mes.getRelatedContent());
            vh.m_time.setText(TimeUtil.convertTimeToString("yyyy-MM-dd HH:mm:ss", mes.getCreateTime()));
            UserModel userModel=mes.getUser();
            if(userModel!=null)
            {
                ImageLoader.getInstance().displayImage(userModel.getHeadUrl(),vh.m_uimg);
                vh.m_name.setText(userModel.getName());
            }
            else
            {
                // Without a user, the pending image load is cancelled and the avatar is cleared.
                // This keeps an image meant for an earlier row from landing on this one.
                ImageLoader.getInstance().cancelDisplayTask(vh.m_uimg);
                vh.m_uimg.setImageDrawable(null);
                vh.m_name.setText("");
            }
		}
		else if(mes.getMessageType()==11) {


			// Type 11 keeps the content line but hides the parse image.
			vh.m_parse.setVisibility(View.GONE);
            vh.m_content.setText(mes.getContent());
            vh.m_origin_info.setText(mes.getRelatedContent());
            vh.m_time.setText(TimeUtil.convertTimeToString("yyyy-MM-dd HH:mm:ss", mes.getCreateTime())); 
            UserModel userModel=mes.getUser();
            if(userModel!=null)
            {
                ImageLoader.getInstance().displayImage(userModel.getHeadUrl(),vh.m_uimg);
                vh.m_name.setText(userModel.getName());
            }
            else
            {
                ImageLoader.getInstance().cancelDisplayTask(vh.m_uimg);
                vh.m_uimg.setImageDrawable(null);
                vh.m_name.setText("");
            }

        }
		//系统消息
		else if(mes.getMessageType()==51) {

			vh.m_origin_info.setVisibility(View.GONE);//系统通知类对象删除origin_info
			vh.m_parse.setVisibility(View.GONE);//系统通知类对象删除parse
			vh.m_name.setText("系统通知");
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_inform, vh.m_uimg);
            vh.m_content.setText(mes.getContent());
            vh.m_time.setText(TimeUtil.convertTimeToString("yyyy-MM-dd HH:mm:ss", mes.getCreateTime())); 
		}
		return convertView;
	}

	static class ViewHolder
	{
		TextView m_name,m_time,m_content,m_origin_info;
		ImageView m_parse,m_uimg;

	}
}
