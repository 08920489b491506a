/* Stand-in for the AppLovin SDK's ad (an ad service, not rebuilt here): its unit and placement. */
package com.applovin.mediation;

public class MaxAd {

    private final String adUnitId;
    private final String placement;

    public MaxAd(String adUnitId, String placement) {
        this.adUnitId = adUnitId;
        this.placement = placement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getPlacement() {
        return placement;
    }
}
