// Stand-in for the ad service's banner size, which is not rebuilt here. It holds only the
// members MainActivity calls.
package com.google.ads;

public class AdSize {

	/**
	 * Width and height are dropped here, unlike the library's AdSize, which keeps them for
	 * getWidth and getHeight.
	 */
	public AdSize(int width, int height) {
	}
}
