/*
 * Shows the current user's reminder list in a pull-to-refresh list with a back button in the
 * header. onCreate sets up the header, then the list and its pull labels, then an adapter over an
 * empty list, and finally requests the data once. Pulling down from the top calls getData again.
 * The adapter is attached to the inner ListView only when a request succeeds, so the list stays
 * blank until the first successful response.
 */
package com.beltelix.app;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltelix.app.adapter.RenPinListAdapter;
import com.beltelix.app.bean.RenPinMessage;
import com.beltelix.app.bean.RenPinStatus;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;

import java.util.LinkedList;

public class RenPinListActivity extends SherlockFragmentActivity {
	private TextView title_name;
	private Button btn_return;
	
	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	private Context mContext;
	private LinkedList<RenPinMessage> mRenPins;
	private RenPinListAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.renpin_list_activity_layout);
		mContext = this;
		initText();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        initPullToRefreshListView();
        // init and initPullToRefreshListView must both run before getData, because its callbacks
        // use mAdapter and actualListView, which these two calls assign.
        init();
        getData();
	}
	
	
	private void initText(){

        title_name = (TextView)findViewById(R.id.title_name);
        title_name.setText("人品提醒");
        
        btn_return = (Button) findViewById(R.id.btn_return);
        btn_return.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                
                finish();
            }
        });

    }
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	
	
	
	/** pulltoListview 下拉刷新 */
    private void initPullToRefreshListView() {
        // Only the pull from the top is turned on, and only that pull leads to a reload in
        // onRefresh.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The label uses the time the pull happened, in abbreviated date and time
                        // form, and it is set before the reload starts.
                        String label = DateUtils.formatDateTime(mContext,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                label);

                        if (mPullRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                            getData();
                        } else if (mPullRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                        	// A pull from the end only closes the indicator and loads nothing.
                        	mPullRefreshListView.onRefreshComplete();
                        }
                    }
                });

        // actualListView is the plain ListView inside the pull-to-refresh wrapper, and getData
        // sets the adapter on it.
        actualListView = mPullRefreshListView.getRefreshableView();
        registerForContextMenu(actualListView);
        // getLoadingLayoutProxy(false, true) picks only the bottom loading layout, so these three
        // labels change the pull-up texts and leave the top ones as they are.
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                "上拉刷新");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                "释放立即刷新");
        mPullRefreshListView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("加载中...");

    }
    
    private void init() {
        // The adapter is created once and kept for every refresh, and each success hands it the
        // new reminders through setRenPinStatus.
        mRenPins = new LinkedList<RenPinMessage>();
        mAdapter = new RenPinListAdapter(mContext,mRenPins);
    }
    
    /**
     * Fetches the current user's reminders. It stops the refresh indicator; on success it attaches
     * the adapter again with the new data, otherwise it shows the error.
     */
    private void getData() {
        HttpRequest.getRenPinListInfo(Preferences.getInstance().getUserId(),
                new ResponseXListener<RenPinStatus>() {

                    @Override
                    public void onSuccess(RenPinStatus t) {
                        mPullRefreshListView.onRefreshComplete();
                        mAdapter.setRenPinStatus(t.getRenPins());
                        actualListView.setAdapter(mAdapter);
                    }

                    @Override
                    public void onError(RenPinStatus t) {
                        mPullRefreshListView.onRefreshComplete();
                        ToastHelper.showShortError(t.errmsg);
                    }

                    @Override
                    public void onFail(RenPinStatus t) {
                        mPullRefreshListView.onRefreshComplete();
                        ToastHelper.showShortError(t.errmsg);
                    }
                });
    }
	
	
	

}
