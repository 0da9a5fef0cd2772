/*
 * Loads a list of statistic rows for either a quality view or a safety view, chosen by the "type"
 * argument, and drills from a row into chart screens through chained POST requests. On creation it
 * fetches the "simple" rows into lists and keeps the "senior" filter set as raw JSON in
 * senior_data. A tap on a row sends that row's option together with the first value of every
 * senior filter, and records each sent pair as a SendData. The number of results picks the next
 * move: several open a project bar chart, one goes to getStep2 for that office, and none shows a
 * toast. getStep2 narrows the query by office and getStep3 by user, and the field sendDatas
 * carries the pairs between steps, so each callback puts back its own list before the next step
 * reads it.
 */
package com.mirito.forbuild.main.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.NewBarChartActivity;
import com.mirito.forbuild.main.NewBarChartProjectActivity;
import com.mirito.forbuild.main.NewPieChartActivity;
import com.mirito.forbuild.main.adapter.NewTongjiAdapter2;
import com.mirito.forbuild.main.adapter.ShowTypeAdapter;
import com.mirito.forbuild.main.model.SendData;
import com.mirito.forbuild.main.model.fenxi.ModelData;
import com.mirito.forbuild.main.model.fenxi.ZiModelData;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that acts as the click target for both lines of each adapter row; the no-argument
 * Fragment constructor plus the "type" argument are all it needs.
 */
public class JianYiFragment extends Fragment implements SwipeItemClickListener, NewTongjiAdapter2.line1Click, NewTongjiAdapter2.line2Click {

    private View view;
    private SwipeMenuRecyclerView mRecyclerview;
    /**
     * Raw JSON text of the senior filters from the first response, parsed again on every tap so
     * that each query starts from the first value of every filter.
     */
    private String senior_data;
    private NewTongjiAdapter2 mAdapter;
    /**
     * Key/value pairs of the most recent query; getStep2 and getStep3 read this field rather than
     * a parameter.
     */
    private ArrayList<SendData> sendDatas;
    /**
     * Rows for the option picker, rebuilt each time line2 opens it.
     */
    private List<Map<String, String>> showlist;
    /**
     * One ModelData per simple row; adapter positions index straight into this list.
     */
    private List<ModelData> lists;
    /**
     * Read from the arguments; when it is null or lacks 质量, every request uses the anQuanTongJi
     * view name.
     */
    private String type;
    /**
     * Step number last sent by getStep2 or getStep3, later handed to the pie chart screen.
     */
    private int status;
    private int zi_pos = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tongji_fragment, container, false);
        // getBundle runs first because setData reads type, and initView must run before setData
        // because the response callback fills lists and uses mRecyclerview.
        getBundle();
        initView();
        setData();
        return view;
    }

    private void getBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments type stays null, which the null checks in every request builder
            // treat as the safety view.
            type = bundle.getString("type");
        }
    }

    /**
     * 获取数据
     */
    private void setData() {
        // Host and token are read from SharePrefManager when the request is built, with the token
        // placed in the query string.
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/statistics/indexSet2?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("status", "simple");
        if (type != null && type.contains("质量")) {
            request.add("view_name", "zhiLiangTongJi");
        } else {
            request.add("view_name", "anQuanTongJi");
        }
        CallServer.getRequestInstance().add(getActivity(), 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String data = response.get();
                try {
                    JSONObject jo = new JSONObject(data);
                    String simple = jo.getString("simple");
                    // The senior part is kept unparsed here; getDataPos and getData parse it again
                    // whenever a row is tapped.
                    senior_data = jo.getString("senior");

                    // Each simple entry must have title, data, id, key and is_choice fields, and a
                    // missing one throws and ends the loop.
                    JSONArray simple_array = new JSONArray(simple);
                    for (int i = 0; i < simple_array.length(); i++) {
                        JSONObject jo1 = simple_array.getJSONObject(i);
                        String title = jo1.getString("title");//标题
                        String data1 = jo1.getString("data");//内容
                        String zi_id = jo1.getString("id");
                        String zi_key = jo1.getString("key");
                        int is_choice = jo1.getInt("is_choice");
                        JSONArray array = new JSONArray(data1);
                        // The first entry of data supplies the row's default text and value; an
                        // empty data array throws here, so parsing stops and setAdapter is never
                        // reached.
                        JSONObject object = array.getJSONObject(0);
                        ArrayList<ZiModelData> ziModelDatas = new ArrayList<>();
                        // All entries, including the first, become the options later listed by
                        // line2's picker.
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject jo2 = array.getJSONObject(j);
                            ZiModelData ziModelData = new ZiModelData();
                            ziModelData.setTitle(jo2.getString("title"));
                            ziModelData.setValue(jo2.getString("value"));
                            ziModelDatas.add(ziModelData);
                        }
                        ModelData modelData = new ModelData();
                        modelData.setChoose_text(object.getString("title"));
                        modelData.setShow_text(object.getString("title"));
                        modelData.setValue(object.getString("value"));
                        modelData.setTop_title(title);
                        modelData.setDatas(ziModelDatas);
                        modelData.setId(zi_id);
                        modelData.setKey(zi_key);
                        modelData.setIs_choice(is_choice);
                        lists.add(modelData);
                    }
                    // The adapter is only attached after the whole response has been parsed, so
                    // rows can only be tapped once senior_data has been set.
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }

    private void setAdapter() {
        // A fresh adapter is built over lists, and this fragment is registered for both the
        // first-line and the second-line taps.
        mAdapter = new NewTongjiAdapter2(lists, getActivity());
        mAdapter.setLine1Click(this);
        mAdapter.setLine2Click(this);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerview.setAdapter(mAdapter);
    }

    private void initView() {
        // Creates the empty lists that setData's callback appends to.
        mRecyclerview = view.findViewById(R.id.tongji_recyclerview);
        showlist = new ArrayList<>();
        lists = new ArrayList<>();
        lists.clear();
        sendDatas = new ArrayList<>();
    }

    @Override
    public void onItemClick(View view, int i) {
    }

    @Override
    public void line1(View view, int i) {
        // The first-line tap asks for this row's first option.
        getDataPos(i);
    }

    /**
     * Builds a step-5 dataIndex4 query for row i using its first option, then acts on how many
     * results come back.
     */
    private void getDataPos(int i) {
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/statistics/dataIndex4?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("id", lists.get(i).getId());
        // The row's own key is sent as a field name whose value is the first option's value.
        request.add(lists.get(i).getKey(), lists.get(i).getDatas().get(0).getValue());
        request.add("status", "simple");
        if (type != null && type.contains("质量")) {
            request.add("view_name", "zhiLiangTongJi");
        } else {
            request.add("view_name", "anQuanTongJi");
        }
        // The step is sent as the text "5" here, while getStep2 and getStep3 send their step as an
        // int.
        request.add("step", "5");
        try {
            // sendDatas is replaced with a new list on every tap. Each chain keeps its own list and
            // puts it back before getStep2 and getStep3 replay it after async responses.
            sendDatas = new ArrayList<>();
            JSONArray senior_array = new JSONArray(senior_data);
            for (int j = 0; j < senior_array.length(); j++) {
                JSONObject jo1 = senior_array.getJSONObject(j);
                String data1 = jo1.getString("data");//内容
                String key = jo1.getString("key");//key   value

                JSONArray array = new JSONArray(data1);
                JSONObject object = array.getJSONObject(0);
                String value_after = object.getString("value");
                // Keys containing create_user, get_user or office_id are sent with "[]" appended,
                // as array-style form names, and the same suffixed key is stored in the SendData
                // so later steps can resend it unchanged.
                if (key.contains("create_user")) {
                    request.add(key + "[]", value_after);
                    SendData sendData = new SendData();
                    sendData.setPos(j);
                    sendData.setKey(key + "[]");
                    sendData.setValue(value_after);
                    sendDatas.add(sendData);
                } else if (key.contains("get_user")) {
                    request.add(key + "[]", value_after);
                    SendData sendData = new SendData();
                    sendData.setPos(j);
                    sendData.setKey(key + "[]");
                    sendData.setValue(value_after);
                    sendDatas.add(sendData);
                } else if (key.contains("office_id")) {
                    request.add(key + "[]", value_after);
                    SendData sendData = new SendData();
                    sendData.setPos(j);
                    sendData.setKey(key + "[]");
                    sendData.setValue(value_after);
                    sendDatas.add(sendData);
                } else {
                    request.add(key, value_after);
                    SendData sendData = new SendData();
                    sendData.setPos(j);
                    sendData.setKey(key);
                    sendData.setValue(value_after);
                    sendDatas.add(sendData);
                }
            }
            SendData sendData = new SendData();
            // The row's own pair comes after the senior pairs at position length + 1: three senior
            // filters give positions 0, 1 and 2, then 4.
            sendData.setPos(senior_array.length() + 1);
            sendData.setKey(lists.get(i).getKey());
            sendData.setValue(lists.get(i).getDatas().get(0).getValue());
            sendDatas.add(sendData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("", "" + request);
        // Holds on to the list this tap built, because the sendDatas field may be replaced by
        // another tap before the response arrives.
        final ArrayList<SendData> chainSendDatas = sendDatas;
        CallServer.getRequestInstance().add(getActivity(), 1, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // Puts this chain's list back into the field so that the intent below and getStep2
                // use the pairs that were actually sent.
                sendDatas = chainSendDatas;
                String data = response.get();
                Log.d("", data);

                try {
                    //条件查到数据
                    JSONArray jsonArray = new JSONArray(data);
                    // More than one result goes to the project bar chart with the raw response and
                    // the sent pairs, and exactly one result skips that screen.
                    if (jsonArray.length() > 1) {
                        //有多条数据就去查询柱状图
                        Intent intent = new Intent(getActivity(), NewBarChartProjectActivity.class);
                        intent.putExtra("data", data);
                        intent.putExtra("send", sendDatas);
                        intent.putExtra("type", type);
                        startActivity(intent);

                    } else if (jsonArray.length() == 1) {
                        //只有一条数据  减少一步操作
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String pro_name = jsonObject.getString("name");
                        String pro_id = jsonObject.getString("id");
                        // These values are thrown away; the reads only make a missing colour or
                        // count field throw, which skips getStep2 through the catch.
                        jsonObject.getString("colour");
                        jsonObject.getInt("count");
                        getStep2(pro_name, pro_id);
                    } else {
                        //无数据
                        ToastUtil.toast(getActivity(), "暂无数据");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }

    @Override
    public void line2(View view, int position) {
        // showlist is a field reused by every picker, so the previous row's options are removed
        // first.
        showlist.clear();
        //类型选择
        final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.safety_level_list, null);
        dialog.setContentView(contentView);
        ListView listview = (ListView) contentView.findViewById(R.id.safe_listview);
        // One picker entry per option of the tapped row; the "id" value is the option's index as
        // text, while the click handler uses the list position directly.
        for (int i = 0; i < lists.get(position).getDatas().size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", lists.get(position).getDatas().get(i).getTitle());
            map.put("id", String.valueOf(i));
            showlist.add(map);
        }

        // The dialog is pinned to the bottom of the screen at full width and 40 percent of the
        // screen height, so a 1920 pixel tall screen gives a 768 pixel dialog.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = (int) (screenHeight * 0.4);
        params.width = 1 * screenWidth;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        // The adapter is attached after show(), and the list fills in once it is set.
        listview.setAdapter(new ShowTypeAdapter(showlist, getActivity(), "1"));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialog.dismiss();
                zi_pos = i;
                // position is the tapped row captured from line2, and i is the chosen option's
                // index within that row's datas.
                getData(position, i);
            }
        });
    }

    /**
     * Same request as getDataPos, but for the option index i rather than the row's first option.
     */
    private void getData(int position, int i) {
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/statistics/dataIndex4?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("id", lists.get(position).getId());
        // The selected option's value replaces the first-option value that getDataPos sends under
        // the row's key.
        request.add(lists.get(position).getKey(), lists.get(position).getDatas().get(i).getValue());
        request.add("status", "simple");
        if (type != null && type.contains("质量")) {
            request.add("view_name", "zhiLiangTongJi");
        } else {
            request.add("view_name", "anQuanTongJi");
        }
        request.add("step", "5");
        try {
            // A new list is created for this pick, so a chain already in flight keeps its own list
            // through chainSendDatas.
            sendDatas = new ArrayList<>();
            JSONArray senior_array = new JSONArray(senior_data);
            for (int j = 0; j < senior_array.length(); j++) {
                JSONObject jo1 = senior_array.getJSONObject(j);
                String data1 = jo1.getString("data");//内容
                String key = jo1.getString("key");//key   value

                JSONArray array = new JSONArray(data1);
                JSONObject object = array.getJSONObject(0);
                String value_after = object.getString("value");
                // Same key rule as getDataPos: create_user, get_user and office_id keys get "[]",
                // and every senior filter still uses its first value.
                if (key.contains("create_user")) {
                    request.add(key + "[]", value_after);
                    SendData sendData = new SendData();
                    sendData.setPos(j);
                    sendData.setKey(key + "[]");
                    sendData.setValue(value_after);
                    sendDatas.add(sendData);
                } else if (key.contains("get_user")) {
                    request.add(key + "[]", value_after);
                    SendData sendData = new SendData();
                    sendData.setPos(j);
                    sendData.setKey(key + "[]");
                    sendData.setValue(value_after);
                    sendDatas.add(sendData);
                } else if (key.contains("office_id")) {
                    request.add(key + "[]", value_after);
                    SendData sendData = new SendData();
                    sendData.setPos(j);
                    sendData.setKey(key + "[]");
                    sendData.setValue(value_after);
                    sendDatas.add(sendData);
                } else {
                    request.add(key, value_after);
                    SendData sendData = new SendData();
                    sendData.setPos(j);
                    sendData.setKey(key);
                    sendData.setValue(value_after);
                    sendDatas.add(sendData);
                }
            }
            SendData sendData = new SendData();
            // The row's pair again sits at senior length + 1, but now holds the chosen option's
            // value.
            sendData.setPos(senior_array.length() + 1);
            sendData.setKey(lists.get(position).getKey());
            sendData.setValue(lists.get(position).getDatas().get(i).getValue());
            sendDatas.add(sendData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Captured for the callback, which restores it before getStep2 reads the field.
        final ArrayList<SendData> chainSendDatas = sendDatas;
        CallServer.getRequestInstance().add(getActivity(), 1, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                sendDatas = chainSendDatas;
                String data = response.get();
                Log.d("", data);

                try {
                    //条件查到数据
                    JSONArray jsonArray = new JSONArray(data);
                    // Branches the same way as getDataPos: several results go to the project bar
                    // chart, one goes to getStep2, none shows a toast.
                    if (jsonArray.length() > 1) {
                        //有多条数据就去查询柱状图
                        Intent intent = new Intent(getActivity(), NewBarChartProjectActivity.class);
                        intent.putExtra("data", data);
                        intent.putExtra("send", sendDatas);
                        intent.putExtra("type", type);
                        startActivity(intent);

                    } else if (jsonArray.length() == 1) {
                        //只有一条数据  减少一步操作
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String pro_name = jsonObject.getString("name");
                        String pro_id = jsonObject.getString("id");
                        // Discarded reads that only require colour and count to exist before
                        // getStep2 is called.
                        jsonObject.getString("colour");
                        jsonObject.getInt("count");
                        getStep2(pro_name, pro_id);
                    } else {
                        //无数据
                        ToastUtil.toast(getActivity(), "暂无数据");
                    }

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
     * 查询专业柱状图
     */
    private void getStep2(String pro_name, String pro_id) {
        // Saved before the request is built because the callback has to restore this exact list
        // for getStep3.
        final ArrayList<SendData> chainSendDatas = sendDatas;
        ArrayList<SendData> new_sendDatas = new ArrayList<>();
        new_sendDatas.clear();
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/statistics/dataIndex4?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        // Every stored pair is resent under its stored key, and a copy goes into new_sendDatas
        // with pos set to its list index, so the row's pair at senior length + 1 becomes senior
        // length here.
        for (int i = 0; i < sendDatas.size(); i++) {
            SendData sendData = sendDatas.get(i);
            if (sendData.getKey().contains("user_class")) {
                request.add(sendData.getKey(), sendData.getValue());
                SendData sendData1 = new SendData();
                sendData1.setKey(sendData.getKey());
                sendData1.setValue(sendData.getValue());
                sendData1.setPos(i);
                new_sendDatas.add(sendData1);
                // Only a key containing user_class adds a step, sent as 1; without one no step
                // field is sent and status keeps its earlier value.
                status = 1;
                request.add("step", status);
            } else if (sendData.getKey().contains("get_user")) {
                request.add(sendData.getKey(), sendData.getValue());
                SendData sendData1 = new SendData();
                sendData1.setValue(sendData.getValue());
                sendData1.setKey(sendData.getKey());
                sendData1.setPos(i);
                new_sendDatas.add(sendData1);
            } else if (sendData.getKey().contains("create_user")) {
                request.add(sendData.getKey(), sendData.getValue());
                SendData sendData1 = new SendData();
                sendData1.setValue(sendData.getValue());
                sendData1.setKey(sendData.getKey());
                sendData1.setPos(i);
                new_sendDatas.add(sendData1);
            } else {
                request.add(sendData.getKey(), sendData.getValue());
                SendData sendData1 = new SendData();
                sendData1.setValue(sendData.getValue());
                sendData1.setKey(sendData.getKey());
                sendData1.setPos(i);
                new_sendDatas.add(sendData1);
            }

        }
        // The chosen office id goes in as office_id[0] next to any office_id[] value copied from
        // the earlier query, and its SendData is given position 0.
        request.add("office_id[0]", pro_id);
        SendData sendData = new SendData();
        sendData.setValue(pro_id);
        sendData.setKey("office_id[0]");
        sendData.setPos(0);
        new_sendDatas.add(sendData);
        if (type != null && type.contains("质量")) {
            request.add("view_name", "zhiLiangTongJi");
        } else {
            request.add("view_name", "anQuanTongJi");
        }
        // Unlike the first query, this one sends status "senior" and no row id.
        request.add("status", "senior");
        CallServer.getRequestInstance().add(getActivity(), 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String data = response.get();
                Log.d("", data);
                try {
                    // new_sendDatas is read inside the callback, so it must stay effectively
                    // final; a new list is built on each call.
                    Log.d("", "" + String.valueOf(new_sendDatas));
                    JSONArray jsonArray = new JSONArray(data);
                    // Several results open the bar chart with this step's pairs, one result goes
                    // on to getStep3 for that user, and none shows a toast.
                    if (jsonArray.length() > 1) {
                        //去柱状图
                        Intent intent = new Intent(getActivity(), NewBarChartActivity.class);
                        intent.putExtra("data", data);
                        intent.putExtra("send", new_sendDatas);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    } else if (jsonArray.length() == 1) {
                        //去饼状图
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String user_name = jsonObject.getString("user_name");
                        String user_id = jsonObject.getString("user_id");
                        // count and colour are only read so that their absence throws before
                        // getStep3 runs.
                        jsonObject.getInt("count");
                        jsonObject.getString("colour");
                        // Restores the list captured at the start, because getStep3 builds its
                        // request from the sendDatas field.
                        sendDatas = chainSendDatas;
                        getStep3(user_name, user_id);
                    } else {
                        ToastUtil.toast(getActivity(), "暂无数据");
                    }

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
     * 获取第三步骤
     * 专业饼状图
     */
    private void getStep3(String user_name, String user_id) {
        // Built like getStep2's list, but it ends with the chosen user rather than an office.
        ArrayList<SendData> new_sendDatas = new ArrayList<>();
        new_sendDatas.clear();
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/statistics/dataIndex4?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        for (int i = 0; i < sendDatas.size(); i++) {
            SendData sendData = sendDatas.get(i);
            // The user_class value picks the step: "all" sends 2 and any other value sends 4, and
            // the same number is kept in status for the pie chart.
            if (sendData.getKey().contains("user_class")) {
                request.add(sendData.getKey(), sendData.getValue());
                SendData sendData1 = new SendData();
                sendData1.setKey(sendData.getKey());
                sendData1.setValue(sendData.getValue());
                sendData1.setPos(i);
                new_sendDatas.add(sendData1);
                // The value must not be null here, since equals is called on it.
                if (sendData.getValue().equals("all")) {
                    status = 2;
                    request.add("step", status);
                } else {
                    status = 4;
                    request.add("step", status);
                }
            } else if (sendData.getKey().contains("get_user")) {
                request.add(sendData.getKey(), sendData.getValue());
                SendData sendData1 = new SendData();
                sendData1.setValue(sendData.getValue());
                sendData1.setKey(sendData.getKey());
                sendData1.setPos(i);
                new_sendDatas.add(sendData1);
            } else if (sendData.getKey().contains("create_user")) {
                request.add(sendData.getKey(), sendData.getValue());
                SendData sendData1 = new SendData();
                sendData1.setValue(sendData.getValue());
                sendData1.setKey(sendData.getKey());
                sendData1.setPos(i);
                new_sendDatas.add(sendData1);
            } else {
                request.add(sendData.getKey(), sendData.getValue());
                SendData sendData1 = new SendData();
                sendData1.setValue(sendData.getValue());
                sendData1.setKey(sendData.getKey());
                sendData1.setPos(i);
                new_sendDatas.add(sendData1);
            }

        }
        // The chosen user id goes in as create_user[0] next to any create_user[] value copied from
        // the stored pairs, and its SendData is given position 0.
        request.add("create_user[0]", user_id);
        SendData sendData = new SendData();
        sendData.setValue(user_id);
        sendData.setKey("create_user[0]");
        sendData.setPos(0);
        new_sendDatas.add(sendData);
        if (type != null && type.contains("质量")) {
            request.add("view_name", "zhiLiangTongJi");
        } else {
            request.add("view_name", "anQuanTongJi");
        }
        // Like getStep2, it sends status "senior" with no step unless a user_class pair was
        // present.
        request.add("status", "senior");

        CallServer.getRequestInstance().add(getActivity(), 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String data = response.get();
                Log.d("", data);
                try {
                    Log.d("", "" + String.valueOf(new_sendDatas));
                    JSONArray jsonArray = new JSONArray(data);
                    // Any non-empty result opens the pie chart; unlike the earlier steps there is
                    // no separate branch for a single entry.
                    if (jsonArray.length() > 0) {
                        //去饼状图
                        Intent intent = new Intent(getActivity(), NewPieChartActivity.class);
                        intent.putExtra("data", data);
                        intent.putExtra("send", new_sendDatas);
                        // Passes the step chosen above so the pie chart screen knows which
                        // breakdown it received.
                        intent.putExtra("status", status);
                        intent.putExtra("type", type);
                        // The user's name from getStep2's single result goes along with the raw
                        // data and the pairs.
                        intent.putExtra("name", user_name);
                        startActivity(intent);
                    } else {
                        ToastUtil.toast(getActivity(), "暂无数据");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }
}
