/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): names of IM teams and of
 * their members. The project's "team" of a video meeting is the inviter's account and no names are
 * kept on an IM server, so both give back the id they are asked about.
 */
package com.netease.nim.uikit.cache;

public class TeamDataCache {

    private static TeamDataCache instance;

    private TeamDataCache() {
    }

    public static synchronized TeamDataCache getInstance() {
        if (instance == null) {
            instance = new TeamDataCache();
        }
        return instance;
    }

    public String getTeamName(String teamId) {
        return teamId;
    }

    /**
     * The member's display name in the team; with none known, the account itself.
     */
    public String getDisplayNameWithoutMe(String teamId, String account) {
        return account;
    }
}
