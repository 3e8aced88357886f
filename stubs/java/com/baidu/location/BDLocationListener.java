// Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener (not served by any
// registry): told each fix that LocationClient answers with.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
