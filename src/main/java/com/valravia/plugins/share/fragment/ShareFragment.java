/*
 * Shows a sheet of share targets for content passed in the fragment arguments and hands a tapped
 * target to ShareEventHandler. onCreateView reads the arguments, builds the view, wires the
 * listeners and only then creates the handler. This order works because the grid listener uses the
 * handler only when a cell is tapped. With a non-empty image path the grid uses ImageItemAdapter;
 * otherwise it uses ItemAdapter. Back, the cancel button and the background all lead to quitShare,
 * which slides the sheet out and then finishes the host activity.
 */
package com.valravia.plugins.share.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valravia.plugins.ContainerActivity;
import com.valravia.plugins.PluginsFragment;
import com.valravia.plugins.share.R;
import com.valravia.plugins.share.model.ShareModel;
import com.valravia.plugins.share.view.ShareToast;

/**
 * 分享首页面
 */
public class ShareFragment extends PluginsFragment implements View.OnClickListener {

	private TextView txtBackGround;
	private Button btnCancle;
	private GridView itemGrid;
	private ItemAdapter adapter;
	private ImageItemAdapter imageItemAdapter;
	private LinearLayout llContainer, llRewardTips;
	private View view = null;

	/**
	 * Copied from the arguments in onCreateView and read later by the grid click listener to build
	 * the share call.
	 */
	private String title, text, url, imageUrl;
	private ShareModel shareInfoModel;
	private ShareEventHandler shareEventHandler;
	private String rewardPirce, rewardTips, imagePath;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获取参数
		shareInfoModel = getArguments().getParcelable("ShareModel");
		title = getArguments().getString("title");
		text = getArguments().getString("content");
		url = getArguments().getString("url");
		imageUrl = getArguments().getString("imgUrl");
		imagePath = getArguments().getString("imagePath");
		rewardPirce = getArguments().getString("reward_price");
		rewardTips = getArguments().getString("reward_tips");

		// 判断分享内容是否存在
		if (shareInfoModel == null && title == null && text == null
				&& url == null && imagePath == null) {
			ShareToast.makeCustomToast(getActivity(), "分享内容为空",
					Toast.LENGTH_SHORT);
			return null;
		}

		// 加载view
		view = inflater.inflate(R.layout.fragment_share, null);

		// 初始化view
		initView();

		// 注册事件
		registerListener();

		// 初始化shareEventHandler
		shareEventHandler = new ShareEventHandler(getActivity(), this);

		// 初始化shareView
		if (!TextUtils.isEmpty(imagePath)) {
			imageItemAdapter = new ImageItemAdapter();
			itemGrid.setAdapter(imageItemAdapter);
			
		} else {
			adapter = new ItemAdapter();
			itemGrid.setAdapter(adapter);
			
		}
		
		return view;
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		txtBackGround = (TextView) view.findViewById(R.id.fragment_share_btn_backGround);
		btnCancle = (Button) view.findViewById(R.id.fragment_share_btn_cancel);
		itemGrid = (GridView) view.findViewById(R.id.fragment_share_gridView);
		llContainer = (LinearLayout) view.findViewById(R.id.fragment_share_viewContainer);
		llRewardTips = (LinearLayout) view.findViewById(R.id.fragment_share_ll_rewardTips);

		// 开始滑动动画
		Animation inAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.share_down_to_up);
		// The background view quits the share when clicked, and it is made visible only once the
		// slide-in has ended.
		llContainer.setAnimation(inAnim);
		inAnim.start();
		inAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				txtBackGround.setVisibility(View.VISIBLE);
			}
		});

		itemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// With imagePath set, only the path is passed, whatever the other arguments hold.
				// Otherwise a non-null ShareModel takes precedence over the separate title, text
				// and URL strings.
				if (!TextUtils.isEmpty(imagePath)) {
					shareEventHandler.showShare(position, imagePath);
				} else {
					// 点击事件
					if (shareInfoModel == null) {
						shareEventHandler.showShare(position, title, text,url, imageUrl);
					} else {
						shareEventHandler.showTeacherShare(position,shareInfoModel);
					}
				}
			}
		});

		// 按返回取消分享
		((ContainerActivity) getActivity()).setOnKeyDownListener(new ContainerActivity.OnKeyDownListener() {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Registering this requires the host to be a ContainerActivity. Only Back is
				// consumed and starts the exit animation; every other key returns false.
				boolean eventConsumed = false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					eventConsumed = true;
					quitShare();
				}
				return eventConsumed;
			}
		});

		// 是否显示奖励
		if(!TextUtils.isEmpty(rewardPirce) && !TextUtils.isEmpty(rewardTips)){
			// The tips row appears only when both price and tips are non-empty. If either is
			// missing the row is GONE, so it takes no space.
			llRewardTips.setVisibility(View.VISIBLE);
		}else {
			llRewardTips.setVisibility(View.GONE);
		}
	}

	/**
	 * 监听事件
	 */
	private void registerListener() {
		btnCancle.setOnClickListener(this);
		txtBackGround.setOnClickListener(this);
	}

	/**
	 * 取消分享
	 */
	@Override
	public void onClick(View v) {
		// The cancel button and the background share this handler; clicks from any other view are
		// ignored.
		if (v.equals(txtBackGround) || v.equals(btnCancle)) {
			quitShare();
		}
	}

	/**
	 * 退出分享
	 */
	public void quitShare() {
		// Nothing happens once the fragment is detached. clearAnimation stops a slide-in that may
		// still be running before the slide-out is attached.
		if (getActivity() != null) {
			// 开始动画
			llContainer.clearAnimation();
			Animation outAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.share_up_to_down);
			llContainer.setAnimation(outAnim);
			outAnim.start();
			outAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The activity finishes only after the slide-out ends, so the sheet is seen
					// leaving before the screen closes.
					txtBackGround.setVisibility(View.GONE);
					getActivity().finish();
				}
			});
		}
	}

	// adapter
	class ItemAdapter extends BaseAdapter {

		/**
		 * Eight targets in grid order, held in two parallel arrays. getCount uses the icon array
		 * and getView indexes both arrays by position, so they must stay the same length.
		 */
		private String[] nameArray = { "朋友圈", "微信好友", "新浪微博", "QQ好友", "QQ空间", "短信", "邮件", "复制链接" };
		private int[] imageArray = { R.drawable.ic_share_pengyouquan_n,
				R.drawable.ic_share_weixin_n, R.drawable.ic_share_xinliang_n,
				R.drawable.ic_share_qq_n, R.drawable.ic_share_kongjian_n,
				R.drawable.ic_share_duanxin_n, R.drawable.ic_share_youjian_n,
				R.drawable.ic_share_lianjie_n };

		@Override
		public int getCount() {
			return imageArray.length;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row brings its holder in its tag, so findViewById runs only when a row is
			// first inflated.
			ViewHolder viewholder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.share_item_adapter_share_view, null);
				viewholder = new ViewHolder();

				// 绑定对象
				viewholder.imgIcon = (ImageView) convertView.findViewById(R.id.share_item_adapter_share_view_img);
				viewholder.txtName = (TextView) convertView.findViewById(R.id.share_item_adapter_share_view_txt);
				convertView.setTag(viewholder);

			} else {
				viewholder = (ViewHolder) convertView.getTag();

			}
			// Icon and label are set on every call because a recycled row still shows the values
			// of its previous position.
			viewholder.imgIcon.setBackgroundResource(imageArray[position]);
			viewholder.txtName.setText(nameArray[position]);
			return convertView;
		}

		private class ViewHolder {
			ImageView imgIcon;
			TextView txtName;
		}

	}
	
	/**
	 * Used when an image path is given. It has the same first seven targets as ItemAdapter, with a
	 * system-share entry last in place of the copy-link entry.
	 */
	class ImageItemAdapter extends BaseAdapter {

		private String[] nameArray = { "朋友圈", "微信好友", "新浪微博", "QQ好友", "QQ空间","短信", "邮件", "系统分享"};
		private int[] imageArray = { R.drawable.ic_share_pengyouquan_n,
				R.drawable.ic_share_weixin_n, R.drawable.ic_share_xinliang_n,
				R.drawable.ic_share_qq_n, R.drawable.ic_share_kongjian_n,
				R.drawable.ic_share_duanxin_n, R.drawable.ic_share_youjian_n,
				R.drawable.ic_share_system_n};
	

		@Override
		public int getCount() {
			return imageArray.length;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity())
						.inflate(R.layout.share_item_adapter_share_view, null);
				viewholder = new ViewHolder();

				// 绑定对象
				viewholder.imgIcon = (ImageView) convertView
						.findViewById(R.id.share_item_adapter_share_view_img);
				viewholder.txtName = (TextView) convertView
						.findViewById(R.id.share_item_adapter_share_view_txt);
				convertView.setTag(viewholder);

			} else {
				viewholder = (ViewHolder) convertView.getTag();

			}
			viewholder.imgIcon.setBackgroundResource(imageArray[position]);
			viewholder.txtName.setText(nameArray[position]);
			return convertView;
		}

		private class ViewHolder {
			ImageView imgIcon;
			TextView txtName;
		}

	}
	
}
