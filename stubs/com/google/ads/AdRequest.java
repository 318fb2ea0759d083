// Stand-in for the ad service's request, which is not rebuilt here. It holds only the members
// MainActivity calls.
package com.google.ads;

public class AdRequest {

	public AdRequest() {
	}
}
