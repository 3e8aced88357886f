// Stand-in for the Easemob IM SDK's com.easemob.chat.EMMessage (not served by any registry): a
// message of the in-memory IM (see EMChatManager). It is parcelled by its id, which the receiving
// side looks up again in EMChatManager.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class EMMessage implements Parcelable {

	public enum Type {
		TXT
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public Direct direct;
	public boolean isAcked;

	private final Type mType;
	private final String mMsgId;
	private final long mMsgTime;
	private ChatType mChatType = ChatType.Chat;
	String mFrom;
	private String mTo;
	private MessageBody mBody;

	private EMMessage(Type type, Direct direct, String msgId, long msgTime) {
		mType = type;
		this.direct = direct;
		mMsgId = msgId;
		mMsgTime = msgTime;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND, UUID.randomUUID().toString(), System.currentTimeMillis());
	}

	/** The receiver's copy of a sent message: same id, time, ends and body. */
	EMMessage receivedCopy() {
		EMMessage copy = new EMMessage(mType, Direct.RECEIVE, mMsgId, mMsgTime);
		copy.mChatType = mChatType;
		copy.mFrom = mFrom;
		copy.mTo = mTo;
		copy.mBody = mBody;
		return copy;
	}

	public void setReceipt(String to) {
		mTo = to;
	}

	public void addBody(MessageBody body) {
		mBody = body;
	}

	public MessageBody getBody() {
		return mBody;
	}

	public ChatType getChatType() {
		return mChatType;
	}

	public String getMsgId() {
		return mMsgId;
	}

	public long getMsgTime() {
		return mMsgTime;
	}

	public String getFrom() {
		return mFrom;
	}

	public String getTo() {
		return mTo;
	}

	@Override
	public String toString() {
		return "msg{from:" + mFrom + ", to:" + mTo + " body:" + mBody + "}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mMsgId);
	}

	public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {
		@Override
		public EMMessage createFromParcel(Parcel in) {
			return EMChatManager.getInstance().getMessage(in.readString());
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
