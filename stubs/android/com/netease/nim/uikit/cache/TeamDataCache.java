/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): names of IM teams and of
 * their members. The project's "team" of a video meeting is the inviter's account and no names are
 * kept on an IM server, so both give back the id they are asked about.
 */
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.team.model.Team;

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

    /**
     * The IM team with this id; no IM teams are kept, so none.
     */
    public Team getTeamById(String teamId) {
        return null;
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
