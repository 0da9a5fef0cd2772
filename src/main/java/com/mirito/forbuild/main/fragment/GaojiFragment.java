/*
 * Builds a filter form for statistics and sends the chosen filters to the server. On creation it
 * asks indexSet2 for filter rows, turns each one into a ModelData in lists, and shows them in a
 * SwipeMenuRecyclerView with a footer button. Tapping a row opens a picker chosen by the row's
 * key: a member chooser, a project chooser, a two-date dialog or a bottom list dialog. Each picker
 * writes a replacement ModelData into lists, and onActivityResult also stores chosen ids in fields
 * such as new_values, create_user_id and get_user_id. The footer calls getData, which turns lists
 * and those fields into POST parameters for dataIndex4 and opens ResultActivity; getStep2 and
 * getStep3 replay a given parameter list with one extra key and open chart activities.
 */
package com.mirito.forbuild.main.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.ChooseMember3Activity;
import com.mirito.forbuild.main.ChooseProjectActivity;
import com.mirito.forbuild.main.NewBarChartActivity;
import com.mirito.forbuild.main.NewPieChartActivity;
import com.mirito.forbuild.main.ResultActivity;
import com.mirito.forbuild.main.adapter.NewTongjiAdapter;
import com.mirito.forbuild.main.adapter.ShowTypeAdapter2;
import com.mirito.forbuild.main.model.SendData;
import com.mirito.forbuild.main.model.fenxi.ModelData;
import com.mirito.forbuild.main.model.fenxi.ZiModelData;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtil;
import com.mirito.forbuild.main.view.DoubleTimeSelectDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself in setAdapter as the recycler view's SwipeItemClickListener, so
 * every row tap ends up in onItemClick with the adapter position, which is also the index into
 * lists.
 */
public class GaojiFragment extends Fragment implements SwipeItemClickListener {
    private View view;
    private SwipeMenuRecyclerView mRecyclerview;
    /**
     * Passed to DoubleTimeSelectDialog as its starting range. Nothing in this class assigns them,
     * so they stay null unless a caller sets these public fields before the time row is tapped.
     */
    public String defaultWeekBegin, defaultWeekEnd;
    private DoubleTimeSelectDialog mDoubleTimeSelectDialog;
    /**
     * One ModelData per filter row, in the order the server sent them. Pickers never edit a row in
     * place: they build a new ModelData, put it back with lists.set at the same index, then notify
     * the adapter.
     */
    private List<ModelData> lists;
    /**
     * Scratch lists rebuilt from the office_id row's options on every tap of that row, then handed
     * to ChooseProjectActivity as "values" and "titles".
     */
    private ArrayList<String> values;
    private ArrayList<String> titles;
    /**
     * Request code for ChooseProjectActivity; onActivityResult accepts its answer only when the
     * result code equals PROJECT_RESULT_CODE.
     */
    private static final int PROJECT_CODE = 4;
    private static final int PROJECT_RESULT_CODE = 6;
    private NewTongjiAdapter mAdapter;
    /**
     * Project values returned by ChooseProjectActivity; null until the first result. getData sends
     * each one as office_id[k], and onItemClick forwards the list to the member chooser as
     * "xiangmu".
     */
    private ArrayList<String> new_values;
    private ArrayList<String> new_titles;
    /**
     * Row index carried through a picker and back. Each result branch reads it from the returned
     * intent (default 0) before rewriting that row.
     */
    private int pos;
    /**
     * Request code for the create_user row; the get_user row uses MEMBER_CODE + 1 (7), which is
     * how onActivityResult tells the two member rows apart.
     */
    private static final int MEMBER_CODE = 6;
    /**
     * Result code for a multi-person answer carrying "names" and "userids"; result code 9 is
     * handled separately as a single id and name.
     */
    private static final int RESULTCODE = 8;
    /**
     * Multi-person answer for the create_user row. Only its size is used, to build the row label;
     * getData sends create_user_id, not these ids.
     */
    private ArrayList<String> namelist;
    private ArrayList<Integer> userid_list;

    /**
     * Same as namelist and userid_list, but for the get_user row.
     */
    private ArrayList<String> nameslist_j;
    private ArrayList<Integer> userid_list_j;
    /**
     * Both start as "all" and change only on a result code 9 answer. getData sends them as the
     * member rows' values, whatever value the row itself holds.
     */
    private String create_user_id = "all";
    private String get_user_id = "all";
    private String create_user_name, get_user_name;
    /**
     * Step number written while getStep2 or getStep3 builds its request. getStep3's callback reads
     * the field when the response arrives and passes it to the pie chart.
     */
    private int status;

    /**
     * Taken from the "type" argument. When it contains "质量", every request uses view_name
     * zhiLiangTongJi; otherwise, including when it is null, anQuanTongJi is used. It is also
     * forwarded to each result activity.
     */
    private String type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tongji_fragment, container, false);
        // initView must run first, because setData's callback adds to lists and fills
        // mRecyclerview. getBundle must run before setData so that type is set when view_name is
        // chosen.
        initView();
        getBundle();
        setData();
        return view;
    }

    /**
     * With no arguments bundle, type stays null, and every request falls back to the anQuanTongJi
     * view.
     */
    private void getBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
        }
    }

    /**
     * Expects a JSON array of objects with title, key and data, where data holds an array of
     * options. For example, [{"title":"T","key":"office_id","data":[{"title":"A","value":"1"}]}]
     * gives one row showing "A" with value "1".
     */
    private void setData() {
        // The base address comes from stored preferences, and the token is sent as a query
        // parameter rather than in the POST body.
        String url = SharePrefManager.instance().getIp() + "/api/statistics/indexSet2?token=" + SharePrefManager.instance().getTOKEN();

        Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
        mRequest.add("status", "senior");
        if (type != null && type.contains("质量")) {
            mRequest.add("view_name", "zhiLiangTongJi");
        } else {
            mRequest.add("view_name", "anQuanTongJi");
        }
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    // Each array element becomes exactly one row, so the row positions match the
                    // server's order.
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject obj = jsonArray.getJSONObject(j);
                        String title = obj.getString("title");
                        // org.json's getString also accepts a nested array and returns its JSON
                        // text, so data can arrive either as a string or as an array; either way
                        // it is parsed again below.
                        String data = obj.getString("data");
                        String key = obj.getString("key");

                        ModelData modelData = new ModelData();
                        // Member rows also keep each option's key and url, because onItemClick
                        // passes option 1's url, key and value to ChooseMember3Activity.
                        if (key.equals("create_user") || key.equals("get_user")) {
                            JSONArray datajson = new JSONArray(data);
                            ArrayList<ZiModelData> datas = new ArrayList<>();

                            for (int k = 0; k < datajson.length(); k++) {
                                JSONObject jsondata = datajson.getJSONObject(k);
                                ZiModelData ziModelData = new ZiModelData();
                                ziModelData.setTitle(jsondata.getString("title"));
                                ziModelData.setValue(jsondata.getString("value"));
                                ziModelData.setKey(jsondata.getString("key"));
                                ziModelData.setUrl(jsondata.getString("url"));
                                datas.add(ziModelData);
                            }

                            // Option 0 is the default: it gives the label and the value. An empty
                            // data array makes getJSONObject(0) throw, which ends parsing and
                            // skips setAdapter, so no rows are shown.
                            JSONObject jsondata = datajson.getJSONObject(0);
                            modelData.setChoose_text(jsondata.getString("title"));
                            modelData.setShow_text(jsondata.getString("title"));
                            modelData.setTop_title(title);
                            modelData.setDatas(datas);
                            modelData.setValue(jsondata.getString("value"));
                            // Every row starts with id "0", and later rewrites copy the id
                            // unchanged.
                            modelData.setId("0");
                            modelData.setKey(key);
                            lists.add(modelData);
                        } else {
                            // Other rows keep only title and value per option; those two fields
                            // are all that ShowTypeAdapter2 and the bottom dialog read.
                            JSONArray datajson = new JSONArray(data);
                            JSONObject jsondata0 = datajson.getJSONObject(0);
                            ArrayList<ZiModelData> datas = new ArrayList<>();
                            for (int k = 0; k < datajson.length(); k++) {
                                JSONObject jsondata = datajson.getJSONObject(k);
                                ZiModelData ziModelData = new ZiModelData();
                                ziModelData.setTitle(jsondata.getString("title"));
                                ziModelData.setValue(jsondata.getString("value"));
                                datas.add(ziModelData);
                            }

                            modelData.setShow_text(jsondata0.getString("title"));

                            modelData.setChoose_text(jsondata0.getString("title"));

                            modelData.setTop_title(title);
                            modelData.setDatas(datas);
                            modelData.setValue(jsondata0.getString("value"));
                            modelData.setId("0");
                            modelData.setKey(key);
                            lists.add(modelData);
                        }
                    }
                    // The adapter is attached only after every row parsed. One bad element throws
                    // and leaves the list on screen empty.
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request does nothing, so the form stays empty and the user gets no message.
            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }

    /**
     * A new adapter is made on each call. The footer check below keeps repeated calls from adding
     * a second footer button.
     */
    private void setAdapter() {
        Log.d("", lists + "");
        mAdapter = new NewTongjiAdapter(lists, getActivity());
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        if(mRecyclerview.getFooterItemCount() == 0){
            // The footer is inflated against the recycler view for layout params, but not
            // attached, because addFooterView does the attaching.
            View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.newtongjifenxi_bottomview, mRecyclerview, false);
            mRecyclerview.addFooterView(footerView);
            LinearLayout look_for = (LinearLayout) footerView.findViewById(R.id.look_for);
            look_for.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The footer button is the only trigger for getData.
                    getData();
                }
            });
        }
        mRecyclerview.setSwipeItemClickListener(this);
        mRecyclerview.setAdapter(mAdapter);
    }

    /**
     * Builds the request and a matching SendData list from lists. For example, rows [create_user,
     * office_id, time] with create_user_id "all" and new_values ["3","5"] send create_user[]=all,
     * office_id[0]=3, office_id[1]=5 and time=<row value>.
     */
    private void getData() {
        String url = SharePrefManager.instance().getIp() + "/api/statistics/dataIndex4?token=" + SharePrefManager.instance().getTOKEN();
        Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
        final ArrayList<SendData> sends = new ArrayList<>();
        sends.clear();
        Log.d("", lists + "");
        // Keys are matched with contains, not equals, so the order of these checks decides which
        // branch a key falls into.
        for (int i = 0; i < lists.size(); i++) {
            // Member rows are sent as array keys, e.g. "create_user[]" = create_user_id, regardless of the
            // row's own value.
            if (lists.get(i).getKey().contains("create_user")) {
                SendData sendData = new SendData();
                mRequest.add(lists.get(i).getKey() + "[]", create_user_id);

                sendData.setShowText(lists.get(i).getShow_text());
                sendData.setTop(lists.get(i).getTop_title());
                sendData.setPos(i);

                sendData.setKey(lists.get(i).getKey() + "[]");
                sendData.setValue(create_user_id);
                sends.add(sendData);
            } else if (lists.get(i).getKey().contains("get_user")) {
                SendData sendData = new SendData();
                mRequest.add(lists.get(i).getKey() + "[]", get_user_id);

                sendData.setShowText(lists.get(i).getShow_text());
                sendData.setTop(lists.get(i).getTop_title());
                sendData.setPos(i);

                sendData.setKey(lists.get(i).getKey() + "[]");
                sendData.setValue(get_user_id);
                sends.add(sendData);
            } else if (lists.get(i).getKey().contains("office_id")) {
                // This instance is used only when no project was chosen; the loop below replaces
                // it for each chosen value.
                SendData sendData = new SendData();
                if (new_values != null && new_values.size() > 0) {
                    for (int k = 0; k < new_values.size(); k++) {
                        sendData = new SendData();
                        mRequest.add(lists.get(i).getKey() + "[" + k + "]", new_values.get(k));
                        sendData.setPos(i);
                        sendData.setKey(lists.get(i).getKey() + "[" + k + "]");
                        sendData.setValue(new_values.get(k));
                        sends.add(sendData);
                    }
                } else {
                    // Without a project choice a single office_id[]=all is sent.
                    mRequest.add(lists.get(i).getKey() + "[]", "all");
                    sendData.setPos(i);
                    sendData.setKey(lists.get(i).getKey() + "[]");
                    sendData.setValue("all");
                    sends.add(sendData);
                }

            } else {
                // Plain rows send key=value unchanged. The value is the picked option's value, or
                // beginTime-endTime after a date pick.
                SendData sendData = new SendData();
                String key = lists.get(i).getKey();
                String value = lists.get(i).getValue();

                mRequest.add(lists.get(i).getKey(), lists.get(i).getValue());
                sendData.setShowText(lists.get(i).getShow_text());
                sendData.setTop(lists.get(i).getTop_title());
                sendData.setPos(i);
                sendData.setKey(lists.get(i).getKey());
                sendData.setValue(lists.get(i).getValue());
                sends.add(sendData);
            }

        }

        // This request always uses step 3; getStep2 and getStep3 send the step held in status
        // instead.
        mRequest.add("step", "3");
        mRequest.add("status", "senior");
        if (type != null && type.contains("质量")) {
            mRequest.add("view_name", "zhiLiangTongJi");
        } else {
            mRequest.add("view_name", "anQuanTongJi");
        }
        // Uses what=1, while setData, getStep2 and getStep3 pass 0.
        CallServer.getRequestInstance().add(getActivity(), 1, mRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                final String result = response.get();
                Log.d("", result);
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    // A non-empty array opens ResultActivity with the raw JSON. The ArrayList goes
                    // through Intent's Serializable putExtra overload, so SendData must be
                    // serializable for the intent to be delivered.
                    if (jsonArray.length() > 0) {
                        Intent intent = new Intent(getActivity(), ResultActivity.class);
                        intent.putExtra("data", result);
                        intent.putExtra("send", sends);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    } else {
                        // An empty array shows "暂无数据". A response that is not a JSON array throws
                        // and is only printed.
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
     * Copies every entry of sends into a new request with its key and value unchanged, then adds
     * office_id[0]=user_class. The response decides between a bar chart and a drill down to
     * getStep3.
     */
    private void getStep2(String names, final String user_class, ArrayList<SendData> sends) {
        final ArrayList<SendData> new_sendDatas = new ArrayList<>();
        new_sendDatas.clear();
        String url = SharePrefManager.instance().getIp() + "/api/statistics/dataIndex4?token=" + SharePrefManager.instance().getTOKEN();
        Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
        for (int i = 0; i < sends.size(); i++) {
            SendData sendData = sends.get(i);
            // Only an entry whose key contains user_class adds step=1. Without such an entry the
            // request has no step parameter.
            if (sendData.getKey().contains("user_class")) {
                mRequest.add(sendData.getKey(), sendData.getValue());

                SendData sendData1 = new SendData();
                sendData1.setKey(sendData.getKey());
                sendData1.setValue(sendData.getValue());
                // pos is renumbered to the index within sends, not the original row index in
                // lists.
                sendData1.setPos(i);
                new_sendDatas.add(sendData1);
                status = 1;
                mRequest.add("step", status);
            } else if (sendData.getKey().contains("get_user")) {
                mRequest.add(sendData.getKey(), sendData.getValue());

                SendData sendData1 = new SendData();
                sendData1.setValue(sendData.getValue());
                sendData1.setKey(sendData.getKey());
                sendData1.setPos(i);
                new_sendDatas.add(sendData1);
            } else if (sendData.getKey().contains("create_user")) {
                mRequest.add(sendData.getKey(), sendData.getValue());

                SendData sendData1 = new SendData();
                sendData1.setValue(sendData.getValue());
                sendData1.setKey(sendData.getKey());
                sendData1.setPos(i);
                new_sendDatas.add(sendData1);
            } else {
                mRequest.add(sendData.getKey(), sendData.getValue());

                SendData sendData1 = new SendData();
                sendData1.setValue(sendData.getValue());
                sendData1.setKey(sendData.getKey());
                sendData1.setPos(i);
                new_sendDatas.add(sendData1);
            }
        }
        // The chosen office is added after the copied entries and is also recorded in
        // new_sendDatas with pos 0, so the chart activity sees the same parameters that were sent.
        mRequest.add("office_id[0]", user_class);
        SendData sendData = new SendData();
        sendData.setValue(user_class);
        sendData.setKey("office_id[0]");
        sendData.setPos(0);
        new_sendDatas.add(sendData);

        if (type != null && type.contains("质量")) {
            mRequest.add("view_name", "zhiLiangTongJi");
        } else {
            mRequest.add("view_name", "anQuanTongJi");
        }
        mRequest.add("status", "senior");
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                final String result = response.get();
                Log.d("", result);
                try {
                    Log.d("", new_sendDatas + "");
                    JSONArray jsonArray = new JSONArray(result);
                    // More than one entry opens the bar chart, exactly one drills down to that
                    // single user, and none shows a toast. For example,
                    // [{"user_name":"A","user_id":"12","count":3,"colour":"c"}] leads to
                    // getStep3("A","12",sends).
                    if (jsonArray.length() > 1) {
                        Intent intent = new Intent(getActivity(), NewBarChartActivity.class);
                        intent.putExtra("data", result);
                        intent.putExtra("send", new_sendDatas);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    } else if (jsonArray.length() == 1) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        String user_name = jsonObject1.getString("user_name");
                        String user_id = jsonObject1.getString("user_id");
                        // count and colour are read with throwing getters, so a single entry must
                        // carry both fields even though only the name and id are passed on.
                        int count = jsonObject1.getInt("count");
                        String colour = jsonObject1.getString("colour");

                        // Passes the original sends, not new_sendDatas, so the office_id[0] added
                        // here is not part of the step 3 request.
                        getStep3(user_name, user_id, sends);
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
     * Copies sendDatas like getStep2, adds create_user[0]=create_user, and opens the pie chart
     * with the user's name when the result is non-empty.
     */
    private void getStep3(final String user_name, String create_user, ArrayList<SendData> sendDatas) {
        final ArrayList<SendData> new_sendDatas = new ArrayList<>();
        new_sendDatas.clear();
        String url = SharePrefManager.instance().getIp() + "/api/statistics/dataIndex4?token=" + SharePrefManager.instance().getTOKEN();
        Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
        for (int i = 0; i < sendDatas.size(); i++) {
            SendData sendData = sendDatas.get(i);
            if (sendData.getKey().contains("user_class")) {
                mRequest.add(sendData.getKey(), sendData.getValue());

                SendData sendData1 = new SendData();
                sendData1.setKey(sendData.getKey());
                sendData1.setValue(sendData.getValue());
                sendData1.setPos(i);
                new_sendDatas.add(sendData1);
                // The step depends on the user_class value: "all" gives step 2, and any other
                // value (for example "5") gives step 4.
                if (!sendData.getValue().equals("all")) {
                    status = 4;
                    mRequest.add("step", status);
                } else {
                    status = 2;
                    mRequest.add("step", status);
                }

            } else if (sendData.getKey().contains("get_user")) {
                mRequest.add(sendData.getKey(), sendData.getValue());

                SendData sendData1 = new SendData();
                sendData1.setValue(sendData.getValue());
                sendData1.setKey(sendData.getKey());
                sendData1.setPos(i);
                new_sendDatas.add(sendData1);
            } else if (sendData.getKey().contains("create_user")) {
                mRequest.add(sendData.getKey(), sendData.getValue());

                SendData sendData1 = new SendData();
                sendData1.setValue(sendData.getValue());
                sendData1.setKey(sendData.getKey());
                sendData1.setPos(i);
                new_sendDatas.add(sendData1);
            } else {
                mRequest.add(sendData.getKey(), sendData.getValue());

                SendData sendData1 = new SendData();
                sendData1.setValue(sendData.getValue());
                sendData1.setKey(sendData.getKey());
                sendData1.setPos(i);
                new_sendDatas.add(sendData1);
            }
        }
        // The drilled-down user is appended with pos 0, after the copied entries, so the pie chart
        // receives the full parameter set.
        mRequest.add("create_user[0]", create_user);
        SendData sendData = new SendData();
        sendData.setValue(create_user);
        sendData.setKey("create_user[0]");
        sendData.setPos(0);
        new_sendDatas.add(sendData);

        if (type != null && type.contains("质量")) {
            mRequest.add("view_name", "zhiLiangTongJi");
        } else {
            mRequest.add("view_name", "anQuanTongJi");
        }
        mRequest.add("status", "senior");
        CallServer.getRequestInstance().add(getActivity(), 0, mRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                final String result = response.get();
                Log.d("", result);
                try {
                    Log.d("", new_sendDatas + "");
                    JSONArray jsonArray = new JSONArray(result);
                    if (jsonArray.length() > 0) {
                        Intent intent = new Intent(getActivity(), NewPieChartActivity.class);
                        intent.putExtra("data", result);
                        intent.putExtra("send", new_sendDatas);
                        // status is read from the field when the response arrives, so it holds the
                        // step last written by whichever request was built most recently.
                        intent.putExtra("status", status);
                        intent.putExtra("type", type);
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

    /**
     * Creates lists and the other collections that the callbacks and onActivityResult fill. It has
     * to run before any request callback can arrive.
     */
    private void initView() {
        mRecyclerview = (SwipeMenuRecyclerView) view.findViewById(R.id.tongji_recyclerview);
        lists = new ArrayList<>();
        lists.clear();
        values = new ArrayList<>();
        titles = new ArrayList<>();
        namelist = new ArrayList<>();
        userid_list = new ArrayList<>();
        nameslist_j = new ArrayList<>();
        userid_list_j = new ArrayList<>();
    }


    /**
     * Picks a picker by the row's exact key (equals, unlike getData's contains). The Dialog is
     * built on every tap but shown only in the last branch.
     */
    @Override
    public void onItemClick(View itemView, final int position) {
        final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.safety_level_list, null);
        dialog.setContentView(view);
        ListView listView = (ListView) view.findViewById(R.id.safe_listview);
        // Member rows use option 1's url, key and value, so a create_user or get_user row needs at
        // least two options or get(1) throws.
        if (lists.get(position).getDatas() != null && lists.get(position).getDatas().size() > 0 && lists.get(position).getKey().equals("create_user")) {
            Intent intent1 = new Intent(getActivity(), ChooseMember3Activity.class);
            Bundle bundle = new Bundle();
            if (new_values != null && new_values.size() > 0) {
                // "xiangmu" is added only after a project has been picked, so the member chooser
                // gets no project filter before that.
                bundle.putStringArrayList("xiangmu", new_values);
            }
            bundle.putString("types", type);
            bundle.putInt("pos", position);
            bundle.putString("url", lists.get(position).getDatas().get(1).getUrl());
            bundle.putString("key", lists.get(position).getDatas().get(1).getKey());
            bundle.putString("value", lists.get(position).getDatas().get(1).getValue());
            // Only the create_user branch sends "demo_id", set to the row key.
            bundle.putString("demo_id", lists.get(position).getKey());
            if (lists.get(position).getKey().contains("create_user")) {
                bundle.putString("status", "发起对象");
            } else if (lists.get(position).getKey().contains("get_user")) {
                bundle.putString("status", "接收对象");
            } else {
                bundle.putString("status", "选择对象");
            }
            intent1.putExtras(bundle);
            // The answer comes back to onActivityResult under MEMBER_CODE, with result code
            // RESULTCODE for several people or 9 for one.
            startActivityForResult(intent1, MEMBER_CODE);
        } else if (lists.get(position).getDatas() != null && lists.get(position).getDatas().size() > 0 && lists.get(position).getKey().equals("get_user")) {
            Intent intent1 = new Intent(getActivity(), ChooseMember3Activity.class);
            Bundle bundle = new Bundle();
            if (new_values != null && new_values.size() > 0) {
                bundle.putStringArrayList("xiangmu", new_values);
            }
            bundle.putInt("pos", position);
            bundle.putString("url", lists.get(position).getDatas().get(1).getUrl());
            bundle.putString("key", lists.get(position).getDatas().get(1).getKey());
            bundle.putString("value", lists.get(position).getDatas().get(1).getValue());
            bundle.putString("types", type);
            if (lists.get(position).getKey().contains("create_user")) {
                bundle.putString("status", "发起对象");
            } else if (lists.get(position).getKey().contains("get_user")) {
                bundle.putString("status", "接收对象");
            } else {
                bundle.putString("status", "选择对象");
            }
            intent1.putExtras(bundle);
            // MEMBER_CODE + 1 lets onActivityResult write the answer into get_user_id and the
            // get_user lists instead of the create_user ones.
            startActivityForResult(intent1, MEMBER_CODE + 1);
        } else if (lists.get(position).getKey().equals("office_id")) {
            values.clear();
            titles.clear();
            Intent intent = new Intent(getActivity(), ChooseProjectActivity.class);
            // Copies all option values and titles of the office_id row; the answer comes back
            // under PROJECT_CODE together with the same "pos".
            for (int i = 0; i < lists.get(position).getDatas().size(); i++) {
                values.add(lists.get(position).getDatas().get(i).getValue());
                titles.add(lists.get(position).getDatas().get(i).getTitle());
            }
            intent.putExtra("pos", position);
            intent.putStringArrayListExtra("values", values);
            intent.putStringArrayListExtra("titles", titles);
            startActivityForResult(intent, PROJECT_CODE);
        } else if (lists.get(position).getKey().equals("time")) {
            // The dialog and its listeners are created only on the first tap, so the listeners
            // keep the position captured at that first tap for as long as the fragment lives.
            if (mDoubleTimeSelectDialog == null) {
                mDoubleTimeSelectDialog = new DoubleTimeSelectDialog(getActivity(), "2017-01-01", defaultWeekBegin, defaultWeekEnd);
                mDoubleTimeSelectDialog.setOnDateSelectFinished(new DoubleTimeSelectDialog.OnDateSelectFinished() {

                    @Override
                    public void onSelectFinished(String beginTime, String endTime) {

                        ArrayList<ZiModelData> datas = lists.get(position).getDatas();
                        ModelData modelData = new ModelData();
                        // The label joins the two dates with "至", while the value sent by getData
                        // joins them with "-".
                        modelData.setShow_text(beginTime + "至" + endTime);
                        modelData.setDatas(datas);
                        modelData.setTop_title(lists.get(position).getTop_title());
                        modelData.setChoose_text(lists.get(position).getChoose_text());
                        modelData.setId(lists.get(position).getId());
                        modelData.setKey(lists.get(position).getKey());
                        modelData.setValue(beginTime + "-" + endTime);
                        lists.set(position, modelData);
                        mAdapter.notifyDataSetChanged();
                    }
                });
                // The left button sets the label back to 全部 and the value back to option 0's value.
                mDoubleTimeSelectDialog.setOnLeftClick(new DoubleTimeSelectDialog.OnLeftClick() {
                    @Override
                    public void onClickFinish() {
                        ArrayList<ZiModelData> datas = lists.get(position).getDatas();
                        ModelData modelData = new ModelData();
                        modelData.setShow_text("全部");
                        modelData.setDatas(datas);
                        modelData.setTop_title(lists.get(position).getTop_title());
                        modelData.setChoose_text(lists.get(position).getChoose_text());
                        modelData.setId(lists.get(position).getId());
                        modelData.setKey(lists.get(position).getKey());
                        // Clearing reuses option 0's value, the same default that setData chose.
                        modelData.setValue(datas.get(0).getValue());
                        lists.set(position, modelData);
                        mAdapter.notifyDataSetChanged();
                    }
                });
                mDoubleTimeSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                    }
                });
            }
            // The dialog is shown only if it is not already visible, and its buttons are reset
            // with recoverButtonState before each showing.
            if (!mDoubleTimeSelectDialog.isShowing()) {
                mDoubleTimeSelectDialog.recoverButtonState();
                mDoubleTimeSelectDialog.show();
            }
        } else {
            // Every other key opens a bottom sheet as wide as the screen and 40% of its height;
            // for example, a 1920-pixel-tall display gives a 768-pixel sheet.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            DisplayMetrics display = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
            int screenWidth = display.widthPixels;
            int screenHeight = display.heightPixels;

            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            p.height = (int) ((display.heightPixels) * 0.4);
            p.width = screenWidth * 1;
            dialog.getWindow().setAttributes(p);
            dialog.show();

            listView.setAdapter(new ShowTypeAdapter2(lists.get(position).getDatas(), getActivity()));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    String show_text = lists.get(position).getDatas().get(i).getTitle();
                    String value = lists.get(position).getDatas().get(i).getValue();

                    ZiModelData ziModelData = new ZiModelData();
                    ziModelData.setValue(value);
                    ziModelData.setTitle(show_text);

                    ArrayList<ZiModelData> datas = lists.get(position).getDatas();
                    // Option i is replaced by a fresh ZiModelData holding only title and value, so
                    // any key or url on that option is lost.
                    datas.set(i, ziModelData);

                    ModelData modelData = new ModelData();
                    modelData.setDatas(datas);
                    modelData.setShow_text(show_text);
                    modelData.setTop_title(lists.get(position).getTop_title());
                    modelData.setChoose_text(show_text);
                    modelData.setId(lists.get(position).getId());
                    modelData.setKey(lists.get(position).getKey());
                    modelData.setDatas(lists.get(position).getDatas());
                    modelData.setValue(value);
                    // The picked option's value becomes the row value, which getData sends as
                    // key=value; the label and choose text become the option title.
                    lists.set(position, modelData);
                    mAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            });
        }
    }


    /**
     * Requests are routed by the request code and result code together; data is read only after
     * both match. Every branch changes only the row label and keeps the row value.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PROJECT_CODE && resultCode == PROJECT_RESULT_CODE) {
            // The row value is left unchanged; the chosen projects reach the server only through
            // new_values in getData.
            new_values = data.getStringArrayListExtra("values");
            new_titles = data.getStringArrayListExtra("titles");
            pos = data.getIntExtra("pos", 0);
            Log.d("", new_values + "");
            Log.d("", new_titles + "");
            // If the first returned value is "all", the label becomes "全部"; otherwise it counts
            // the titles, so three titles show "已选3个".
            if (new_values != null && new_values.size() > 0 && new_values.get(0).equals("all")) {
                ArrayList<ZiModelData> datas = lists.get(pos).getDatas();

                ModelData model = new ModelData();
                model.setShow_text("全部");
                model.setDatas(datas);
                model.setTop_title(lists.get(pos).getTop_title());
                model.setChoose_text(lists.get(pos).getChoose_text());
                model.setId(lists.get(pos).getId());
                model.setKey(lists.get(pos).getKey());
                model.setValue(lists.get(pos).getValue());
                lists.set(pos, model);
                mAdapter.notifyDataSetChanged();
            } else {
                ArrayList<ZiModelData> datas = lists.get(pos).getDatas();

                ModelData model = new ModelData();
                model.setShow_text("已选" + new_titles.size() + "个");
                model.setDatas(datas);
                model.setTop_title(lists.get(pos).getTop_title());
                model.setChoose_text(lists.get(pos).getChoose_text());
                model.setId(lists.get(pos).getId());
                model.setKey(lists.get(pos).getKey());
                model.setValue(lists.get(pos).getValue());
                lists.set(pos, model);
                mAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == MEMBER_CODE && resultCode == RESULTCODE) {
            // The old lists are cleared, then the fields are pointed at the lists from the intent,
            // which may be null.
            namelist.clear();
            userid_list.clear();
            pos = data.getIntExtra("pos", 0);
            namelist = data.getStringArrayListExtra("names");
            userid_list = data.getIntegerArrayListExtra("userids");
            if (userid_list != null && userid_list.size() > 0) {
                ArrayList<ZiModelData> datas = lists.get(pos).getDatas();

                ModelData model = new ModelData();
                // The label counts the returned ids, so two ids show "已选2人". A null or empty
                // answer sets the label back to "全部".
                model.setShow_text("已选" + userid_list.size() + "人");
                model.setDatas(datas);
                model.setTop_title(lists.get(pos).getTop_title());
                model.setChoose_text(lists.get(pos).getChoose_text());
                model.setId(lists.get(pos).getId());
                model.setKey(lists.get(pos).getKey());
                model.setValue(lists.get(pos).getValue());
                lists.set(pos, model);
                mAdapter.notifyDataSetChanged();
            } else {
                ArrayList<ZiModelData> datas = lists.get(pos).getDatas();

                ModelData model = new ModelData();
                model.setShow_text("全部");
                model.setDatas(datas);
                model.setTop_title(lists.get(pos).getTop_title());
                model.setChoose_text(lists.get(pos).getChoose_text());
                model.setId(lists.get(pos).getId());
                model.setKey(lists.get(pos).getKey());
                model.setValue(lists.get(pos).getValue());
                lists.set(pos,model);
                mAdapter.notifyDataSetChanged();
            }


        } else if (requestCode == MEMBER_CODE + 1 && resultCode == RESULTCODE) {
            nameslist_j.clear();
            userid_list_j.clear();
            pos = data.getIntExtra("pos", 0);
            nameslist_j = data.getStringArrayListExtra("names");
            userid_list_j = data.getIntegerArrayListExtra("userids");
            if (userid_list_j != null && userid_list_j.size() > 0) {
                ArrayList<ZiModelData> datas = lists.get(pos).getDatas();

                ModelData model = new ModelData();
                model.setShow_text("已选" + userid_list_j.size() + "人");
                model.setDatas(datas);
                model.setTop_title(lists.get(pos).getTop_title());
                model.setChoose_text(lists.get(pos).getChoose_text());
                model.setId(lists.get(pos).getId());
                model.setKey(lists.get(pos).getKey());
                model.setValue(lists.get(pos).getValue());
                lists.set(pos, model);
                mAdapter.notifyDataSetChanged();
            } else {
                ArrayList<ZiModelData> datas = lists.get(pos).getDatas();

                ModelData model = new ModelData();
                model.setShow_text("全部");
                model.setDatas(datas);
                model.setTop_title(lists.get(pos).getTop_title());
                model.setChoose_text(lists.get(pos).getChoose_text());
                model.setId(lists.get(pos).getId());
                model.setKey(lists.get(pos).getKey());
                model.setValue(lists.get(pos).getValue());
                lists.set(pos, model);
                mAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == MEMBER_CODE && resultCode == 9) {
            create_user_id = data.getStringExtra("id");
            create_user_name = data.getStringExtra("name");
            pos = data.getIntExtra("pos", 0);
            ArrayList<ZiModelData> datas = lists.get(pos).getDatas();

            ModelData model = new ModelData();
            if (create_user_id != null && create_user_id.equals("all")) {
                model.setShow_text(create_user_name);
            } else {
                model.setShow_text("已选1人:" + create_user_name);
            }
            model.setDatas(datas);
            model.setTop_title(lists.get(pos).getTop_title());
            model.setChoose_text(lists.get(pos).getChoose_text());
            model.setId(lists.get(pos).getId());
            model.setKey(lists.get(pos).getKey());
            model.setValue(lists.get(pos).getValue());
            lists.set(pos, model);
            mAdapter.notifyDataSetChanged();

        } else if (requestCode == MEMBER_CODE + 1 && resultCode == 9) {
            // Same as the create_user single pick, but the id goes to get_user_id, which getData
            // sends as get_user[].
            get_user_id = data.getStringExtra("id");
            get_user_name = data.getStringExtra("name");
            pos = data.getIntExtra("pos", 0);
            ArrayList<ZiModelData> datas = lists.get(pos).getDatas();

            ModelData model = new ModelData();
            if (get_user_id != null && get_user_id.equals("all")) {
                model.setShow_text(get_user_name);
            } else {
                model.setShow_text("已选1人:" + get_user_name);
            }
            model.setDatas(datas);
            model.setTop_title(lists.get(pos).getTop_title());
            model.setChoose_text(lists.get(pos).getChoose_text());
            model.setId(lists.get(pos).getId());
            model.setKey(lists.get(pos).getKey());
            model.setValue(lists.get(pos).getValue());
            lists.set(pos, model);
            mAdapter.notifyDataSetChanged();
        }
    }
}
