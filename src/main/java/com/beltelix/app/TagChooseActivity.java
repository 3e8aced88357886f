/*
 * Lets the user pick up to three tags, one per spinner; each spinner offers "不选" at position 0 and
 * then the four tags of its own group. Tags passed in the intent preselect matching entries.
 * Confirming joins the picked tags with "#" in spinner order and sends them to the server as the
 * "tags" field. On success it stores them in Preferences and closes, and at least one tag must be
 * picked before anything is sent.
 */
package com.beltelix.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.beltelix.app.bean.BaseObject;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;

import java.util.Arrays;

/**
 * Up to three tags, one from each group; the second group is the one MyFragment and the topic list
 * recognise ("有送必回，长期稳定，满级助跑，送钻送Q币"). The current tags come in the extras tagString1 to
 * tagString3, in any order; the chosen ones are saved as "a#b#c".
 */
public class TagChooseActivity extends SherlockFragmentActivity implements
		View.OnClickListener {

	/**
	 * Position 0 of every group; save skips any spinner left on this entry.
	 */
	private static final String NONE = "不选";
	/**
	 * Row i feeds spinner i, in the same order as mSpinners.
	 */
	private static final String[][] TAGS = {
			{ NONE, "大神", "萌新", "休闲玩家", "土豪" },
			{ NONE, "有送必回", "长期稳定", "满级助跑", "送钻送Q币" },
			{ NONE, "白天在线", "晚上在线", "周末在线", "随时在线" } };

	private TextView title_name;
	private Button btn_return;
	private Button mBtnOk;
	private Spinner[] mSpinners;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tag_choose);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("我的标签");
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		mBtnOk = (Button) findViewById(R.id.btn_ok);
		mBtnOk.setOnClickListener(this);

		mSpinners = new Spinner[] { (Spinner) findViewById(R.id.sp_tag1),
				(Spinner) findViewById(R.id.sp_tag2), (Spinner) findViewById(R.id.sp_tag3) };
		// Any entry may be null when its extra is missing; contains then finds no match for it.
		String[] current = { getIntent().getStringExtra("tagString1"),
				getIntent().getStringExtra("tagString2"), getIntent().getStringExtra("tagString3") };
		for (int i = 0; i < mSpinners.length; i++) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, TAGS[i]);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinners[i].setAdapter(adapter);
			// Starting at 1 keeps NONE from ever being matched, so a spinner with no matching tag
			// stays on position 0. For example, {"萌新","送钻送Q币",null} selects 2, 4 and 0. If two
			// tags of one group are passed, the later one in the group wins.
			for (int j = 1; j < TAGS[i].length; j++) {
				// MyFragment hands the tags back by position, not by group: look for each in every group
				if (Arrays.asList(current).contains(TAGS[i][j])) {
					mSpinners[i].setSelection(j);
				}
			}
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
		for (Spinner spinner : mSpinners) {
			// Position 0 is skipped, and the separator goes only between picks: picks on spinners
			// 0 and 2 give "大神#白天在线".
			if (spinner.getSelectedItemPosition() > 0) {
				if (sb.length() > 0) {
					sb.append("#");
				}
				sb.append(spinner.getSelectedItem());
			}
		}
		final String tag = sb.toString();
		// All three spinners on NONE give an empty string, so a toast asks for at least one tag
		// and nothing is sent.
		if (TextUtils.isEmpty(tag)) {
			ToastHelper.showShortInfo("请至少选择一个标签");
			return;
		}
		// The loading dialog stays up until one of the three callbacks below removes it.
		DialogHelper.loadingDialog(this, getResources().getString(R.string.data_loading), false, null);
		HttpRequest.updateInfo(Preferences.getInstance().getUserId(), "tags", tag, new ResponseXListener<BaseObject>() {

			@Override
			public void onSuccess(BaseObject t) {
				DialogHelper.removeLoadingDialog();
				// The local copy changes only after the server accepts, so a failed save leaves
				// the stored tags as they were.
				Preferences.getInstance().setUserTag(tag);
				finish();
			}

			@Override
			public void onError(BaseObject t) {
				DialogHelper.removeLoadingDialog();
				// Error and failure both close the dialog and show the response's errmsg, and the
				// screen stays open for another try.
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
