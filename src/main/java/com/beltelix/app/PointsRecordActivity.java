package com.beltelix.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.beltelix.app.bean.PointRecordStatus;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;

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

		HttpRequest.pointRecordContent(String.valueOf(Preferences.getInstance().getUserId()), new ResponseXListener<PointRecordStatus>() {
			@Override
			public void onSuccess(PointRecordStatus t) {
				title_name.setText("积分记录（" + t.getCredit() + "）");
				mList = t.getRecords();
				mAdapter.notifyDataSetChanged();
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

	private class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PointsRecordActivity.this).inflate(R.layout.item_points_record, parent, false);
			}
			PointRecordStatus.Record record = mList.get(position);
			TextView tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			TextView tv_credit = (TextView) convertView.findViewById(R.id.tv_credit);
			tv_reason.setText(record.getRulename());
			tv_time.setText(Utils.getShortTime(record.getDateline()));
			// A gain shows with its plus sign, e.g. "+5"; a spending keeps its minus, e.g. "-30".
			tv_credit.setText(record.getCredit() > 0 ? "+" + record.getCredit() : String.valueOf(record.getCredit()));
			return convertView;
		}
	}
}
