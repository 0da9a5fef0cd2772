/*
 * Lists selectable members and starts a group video call with the ones the user checks. onCreate
 * fills a fixed id list, posts it with the stored token and turns the JSON reply into Member rows
 * for the recycler. Tapping the launch layout collects the checked members' ids and passes them to
 * CreateTalk. CreateTalk refuses to launch during a P2P call and resumes an existing team call.
 * Otherwise it asynchronously creates a room with a random name, notifies each chosen account and
 * opens TeamAVChatActivity. The transaction field guards that launch, so overlapping launches and
 * callbacks arriving after an account change are dropped.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.ChooseMemberAdapter;
import com.mirito.forbuild.main.avchat.AVChatProfile;
import com.mirito.forbuild.main.model.Member;
import com.mirito.forbuild.main.team.TeamAVChatHelper;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import teamavchat.activity.TeamAVChatActivity;

public class ShiPinActivity extends BaseActivity implements SwipeItemClickListener {
    private ImageView back;
    private TextView text_content;
    private SwipeMenuRecyclerView mRecyclerview;
    private LinearLayout faqi_layout;
    /**
     * Members in reply order; a row's position in this list is also its key in the adapter's check
     * map.
     */
    private List<Member> list;
    private ChooseMemberAdapter mAdapter;
    /**
     * user_id holds the ids posted to the server; userid_list holds the checked members' ids and
     * is rebuilt on each launch tap.
     */
    private ArrayList<String> user_id,userid_list;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shipin_activity);
        initView();
        getInfo();
    }

    /**
     * Sends the token in the query and each id as a repeated user_id[] form field, then parses the
     * reply as a JSON array. Members are appended to list and setAdapter runs once after the loop.
     * A failed request does nothing. A JSONException anywhere skips setAdapter, leaving the rows
     * parsed so far unshown.
     */
    private void getInfo() {
        Request<String> request_result = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/user/getUserData?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        Log.d("",SharePrefManager.instance().getIp() + "/api/user/getUserData");
        // With no ids the request is still sent, just without user_id[] fields.
        if ((user_id != null && user_id.size() > 0)) {
            for (int i=0;i<user_id.size();i++){
                request_result.add("user_id[]", user_id.get(i));
            }
        }
        CallServer.getRequestInstance().add(this, 0, request_result, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                if (result != null) {
                    try {
                        JSONArray jsonArray_result = new JSONArray(result);
                        for (int i = 0; i < jsonArray_result.length(); i++) {
                            JSONObject jsonObject_result = jsonArray_result.getJSONObject(i);
                            // Each getString/getInt throws when its key is missing, which aborts
                            // the whole parse, not just this row.
                            StringBuilder title = new StringBuilder(jsonObject_result.getString("title_name"));

                            String name = jsonObject_result.getString("user_name");
                            String user_avatar = jsonObject_result.getString("user_avatar");
                            int mid = jsonObject_result.getInt("id");
                            Member member = new Member();
                            member.setName(name);
                            member.setTitle(title.toString());
                            member.setUrl(user_avatar);
                            member.setId(mid);
                            list.add(member);
                        }
                        setAdapter();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }
    /**
     * Builds the adapter only for a non-empty list; on an empty reply mAdapter stays null, so the
     * launch tap below does nothing.
     */
    private void setAdapter() {
        if (list != null && list.size() > 0) {
            mAdapter = new ChooseMemberAdapter(list, getApplicationContext());
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            mRecyclerview.setLayoutManager(mLayoutManager);
            mRecyclerview.setSwipeItemClickListener(this);
            mRecyclerview.setAdapter(mAdapter);
        }
    }

    /**
     * Must run before getInfo, which reads user_id and appends to list; onCreate calls them in
     * that order.
     */
    private void initView() {
        user_id = new ArrayList<>();
        user_id.clear();
        user_id.add("89");
        user_id.add("96");
        user_id.add("87");
        user_id.add("88");
        user_id.add("90");
        list = new ArrayList<>();
        userid_list=new ArrayList<>();
        userid_list.clear();

        back =  findViewById(R.id.image_back);
        text_content =  findViewById(R.id.text_content);
        mRecyclerview =  findViewById(R.id.recyclerview);
        faqi_layout=(LinearLayout)findViewById(R.id.faqi_layout);
        faqi_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against tapping before the reply arrives or after an empty one.
                if(list!=null && list.size()>0 && mAdapter!=null){
                    userid_list.clear();
                    Map<Integer, Boolean> checked=mAdapter.getMap();
                    // Walks map keys 0 to size-1 as list positions: map {0:true, 1:false, 2:true}
                    // over members with ids 5, 7, 9 gives ["5", "9"].
                    for(int i=0; i<checked.size();i++){
                        if(checked.get(i)) {
                            userid_list.add(list.get(i).getId()+"");
                        }
                    }
                    CreateTalk(userid_list);

                }

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
    }

    /**
     * Forwards the tapped position to the adapter's selection state and redraws every row so the
     * check marks match the map read at launch.
     */
    @Override
    public void onItemClick(View itemView, int position) {
        mAdapter.setSelectItem(position);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Guards run in order: active P2P call, active team call, launch already pending, no logged-in
     * account. Only then does a room get created.
     */
    private void CreateTalk(ArrayList<String> accounts) {
        if (AVChatProfile.getInstance().isAVChatting()) {
            Toast.makeText(this, "正在进行P2P视频通话，请先退出", Toast.LENGTH_SHORT).show();
            return;
        }

        // A team call is already running: brings its screen forward with SINGLE_TOP instead of
        // starting a second call.
        if (TeamAVChatHelper.sharedInstance().isTeamAVChatting()) {
            Intent playVideo = new Intent();
            playVideo.setClass(this, TeamAVChatActivity.class);
            playVideo.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            finish();
            startActivity(playVideo);
            return;
        }

        // A non-null transaction means a room creation is still pending, so repeated taps are
        // ignored.
        if (transaction != null) {
            return;
        }

        final String account = NimUIKit.getAccount();
        if (TextUtils.isEmpty(account)) {
            return;
        }

        // The team ID is set to the caller's own account, which lets checkTransactionValid detect
        // an account switch before the callback fires.
        transaction = new LaunchTransaction();
        transaction.setTeamID(account);

        if (!checkTransactionValid()) {
            return;
        }


        // create room
        final String roomName = StringUtil.get32UUID();
        LogUtil.ui("create room " + roomName);
        // Asynchronous: each callback first re-checks the transaction because it may have been
        // cleared or the account may have changed meanwhile.
        AVChatManager.getInstance().createRoom(roomName, null, new AVChatCallback<AVChatChannelInfo>() {
            @Override
            public void onSuccess(AVChatChannelInfo avChatChannelInfo) {
                LogUtil.ui("create room " + roomName + " success !");
                if (!checkTransactionValid()) {
                    return;
                }
                // Recipients are notified before the call screen opens and this activity finishes.
                onCreateRoomSuccess(roomName,accounts);
                transaction.setRoomName(roomName);

                String teamName = TeamDataCache.getInstance().getTeamName(transaction.getTeamID());
                TeamAVChatHelper.sharedInstance().setTeamAVChatting(true); // 设置为正在音视频，防止创建两路视频聊天
                TeamAVChatActivity.startActivity(ShiPinActivity.this, false, transaction.getTeamID(), roomName, accounts, teamName);
                finish();
                // Clearing the transaction lets a later launch proceed.
                transaction = null;
            }

            @Override
            public void onFailed(int e) {
                if (!checkTransactionValid()) {
                    return;
                }

                onCreateRoomFail();
            }

            @Override
            public void onException(Throwable throwable) {
                if (!checkTransactionValid()) {
                    return;
                }
                onCreateRoomFail();
            }
        });

    }
    /**
     * Sends one P2P custom notification per account, each carrying the room, team ID, accounts and
     * team name packed by buildContent. With an empty account list no notification is sent, but
     * the caller still opens the call screen.
     */
    private void onCreateRoomSuccess(String roomName, ArrayList<String> accounts) {
        String teamId = transaction.getTeamID();

        IMMessage message = MessageBuilder.createTipMessage(teamId, SessionTypeEnum.Team);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = false;
        config.enableRoaming = false;
        config.enablePush = false;
        // The display name prefixes the push text of every notification.
        String text = TeamDataCache.getInstance().getDisplayNameWithoutMe(teamId, DemoCache.getAccount());
        message.setContent(text + getString(R.string.t_avchat_start));
        message.setConfig(config);

        String teamName = TeamDataCache.getInstance().getTeamName(transaction.getTeamID());
        String content = TeamAVChatHelper.sharedInstance().buildContent(roomName, teamId, accounts, teamName);
        CustomNotificationConfig apnsConfig = new CustomNotificationConfig();
        apnsConfig.enablePush = true; // 允许推送
        apnsConfig.enablePushNick = false; // 禁用推送通知内容携带发送者和消息内容
        apnsConfig.enableUnreadCount = true;// 消息到达后增加接收方的未读计数
        for(String id : accounts){
            // 发送自定义通知
            CustomNotification notification = new CustomNotification();
            notification.setSessionId(id);
            notification.setSessionType(SessionTypeEnum.P2P);
            notification.setConfig(apnsConfig);
            notification.setContent(content);
            notification.setApnsText(text + getString(R.string.t_avchat_push_content));
            // False means the notification is kept for recipients who are offline, not only
            // delivered to those online.
            notification.setSendToOnlineUserOnly(false);
            NIMClient.getService(MsgService.class).sendCustomNotification(notification);
        }
    }

    /**
     * Reports that room creation failed: a local tip in the team session when that team exists,
     * otherwise a toast. The caller must have checked that the transaction is non-null.
     */
    private void onCreateRoomFail() {
        IMMessage message = MessageBuilder.createTipMessage(transaction.getTeamID(), SessionTypeEnum.Team);
        message.setContent(getString(R.string.t_avchat_create_room_fail));
        message.setStatus(MsgStatusEnum.success);
        if (TeamDataCache.getInstance().getTeamById(transaction.getTeamID()) != null) {
            NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
        } else {
            Toast.makeText(this, getString(R.string.t_avchat_create_room_fail), Toast.LENGTH_SHORT).show();
        }
        // Clearing lets the user retry the launch.
        transaction = null;
    }
    /**
     * Returns false when no launch is pending. It also drops a pending launch whose team ID is
     * null or no longer equals the current account. Example: launched as account A, then logged
     * out, so getAccount differs and the transaction is discarded.
     */
    private boolean checkTransactionValid() {
        if (transaction == null) {
            return false;
        }
        if (transaction.getTeamID() == null || !transaction.getTeamID().equals(NimUIKit.getAccount())) {
            transaction = null;
            return false;
        }
        return true;
    }
    /**
     * State for one launch attempt: teamID is set before the room request, roomName only after the
     * room is created.
     */
    private class LaunchTransaction implements Serializable {
        private String roomName;
        private String teamID;

        public String getRoomName() {
            return roomName;
        }

        public String getTeamID() {
            return teamID;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public void setTeamID(String teamID) {
            this.teamID = teamID;
        }
    }

    /**
     * Non-null only while a launch is in progress; nulled on success, on failure or when found
     * invalid.
     */
    private LaunchTransaction transaction;
}
