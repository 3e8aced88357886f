/*
 * Shows a four-image newbie guide in a ViewPager that appears endless, with one small dot per
 * image marking the current page. The adapter reports Integer.MAX_VALUE pages and maps each
 * position onto the four ImageViews by position modulo their count. As a result, the same views
 * are added and removed again as the user swipes. onPageSelected applies the same modulo to pick
 * which dot gets the focused background.
 */
package com.beltelix.app;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class GuideActivity extends SherlockFragmentActivity implements OnPageChangeListener {
	private ViewPager _viewPager;
	private int[] _imgIdArray;
	private ImageView[] _tips;
	private  ImageView[] _mImageViews;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_newbie_activity);

		ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
		_viewPager = (ViewPager) findViewById(R.id.viewPager);

		_imgIdArray = new int[]{R.drawable.jackaroo1, R.drawable.jackaroo2,
				R.drawable.jackaroo3,R.drawable.jackaroo4};

		// There is one 10 by 10 dot per image, and the dots are added to the indicator group in
		// image order.
		_tips = new ImageView[_imgIdArray.length];
		for (int i = 0; i < _tips.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LayoutParams(10, 10));
			_tips[i] = imageView;
			if (i == 0) {
				_tips[i].setBackgroundResource(R.drawable.img_indicator_focused);
			} else {
				_tips[i].setBackgroundResource(R.drawable.img_indicator_focused);
			}
			group.addView(imageView);
		}

		// Only four page views exist, and each one backs every pager position with the same
		// remainder.
		_mImageViews = new ImageView[_imgIdArray.length];
		for (int i = 0; i < _mImageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			_mImageViews[i] = imageView;
			imageView.setBackgroundResource(_imgIdArray[i]);
		}

		_viewPager.setAdapter(new myGuideAdapter());
		// The start item set below is 4 × 100 = 400, and 400 % 4 = 0 lands on the first image with
		// many pages available in both directions.
		_viewPager.setOnPageChangeListener(this);

		// 设置一个较大的数，开发者可自行处理轮播次数
		_viewPager.setCurrentItem(_mImageViews.length * 100);

	}


	public class myGuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Positions 1 and 5 both map to index 1, so removing either one detaches the same shared
		 * view.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(_mImageViews[position
			                                                % _mImageViews.length]);

		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(_mImageViews[position
			                                             % _mImageViews.length], 0);

			return _mImageViews[position % _mImageViews.length];
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {

		// For example, position 401 gives 401 % 4 = 1, so the second dot is highlighted and the
		// rest get the unfocused background.
		setImageBackground(position % _mImageViews.length);
	}

	/**
	 * 设置选中的tip的背景
	 * 
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < _tips.length; i++) {
			if (i == selectItems) {
				_tips[i].setBackgroundResource(R.drawable.img_indicator_focused);
			} else {
				_tips[i].setBackgroundResource(R.drawable.img_indicator_unfocused);
			}
		}
	}
	@Override
	public boolean onKeyDown(int Keycode, KeyEvent event){
		if(Keycode==KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			// The back key finishes with a left-push animation, but the event is still passed on
			// to the superclass.
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		return super.onKeyDown(Keycode, event);
	}
}
