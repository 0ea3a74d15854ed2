/*
 * Binds course material items to rows of a list, showing a thumbnail, name, formatted size, a
 * "new" marker and an action button whose label and behaviour depend on whether the item can be
 * downloaded and on its download state. addData replaces the whole list and also stores
 * course-wide flags (joined, ended) and two URLs, which the click handlers read when tapped, not
 * when the row is built. A download tap may mark an item as in progress and pass it to the
 * listener. A row tap opens a preview, or opens the local file for an item that is already
 * downloaded.
 */
package com.dralania.student.material;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valravia.common.utils.ToastUtils;
import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.MaterialListBaseModel.MaterialBaseResultModel.MaterialListMaterialInfoModel.MaterialModel;
import com.dralania.student.setting.CacheSettingActivity;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.ListUtils;
import com.dralania.student.util.NetworkStatusUtil;
import com.dralania.student.util.StorageUtil;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CustemToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MaterialItemAdapter extends BaseAdapter {
	private Context mContext;
	private List<MaterialModel> mList;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	/**
	 * Set by addData. detailUrl is opened when an ended course's user picks the consult option,
	 * and courseUrl when a logged-in user picks the enrol option.
	 */
	private String detailUrl;
	private String courseUrl;
	/**
	 * May be null. A download tap then does nothing at all, and the item's state stays unchanged.
	 */
	private onDownloadButtonClickListener mListener;
	/**
	 * Both flags come from the last addData call and are read only for items whose is_open is
	 * false.
	 */
	private boolean isJoin;
	private boolean isEnd;
	/**
	 * Passed through unchanged to every MaterialPreviewActivity.start call.
	 */
	private String courseNumber;
	private String courseType;
	public MaterialItemAdapter(Context context,
			onDownloadButtonClickListener listener,String courseNumber,String courseType) {
		super();
		this.courseNumber = courseNumber;
		this.mContext = context;
		this.mImageLoader = ImageLoader.getInstance();
		this.mListener = listener;
		this.courseType = courseType;
		// Thumbnails are cached both in memory and on disk, and the same placeholder is used while
		// loading and after a failure.
		this.mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.showImageOnLoading(R.drawable.ic_nophoto)
				.showImageOnFail(R.drawable.ic_nophoto).build();
	}

	/**
	 * Despite its name, this replaces the contents rather than appending. With empty data, as
	 * judged by ListUtils.isEmpty, the list stays empty, but the flags and URLs are still updated.
	 */
	public void addData(List<MaterialModel> data,boolean isJoin,boolean isEnd,String courseUrl,String detailUrl) {
		if (mList == null) {
			mList = new ArrayList<MaterialModel>();
		}
		mList.clear();
		// Notifying right after the clear makes the view drop the old rows even when the new data
		// is empty and the second notify never runs.
		notifyDataSetChanged();
		this.isJoin = isJoin;
		this.isEnd = isEnd;
		this.detailUrl = detailUrl;
		this.courseUrl = courseUrl;
		if (!ListUtils.isEmpty(data)) {
			mList.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Before the first addData the list is null, so the adapter reports zero rows.
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// This relies on addData having run and on position being below getCount.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow an item across addData calls.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHoler;
		// A new row is inflated only when there is no recycled view. Its child views are cached in
		// a ViewHolder stored as the view's tag, so recycled rows skip the findViewById lookups.
		if (view == null) {
			viewHoler = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_adapter_activity_material_center, null);
			viewHoler.imgAvatar = (ImageView) view
					.findViewById(R.id.item_adapter_activity_material_center_img);
			viewHoler.txtTitle = (TextView) view
					.findViewById(R.id.item_adapter_activity_material_center_txt_title);
			viewHoler.txtSize = (TextView) view
					.findViewById(R.id.item_adapter_activity_material_center_txt_size);
			viewHoler.txtBtn = (TextView) view
					.findViewById(R.id.item_adapter_activity_material_center_txt_btn);

			viewHoler.txtLocal = (TextView) view
					.findViewById(R.id.item_adapter_activity_material_center_txt_local);
			viewHoler.txtNew = (TextView) view
					.findViewById(R.id.item_adapter_activity_material_center_txt_new);

			view.setTag(viewHoler);
		} else {
			viewHoler = (ViewHolder) view.getTag();
		}

		// Both branches set visibility because a recycled row keeps whatever it showed for its
		// previous item.
		if(mList.get(position).is_new) {
			viewHoler.txtNew.setVisibility(View.VISIBLE);
		}else {
			viewHoler.txtNew.setVisibility(View.GONE);
		}



		// The image URL is passed through ImageUtil.handleImageUrl with a 49dp square, converted
		// to pixels for both width and height.
		mImageLoader.displayImage(
				ImageUtil.handleImageUrl(mList.get(position).image_url,
						DipToPx.dip2px(mContext, 49.0f),
						DipToPx.dip2px(mContext, 49.0f)),
				viewHoler.imgAvatar, mOptions);
		viewHoler.txtTitle.setText(mList.get(position).name);
		viewHoler.txtSize.setText(StorageUtil
				.formatFileSizeUnit(mList.get(position).size));
		// The button is hidden and emptied first, so a recycled row never shows a stale label from
		// another item.
		viewHoler.txtBtn.setVisibility(View.GONE);
		viewHoler.txtBtn.setText("");
		// Downloadable items branch on state: 0 means not downloaded, 1 means downloading, and any
		// other value is treated as downloaded. Items that cannot be downloaded get the
		// online-view button instead.
		if (mList.get(position).can_download) {
			if (mList.get(position).state ==0 ) {
				viewHoler.txtLocal.setVisibility(View.GONE);
				viewHoler.txtBtn.setVisibility(View.VISIBLE);
				viewHoler.txtBtn.setText("下载");
				// Even before download, tapping the row opens the preview for this item's fid.
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MaterialPreviewActivity.start(mContext, mList.get(position).fid,courseNumber,courseType);
					}
				});
				// Open items first require login. Other items require the user to have joined, and
				// when not joined lead to the ended or enrol dialogs. After that the network
				// decides: no connection shows a toast, wifi starts the download, and a mobile
				// network starts it only when the cache setting allows it, otherwise a dialog
				// offers the cache settings.
				viewHoler.txtBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mList.get(position).is_open) {
							if (UserHolderUtil.getUserHolder(mContext)
									.checkLogin()) {
								if (NetworkStatusUtil.isNetworkConnected(mContext)) {
									if (NetworkStatusUtil.getNetworkTypeName(
											mContext).equals("wifi")) {
										if (mListener != null) {
											// The state is set to 1 before calling the listener,
											// so the refresh that follows shows the in-progress
											// label. The listener gets the same model object that
											// the list holds.
											mList.get(position).state = 1;
											mListener.onClick(mList.get(position));
											notifyDataSetChanged();
										}
									}else {
										// A non-wifi connection is treated as a mobile network
										// here. Whether downloading over it is allowed comes from
										// the stored app cache setting.
										if (AppCacheHolder.getAppCacheHolder(mContext).isAllowCacheBySim()) {
											if (mListener != null) {
												mList.get(position).state = 1;
												mListener.onClick(mList.get(position));
												notifyDataSetChanged();
											}
										}else {
											final DialogUtils dialog = new DialogUtils(
													mContext, R.style.MyTheme_Dialog);
											dialog.show();
											dialog.initCustemView(
													null,
													"当前为运行商网络,课程将在wifi环境下自动启动下载,是否要进行下载设置?",
													null,
													null,
													"不用了",
													new OnClickListener() {
														
														@Override
														public void onClick(View v) {
															dialog.dismiss();
														}
													},
													"去设置",
													new OnClickListener() {
														
														@Override
														public void onClick(View v) {
															dialog.dismiss();
															CacheSettingActivity.jumpIn(mContext);
														}
													});
										}
									}
								} else {
									CustemToast.makeBottomToast(mContext,
											"请检查网络设置", Toast.LENGTH_SHORT);
								}
							} else {
								NewLoginActivity.start(mContext);
							}
						}else {
							// On this path, joined users reach the network checks without a login
							// check of their own.
							if (isJoin) {
								if (NetworkStatusUtil.isNetworkConnected(mContext)) {
									if (NetworkStatusUtil.getNetworkTypeName(
											mContext).equals("wifi")) {
										if (mListener != null) {
											mList.get(position).state = 1;
											mListener.onClick(mList.get(position));
											notifyDataSetChanged();
										}
									}else {
										if (AppCacheHolder.getAppCacheHolder(mContext).isAllowCacheBySim()) {
											if (mListener != null) {
												mList.get(position).state = 1;
												mListener.onClick(mList.get(position));
												notifyDataSetChanged();
											}
										}else {
											final DialogUtils dialog = new DialogUtils(
													mContext, R.style.MyTheme_Dialog);
											dialog.show();
											dialog.initCustemView(
													null,
													"当前为运行商网络,课程将在wifi环境下自动启动下载,是否要进行下载设置?",
													null,
													null,
													"不用了",
													new OnClickListener() {
														
														@Override
														public void onClick(View v) {
															dialog.dismiss();
														}
													},
													"去设置",
													new OnClickListener() {
														
														@Override
														public void onClick(View v) {
															dialog.dismiss();
															CacheSettingActivity.jumpIn(mContext);
														}
													});
										}
									}
								} else {
									CustemToast.makeBottomToast(mContext,
											"请检查网络设置", Toast.LENGTH_SHORT);
								}
							}else {
								// A user who has not joined an ended course gets a consult dialog
								// that sends detailUrl to BJActionUtil. For a course that has not
								// ended, logged-in users get an enrol dialog that sends courseUrl,
								// and everyone else is sent to login.
								if (isEnd) {
									final DialogUtils consultDialog = new DialogUtils(
											mContext, R.style.MyTheme_Dialog);
									consultDialog.show();
									consultDialog.initCustemView(
											"提示",
											"该课程已结束，可咨询老师获取资料。",
											null,
											null,
											"取消",
											new OnClickListener() {

												@Override
												public void onClick(View v) {
													consultDialog.dismiss();
												}
											},
											"咨询老师",
											new OnClickListener() {

												@Override
												public void onClick(View v) {
													BJActionUtil.sendToTarget(mContext, detailUrl);
													consultDialog.dismiss();
												}
											});
								}else {
									if (UserHolderUtil.getUserHolder(mContext)
											.checkLogin()) {
										final DialogUtils reportDialog = new DialogUtils(
												mContext, R.style.MyTheme_Dialog);
										reportDialog.show();
										reportDialog.initCustemView(
												"提示",
												"该资料报名后才能下载哦",
												null,
												null,
												"取消",
												new OnClickListener() {

													@Override
													public void onClick(View v) {
														reportDialog.dismiss();
													}
												},
												"立即报名",
												new OnClickListener() {

													@Override
													public void onClick(View v) {
														BJActionUtil.sendToTarget(mContext, courseUrl);
														reportDialog.dismiss();
													}
												});
									} else {
										NewLoginActivity.start(mContext);
									}
								}
							}
						}
						
					}
				});
			}else if(mList.get(position).state ==1) {
				// While a download is in progress, the button shows its label but its listener is
				// cleared, so repeated taps cannot start the same item again. The row still opens
				// the preview.
				viewHoler.txtLocal.setVisibility(View.GONE);
				viewHoler.txtBtn.setVisibility(View.VISIBLE);
				viewHoler.txtBtn.setText("下载中");
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MaterialPreviewActivity.start(mContext, mList.get(position).fid,courseNumber,courseType);
					}
				});
				viewHoler.txtBtn.setOnClickListener(null);
				
			}else {
				// The button is hidden here, so any listener left on it from a recycled row cannot
				// be tapped.
				viewHoler.txtLocal.setVisibility(View.VISIBLE);
				viewHoler.txtBtn.setVisibility(View.GONE);
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The path is local_path, a slash and name. For example, local_path
						// "/data/m" and name "a.pdf" give "/data/m/a.pdf". If that file is absent,
						// a toast is shown instead of opening it.
						File file = new File(mList.get(position).local_path + "/"
								+ mList.get(position).name);
						if (file != null && file.exists()) {
							OpenMaterialManager.openFile(mContext, file);
						} else {
							ToastUtils.showLongToast(mContext, "文件不存在");
						}
					}
				});
			}
		} else {
			// Items that cannot be downloaded get an online-view button. Its gating mirrors the
			// download path (open items need login, others need joining), but it opens the preview
			// and does no network check.
			viewHoler.txtLocal.setVisibility(View.GONE);
			viewHoler.txtBtn.setText("在线看");
			viewHoler.txtBtn.setVisibility(View.VISIBLE);
			viewHoler.txtBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mList.get(position).is_open) {
						if (UserHolderUtil.getUserHolder(mContext)
								.checkLogin()) {
							MaterialPreviewActivity.start(mContext,
									mList.get(position).fid,courseNumber,courseType);
						} else {
							NewLoginActivity.start(mContext);
						}
					}else {
						if (isJoin) {
							MaterialPreviewActivity.start(mContext,
									mList.get(position).fid,courseNumber,courseType);
						}else {
							if (isEnd) {
								final DialogUtils consultDialog = new DialogUtils(
										mContext, R.style.MyTheme_Dialog);
								consultDialog.show();
								consultDialog.initCustemView(
										"提示",
										"该课程已结束，可咨询老师获取资料。",
										null,
										null,
										"取消",
										new OnClickListener() {

											@Override
											public void onClick(View v) {
												consultDialog.dismiss();
											}
										},
										"咨询老师",
										new OnClickListener() {

											@Override
											public void onClick(View v) {
												BJActionUtil.sendToTarget(mContext, detailUrl);
												consultDialog.dismiss();
											}
										});
							}else {
								if (UserHolderUtil.getUserHolder(mContext)
										.checkLogin()) {
									final DialogUtils reportDialog = new DialogUtils(
											mContext, R.style.MyTheme_Dialog);
									reportDialog.show();
									reportDialog.initCustemView(
											"提示",
											"该资料报名后才能下载哦",
											null,
											null,
											"取消",
											new OnClickListener() {

												@Override
												public void onClick(View v) {
													reportDialog.dismiss();
												}
											},
											"立即报名",
											new OnClickListener() {

												@Override
												public void onClick(View v) {
													BJActionUtil.sendToTarget(mContext, courseUrl);
													reportDialog.dismiss();
												}
											});
								} else {
									NewLoginActivity.start(mContext);
								}
							}
						}
						
					}
				}
			});
			// Tapping the row opens the preview directly, without the is_open or joined checks
			// that the button applies.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MaterialPreviewActivity.start(mContext,
							mList.get(position).fid,courseNumber,courseType);
				}
			});
		}
		return view;
	}

	/**
	 * Holds one inflated row's child views, so getView can rebind a recycled row without searching
	 * its view tree again.
	 */
	private static class ViewHolder {
		private ImageView imgAvatar;
		private TextView txtTitle;
		private TextView txtSize;
		private TextView txtBtn;
		private TextView txtLocal;
		private TextView txtNew;
	}

	/**
	 * Called with the tapped item after its state has been set to 1. The adapter itself never
	 * moves the state past 1, so later states must be written into the model by other code.
	 */
	public interface onDownloadButtonClickListener {
		void onClick(MaterialModel mModel);
	}

}
