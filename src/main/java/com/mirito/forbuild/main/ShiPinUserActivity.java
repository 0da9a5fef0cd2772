/*
 * Shows a tree of companies, offices and contacts loaded from the meeting server, lets the user
 * tick up to four invitees, then starts a team video meeting with them. onCreate binds the views
 * and sends the contact request. The request's success callback turns the nested JSON into
 * FirstItem, TextItem and InfoItem objects in parents and hands them to a TreeRecyclerAdapter.
 * Tapping the invite area runs sendData, which gathers ticked contacts into ids and user_ids,
 * removes duplicates and opens a title dialog; confirming it calls CreateTalk, which creates a NIM
 * room, records the meeting on the server, notifies each invitee and opens TeamAVChatActivity. The
 * transaction field stops a second room from being started while one is still being created.
 */
package com.mirito.forbuild.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.TreeRecyclerAdapter;
import com.mirito.forbuild.main.avchat.AVChatProfile;
import com.mirito.forbuild.main.base.bean.FirstItem;
import com.mirito.forbuild.main.base.bean.InfoItem;
import com.mirito.forbuild.main.base.bean.ProvinceItem;
import com.mirito.forbuild.main.base.bean.TextItem;
import com.mirito.forbuild.main.factory.ItemHelperFactory;
import com.mirito.forbuild.main.item.TreeItem;
import com.mirito.forbuild.main.team.TeamAVChatHelper;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtils;
import com.mirito.forbuild.main.view.RecyclerViewDivider;
import com.mirito.forbuild.main.wrapper.TreeRecyclerType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import teamavchat.activity.TeamAVChatActivity;

public class ShiPinUserActivity  extends BaseActivity {
    private RecyclerView mRecyclerView;

    /**
     * Built in setAdApter only after the contact request succeeds and null until then, which is
     * why sendData checks it before reading its data.
     */
    private TreeRecyclerAdapter treeRecyclerAdapter;
    //树形接口数据
    private ArrayList<FirstItem> parents;

    private LinearLayout click_layout;
    private TextView change_text;
    private TextView text_content;
    private ImageView image_back;
    /**
     * user_id of each ticked contact, deduplicated in sendData; used as the P2P session id for
     * each invitation notification and passed to TeamAVChatActivity.
     */
    private ArrayList<String> ids;
    /**
     * u_id of each ticked contact, deduplicated separately from ids; sent to the server as the
     * users[] fields of the meeting record.
     */
    private ArrayList<String> user_ids;
    private TextView add;
    /**
     * Meeting title typed in the dialog; set just before CreateTalk runs and read later by
     * CreateHuiYi when it posts the record.
     */
    private String text;
    /**
     * Non-null while a room creation is in progress. CreateTalk returns early when it is set, and
     * it is cleared on success, on failure, or by checkTransactionValid when the account no longer
     * matches.
     */
    private LaunchTransaction transaction;
    /**
     * Carries the account stored as teamID and the room name through the asynchronous createRoom
     * callbacks.
     */
    private class LaunchTransaction implements Serializable {
        private String teamID;
        private String roomName;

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
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mirito.forbuild.R.layout.add_user);
        initView();
        // 调接口
        setData();
    }

    /**
     * Requests the contact tree using the stored server address and token. The body must be a JSON
     * array. Element 0 is an array of arrays: its first entry holds the frequent contacts and
     * later entries hold office lists. Every later element is an array of company objects. Each
     * company has an offices string that holds a JSON array of offices, and each office has a user
     * string that holds a JSON array of contacts.
     */
    private void setData() {
        Request<String>request= NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/meeting/im?token=" +
                SharePrefManager.instance().getTOKEN(), RequestMethod.GET);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String body=response.get();
                try {
                    // A missing key or a wrong type throws JSONException and ends the whole parse.
                    // setAdApter is then never reached and only the toast appears, while groups
                    // already added to parents stay there.
                    JSONArray root = new JSONArray(body);
                    for (int i=0;i<root.length();i++){
                        JSONArray inf_js=root.getJSONArray(i);
                        //  im常用联系人
                        if (i==0){
                            FirstItem firstItem = new FirstItem();
                            for (int j=0;j<inf_js.length();j++){
                                JSONArray im_inf=inf_js.getJSONArray(j);
                                //im常用联系人
                                if (j==0){
                                    firstItem.setLeft_jt(com.mirito.forbuild.R.mipmap.down);
                                    firstItem.setTitle("常用联系人");
                                    firstItem.setTubiao(com.mirito.forbuild.R.mipmap.guanli);
                                    Log.d("",im_inf+"");
                                    ArrayList<InfoItem> im_inf_infoTtem = new ArrayList<>();
                                    for (int k=0;k<im_inf.length();k++){
                                        JSONObject user_inf=im_inf.getJSONObject(k);
                                        // getString throws when a key is absent, so every contact
                                        // must carry all seven fields read here.
                                        String user_name=user_inf.getString("user_name");
                                        String user_id=user_inf.getString("user_id");
                                        String user_avatar=user_inf.getString("user_avatar");
                                        String user_title=user_inf.getString("user_title");
                                        String user_phone=user_inf.getString("user_phone");
                                        String user_colour=user_inf.getString("im_colour");
                                        String user_u_id=user_inf.getString("u_id");
                                        InfoItem infoItem = new InfoItem();
                                        infoItem.setTitle(user_name);
                                        infoItem.setContent(user_title);
                                        infoItem.setPhone(user_phone);
                                        infoItem.setId(user_id);
                                        infoItem.setImageResource(user_avatar);
                                        infoItem.setColor(user_colour);
                                        // Every contact starts unchecked. sendData only
                                        // collects contacts whose isChecked is true.
                                        infoItem.setChecked(false);
                                        infoItem.setU_id(user_u_id);
                                        im_inf_infoTtem.add(infoItem);
                                    }
                                    firstItem.setInfoItems(im_inf_infoTtem);
                                    //im常用联系人结束
                                }else{
                                    Log.d("",im_inf+"");
                                    ArrayList<TextItem> im_inf_textItem = new ArrayList<>();
                                    for (int k=0;k<im_inf.length();k++){
                                        JSONObject office_inf=im_inf.getJSONObject(k);
                                        String office_name=office_inf.getString("office_name");
                                        // The value is discarded, but the call still throws and
                                        // aborts the parse if office_id is missing.
                                        office_inf.getString("office_id");
                                        String user=office_inf.getString("user");
                                        JSONArray user_inf = new JSONArray(user);
                                        TextItem textItem = new TextItem();
                                        textItem.setName(office_name);
                                        textItem.setLeft_image(com.mirito.forbuild.R.mipmap.down);
                                        ArrayList<InfoItem> im_infoItem = new ArrayList<>();
                                        for (int i1=0;i1<user_inf.length();i1++){
                                            JSONObject user_text=user_inf.getJSONObject(i1);
                                            String user_name=user_text.getString("user_name");
                                            String user_id=user_text.getString("user_id");
                                            String user_avatar=user_text.getString("user_avatar");
                                            String user_title=user_text.getString("user_title");
                                            String user_phone=user_text.getString("user_phone");
                                            String user_colour=user_text.getString("im_colour");
                                            String user_u_id=user_text.getString("u_id");
                                            InfoItem infoItem = new InfoItem();
                                            infoItem.setTitle(user_name);
                                            infoItem.setContent(user_title);
                                            infoItem.setPhone(user_phone);
                                            infoItem.setId(user_id);
                                            infoItem.setImageResource(user_avatar);
                                            infoItem.setColor(user_colour);
                                            infoItem.setChecked(false);
                                            infoItem.setU_id(user_u_id);

                                            im_infoItem.add(infoItem);
                                        }
                                        textItem.setInfoItems(im_infoItem);
                                        im_inf_textItem.add(textItem);
                                    }
                                    firstItem.setItems(im_inf_textItem);
                                }
                            }
                            //添加数据
                            parents.add(firstItem);
                            //第一项结束
                        }else{
                            // This is the same array as inf_js; for indexes above 0 each of its
                            // elements is a company object.
                            JSONArray im_inf_chec=root.getJSONArray(i);
                            Log.d("",im_inf_chec+"");
                            for (int j=0;j<im_inf_chec.length();j++){
                                // One group per company.
                                FirstItem firstItem = new FirstItem();
                                JSONObject company_inf=im_inf_chec.getJSONObject(j);
                                String company_name=company_inf.getString("company_name");
                                String offices=company_inf.getString("offices");
                                JSONArray office_inf=new JSONArray(offices);
                                firstItem.setLeft_jt(com.mirito.forbuild.R.mipmap.down);
                                firstItem.setTitle(company_name);
                                firstItem.setTubiao(com.mirito.forbuild.R.mipmap.guanli);
                                // The tag records which top-level array index the company came
                                // from, e.g. 1 for a company listed in root[1].
                                firstItem.setTag(i);
                                ArrayList<TextItem> im_inf_texttype = new ArrayList<>();
                                for (int k=0;k<office_inf.length();k++){
                                    JSONObject text_inf=office_inf.getJSONObject(k);
                                    String office_name=text_inf.getString("office_name");
                                    text_inf.getString("office_id");
                                    text_inf.getString("demo_name");
                                    String user=text_inf.getString("user");
                                    TextItem textItem = new TextItem();
                                    textItem.setName(office_name);
                                    textItem.setLeft_image(com.mirito.forbuild.R.mipmap.down);
                                    JSONArray user_text=new JSONArray(user);
                                    ArrayList<InfoItem> im_texttype_Item = new ArrayList<>();
                                    for (int i1=0;i1<user_text.length();i1++){
                                        JSONObject user_name_inf=user_text.getJSONObject(i1);
                                        String user_name=user_name_inf.getString("user_name");
                                        String user_id=user_name_inf.getString("user_id");
                                        String user_avatar=user_name_inf.getString("user_avatar");
                                        String user_title=user_name_inf.getString("user_title");
                                        String user_phone=user_name_inf.getString("user_phone");
                                        String user_colour=user_name_inf.getString("im_colour");
                                        String user_u_id=user_name_inf.getString("u_id");
                                        InfoItem infoItem = new InfoItem();
                                        infoItem.setTitle(user_name);
                                        infoItem.setContent(user_title);
                                        infoItem.setPhone(user_phone);
                                        infoItem.setId(user_id);
                                        infoItem.setImageResource(user_avatar);
                                        infoItem.setColor(user_colour);
                                        infoItem.setChecked(false);
                                        infoItem.setU_id(user_u_id);

                                        im_texttype_Item.add(infoItem);
                                    }
                                    textItem.setInfoItems(im_texttype_Item);
                                    im_inf_texttype.add(textItem);
                                }
                                firstItem.setItems(im_inf_texttype);
                                parents.add(firstItem);
                            }
                        }
                    }
                    // Runs once, after the whole body has been parsed, so the adapter is built
                    // from complete data.
                    setAdApter();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(ShiPinUserActivity.this, "联系人数据加载失败");
                }

            }
            // A failed request leaves parents empty and the list without an adapter. A later tap
            // on invite then finds no data, ids stays empty, and the user sees the 请添加人员 toast.
            @Override
            public void onFailed(int what, Response<String> response) {

            }
        },false,true);
    }

    /**
     * Does nothing when parents is empty, for example when the body was an empty array.
     */
    private void setAdApter() {
      if (parents !=null&&parents.size()>0) {
          // Drops the group built from root[0], the frequent-contacts group, so only company
          // groups are shown and only they are walked by sendData.
          parents.remove(0);
          //  设置布局
          mRecyclerView.setLayoutManager(new GridLayoutManager(this, 6));
          //  设置动画
          mRecyclerView.setItemAnimator(new DefaultItemAnimator());
          //  设置分割线
          mRecyclerView.addItemDecoration(new RecyclerViewDivider(
                  this, LinearLayoutManager.HORIZONTAL , 2, ContextCompat.getColor(this, com.mirito.forbuild.R.color.line_color)));

          // Wraps each remaining FirstItem in a ProvinceItem. sendData relies on this class to
          // pick the groups out of the adapter's items.
          List<TreeItem> itemList = ItemHelperFactory.createTreeItemList(parents, ProvinceItem.class, null);
          //  实例化实体类
          treeRecyclerAdapter = new TreeRecyclerAdapter(TreeRecyclerType.SHOW_DEFUTAL);
          treeRecyclerAdapter.setDatas(itemList);
          //  设置适配器
          mRecyclerView.setAdapter(treeRecyclerAdapter);
          treeRecyclerAdapter.notifyDataSetChanged();

      }
    }

    /**
     * Creates the lists and binds the header views. The add button is hidden and the header action
     * is relabelled as invite, with the title set to choosing contacts.
     */
    private void initView() {
        parents = new ArrayList<>();
        ids = new ArrayList<>();
        user_ids = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(com.mirito.forbuild.R.id.rl_content);
        add = findViewById(com.mirito.forbuild.R.id.add);
        add.setVisibility(View.GONE);
        click_layout = findViewById(com.mirito.forbuild.R.id.click_layout);
        change_text = findViewById(com.mirito.forbuild.R.id.change_text);
        text_content = findViewById(com.mirito.forbuild.R.id.text_content);
        image_back = findViewById(com.mirito.forbuild.R.id.image_back);

        change_text.setText("邀请");
        text_content.setText("选择联系人");
        click_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {   //发送
                sendData();
            }
        });
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {   //返回

                    finish();
            }
        });
    }

    /**
     * Walks each ProvinceItem in the adapter, then each office TextItem, then each InfoItem, and
     * collects the id and u_id of ticked contacts. Only office members are visited, not a group's
     * own info items. Both lists are cleared first so that repeated taps start fresh.
     */
    private void sendData() {
        ids.clear();
        user_ids.clear();
        List<TreeItem> datas = treeRecyclerAdapter != null ? treeRecyclerAdapter.getDatas() : null;
        if(datas!=null&&datas.size()>0){
            for (int i=0;i<datas.size();i++){
                TreeItem treeItem = datas.get(i);
                if (treeItem instanceof ProvinceItem){
                    ProvinceItem provinceItem = (ProvinceItem) treeItem;
                    FirstItem data = provinceItem.getData();
                    if (data.getItems()!=null&&data.getItems().size()>0){
                        List<TextItem> items = data.getItems();
                        if (items!=null&&items.size()>0){
                            for (int j=0;j<items.size();j++){
                                TextItem textItem = items.get(j);
                                if (textItem.getInfoItems()!=null&&textItem.getInfoItems().size()>0){
                                    // The inner scan runs once per contact in the office, so with
                                    // three contacts a ticked one is added three times; the dedup
                                    // step below keeps one copy.
                                    for (int k=0;k<textItem.getInfoItems().size();k++){
                                        List<InfoItem> infoItems = textItem.getInfoItems();
                                        if (infoItems!=null&&infoItems.size()>0){
                                            for (int l=0;l<infoItems.size();l++){
                                                InfoItem infoItem = infoItems.get(l);
                                                if (infoItem.isChecked()==true){
                                                    String id = infoItem.getId();
                                                    ids.add(id);
                                                    String u_id = infoItem.getU_id();
                                                    user_ids.add(u_id);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        //去重
        if (ids!=null) {
            // Keeps the first occurrence of each id. j counts down, so a removal only shifts
            // entries that were already checked. Example: [a,b,a,b] loses index 2 when i=0, giving
            // [a,b,b], then loses index 2 when i=1, giving [a,b].
            for(int i=0;i<ids.size()-1;i++){
                for(int j=ids.size()-1;j>i;j--){
                    if (ids.get(j).equals(ids.get(i))){
                        ids.remove(j);
                    }
                }
            }
            // More than four distinct invitees is refused because the meeting holds five including
            // the caller; exactly four still passes.
            if (ids.size()>4&&ids!=null){
                //人数过多
                ToastUtils.showShort(this,"视频会议最多五人(含自己)");
            }else if (ids.size()>0&&ids!=null){
                // user_ids gets the same dedup only on this path, just before the dialog, because
                // only CreateHuiYi reads it.
                if (user_ids!=null&&user_ids.size()>0){
                    for(int i=0;i<user_ids.size()-1;i++){
                        for(int j=user_ids.size()-1;j>i;j--){
                            if (user_ids.get(j).equals(user_ids.get(i))){
                                user_ids.remove(j);
                            }
                        }
                    }
                }
                //给名字
                    Dialog();
            }else if (ids.size()==0&&ids!=null){
                //人员不能为0
                ToastUtils.showShort(this,"请添加人员");
            }else {
                //人员不能为0
                ToastUtils.showShort(this,"请添加人员");
            }
        }
    }
    //构建对话框
    private void Dialog() {
        // Asks for a meeting title. The text is not checked, so an empty string is stored and
        // posted as the title.
        View view = LayoutInflater.from(getApplicationContext()).inflate(
                com.mirito.forbuild.R.layout.edit_dialog, null);
        final EditText editText = view
                .findViewById(com.mirito.forbuild.R.id.edit_text);
        editText.setHint("请输入标题");

        AlertDialog.Builder builder = new AlertDialog.Builder(
                ShiPinUserActivity.this).setView(view).setTitle("会议标题");
        builder.setPositiveButton("发起", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //会议标题
                text = editText.getText().toString();
                //创建会议
                CreateTalk(ids);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Runs these checks in order. A running P2P call blocks with a toast. A running team call
     * reopens its screen and closes this one. A pending transaction or a missing login returns
     * silently. Otherwise the method stores the current account as teamID and asks NIM to create a
     * room named by a random 32-character UUID.
     */
    private void CreateTalk(ArrayList<String> ids) {

        if (AVChatProfile.getInstance().isAVChatting()) {
            Toast.makeText(this, "正在进行P2P视频通话，请先退出", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TeamAVChatHelper.sharedInstance().isTeamAVChatting()) {
            Intent intent = new Intent();
            intent.setClass(this, TeamAVChatActivity.class);
            // SINGLE_TOP reuses the call screen when it is already on top instead of stacking a
            // new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            finish();
            startActivity(intent);
            return;
        }

        // Stops a second tap on 发起 from creating another room while the first createRoom call is
        // still pending.
        if (transaction != null) {
            return;
        }

        final String account = com.netease.nim.uikit.NimUIKit.getAccount();
        if (TextUtils.isEmpty(account)) {
            return;
        }

        // 启动创建房间
        transaction = new LaunchTransaction();
        transaction.setTeamID(account);
        // This passes right after assignment because teamID was just set to the current account;
        // the same check matters again inside the callbacks.
        if (!checkTransactionValid()) {
            return;
        }

        // 创建房间名
        final String roomName = StringUtil.get32UUID();


        LogUtil.ui("create room " + roomName);
        AVChatManager.getInstance().createRoom(roomName, null, new AVChatCallback<AVChatChannelInfo>() {

            @Override
            public void onSuccess(AVChatChannelInfo aVChatChannelInfo) {
                LogUtil.ui("create room " + roomName + " success !");
                // Drops the result if the transaction was cleared or the logged-in account changed
                // while the room was being created.
                if (!checkTransactionValid()) {
                    return;
                }
                // The server record gets user_ids (u_id values), while the notifications and the
                // call screen get ids (user_id values).
                CreateHuiYi(user_ids,roomName);//创建会议id
                onCreateRoomSuccess(roomName,ids);
                transaction.setRoomName(roomName);
                // The team name is looked up with the account stored as teamID.
                String teamName = TeamDataCache.getInstance().getTeamName(transaction.getTeamID());
                TeamAVChatHelper.sharedInstance().setTeamAVChatting(true);
                TeamAVChatActivity.startActivity(ShiPinUserActivity.this, false, transaction.getTeamID(), roomName, ids, teamName, true);

                //拨打成功后，关闭通讯录
                finish();
                // Clearing the transaction lets a later CreateTalk proceed. finish() does not end
                // the activity at once, so this line still runs.
                transaction = null;
            }

            @Override
            public void onFailed(int i) {
                // On failure the same validity check applies, so a stale callback from a changed
                // login does not post a failure tip.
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

    /**********
     * 创建会议
     */
    private void CreateHuiYi(ArrayList<String> ids,String roomName) {
        // Posts the meeting record. Each id becomes users[0], users[1] and so on, followed by
        // room_name and the title from the dialog. The reply is only logged and a failure is
        // ignored, so the call screen opens either way.
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/meeting/create?token=" +
                SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        for (int i=0;i<ids.size();i++){
            request.add("users["+i+"]",ids.get(i));
        }
        request.add("room_name",roomName);
        request.add("title",text);
        CallServer.getRequestInstance().add(this, 1, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String body=response.get();
                Log.d("",body);
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        },false,true);
    }
    /**
     * Sends one custom notification per invitee id. Its content comes from buildContent and
     * carries the room, teamId, invitee list and team name. Push and unread counting are on and
     * sendToOnlineUserOnly is false, so invitees who are offline can still receive it later.
     */
    private void onCreateRoomSuccess(String roomName,ArrayList<String> ids) {
        String teamId = transaction.getTeamID();
        // 构建群提示消息
        IMMessage msg = MessageBuilder.createTipMessage(teamId, SessionTypeEnum.Team);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = false;
        config.enableRoaming = false;
        config.enablePush = false;
        // nick is the caller's display name from the team cache. It prefixes the tip text and the
        // push text shown to each invitee.
        String nick = TeamDataCache.getInstance().getDisplayNameWithoutMe(teamId, DemoCache.getAccount());
        msg.setContent(nick + getString(com.mirito.forbuild.R.string.t_avchat_start));
        msg.setConfig(config);
        String teamName = TeamDataCache.getInstance().getTeamName(transaction.getTeamID());

        // 发送自定义通知
        String content = TeamAVChatHelper.sharedInstance().buildContent(roomName,teamId,ids,teamName);
        CustomNotificationConfig notificationConfig = new CustomNotificationConfig();
        notificationConfig.enablePush = true;
        notificationConfig.enablePushNick = false;
        notificationConfig.enableUnreadCount = true;
        for (String id : ids) {
            CustomNotification custom = new CustomNotification();
            custom.setSessionId(id);
            custom.setSessionType(SessionTypeEnum.P2P);
            custom.setConfig(notificationConfig);
            custom.setContent(content);
            custom.setApnsText(nick + getString(com.mirito.forbuild.R.string.t_avchat_push_content));
            custom.setSendToOnlineUserOnly(false);
            NIMClient.getService(MsgService.class).sendCustomNotification(custom);
        }
    }

    /**
     * 房间创建失败
     */
    private void onCreateRoomFail() {
        // Shows the failure as a tip saved on this device in the team session when that team
        // exists, otherwise as a toast. Nothing is sent to the invitees.
        IMMessage msg = MessageBuilder.createTipMessage(transaction.getTeamID(), SessionTypeEnum.Team);
        msg.setContent(getString(com.mirito.forbuild.R.string.t_avchat_create_room_fail));
        msg.setStatus(MsgStatusEnum.success);
        if (TeamDataCache.getInstance().getTeamById(transaction.getTeamID()) != null) {
            NIMClient.getService(MsgService.class).saveMessageToLocal(msg, true);
        } else {
            Toast.makeText(this, getString(com.mirito.forbuild.R.string.t_avchat_create_room_fail), Toast.LENGTH_SHORT).show();
        }
        // Clears the transaction so the next tap on 发起 is not blocked by the pending check in
        // CreateTalk.
        transaction = null;
    }

    /**
     * 事务是否合法
     */
    private boolean checkTransactionValid() {
        // Returns true only when a transaction exists and its teamID equals the account logged in
        // now. A mismatch also clears the transaction, so later calls see none.
        if (transaction == null) {
            return false;
        }

        if (transaction.getTeamID() == null || !transaction.getTeamID().equals(com.netease.nim.uikit.NimUIKit.getAccount())) {
            transaction = null;
            return false;
        }

        return true;
    }
}
