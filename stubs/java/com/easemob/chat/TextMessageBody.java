// Stand-in for the Easemob IM SDK's com.easemob.chat.TextMessageBody (not served by any registry):
// the text of a text message of the in-memory IM.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

	private final String mMessage;

	public TextMessageBody(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}

	@Override
	public String toString() {
		return "txt:\"" + mMessage + "\"";
	}
}
