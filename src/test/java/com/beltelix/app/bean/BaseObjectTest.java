/*
 * Checks that BaseObject.parse reads the errno and errmsg envelope before it hands the JSON to the
 * subclass parse, which Probe records.
 */
package com.beltelix.app.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseObjectTest {

	/** Records what the envelope held when the subclass parse ran. */
	static class Probe extends BaseObject {
		/**
		 * Integer.MIN_VALUE marks that the subclass parse never ran.
		 */
		int seenErrno = Integer.MIN_VALUE;
		String seenMsg = "unset";
		String name;

		@Override
		protected void parse(JSONObject obj) {
			seenErrno = errno;
			seenMsg = errmsg;
			name = obj.optString("name");
		}
	}

	private static Probe parse(String body) {
		Probe p = new Probe();
		p.parse(body);
		return p;
	}

	@Test
	public void envelopeIsReadBeforeSubclassParse() {
		for (String body : new String[] { null, "", "{not json" }) {
			Probe p = parse(body);
			// Null, empty and malformed bodies all get error code -900 and skip the subclass
			// parse.
			assertEquals(-900, p.getErrorCode());
			assertEquals("no subclass parse for " + body, Integer.MIN_VALUE, p.seenErrno);
		}
		Probe ok = parse("{\"errno\":0,\"errmsg\":\"0\",\"name\":\"a\",\"timeoffset\":7,\"photo\":\"p.jpg\"}");
		assertTrue(ok.isAvailable());
		assertEquals(0, ok.seenErrno);
		assertNull("a message of digits becomes null", ok.getErrorMsg());
		assertNull(ok.seenMsg);
		assertEquals("a", ok.name);
		assertEquals(7, ok.getTimeOffset());
		assertEquals("p.jpg", ok.getPhoto());

		// Without errmsg, the msg field becomes the message the subclass sees.
		Probe refused = parse("{\"errno\":3,\"msg\":\"密码错误\"}");
		assertEquals(3, refused.seenErrno);
		assertEquals("密码错误", refused.seenMsg);

		Probe both = parse("{\"errno\":1,\"errmsg\":\"主\",\"msg\":\"次\"}");
		// When both fields are present, errmsg wins over msg.
		assertEquals("主", both.getErrorMsg());

		Probe noCode = parse("{\"name\":\"b\"}");
		// A body without errno gets code -800, yet the subclass parse still reads its fields.
		assertEquals(-800, noCode.getErrorCode());
		assertEquals("b", noCode.name);
	}
}
