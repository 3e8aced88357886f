/*
 * Builds one row for each category that DBManager's query returns, ticking it in advance when the
 * stored event string contains ",cid,"; tapping a row toggles its tick. mCats and mChecks are
 * filled in the same loop, so index i in one matches index i in the other. Saving collects the
 * ticked ids and sends them as the event field under a loading dialog. On success it stores the
 * same string in Preferences before closing or moving on.
 */
package com.beltelix.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltelix.app.bean.BaseObject;
import com.beltelix.app.bean.EventCat;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;
import com.beltelix.app.utils.DBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The game categories from DBManager, to tick. The ticked ids are saved as ",3,12," (MyFragment
 * matches ",cid,"). With the extra updategame (from MyFragment) the screen closes after saving;
 * on the registration path it goes on to GameNumberActivity.
 */
public class GameChooseActivity extends SherlockFragmentActivity implements
		View.OnClickListener {

	private TextView title_name;
	private Button btn_return;
	private Button mBtnOk;
	private LinearLayout ll_container;
	private boolean updateGame;
	private List<EventCat> mCats = new ArrayList<EventCat>();
	private List<ImageView> mChecks = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_game_choose);
		updateGame = getIntent().getBooleanExtra("updategame", false);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("选择游戏");
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		mBtnOk = (Button) findViewById(R.id.btn_ok);
		mBtnOk.setOnClickListener(this);
		ll_container = (LinearLayout) findViewById(R.id.ll_container);

		String event = Preferences.getInstance().getUserEvent();
		mCats = new DBManager(this).query();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (EventCat cat : mCats) {
			// Inflating with a null parent drops the row layout's root layout params, so the
			// container's defaults apply.
			View item = inflater.inflate(R.layout.mroegamechoose_item, null);
			ImageLoader.getInstance().displayImage(cat.getcPic(),
					(ImageView) item.findViewById(R.id.iv_gameicon));
			((TextView) item.findViewById(R.id.tv_gamecontent)).setText(cat.getcName());
			final ImageView check = (ImageView) item.findViewById(R.id.iv_gameicon_choose);
			// The commas on both sides make the match exact. With event ",3,12,", category 1 is
			// not found, although a plain contains("1") would match inside "12".
			check.setVisibility(event.contains("," + cat.getCid() + ",") ? View.VISIBLE : View.GONE);
			mChecks.add(check);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tick's visibility is the selection itself: no separate flag is kept, and
					// save reads the visibility back.
					check.setVisibility(check.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				}
			});
			ll_container.addView(item);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_ok:
			save();
			break;
		default:
			break;
		}
	}

	private void save() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mCats.size(); i++) {
			if (mChecks.get(i).getVisibility() == View.VISIBLE) {
				sb.append(",").append(mCats.get(i).getCid());
			}
		}
		// Example: ticking 3 and 12 builds ",3,12", and the closing comma makes ",3,12,"; with no
		// ticks the result is "" rather than a lone ",".
		final String event = sb.length() > 0 ? sb.append(",").toString() : "";
		// The dialog is not cancelable, so the back key cannot dismiss it while the update is
		// pending.
		DialogHelper.loadingDialog(this, getResources().getString(R.string.data_loading), false, null);
		HttpRequest.updateInfo(Preferences.getInstance().getUserId(), "event", event, new ResponseXListener<BaseObject>() {

			@Override
			public void onSuccess(BaseObject t) {
				DialogHelper.removeLoadingDialog();
				// The selection is stored only after the server accepts it, so this path never
				// saves a rejected choice locally.
				Preferences.getInstance().setUserEvent(event);
				if (!updateGame) {
					startActivity(new Intent(GameChooseActivity.this, GameNumberActivity.class));
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				finish();
			}

			@Override
			public void onError(BaseObject t) {
				DialogHelper.removeLoadingDialog();
				ToastHelper.showShortError(t.errmsg);
			}

			@Override
			public void onFail(BaseObject t) {
				DialogHelper.removeLoadingDialog();
				ToastHelper.showShortError(t.errmsg);
			}
		});
	}
}
