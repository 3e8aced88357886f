/*
 * Checks how NoticeListMessageAdapter fills one row that is reused for two kinds of notice. A
 * clickpic notice shows the shaishai area and hides the qq/wx area, and a friend notice does the
 * reverse. In both cases the shown name is cut out of the notice text.
 */
package com.beltelix.app.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beltelix.app.R;
import com.beltelix.app.bean.User;

import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeListMessageAdapterTest {

	/**
	 * Empty qq, wx and avatar plus the current time as dateline give the adapter every field it
	 * binds without real contact data.
	 */
	private static User notice(String type, String name) {
		User u = new User();
		u.setType(type);
		u.setUserName(name);
		u.setQq("");
		u.setWx("");
		u.setAvatar("");
		u.setDateline((int) (System.currentTimeMillis() / 1000));
		return u;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void namesAreTrimmedForBothKindsOnRecycledRows() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinkedList<User> users = new LinkedList<User>();
		users.add(notice("clickpic", "阿强对你的晒晒点了赞"));
		users.add(notice("friend", "小美已成为你的好友"));
		NoticeListMessageAdapter adapter = new NoticeListMessageAdapter(activity, users);
		FrameLayout parent = new FrameLayout(activity);

		// A null convertView makes the adapter inflate a row; the later calls pass that row back,
		// so each branch must set both containers' visibility itself.
		View row = adapter.getView(0, null, parent);
		// For a like, the name is the text before 对, so 阿强 is cut from 阿强对你的晒晒点了赞.
		assertEquals("阿强", text(row, R.id.tv_name));
		assertEquals(View.GONE, row.findViewById(R.id.rl_qq_wx_container).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.rl_shaishai_container).getVisibility());

		// the row reused for a friend notice: the last 7 characters go
		View again = adapter.getView(1, row, parent);
		// The text has 9 characters, and removing 7 leaves 小美.
		assertEquals("小美", text(again, R.id.tv_name));
		assertEquals(View.VISIBLE, again.findViewById(R.id.rl_qq_wx_container).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.rl_shaishai_container).getVisibility());

		// a like whose text ends in the searched 对 is shown too
		users.add(notice("clickpic", "阿对"));
		View third = adapter.getView(2, again, parent);
		// Here 对 is the last character; only the like area's visibility is checked.
		assertEquals(View.VISIBLE, third.findViewById(R.id.rl_shaishai_container).getVisibility());
	}
}
