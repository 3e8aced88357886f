/*
 * Shows the signed-in user's credit history. onCreate attaches a RecordAdapter on mList and
 * requests the records for the stored user id, passed as a string. On success it puts the total
 * credit into the title, replaces the records and toggles the no-record label by the resulting
 * list size. Errors only show a toast.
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

import com.beltelix.app.bean.PointRecordStatus;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;
import com.beltelix.app.view.ListBaseAdapter;

import java.util.LinkedList;

/**
 * The user's credit log: each change with its reason and time.
 */
public class PointsRecordActivity extends Activity {

	private TextView title_name;
	private Button btn_return;
	private ListView listview_record;
	private TextView tv_no_record;
	private LinkedList<PointRecordStatus.Record> mList = new LinkedList<PointRecordStatus.Record>();
	private RecordAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_points_record);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("积分记录");
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_no_record = (TextView) findViewById(R.id.tv_no_record);
		listview_record = (ListView) findViewById(R.id.listview_record);
		mAdapter = new RecordAdapter();
		listview_record.setAdapter(mAdapter);

		// The user id is sent as its decimal string, for example 0 when no one is signed in.
		HttpRequest.pointRecordContent(String.valueOf(Preferences.getInstance().getUserId()), new ResponseXListener<PointRecordStatus>() {
			@Override
			public void onSuccess(PointRecordStatus t) {
				// The title is rewritten with the total credit from the same response, for example
				// a total of 120 gives 积分记录（120）.
				title_name.setText("积分记录（" + t.getCredit() + "）");
				mList.clear();
				mAdapter.addSourceToLast(t.getRecords());
				// The size is read from mList after the add, which reflects the new records only
				// because mList is the list handed to the adapter. No records shows the label and
				// hides nothing else.
				tv_no_record.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onError(PointRecordStatus t) {
				ToastHelper.showShortError(t.getErrorMsg());
			}

			@Override
			public void onFail(PointRecordStatus t) {
				ToastHelper.showShortError(t.getErrorMsg());
			}
		});
	}

	private class RecordAdapter extends ListBaseAdapter<PointRecordStatus.Record> {

		RecordAdapter() {
			super(PointsRecordActivity.this, mList);
		}

		@Override
		public View newView(View view, PointRecordStatus.Record record) {
			return LayoutInflater.from(context).inflate(R.layout.item_points_record, listview_record, false);
		}

		@Override
		public void bindView(View view, Context context, int position, PointRecordStatus.Record record, boolean showFlag) {
			TextView tv_reason = (TextView) view.findViewById(R.id.tv_reason);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			TextView tv_credit = (TextView) view.findViewById(R.id.tv_credit);
			tv_reason.setText(record.getRulename());
			// The record's dateline is formatted by Utils.getShortTime before display.
			tv_time.setText(Utils.getShortTime(record.getDateline()));
			// A gain shows with its plus sign, e.g. "+5"; a spending keeps its minus, e.g. "-30".
			tv_credit.setText(record.getCredit() > 0 ? "+" + record.getCredit() : String.valueOf(record.getCredit()));
		}
	}
}
