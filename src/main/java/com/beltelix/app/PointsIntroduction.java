/*
 * Shows the credit rules: what each action earns or costs. onCreate attaches a RuleAdapter built
 * on mList and fetches the rules once. On success it replaces the list contents. On error or
 * failure it only shows the server's message and leaves the list as it was.
 */
package com.beltelix.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.beltelix.app.bean.PointsStatus;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;
import com.beltelix.app.view.ListBaseAdapter;

import java.util.LinkedList;

/**
 * The credit rules: how much each action earns or costs.
 */
public class PointsIntroduction extends Activity {

	private TextView title_name;
	private Button btn_return;
	private ListView listview_rule;
	/**
	 * The list the adapter is built on; it is refilled only from the rules response.
	 */
	private LinkedList<PointsStatus.Rule> mList = new LinkedList<PointsStatus.Rule>();
	private RuleAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_points_introduction);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("积分规则");
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview_rule = (ListView) findViewById(R.id.listview_rule);
		mAdapter = new RuleAdapter();
		listview_rule.setAdapter(mAdapter);

		HttpRequest.pointIntroductionContent(new ResponseXListener<PointsStatus>() {
			@Override
			public void onSuccess(PointsStatus t) {
				// Clearing before adding makes the response replace any earlier rules rather than
				// append to them.
				mList.clear();
				mAdapter.addSourceToLast(t.getRules());
			}

			@Override
			public void onError(PointsStatus t) {
				ToastHelper.showShortError(t.getErrorMsg());
			}

			@Override
			public void onFail(PointsStatus t) {
				ToastHelper.showShortError(t.getErrorMsg());
			}
		});
	}

	private class RuleAdapter extends ListBaseAdapter<PointsStatus.Rule> {

		RuleAdapter() {
			super(PointsIntroduction.this, mList);
		}

		@Override
		public View newView(View view, PointsStatus.Rule rule) {
			return LayoutInflater.from(context).inflate(R.layout.item_points_rule, listview_rule, false);
		}

		@Override
		public void bindView(View view, Context context, int position, PointsStatus.Rule rule, boolean showFlag) {
			TextView tv_rule_name = (TextView) view.findViewById(R.id.tv_rule_name);
			TextView tv_rule_note = (TextView) view.findViewById(R.id.tv_rule_note);
			TextView tv_rule_credit = (TextView) view.findViewById(R.id.tv_rule_credit);
			tv_rule_name.setText(rule.getRulename());
			tv_rule_note.setText(rule.getNote());
			// Positive amounts get an explicit plus: 10 shows "+10". Negatives already carry their
			// minus: -20 shows "-20". Zero shows "0" with no sign.
			tv_rule_credit.setText(rule.getCredit() > 0 ? "+" + rule.getCredit() : String.valueOf(rule.getCredit()));
		}
	}
}
