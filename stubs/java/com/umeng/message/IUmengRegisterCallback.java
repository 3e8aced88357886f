// Stand-in for the Umeng push SDK's com.umeng.message.IUmengRegisterCallback (not served by any
// registry): told the device token once PushAgent.enable has registered it.
package com.umeng.message;

public interface IUmengRegisterCallback {

	void onRegistered(String registrationId);
}
