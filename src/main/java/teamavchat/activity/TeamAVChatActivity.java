/*
 * Runs a team video meeting screen that either shows an incoming-invitation panel or goes straight
 * to the call surface, then checks permissions, enables RTC and joins the room named by roomId.
 * The data list holds one TeamAVChatItem per tile, nine in all, but only slots 0 to 4 have views.
 * SDK callbacks for joins, leaves, video on/off and speaker volume find an item by account through
 * getItemIndex and redraw its slot through setStatus. Next to the SDK, POST requests report
 * entering or leaving the meeting and fetch its title. The static needFinish gate means the screen
 * proceeds only when launched through startActivity, and hangup plus leaveRoom run on destroy,
 * hang-up, lost login or when no invitee answers.
 */
package teamavchat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatControlCommand;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoRender;
import com.netease.nimlib.sdk.nos.model.NosThumbParam;
import com.netease.nimlib.sdk.nos.util.NosThumbImageUtil;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.AddFileActivity;
import com.mirito.forbuild.main.DemoCache;
import com.mirito.forbuild.main.avchat.AVChatSoundPlayer;
import com.mirito.forbuild.main.team.TeamAVChatHelper;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import teamavchat.TeamAVChatNotification;
import teamavchat.TeamAVChatVoiceMuteDialog;
import teamavchat.module.SimpleAVChatStateObserver;
import teamavchat.module.TeamAVChatItem;

/**
 * 音视频聊天界面
 * <p/>
 * - 主动拨打
 * - 被动接听
 * - 切换摄像头
 * - 开关音频
 * - 开关视频
 * - 静音和免提切换
 */
public class TeamAVChatActivity extends UI {
    private static final String TAG = "TeamAVChat";

    // constant
    private static final int MAX_SUPPORT_ROOM_USERS_COUNT =  9;
    /**
     * Time in milliseconds, 45 s, that the invitation panel waits for the user before
     * autoRejectTask stops the ring and finishes the screen.
     */
    private static final int AUTO_REJECT_CALL_TIMEOUT = 45 * 1000;
    /**
     * Time in milliseconds, 45 s, after a successful join before members still in state 0 are
     * marked as not picked up (state 2) and checkAllHangUp runs.
     */
    private static final int CHECK_RECEIVED_CALL_TIMEOUT = 45 * 1000;
    /**
     * Intent extra keys written by both startActivity overloads and read back in onIntent; the two
     * sides must use the same keys.
     */
    private static final String KEY_RECEIVED_CALL = "call";
    private static final String KEY_ROOM_ID = "roomid";
    private static final String KEY_TEAM_ID = "teamid";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_TNAME = "teamName";
    /**
     * Only the seven-argument startActivity overload writes this extra; when it is absent onIntent
     * leaves isCreated at false.
     */
    private static final String IsCreate = "isCreate";

    // data
    private boolean receivedCall;
    /**
     * Used both as the SDK room name for joinRoom2 and leaveRoom2 and as room_name in every server
     * request.
     */
    private String roomId;
    private String teamId;
    /**
     * Must be non-null when the screen starts, because onIntent calls size() on it while logging
     * and initRecyclerView iterates it.
     */
    private ArrayList<String> accounts;
    /**
     * Decides where the local user sits in data: slot 0 when true, slot 1 otherwise (slot 0 when
     * no other account is listed). startLocalPreview picks the matching surface.
     */
    private boolean isCreated = false;
    /**
     * 视频状态相关
     */
    // state
    private boolean destroyRTC = false;



    /**
     * Filled by getUserInfo from the cache at once; a remote lookup result only lands here later,
     * after showReceivedCallLayout has already decided whether to set the tip.
     */
    private NimUserInfo userInfo;
    /**
     * Created in startTimer once the room is joined and cancelled in onDestroy; null until then.
     */
    private Timer timer;
    /**
     * Elapsed call time in seconds, advanced on the Timer thread by timerTask.
     */
    private int seconds;
    /**
     * Registered in startRtc and unregistered in onDestroy; startRtc also unregisters any earlier
     * instance before replacing it.
     */
    private Observer<AVChatControlEvent> notificationObserver;
    private AVChatStateObserver stateObserver;
    /**
     * Set from joinRoom2's success callback and used as the target of sendControlCommand when
     * local video is toggled; stays 0 until that callback arrives.
     */
    private long chatId;

    // 数据
    private String teamName;
    /**
     * Built by initRecyclerView; the position of an item in this list is the view slot it is drawn
     * in, so insert order decides which surface a user gets.
     */
    private List<TeamAVChatItem> data;

    /**
     * Static gate shared by all instances: the startActivity helpers clear it and onDestroy sets
     * it again, so a launch that bypasses the helpers, such as a system recreation after destroy,
     * finishes in onCreate at once.
     */
    private static boolean needFinish = true;

    private static final int defaultResId = R.drawable.t_avchat_avatar_default;

    /**
     * Clears needFinish before launching so onCreate proceeds; NEW_TASK lets a non-activity
     * context start the screen. Without isCreate, initRecyclerView puts the local user in slot 1,
     * or slot 0 when no one else is listed.
     */
    public static void startActivity(Context context, boolean isReceivedCall,
                                     String teamId, String roomId, ArrayList<String> accounts, String teamName) {
        TeamAVChatActivity.needFinish = false;
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(context, TeamAVChatActivity.class);
        intent.putExtra(KEY_RECEIVED_CALL, isReceivedCall);
        intent.putExtra(KEY_ROOM_ID, roomId);
        intent.putExtra(KEY_TEAM_ID, teamId);
        intent.putExtra(KEY_ACCOUNTS, accounts);
        intent.putExtra(KEY_TNAME,teamName);
        context.startActivity(intent);
    }

    /**
     * Same launch as the six-argument overload but also carries isCreate, which puts the local
     * user in slot 0 when true.
     */
    public static void startActivity(Context context, boolean isReceivedCall,
                                     String teamId, String roomId, ArrayList<String> accounts, String teamName,boolean isCreate) {
        TeamAVChatActivity.needFinish = false;
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(context, TeamAVChatActivity.class);
        intent.putExtra(KEY_RECEIVED_CALL, isReceivedCall);
        intent.putExtra(KEY_ROOM_ID, roomId);
        intent.putExtra(KEY_TEAM_ID, teamId);
        intent.putExtra(KEY_ACCOUNTS, accounts);
        intent.putExtra(KEY_TNAME,teamName);
        intent.putExtra(IsCreate, isCreate);
        context.startActivity(intent);
    }

    /**
     * The call order matters: onIntent must fill teamId before initNotification uses it, and
     * findViews must run before showViews, because showSurfaceLayout reaches setAllname, which
     * writes the name and avatar views.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch that did not go through startActivity finds the gate still set and closes
        // before any view or SDK work.
        if (needFinish) {
            finish();
            return;
        }
        LogUtil.i(TAG, "TeamAVChatActivity onCreate, savedInstanceState=" + savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.team_avchat_activity);
        onInit();
        onIntent();
        initNotification();
        findLayouts();
        findViews();
        showViews();
        // Marks the team call as active in the shared helper; onDestroy sets it back to false.
        setChatting(true);

        // Watches login status so a lost login ends the call; onDestroy removes this observer.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * While the screen is visible the calling notification is hidden, and the screen is kept on
     * for the duration of the call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        activeCallingNotifier(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * When the screen leaves the foreground the calling notification is shown, unless RTC has
     * already been torn down (see activeCallingNotifier).
     */
    @Override
    protected void onStop() {
        super.onStop();
        activeCallingNotifier(true);
    }

    /**
     * Cleanup order: stop the timer, drop both SDK observers, clear every pending handler task,
     * then end RTC, report leaving, hide the notification and clear the chatting flag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "TeamAVChatActivity onDestroy");

        // Resetting the gate makes any later recreation of this screen that skips startActivity
        // finish straight away.
        needFinish = true;
        // 释放rtc等资源
        if (timer != null) timer.cancel();
        if (stateObserver != null) {
            AVChatManager.getInstance().observeAVChatState(stateObserver, false);
        }

        if (notificationObserver != null) {
            AVChatManager.getInstance().observeControlNotification(notificationObserver, false);
        }

        // Removes the pending auto-reject task, the 45 s answer check and any 200 ms finish task,
        // so none of them runs against a destroyed screen.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        // hangup is guarded by destroyRTC, so when the hang-up button or the login observer
        // already ran it, this call does nothing.
        hangup();
        // Reports in=0 for this user and room to the server; this runs on every destroy, including
        // after an explicit hang-up.
        leaveRoom();
        activeCallingNotifier(false);
        setChatting(false);

        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, false);
    }

    /**
     * Posts in=0 with the user id and room name to the meeting endpoint, with the token in the
     * query string; the reply is only logged and a failure is ignored.
     */
    private void leaveRoom(){
        Request<String> mRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/meeting/upInMeeting?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        mRequest.add("in", 0);
        mRequest.add("user_id", SharePrefManager.instance().getId());
        mRequest.add("room_name",roomId);
        CallServer.getRequestInstance().add(TeamAVChatActivity.this, 0, mRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.d("", response.get());
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.i(TAG, "TeamAVChatActivity onSaveInstanceState");
    }

    /**
     * Left empty so the back key cannot close the call; the screen ends only through refuse,
     * hang-up, the timeouts or a lost login.
     */
    @Override
    public void onBackPressed() {
        // disable
    }

    /**
     * **************************** 初始化 ***********************************
     */
    // handle
    private Handler mainHandler;

    /**
     * **************************** Pause（activity切到后台后桌面通知） ***********************************
     */

    private TeamAVChatNotification notifier;

    /**
     * Created lazily by startAutoRejectTask and reused, so cancelAutoRejectTask can remove it by
     * identity.
     */
    private Runnable autoRejectTask;

    /**
     * Bound to the main looper so every delayed task posted here runs on the UI thread and may
     * touch views.
     */
    private void onInit() {
        mainHandler = new Handler(getMainLooper());
    }

    /**
     * Reads the launch extras; receivedCall defaults to false, which sends the screen straight to
     * the call surface.
     */
    private void onIntent() {
        Intent i = getIntent();
        receivedCall = i.getBooleanExtra(KEY_RECEIVED_CALL, false);
        roomId = i.getStringExtra(KEY_ROOM_ID);
        teamId = i.getStringExtra(KEY_TEAM_ID);
        accounts = (ArrayList<String>) i.getSerializableExtra(KEY_ACCOUNTS);
        teamName = i.getStringExtra(KEY_TNAME);
        // Guarded so a launch through the six-argument overload keeps the field's default of
        // false.
        if (i.hasExtra(IsCreate)){
            isCreated = i.getBooleanExtra(IsCreate, false);
        }
        LogUtil.i(TAG, "onIntent, roomId=" + roomId + ", teamId=" + teamId + ", receivedCall=" + receivedCall + ", accounts=" + accounts.size() + ", teamName = " + teamName);
    }

    /**
     * Invitation panel shown only for a received call; the surface layout holds the tiles, timer
     * and call controls.
     */
    private View callLayout;
    private View surfaceLayout;
    /**
     * Enabled by updateAudioMuteButtonState only while at least one other member is connected.
     */
    private View voiceMuteButton; // 语音模式下的静音按钮

    private void findLayouts() {
        callLayout = findView(R.id.team_avchat_call_layout);
        surfaceLayout = findView(R.id.team_avchat_surface_layout);
        voiceMuteButton = findView(R.id.avchat_shield_user);
    }

    /**
     * The notifier is set up per team and is later switched on and off from onResume, onStop and
     * onDestroy.
     */
    private void initNotification() {
        notifier = new TeamAVChatNotification(this);
        notifier.init(teamId);
    }

    /**
     * A received call waits for the user on the invitation panel; an outgoing call goes to the
     * surface layout at once, which leads to the permission check and the room join.
     */
    private void showViews() {
        if (receivedCall) {
            showReceivedCallLayout();
        } else {
            showSurfaceLayout();
        }
    }

    /**
     * Writes a shared flag in TeamAVChatHelper that other code can read to see whether a team call
     * is in progress.
     */
    private void setChatting(boolean chatting) {
        TeamAVChatHelper.sharedInstance().setTeamAVChatting(chatting);
    }

    /**
     * Shows the invitation, starts the ring, wires the refuse and receive buttons, and arms the 45
     * s auto-reject task last.
     */
    private void showReceivedCallLayout() {
        callLayout.setVisibility(View.VISIBLE);
        TextView tip = (TextView) callLayout.findViewById(R.id.received_call_tip);
        // When no team name came with the intent, the cached team name for teamId is used.
        if (teamName == null) {
            teamName = TeamDataCache.getInstance().getTeamName(teamId);
        }
        getUserInfo(teamName);
        // The tip text is set only when both values are present; otherwise the panel keeps its
        // layout text.
        if (userInfo != null && teamName != null) {
            tip.setText(userInfo.getSignature() + userInfo.getName() + " 的视频会议邀请");
        }
        AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
        callLayout.findViewById(R.id.refuse).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 拒绝接听
                AVChatSoundPlayer.instance().stop();
                cancelAutoRejectTask();
                finish();
            }
        });
        // Accepting hides the panel, builds the call surface (which starts the permission check
        // and the room join) and reports in=1 to the server; only this button calls Join.
        callLayout.findViewById(R.id.receive).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 接听
                AVChatSoundPlayer.instance().stop();
                cancelAutoRejectTask();
                callLayout.setVisibility(View.GONE);
                showSurfaceLayout();
                Join();
            }
        });

        startAutoRejectTask();
    }

    /**
     * Posts in=1 with the user id and room name to the meeting endpoint; the reply is only logged
     * and a failure is ignored.
     */
    private void Join(){
        Request<String> mRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/meeting/upInMeeting?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        mRequest.add("in", 1);
        mRequest.add("user_id", SharePrefManager.instance().getId());
        mRequest.add("room_name",roomId);
        CallServer.getRequestInstance().add(TeamAVChatActivity.this, 0, mRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.d("", response.get());
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, false);
    }
    /**
     * Reads the cache first; on a miss the remote lookup only stores its result in userInfo and
     * touches no view, and remote failures are ignored.
     */
    private void getUserInfo(String account) {
        userInfo = NimUserInfoCache.getInstance().getUserInfo(account);
        if (userInfo == null) {
            NimUserInfoCache.getInstance().getUserInfoFromRemote(account, new RequestCallback<NimUserInfo>() {
                @Override
                public void onSuccess(NimUserInfo param) {
                    userInfo = param;
                }

                @Override
                public void onFailed(int code) {

                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        }
    }


    /********************** 视频状态相关 **********************/

    private LinearLayout wenjian_layout;
    /**
     * Whiteboard entry; findViews gives it a click handler that only shows a short toast.
     */
    private LinearLayout baiban_layout;


    /**
     * Five groups of views follow, with no suffix and suffixes 1 to 4 matching slots 0 to 4 of
     * data; each group has a render surface, loading image, avatar, name, state text and volume
     * bar.
     */
    private AVChatVideoRender surface;
    private ImageView loading_image;
    private ImageView avatar_image;
    private TextView nick_name_text;
    private TextView avchat_state_text;
    private ProgressBar avchat_volume_progress;

    private AVChatVideoRender surface1;
    private ImageView loading_image1;
    private ImageView avatar_image1;
    private TextView nick_name_text1;
    private TextView avchat_state_text1;
    private ProgressBar avchat_volume_progress1;

    private AVChatVideoRender surface2;
    private ImageView loading_image2;
    private ImageView avatar_image2;
    private TextView nick_name_text2;
    private TextView avchat_state_text2;
    private ProgressBar avchat_volume_progress2;

    private AVChatVideoRender surface3;
    private ImageView loading_image3;
    private ImageView avatar_image3;
    private TextView nick_name_text3;
    private TextView avchat_state_text3;
    private ProgressBar avchat_volume_progress3;

    private AVChatVideoRender surface4;
    private ImageView loading_image4;
    private ImageView avatar_image4;
    private TextView nick_name_text4;
    private TextView avchat_state_text4;
    private ProgressBar avchat_volume_progress4;


    private RelativeLayout faqi_layout;
    private RelativeLayout  diyi_layout;
    private RelativeLayout  dier_layout;
    private RelativeLayout  disan_layout;
    private RelativeLayout  disi_layout;




    /**
     * Static and read from the NimUIKit context when the class is initialised, so that context
     * must be set up before this class is first used.
     */
    private static final int DEFAULT_AVATAR_THUMB_SIZE = (int) NimUIKit.getContext().getResources().getDimension(R.dimen.avatar_max_size);
    /**
     * Looked up in showSurfaceLayout and written by startTimer and timerTask, so startTimer must
     * not run before the surface layout has been shown.
     */
    private TextView timerText;
    private TextView title_text;

    /**
     * Binds every slot view by id and wires the file button, which opens AddFileActivity with this
     * room name, and the whiteboard button, which only shows a toast.
     */
    private void findViews() {
        faqi_layout = (RelativeLayout) findView(R.id.faqi_layout);
        diyi_layout = (RelativeLayout) findView(R.id.diyi_layout);
        dier_layout = (RelativeLayout) findView(R.id.dier_layout);
        disan_layout = (RelativeLayout) findView(R.id.disan_layout);
        disi_layout = (RelativeLayout) findView(R.id.disi_layout);

        wenjian_layout = (LinearLayout) findView(R.id.wenjian_layout);
        baiban_layout = (LinearLayout) findViewById(R.id.baiban_layout);

        avatar_image = (ImageView) findView(R.id.avatar_image);
        avatar_image1 = (ImageView) findView(R.id.avatar_image1);
        avatar_image2 = (ImageView) findView(R.id.avatar_image2);
        avatar_image3 = (ImageView) findView(R.id.avatar_image3);
        avatar_image4 = (ImageView) findView(R.id.avatar_image4);
        loading_image = (ImageView) findView(R.id.loading_image);
        loading_image1 = (ImageView) findView(R.id.loading_image1);
        loading_image2 = (ImageView) findView(R.id.loading_image2);
        loading_image3 = (ImageView) findView(R.id.loading_image3);
        loading_image4 = (ImageView) findView(R.id.loading_image4);
        avchat_state_text = (TextView) findView(R.id.avchat_state_text);
        avchat_state_text1 = (TextView) findView(R.id.avchat_state_text1);
        avchat_state_text2 = (TextView) findView(R.id.avchat_state_text2);
        avchat_state_text3 = (TextView) findView(R.id.avchat_state_text3);
        avchat_state_text4 = (TextView) findView(R.id.avchat_state_text4);
        surface = (AVChatVideoRender) findView(R.id.surface);
        surface1 = (AVChatVideoRender) findView(R.id.surface1);
        surface2 = (AVChatVideoRender) findView(R.id.surface2);
        surface3 = (AVChatVideoRender) findView(R.id.surface3);
        surface4 = (AVChatVideoRender) findView(R.id.surface4);
        nick_name_text = (TextView) findView(R.id.nick_name_text);
        nick_name_text1 = (TextView) findView(R.id.nick_name_text1);
        nick_name_text2 = (TextView) findView(R.id.nick_name_text2);
        nick_name_text3 = (TextView) findView(R.id.nick_name_text3);
        nick_name_text4 = (TextView) findView(R.id.nick_name_text4);
        avchat_volume_progress = (ProgressBar) findView(R.id.avchat_volume_progress);
        avchat_volume_progress1 = (ProgressBar) findView(R.id.avchat_volume_progress1);
        avchat_volume_progress2 = (ProgressBar) findView(R.id.avchat_volume_progress2);
        avchat_volume_progress3 = (ProgressBar) findView(R.id.avchat_volume_progress3);
        avchat_volume_progress4 = (ProgressBar) findView(R.id.avchat_volume_progress4);
        wenjian_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeamAVChatActivity.this, AddFileActivity.class);
                intent.putExtra("room_name", roomId);
                startActivity(intent);
            }
        });
        baiban_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShort(TeamAVChatActivity.this, "暂未开放");
            }
        });
    }

    /**
     * Runs on the Timer's own thread once a second, so it only updates the counter there and hands
     * the text to the UI thread.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            seconds++;
            // 125 seconds gives 2 and 5, shown as "02:05", and 6000 seconds shows "100:00".
            int minutes = seconds / 60;
            int second = seconds % 60;
            // A fixed locale keeps the two-digit format the same whatever the device locale is.
            final String time = String.format(Locale.CHINA, "%02d:%02d", minutes, second);
            // TextView may only be changed on the UI thread, so the formatted time is posted
            // there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timerText.setText(time);
                }
            });
        }
    };

    /**
     * Builds data first so the tiles exist before any SDK callback can look them up; the
     * permission check comes last because it leads to startRtc and the room join.
     */
    private void showSurfaceLayout() {
        surfaceLayout.setVisibility(View.VISIBLE);
        initRecyclerView();
        timerText = (TextView) surfaceLayout.findViewById(R.id.timer_text);
        title_text = (TextView) findViewById(R.id.title_text);
        getRoomInfo(roomId);
        ViewGroup settingLayout = (ViewGroup) surfaceLayout.findViewById(R.id.avchat_setting_layout);
        // Only RelativeLayout children holding exactly one view get the shared click listener, on
        // that inner view; other children of the setting bar are left alone.
        for (int i = 0; i < settingLayout.getChildCount(); i++) {
            View view = settingLayout.getChildAt(i);
            if (view instanceof RelativeLayout) {
                ViewGroup viewGroup = (ViewGroup) view;
                if (viewGroup.getChildCount() == 1) {
                    viewGroup.getChildAt(0).setOnClickListener(settingBtnClickListener);
                }
            }
        }
        checkPermission();
    }

    /**
     * Posts the room name to the meeting show endpoint and expects a JSON object with a title
     * field; a reply without it throws JSONException, which is printed, and the title stays
     * unchanged.
     */
    private void getRoomInfo(String roomName){
        Request<String> mRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/meeting/show?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        mRequest.add("room_name", roomName);
        CallServer.getRequestInstance().add(TeamAVChatActivity.this, 0, mRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                try {
                    JSONObject json = new JSONObject(result);
                    String title = json.getString("title");
                    title_text.setText(title);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }

    /**
     * Reached both when permissions are granted and when they are refused, so RTC always starts.
     */
    private void onPermissionChecked() {
        startRtc();
    }

    /**
     * Enables RTC and video, swaps in fresh state and control observers, sets the session
     * parameters and then joins; the rest of the call setup waits for onJoinedChannel.
     */
    private void startRtc() {
        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().enableVideo();
        LogUtil.i(TAG, "start rtc done");
        // 监听音视频连接状态
        if (stateObserver != null) {
            AVChatManager.getInstance().observeAVChatState(stateObserver, false); // 停止原來的监听
        }
        stateObserver = new SimpleAVChatStateObserver() {
            @Override
            public void onJoinedChannel(int code, String audioFile, String videoFile) {
                // Code 200 starts the timer, local preview and answer check; any other code only
                // shows a toast through onJoinRoomFailed.
                if (code == 200) {
                    // join room success
                    onJoinRoomSuccess();
                } else {
                    // join room failed
                    onJoinRoomFailed(code, null);
                }
            }

            @Override
            public void onUserJoined(String account) {
                TeamAVChatActivity.this.onAVChatUserJoined(account);
            }

            @Override
            public void onUserLeave(String account, int event) {
                TeamAVChatActivity.this.onAVChatUserLeave(account);
            }

            // speakers maps each account to its volume and is passed on without the mixed energy
            // value.
            @Override
            public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {
                TeamAVChatActivity.this.onAudioVolume(speakers);
            }
        };
        AVChatManager.getInstance().observeAVChatState(stateObserver, true);
        LogUtil.i(TAG, "observe rtc state done");
        // 控制通知观察者
        if (notificationObserver != null) {
            AVChatManager.getInstance().observeControlNotification(notificationObserver, false);
        }
        notificationObserver = new Observer<AVChatControlEvent>() {
            @Override
            public void onEvent(AVChatControlEvent data) {
                String account = data.getAccount();
                // Other members announce switching their camera on or off through these commands;
                // anything else is ignored.
                if (AVChatControlCommand.NOTIFY_VIDEO_ON == data.getControlCommand()) {
                    TeamAVChatActivity.this.onVideoLive(account);
                } else if (AVChatControlCommand.NOTIFY_VIDEO_OFF == data.getControlCommand()) {
                    TeamAVChatActivity.this.onVideoLiveEnd(account);
                }
            }
        };
        AVChatManager.getInstance().observeControlNotification(notificationObserver, true);
        // 参数设置
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0); // 用户角色
        // Turns on the volume reports that reach onReportSpeaker and drive the slot volume bars.
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_AUDIO_REPORT_SPEAKER, true); // 设置是否开启监听用户说话音量并上报
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_FIXED_CROP_RATIO, 4);
        // join
        AVChatManager.getInstance().joinRoom2(roomId, AVChatType.VIDEO, new AVChatCallback<AVChatData>() {

            @Override
            public void onSuccess(AVChatData data) {
                chatId = data.getChatId();
                LogUtil.i(TAG, "join room success, roomId=" + roomId + ", chatId=" + chatId);
            }

            @Override
            public void onFailed(int code) {
                onJoinRoomFailed(code, null);
                LogUtil.i(TAG, "join room failed, code=" + code + ", roomId=" + roomId);
            }

            @Override
            public void onException(Throwable exception) {
                onJoinRoomFailed(-1, exception);
                LogUtil.i(TAG, "join room failed, e=" + exception.getMessage() + ", roomId=" + roomId);
            }
        });
        LogUtil.i(TAG, "start join room, roomId=" + roomId);
    }

    /**
     * Runs once the SDK confirms the join: the call timer starts, the local camera is shown in the
     * local slot, and the 45 s check for members who never answered is armed.
     */
    private void onJoinRoomSuccess() {
        startTimer();
        startLocalPreview();
        startTimerForCheckReceivedCall();
        LogUtil.i(TAG, "team avchat running..., roomId=" + roomId);
    }

    /**
     * 404 gets the room-does-not-exist message; any other code shows the code and, when there is
     * one, the exception message.
     */
    private void onJoinRoomFailed(int code, Throwable e) {
        if (code == 404) {
            showToast(getString(R.string.t_avchat_join_fail_not_exist));
        } else {
            showToast("join room failed, code=" + code + ", e=" + (e == null ? "" : e.getMessage()));
        }
    }

    /**
     * An account with no item in data gets no tile, but the mute button state is still recomputed;
     * remote video is attached only for slots 0 to 4.
     */
    public void onAVChatUserJoined(String account) {
        int index = getItemIndex(account);
        if (index >= 0) {
            TeamAVChatItem item = data.get(index);
            // A joined member is marked connected (state 1) and its video is assumed to be on
            // until a NOTIFY_VIDEO_OFF command says otherwise.
            item.state = 1;
            item.videoLive = true;
            setStatus(item, index);
            if (index == 0 && surface != null) {
                AVChatManager.getInstance().setupRemoteVideoRender(account, surface, false, 0);
            } else if (index == 1 && surface1 != null) {
                AVChatManager.getInstance().setupRemoteVideoRender(account, surface1, false, 0);
            } else if (index == 2 && surface2 != null) {
                AVChatManager.getInstance().setupRemoteVideoRender(account, surface2, false, 0);
            } else if (index == 3 && surface3 != null) {
                AVChatManager.getInstance().setupRemoteVideoRender(account, surface3, false, 0);
            } else if (index == 4 && surface4 != null) {
                AVChatManager.getInstance().setupRemoteVideoRender(account, surface4, false, 0);
            }
        }
        updateAudioMuteButtonState();
        LogUtil.i(TAG, "on user joined, account=" + account);
    }

    /**
     * The member's tile switches to the hung-up text (state 3); checkAllHangUp is not called here,
     * so a leave alone never ends the call.
     */
    public void onAVChatUserLeave(String account) {
        int index = getItemIndex(account);
        if (index >= 0) {
            TeamAVChatItem item = data.get(index);
            item.state = 3;
            setStatus(item, index);
        }
        updateAudioMuteButtonState();
        LogUtil.i(TAG, "on user leave, account=" + account);
    }

    /**
     * The local preview goes to the slot where initRecyclerView inserted the local item, slot 0
     * or slot 1.
     */
    private void startLocalPreview() {
        // The local user is in slot 0 only when isCreated was true or no other account was listed;
        // e.g. isCreated false with accounts a and b gives a, me, b, so index 1 sends the preview
        // to surface1.
        if (data.size()>0 && getItemIndex(DemoCache.getAccount()) == 0){
            if (surface != null){
                AVChatManager.getInstance().setupLocalVideoRender(surface, false, 0);
                AVChatManager.getInstance().startVideoPreview();
                loading_image.setVisibility(View.GONE);
                surface.setVisibility(View.VISIBLE);
                avchat_state_text.setVisibility(View.GONE);
            }
        }else {
            if (surface1 != null){
                AVChatManager.getInstance().setupLocalVideoRender(surface1, false, 0);
                AVChatManager.getInstance().startVideoPreview();
                loading_image1.setVisibility(View.GONE);
                surface1.setVisibility(View.VISIBLE);
                avchat_state_text1.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The local user's own tile is driven by updateSelfItemVideoState, so control notices about
     * the own account are ignored.
     */
    private void onVideoLive(String account) {
        if (account.equals(DemoCache.getAccount())) {
            return;
        }
        notifyVideoLiveChanged(account, true);
    }

    private void onVideoLiveEnd(String account) {
        if (account.equals(DemoCache.getAccount())) {
            return;
        }
        notifyVideoLiveChanged(account, false);
    }

    /**
     * Updates the flag and redraws the tile; setStatus only shows or hides the surface for a
     * member in state 1.
     */
    private void notifyVideoLiveChanged(String account, boolean isLive) {
        int index = getItemIndex(account);
        if (index >= 0) {
            TeamAVChatItem item = data.get(index);
            item.videoLive = isLive;
            setStatus(item, index);
        }
    }

    /**
     * Walks data with a parallel index so each volume reaches the bar of its slot; e.g. speakers
     * {b: 40} with b in slot 2 sets avchat_volume_progress2 to 40. Volumes for slots 5 and up are
     * stored but have no bar.
     */
    private void onAudioVolume(Map<String, Integer> speakers) {
        // 更新说话音量
        int index = 0;
        for (TeamAVChatItem item : data) {
            if (speakers.containsKey(item.account)) {
                item.volume = speakers.get(item.account);
                ProgressBar bar = index == 0 ? avchat_volume_progress : index == 1 ? avchat_volume_progress1
                        : index == 2 ? avchat_volume_progress2 : index == 3 ? avchat_volume_progress3
                        : index == 4 ? avchat_volume_progress4 : null;
                if (bar != null) {
                    bar.setProgress(item.volume);
                }
            }
            index++;
        }
    }

    /**
     * Local toggle states for camera, microphone and speaker; the call starts with camera and
     * microphone on and the speaker on.
     */
    boolean videoMute = false;
    boolean microphoneMute = false;
    boolean speakerMode = true;
    /**
     * Shared by every setting button and picks the action by view id.
     */
    private View.OnClickListener settingBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // hangup runs first so RTC is down before finish; the later hangup in onDestroy is
                // then a no-op, while leaveRoom still runs there.
                case R.id.hangup:
                    hangup();
                    finish();
                    break;

                case R.id.avchat_switch_camera:
                    AVChatManager.getInstance().switchCamera();
                    break;

                // Muting local video also tells the other members through a control command sent
                // to chatId, swaps the button icon and updates the own tile.
                case R.id.avchat_enable_video:
                    videoMute = !videoMute;
                    AVChatManager.getInstance().muteLocalVideo(videoMute);
                    byte mode = videoMute ? AVChatControlCommand.NOTIFY_VIDEO_OFF : AVChatControlCommand.NOTIFY_VIDEO_ON;
                    AVChatManager.getInstance().sendControlCommand(chatId, mode, null);
                    v.setBackgroundResource(videoMute ? R.drawable.t_avchat_camera_mute_selector : R.drawable.t_avchat_camera_selector);
                    updateSelfItemVideoState(!videoMute);
                    break;

                case R.id.avchat_enable_audio:
                    microphoneMute = !microphoneMute;
                    AVChatManager.getInstance().muteLocalAudio(microphoneMute);
                    v.setBackgroundResource(microphoneMute ? R.drawable.t_avchat_microphone_mute_selector : R.drawable.t_avchat_microphone_selector);
                    break;

                // Flips between speakerphone and earpiece and swaps the button icon to match.
                case R.id.avchat_volume:
                    speakerMode = !speakerMode;
                    AVChatManager.getInstance().setSpeaker(speakerMode);
                    v.setBackgroundResource(speakerMode ? R.drawable.t_avchat_speaker_selector : R.drawable.t_avchat_speaker_mute_selector);
                    break;

                // Opens the dialog for muting remote members' audio.
                case R.id.avchat_shield_user:
                    disableUserAudio();
                    break;

                default:
                    break;
            }
        }

    };


    /**
     * 更新自己的item视频模式
     */
    private void updateSelfItemVideoState(boolean isOn) {
        // The own item is in state 1, so setStatus shows the surface when isOn is true and hides
        // it (INVISIBLE) otherwise.
        int index = getItemIndex(DemoCache.getAccount());
        if (index >= 0) {
            TeamAVChatItem item = data.get(index);
            item.videoLive = isOn;
            setStatus(item, index);
        }
    }

    // item.state: 0 等待接听, 1 通话中, 2 未接听, 3 已挂断
    private void setStatus(TeamAVChatItem item, int index) {

        UserInfoProvider.UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(item.account);
        String url = makeAvatarThumbNosUrl(userInfo != null ? userInfo.getAvatar() : null, DEFAULT_AVATAR_THUMB_SIZE);


        // State 0 (waiting for an answer) plays the animated loading image and hides both the
        // surface and the state text.
        if (item.state == 0) {
            if (index == 0) {
                Glide.with(DemoCache.getContext()).load(R.drawable.t_avchat_loading).asGif().into(loading_image);
                loading_image.setVisibility(View.VISIBLE);
                surface.setVisibility(View.INVISIBLE);
                avchat_state_text.setVisibility(View.GONE);
            } else if (index == 1) {
                Glide.with(DemoCache.getContext()).load(R.drawable.t_avchat_loading).asGif().into(loading_image1);
                loading_image1.setVisibility(View.VISIBLE);
                surface1.setVisibility(View.INVISIBLE);
                avchat_state_text1.setVisibility(View.GONE);
            } else if (index == 2) {
                Glide.with(DemoCache.getContext()).load(R.drawable.t_avchat_loading).asGif().into(loading_image2);
                loading_image2.setVisibility(View.VISIBLE);
                surface2.setVisibility(View.INVISIBLE);
                avchat_state_text2.setVisibility(View.GONE);
            } else if (index == 3) {
                Glide.with(DemoCache.getContext()).load(R.drawable.t_avchat_loading).asGif().into(loading_image3);
                loading_image3.setVisibility(View.VISIBLE);
                surface3.setVisibility(View.INVISIBLE);
                avchat_state_text3.setVisibility(View.GONE);
            } else if (index == 4) {
                Glide.with(DemoCache.getContext()).load(R.drawable.t_avchat_loading).asGif().into(loading_image4);
                loading_image4.setVisibility(View.VISIBLE);
                surface4.setVisibility(View.INVISIBLE);
                avchat_state_text4.setVisibility(View.GONE);
            }
        } else if (item.state == 1) {
            // State 1 hides the loading image and the state text; the surface shows only while the
            // member's video is live.
            if (index == 0) {
                loading_image.setVisibility(View.GONE);
                // INVISIBLE keeps the surface's space in the tile, unlike the GONE used for
                // members who left or never answered.
                surface.setVisibility(item.videoLive ? View.VISIBLE : View.INVISIBLE);
                avchat_state_text.setVisibility(View.GONE);
            } else if (index == 1) {
                loading_image1.setVisibility(View.GONE);
                surface1.setVisibility(item.videoLive ? View.VISIBLE : View.INVISIBLE);
                avchat_state_text1.setVisibility(View.GONE);
            } else if (index == 2) {
                loading_image2.setVisibility(View.GONE);
                surface2.setVisibility(item.videoLive ? View.VISIBLE : View.INVISIBLE);
                avchat_state_text2.setVisibility(View.GONE);
            } else if (index == 3) {
                loading_image3.setVisibility(View.GONE);
                surface3.setVisibility(item.videoLive ? View.VISIBLE : View.INVISIBLE);
                avchat_state_text3.setVisibility(View.GONE);
            } else if (index == 4) {
                loading_image4.setVisibility(View.GONE);
                surface4.setVisibility(item.videoLive ? View.VISIBLE : View.INVISIBLE);
                avchat_state_text4.setVisibility(View.GONE);
            }
        } else if (item.state == 2 || item.state == 3) {
            // States 2 and 3 remove the surface and show text: the hung-up string for 3 and the
            // no-pickup string for 2. Indices above 4 are not drawn in any state.
            if (index == 0) {
                loading_image.setVisibility(View.GONE);
                surface.setVisibility(View.GONE);
                avchat_state_text.setVisibility(View.VISIBLE);
                avchat_state_text.setText(item.state == 3 ? R.string.avchat_has_hangup : R.string.avchat_no_pick_up);
            } else if (index == 1) {
                loading_image1.setVisibility(View.GONE);
                surface1.setVisibility(View.GONE);
                avchat_state_text1.setVisibility(View.VISIBLE);
                avchat_state_text1.setText(item.state == 3 ? R.string.avchat_has_hangup : R.string.avchat_no_pick_up);
            } else if (index == 2) {
                loading_image2.setVisibility(View.GONE);
                surface2.setVisibility(View.GONE);
                avchat_state_text2.setVisibility(View.VISIBLE);
                avchat_state_text2.setText(item.state == 3 ? R.string.avchat_has_hangup : R.string.avchat_no_pick_up);
            } else if (index == 3) {
                loading_image3.setVisibility(View.GONE);
                surface3.setVisibility(View.GONE);
                avchat_state_text3.setVisibility(View.VISIBLE);
                avchat_state_text3.setText(item.state == 3 ? R.string.avchat_has_hangup : R.string.avchat_no_pick_up);
            } else if (index == 4) {
                loading_image4.setVisibility(View.GONE);
                surface4.setVisibility(View.GONE);
                avchat_state_text4.setVisibility(View.VISIBLE);
                avchat_state_text4.setText(item.state == 3 ? R.string.avchat_has_hangup : R.string.avchat_no_pick_up);
            }
        }
    }

    /**
     * Tears down RTC only once: destroyRTC makes later calls return at once, and it is set even
     * when a teardown step throws, so the SDK is never asked twice.
     */
    private void hangup() {
        if (destroyRTC) {
            return;
        }
        try {
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().leaveRoom2(roomId, null);
            AVChatManager.getInstance().disableRtc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Setting this also makes activeCallingNotifier keep the calling notification off from now
        // on.
        destroyRTC = true;

        LogUtil.i(TAG, "destroy rtc & leave room, roomId=" + roomId);
    }

    /**
     * *************************** timer ****************************
     */

    private void startTimer() {
        // Ticks every 1000 ms starting at once; the label is set to 00:00 first and the first tick
        // then posts 00:01.
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
        timerText.setText("00:00");
    }

    // 在拨打或接听后开始计时，45s都没有收到TypeJoin响应，则disable rtc，finish界面。
    private void startTimerForCheckReceivedCall() {
        // After 45 s every TYPE_MEMBER item still waiting (state 0) becomes not picked up (state
        // 2) and is redrawn, then checkAllHangUp decides whether to end the call.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int index = 0;
                for (TeamAVChatItem item : data) {
                    if (item.type == TeamAVChatItem.TYPE_MEMBER) {
                        if (item.state == 0) {
                            item.state = 2;
                            setStatus(item, index);
                        }
                    }
                    index++;
                }

                checkAllHangUp();
            }
        }, CHECK_RECEIVED_CALL_TIMEOUT);
    }

    /**
     * *************************** auto reject ****************************
     */

    private void startAutoRejectTask() {
        // The task is built once and kept, so the same instance can later be removed by
        // cancelAutoRejectTask.
        if (autoRejectTask == null) {
            autoRejectTask = new Runnable() {
                @Override
                public void run() {
                    AVChatSoundPlayer.instance().stop();
                    finish();
                }
            };
        }

        // If the user neither refuses nor accepts within 45 s, the ring stops and the screen
        // finishes, which leads to the onDestroy cleanup.
        mainHandler.postDelayed(autoRejectTask, AUTO_REJECT_CALL_TIMEOUT);
    }

    /**
     * Safe to call before the task exists; it then does nothing.
     */
    private void cancelAutoRejectTask() {
        if (autoRejectTask != null) {
            mainHandler.removeCallbacks(autoRejectTask);
        }
    }

    /**
     * *************************** misc ****************************
     */

    private Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        // A status that will not log in again ends the call at once: ring stopped, RTC down, leave
        // reported, screen finished.
        @Override
        public void onEvent(StatusCode code) {
            if (code.wontAutoLogin()) {
                AVChatSoundPlayer.instance().stop();
                hangup();
                leaveRoom();
                finish();
            }
        }
    };


    /**
     * 是否全部挂断
     */
    private void checkAllHangUp() {
        // Returns as soon as any other account's item is in a state other than 2, so a connected
        // member or one who already hung up (state 3) keeps the call open; items with no account
        // and the own item are skipped. E.g. a in 2 and b in 1 keeps the call.
        for (TeamAVChatItem item : data) {
            if (item.account != null && !item.account.equals(DemoCache.getAccount()) && item.state != 2) {
                return;
            }
        }

        // 都未接通，挂断
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms after the check; if the screen is destroyed first, onDestroy removes
                // this task from the handler.
                hangup();
                leaveRoom();
                finish();
            }
        }, 200);
    }

    /**
     * Once RTC is torn down the notification is always switched off, whatever the caller asked
     * for.
     */
    private void activeCallingNotifier(boolean active) {
        if (notifier != null) {
            if (destroyRTC) {
                notifier.activeCallingNotification(false);
            } else {
                notifier.activeCallingNotification(active);
            }
        }
    }

    /**
     * The button is enabled only while some other member is connected (state 1), since there is no
     * one to mute otherwise.
     */
    private void updateAudioMuteButtonState() {
        // 更新语音模式下的静音按钮状态
        boolean isMute = true;
        for (TeamAVChatItem item : data) {
            if (item.state == 1 && !DemoCache.getAccount().equals(item.account)) {
                isMute = false;
                break;
            }
        }
        voiceMuteButton.setEnabled(!isMute);
        voiceMuteButton.invalidate();
    }

    /**
     * Collects each connected other member with their current remote-mute flag, shows the dialog,
     * and applies the settings it returns with muteRemoteAudio; a null result changes nothing.
     */
    private void disableUserAudio() {
        List<Pair<String, Boolean>> users = new ArrayList<>();
        for (TeamAVChatItem item : data) {
            if (item.state == 1 && !DemoCache.getAccount().equals(item.account)) {
                users.add(new Pair<>(item.account, AVChatManager.getInstance().isRemoteAudioMuted(item.account)));
            }
        }
        TeamAVChatVoiceMuteDialog dialog = new TeamAVChatVoiceMuteDialog(TeamAVChatActivity.this, teamId, users);
        dialog.setTeamVoiceMuteListener(new TeamAVChatVoiceMuteDialog.TeamVoiceMuteListener() {
            @Override
            public void onVoiceMuteChange(List<Pair<String, Boolean>> settingUsers) {
                if (settingUsers != null) {
                    for (Pair<String, Boolean> pair : settingUsers) {
                        AVChatManager.getInstance().muteRemoteAudio(pair.first, pair.second);
                    }
                }
            }
        });
        dialog.show();
    }

    private void initRecyclerView() {
        // Capacity covers every listed account plus the local user.
        data = new ArrayList<>(accounts.size() + 1);
        for (String account : accounts) {
            // The local account is skipped here so it is added once below at the chosen slot.
            if (account.equals(DemoCache.getAccount())) {
                continue;
            }
            data.add(new TeamAVChatItem(TeamAVChatItem.TYPE_MEMBER, teamId, account));
        }
        // isCreated puts the local user in slot 0, so startLocalPreview uses surface.
        if (isCreated){
            TeamAVChatItem myItem = new TeamAVChatItem(TeamAVChatItem.TYPE_MEMBER, teamId, DemoCache.getAccount());
            myItem.state = 1;
            data.add(0, myItem);
        }else {
            TeamAVChatItem myItem = new TeamAVChatItem(TeamAVChatItem.TYPE_MEMBER, teamId, DemoCache.getAccount());
            myItem.state = 1;
            // Inserted at 1 after the first other account. With none, it goes to slot 0.
            data.add(Math.min(1, data.size()), myItem);
        }

        // 添加占位
        int size = MAX_SUPPORT_ROOM_USERS_COUNT - data.size();
        // Pads data with placeholder items to nine entries; e.g. accounts a, b and the local user
        // give three real items and six placeholders. When there are already nine or more, size is
        // zero or less and nothing is added.
        for (int i = 0; i < size; i++) {
            data.add(new TeamAVChatItem(teamId));
        }
        // Needs the slot views, so findViews must already have run.
        setAllname();
    }
    /**
     * For slots 0 to 4 writes the team display name and loads the avatar thumbnail, with the
     * default avatar as placeholder and error image; items beyond slot 4 have no views and are
     * skipped.
     */
    private void setAllname(){
        for (int i = 0; i < data.size(); i++) {
            if (i >= 0) {
                UserInfoProvider.UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(data.get(i).account);
                String url = userInfo != null ? userInfo.getAvatar() : null;
                String thumbUrl = makeAvatarThumbNosUrl(url, DEFAULT_AVATAR_THUMB_SIZE);
                TeamAVChatItem item = data.get(i);
                if (i == 0){
                    nick_name_text.setText(TeamDataCache.getInstance().getDisplayNameWithoutMe(item.teamId, item.account));
                    Glide.with(DemoCache.getContext()).load(thumbUrl)
                            .asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.t_avchat_avatar_default) // 加载成功之前占位图
                            .error(R.drawable.t_avchat_avatar_default) // 异常时候显示的图片
                            .override(DEFAULT_AVATAR_THUMB_SIZE, DEFAULT_AVATAR_THUMB_SIZE)
                            .into(avatar_image);
                }else if (i == 1){
                    nick_name_text1.setText(TeamDataCache.getInstance().getDisplayNameWithoutMe(item.teamId, item.account));
                    Glide.with(DemoCache.getContext()).load(thumbUrl)
                            .asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.t_avchat_avatar_default) // 加载成功之前占位图
                            .error(R.drawable.t_avchat_avatar_default) // 异常时候显示的图片
                            .override(DEFAULT_AVATAR_THUMB_SIZE, DEFAULT_AVATAR_THUMB_SIZE)
                            .into(avatar_image1);
                }else if (i == 2){
                    nick_name_text2.setText(TeamDataCache.getInstance().getDisplayNameWithoutMe(item.teamId, item.account));
                    Glide.with(DemoCache.getContext()).load(thumbUrl)
                            .asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.t_avchat_avatar_default) // 加载成功之前占位图
                            .error(R.drawable.t_avchat_avatar_default) // 异常时候显示的图片
                            .override(DEFAULT_AVATAR_THUMB_SIZE, DEFAULT_AVATAR_THUMB_SIZE)
                            .into(avatar_image2);
                }else if (i == 3){
                    nick_name_text3.setText(TeamDataCache.getInstance().getDisplayNameWithoutMe(item.teamId, item.account));
                    Glide.with(DemoCache.getContext()).load(thumbUrl)
                            .asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.t_avchat_avatar_default) // 加载成功之前占位图
                            .error(R.drawable.t_avchat_avatar_default) // 异常时候显示的图片
                            .override(DEFAULT_AVATAR_THUMB_SIZE, DEFAULT_AVATAR_THUMB_SIZE)
                            .into(avatar_image3);
                }else if (i == 4){
                    nick_name_text4.setText(TeamDataCache.getInstance().getDisplayNameWithoutMe(item.teamId, item.account));
                    Glide.with(DemoCache.getContext()).load(thumbUrl)
                            .asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.t_avchat_avatar_default) // 加载成功之前占位图
                            .error(R.drawable.t_avchat_avatar_default) // 异常时候显示的图片
                            .override(DEFAULT_AVATAR_THUMB_SIZE, DEFAULT_AVATAR_THUMB_SIZE)
                            .into(avatar_image4);
                }
            }
        }
    }
    /**
     * 根据地址、大小，生成对应尺寸大小的头像
     */
    private static String makeAvatarThumbNosUrl(String url, int thumbSize) {
        // A null or empty avatar address is returned unchanged and is not turned into a thumbnail
        // address.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // A positive size asks for a square cropped thumbnail of that size; zero or less returns
        // the original address.
        return (thumbSize > 0) ? NosThumbImageUtil.makeImageThumbUrl(url, NosThumbParam.ThumbType.Crop, thumbSize, thumbSize) : url;
    }
    /**
     * Linear search returning the first slot whose account equals the given one, or -1; the
     * argument must not be null since equals is called on it.
     */
    private int getItemIndex(String account) {
        int index = 0;
        boolean find = false;
        for (TeamAVChatItem item : data) {
            // Placeholder tiles have no account.
            if (account.equals(item.account)) {
                find = true;
                break;
            }
            index++;
        }

        return find ? index : -1;
    }

    /**
     * ********************************* 权限检查 *****************************************
     */

    private static final int BASIC_PERMISSION_REQUEST_CODE = 0x100;

    /**
     * The SDK lists the permissions still missing; with none the call starts at once, otherwise
     * MPermission requests them and the result arrives through the annotated methods below.
     */
    private void checkPermission() {

        List<String> lackPermissions = AVChatManager.getInstance().checkPermission(this);

        if (lackPermissions.isEmpty()) {
            onBasicPermissionSuccess();
        } else {
            // The request API takes an array, so the list is copied into one of the same size.
            String[] permissions = new String[lackPermissions.size()];
            for (int i = 0; i < lackPermissions.size(); i++) {
                permissions[i] = lackPermissions.get(i);
            }
            MPermission.with(this)
                    .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                    .permissions(permissions)
                    .request();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system result to MPermission, which calls the method annotated with the
        // matching request code.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * All requested permissions were granted, so RTC starts.
     */
    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        onPermissionChecked();
    }

    /**
     * Refused or never-ask-again still starts RTC after a warning toast, so the call goes on with
     * whatever access was granted.
     */
    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        Toast.makeText(this, "音视频通话所需权限未全部授权，部分功能可能无法正常运行！", Toast.LENGTH_SHORT).show();
        onPermissionChecked();
    }

    /**
     * Short toast helper used for join failure messages.
     */
    private void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }
}
