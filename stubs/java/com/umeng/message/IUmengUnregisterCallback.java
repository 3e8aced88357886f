// Stand-in for the Umeng push SDK's com.umeng.message.IUmengUnregisterCallback (not served by any
// registry): the callback of unregistering a device token.
package com.umeng.message;

public interface IUmengUnregisterCallback {

	void onUnregistered(String registrationId);
}
