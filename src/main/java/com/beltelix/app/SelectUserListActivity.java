/*
 * Shows the current user's friends and opens a chat with the one the user taps. initView attaches
 * an empty adapter, shows a loading dialog and requests the friend list once. On success the same
 * user list goes to both mList and the adapter, so a tapped row's position is also its index in
 * mList. Taps made before that do nothing, because mList is still null.
 */
package com.beltelix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.tendcloud.tenddata.TCAgent;
import com.beltelix.app.adapter.PraisePeopleAdapter;
import com.beltelix.app.bean.FriendStatus;
import com.beltelix.app.bean.User;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;

import java.util.List;

public class SelectUserListActivity extends Activity {
    private ListView mListView;
    private Button mBtnBack;
    private PraisePeopleAdapter mAdapter;
    private List<User> mList;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user);
        mContext = this;
        initView();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview_people);
        mBtnBack = (Button) findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });
        // The adapter is attached while still empty and is filled later by updateDataView when the
        // request succeeds.
        mAdapter = new PraisePeopleAdapter(this);
        mListView.setAdapter(mAdapter);
        DialogHelper.loadingDialog(
                mContext,
                mContext.getResources().getString(R.string.data_loading),
                false, null);
        HttpRequest.friendList("yes", Preferences.getInstance().getUserId(), 0, new ResponseXListener<FriendStatus>() {

            @Override
            public void onSuccess(FriendStatus status) {
                DialogHelper.removeLoadingDialog();
                // mList is kept next to the adapter's data so that the click handler can map a row
                // position to a User.
                mList = status.getUsers();
                mAdapter.updateDataView(status.getUsers());
            }

            @Override
            public void onError(FriendStatus status) {
                // An error or failure only closes the dialog, and the list stays empty.
                DialogHelper.removeLoadingDialog();
            }

            @Override
            public void onFail(FriendStatus status) {
                DialogHelper.removeLoadingDialog();
            }
        });

        mListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // mList is still null until a request succeeds, so a tap before that is
                        // ignored.
                        if (mList != null) {
                            // The analytics event is recorded before the chat opens.
                            TCAgent.onEvent(mContext, "chat_select_user_item_ck");
                            startIntent(mList.get(position).getUid(), mList.get(position).getUserName());
                        }
                    }
                });


    }

    private void startIntent(int uid, String userName) {
        // The numeric uid is passed as a string extra named "userId", so 42 becomes "42".
        startActivity(new Intent(mContext, ChatActivity.class).putExtra("userId", uid + ""));
    }

}
