package com.baidu.location;

/**
 * Stand-in for the location SDK's receive listener (not the real SDK): gets the location text
 * that getLocation() hands out.
 */
public interface ReceiveListener {
	void onReceive(String location);
}
