// Stand-in for the ad service's request: an empty request for AdView.loadAd.
package com.google.ads;

public class AdRequest {
}
