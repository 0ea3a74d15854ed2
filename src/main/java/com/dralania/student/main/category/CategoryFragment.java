/*
 * Shows a two-pane category browser: top-level subjects on the left, and the selected subject's
 * children on the right, with an optional banner header above them. Cached JSON stored under
 * "CATEGORY" is rendered at once when present, and the list is then refetched from the network.
 * The fresh response replaces the display only when there was no cache, but it is always saved
 * back to the cache. Tapping a left row updates `selected` and requests that row's banner. The
 * reply comes back through `handler` tagged with its row position, and the handler ignores replies
 * for a row that is no longer selected.
 */
package com.dralania.student.main.category;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralania.student.BaseFragment;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseCategoryApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.BannerModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.SubjectListModel;
import com.dralania.student.activity.NewSearchHistorySuggestionActivity;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.ListUtils;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.NoNetWorkView;
import com.dralania.student.webview.MyWebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CategoryFragment extends BaseFragment implements OnClickListener {

	private final static int BANNER_SUCCESS = 10;
	private final static int BANNER_FAILED = 20;
	private View view;
	private ListView lvLeft, lvRight;
	private NoNetWorkView noNetView;
	private CategoryLevelOneAdapter adapter;
	private CategoryLevelTwoAdapter twoAdapter;
	private ResultModel resultModel;
	private View headView;
	private ImageView img, imgSearch,imgBack;
	private BannerModel banner;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private int selected = 0;
	private String cache;

	/**
	 * Each message carries the outcome in arg1, the row position it was requested for in arg2,
	 * and, on success, the ResultModel in obj.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case BANNER_SUCCESS:
				ResultModel model = (ResultModel) msg.obj;
				// Drops stale replies: if another row was tapped before this banner arrived, arg2
				// no longer equals `selected`.
				if (selected != msg.arg2) {
					break;
				}
				// Removes the previous header first, so the right list holds at most one banner
				// header.
				if (lvRight.getHeaderViewsCount() != 0) {
					lvRight.removeHeaderView(headView);
				}
				// Only the first banner is used; getSubjectBanner sends BANNER_SUCCESS only for a
				// non-empty banner_list.
				banner = model.result.banner_list.get(0);
				
				if (selected == msg.arg2&&isAdded()) {
					// The adapter is detached before the header is added and reattached below.
					lvRight.setAdapter(null);
					lvRight.addHeaderView(initHeadView());
				}
				
				
				// The right adapter is created lazily on the first reply; after that it only swaps
				// in the children of the current selection.
				if (twoAdapter == null) {
					twoAdapter = new CategoryLevelTwoAdapter(getActivity(),
							resultModel.result.subject_list[selected].child);
				} else {
					twoAdapter.changeData(resultModel.result.subject_list[selected].child,selected);
				}
				lvRight.setAdapter(twoAdapter);
				break;

			// No banner: the header is removed and the children are shown without one; the adapter
			// is attached to the list only when first created.
			case BANNER_FAILED:
				if (selected != msg.arg2) {
					break;
				}
				if (lvRight.getHeaderViewsCount() != 0) {
					lvRight.removeHeaderView(headView);
				}
				if (twoAdapter == null) {
					twoAdapter = new CategoryLevelTwoAdapter(getActivity(),
							resultModel.result.subject_list[selected].child);
					lvRight.setAdapter(twoAdapter);
				}
				twoAdapter.changeData(resultModel.result.subject_list[selected].child,selected);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * initView must run before getData, because a cached category list is rendered synchronously
	 * through setViewValue and needs the list views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_category, null);
		initView();
		loader = ImageLoader.getInstance();
		// The same placeholder drawable shows while the banner loads and when it fails; images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.ic_emotion_default_bg_n)
				.showImageOnFail(R.drawable.ic_emotion_default_bg_n)
				.considerExifParams(true).build();
		getData();
		registerListsener();
		return view;
	}

	private void initView() {
		imgSearch = (ImageView) view
				.findViewById(R.id.fragment_category_search);
		imgBack = (ImageView) view
				.findViewById(R.id.fragment_category_backbtn);
		lvLeft = (ListView) view.findViewById(R.id.fragment_category_left);
		lvRight = (ListView) view.findViewById(R.id.fragment_category_right);
		lvLeft.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lvRight.setOverScrollMode(View.OVER_SCROLL_NEVER);
		noNetView = (NoNetWorkView) view
				.findViewById(R.id.fragment_category_noNetWorkView);
		noNetView.setOnClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getData();
			}
		});
	}

	private void registerListsener() {
		imgSearch.setOnClickListener(this);
		lvLeft.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's copy of the selection drives the row highlight, and the fragment's
				// copy is what the handler compares replies against; both must change together.
				adapter.selected = position;
				selected = position;
				adapter.notifyDataSetChanged();
				// Row 0 asks for banner id "0", the same request setViewValue makes on first load,
				// instead of using the subject's own id.
				if (position!=0) {
					getSubjectBanner(resultModel.result.subject_list[position].id,position);
				}else {
					getSubjectBanner(0+"",position);
				}
				
			}
		});
		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	/**
	 * The position is passed through to the message so the handler can tell whether the reply
	 * still matches the selection.
	 */
	private void getSubjectBanner(String id,final int position) {
		CourseCategoryApi.getcategorybanner(getActivity(), UserHolderUtil
				.getUserHolder(getActivity()).getAutoAuth(), Constants.CITY_ID,
				Constants.LNG, Constants.LAT, id, new ApiListener() {
					@Override
					public void onSuccess(Object obj, String result) {
						ResultModel model = (ResultModel) obj;
						Message mess = handler.obtainMessage();
						if (!ListUtils.isEmpty(model.result.banner_list)) {
							mess.arg1 = BANNER_SUCCESS;
							mess.arg2 = position;
							mess.obj = model;
							handler.sendMessage(mess);
						} else {
							mess.arg1 = BANNER_FAILED;
							mess.arg2 = position;
							handler.sendMessage(mess);
						}
					}

					@Override
					public void onFailed(int result, String info) {
						Message mess = handler.obtainMessage();
						mess.arg1 = BANNER_FAILED;
						mess.arg2 = position;
						handler.sendMessage(mess);
					}
				});
	}

	/**
	 * With a cache, the cached model is shown immediately and the network call only refreshes the
	 * stored copy. Without one, the network reply is rendered.
	 */
	private void getData() {
		cache = AppCacheHolder.getAppCacheHolder(getActivity()).getValueForKey(
				"CATEGORY");
		if (cache != null) {
			resultModel = (ResultModel) MyGson.fromJson(getActivity(), cache,
					ResultModel.class);
			setViewValue();
			getCategoryList();
		} else {
			getCategoryList();
		}
	}

	/**
	 * Pads each second-level child list with blank-named entries until its size is a multiple of
	 * three. The loop bound re-reads size() as entries are added. For example, 4 children: i=0,
	 * 4%3=1, add → 5; i=1, 5%3=2, add → 6; i=2, 6%3=0, stop.
	 */
	private void setViewValue() {
		if (resultModel != null) {
			for (SubjectListModel e : resultModel.result.subject_list) {
				if (e!=null&&e.child!=null) {
					for (SubjectListModel e1 : e.child) {
						if (e1!=null&&e1.child!=null&&e1.child.size()%3!=0) {
							for (int i = 0; i < e1.child.size()%3; i++) {
								SubjectListModel sub = new SubjectListModel();
								sub.name = "";
								e1.child.add(sub);
							}
						}
					}
				}
			}
			
			// Requests the banner for the initially selected row 0 before the left adapter is
			// attached.
			getSubjectBanner("0", 0);
			adapter = new CategoryLevelOneAdapter(getActivity(),
					resultModel.result.subject_list);
			lvLeft.setAdapter(adapter);
		}
	}

	private void getCategoryList() {
		if (cache == null) {
			// The progress dialog appears only when nothing cached is already on screen.
			showProgressDialog();
		}
		CourseCategoryApi.category(getActivity(), UserHolderUtil.getUserHolder(
				getActivity()).getAutoAuth(), Constants.CITY_ID, Constants.LNG,
				Constants.LAT, new ApiListener() {
					@Override
					public void onSuccess(Object obj, String result) {
						dismissProgressDialog();
						// When a cache was shown, the fresh result is not rendered now; it is only
						// saved for the next load.
						if (cache == null) {
							resultModel = (ResultModel) obj;
							setViewValue();
						}
						// Undoes the failure layout after a successful retry from the no-network
						// view.
						if (noNetView.getVisibility() == View.VISIBLE) {
							noNetView.setVisibility(View.GONE);
							lvLeft.setVisibility(View.VISIBLE);
							lvRight.setVisibility(View.VISIBLE);
						}
						// Stores the raw response string, with 8553600000 ms (99 days) as the time
						// argument.
						AppCacheHolder
								.getAppCacheHolder(getActivity())
								.saveKeyValueForTime("CATEGORY", result,
										8553600000L);
					}

					@Override
					public void onFailed(int result, String info) {
						dismissProgressDialog();
						// With a cache on screen, a failed refresh leaves the lists visible and
						// only shows the toast.
						if (cache == null) {
							noNetView.setVisibility(View.VISIBLE);
							lvLeft.setVisibility(View.GONE);
							lvRight.setVisibility(View.GONE);
						}
						showToast(info);
					}
				});
	}

	/**
	 * The header is inflated once and reused. Its click handler reads `banner` at click time, so
	 * it opens the URL of whichever banner is current.
	 */
	private View initHeadView() {
		if (headView == null) {
			headView = LayoutInflater.from(getActivity()).inflate(
					R.layout.headview_category_banner, null);
			img = (ImageView) headView
					.findViewById(R.id.headview_category_banner_img);
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							MyWebViewActivity.class);
					intent.putExtra("URL", banner.url);
					startActivity(intent);
				}
			});
		}

		// Requests the image at (screen width − 95dp) wide and one third of that high. For
		// example, 1080px at density 3: 1080 − 285 = 795 × 265.
		loader.displayImage(ImageUtil.handleImageUrl(
				banner.thumb,
				getResources().getDisplayMetrics().widthPixels
						- DipToPx.dip2px(getActivity(), 95),
				(getResources().getDisplayMetrics().widthPixels - DipToPx
						.dip2px(getActivity(), 95)) / 3), img, options);
		return headView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the search screen in teacher-search mode with a source statistic tag.
		case R.id.fragment_category_search:
			Intent intent = new Intent();
			intent.setClass(getActivity(),
					NewSearchHistorySuggestionActivity.class);
		    intent.putExtra("STATISTIC", "&source=asearch");
		    intent.putExtra("SEARCH_TYPE", NewSearchHistorySuggestionActivity.SEARCH_TEACHER);
			getActivity().startActivity(intent);
			break;

		default:
			break;
		}
	}

}
