// Stand-in for the AnyThink ad SDK (an ad service, not rebuilt): one shown ad, from no real network.
package com.anythink.core.api;

import java.util.UUID;

public class ATAdInfo {

    private final String placementId;
    private final String showId = UUID.randomUUID().toString();

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    public int getNetworkFirmId() {
        // Fixed 0; the SDK gives the filling network.
        return 0;
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public Double getPublisherRevenue() {
        return 0.0;
    }

    public String getShowId() {
        return showId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placement=" + placementId + ", showId=" + showId + "}";
    }
}
