package com.DalriNor.revisionenergy.modules.lead;

import java.io.Serializable;

/**
 * One networking row. On the tiers screen tierLevel is the tier and refCode the refer code of the
 * network it belongs to; on the members screen members holds a member's name and tierLevel that
 * member's own refer code.
 */
public class MyNetworkingVO implements Serializable {

    private String members;
    private String revenue;
    private String tierLevel;
    private String refCode;

    public MyNetworkingVO(String members, String revenue, String tierLevel, String refCode) {
        this.members = members;
        this.revenue = revenue;
        this.tierLevel = tierLevel;
        this.refCode = refCode;
    }

    public String getMembers() {
        return members;
    }

    public String getRevenue() {
        return revenue;
    }

    public String getTierLevel() {
        return tierLevel;
    }

    public String getRefCode() {
        return refCode;
    }
}
