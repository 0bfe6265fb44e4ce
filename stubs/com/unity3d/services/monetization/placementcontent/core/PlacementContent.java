// Stand-in for Unity Ads (not served here): the content of one placement.
package com.unity3d.services.monetization.placementcontent.core;

public class PlacementContent {
    private final String placementId;

    public PlacementContent(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
