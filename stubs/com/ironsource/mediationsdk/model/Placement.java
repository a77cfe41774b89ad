// Stand-in for the IronSource mediation SDK's placement (outside code, not served): a rewarded placement and its reward.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String placementName;
    private final String rewardName;
    private final int rewardAmount;

    public Placement(String placementName, String rewardName, int rewardAmount) {
        this.placementName = placementName;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public String getPlacementName() {
        return placementName;
    }

    @Override
    public String toString() {
        return "Placement{" + placementName + ", " + rewardAmount + " " + rewardName + "}";
    }
}
