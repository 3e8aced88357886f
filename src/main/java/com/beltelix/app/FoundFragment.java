/*
 * Builds the find tab's view: a tappable entry whose red point follows a flag stored in
 * Preferences, and a list of players filled by one network request. Each time this fragment
 * updates its red point, HomeActivity is told to refresh its own, so the two stay in step. Tapping
 * the entry clears the stored flag and then opens the identification screen. Tapping a row opens
 * that player's profile with uid and userName as extras. Taps and load outcomes are logged as
 * analytics events.
 */
package com.beltelix.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.tendcloud.tenddata.TCAgent;
import com.beltelix.app.adapter.PlayTogetherListAdapter;
import com.beltelix.app.bean.PlaySingleUserData;
import com.beltelix.app.bean.PlayUserData;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;

import java.util.LinkedList;

/**
 * The find tab: the entry to the identification game (DaShenJianDingActivity) with its red point,
 * and the players to play with; tapping a player opens the profile.
 */
public class FoundFragment extends SherlockFragment implements View.OnClickListener {

	private Context mContext;
	private ListView mListView;
	private PlayTogetherListAdapter mAdapter;
	/**
	 * The adapter gets this list by reference, so refilling it in place and calling
	 * notifyDataSetChanged updates the rows without a new adapter.
	 */
	private LinkedList<PlaySingleUserData> mListItems = new LinkedList<PlaySingleUserData>();
	private View mRedPoint;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View contextView = inflater.inflate(R.layout.fragment_found, container, false);
		contextView.findViewById(R.id.layout_dashen).setOnClickListener(this);
		mRedPoint = contextView.findViewById(R.id.view_dashen_red_point);
		mListView = (ListView) contextView.findViewById(R.id.listview_play);
		mAdapter = new PlayTogetherListAdapter(mContext, mListItems);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TCAgent.onEvent(mContext, "found_user_ck");
				// The position maps straight to mListItems because no header views are added to
				// this list.
				PlaySingleUserData item = mListItems.get(position);
				Intent intent = new Intent(mContext, PersonInfoActivity.class);
				intent.putExtra("uid", item.getUid());
				intent.putExtra("userName", item.getUserName());
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		updateRedPoint();
		// The fetch runs in onCreateView, so every time the view is created again the players are
		// fetched again.
		loadData();
		return contextView;
	}

	/**
	 * 一起玩：新的游戏玩家
	 */
	private void loadData() {
		HttpRequest.executePlayTogether(new ResponseXListener<PlayUserData>() {
			@Override
			public void onSuccess(PlayUserData t) {
				TCAgent.onEvent(mContext, "found_load_ok");
				// Clearing and refilling the same list replaces the rows; an error or failure
				// leaves the previous rows as they were.
				mListItems.clear();
				mListItems.addAll(t.getUserList());
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(PlayUserData t) {
				TCAgent.onEvent(mContext, "found_load_fail");
			}

			@Override
			public void onFail(PlayUserData t) {
				TCAgent.onEvent(mContext, "found_load_fail");
			}
		});
	}

	private void updateRedPoint() {
		mRedPoint.setVisibility(Preferences.getInstance().getFoundRedPoint() ? View.VISIBLE : View.GONE);
		// The null check lets the fragment update its own point even when no HomeActivity instance
		// is registered.
		if (HomeActivity.getHomeActivity() != null) {
			HomeActivity.getHomeActivity().updateFoundRedPoint();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_dashen:
			TCAgent.onEvent(mContext, "found_dashen_ck");
			// 进过大神鉴定后红点消失
			Preferences.getInstance().setFoundRedPoint(false);
			updateRedPoint();
			startActivity(new Intent(mContext, DaShenJianDingActivity.class));
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}
}
