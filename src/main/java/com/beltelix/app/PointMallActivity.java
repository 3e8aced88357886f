/*
 * Credit mall: lists the exchangeable goods and the user's credit balance and lets the user
 * exchange credit for an item. onCreate sets up the list adapter, loads the balance and fetches
 * the goods. Each row's exchange button asks for confirmation in confirmBuy, and only the positive
 * button calls buy. After a successful exchange buy shows the result and reloads the balance.
 */
package com.beltelix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.beltelix.app.bean.Integral;
import com.beltelix.app.bean.LotteryResult;
import com.beltelix.app.bean.MallItem;
import com.beltelix.app.bean.MallListInfo;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;
import com.beltelix.app.view.ListBaseAdapter;

import java.util.LinkedList;

/**
 * The credit mall: the goods, the user's credit, and buying one for its price.
 */
public class PointMallActivity extends Activity {

	private TextView title_name;
	private Button btn_return;
	private TextView tv_my_credit;
	private ListView listview_mall;
	/**
	 * The list the adapter is built on; the goods callback empties it before adding a new batch.
	 */
	private LinkedList<MallItem> mList = new LinkedList<MallItem>();
	private MallAdapter mAdapter;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_point_mall);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("积分商城");
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_my_credit = (TextView) findViewById(R.id.tv_my_credit);
		listview_mall = (ListView) findViewById(R.id.listview_mall);
		mAdapter = new MallAdapter();
		listview_mall.setAdapter(mAdapter);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true).cacheOnDisk(true).build();

		loadCredit();
		// Goods and balance are requested one after the other without waiting; either may arrive
		// first, since each touches only its own view.
		HttpRequest.pointMallContent(new ResponseXListener<MallListInfo>() {
			@Override
			public void onSuccess(MallListInfo t) {
				// Emptying the shared list first makes a repeated response replace the goods
				// instead of adding them after the old ones.
				mList.clear();
				mAdapter.addSourceToLast(t.getDoings());
			}

			@Override
			public void onError(MallListInfo t) {
				ToastHelper.showShortError(t.getErrorMsg());
			}

			@Override
			public void onFail(MallListInfo t) {
				ToastHelper.showShortError(t.getErrorMsg());
			}
		});
	}

	private void loadCredit() {
		// A failed balance request is silently ignored, so the credit text keeps its previous
		// content, or the layout's text on first load.
		HttpRequest.integral(Preferences.getInstance().getUserId(), new ResponseXListener<Integral>() {
			@Override
			public void onSuccess(Integral t) {
				tv_my_credit.setText("我的积分：" + t.getCredit());
			}

			@Override
			public void onError(Integral t) {
			}

			@Override
			public void onFail(Integral t) {
			}
		});
	}

	private void confirmBuy(final MallItem item) {
		// The message states the item's price and title. The negative button has no listener and
		// simply closes the dialog without buying.
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("确定花费" + item.getPrice() + "积分兑换“" + item.getTitle() + "”吗？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						buy(item);
					}
				}).setNegativeButton("取消", null).show();
	}

	private void buy(MallItem item) {
		TCAgent.onEvent(this, "pointmall_buy_ck");
		DialogHelper.loadingDialog(this, getString(R.string.data_loading), false, null);
		HttpRequest.pointMallLottery(item.getGid(), new ResponseXListener<LotteryResult>() {
			@Override
			public void onSuccess(LotteryResult t) {
				DialogHelper.removeLoadingDialog();
				// A success response may still carry a message; when present it is shown instead
				// of the default success text.
				String msg = TextUtils.isEmpty(t.getErrorMsg()) ? "兑换成功" : t.getErrorMsg();
				new AlertDialog.Builder(PointMallActivity.this).setTitle("兑换结果")
						.setMessage(msg).setPositiveButton("确定", null).show();
				// The balance is fetched again because the exchange changed it on the server; the
				// goods list is not reloaded.
				loadCredit();
			}

			@Override
			public void onError(LotteryResult t) {
				// Refused, e.g. too little credit: the server's message says why.
				DialogHelper.removeLoadingDialog();
				ToastHelper.showShortError(t.getErrorMsg());
			}

			@Override
			public void onFail(LotteryResult t) {
				DialogHelper.removeLoadingDialog();
				ToastHelper.showShortError(t.getErrorMsg());
			}
		});
	}

	/**
	 * Adapter over mList that inflates a mall row and binds icon, title, price, note and the
	 * exchange button.
	 */
	private class MallAdapter extends ListBaseAdapter<MallItem> {

		MallAdapter() {
			super(PointMallActivity.this, mList);
		}

		@Override
		public View newView(View view, MallItem item) {
			// Inflating against the ListView with attachToRoot false gives the row the list's
			// layout params without adding it to the list.
			return LayoutInflater.from(context).inflate(R.layout.item_point_mall, listview_mall, false);
		}

		@Override
		public void bindView(View view, Context context, int position, final MallItem item, boolean showFlag) {
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
			TextView tv_note = (TextView) view.findViewById(R.id.tv_note);
			Button btn_exchange = (Button) view.findViewById(R.id.btn_exchange);
			ImageLoader.getInstance().displayImage(item.getIcon(), iv_icon, options);
			tv_title.setText(item.getTitle());
			tv_price.setText(item.getPrice() + "积分");
			tv_note.setText(item.getNote());
			// A new listener is set on each bind, so a recycled row always buys the item it
			// currently shows.
			btn_exchange.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmBuy(item);
				}
			});
		}
	}
}
