/*
 * Shows a topic's newest posts in a pull-to-refresh list and pages through them by date.
 * onCreateView reads the topic from the arguments, builds the adapter and list, attaches the
 * refresh and click listeners, then calls loadData for the first page. loadData fetches with
 * cursor 0 and replaces both the adapter's content and the albumShaiShaiList field. Header and
 * footer pulls send the first or last item's dateLine with "yes" or "no", then prepend or append
 * the result. Every request callback ends in onRefreshComplete, so the loading indicator clears on
 * success, failure and error alike.
 */
package com.beltelix.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltelix.app.adapter.ShaiShaiTopicAdapter;
import com.beltelix.app.bean.AlbumDetail;
import com.beltelix.app.bean.AlbumShaiShaiList;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;

@SuppressLint("ValidFragment")
public class ShaishaizuixinFragment extends Fragment {
	private Context mContext;
	/**
	 * Passed unchanged to every request; nothing in this class changes it from 0.
	 */
	private int type = 0;
	private ShaiShaiTopicAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	/**
	 * Holds the list from the most recent loadData success, and item clicks look users up in it by
	 * index. It starts as an empty instance rather than null.
	 */
	private AlbumShaiShaiList albumShaiShaiList = new AlbumShaiShaiList();
	/**
	 * Read back from the arguments in onCreateView and handed to the adapter.
	 */
	private String shaishaiTopic;

	/** For the framework, which recreates the fragment with the arguments the other constructor set. */
	public ShaishaizuixinFragment() {
	}

	@SuppressLint("ValidFragment")
	public ShaishaizuixinFragment(String shaishaiTopic) {
		this.shaishaiTopic = shaishaiTopic;
		// Putting the topic in the arguments bundle lets onCreateView read it back even after the
		// framework recreates the fragment through the no-argument constructor, which leaves the
		// field unset.
		Bundle args = new Bundle();
		args.putString("shaishaiTopic", shaishaiTopic);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// Taken from the arguments rather than the field, because the field is only set when the
		// one-argument constructor ran on this instance.
		shaishaiTopic = getArguments().getString("shaishaiTopic");
		View contextView = inflater.inflate(R.layout.fragment_shaishaizuixin,
				container, false);
		adapter = new ShaiShaiTopicAdapter(mContext, shaishaiTopic);
		mPullRefreshListView = (PullToRefreshListView) contextView
				.findViewById(R.id.pullToRefreshListView);
		// BOTH enables the header and the footer. The refresh listener tells them apart with
		// getCurrentMode (PULL_FROM_START or PULL_FROM_END) to choose between fetching newer and older items.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Current time formatted with date, time and abbreviated names, shown as
						// the last-updated text on the pulling layout.
						String label = DateUtils.formatDateTime(mContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// 下拉刷新
						if (mPullRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							// A header pull uses the first item's dateLine with "yes" to fetch
							// items newer than it and puts them at the front. When the adapter is
							// empty there is no cursor, so the first page is loaded again.
							AlbumDetail albumDetail = adapter.getFirst();
							if (albumDetail != null) {
								int firstDateLine = albumDetail
										.getDateLine();
								// Sends the topic's sid, the "yes" direction, type and the newest
								// dateLine as the cursor.
								HttpRequest
										.getTopicZuiXinContent(
												ShaiShaiTopicActivity.sid,
												"yes",
												type,
												firstDateLine,
												new ResponseXListener<AlbumShaiShaiList>() {

													@Override
													public void onSuccess(
															AlbumShaiShaiList t) {
														// Newer items go to the front so the list stays
														// ordered newest first.
														adapter.addSourceToFirst(t.getmList());
														mPullRefreshListView
																.onRefreshComplete();
													}

													@Override
													public void onFail(
															AlbumShaiShaiList t) {
														// onFail and onError are handled the same way: show
														// the server message and stop the spinner.
														ToastHelper.showShortError(t.errmsg);
														mPullRefreshListView
																.onRefreshComplete();
													}

													@Override
													public void onError(
															AlbumShaiShaiList t) {
														ToastHelper.showShortError(t.errmsg);
														mPullRefreshListView
																.onRefreshComplete();
													}
												});
							} else {
								loadData();
							}

						}
						// 上拉加载更多
						else if (mPullRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
							// A footer pull uses the last item's dateLine with "no" to fetch items
							// older than it, which are appended.
							AlbumDetail albumDetail = adapter.getLast();
							if (albumDetail != null) {
								int lastDateLine = albumDetail
										.getDateLine();
								HttpRequest
										.getTopicZuiXinContent(
												ShaiShaiTopicActivity.sid,
												"no",
												type,
												lastDateLine,
												new ResponseXListener<AlbumShaiShaiList>() {

													@Override
													public void onSuccess(
															AlbumShaiShaiList t) {
														adapter.addSourceToLast(t.getmList());
														mPullRefreshListView
																.onRefreshComplete();
													}

													@Override
													public void onFail(
															AlbumShaiShaiList t) {
														ToastHelper.showShortError(t.errmsg);
														mPullRefreshListView
																.onRefreshComplete();
													}

													@Override
													public void onError(
															AlbumShaiShaiList t) {
														ToastHelper.showShortError(t.errmsg);
														mPullRefreshListView
																.onRefreshComplete();
													}
												});
							} else {
								// With nothing loaded there is no cursor for older items, so the
								// footer just closes its indicator without sending a request.
								mPullRefreshListView.onRefreshComplete();
							}
						}
					}
				});
		// Inner ListView; the click listener, context menu and adapter are attached to it, not to
		// the wrapper.
		actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Subtracting one maps the list position to a data index, treating position 0 as
				// the list's header row; for example, a tap on position 3 reads element 2.
				int locationClick=position-1;
				Intent intent = new Intent(mContext,
						PersonInfoActivity.class);
				// Looks up the user in albumShaiShaiList, the list from the last loadData, to pass
				// uid and userName to the profile screen.
				intent.putExtra("uid", albumShaiShaiList.getmList().get(locationClick)
						.getUserinfo().getUid());
				intent.putExtra("userName", albumShaiShaiList.getmList().get(locationClick)
						.getUserinfo().getUsername());
				startActivity(intent);
			}
		});
		// First page request; its success attaches the adapter to the list.
		loadData();
		/**
		 * 更新提示标签
		 */
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉刷新");
		// getLoadingLayoutProxy(false, true) targets only the footer layout, so these labels
		// change the pull-up text while the header keeps the library's defaults.
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"释放立即刷新");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("加载中...");
		return contextView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 加载最新信息
	 */
	public void loadData() {
		// Cursor 0 with "yes" requests the newest page; both the initial load and an empty-list
		// header pull come here.
		HttpRequest.getTopicZuiXinContent(ShaiShaiTopicActivity.sid, "yes",
				type, 0, new ResponseXListener<AlbumShaiShaiList>() {

					@Override
					public void onSuccess(AlbumShaiShaiList t) {
						t.getmList().size();
						// Replaces the stored list wholesale, discarding anything earlier pulls
						// added to the adapter.
						albumShaiShaiList = t;
						adapter.setAlbumDetails(albumShaiShaiList
								.getmList());
						// The adapter is attached on each success, not in onCreateView, so the
						// list shows no rows until the first page arrives.
						actualListView.setAdapter(adapter);
						// Also ends a header refresh that fell back to this method.
						mPullRefreshListView.onRefreshComplete();
					}

					@Override
					public void onFail(AlbumShaiShaiList t) {
						ToastHelper.showShortError(t.errmsg);
						mPullRefreshListView.onRefreshComplete();
					}

					@Override
					public void onError(AlbumShaiShaiList t) {
						ToastHelper.showShortError(t.errmsg);
						mPullRefreshListView.onRefreshComplete();
					}
				});
	}

}
