package com.mirito.forbuild.main.team;

import android.util.Log;

import com.mirito.forbuild.main.DemoCache;
import com.mirito.forbuild.main.avchat.AVChatProfile;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import teamavchat.activity.TeamAVChatActivity;

/**
 * The video meeting's shared state and its invitation: whether a meeting runs on this device, the
 * invitation text the inviter sends to each invitee as a custom notification, and the observer
 * that opens the meeting screen (ringing) when such an invitation arrives.
 */
public class TeamAVChatHelper {

    private static final String TAG = "TeamAVChatHelper";

    /** The "id" of an invitation; CustomNotificationReceiver leaves id 1 to this helper. */
    private static final int ID_INVITE = 1;
    private static final String KEY_ID = "id";
    private static final String KEY_ROOM = "room";
    private static final String KEY_TEAM_ID = "teamId";
    private static final String KEY_MEMBER = "members";
    private static final String KEY_TNAME = "teamName";

    private static TeamAVChatHelper instance;

    private boolean isTeamAVChatting = false;

    public static synchronized TeamAVChatHelper sharedInstance() {
        if (instance == null) {
            instance = new TeamAVChatHelper();
        }
        return instance;
    }

    public boolean isTeamAVChatting() {
        return isTeamAVChatting;
    }

    public void setTeamAVChatting(boolean teamAVChatting) {
        isTeamAVChatting = teamAVChatting;
    }

    /**
     * The invitation: {id:1, room, teamId (the inviter's account), members (the invitees), teamName}.
     */
    public String buildContent(String roomName, String teamId, ArrayList<String> accounts, String teamName) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_ID, ID_INVITE);
            json.put(KEY_ROOM, roomName);
            json.put(KEY_TEAM_ID, teamId);
            JSONArray members = new JSONArray();
            for (String account : accounts) {
                members.put(account);
            }
            json.put(KEY_MEMBER, members);
            json.put(KEY_TNAME, teamName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Listens for invitations (the Application registers it once at start).
     */
    public void registerObserver(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(inviteObserver, register);
    }

    private final Observer<CustomNotification> inviteObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification notification) {
            try {
                JSONObject json = new JSONObject(notification.getContent());
                if (json.optInt(KEY_ID) != ID_INVITE) {
                    return;
                }
                // A call already running on this device leaves the invitation unanswered.
                if (isTeamAVChatting() || AVChatProfile.getInstance().isAVChatting()) {
                    Log.i(TAG, "invitation while in a call: " + json.getString(KEY_ROOM));
                    return;
                }
                String teamId = json.getString(KEY_TEAM_ID);
                // The inviter comes first, so that it takes the meeting screen's first tile.
                ArrayList<String> accounts = new ArrayList<>();
                accounts.add(teamId);
                JSONArray members = json.getJSONArray(KEY_MEMBER);
                for (int i = 0; i < members.length(); i++) {
                    if (!accounts.contains(members.getString(i))) {
                        accounts.add(members.getString(i));
                    }
                }
                String teamName = json.isNull(KEY_TNAME) ? null : json.getString(KEY_TNAME);
                TeamAVChatActivity.startActivity(DemoCache.getContext(), true, teamId, json.getString(KEY_ROOM), accounts, teamName);
            } catch (JSONException e) {
                // not an invitation
            }
        }
    };
}
