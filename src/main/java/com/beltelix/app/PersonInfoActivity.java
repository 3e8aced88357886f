/*
 * Shows a user's profile and, for other users, the social actions. onCreate reads the uid and
 * userName extras, sets a provisional title and name, wires the buttons and calls loadInfo. On
 * success loadInfo stores the User in mUser and calls showInfo, which fills the avatar, sex, game
 * and tag rows and, only for another user, shows the action bar and friend status. The rating
 * screen is started for a result, and onActivityResult writes the returned RP back into mUser and
 * redraws only the RP line.
 */
package com.beltelix.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.beltelix.app.bean.BaseObject;
import com.beltelix.app.bean.EventCat;
import com.beltelix.app.bean.User;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;
import com.beltelix.app.utils.DBManager;
import com.beltelix.app.utils.RPUtils;

/**
 * A user's profile (extras uid and userName): avatar, name, sex, games, tags, RP value and level.
 * Another user can be added as a friend, chatted with, rated (RPOperateActivity, whose returned
 * value is shown), reported; for everyone the identity list and the photo posts open.
 */
public class PersonInfoActivity extends SherlockFragmentActivity implements
		View.OnClickListener {

	/**
	 * Request code that marks results coming back from RPOperateActivity in onActivityResult.
	 */
	private static final int REQUEST_RP = 1;

	private TextView title_name;
	private Button btn_return;
	private ImageView iv_avatar;
	private ImageView iv_sex;
	private TextView tv_name;
	private TextView tv_rp;
	private LinearLayout layout_games;
	private LinearLayout layout_tags;
	private LinearLayout layout_other;
	private Button btn_add_friend;

	private int uid;
	private String userName;
	/**
	 * Null until getInfo succeeds; showInfo, showRP, the rate button and onActivityResult all read
	 * it.
	 */
	private User mUser;

	/**
	 * RGB_565 uses two bytes per pixel instead of four, halving the avatar bitmap's memory at the
	 * cost of alpha.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.morentouxiang)
			.showImageForEmptyUri(R.drawable.morentouxiang)
			.showImageOnFail(R.drawable.morentouxiang).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_person_info);
		// A missing uid extra becomes 0, which is also what Preferences returns when no one is
		// signed in.
		uid = getIntent().getIntExtra("uid", 0);
		userName = getIntent().getStringExtra("userName");

		title_name = (TextView) findViewById(R.id.title_name);
		// The own profile gets a fixed title whatever name was passed. For others the passed
		// userName is used, falling back to a generic title when it is null or empty.
		title_name.setText(uid == Preferences.getInstance().getUserId() ? "我的资料"
				: TextUtils.isEmpty(userName) ? "个人资料" : userName);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(userName);
		tv_rp = (TextView) findViewById(R.id.tv_rp);
		layout_games = (LinearLayout) findViewById(R.id.layout_games);
		layout_tags = (LinearLayout) findViewById(R.id.layout_tags);
		layout_other = (LinearLayout) findViewById(R.id.layout_other);
		btn_add_friend = (Button) findViewById(R.id.btn_add_friend);
		btn_add_friend.setOnClickListener(this);
		findViewById(R.id.btn_chat).setOnClickListener(this);
		findViewById(R.id.btn_rp).setOnClickListener(this);
		findViewById(R.id.btn_report).setOnClickListener(this);
		findViewById(R.id.btn_identify).setOnClickListener(this);
		findViewById(R.id.btn_shai).setOnClickListener(this);

		loadInfo();
	}

	private void loadInfo() {
		DialogHelper.loadingDialog(this, getResources().getString(R.string.data_loading), false, null);
		// The first argument of getInfo is passed through unchanged; uid selects whose profile is
		// fetched.
		HttpRequest.getInfo(1, uid, new ResponseXListener<User>() {

			@Override
			public void onSuccess(User user) {
				DialogHelper.removeLoadingDialog();
				mUser = user;
				showInfo();
			}

			@Override
			public void onError(User user) {
				DialogHelper.removeLoadingDialog();
				ToastHelper.showShortError(user.errmsg);
			}

			@Override
			public void onFail(User user) {
				DialogHelper.removeLoadingDialog();
				ToastHelper.showShortError(user.errmsg);
			}
		});
	}

	private void showInfo() {
		ImageLoader.getInstance().displayImage(mUser.getAvatar(), iv_avatar, options);
		// The display name prefers the profile name and falls back to the account name when it is
		// null or empty, replacing the userName shown in onCreate.
		tv_name.setText(TextUtils.isEmpty(mUser.getName()) ? mUser.getUserName() : mUser.getName());
		// Only 1 and 2 set an icon; any other value leaves iv_sex with whatever image the layout
		// gives it.
		if (mUser.getSex() == 1) {
			iv_sex.setImageResource(R.drawable.zhuye_man);
		} else if (mUser.getSex() == 2) {
			iv_sex.setImageResource(R.drawable.zhuye_woman);
		}
		showRP();

		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = 10;
		layout_games.removeAllViews();
		DBManager dbManager = new DBManager(this);
		// The event string has a form like ",3,12,". split drops trailing empty parts but keeps
		// the leading one, giving "", "3", "12". The empty id is skipped, and ids the local
		// DBManager does not know return null and are skipped too.
		for (String cid : mUser.getEvents().split(",")) {
			EventCat cat = TextUtils.isEmpty(cid) ? null : dbManager.queryIndex(cid);
			if (cat != null) {
				View view = inflater.inflate(R.layout.view_new_game_info, null, false);
				((TextView) view.findViewById(R.id.txt_view_game_text)).setText(cat.getcName());
				layout_games.addView(view, params);
			}
		}
		// Tag colours as the topic list gives them: blue first, the second group pink, others orange.
		layout_tags.removeAllViews();
		// Ampersands are stripped before splitting on "#". For "#a#b" the parts are "", "a", "b".
		// The empty first part is skipped but still takes index 0, so "a" at index 1 does not get
		// the blue first-tag background.
		String[] tags = mUser.getTags().replaceAll("&", "").split("#");
		for (int i = 0; i < tags.length; i++) {
			if (!TextUtils.isEmpty(tags[i])) {
				View view = inflater.inflate(R.layout.view_new_tag_text, null, false);
				TextView tv = (TextView) view.findViewById(R.id.txt_view_tag_text);
				tv.setText(tags[i]);
				tv.setTextColor(getResources().getColor(R.color.white));
				// The pink case is a substring test against one fixed string. A tag that is part
				// of an entry, such as 长期 from 长期稳定, also turns pink. A tag in first position is
				// blue even if it would match.
				tv.setBackgroundResource(i == 0 ? R.drawable.tag_circle_blue
						: "有送必回,长期稳定,满级助跑,送钻送Q币".contains(tags[i]) ? R.drawable.tag_circle_fen
						: R.drawable.tag_circle_orange);
				layout_tags.addView(view, params);
			}
		}

		// The add-friend, chat, rate and report row is shown only for someone else's profile, and
		// friend status is checked only there.
		if (uid != Preferences.getInstance().getUserId()) {
			layout_other.setVisibility(View.VISIBLE);
			showFriendStatus(mUser);
		}
	}

	private void showRP() {
		tv_rp.setText("人品值 " + mUser.getRp() + "    等级 LV"
				+ RPUtils.getRPLevelFromValue(mUser.getRp()));
	}

	/** isfriend: 0 none, otherwise friends or asked; the server's isfriendstr names it. */
	private void showFriendStatus(BaseObject status) {
		// A status of 0 leaves the button enabled. Any other value disables it and shows the
		// server's isfriendstr, or a fixed label when that is empty.
		if (status.getFriendStatus() != 0) {
			btn_add_friend.setEnabled(false);
			btn_add_friend.setText(TextUtils.isEmpty(status.getFiendStatusStr()) ? "已是好友"
					: status.getFiendStatusStr());
		}
	}

	private void addFriend() {
		DialogHelper.loadingDialog(this, getResources().getString(R.string.data_loading), false, null);
		HttpRequest.addFriend(Preferences.getInstance().getUserId(), uid, 0, new ResponseXListener<BaseObject>() {

			@Override
			public void onSuccess(BaseObject t) {
				DialogHelper.removeLoadingDialog();
				TCAgent.onEvent(PersonInfoActivity.this, "person_add_friend");
				ToastHelper.showShortCompleted("好友请求已发送");
				// The button is first set to a sent label. showFriendStatus may then replace that
				// text with the server's own status string if the response carries a non-zero
				// status.
				btn_add_friend.setEnabled(false);
				btn_add_friend.setText("已发送请求");
				showFriendStatus(t);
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

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.btn_return:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.btn_add_friend:
			addFriend();
			break;
		case R.id.btn_chat:
			intent = new Intent(this, ChatActivity.class);
			// The chat screen takes the peer as a String userId, so the int uid is converted here.
			intent.putExtra("userId", String.valueOf(uid));
			startActivity(intent);
			break;
		case R.id.btn_rp:
			// The current RP value, its limit and the displayed name go along, so the rating
			// screen needs no fetch of its own. The result comes back under REQUEST_RP.
			intent = new Intent(this, RPOperateActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("rp_value", mUser.getRp());
			intent.putExtra("rp_limit", mUser.getRpLimit());
			intent.putExtra("uname", tv_name.getText().toString());
			startActivityForResult(intent, REQUEST_RP);
			break;
		case R.id.btn_report:
			intent = new Intent(this, InformAgainstActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
			break;
		case R.id.btn_identify:
			intent = new Intent(this, IdentifyOfGodPersonActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
			break;
		case R.id.btn_shai:
			intent = new Intent(this, ShaiListActivity.class);
			// The photo-post list is keyed by albumid, which here is the profile's uid as a
			// string.
			intent.putExtra("albumid", String.valueOf(uid));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is ignored unless it is the RP request, was confirmed, carries data and the
		// profile has loaded. Extras missing from the result keep the current values.
		if (requestCode == REQUEST_RP && resultCode == RESULT_OK && data != null && mUser != null) {
			mUser.setRp(data.getIntExtra("rp_value", mUser.getRp()));
			mUser.setRpLimit(data.getIntExtra("rp_limit", mUser.getRpLimit()));
			showRP();
		}
	}
}
