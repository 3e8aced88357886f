/*
 * Shows a post's pictures in a swipe pager, with a like button and the list of users who liked the
 * post. onCreate reads the album, its id, the like count and the like state from the intent, opens
 * the pager at the given index, draws the like state and requests the likers. A tap on the like
 * area sends a like request; on success the local count and state change, ListenerHub hears true,
 * and the likers list reloads. onDestroy sends false to the hub only when no like succeeded during
 * this visit.
 */
package com.beltelix.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.beltelix.app.adapter.PraisePeopleAdapter;
import com.beltelix.app.bean.AlbumDetail;
import com.beltelix.app.bean.AlbumPraise;
import com.beltelix.app.bean.BaseObject;
import com.beltelix.app.bean.PicDetail;
import com.beltelix.app.bean.User;
import com.beltelix.app.listener.ListenerHub;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A post's pictures, large, opened at the extra "ID"; a like button and the users who liked it.
 * The listeners registered through ListenerHub hear once whether this visit liked the post.
 */
public class ShowBigPicActivity extends Activity implements View.OnClickListener {

	/**
	 * Told of the like made here (change true) or, on leaving without one, of none (false).
	 */
	public interface PraiseClickListener {
		/**
		 * feedId is the album id parsed to an int; change is true after a successful like here and
		 * false when the screen closes without one.
		 */
		void onPraiseChange(int feedId, boolean change);
	}

	private TextView title_name;
	private Button btn_return;
	private ViewPager viewpager_big_pic;
	private RelativeLayout layout_praise;
	private ImageView img_praise;
	private TextView txt_praise;
	private ListView listview_praise;
	private PraisePeopleAdapter mPraiseAdapter;
	private DisplayImageOptions options;

	/**
	 * Starts empty, so the pager and the title still work, as zero pages and "n/0", when the
	 * intent carries no album or no picture list.
	 */
	private List<PicDetail> mPicList = new ArrayList<PicDetail>();
	/**
	 * Arrives as a string but is passed to Integer.parseInt in both the success path and
	 * onDestroy, so it must hold a decimal int.
	 */
	private String albumid;
	/**
	 * The like count as received, raised by one locally after a successful like instead of being
	 * fetched again.
	 */
	private int clicknum;
	/**
	 * 1 means the current user has liked the post; any other value is drawn and handled as not
	 * liked.
	 */
	private int ispraise;
	/**
	 * Set only in the like success path; onDestroy reads it to decide whether to send the "no
	 * like" notice.
	 */
	private boolean isPraiseChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_big_pic);

		AlbumDetail album = (AlbumDetail) getIntent().getSerializableExtra("data");
		if (album != null && album.getPicList() != null) {
			mPicList = album.getPicList();
		}
		albumid = getIntent().getStringExtra("albumid");
		clicknum = getIntent().getIntExtra("clicknum", 0);
		ispraise = getIntent().getIntExtra("ispraise", 0);
		// The page to open on, 0 when the extra is missing.
		int index = getIntent().getIntExtra("ID", 0);

		// One set of options shared by every page: the stub drawable while loading, for an empty
		// URI and on failure, with memory and disk caching on.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_stub)
				.showImageOnFail(R.drawable.ic_stub)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();

		title_name = (TextView) findViewById(R.id.title_name);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		layout_praise = (RelativeLayout) findViewById(R.id.layout_praise);
		layout_praise.setOnClickListener(this);
		img_praise = (ImageView) findViewById(R.id.img_praise);
		txt_praise = (TextView) findViewById(R.id.txt_praise);
		listview_praise = (ListView) findViewById(R.id.listview_praise);
		mPraiseAdapter = new PraisePeopleAdapter(this, new ArrayList<User>());
		listview_praise.setAdapter(mPraiseAdapter);

		viewpager_big_pic = (ViewPager) findViewById(R.id.viewpager_big_pic);
		viewpager_big_pic.setAdapter(new BigPicAdapter());
		viewpager_big_pic.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		// showTitle is called explicitly on the next line, so the title is right whether or not
		// the pager reports this first selection through onPageSelected.
		viewpager_big_pic.setCurrentItem(index);
		showTitle(index);
		showPraise();
		loadPraisePeople();
	}

	private void showTitle(int position) {
		// The title is 1-based: position 0 of 4 pictures shows "1/4".
		title_name.setText((position + 1) + "/" + mPicList.size());
	}

	private void showPraise() {
		// Liked state uses the pink text colour, the selected icon and the pink circle; anything
		// else gets the grey set.
		if (ispraise == 1) {
			txt_praise.setTextColor(getResources().getColor(R.color.color_light_fen));
			img_praise.setImageResource(R.drawable.ic_praise_selected);
			layout_praise.setBackgroundResource(R.drawable.tag_circled_fen);
		} else {
			txt_praise.setTextColor(getResources().getColor(R.color.color_s_light));
			img_praise.setImageResource(R.drawable.ic_praise_normal);
			layout_praise.setBackgroundResource(R.drawable.tag_circle_gray);
		}
		// A count of zero or less shows an empty label instead of "0".
		txt_praise.setText(clicknum > 0 ? String.valueOf(clicknum) : "");
	}

	private void loadPraisePeople() {
		// Only success replaces the adapter's data; on error or failure the list keeps what it
		// showed, so it stays empty if the first load fails.
		HttpRequest.executePraisePeople(albumid, new ResponseXListener<AlbumPraise>() {
			@Override
			public void onSuccess(AlbumPraise t) {
				mPraiseAdapter.updateDataView(t.getUserList());
			}

			@Override
			public void onError(AlbumPraise t) {
			}

			@Override
			public void onFail(AlbumPraise t) {
			}
		});
	}

	private void praise() {
		// Guard against a second like: it only shows the tip and sends nothing. ispraise changes
		// only on success, so taps made while a request is pending still send requests.
		if (ispraise == 1) {
			Toast.makeText(this, R.string.str_txt_praised_tip, Toast.LENGTH_LONG).show();
			return;
		}
		TCAgent.onEvent(this, "bigpic_zan_ck");
		HttpRequest.executePraiseFeed(albumid, new ResponseXListener<BaseObject>() {
			@Override
			public void onSuccess(BaseObject t) {
				// State and counter change before redrawing, e.g. a count of 3 becomes 4 and the
				// label reads "4".
				ispraise = 1;
				clicknum++;
				showPraise();
				isPraiseChanged = true;
				// The hub hears true with the numeric album id, then the likers are fetched again
				// so the list can include the new like.
				ListenerHub.notifyPraiseChange(Integer.parseInt(albumid), true);
				loadPraisePeople();
			}

			@Override
			public void onError(BaseObject t) {
				// Refused: the server already counts this user's like.
				Toast.makeText(ShowBigPicActivity.this, t.getErrorMsg(R.string.str_txt_praised_tip), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFail(BaseObject t) {
				// A failed request shows the same kind of toast as a refused one, built from
				// getErrorMsg with the praised tip as its resource argument.
				Toast.makeText(ShowBigPicActivity.this, t.getErrorMsg(R.string.str_txt_praised_tip), Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.layout_praise:
			praise();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Listeners that heard nothing are told that no like was made, so they let go.
		if (!isPraiseChanged) {
			// Runs on every close without a successful like, including closes where no like was
			// ever tried.
			ListenerHub.notifyPraiseChange(Integer.parseInt(albumid), false);
		}
		super.onDestroy();
	}

	/**
	 * Each page inflates a fresh view holding one picture; destroyItem removes that view from the
	 * container, and no views are reused.
	 */
	private class BigPicAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPicList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough here.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = LayoutInflater.from(ShowBigPicActivity.this).inflate(R.layout.item_big_pic, container, false);
			ImageView img = (ImageView) page.findViewById(R.id.img_big_pic);
			// Loads the picture's URL with the shared options, so a missing or failed picture
			// shows the stub drawable.
			ImageLoader.getInstance().displayImage(mPicList.get(position).getPic(), img, options);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
