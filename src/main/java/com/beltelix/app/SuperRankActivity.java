/*
 * Shows the week's ranking for the category id passed as "classId". One request in onCreate fills
 * the list through RankAdapter, and an empty-state label shows when nothing came back. The
 * activity and the adapter work on the same mList: the success path clears it, adds through the
 * adapter and then reads its size. Each row shows the 1-based rank, the user's avatar and name,
 * and the week's count.
 */
package com.beltelix.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltelix.app.bean.AlbumDetail;
import com.beltelix.app.bean.SuperRankList;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;
import com.beltelix.app.view.ListBaseAdapter;

import java.util.LinkedList;

/**
 * The week's ranking of the game category in the extra "classId" (a string).
 */
public class SuperRankActivity extends Activity {

	private TextView title_name;
	private Button btn_return;
	private ListView listview_super_rank;
	private TextView tv_no_rank;
	/**
	 * Passed to RankAdapter's constructor; the success path treats it as the adapter's data,
	 * clearing it before adding and counting it afterwards.
	 */
	private LinkedList<AlbumDetail> mList = new LinkedList<AlbumDetail>();
	private RankAdapter mAdapter;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_super_rank);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("本周排行");
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_no_rank = (TextView) findViewById(R.id.tv_no_rank);
		listview_super_rank = (ListView) findViewById(R.id.listview_super_rank);
		mAdapter = new RankAdapter();
		listview_super_rank.setAdapter(mAdapter);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_avatar)
				.showImageForEmptyUri(R.drawable.ic_default_avatar)
				.showImageOnFail(R.drawable.ic_default_avatar)
				.cacheInMemory(true).cacheOnDisk(true).build();

		// One request, made in onCreate with no retry; error and failure only show the message in
		// a toast and leave the empty-state label as the layout set it.
		HttpRequest.getSuperRank(getIntent().getStringExtra("classId"), new ResponseXListener<SuperRankList>() {
			@Override
			public void onSuccess(SuperRankList t) {
				// Clearing first means a repeated success replaces the ranking instead of
				// appending to it.
				mList.clear();
				mAdapter.addSourceToLast(t.getmList());
				// The label shows only when nothing was added: 0 rows makes it VISIBLE, 5 rows
				// makes it GONE.
				tv_no_rank.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onError(SuperRankList t) {
				ToastHelper.showShortError(t.getErrorMsg());
			}

			@Override
			public void onFail(SuperRankList t) {
				ToastHelper.showShortError(t.getErrorMsg());
			}
		});
	}

	/**
	 * Row adapter built on ListBaseAdapter: newView inflates a row and bindView fills it for one
	 * album.
	 */
	private class RankAdapter extends ListBaseAdapter<AlbumDetail> {

		RankAdapter() {
			super(SuperRankActivity.this, mList);
		}

		@Override
		public View newView(View view, AlbumDetail album) {
			// Inflated against the list view without attaching it, so the row keeps the layout
			// params from its XML.
			return LayoutInflater.from(context).inflate(R.layout.item_super_rank, listview_super_rank, false);
		}

		@Override
		public void bindView(View view, Context context, int position, AlbumDetail album, boolean showFlag) {
			TextView tv_rank_index = (TextView) view.findViewById(R.id.tv_rank_index);
			ImageView iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_hot = (TextView) view.findViewById(R.id.tv_hot);
			// The rank is position + 1, so the first row reads "1"; this relies on the server
			// returning entries in rank order.
			tv_rank_index.setText(String.valueOf(position + 1));
			// Avatar and name come from the album's user info; the default avatar shows while
			// loading, for an empty URL and on failure.
			ImageLoader.getInstance().displayImage(album.getUserinfo().getAvatarfile(), iv_avatar, options);
			tv_name.setText(album.getUserinfo().getName());
			// The week's count is read from the album's public weekhot field.
			tv_hot.setText("本周通过 " + album.weekhot);
		}
	}
}
