package com.baidu.location;

/**
 * Stand-in for the location SDK's listener type that 004 calls (not the real SDK): told when the
 * client has a location to hand out.
 */
public interface LocationChangedListener {
	void onLocationChanged();
}
