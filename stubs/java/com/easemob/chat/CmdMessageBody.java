// Stand-in for the Easemob IM SDK's com.easemob.chat.CmdMessageBody (not served by any registry):
// the action of a command (pass-through) message.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

	public String action;

	@Override
	public String toString() {
		return "cmd:\"" + action + "\"";
	}
}
