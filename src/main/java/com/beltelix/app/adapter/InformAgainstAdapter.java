/*
 * Adapter whose rows are report reasons. Each row's click sends, for the current user, a report on
 * the stored user id with the literal "uid" and that reason. On success it toasts, finishes the
 * host activity and plays a slide transition. Both error and failure go through showFail.
 */
package com.beltelix.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.beltelix.app.Preferences;
import com.beltelix.app.R;
import com.beltelix.app.bean.BaseObject;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;

import java.util.ArrayList;

/**
 * Report reasons: tapping one reports the user uid for that reason and, once the server has
 * taken it, closes the screen with a toast. A refused or failed report leaves the screen open.
 */
public class InformAgainstAdapter extends BaseAdapter {
	private ArrayList<String> datas;
	private Activity mActivity;
	private int uid;

	public InformAgainstAdapter(ArrayList<String> datas, Activity activity, int uid) {
		this.datas = datas;
		this.mActivity = activity;
		this.uid = uid;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_inform_against, parent, false);
		}
		TextView txtReason = (TextView) convertView.findViewById(R.id.txt_reason);
		txtReason.setText(datas.get(position));
		// A new listener is set on every bind so that a recycled row reports the reason for its
		// current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reason is looked up at click time using the position captured at bind.
				report(datas.get(position));
			}
		});
		return convertView;
	}

	private void report(String reason) {
		HttpRequest.report(Preferences.getInstance().getUserId(), uid, "uid", reason,
				new ResponseXListener<BaseObject>() {
					@Override
					public void onSuccess(BaseObject t) {
						Toast.makeText(mActivity, "举报成功，我们会尽快处理", Toast.LENGTH_SHORT).show();
						mActivity.finish();
						// Called right after finish() so that the exit uses the slide animations
						// instead of the default.
						mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}

					@Override
					public void onError(BaseObject t) {
						showFail(t);
					}

					@Override
					public void onFail(BaseObject t) {
						showFail(t);
					}
				});
	}

	private void showFail(BaseObject t) {
		// A null response or an empty server message falls back to the fixed text, so a toast
		// always appears.
		String msg = t != null && !TextUtils.isEmpty(t.getErrorMsg()) ? t.getErrorMsg() : "举报失败，请稍后再试";
		Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
	}
}
