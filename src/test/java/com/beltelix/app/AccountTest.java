/*
 * Drives the login, registration, profile, friend, report, notice and settings screens under
 * Robolectric against a backend that is started before and stopped after each test. Tests log in
 * through TestSupport, open activities directly, click views and check three things: the next
 * started activity, toasts, and the backend's stored JSON. Screens that load asynchronously are
 * handled with TestSupport.waitFor before their views or lists are read. Intents captured from one
 * screen are often used to open the next, which keeps the extras each screen actually sent.
 */
package com.beltelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account, profile and people screens' jobs against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() {
		TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		TestSupport.stopBackend();
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() moves the activity through create, start and resume, so its views exist and its
		// first requests have been issued.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The activity that a started next, checked by class. */
	private static Intent next(Activity a, Class<?> cls) {
		// Only peeks while waiting, so the started intent stays queued until
		// getNextStartedActivity pops it. The class name then fails the test if a different screen
		// was started.
		TestSupport.waitFor(cls.getSimpleName(), () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int uid(String name) throws Exception {
		// Reads the uid the backend assigned to the named user, so tests do not hardcode ids.
		return TestSupport.backend().user(name).getInt("uid");
	}

	/** The launcher fills DBManager with the game categories. */
	private static void loadGames() {
		// Opens the launcher and waits until it starts HomeActivity, which happens after the
		// categories are loaded.
		next(open(ThirdpartyActivity.class, null), HomeActivity.class);
	}

	private static ListView listOf(Activity a, int count) {
		ListView list = (ListView) a.findViewById(R.id.lv_list);
		// Waits until the adapter count and the laid-out child count both match, so getChildAt on
		// the returned list finds real rows.
		TestSupport.waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count
				&& list.getChildCount() == count);
		return list;
	}


	@Test
	public void registerThenLogInAndAWrongPasswordIsRefused() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.tv_register).performClick();
		RegisterActivity reg = open(RegisterActivity.class, next(login, RegisterActivity.class));
		type(reg, R.id.nickname_et, "newbie");
		type(reg, R.id.et_password, "secret1");
		type(reg, R.id.et_repassword, "secret1");
		reg.findViewById(R.id.btn_reg).performClick();
		next(reg, GetDetailActivity.class);
		// Registration must already have saved the new account's uid, which has to match the one
		// the backend assigned.
		int uid = Preferences.getInstance().getUserId();
		assertEquals(uid("newbie"), uid);

		// Clearing preferences logs out, so the login attempts below start from an empty session.
		Preferences.getInstance().clear();
		login.findViewById(R.id.btn_login).performClick();
		// With empty fields the login is refused locally with a toast, before any request is made.
		assertEquals(login.getString(R.string.user_no_null), ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_username, "newbie");
		type(login, R.id.et_password, "wrong12");
		login.findViewById(R.id.btn_login).performClick();
		TestSupport.waitFor("refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login starts no screen and leaves the session logged out.
		assertNull(shadowOf(login).peekNextStartedActivity());
		assertFalse(Preferences.getInstance().isLogin());

		type(login, R.id.et_password, "secret1");
		login.findViewById(R.id.btn_login).performClick();
		next(login, HomeActivity.class);
		// A successful login opens home, finishes the login screen and stores the uid and name.
		assertTrue(login.isFinishing());
		assertEquals(uid, Preferences.getInstance().getUserId());
		assertEquals("newbie", Preferences.getInstance().getUserName());
	}

	@Test
	public void registrationGoesThroughDetailsGamesAndAccountsToHome() throws Exception {
		loadGames();
		TestSupport.loginAs("newbie", "secret1");
		GetDetailActivity detail = open(GetDetailActivity.class, null);
		type(detail, R.id.et_nickname, "小新");
		detail.findViewById(R.id.btn_next).performClick();
		// A nickname without a sex is refused and the screen stays open.
		assertEquals("请填写昵称并选择性别", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.rb_female).performClick();
		detail.findViewById(R.id.btn_next).performClick();

		GameChooseActivity games = open(GameChooseActivity.class, next(detail, GameChooseActivity.class));
		ViewGroup rows = (ViewGroup) games.findViewById(R.id.ll_container);
		assertEquals(4, rows.getChildCount());
		// Choosing rows 0 and 2 is expected to be stored as ",1,3," both in the backend and in
		// Preferences.
		rows.getChildAt(0).performClick();
		rows.getChildAt(2).performClick();
		games.findViewById(R.id.btn_ok).performClick();

		GameNumberActivity number = open(GameNumberActivity.class, next(games, GameNumberActivity.class));
		type(number, R.id.et_qq_by, "12345");
		number.findViewById(R.id.okinfm_btn).performClick();
		next(number, HomeActivity.class);

		JSONObject me = TestSupport.backend().user("newbie");
		assertEquals("小新", me.getString("name"));
		assertEquals(2, me.getInt("sex"));
		assertEquals(",1,3,", me.getString("event"));
		assertEquals("12345", me.getString("qq"));
		assertEquals("小新", Preferences.getInstance().getUserNickName());
		assertEquals(2, Preferences.getInstance().getUserSex());
		assertEquals(",1,3,", Preferences.getInstance().getUserEvent());
	}

	@Test
	public void chosenGamesAndTagsShowOnTheMeTab() throws Exception {
		loadGames();
		TestSupport.loginAs("xiaoyu");
		// With "updategame" set, saving the games finishes the screen and starts nothing after it.
		GameChooseActivity games = open(GameChooseActivity.class, new Intent().putExtra("updategame", true));
		((ViewGroup) games.findViewById(R.id.ll_container)).getChildAt(1).performClick();
		games.findViewById(R.id.btn_ok).performClick();
		TestSupport.waitFor("games saved", games::isFinishing);
		assertNull(shadowOf(games).peekNextStartedActivity());

		TagChooseActivity tags = open(TagChooseActivity.class, new Intent().putExtra("tagString2", "长期稳定"));
		// The extra "tagString2" preselects that tag in the second spinner.
		assertEquals("长期稳定", ((Spinner) tags.findViewById(R.id.sp_tag2)).getSelectedItem());
		((Spinner) tags.findViewById(R.id.sp_tag2)).setSelection(1);
		((Spinner) tags.findViewById(R.id.sp_tag3)).setSelection(2);
		tags.findViewById(R.id.btn_ok).performClick();
		TestSupport.waitFor("tags saved", tags::isFinishing);
		// The two chosen tags are stored joined by '#'.
		assertEquals("有送必回#晚上在线", TestSupport.backend().user("xiaoyu").getString("tags"));

		HomeActivity home = open(HomeActivity.class, null);
		home.findViewById(R.id.tab_rb_d).performClick();
		// Index 3 is the me tab's fragment; its view is read only after the fragment has resumed.
		TestSupport.waitFor("me tab", () -> home.fragments.get(3).isResumed());
		View me = home.fragments.get(3).getView();
		assertEquals("有送必回", text(me, R.id.tg_tag1));
		assertEquals("晚上在线", text(me, R.id.tg_tag3));
		assertEquals(1, ((ViewGroup) me.findViewById(R.id.custom_layout_view)).getChildCount());

		// reopened from the me tab, every current tag is chosen, and saving unchanged keeps them all
		me.findViewById(R.id.layoutTag).performClick();
		TagChooseActivity again = open(TagChooseActivity.class, next(home, TagChooseActivity.class));
		assertEquals("有送必回", ((Spinner) again.findViewById(R.id.sp_tag2)).getSelectedItem());
		assertEquals("晚上在线", ((Spinner) again.findViewById(R.id.sp_tag3)).getSelectedItem());
		again.findViewById(R.id.btn_ok).performClick();
		TestSupport.waitFor("tags saved again", again::isFinishing);
		assertEquals("有送必回#晚上在线", TestSupport.backend().user("xiaoyu").getString("tags"));
	}

	@Test
	public void addFriendFromTheProfileAndTheOtherSideAccepts() throws Exception {
		TestSupport.loginAs("xiaoyu");
		// Opening another user's profile shows layout_other, which holds the add-friend button.
		PersonInfoActivity profile = open(PersonInfoActivity.class, new Intent().putExtra("uid", uid("laoma")));
		TestSupport.waitFor("profile", () -> profile.findViewById(R.id.layout_other).getVisibility() == View.VISIBLE);
		assertEquals("老马", text(profile, R.id.tv_name));
		profile.findViewById(R.id.btn_add_friend).performClick();
		TestSupport.waitFor("request sent", () -> "已发送请求".equals(text(profile, R.id.btn_add_friend)));
		// After sending, the button shows the sent text and is disabled, so the request cannot be
		// sent twice.
		assertFalse(profile.findViewById(R.id.btn_add_friend).isEnabled());

		TestSupport.loginAs("laoma");
		// Opened with "tofragment" 1001, as when coming from a notification; this also sets the
		// checked flag in Preferences.
		FriendAddListActivity requests = open(FriendAddListActivity.class, new Intent().putExtra("tofragment", 1001));
		assertTrue(Preferences.getInstance().getIsChecked());
		ListView list = listOf(requests, 1);
		assertEquals("小雨", text(list.getChildAt(0), R.id.tv_name));
		list.getChildAt(0).findViewById(R.id.btn_accept).performClick();
		// Accepting removes the request row, so the list empties.
		TestSupport.waitFor("accepted", () -> list.getAdapter().getCount() == 0);
		assertEquals("已添加好友", ShadowToast.getTextOfLatestToast());
		requests.findViewById(R.id.btn_return).performClick();
		next(requests, HomeActivity.class); // opened from the notification, nothing lies beneath

		// The friendship shows on both sides: each user's friend list has exactly the other user.
		assertEquals("小雨", text(listOf(open(FriendsListActivity.class, null), 1).getChildAt(0), R.id.tv_name));
		TestSupport.loginAs("xiaoyu");
		FriendsListActivity friends = open(FriendsListActivity.class, null);
		ListView mine = listOf(friends, 1);
		assertEquals("老马", text(mine.getChildAt(0), R.id.tv_name));
		mine.performItemClick(mine.getChildAt(0), 0, 0);
		// Tapping a friend opens that friend's profile with their uid.
		assertEquals(uid("laoma"), next(friends, PersonInfoActivity.class).getIntExtra("uid", 0));
	}

	@Test
	public void rpPlusOneFromTheProfileShowsTheNewValueAndReachesTheReminders() throws Exception {
		loadGames();
		TestSupport.loginAs("xiaoyu");
		PersonInfoActivity profile = open(PersonInfoActivity.class, new Intent().putExtra("uid", uid("laoma")));
		TestSupport.waitFor("profile", () -> text(profile, R.id.tv_rp).contains("45"));
		// The profile starts at 45; a +1 on the RP screen must show 46 there.
		assertEquals(2, ((ViewGroup) profile.findViewById(R.id.layout_games)).getChildCount()); // "1,2"
		profile.findViewById(R.id.btn_rp).performClick();
		Intent request = next(profile, RPOperateActivity.class);
		RPOperateActivity rp = open(RPOperateActivity.class, request);
		rp.findViewById(R.id.btn_add).performClick();
		TestSupport.waitFor("rp +1", () -> "46".equals(text(rp, R.id.txt_rp_value)));
		rp.findViewById(R.id.btn_return).performClick();
		// Robolectric does not carry a result between activities built separately, so the RP
		// screen's result is handed to the profile by hand. This exercises its result handling,
		// which must show 46 at LV3.
		shadowOf(profile).receiveResult(request, shadowOf(rp).getResultCode(), shadowOf(rp).getResultIntent());
		assertEquals("人品值 46    等级 LV3", text(profile, R.id.tv_rp));

		TestSupport.loginAs("laoma");
		RenPinListActivity reminders = open(RenPinListActivity.class, null);
		ListView list = ((PullToRefreshListView) reminders.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		// Only data rows are counted, not the pull-to-refresh list's header and footer views, so
		// exactly one reminder must reach the other user.
		TestSupport.waitFor("reminder", () -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
	}

	@Test
	public void aReportFromTheProfileReachesTheBackend() throws Exception {
		TestSupport.loginAs("xiaoyu");
		PersonInfoActivity own = open(PersonInfoActivity.class, new Intent().putExtra("uid", uid("xiaoyu")));
		TestSupport.waitFor("own profile", () -> !text(own, R.id.tv_rp).isEmpty());
		// On one's own profile the actions for other users stay hidden.
		assertEquals(View.GONE, own.findViewById(R.id.layout_other).getVisibility());

		PersonInfoActivity profile = open(PersonInfoActivity.class, new Intent().putExtra("uid", uid("laoma")));
		TestSupport.waitFor("profile", () -> profile.findViewById(R.id.layout_other).getVisibility() == View.VISIBLE);
		profile.findViewById(R.id.btn_report).performClick();
		InformAgainstActivity report = open(InformAgainstActivity.class, next(profile, InformAgainstActivity.class));
		((ListView) report.findViewById(R.id.lv_container)).getChildAt(0).performClick();
		TestSupport.waitFor("report", () -> !TestSupport.backend().reports.isEmpty());
		assertEquals(uid("laoma"), TestSupport.backend().reports.get(0).getInt("reportuid"));
		assertEquals("垃圾营销", TestSupport.backend().reports.get(0).getString("reason"));
	}

	@Test
	public void theNoticesListShowsALikeOnOnesPost() throws Exception {
		TestSupport.loginAs("laoma");
		int album = 0;
		for (JSONObject a : TestSupport.backend().albums.values()) {
			// Keeps the last album owned by xiaoyu; the test needs only one of them.
			album = a.getInt("uid") == uid("xiaoyu") ? a.getInt("albumid") : album;
		}
		// Calls the like request directly with no listener, acting as laoma, then waits for the
		// backend to create a notice.
		com.beltelix.app.net.HttpRequest.executePraiseFeed(String.valueOf(album), null);
		TestSupport.waitFor("like", () -> !TestSupport.backend().notices.isEmpty());

		TestSupport.loginAs("xiaoyu");
		Preferences.getInstance().setNotice(1);
		Preferences.getInstance().setAlbumclick(1);
		NoticeListActivity notices = open(NoticeListActivity.class, null);
		// Opening the notices list resets both stored counts to zero, which empties the badge that
		// updateNotice computes from their sum.
		assertEquals(0, Preferences.getInstance().getNotice() + Preferences.getInstance().getAlbumclick());
		View row = listOf(notices, 1).getChildAt(0);
		assertEquals("老马", text(row, R.id.tv_name));
		assertEquals("赞了你的晒晒", text(row, R.id.tv_addby));
	}

	@Test
	public void settingsEntriesOpenTheirScreens() throws Exception {
		TestSupport.loginAs("xiaoyu");
		SettingsActivity settings = open(SettingsActivity.class, null);
		int[] ids = { R.id.tv_integral, R.id.tv_game_number, R.id.tv_guide, R.id.tv_invitation_code };
		Class<?>[] screens = { IntegralActivity.class, GameNumberActivity.class, GuideActivity.class, InvitationCodeActivity.class };
		// Keeps each started intent, so opened[1] can later open the game-number screen with the
		// extras that settings sent.
		Intent[] opened = new Intent[ids.length];
		for (int i = 0; i < ids.length; i++) {
			settings.findViewById(ids[i]).performClick();
			opened[i] = next(settings, screens[i]);
		}

		// the game accounts show as saved; changing one keeps the other
		GameNumberActivity number = open(GameNumberActivity.class, opened[1]);
		// The saved accounts are loaded into the fields asynchronously; the QQ field is used to
		// detect when loading is done.
		TestSupport.waitFor("saved accounts", () -> "100001".equals(text(number, R.id.et_qq_by)));
		assertEquals("xiaoyu_wx", text(number, R.id.et_wx_by));
		type(number, R.id.et_qq_by, "100009");
		number.findViewById(R.id.okinfm_btn).performClick();
		next(number, HomeActivity.class);
		assertEquals("100009", TestSupport.backend().user("xiaoyu").getString("qq"));
		// Saving after changing only QQ keeps the other stored account, held under "msn".
		assertEquals("xiaoyu_wx", TestSupport.backend().user("xiaoyu").getString("msn"));

		// the version check answers when the app is up to date
		settings.findViewById(R.id.tv_update).performClick();
		TestSupport.waitFor("the answer", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}
}
