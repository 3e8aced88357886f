/*
 * Shows one user of the find tab and sends that user a greeting. updateData binds the user and the
 * shared set of greeted uids, then sets the button from that set. A tap runs sayHello, which
 * disables the button and sends the request for the row's current uid. On success the uid goes
 * into the set; on failure fail restores the button from the set. Either way the button changes
 * only if the row still shows that uid. updateData must run before the button is tapped, because
 * sayHello reads mItem and mUserSet.
 */
package com.beltelix.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.beltelix.app.R;
import com.beltelix.app.bean.EventCat;
import com.beltelix.app.bean.PlaySingleUserData;
import com.beltelix.app.bean.PlayUserData;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;
import com.beltelix.app.utils.DBManager;

import java.util.HashSet;

/**
 * One row of the find tab: avatar (loaded by the adapter into getmImgAva()), name, sex, distance,
 * declaration, games and a say-hello button. A greeted user's uid goes into the set shared by all
 * rows, so the button stays in its greeted state when rows are recycled.
 */
public class PlayTogetherItemView extends LinearLayout {
	private ImageView mImgAva;
	private TextView mTxtName;
	private ImageView mImgSex;
	private TextView mTxtDistance;
	private TextView mTxtXuanyan;
	private LinearLayout mLayoutGames;
	private Button mBtnSayHello;
	private LayoutInflater mInflater;
	private DBManager dbManager;

	/**
	 * The user bound most recently; answers compare their uid with it, because recycling can
	 * rebind the row while a request runs.
	 */
	private PlaySingleUserData mItem;
	/**
	 * The caller's set, kept by reference, so a greeting added here is seen by every row that uses
	 * the same set.
	 */
	private HashSet<String> mUserSet;

	public PlayTogetherItemView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.view_play_together_item, this, true);
		mImgAva = (ImageView) findViewById(R.id.img_ava);
		mTxtName = (TextView) findViewById(R.id.txt_name);
		mImgSex = (ImageView) findViewById(R.id.img_sex);
		mTxtDistance = (TextView) findViewById(R.id.txt_distance);
		mTxtXuanyan = (TextView) findViewById(R.id.txt_xuanyan);
		mLayoutGames = (LinearLayout) findViewById(R.id.layout_games);
		mBtnSayHello = (Button) findViewById(R.id.btn_say_hello);
		mBtnSayHello.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sayHello();
			}
		});
	}

	/**
	 * Sets every field again, clearing views that a recycled row showed for its previous user.
	 */
	public void updateData(PlaySingleUserData item, HashSet<String> userSet) {
		mItem = item;
		mUserSet = userSet;
		mTxtName.setText(TextUtils.isEmpty(item.getName()) ? item.getUserName() : item.getName());
		if (item.getSex() == 1) {
			mImgSex.setImageResource(R.drawable.zhuye_man);
		} else if (item.getSex() == 2) {
			mImgSex.setImageResource(R.drawable.zhuye_woman);
		} else {
			mImgSex.setImageBitmap(null);
		}
		// The distance comes in kilometres, as text.
		mTxtDistance.setText(TextUtils.isEmpty(item.getDistance()) ? "" : item.getDistance() + "km");
		mTxtXuanyan.setText(item.getXuanyan());

		// Game ids come as ",3,12,"; ids missing from the local categories are skipped.
		mLayoutGames.removeAllViews();
		if (!TextUtils.isEmpty(item.getEvents())) {
			// Created once per row view. Each queryIndex opens and closes the database, so a user
			// with three game ids costs three opens.
			if (dbManager == null) {
				dbManager = new DBManager(getContext());
			}
			for (String id : item.getEvents().split(",")) {
				if ("".equals(id)) {
					continue;
				}
				EventCat model = dbManager.queryIndex(id);
				if (model != null && !TextUtils.isEmpty(model.getcName())) {
					View view_game = mInflater.inflate(R.layout.view_new_game_info, mLayoutGames, false);
					((TextView) view_game.findViewById(R.id.txt_view_game_text)).setText(model.getcName());
					mLayoutGames.addView(view_game);
				}
			}
		}
		// Uids are stored as text, so 42 is looked up as "42".
		showGreeted(userSet.contains(String.valueOf(item.getUid())));
	}

	private void showGreeted(boolean greeted) {
		mBtnSayHello.setEnabled(!greeted);
		mBtnSayHello.setText(greeted ? "已打招呼" : "打招呼");
	}

	private void sayHello() {
		TCAgent.onEvent(getContext(), "found_sayhello_ck");
		final String tid = String.valueOf(mItem.getUid());
		// Disabled while the request runs, so a second tap sends nothing.
		mBtnSayHello.setEnabled(false);
		HttpRequest.executeSayHello(tid, new ResponseXListener<PlayUserData>() {
			@Override
			public void onSuccess(PlayUserData t) {
				// The uid is added even if the row was rebound, so the greeted state is kept for
				// when that user is bound again.
				mUserSet.add(tid);
				// The row may show another user by now.
				if (tid.equals(String.valueOf(mItem.getUid()))) {
					showGreeted(true);
				}
				Toast.makeText(getContext(), "打招呼成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(PlayUserData t) {
				// A refusal and a missing answer are handled the same way.
				fail(tid, t);
			}

			@Override
			public void onFail(PlayUserData t) {
				fail(tid, t);
			}
		});
	}

	private void fail(String tid, PlayUserData t) {
		if (tid.equals(String.valueOf(mItem.getUid()))) {
			// Re-enables the button only if this uid was not already greeted, for example by an
			// earlier success.
			showGreeted(mUserSet.contains(tid));
		}
		// The server's errmsg is shown when there is one; otherwise, as with no answer at all, a
		// fixed message is shown.
		String msg = t != null && !TextUtils.isEmpty(t.getErrorMsg()) ? t.getErrorMsg() : "打招呼失败，请稍后再试";
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public ImageView getmImgAva() {
		return mImgAva;
	}
}
