package com.beltelix.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltelix.app.R;
import com.beltelix.app.Utils;
import com.beltelix.app.bean.EventCat;
import com.beltelix.app.bean.FeedUser;
import com.beltelix.app.utils.DBManager;

/**
 * One row of the home list: avatar, name, sex, the distance (or the last login when the distance
 * is unknown) and the names of the user's games. The avatar is loaded by the adapter into
 * getmImgAva().
 */
public class HomePageItemView extends LinearLayout {
	private ImageView mImgAva;
	private TextView mTxtName;
	private ImageView mImgSex;
	private TextView mTxtDistance;
	private LinearLayout mLayoutGames;
	private LayoutInflater mInflater;
	private DBManager dbManager;

	public HomePageItemView(Context context) {
		super(context);
		init(context);
	}

	public HomePageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.view_home_page_item, this, true);
		mImgAva = (ImageView) findViewById(R.id.img_ava);
		mTxtName = (TextView) findViewById(R.id.txt_name);
		mImgSex = (ImageView) findViewById(R.id.img_sex);
		mTxtDistance = (TextView) findViewById(R.id.txt_distance);
		mLayoutGames = (LinearLayout) findViewById(R.id.layout_games);
	}

	/**
	 * showFlag hides the row's content, for the first row while the sliding copy covers it.
	 */
	public void updateData(FeedUser item, boolean showFlag) {
		setVisibility(showFlag ? View.INVISIBLE : View.VISIBLE);
		mTxtName.setText(TextUtils.isEmpty(item.getName()) ? item.getUserName() : item.getName());
		if (item.getSex() == 1) {
			mImgSex.setImageResource(R.drawable.zhuye_man);
		} else if (item.getSex() == 2) {
			mImgSex.setImageResource(R.drawable.zhuye_woman);
		} else {
			mImgSex.setImageBitmap(null);
		}
		// The distance is in kilometres, e.g. 1.5 shows "1.50km".
		if (item.getDistance() > 0) {
			mTxtDistance.setText(String.format("%.2fkm", item.getDistance()));
		} else {
			mTxtDistance.setText(Utils.getShortTime(item.getLastLogin()));
		}

		// Game ids come as ",3,12,"; ids missing from the local categories are skipped.
		mLayoutGames.removeAllViews();
		if (!TextUtils.isEmpty(item.getEvents())) {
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
	}

	public ImageView getmImgAva() {
		return mImgAva;
	}
}
