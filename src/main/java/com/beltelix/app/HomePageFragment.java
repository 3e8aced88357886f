/*
 * Shows the home feed: a pull-to-refresh list of users from HttpRequest.executeAppHomePageData,
 * filtered by the sort, gender and game fields, with a file cache shown first and while offline.
 * The header opens three popups (sort, gender, game gallery). Their items change the shared filter
 * fields, and closing any of them runs mListener, which calls refreshListData and so loadData when
 * a field differs from what was last loaded. A separate filter popup collects pending choices in
 * flagGender/flagGame and applies them through refreshFilterListData on confirm. The show-me
 * checkbox mirrors a preference and updates it through HttpRequest.setShowMe. onCreateView must
 * build the popups before loadEventCat fills the gallery that initPopGame creates.
 */
package com.beltelix.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.beltelix.app.adapter.HomePageListAdapter;
import com.beltelix.app.bean.BaseObject;
import com.beltelix.app.bean.EventCat;
import com.beltelix.app.bean.EventCatStatus;
import com.beltelix.app.bean.Feed;
import com.beltelix.app.bean.FeedUser;
import com.beltelix.app.bean.HomePageData;
import com.beltelix.app.net.HttpRequest;
import com.beltelix.app.net.ResponseXListener;
import com.beltelix.app.utils.DBManager;
import com.beltelix.app.utils.FileUtils;
import com.beltelix.app.utils.NetUtil;
import com.beltelix.app.utils.ObjectUtil;
import com.beltelix.app.view.HomePageItemView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Fragment for the home feed. It handles header clicks itself as OnClickListener, and its
 * HomeActivity.TriggerPopListener callback, popOperationDone, has an empty body.
 */
@SuppressWarnings("deprecation")
public class HomePageFragment extends SherlockFragment implements
        OnClickListener, HomeActivity.TriggerPopListener {

    /**
     * Full-screen filter popup built by initPop and shown from btnFilter. Its confirm button
     * applies flagGender/flagGame through refreshFilterListData.
     */
    private PopupWindow mPopFilter;

    private LayoutInflater mInflater;
    private Button btnGenderAny;
    private Button btnGenderWoman;
    private Button btnGenderMan;
    private Button btnGameAll;
    private Button btnGameSame;
    private Button btnConfirm;
    private Button btnFilter;
    /**
     * Checkbox bound to Preferences showMe. Its checked state is set back from the request result
     * in showMeUpdate, or from the preference on cancel.
     */
    private CheckBox btnPop;

    private RelativeLayout mnewEvent;
    private RelativeLayout mScreening;

    private ImageView event_icon;
    private TextView sexId;
    private TextView event_id;
    private TextView gameId;
    private RelativeLayout mGame;

    private Context mContext;

    /**
     * These three fields belong to this fragment's current view; each onCreateView sets them, so
     * listViewToTop and the refresh callbacks act on the view that is shown.
     */
    private PullToRefreshListView mPullRefreshListView;
    private HomePageListAdapter mAdapter;
    private ListView actualListView;
    /**
     * Replaced by a new empty list on every loadData and filled in place by the success paths.
     * Each HomePageListAdapter created here wraps it, and onItemClick indexes into it.
     */
    private LinkedList<FeedUser> mListItems;
    private Resources mRes;
    private View title;
    private Animation translateUpAnim;
    private Animation translateDownAnim;
    /**
     * Gray overlay made visible when a header popup opens and hidden again by mListener when any
     * of them is dismissed.
     */
    private View mLayoutGray;

    private LinearLayout toplayout;
    /**
     * Hidden at the end of translateUpAnim.
     */
    private HomePageItemView mLayoutTempShow;
    /**
     * popup chooses the sort, popScreen the gender, and popScreenGame the game category. All three
     * are built in onCreateView and rebuilt in onClick if still null.
     */
    PopupWindow popup, popScreen, popScreenGame;

    TextView tv_newevent, tv_from;
    private TextView tv_sex0, tv_sex1, tv_sex2;

    private DBManager dbManager;
    private Gallery mGridView;

    /**
     * sort is 0 or 1, set from the sort popup, and gender is 0, 1 or 2. game holds the chosen
     * category id. lastGame holds the game value of the data last shown and is set in
     * showRecentLoadData and loadFilterData. A gallery tap changes game without loading, so the
     * refresh checks compare against lastGame. For example, with game 1 and lastGame 1, a tap on
     * category id 5 sets game to 5; closing the popup then sees 5 != 1 and reloads, after which
     * lastGame becomes 5.
     */
    private int sort = 0;
    private int gender = 0;
    private int game = 1;
    private int lastGame = 1;

    private RelativeLayout layout_top_include;
    /**
     * 1000 * 60 * 60 = 3,600,000 milliseconds, one hour.
     */
    private final int TIME_LIMIT_POP = 1000 * 60 * 60;
    /**
     * Created when the fragment is constructed, so it posts to the looper of the constructing
     * thread.
     */
    private Handler mHandler = new Handler();

    // PopupWindow中各项的点击监听
    View.OnClickListener popWinItemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_newevent) {
                event_id.setText("最新招贴");
                popup.dismiss();
                refreshListData(0, gender, game);
            } else if (v.getId() == R.id.tv_from) {
                event_id.setText("离我最近");
                popup.dismiss();
                refreshListData(1, gender, game);
            } else if (v.getId() == R.id.tv_sex0) {
                sexId.setText("男生女生");
                popScreen.dismiss();
                refreshListData(sort, 0, game);
            } else if (v.getId() == R.id.tv_sex1) {
                sexId.setText("男生");
                popScreen.dismiss();
                refreshListData(sort, 1, game);
            } else if (v.getId() == R.id.tv_sex2) {
                sexId.setText("女生");
                popScreen.dismiss();
                refreshListData(sort, 2, game);
            }
        }
    };

    // popWindow消失监听方法
    private PopupWindow.OnDismissListener mListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            mLayoutGray.setVisibility(View.GONE);
            refreshListData(sort, gender, game);
        }
    };

    /**
     * Appended to by each successful category request. ImageAdapter reads it directly for its
     * count and pictures, and the gallery click looks up categories by position in it.
     */
    List<EventCat> mListCat = new ArrayList<EventCat>(0);

    /**
     * Gallery adapter over mListCat. It draws each category picture through ImageLoader with the
     * shared options, plus a check image that marks mCheckedPosition. getItem returns null, so the
     * click listeners read mListCat by position instead.
     */
    public class ImageAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        /**
         * Uses mContext, so it can only be built after onCreateView has set it; loadEventCat
         * creates it in its success callback.
         */
        ImageAdapter() {
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mListCat.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_grid_image, parent, false);
                holder = new ViewHolder();
                assert view != null;
                holder.imageView = (ImageView) view.findViewById(R.id.image);
                holder.imageCheckView = (ImageView) view.findViewById(R.id.image_check);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // mCheckedPosition holds the selected gallery position. -1, set on long click, means no
            // category is marked.
            if (mCheckedPosition == position) {
                holder.imageCheckView.setImageResource(R.drawable.ic_feed_image_selected);
            } else {
                holder.imageCheckView.setImageResource(R.drawable.ic_feed_image_unselect);
            }
            // Each load drives the holder's progress bar: it is reset to 0 and shown when loading
            // starts, updated as bytes arrive, and hidden on success or failure.
            ImageLoader.getInstance()
                    .displayImage(mListCat.get(position).getcPic(), holder.imageView, options,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    holder.progressBar.setProgress(0);
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    holder.progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    holder.progressBar.setVisibility(View.GONE);
                                }
                            }, new ImageLoadingProgressListener() {
                                @Override
                                public void onProgressUpdate(String imageUri, View view, int current,
                                                             int total) {
                                    // Computed in float so the fraction is not truncated: 512 of
                                    // 2048 bytes gives 100 * 512 / 2048 = 25, where integer
                                    // division of 512 / 2048 would give 0.
                                    holder.progressBar.setProgress(Math.round(100.0f * current / total));
                                }
                            }
                    );

            return view;
        }

    }

    /**
     * Caches the three child views in the row's tag so getView does not search the row again.
     */
    static class ViewHolder {
        ImageView imageView;
        ImageView imageCheckView;
        ProgressBar progressBar;
    }

    /**
     * Starts at 0, so the first category shows as checked until the user taps another one.
     */
    private int mCheckedPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();

        mRes = mContext.getResources();
        View contextView = inflater.inflate(R.layout.fragment_doing,
                container, false);

        mInflater = LayoutInflater.from(mContext);
        initPop();

        btnPop = (CheckBox) contextView.findViewById(R.id.btn_pop);
        // The CheckBox flips its own checked state when tapped, before showMeClick runs. For that
        // reason showMeClick decides from the stored preference rather than from isChecked.
        btnPop.setChecked(Preferences.getInstance().getShowMe());
        btnFilter = (Button) contextView.findViewById(R.id.btn_filter);
        btnPop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMeClick();
            }
        });
        btnFilter.setOnClickListener(this);

        layout_top_include =
                (RelativeLayout) contextView.findViewById(R.id.layout_top_include);


        initPopWin();

        initPopScreen();
        initPopGame();
        mnewEvent = (RelativeLayout) contextView.findViewById(R.id.new_event);
        mnewEvent.setOnClickListener(this);

        event_id = (TextView) contextView.findViewById(R.id.event_id);

        sexId = (TextView) contextView.findViewById(R.id.sex_id);
        gameId = (TextView) contextView.findViewById(R.id.game_id);
        mScreening = (RelativeLayout) contextView
                .findViewById(R.id.screening);
        mScreening.setOnClickListener(this);

        mGame = (RelativeLayout) contextView.findViewById(R.id.game_layout);
        mGame.setOnClickListener(this);
        title = contextView.findViewById(R.id.title);

        mLayoutGray = contextView.findViewById(R.id.layout_gray);
        toplayout = (LinearLayout) contextView
                .findViewById(R.id.title_layout);

        event_icon = (ImageView) contextView.findViewById(R.id.event_icon);
        mPullRefreshListView = (PullToRefreshListView) contextView
                .findViewById(R.id.pullToRefreshListView);
        mPullRefreshListView.setOnItemClickListener(this.getItemListener());

        // Mode.BOTH enables pulling from both the header and the footer. The refresh listener
        // tells the two apart with getCurrentMode.
        mPullRefreshListView.setMode(Mode.BOTH);
        mLayoutTempShow = (HomePageItemView) contextView.findViewById(R.id.layout_temp_show);

        mPullRefreshListView
                .setOnRefreshListener(new OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(mContext,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);

                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                "最后刷新时间: " + label);

                        // Mode.BOTH lets the user pull from either end. The mode of the current
                        // pull (from the start or the end) tells a full reload apart from loading the next page.
                        if (mPullRefreshListView.getCurrentMode() == Mode.PULL_FROM_START) {
                            TCAgent.onEvent(mContext, "home_load");
                            // peekFirst returns null on an empty list, which sends the pull to
                            // loadData instead of a refresh request.
                            FeedUser feed = mListItems.peekFirst();
                            if (feed != null) {
                                // A dateline of 0 with the "yes" flag is the same first-page
                                // request that loadData makes.
                                int dateline = 0;

                                HttpRequest.executeAppHomePageData(
                                        "yes", dateline, sort, gender,
                                        game,
                                        new ResponseXListener<HomePageData>() {

                                            @Override
                                            public void onError(
                                                    HomePageData t) {
                                                TCAgent.onEvent(mContext, "home_load_fail");
                                                // Every outcome calls onRefreshComplete, so the pull
                                                // header stops spinning even when the request fails.
                                                mPullRefreshListView.onRefreshComplete();
                                            }

                                            @Override
                                            public void onFail(
                                                    HomePageData t) {
                                                TCAgent.onEvent(mContext, "home_load_fail");
                                                mPullRefreshListView.onRefreshComplete();
                                            }

                                            @Override
                                            public void onSuccess(
                                                    HomePageData t) {
                                                TCAgent.onEvent(mContext, "home_load_ok");
                                                // Cleared and refilled in place, so the list object
                                                // that mListItems points to stays the same.
                                                mListItems.clear();
                                                mListItems.addAll(t.getUserList());

                                                // A new adapter is built over mListItems and set on
                                                // the list each time. mAdapter is also
                                                // used by the footer branch and by the slide
                                                // animation, so it must always point at the adapter
                                                // currently shown.
                                                mAdapter =
                                                        new HomePageListAdapter(
                                                                mContext,
                                                                mListItems);

                                                mPullRefreshListView
                                                        .getRefreshableView().setAdapter(mAdapter);
                                                mPullRefreshListView
                                                        .onRefreshComplete();

                                            }
                                        });
                            } else {
                                // Nothing is shown yet: the pull loads the first page.
                                loadData();
                            }

                        } else if (mPullRefreshListView.getCurrentMode() == Mode.PULL_FROM_END) {

                            // The footer pull asks for the next page with the "no" flag. The
                            // cursor is the getLastLogin of the adapter's last item, and the
                            // result is appended rather than replacing the list. With no item
                            // there is no cursor, so the pull just ends.
                            if (mAdapter == null || mAdapter.getLast() == null) {
                                // Ending the refresh here keeps the footer from spinning when
                                // there is no last item to page from.
                                mPullRefreshListView.onRefreshComplete();
                                return;
                            }
                            HttpRequest.executeAppHomePageData(
                                    "no",
                                    mAdapter.getLast().getLastLogin(),
                                    sort,
                                    gender,
                                    game,
                                    new ResponseXListener<HomePageData>() {

                                        @Override
                                        public void onError(
                                                HomePageData t) {
                                            mPullRefreshListView.onRefreshComplete();
                                        }

                                        @Override
                                        public void onFail(
                                                HomePageData t) {
                                            mPullRefreshListView.onRefreshComplete();
                                        }

                                        @Override
                                        public void onSuccess(
                                                HomePageData t) {
                                            // Appends the next page to the current adapter rather
                                            // than replacing it, so the scroll position is kept.
                                            TCAgent.onEvent(mContext, "home_load_more");
                                            mAdapter.addSourceToLast(t
                                                    .getUserList());
                                            mPullRefreshListView
                                                    .onRefreshComplete();

                                        }

                                    });

                        }
                    }
                });

        // Registered with an empty body, so reaching the last row triggers nothing; paging only
        // happens on a footer pull.
        mPullRefreshListView
                .setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                    }
                });

        // Kept so listViewToTop can scroll without going through the pull-to-refresh wrapper.
        actualListView = mPullRefreshListView.getRefreshableView();

        registerForContextMenu(actualListView);

        // Starts the first load as soon as the view is built, showing cached data first if a cache
        // file exists.
        loadData();

        // getLoadingLayoutProxy(false, true) addresses only the end (footer) loading layout, so
        // these three labels change the pull-up texts and leave the header's defaults.
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                "上拉刷新");
        mPullRefreshListView.getLoadingLayoutProxy(false, true)
                .setReleaseLabel("释放立即刷新");
        mPullRefreshListView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("加载中...");

        // Builds the image options before asking for the category list, since ImageAdapter reads
        // options when the gallery draws.
        loadEventCat();

        initTranslateAnim();

        return contextView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Requires onCreateView to have run, since actualListView is only set there.
     */
    public void listViewToTop() {
        actualListView.setSelection(0);
    }

    /**
     * When the user is currently hidden (showMe false), the switch back goes straight to
     * showMeUpdate. When visible, a non-cancelable dialog asks first. Its negative button restores
     * the checkbox from the unchanged preference, because the tap has already flipped it.
     */
    private void showMeClick() {
        if (!Preferences.getInstance().getShowMe()) {
            showMeUpdate();
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle("\u786e\u5b9a\u5207\u6362\u81f3\u9690\u8eab\u72b6\u6001\uff1f")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setCancelable(false)
                    .setMessage("\u9690\u8eab\u540e\u4f60\u5c06\u4e0d\u4f1a\u51fa\u73b0\u5728\u9996\u9875\u548c\u9644\u8fd1\u7684\u4eba\u5217\u8868\u3002\n\u5c06\u51cf\u5c11\u73a9\u5bb6\u4e92\u52a0\u8bf7\u6c42\u548c\u964c\u751f\u73a9\u5bb6\u6d88\u606f\u3002")
                    .setPositiveButton("\u786e\u8ba4",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    TCAgent.onEvent(mContext, "home_invis_ok");
                                    showMeUpdate();
                                }
                            })
                    .setNegativeButton("\u53d6\u6d88",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    TCAgent.onEvent(mContext, "home_invis_cancel");
                                    btnPop.setChecked(Preferences.getInstance()
                                            .getShowMe());
                                }
                            }).show();
        }
    }

    private void showMeUpdate() {
        // result is the target value. The preference is not written before the request; each
        // callback writes both the checkbox and the preference, to result on success or back to
        // !result on error or failure.
        final boolean result = !Preferences.getInstance().getShowMe();
        HttpRequest.setShowMe(Preferences.getInstance().getUserId(), result,
                new ResponseXListener<BaseObject>() {

                    @Override
                    public void onError(BaseObject t) {
                        btnPop.setChecked(!result);
                        Preferences.getInstance().setShowMe(!result);
                    }

                    @Override
                    public void onFail(BaseObject t) {
                        btnPop.setChecked(!result);
                        Preferences.getInstance().setShowMe(!result);
                    }

                    @Override
                    public void onSuccess(BaseObject t) {
                        btnPop.setChecked(result);
                        Preferences.getInstance().setShowMe(result);
                    }

                });
    }

    /**
     * translateUpAnim starts translateDownAnim on the list at the moment it begins, so both run
     * together. When it ends, it hides the temporary item view, clears the list's animation, tells
     * the adapter to stop showing its first item, and scrolls to the top. It needs mAdapter to be
     * set by then.
     */
    private void initTranslateAnim() {
        translateUpAnim =
                AnimationUtils.loadAnimation(mContext, R.anim.translate_up);
        // With fill-after off, each animated view returns to its laid-out position when its
        // animation ends.
        translateUpAnim.setFillAfter(false);
        translateUpAnim.setInterpolator(new LinearInterpolator());
        translateUpAnim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mPullRefreshListView.startAnimation(translateDownAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayoutTempShow.setVisibility(View.INVISIBLE);
                mPullRefreshListView.clearAnimation();
                mAdapter.showFirst(false);
                mPullRefreshListView.getRefreshableView()
                        .setSelection(0);
            }
        });
        translateDownAnim =
                AnimationUtils.loadAnimation(mContext, R.anim.translate_down);
        translateDownAnim.setFillAfter(false);
        translateDownAnim.setInterpolator(new LinearInterpolator());
    }

    /**
     * Opens the profile of the tapped user. The position is first reduced by one because the
     * pull-to-refresh list adds its loading header as the inner ListView's first row; a tap on the
     * first user arrives as 1 and reads index 0.
     */
    private OnItemClickListener getItemListener() {
        return new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                position = position - 1;
                if (mListItems != null && mListItems.get(position) != null) {
                    TCAgent.onEvent(mContext, "home_user_ck");
                    FeedUser doing = mListItems.get(position);

                    Intent intent = new Intent(mContext,
                            PersonInfoActivity.class);
                    intent.putExtra("uid", Integer.valueOf(doing.getuId()));
                    intent.putExtra("userName", doing.getUserName());
                    // NEW_TASK is set because the Intent is started from mContext, not from the
                    // Activity's own startActivity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(
                            R.anim.push_left_in, R.anim.push_left_out);
                }
            }

        };

    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Each header area toggles its popup. When opening, it shows the gray overlay and anchors
        // the popup 2 pixels below toplayout.
        switch (v.getId()) {
            case R.id.game_layout:
                if (popScreenGame == null) {
                    initPopGame();
                }
                if (popScreenGame.isShowing()) {
                    popScreenGame.dismiss();
                } else {
                    mLayoutGray.setVisibility(View.VISIBLE);
                    popScreenGame.showAsDropDown(toplayout, 0, 2);
                    // These settings are applied after the window is already showing, so update()
                    // is what makes them take effect on it.
                    popScreenGame.setOutsideTouchable(true);
                    popScreenGame.setFocusable(true);
                    popScreenGame.setAnimationStyle(R.style.PopupAnimation);
                    popScreenGame.update(); // 重要
                }
                break;

            case R.id.btn_filter:
                TCAgent.onEvent(mContext, "home_filter_ck");
                // Guarded because mPopFilter only exists once initPop has run.
                if (mPopFilter != null) {
                    mPopFilter.showAsDropDown(layout_top_include, 0, -6);
                }
                break;

            case R.id.new_event:

                if (popup == null) {
                    initPopWin();
                }

                if (popup.isShowing()) {
                    popup.dismiss();
                } else {
                    mLayoutGray.setVisibility(View.VISIBLE);
                    popup.showAsDropDown(toplayout, 0, 2);
                    popup.setOutsideTouchable(true);
                    popup.setFocusable(true);
                    popup.setAnimationStyle(R.style.PopupAnimation);
                    popup.update(); // 重要
                }

                // The header label set by popWinItemClick records the current sort, so it decides
                // which item is drawn in opaque red (0xffff0000) and which in gray (0xff888888).
                // If the label matches neither text, the colors are left as they were.
                if (event_id.getText().toString().equals("最新招贴")) {
                    tv_newevent.setTextColor(0xffff0000);
                    tv_from.setTextColor(0xff888888);
                } else if (event_id.getText().toString().equals("离我最近")) {
                    tv_from.setTextColor(0xffff0000);
                    tv_newevent.setTextColor(0xff888888);
                }
                break;

            case R.id.screening:

                // Same scheme for gender: the label picks which of the three items turns red while
                // the other two turn gray, before the popup is shown.
                if (sexId.getText().toString().equals("男生女生")) {
                    tv_sex0.setTextColor(0xffff0000);
                    tv_sex1.setTextColor(0xff888888);
                    tv_sex2.setTextColor(0xff888888);
                } else if (sexId.getText().toString().equals("男生")) {
                    tv_sex0.setTextColor(0xff888888);
                    tv_sex1.setTextColor(0xffff0000);
                    tv_sex2.setTextColor(0xff888888);
                } else if (sexId.getText().toString().equals("女生")) {
                    tv_sex0.setTextColor(0xff888888);
                    tv_sex1.setTextColor(0xff888888);
                    tv_sex2.setTextColor(0xffff0000);
                }
                if (popScreen == null) {
                    initPopScreen();
                }
                if (popScreen.isShowing()) {
                    popScreen.dismiss();
                } else {
                    mLayoutGray.setVisibility(View.VISIBLE);
                    popScreen.showAsDropDown(toplayout, 0, 2);
                    popScreen.setOutsideTouchable(true);
                    popScreen.setFocusable(true);
                    popScreen.setAnimationStyle(R.style.PopupAnimation);
                    popScreen.update(); // 重要
                }
                break;

        }

    }

    /**
     * Builds the sort popup to fill the screen with a fully transparent ColorDrawable(0)
     * background. Both items share popWinItemClick, and closing it runs mListener.
     */
    private void initPopWin() {
        View contentView =
                getActivity().getLayoutInflater().inflate(
                        R.layout.event_new_popwin, null);

        // 创建布局中的控件
        tv_newevent = (TextView) contentView.findViewById(R.id.tv_newevent);
        tv_newevent.setOnClickListener(popWinItemClick);
        // 离我最近
        tv_from = (TextView) contentView.findViewById(R.id.tv_from);
        tv_from.setOnClickListener(popWinItemClick);

        popup = new PopupWindow(contentView, LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);

        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOnDismissListener(mListener);
        // A touch anywhere on the content that the items do not handle closes the popup. Returning
        // false leaves the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                return false;
            }

        });
    }

    /**
     * Builds the gender popup at full width and content height. Its background 0x55000000 is black
     * at alpha 0x55, 85 of 255, about a third opaque.
     */
    public void initPopScreen() {
        View contentView1 =
                getActivity().getLayoutInflater().inflate(R.layout.pop_sex,
                        null);

        tv_sex0 = (TextView) contentView1.findViewById(R.id.tv_sex0);
        tv_sex0.setOnClickListener(popWinItemClick);

        tv_sex1 = (TextView) contentView1.findViewById(R.id.tv_sex1);
        tv_sex1.setOnClickListener(popWinItemClick);

        tv_sex2 = (TextView) contentView1.findViewById(R.id.tv_sex2);
        tv_sex2.setOnClickListener(popWinItemClick);

        popScreen =
                new PopupWindow(contentView1, LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        popScreen.setBackgroundDrawable(new ColorDrawable(0x55000000));
        popScreen.setOnDismissListener(mListener);
        contentView1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popScreen != null && popScreen.isShowing()) {
                    popScreen.dismiss();
                }
                return false;
            }

        });

    }

    /**
     * Builds the game popup around the Gallery. The gallery gets its adapter and listeners only
     * later, when loadEventCat succeeds.
     */
    public void initPopGame() {
        View contentView1 =
                getActivity().getLayoutInflater().inflate(
                        R.layout.choose_sexorgame, null);
        mGridView = (Gallery) contentView1.findViewById(R.id.gv_games);
        popScreenGame =
                new PopupWindow(contentView1, LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        popScreenGame.setBackgroundDrawable(new ColorDrawable(0x55000000));
        popScreenGame.setOnDismissListener(mListener);
        contentView1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popScreenGame != null && popScreenGame.isShowing()) {
                    popScreenGame.dismiss();
                }
                return false;
            }

        });

    }

    /**
     * 刷新listView的数据
     */
    public void refreshFilterListData(int newSort, int sex, int gameId) {
        boolean isload = false;
        if (sort != newSort) {
            sort = newSort;
        }
        if (gender == sex) {
            if (gameId != lastGame) {
                game = gameId;
                isload = true;
            }
        } else {
            gender = sex;
            if (gameId != lastGame)
                game = gameId;

            isload = true;
        }

        // 执行刷新
        if (isload) {
            loadFilterData();
        }
    }

    /**
     * Zeroes the four filter fields only. It starts no load and leaves flagGender, flagGame and
     * the header labels as they are.
     */
    public void resetFilterCondition() {
        sort = 0;
        gender = 0;
        game = 0;
        lastGame = 0;
    }

    /**
     * 刷新listView的数据
     */
    public void loadData() {
        // The refreshing state shown here is cleared once cached or fetched data is displayed
        // (showRecentLoadData), when offline with nothing cached, or when the request fails.
        mPullRefreshListView.setRefreshing();

        // A fresh list is created on each call, so any adapter built before now keeps the previous
        // list until showRecentLoadData installs a new adapter.
        mListItems = new LinkedList<FeedUser>();
        // Offline, only the cache file is shown, if present, and the spinner is stopped without a
        // network request.
        if (!NetUtil.isNetworkConnected(mContext)) {
            HomePageData t = ObjectUtil.getHomeListDataFromFile(FileUtils.HOME_LIST_PATH);
            if (t != null) {
                showRecentLoadData(t);
            }
            mPullRefreshListView.onRefreshComplete();
            return;
        }

        // 先显示缓存的数据
        HomePageData cached = ObjectUtil.getHomeListDataFromFile(FileUtils.HOME_LIST_PATH);
        if (cached != null) {
            showRecentLoadData(cached);
        }

        // Asks for the first page with the current sort, gender and game. A success replaces the
        // displayed list and overwrites the cache file.
        HttpRequest.executeAppHomePageData("yes", 0, sort, gender,
                game, new ResponseXListener<HomePageData>() {

                    @Override
                    public void onError(HomePageData t) {
                        mPullRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onFail(HomePageData t) {
                        mPullRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(HomePageData t) {
                        showRecentLoadData(t);
                        // 保存数据
                        ObjectUtil.saveHomeListDataObjInFile(FileUtils.HOME_LIST_PATH, t);

                        // A non-empty message from the server is shown as a toast 5000 ms later.
                        if(!TextUtils.isEmpty(t.getMessage()))
                        UiThreadHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                XinPlusToastHelper.showLongCompleteMessage(t.getMessage());
                            }
                        }, 5000);
                    }
                });

    }

    /**
     * Replaces the list contents, wraps them in a new adapter and sets it on the list, which also
     * returns the scroll to the top. It records lastGame = game so the filter checks know this
     * game is now shown.
     */
    private void showRecentLoadData(HomePageData t) {
        mListItems.clear();
        mListItems.addAll(t.getUserList());
        mAdapter = new HomePageListAdapter(mContext, mListItems);

        mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
        // 刷新结束
        lastGame = game;
        mPullRefreshListView.onRefreshComplete();
    }

    /**
     * Built in loadEventCat and read by ImageAdapter for every category picture.
     */
    DisplayImageOptions options;

    /**
     * RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving the memory of decoded
     * pictures. Errors and failures are ignored, which leaves the gallery without an adapter.
     */
    private void loadEventCat() {
        options =
                new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
                        .showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
                        .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                        .bitmapConfig(Config.RGB_565)
                        .build();
        HttpRequest.eventCatList(new ResponseXListener<EventCatStatus>() {

            @Override
            public void onError(EventCatStatus t) {

            }

            @Override
            public void onFail(EventCatStatus t) {

            }

            @Override
            public void onSuccess(EventCatStatus t) {
                mListCat.addAll(t.getDoings());
                // Integer division picks the middle category to select at start: 7 categories give
                // 7 / 2 = 3, the fourth item.
                int halfPos = t.getDoings().size() / 2;
                mGridView.setAdapter(new ImageAdapter());
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Marks the tapped category, shows its name and sets game to its id, then
                        // redraws so the check image moves. No load happens here; it waits for the
                        // popup's dismiss.
                        mCheckedPosition = position;
                        EventCat evCat = mListCat.get(position);
                        gameId.setText(evCat.getcName());
                        game = evCat.getCid();

                        ImageAdapter adapter = (ImageAdapter) mGridView.getAdapter();
                        adapter.notifyDataSetChanged();
                    }
                });

                mGridView.setOnItemLongClickListener(new OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // -1 matches no position, so every category shows unchecked. Game 0 with
                        // the all-games label clears the category filter until the popup closes
                        // and mListener reloads.
                        mCheckedPosition = -1;
                        ImageAdapter adapter = (ImageAdapter) mGridView.getAdapter();
                        adapter.notifyDataSetChanged();
                        gameId.setText("所有游戏");
                        game = 0;
                        return false;
                    }
                });

                mGridView.setSelection(halfPos);
            }
        });

    }

    /**
     * Checks in order and acts on the first difference only: a new sort is stored and loads,
     * otherwise a new gender is stored and loads, otherwise a newGame differing from lastGame
     * loads. newGame itself is not stored, because loadData reads the game field, which callers
     * pass as newGame.
     */
    private void refreshListData(int newSort, int newGender, int newGame) {
        boolean isload = false;
        if (newSort != sort) {
            sort = newSort;
            isload = true;
        } else if (newGender != gender) {
            gender = newGender;
            isload = true;
        } else if (newGame != lastGame) {
            isload = true;
        }
        // 执行刷新
        if (isload) {
            loadData();
        }
    }

    /**
     * 刷新ListView中的数据
     */
    public void loadFilterData() {
        HttpRequest.executeAppHomePageData("yes", 0, sort, gender,
                game, new ResponseXListener<HomePageData>() {

                    @Override
                    public void onError(HomePageData t) {

                    }

                    @Override
                    public void onFail(HomePageData t) {

                    }

                    @Override
                    public void onSuccess(HomePageData t) {
                        mListItems.clear();
                        mListItems.addAll(t.getUserList());
                        mAdapter = new HomePageListAdapter(mContext,
                                mListItems);
                        mPullRefreshListView.getRefreshableView()
                                .setAdapter(mAdapter);

                        lastGame = game;
                    }
                });

    }

    @Override
    public void popOperationDone(Feed feed) {
    }

    /**
     * Builds the filter popup from home_page_view_filter. The initial selection (gender any, same
     * game) matches the defaults flagGender = 0 and flagGame = 1. The fourth PopupWindow argument
     * makes it focusable, so it takes touches and the back key.
     */
    private void initPop() {
        View viewContent =
                mInflater.inflate(R.layout.home_page_view_filter, null);

        btnGenderAny = (Button) viewContent.findViewById(R.id.btn_gender_any);
        btnGenderWoman =
                (Button) viewContent.findViewById(R.id.btn_gender_woman);
        btnGenderMan = (Button) viewContent.findViewById(R.id.btn_gender_man);
        btnGameAll = (Button) viewContent.findViewById(R.id.btn_game_all);
        btnGameSame = (Button) viewContent.findViewById(R.id.btn_game_same);
        btnGenderAny.setOnClickListener(mBtnFilterListener);
        btnGenderWoman.setOnClickListener(mBtnFilterListener);
        btnGenderMan.setOnClickListener(mBtnFilterListener);
        btnGameAll.setOnClickListener(mBtnFilterListener);
        btnGameSame.setOnClickListener(mBtnFilterListener);

        btnConfirm = (Button) viewContent.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(mBtnFilterListener);

        btnGenderAny.setSelected(true);
        btnGameSame.setSelected(true);
        btnGenderAny.setTextColor(mRes.getColor(R.color.white));
        btnGameSame.setTextColor(mRes.getColor(R.color.white));

        mPopFilter =
                new PopupWindow(viewContent, LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT,
                        true);
        mPopFilter.setOutsideTouchable(true);
        mPopFilter.setBackgroundDrawable(mRes
                .getDrawable(R.color.light_transparent));
    }

    /**
     * Pending choices in the filter popup, applied only by the confirm button. The gender buttons
     * set 0 (any), 1 (btn_gender_man) or 2 (btn_gender_woman), and the game buttons set 0 (all) or
     * 1 (same).
     */
    private int flagGender = 0;
    private int flagGame = 1;
    /**
     * Each option button acts only when it changes the pending choice. It marks itself selected
     * with white text and the other buttons in its group unselected with gray text.
     */
    private OnClickListener mBtnFilterListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_gender_any: {
                    if (flagGender != 0) {
                        flagGender = 0;
                        btnGenderAny.setSelected(true);
                        btnGenderWoman.setSelected(false);
                        btnGenderMan.setSelected(false);

                        btnGenderAny.setTextColor(mRes.getColor(R.color.white));
                        btnGenderWoman
                                .setTextColor(mRes.getColor(R.color.gray));
                        btnGenderMan.setTextColor(mRes.getColor(R.color.gray));
                    }
                }
                break;

                case R.id.btn_gender_woman: {
                    TCAgent.onEvent(mContext, "home_filter_f");
                    if (flagGender != 2) {
                        flagGender = 2;
                        btnGenderAny.setSelected(false);
                        btnGenderWoman.setSelected(true);
                        btnGenderMan.setSelected(false);

                        btnGenderAny.setTextColor(mRes.getColor(R.color.gray));
                        btnGenderWoman.setTextColor(mRes.getColor(R.color.white));
                        btnGenderMan.setTextColor(mRes.getColor(R.color.gray));
                    }
                }
                break;

                case R.id.btn_gender_man: {
                    TCAgent.onEvent(mContext, "home_filter_m");
                    if (flagGender != 1) {
                        flagGender = 1;
                        btnGenderAny.setSelected(false);
                        btnGenderWoman.setSelected(false);
                        btnGenderMan.setSelected(true);

                        btnGenderAny.setTextColor(mRes.getColor(R.color.gray));
                        btnGenderWoman
                                .setTextColor(mRes.getColor(R.color.gray));
                        btnGenderMan.setTextColor(mRes.getColor(R.color.white));
                    }
                }
                break;

                case R.id.btn_game_all: {
                    if (flagGame != 0) {
                        flagGame = 0;
                        btnGameAll.setSelected(true);
                        btnGameSame.setSelected(false);

                        btnGameAll.setTextColor(mRes.getColor(R.color.white));
                        btnGameSame.setTextColor(mRes.getColor(R.color.gray));
                    }
                }
                break;

                case R.id.btn_game_same: {
                    TCAgent.onEvent(mContext, "home_filter_mygame");
                    if (flagGame != 1) {
                        flagGame = 1;
                        btnGameAll.setSelected(false);
                        btnGameSame.setSelected(true);

                        btnGameAll.setTextColor(mRes.getColor(R.color.gray));
                        btnGameSame.setTextColor(mRes.getColor(R.color.white));
                    }
                }
                break;

                // Closes the popup and applies the pending flags with sort forced to 0.
                case R.id.btn_confirm: {
                    TCAgent.onEvent(mContext, "home_filter_ok");
                    if (mPopFilter != null) {
                        mPopFilter.dismiss();
                    }

                    refreshFilterListData(0, flagGender, flagGame);
                }
                break;

                default:
                    break;
            }

        }
    };
}
