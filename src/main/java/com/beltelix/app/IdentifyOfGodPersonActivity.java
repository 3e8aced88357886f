/*
 * Lists a user's identification groups, each with its own items, in an expandable list that opens
 * fully once loaded. The uid comes from the launching intent and decides both the title and whose
 * data getIdentifyList fetches. Init must run before initData because the success callback sets
 * the adapter on ExListView.
 */
package com.beltelix.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.beltelix.app.adapter.MyExpandableAdapter;
import com.beltelix.app.bean.AlbumDetail;
import com.beltelix.app.bean.Identify;
import com.beltelix.app.bean.IdentifyStatus;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class IdentifyOfGodPersonActivity extends SherlockFragmentActivity {

	private Button btn_return;
	private TextView title_name;
	private ExpandableListView ExListView;
	private MyExpandableAdapter adapter;
	private List<LinkedList<AlbumDetail>> child;
	private List<IdentifyStatus> mList;
	private int uid;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.identify_god_list_activity);
		mContext = this;
		// A missing extra gives 0, which is then used for both the title check and the request.
		uid = getIntent().getIntExtra("uid",0);

		Init();
		initData();

	}

	private void initData() {
		mList = new ArrayList<IdentifyStatus>();
		// This runs parallel to mList: the list at index i holds the items of group i.
		child = new ArrayList<LinkedList<AlbumDetail>>();

		DialogHelper.loadingDialog(mContext,mContext.getResources().getString(R.string.data_loading),false,null);
		
		HttpRequest.getIdentifyList(uid, new ResponseXListener<Identify>(){

			@Override
			public void onSuccess(Identify t) {
				DialogHelper.removeLoadingDialog();
				// A null response only closes the dialog and leaves the list without an adapter.
				if(t != null){					
					mList = t.getList();
					// Group items are read from t.getList() rather than mList, which is the same
					// list after the assignment above.
					for(int i = 0;i < mList.size();i ++){
						child.add(t.getList().get(i).getDoings());
					}
					adapter = new MyExpandableAdapter(IdentifyOfGodPersonActivity.this, ExListView, uid, mList, child);
					ExListView.setAdapter(adapter);
					// Every group is expanded once the adapter is set, so all items show without
					// taps.
					for(int i = 0;i<mList.size();i++){
						ExListView.expandGroup(i);
					}
				}
			}

			@Override
			public void onError(Identify t) {
				DialogHelper.removeLoadingDialog();
			}

			@Override
			public void onFail(Identify t) {
				DialogHelper.removeLoadingDialog();
			}
			
		});
	
	}

	private void Init() {
		title_name = (TextView) this.findViewById(R.id.title_name);
		// This compares against the logged-in user's id to choose between the two title strings.
		if(uid == Preferences.getInstance().getUserId()){
			title_name.setText(getResources().getString(R.string.identify_god_my));
		}else{
			title_name.setText(getResources().getString(R.string.identify_god_ta));
		}
		
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		ExListView = (ExpandableListView) findViewById(R.id.list_identify);
		// This removes the default group arrow.
		ExListView.setGroupIndicator(null);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
