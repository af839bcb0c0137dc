// Stand-in for the ad service's reward, which can't be had here.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
