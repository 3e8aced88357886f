// Stand-in for the Easemob IM SDK's com.easemob.chat.MessageBody (not served by any registry): the
// body of an EMMessage of the in-memory IM.
package com.easemob.chat;

public abstract class MessageBody {
}
