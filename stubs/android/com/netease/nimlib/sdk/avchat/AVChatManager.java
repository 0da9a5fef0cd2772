/*
 * Stand-in for the Netease NIM SDK (a sign-in/IM/video service, not served): multi-user video rooms.
 * There is no media server, camera or sound; rooms and their members are kept process-wide, and a
 * participant is the account signed in (AuthService) when it joins, leaves or registers an observer.
 * Events go to the observers of the accounts concerned, on the main thread:
 * - createRoom answers onSuccess, or onFailed(417) when the name is taken;
 * - joinRoom2 answers onSuccess with the room's chat id (onFailed(404) for a room never created),
 *   then reports onJoinedChannel(200) and onUserJoined(member) for each member already there to the
 *   joining account's observers, and onUserJoined(joiner) to the other members' observers;
 * - leaveRoom2 reports onUserLeave(leaver, 0) to the members still there;
 * - sendControlCommand delivers the command to the control observers of the other members.
 * Render setup, preview, camera, mute and speaker settings are only recorded.
 */
package com.netease.nimlib.sdk.avchat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AVChatManager {

    private static final int CODE_JOINED = 200;
    private static final int CODE_ROOM_NOT_EXIST = 404;
    private static final int CODE_ROOM_EXISTS = 417;

    private static class Room {
        final long chatId;
        final Set<String> members = new LinkedHashSet<>();

        Room(long chatId) {
            this.chatId = chatId;
        }
    }

    private final Map<String, Room> rooms = new HashMap<>();
    private long nextChatId = 1;

    /** observer -> the account signed in when it was registered */
    private final Map<AVChatStateObserver, String> stateObservers = new LinkedHashMap<>();
    private final Map<Observer<AVChatControlEvent>, String> controlObservers = new LinkedHashMap<>();

    private final Map<String, Object> parameters = new HashMap<>();
    private final Map<String, Boolean> remoteAudioMuted = new HashMap<>();
    private final Map<String, AVChatVideoRender> remoteRenders = new HashMap<>();
    private AVChatVideoRender localRender;
    private boolean rtcEnabled;
    private boolean videoEnabled;
    private boolean previewing;
    private boolean frontCamera = true;
    private boolean localVideoMuted;
    private boolean localAudioMuted;
    private boolean speaker;

    private AVChatManager() {
    }

    /**
     * One manager per process, kept with the other NIM services (see NIMClient.init).
     */
    public static AVChatManager getInstance() {
        return NIMClient.getService(AVChatManager.class);
    }

    public void enableRtc() {
        rtcEnabled = true;
    }

    public void enableVideo() {
        videoEnabled = true;
    }

    public void disableRtc() {
        rtcEnabled = false;
        videoEnabled = false;
        previewing = false;
        localRender = null;
        remoteRenders.clear();
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        if (register) {
            stateObservers.put(observer, account());
        } else {
            stateObservers.remove(observer);
        }
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        if (register) {
            controlObservers.put(observer, account());
        } else {
            controlObservers.remove(observer);
        }
    }

    /**
     * Parameters are only kept in the map and change nothing in this stub, while the real SDK
     * applies them to the media engine.
     */
    public void setParameter(String key, Object value) {
        parameters.put(key, value);
    }

    public void createRoom(final String roomName, String extraMessage, final AVChatCallback<AVChatChannelInfo> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (rooms.containsKey(roomName)) {
                    callback.onFailed(CODE_ROOM_EXISTS);
                    return;
                }
                rooms.put(roomName, new Room(nextChatId++));
                callback.onSuccess(new AVChatChannelInfo());
            }
        });
    }

    /**
     * The call type is ignored, and every room acts as a video room; in the real SDK the type
     * chosen here decides whether the room carries audio only or video.
     */
    public void joinRoom2(final String roomName, AVChatType type, final AVChatCallback<AVChatData> callback) {
        final String account = account();
        post(new Runnable() {
            @Override
            public void run() {
                Room room = rooms.get(roomName);
                if (room == null) {
                    callback.onFailed(CODE_ROOM_NOT_EXIST);
                    return;
                }
                List<String> others = new ArrayList<>(room.members);
                others.remove(account);
                boolean newcomer = room.members.add(account);
                callback.onSuccess(new AVChatData(room.chatId));
                for (AVChatStateObserver observer : stateObserversOf(account)) {
                    observer.onJoinedChannel(CODE_JOINED, null, null);
                    for (String other : others) {
                        observer.onUserJoined(other);
                    }
                }
                if (newcomer) {
                    for (String other : others) {
                        for (AVChatStateObserver observer : stateObserversOf(other)) {
                            observer.onUserJoined(account);
                        }
                    }
                }
            }
        });
    }

    public void leaveRoom2(final String roomName, final AVChatCallback<Void> callback) {
        final String account = account();
        post(new Runnable() {
            @Override
            public void run() {
                Room room = rooms.get(roomName);
                if (room != null && room.members.remove(account)) {
                    for (String other : new ArrayList<>(room.members)) {
                        for (AVChatStateObserver observer : stateObserversOf(other)) {
                            observer.onUserLeave(account, 0);
                        }
                    }
                }
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    /**
     * The mirror and scalingType arguments are ignored and the render is only stored; the real SDK
     * applies both when it draws that account's video into the render.
     */
    public void setupRemoteVideoRender(String account, AVChatVideoRender render, boolean mirror, int scalingType) {
        remoteRenders.put(account, render);
    }

    /**
     * Here too mirror and scalingType are ignored and nothing is drawn, whereas the real SDK shows
     * the local camera picture in this render with those settings.
     */
    public void setupLocalVideoRender(AVChatVideoRender render, boolean mirror, int scalingType) {
        localRender = render;
    }

    public void startVideoPreview() {
        previewing = true;
    }

    public void stopVideoPreview() {
        previewing = false;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void setSpeaker(boolean on) {
        speaker = on;
    }

    public void sendControlCommand(final long chatId, final byte command, final AVChatCallback<Void> callback) {
        final String account = account();
        post(new Runnable() {
            @Override
            public void run() {
                Room room = null;
                for (Room r : rooms.values()) {
                    if (r.chatId == chatId) {
                        room = r;
                        break;
                    }
                }
                if (room == null || !room.members.contains(account)) {
                    if (callback != null) {
                        callback.onFailed(CODE_ROOM_NOT_EXIST);
                    }
                    return;
                }
                AVChatControlEvent event = new AVChatControlEvent(account, command);
                for (String other : room.members) {
                    if (TextUtils.equals(other, account)) {
                        continue;
                    }
                    for (Map.Entry<Observer<AVChatControlEvent>, String> entry : new ArrayList<>(controlObservers.entrySet())) {
                        if (TextUtils.equals(other, entry.getValue())) {
                            entry.getKey().onEvent(event);
                        }
                    }
                }
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    public boolean isRemoteAudioMuted(String account) {
        Boolean muted = remoteAudioMuted.get(account);
        return muted != null && muted;
    }

    public void muteRemoteAudio(String account, boolean mute) {
        remoteAudioMuted.put(account, mute);
    }

    /**
     * The permissions a call needs (camera, microphone) that are not granted yet.
     */
    public List<String> checkPermission(Context context) {
        List<String> lack = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                lack.add(permission);
            }
        }
        return lack;
    }

    private List<AVChatStateObserver> stateObserversOf(String account) {
        List<AVChatStateObserver> list = new ArrayList<>();
        for (Map.Entry<AVChatStateObserver, String> entry : stateObservers.entrySet()) {
            if (TextUtils.equals(account, entry.getValue())) {
                list.add(entry.getKey());
            }
        }
        return list;
    }

    private static String account() {
        return NIMClient.getService(AuthService.class).getAccount();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
