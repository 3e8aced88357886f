/*
 * Builds the signed-in user's profile page and sends each tap on it to the matching screen.
 * onCreateView binds every widget to a field; onResume then fills them from Preferences and
 * several backend calls: cached and refreshed avatar, the posts strip, sex icon, chosen categories
 * and tags, the friend-request badge and the avatar album of up to four pictures. When the stored
 * user id is not positive, the login prompt is shown instead of the profile blocks. The static
 * album list, badge view and instance reference let other screens read the album data, hide the
 * badge and reach the latest fragment.
 */
package com.beltelix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.beltelix.app.bean.EventCat;
import com.beltelix.app.bean.PicDetail;
import com.beltelix.app.bean.PicListStatus;
import com.beltelix.app.bean.RegisterStatus;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;
import com.beltelix.app.thread.pool.QQTokenKeeper;
import com.beltelix.app.utils.DBManager;
import com.beltelix.app.utils.ImageUtil;
import com.beltelix.app.view.CircleImageView;
import com.beltelix.app.view.CustomViewPager;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The fragment is its own click listener, so every view registered with setOnClickListener(this)
 * ends up in the switch in onClick.
 */
public class MyFragment extends SherlockFragment implements OnClickListener {

	/**
	 * Binds views and listeners but loads no data; onResume fills everything, so it relies on
	 * these fields being set first. Each view rebuild rebinds them to the new views.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		mContext = getActivity();
		// Overwritten on every view creation, so getMyFragment returns the most recently created
		// instance.
		myFragment = this;
		mRes = mContext.getResources();
		mInflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.fragment_my, container, false);

		/**
		 * 红点提示
		 */
		img_friend_request = (TextView) v.findViewById(R.id.img_friend_request);

		layout_friends = (RelativeLayout) v.findViewById(R.id.layout_friends);
		layout_friends.setOnClickListener(this);

		/**
		 * 设置
		 */
		btn_set = (Button) v.findViewById(R.id.btn_shezhi);
		btn_set.setOnClickListener(this);

		touxiang_ll = (LinearLayout) v.findViewById(R.id.touxiang_ll);

		touxiang_iv1 = (ImageView) v.findViewById(R.id.touxiang_iv1);

		tv_tishi_two = (TextView) v.findViewById(R.id.tv_tishi_two);
		tv_tishi_two.setText(tishi);
		/**
		 * 图片
		 */
		touxiang_iv2 = (ImageView) v.findViewById(R.id.touxiang_iv2);

		touxiang_iv3 = (ImageView) v.findViewById(R.id.touxiang_iv3);
		touxiang_iv4 = (ImageView) v.findViewById(R.id.touxiang_iv4);
		// 视图重建时避免重复添加
		touxiangShuZu.clear();
		// The order of these adds fixes each slot's index, and that index is both the position
		// read from touxiangPicList and the index handed to the viewer and delete screens.
		touxiangShuZu.add(touxiang_iv1);
		touxiangShuZu.add(touxiang_iv2);
		touxiangShuZu.add(touxiang_iv3);
		touxiangShuZu.add(touxiang_iv4);

		mUnLoginLayout = (LinearLayout) v.findViewById(R.id.ll_unlogin);
		sexImage = (ImageView) v.findViewById(R.id.sex);
		mLoginLayout = (RelativeLayout) v.findViewById(R.id.rl_login);
		my_touxiang_tv = (TextView) v.findViewById(R.id.my_touxiang_tv);
		my_touxiang_tv.setOnClickListener(this);
		mTxtNickName = (TextView) v.findViewById(R.id.nick_name);
		mTxtId = (TextView) v.findViewById(R.id.tv_user_id);

		rl_touxiang_tishi = (RelativeLayout) v
			.findViewById(R.id.rl_touxiang_tishi);

		mLayoutGame = (RelativeLayout) v.findViewById(R.id.layoutGame);
		mLayoutShai = (RelativeLayout) v.findViewById(R.id.layoutShai);

		mLayoutCustom = (LinearLayout) v
			.findViewById(R.id.custom_layout_view);
		mLayoutCustomShai = (LinearLayout) v
			.findViewById(R.id.custom_layout_aishai_shview);
		mLayoutCustomShai.setOnClickListener(this);
		mCustomViewPagerGame = (CustomViewPager) v
			.findViewById(R.id.custome_pager_view);
		mLayoutTag = (RelativeLayout) v.findViewById(R.id.layoutTag);
		avatarView = (CircleImageView) v.findViewById(R.id.iv_avatar);
		avatarView.setOnClickListener(this);
		mImageNotice = (ImageView) v.findViewById(R.id.img_notice);
		textV1 = (TextView) v.findViewById(R.id.tg_tag1);
		textV2 = (TextView) v.findViewById(R.id.tg_tag2);
		textV3 = (TextView) v.findViewById(R.id.tg_tag3);
		shai_number = (TextView) v.findViewById(R.id.shai_number);
		iv_shaitv = (TextView) v.findViewById(R.id.iv_addtp);
		mUnLoginLayout.setOnClickListener(this);
		mLoginLayout.setOnClickListener(this);
		mLayoutGame.setOnClickListener(this);
		mLayoutTag.setOnClickListener(this);
		mLayoutShai.setOnClickListener(this);
		return v;
	}

	/**
	 * Lays out the four album slots for an album of count pictures: slots below count show photos,
	 * the next slot shows the add icon, and the rest are hidden. For example, count 2 gives photos
	 * in slots 0 and 1, the add icon in slot 2 and slot 3 gone. A photo tap opens the large viewer
	 * at that index and a long press opens the delete screen. touxiangPicList must hold at least
	 * count items. Any count outside 0 to 4 falls to default and leaves the slots as they were.
	 */
	private void initTucePics(int count) {
		switch (count) {
		case 0:
			/**
			 * 图册数量为0
			 */
			for (int i = 0; i < touxiangShuZu.size(); i++) {
				if (i == 0) {
					touxiangShuZu.get(i).setVisibility(View.VISIBLE);
					touxiangShuZu.get(i).setImageResource(R.drawable.jiahao);
					touxiangShuZu.get(i).setLongClickable(false);
					touxiangShuZu.get(i).setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							toSelectMultiPicActivity();
						}
					});
					// The hint row is visible only for an empty album; every other case hides it.
					rl_touxiang_tishi.setVisibility(View.VISIBLE);
				} else {
					touxiangShuZu.get(i).setVisibility(View.GONE);
				}
			}
			break;
		case 1:
			/**
			 * 图册数量为1
			 */
			for (int i = 0; i < touxiangShuZu.size(); i++) {
				if (i <= 1) {
					rl_touxiang_tishi.setVisibility(View.GONE);
					if (i == 0) {
						// A final copy of the loop index is needed so each listener captures its
						// own slot number rather than the changing loop variable.
						final int j = i;
						touxiangShuZu.get(i).setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
							touxiangPicList.get(i).getPic(),
							touxiangShuZu.get(i), options);
						touxiangShuZu.get(i)
							.setOnClickListener(new OnClickListener() {
								public void onClick(View arg0) {
									toShowBigTouXiangTuCe(j);
								}
							});
						// Turns long press back on, because the same ImageView may have been an
						// add slot in an earlier call, where long press was switched off.
						touxiangShuZu.get(i).setLongClickable(true);
						touxiangShuZu.get(i).setOnLongClickListener(new OnLongClickListener() {
								public boolean onLongClick(View arg0) {
									toTouXiangTuCeDeleteActivity(j);
									return true;
								}
							});

					} else {
						touxiangShuZu.get(i).setVisibility(View.VISIBLE);
						touxiangShuZu.get(i).setImageResource(R.drawable.jiahao);
						// Disabling long press keeps a delete listener left over from when this
						// slot held a photo from firing on the add icon.
						touxiangShuZu.get(i).setLongClickable(false);
						touxiangShuZu.get(i).setOnClickListener(new OnClickListener() {
								public void onClick(View arg0) {
									toSelectMultiPicActivity();
								}
							});
					}
				} else {
					touxiangShuZu.get(i).setVisibility(View.GONE);
				}
			}
			break;
		case 2:
			/**
			 * 图册数量为2
			 */
			for (int i = 0; i < touxiangShuZu.size(); i++) {
				if (i <= 2) {
					rl_touxiang_tishi.setVisibility(View.GONE);
					if (i <= 1) {
						final int j = i;
						touxiangShuZu.get(i).setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
							touxiangPicList.get(i).getPic(),
							touxiangShuZu.get(i), options);
						touxiangShuZu.get(i)
							.setOnClickListener(new OnClickListener() {
								public void onClick(View arg0) {
									toShowBigTouXiangTuCe(j);
								}
							});
						touxiangShuZu.get(i).setLongClickable(true);
						touxiangShuZu.get(i).setOnLongClickListener(new OnLongClickListener() {
								public boolean onLongClick(View arg0) {
									toTouXiangTuCeDeleteActivity(j);
									return true;
								}
							});
					} else {
						touxiangShuZu.get(i).setVisibility(View.VISIBLE);
						touxiangShuZu.get(i).setImageResource(R.drawable.jiahao);
						touxiangShuZu.get(i).setLongClickable(false);
						touxiangShuZu.get(i).setOnClickListener(new OnClickListener() {
								public void onClick(View arg0) {
									toSelectMultiPicActivity();
								}
							});
					}
				} else {
					touxiangShuZu.get(i).setVisibility(View.GONE);
				}
			}
			break;
		case 3:
			/**
			 * 图册数量为3
			 */
			for (int i = 0; i < touxiangShuZu.size(); i++) {
				if (i <= 3) {
					rl_touxiang_tishi.setVisibility(View.GONE);
					if (i <= 2) {
						final int j = i;
						touxiangShuZu.get(i).setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(
							touxiangPicList.get(i).getPic(),
							touxiangShuZu.get(i), options);
						touxiangShuZu.get(i)
							.setOnClickListener(new OnClickListener() {
								public void onClick(View arg0) {
									toShowBigTouXiangTuCe(j);
								}
							});
						touxiangShuZu.get(i).setLongClickable(true);
						touxiangShuZu.get(i).setOnLongClickListener(new OnLongClickListener() {
								public boolean onLongClick(View arg0) {
									toTouXiangTuCeDeleteActivity(j);
									return true;
								}
							});
					} else {
						touxiangShuZu.get(i).setVisibility(View.VISIBLE);
						touxiangShuZu.get(i).setImageResource(R.drawable.jiahao);
						touxiangShuZu.get(i).setLongClickable(false);
						touxiangShuZu.get(i).setOnClickListener(new OnClickListener() {
								public void onClick(View arg0) {
									toSelectMultiPicActivity();
								}
							});
					}
				} else {
					touxiangShuZu.get(i).setVisibility(View.GONE);
				}
			}
			break;
		case 4:
			/**
			 * 图册数量为4
			 */
			for (int i = 0; i < touxiangShuZu.size(); i++) {
				// With a full album there is no add slot. The long-press listener is set without
				// setLongClickable, because setting an OnLongClickListener on an Android View
				// already makes it long-clickable.
				rl_touxiang_tishi.setVisibility(View.GONE);
				final int j = i;
				touxiangShuZu.get(i).setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(touxiangPicList.get(i).getPic(),
					touxiangShuZu.get(i), options);
				touxiangShuZu.get(i).setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							toShowBigTouXiangTuCe(j);
						}
					});
				touxiangShuZu.get(i)
					.setOnLongClickListener(new View.OnLongClickListener() {
						public boolean onLongClick(View arg0) {
							toTouXiangTuCeDeleteActivity(j);
							return true;
						}
					});
			}
			break;
		default:
			break;
		}
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Returning true consumes every touch that reaches the root view itself, so those events are
	 * not passed on to whatever lies behind this fragment. Child views with their own click
	 * listeners still receive their taps first.
	 */
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
	}

	/**
	 * Runs on every return to this screen, so profile data is reread each time. A positive uid
	 * selects the signed-in branch, which issues two network requests and a local database read.
	 * The friend badge, account label, nickname and album refresh run in both branches.
	 */
	@Override
	public void onResume() {
		super.onResume();
		uid = Preferences.getInstance().getUserId();
		if (uid > 0) {
			mUnLoginLayout.setVisibility(View.GONE);
			mLoginLayout.setVisibility(View.VISIBLE);
			mLayoutGame.setVisibility(View.VISIBLE);
			mLayoutShai.setVisibility(View.VISIBLE);
			// Shows the cached avatar at once; the reply below replaces it and also stores the new
			// URL for the next resume.
			loadPhoto(Preferences.getInstance().getUserPhoto());
			// The avatar follows the avatar album, so it is asked of the backend again, as a log-in would.
			HttpRequest.getSimpleInfo(uid + "", new ResponseXListener<RegisterStatus>() {
				public void onSuccess(RegisterStatus t) {
					Preferences.getInstance().setUserPhoto(t.getAvatarfile());
					loadPhoto(t.getAvatarfile());
				}

				public void onError(RegisterStatus t) {
				}

				public void onFail(RegisterStatus t) {
				}
			});
			HttpRequest.getMyPicContent(createMyShaiShaiResponseListener());
			// Status 0 clears the icon, 1 uses image[0] and 2 uses image[1]; any other value
			// leaves whatever icon was showing.
			int status = Preferences.getInstance().getUserSex();
			if (status == 0) {
				sexImage.setImageBitmap(null);
			} else if (status == 1) {
				sexImage.setImageResource(image[0]);
			} else if (status == 2) {
				sexImage.setImageResource(image[1]);
			}
			loadEventCat();
		} else {
			mUnLoginLayout.setVisibility(View.VISIBLE);
			mLoginLayout.setVisibility(View.GONE);
			mLayoutGame.setVisibility(View.GONE);
			mLayoutShai.setVisibility(View.GONE);
			avatarView.setImageResource(R.drawable.morentouxiang);
		}
		updateFriendsRequest();
		// Built on every resume, whether or not anyone is signed in; any user name without this
		// exact prefix and openid takes the plain account label.
		String qqUserName = "qd+" + QQTokenKeeper.readAccessToken(mContext).getOpenid();
		String userName = Preferences.getInstance().getUserName();

		// A QQ account's user name is "qd+" plus the QQ openid.
		if (qqUserName.equals(userName)) {
			mTxtId.setText("通过QQ登录");
		} else {
			mTxtId.setText("账号：" + userName);
		}
		if (!TextUtils.isEmpty(Preferences.getInstance().getUserNickName())) {
			mTxtNickName.setText("" + Preferences.getInstance().getUserNickName());
		} else {
			mTxtNickName.setText("昵称未设置");
		}
		Log.d("xinplus", " status.getUserName() " + Preferences.getInstance().getUserName() + " status.getUserNickName() " + Preferences.getInstance().getUserNickName());
		// Requests the album with whatever user id Preferences holds, in both the signed-in and
		// signed-out branches.
		updatePhoto();
	}

	/**
	 * Fetches the avatar album for the stored user id. On success it records the size, swaps in
	 * the new list and redraws the slots through initTucePics. Errors and failures show the
	 * server's message as a long toast. The FileNotFoundException declared by the request is only
	 * printed.
	 */
	private void updatePhoto() {
		try {
			HttpRequest.getTouXiangTuce(Preferences.getInstance().getUserId(),
				new ResponseXListener<PicListStatus>() {
					public void onSuccess(PicListStatus t) {
						// This size is also sent to the picker as the current album count. A list
						// longer than four reaches initTucePics' default case and leaves the slots
						// unchanged.
						TUCE_PIC_NUM = t.getPicList().size();
						// getData hands out this same static list, so clearing it before the
						// reassignment also empties any reference a caller kept from an earlier
						// fetch.
						if (touxiangPicList != null) {
							touxiangPicList.clear();
						}
						touxiangPicList = t.getPicList();
						initTucePics(TUCE_PIC_NUM);
					}

					public void onError(PicListStatus t) {
						Toast.makeText(mContext, t.getErrorMsg(), Toast.LENGTH_LONG).show();
					}

					public void onFail(PicListStatus t) {
						Toast.makeText(mContext, t.getErrorMsg(), Toast.LENGTH_LONG).show();
					}
				});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the pending friend-request count as a badge only while the stored flag is unchecked.
	 * For example, 3 requests with the flag unchecked shows "3"; 0 requests, or a checked flag,
	 * hides the badge.
	 */
	private void updateFriendsRequest() {
		int requestNums = Preferences.getInstance().getRequestFriend();
		boolean isChecked = Preferences.getInstance().getIsChecked();
		if (!isChecked && requestNums > 0) {
			img_friend_request.setVisibility(View.VISIBLE);
			img_friend_request.setText(new StringBuilder().append(requestNums).toString());
		} else {
			img_friend_request.setVisibility(View.GONE);
		}
	}

	/**
	 * A null or empty URL is skipped, so whatever the avatar already shows stays there.
	 */
	private void loadPhoto(String url) {
		if (!TextUtils.isEmpty(url)) {
			Log.d("xinplus", " loadPhoto url-> " + url);
			ImageFetcher.fetch(url, new ImageFetcher.ImageloadCallback() {
					@Override
					public void onSuccess(Bitmap bitmap) {
						// A null or zero-height bitmap is ignored. The rest is rounded with a
						// radius of half the width, for example 100 for a 200 x 200 picture, which
						// makes a square picture a full circle.
						if (null != bitmap && bitmap.getHeight() > 0) {
							avatarView.setImageBitmap(ImageUtil.round(bitmap,
									bitmap.getWidth(), bitmap.getHeight(),
									bitmap.getWidth() / 2, true));
						}
					}
				});
		}
	}

	/**
	 * Fragment使用结束
	 */
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Builds the listener that redraws the horizontal posts strip and its count label from the
	 * server's list. The rows are built only on success; onError and onFail do nothing, so the
	 * strip keeps its previous contents.
	 */
	private ResponseXListener<PicListStatus> createMyShaiShaiResponseListener() {
		return new ResponseXListener<PicListStatus>() {
			public void onSuccess(PicListStatus status) {
				List<PicDetail> picList = status.getPicList();
				// The strip is rebuilt from each response, so an empty list empties it, and the
				// label below counts what mListPic holds.
				mListPic.clear();
				mLayoutCustomShai.removeAllViews();
				if (picList != null && picList.size() > 0) {
					mListPic.addAll(picList);
					LinearLayout.LayoutParams params = 
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// LayoutParams margins are in pixels, so posts are spaced 4 px apart
					// regardless of screen density.
					params.rightMargin = 4;

					for (int index = 0; index < mListPic.size(); index++) {
						// Inflated with no parent; the params passed to addView below supply the
						// layout size and margin instead.
						View view = mInflater.inflate(R.layout.activity_person_shaishai, null);
						ImageView imgView = (ImageView) view.findViewById(R.id.imgview_item);
						imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						String link = mListPic.get(index).getFilePath();

						// picList and mListPic hold the same items at the same positions here,
						// since mListPic was just cleared and filled from picList. A thumb flag of
						// 1 requests the thumbnail file, so a path "p/a.jpg" becomes
						// "p/a.jpg.thumb.jpg".
						if (picList.get(index).getThumb() == 1) {
							link = link + ".thumb.jpg";
						}
						ImageLoader.getInstance().displayImage(link, imgView, options);
						mLayoutCustomShai.addView(view, params);
					}
				}
				shai_number.setText("我的晒晒(" + mListPic.size()+")");
				// The empty-state hint shows only while there are no posts.
				if(mListPic.size() == 0) {
					iv_shaitv.setVisibility(View.VISIBLE);
				} else {
					iv_shaitv.setVisibility(View.GONE);
				}
			}

			public void onError(PicListStatus code) {
			}

			public void onFail(PicListStatus code) {
			}
		};
	}

	/**
	 * This check uses isLogin(), while onResume decides the signed-in state by uid > 0.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (Preferences.getInstance().isLogin()) {
			getRequestTimer();
		}
	}

	/**
	 * Routes each registered view by id. The avatar opens user info when signed in and the login
	 * screen otherwise. Both the posts strip and the posts row open the post list for the current
	 * uid. Several targets add FLAG_ACTIVITY_NEW_TASK and the slide-in transition.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.my_touxiang_tv:
			toSelectMultiPicActivity();
			break;
		case R.id.iv_avatar:
			if (Preferences.getInstance().isLogin()) {
				toUserInfo();
			} else {
				intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		case R.id.custom_layout_aishai_shview:
			// The user's own post list is keyed by the user id, passed as a string under
			// "albumid".
			Intent intentlay = new Intent(mContext, ShaiListActivity.class);
			intentlay.putExtra("albumid", new StringBuilder().append(uid).toString());
			startActivity(intentlay);
			break;	
		case R.id.ll_unlogin:
			toLogin();
			break;
		case R.id.rl_login:
			toUserInfo();
			break;
		case R.id.layout_friends:
			// Hides the badge on screen only; the stored count is untouched, so the next
			// updateFriendsRequest may show it again.
			img_friend_request.setVisibility(View.GONE);
			toFriendList();
			break;
		case R.id.layoutGame:
			Intent intentg = new Intent(mContext, GameChooseActivity.class);
			intentg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentg.putExtra("updategame", true);
			startActivity(intentg);
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.layoutTag:
			Intent intentt = new Intent(mContext, TagChooseActivity.class);
			intentt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentt.putExtra("updategame", true);
			// These hold whatever loadEventCat last set, and are null if it has not run yet, for
			// example when the user never signed in.
			intentt.putExtra("tagString1", tag1String);
			intentt.putExtra("tagString2", tag2String);
			intentt.putExtra("tagString3", tag3String);
			startActivity(intentt);
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.layoutShai:
			intent = new Intent(mContext, ShaiListActivity.class);
			intent.putExtra("albumid", new StringBuilder().append(uid).toString());
			startActivity(intent);
			break;
		case R.id.btn_shezhi:
			toSetting();
			break;
		default:
			break;
		}
	}

	/**
	 * 进入添加图片圈圈选择页面
	 */
	private void toSelectMultiPicActivity() {
		Intent intent = new Intent(mContext, SelectMultiPicActivity.class);
		// Passes the static flag, which is always true here, and the album size from the last
		// successful fetch, which is 0 before any fetch.
		intent.putExtra("TOUXIANGALBLUMACTIVITY_FLAG", MYFRAGMENT_FLAG);
		intent.putExtra("touxiangAlblum_Tuce_Num", TUCE_PIC_NUM);
		startActivity(intent);
	}

	/**
	 * 进入好友列表页面
	 */
	private void toFriendList() {
		Intent intent = new Intent(mContext, FriendsListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 进入登录页面
	 */
	private void toLogin() {
		Intent intent = new Intent(mContext, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 进入用户信息界面
	 */
	private void toUserInfo() {
		Intent intent = new Intent(mContext, PersonInfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("uid", uid);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	
	}

	/**
	 * 进入设置界面
	 */
	private void toSetting() {
		Intent intent = new Intent(mContext, SettingsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 进入通知信息界面
	 */
	private void toAddFriendList() {
		Intent intent = new Intent(mContext, NoticeListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private void getRequestTimer() {
	}

	/**
	 * The null check lets callers use this public method before onCreateView has bound the views.
	 * Any stored notice count above zero shows the marker.
	 */
	public void updateNotice() {
		if (mImageNotice != null) {
			int noticeNums = Preferences.getInstance().getNotice();
			if (noticeNums > 0) {
				mImageNotice.setVisibility(View.VISIBLE);
			} else {
				mImageNotice.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reads every category from the local database and keeps those whose id appears, wrapped in
	 * commas, in the user's stored event string. With ",3,7," the id 7 matches through ",7,", but
	 * 17 does not. An id matches only when a comma sits on both sides of it. The chosen categories
	 * are drawn as icons, and then the stored tags fill the three tag labels.
	 */
	private void loadEventCat() {
		DBManager dbManager = new DBManager(getActivity());
		List<EventCat> cats = dbManager.query();
		List<EventCat> myCat = new ArrayList<EventCat>(0);
		for (EventCat cat : cats) {
			if (Preferences.getInstance().getUserEvent().contains("," + cat.getCid() + ",")) {
				myCat.add(cat);
			}
		}

		// When nothing matches, mListCat and the icon strip keep their previous contents.
		if (myCat != null && myCat.size() > 0) {
			mListCat.clear();
			mListCat.addAll(myCat);
			mLayoutCustom.removeAllViews();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The icons are spaced 35 px apart, since margins are in pixels.
			params.rightMargin = 35;
			for (int index = 0; index < mListCat.size(); index++) {
				View view = mInflater.inflate(R.layout.info_img_view, null);
				ImageView imgView = (ImageView) view.findViewById(R.id.imgview_item);
				String pic = mListCat.get(index).getcPic();
				ImageLoader.getInstance().displayImage(pic, imgView, options);
				mLayoutCustom.addView(view, params);
			}

			// Tapping the pager opens the same game chooser as the game row in onClick.
			mCustomViewPagerGame.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intentg = new Intent(mContext, GameChooseActivity.class);
						intentg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intentg.putExtra("updategame", true);
						mContext.startActivity(intentg);
						getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				});
			mCustomViewPagerGame.setHorizontalScrollBarEnabled(false);
		} 
		
		Log.d("devlog"," Preferences.getInstance().getUserTag(): " + Preferences.getInstance().getUserTag());
		// Removes every '&' and splits on '#'; "&a#b#c" gives three tags. String.split drops
		// trailing empty strings but keeps a leading one, so "#a" gives ["", "a"], and the loop
		// stops at once, leaving the labels unchanged. An empty stored string gives [""] and is
		// handled the same way.
		String[] tags = Preferences.getInstance().getUserTag().replaceAll("&", "").split("#");
		// Which branch runs depends only on tags.length, so each non-empty pass writes the same
		// values again.
		for (int i = 0; i < tags.length; i++) {
			if (TextUtils.isEmpty(tags[i])) {
				break;
			} else {
				if (tags.length == 3) {
					tag1String = tags[0];
					tag2String = tags[1];
					tag3String = tags[2];
					textV1.setText(tags[0]);
					textV2.setText(tags[1]);
					textV3.setText(tags[2]);
					textV2.setVisibility(View.VISIBLE);
					textV3.setVisibility(View.VISIBLE);
				} else if (tags.length == 1) {
					tag1String = tags[0];
					tag2String = "";
					tag3String = "";
					textV1.setText(tags[0]);
					textV2.setVisibility(View.GONE);
					textV3.setVisibility(View.GONE);
				} else if (tags.length == 2) {
					// With two tags, a second tag found inside this fixed phrase by a substring
					// test goes to the second label. Otherwise it goes to the third label and the
					// second is hidden.
					String tag2 = "有送必回，长期稳定，满级助跑，送钻送Q币";
					if (tag2.contains(tags[1])) {
						tag1String = tags[0];
						tag2String = tags[1];
						tag3String = "";
						textV1.setText(tags[0]);
						textV2.setText(tags[1]);
						textV2.setVisibility(View.VISIBLE);
						textV3.setVisibility(View.GONE);
					} else {
						tag1String = tags[0];
						tag2String = "";
						tag3String = tags[1];
						textV1.setText(tags[0]);
						textV3.setText(tags[1]);
						textV2.setVisibility(View.GONE);
						textV3.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Grid adapter over mListCat that loads each category picture with a progress bar. getItem
	 * returns null, so callers must work by position. Rows are recycled through ViewHolder.
	 */
	public class ImageAdapter extends BaseAdapter {

		private LayoutInflater inflater = LayoutInflater.from(mContext);

		ImageAdapter() {
		}

		public int getCount() {
			return mListCat.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			// A row is inflated only when there is no recycled view; a recycled row brings its
			// holder back from the tag.
			if (view == null) {
				view = inflater.inflate(R.layout.item_grid_image, parent, false);
				holder = new ViewHolder();
				assert view != null;
				holder.imageView = (ImageView) view.findViewById(R.id.image);
				holder.imageCheckView = (ImageView) view.findViewById(R.id.image_check);
				// The check overlay is hidden once, when the row is created; the image set on it
				// on each bind stays invisible.
				holder.imageCheckView.setVisibility(View.GONE);
				holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.imageCheckView.setImageResource(R.drawable.ic_feed_image_unselect);
			ImageLoader.getInstance().displayImage(mListCat.get(position).getcPic(), holder.imageView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						holder.progressBar.setProgress(0);
						holder.progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						holder.progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						holder.progressBar.setVisibility(View.GONE);
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						// Converts bytes loaded into a percentage, for example 512 of 2048 gives
						// Math.round(25.0f) = 25.
						holder.progressBar.setProgress(Math.round(100.0f * current / total));
					}
				});
			return view;
		}
	}

	/**
	 * Same grid pattern as ImageAdapter, but over mListPic, and it applies the thumbnail suffix
	 * when an item's thumb flag is 1.
	 */
	public class PicAdapter extends BaseAdapter {

		private LayoutInflater inflater = LayoutInflater.from(mContext);

		PicAdapter() {
		}

		public int getCount() {
			return mListPic.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.item_grid_image, parent, false);
				holder = new ViewHolder();
				assert view != null;
				holder.imageView = (ImageView) view.findViewById(R.id.image);
				holder.imageCheckView = (ImageView) view.findViewById(R.id.image_check);
				holder.imageCheckView.setVisibility(View.GONE);
				holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.imageCheckView.setImageResource(R.drawable.ic_feed_image_unselect);
			String link = mListPic.get(position).getFilePath();

			if (mListPic.get(position).getThumb() == 1) {
				link = link + ".thumb.jpg";
			}

			Log.d("devlog", "pic link: " + link);
			ImageLoader.getInstance().displayImage(link, holder.imageView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						holder.progressBar.setProgress(0);
						holder.progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						holder.progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						holder.progressBar.setVisibility(View.GONE);
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						holder.progressBar.setProgress(Math.round(100.0f * current / total));
					}
				});
			return view;
		}
	}

	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		ImageView imageCheckView;
		ImageView imageView;
		ProgressBar progressBar;
	}

	/**
	 * Static, like the badge field, so other screens can hide the badge without a fragment
	 * reference. The null check covers calls made before any view was created.
	 */
	public static void makeRequestGone() {
		if (img_friend_request != null) {
			img_friend_request.setVisibility(View.GONE);
		}
	}

	
	/**
	 * 进入查看图册内容页面
	 */
	public void toShowBigTouXiangTuCe(int index) {
		// Sets the viewer's static FLAG before launching it. The index is the slot position, which
		// matches the position in getData's list.
		ShowBigTouXiangTuCeActivity.FLAG = 0;
		Intent intent = new Intent(mContext, ShowBigTouXiangTuCeActivity.class);
		intent.putExtra("index", index);
		startActivity(intent);
	}

	/**
	 * Returns the static list itself, not a copy; the next successful album fetch clears it and
	 * replaces the field with a new list.
	 */
	public static LinkedList<PicDetail> getData() {
		return touxiangPicList;
	}
	
	/**
	 * Null until the first onCreateView; after that, the latest instance whose view was created.
	 */
	public static MyFragment getMyFragment () {
		return myFragment;
	}

	/**
	 * 进入编辑删除图册页面
	 */
	public void toTouXiangTuCeDeleteActivity(int index) {
		Intent intent = new Intent(mContext, TouXiangTuCeDeleteActivity.class);
		intent.putExtra("index", index);
		// Launched for a result with request code 1, so onActivityResult can reload the album when
		// this screen returns OK.
		startActivityForResult(intent, 1);
	}

	/**
	 * 获取返回结果Code值
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any child screen returning OK reloads the album.
		switch (resultCode) {
		case Activity.RESULT_OK:
			updatePhoto();
			break;

		default:
			break;
		}
	}
	
    
	/**
	 * This is reassigned in every onCreateView. The toasts and adapters read it.
	 */
	private Context mContext;
	private RelativeLayout mLayoutGame;
	private RelativeLayout mLayoutShai;
	private LinearLayout mLayoutCustom;
	private LinearLayout mLayoutCustomShai;
	private RelativeLayout mLayoutTag;
	private RelativeLayout mLoginLayout;
	private LinearLayout mUnLoginLayout;
	private CircleImageView avatarView;
	private ImageView sexImage;
	private TextView mTxtId;
	private TextView mTxtNickName;
	private TextView my_touxiang_tv;
	private ImageView mImageNotice;
	private RelativeLayout layout_friends;
	private TextView shai_number;
	private TextView iv_shaitv;

	/**
	 * image[0] is used for sex status 1 and image[1] for status 2.
	 */
	private int[] image = { R.drawable.zhuye_man,
			R.drawable.zhuye_woman };
	CustomViewPager mCustomViewPagerGame;
	/**
	 * Shared by every image load in this class: the default avatar shows while loading and on
	 * failure, a separate image is used for an empty URI, and results are cached in memory and on
	 * disk. RGB_565 stores 2 bytes per pixel, half of ARGB_8888.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.morentouxiang)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.morentouxiang).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	private Resources mRes;
	private LayoutInflater mInflater;

	/**
	 * Static so makeRequestGone can reach it; it always points at the badge from the latest view
	 * creation.
	 */
	private static TextView img_friend_request; // 新的朋友红点提示
	private RelativeLayout rl_touxiang_tishi; // *点击添加按钮，长按照片可修改
	private static LinearLayout touxiang_ll;
	private Button btn_set; // 设置

	/**
	 * 用户头像图册0/4张
	 */
	private static boolean MYFRAGMENT_FLAG = true; // 判断是否为我的fragment页面
	private ImageView touxiang_iv1; // 第一张图片
	private TextView tv_tishi_two;
	private ImageView touxiang_iv2; // 第二张图片
	private ImageView touxiang_iv3; // 第三张图片
	private ImageView touxiang_iv4; // 第四张图片
	/**
	 * Rebuilt in each onCreateView; its order gives the slot index used by initTucePics.
	 */
	private List<ImageView> touxiangShuZu = new ArrayList<ImageView>();
	private String tishi = "<点击添加按钮，长按照片可修改";
	/**
	 * Set from the album size on each successful fetch and sent to the picker.
	 */
	public static int TUCE_PIC_NUM = 0;
	/**
	 * Static so getData can return it to other screens; replaced on every successful fetch.
	 */
	private static LinkedList<PicDetail> touxiangPicList = new LinkedList<PicDetail>(); // 头像图册数据
	String tag1String;
	String tag2String;
	String tag3String;

	private TextView textV1;
	private TextView textV2;
	private TextView textV3;
	
	public static MyFragment myFragment;


	
	
	/**
	 * Backs both the category icon strip and ImageAdapter; refilled only when at least one
	 * category matches.
	 */
	List<EventCat> mListCat = new ArrayList<EventCat>(0);

	/**
	 * Backs the posts strip, its count label and PicAdapter; cleared and refilled on each
	 * successful posts response.
	 */
	List<PicDetail> mListPic = new ArrayList<PicDetail>(0);
	/**
	 * Set from Preferences in every onResume; a value of 0 or less is treated as signed out. It is
	 * also passed as the album id and the "uid" extra.
	 */
	int uid;
}
