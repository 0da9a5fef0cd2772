/*
 * Builds a form of task analysis conditions from the server, lets the user set each one, then
 * submits them and opens a chart of the result. setData loads condition rows into lists, one
 * ModelData per condition, with its options as ZiModelData and the first option preselected.
 * Tapping a row either opens ChooseUserActivity for the create_user or get_user row, whose picked
 * ids return through onActivityResult into userid_list or userid_list_j, or shows a bottom dialog
 * of options that rewrites the row. The footer button runs getData, which turns lists and the
 * picked ids into request parameters and opens TaskNewBarChartActivity on a non-empty result.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.ChooseUserActivity;
import com.mirito.forbuild.main.TaskNewBarChartActivity;
import com.mirito.forbuild.main.adapter.NewTongjiAdapter;
import com.mirito.forbuild.main.adapter.ShowTypeAdapter2;
import com.mirito.forbuild.main.model.SendData;
import com.mirito.forbuild.main.model.fenxi.ModelData;
import com.mirito.forbuild.main.model.fenxi.ZiModelData;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskGaoJiFenXiFragment extends Fragment implements SwipeItemClickListener {

    private SwipeMenuRecyclerView mRecyclerview;
    private NewTongjiAdapter mAdapter;

    private android.view.View view;
    /**
     * Argument "text"; setData sends status simple when it contains 简易, otherwise senior.
     */
    private String text;
    /**
     * Condition rows in display order; each selection change replaces the entry with a new
     * ModelData through lists.set.
     */
    private List<ModelData> lists;
    /**
     * Names and ids returned for the create_user row under request MEMBER_CODE; getData sends
     * these ids, and a null or empty list means all users.
     */
    private ArrayList<String> namelist;
    private ArrayList<Integer> userid_list;
    /**
     * The same pair for the get_user row, filled from request code 7.
     */
    private ArrayList<String> nameslist_j;
    private ArrayList<Integer> userid_list_j;
    /**
     * Request code for the create_user picker; the get_user picker uses the literal 7.
     */
    private static final int MEMBER_CODE = 6;
    /**
     * Result code ChooseUserActivity must return for either picker result to be applied.
     */
    private static final int RESULTCODE = 3;
    /**
     * Row index echoed back by ChooseUserActivity as "pos", defaulting to 0 when the extra is
     * absent.
     */
    private int pos;

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tongji_fragment, container, false);
        // getBundle and initView must both run before setData, which reads text and fills lists
        // and the recycler view they set up.
        getBundle();
        initView();
        setData();
        return view;
    }

    //数据
    private void setData() {
        // The status parameter picks the kind of form: any text containing 简易 sends simple,
        // anything else sends senior.
        String url_m = SharePrefManager.instance().getIp()+"/api/task/indexSearch?token="+ SharePrefManager.instance().getTOKEN();
        Request<String> request_list = NoHttp.createStringRequest(url_m, RequestMethod.POST);

        if (text.contains("简易")) {
            request_list.add("status", "simple");
        } else {
            request_list.add("status", "senior");
        }
        CallServer.getRequestInstance().add(getActivity(), 0, request_list, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {//返回成功
                String result = response.get();
                Log.d("", result);
                try {
                    JSONObject jsonObjects = new JSONObject(result);
                    // code and error are not used further, but getString throws if either is
                    // missing, which skips the whole form. getString on data returns an array as
                    // its JSON text, which is parsed again below.
                    String code = jsonObjects.getString("code");
                    String error = jsonObjects.getString("error");
                    String dataes = jsonObjects.getString("data");
                    JSONArray jsonArray = new JSONArray(dataes);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // This inner try isolates each condition, so one malformed element is
                        // skipped while the rest are still added.
                        try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String title = jsonObject.getString("title");
                        String bodys = jsonObject.getString("body");
                        String key = jsonObject.getString("key");
                        String is_arr = jsonObject.getString("is_arr");
                        ModelData modelData = new ModelData();
                        // The two user rows also keep each option's url; other rows keep only
                        // title and value.
                        if (key.equals("create_user") || key.equals("get_user")) {
                            JSONArray jsonArrays = new JSONArray(bodys);

                            ArrayList<ZiModelData> ziModelDatas = new ArrayList<>();

                            for (int j = 0; j < jsonArrays.length(); j++) {
                                JSONObject jsonObjectes = jsonArrays.getJSONObject(j);
                                ZiModelData ziModelData = new ZiModelData();
                                ziModelData.setTitle(jsonObjectes.getString("title"));
                                ziModelData.setValue(jsonObjectes.getString("value"));
                                ziModelData.setUrl(jsonObjectes.getString("url"));
                                ziModelDatas.add(ziModelData);
                            }

                            // The first option is the default, supplying the shown text and the
                            // value. An empty body array throws here, and only this row is skipped.
                            JSONObject obj = jsonArrays.getJSONObject(0);
                            modelData.setChoose_text(obj.getString("title"));
                            modelData.setShow_text(obj.getString("title"));
                            modelData.setTop_title(title);
                            modelData.setDatas(ziModelDatas);
                            modelData.setValue(obj.getString("value"));
                            modelData.setId("0");
                            // key becomes the request parameter name in getData and decides which
                            // branch onItemClick takes.
                            modelData.setKey(key);
                            lists.add(modelData);
                        } else {
                            JSONArray jsonArrays = new JSONArray(bodys);
                            // Here the first option is read before the loop, so an empty body
                            // array throws before any option is built and the condition is
                            // skipped.
                            JSONObject obj = jsonArrays.getJSONObject(0);

                            ArrayList<ZiModelData> ziModelDatas = new ArrayList<>();

                            for (int j = 0; j < jsonArrays.length(); j++) {
                                JSONObject jsonObjectes = jsonArrays.getJSONObject(j);
                                ZiModelData ziModelData = new ZiModelData();
                                ziModelData.setTitle(jsonObjectes.getString("title"));
                                ziModelData.setValue(jsonObjectes.getString("value"));
                                ziModelDatas.add(ziModelData);
                            }
                            modelData.setShow_text(obj.getString("title"));
                            modelData.setChoose_text(obj.getString("title"));
                            modelData.setTop_title(title);
                            modelData.setDatas(ziModelDatas);
                            modelData.setValue(obj.getString("value"));
                            modelData.setId("0");
                            modelData.setKey(key);
                            lists.add(modelData);
                        }
                        // Runs after every added row, so the adapter is rebuilt once per row; if
                        // no row parses it never runs and the footer button is not added either.
                        setAdapter();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object, lacks code, error or data, or whose data
                    // is not an array ends here with nothing shown.
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailed(int what, Response<String> response) {//返回失败

            }
        }, false, true);
    }


    //设置adapter
    private void setAdapter() {

        Log.d("","" + lists);
        // Each call wraps the same lists in a fresh NewTongjiAdapter, and mAdapter is reassigned
        // so later notifyDataSetChanged calls reach the adapter currently shown.
        mAdapter = new NewTongjiAdapter(lists, getActivity());
        LinearLayoutManager managers = new LinearLayoutManager(getActivity());
        mRecyclerview.setLayoutManager(managers);

        // The guard stops the footer from being added again on each repeated setAdapter call.
        if (mRecyclerview.getFooterItemCount() == 0) {
            android.view.View view = LayoutInflater.from(getActivity()).inflate(R.layout.newtongjifenxi_bottomview, mRecyclerview, false);
            mRecyclerview.addFooterView(view);

            LinearLayout look_for = (LinearLayout) view.findViewById(R.id.look_for);
            TextView change_text = (TextView) view.findViewById(R.id.change_text);
            change_text.setText("分析任务");
            // The footer button is the only caller of getData.
            look_for.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    getData();
                }
            });
        }

        mRecyclerview.setAdapter(mAdapter);
    }

    /**
     * Sends every condition row as POST parameters to searchData2 and mirrors each parameter into
     * a SendData entry, and the chart page receives that list together with the result.
     */
    private void getData() {

        String url_m = SharePrefManager.instance().getIp()+"/api/task/searchData2?token="+ SharePrefManager.instance().getTOKEN();
        final Request<String> request_list = NoHttp.createStringRequest(url_m, RequestMethod.POST);

        ArrayList<SendData> sends = new ArrayList<>();

        sends.clear();
        for (int i = 0; i < lists.size(); i++) {
            // Each id picked for the create_user row becomes an indexed parameter: ids [12, 40]
            // give create_user[0]=12 and create_user[1]=40. With a null or empty id list a single
            // create_user[]=all is sent.
            if (lists.get(i).getKey().contains("create_user")) {
                if (userid_list != null && userid_list.size() > 0) {
                    for (int j = 0; j < userid_list.size(); j++) {
                        request_list.add(lists.get(i).getKey() + "[" + j + "]", userid_list.get(j).intValue());

                        SendData sendData = new SendData();
                        // pos ties each sent parameter back to its row index in lists.
                        sendData.setPos(i);
                        sendData.setKey(lists.get(i).getKey() + "[" + j + "]");
                        Log.d("", sendData.getKey());
                        sendData.setValue(String.valueOf(userid_list.get(j)));
                        sends.add(sendData);
                    }
                } else {
                    SendData sendData = new SendData();
                    request_list.add(lists.get(i).getKey() + "[]", "all");
                    sendData.setPos(i);
                    sendData.setKey(lists.get(i).getKey() + "[]");
                    sendData.setValue("all");
                    sends.add(sendData);

                }
            } else if (lists.get(i).getKey().contains("get_user")) {
                // The same expansion for the get_user row, from the ids returned by request 7.
                if (userid_list_j != null && userid_list_j.size() > 0) {
                    for (int j = 0; j < userid_list_j.size(); j++) {
                        SendData sendData = new SendData();
                        request_list.add(lists.get(i).getKey() + "[" + j + "]", userid_list_j.get(j).intValue());
                        sendData.setPos(i);
                        sendData.setKey(lists.get(i).getKey() + "[" + j + "]");
                        sendData.setValue(String.valueOf(userid_list_j.get(j)));

                        sends.add(sendData);
                    }
                } else {
                    SendData sendData = new SendData();
                    request_list.add(lists.get(i).getKey() + "[]", "all");
                    sendData.setPos(i);
                    sendData.setKey(lists.get(i).getKey() + "[]");
                    sendData.setValue("all");
                    sends.add(sendData);
                }
            } else {
                SendData sendData = new SendData();
                Log.d("", lists.get(i).getKey());
                Log.d("", lists.get(i).getValue());
                // Any other row sends its key with the value of its chosen option, which is the
                // first option until the user picks another.
                request_list.add(lists.get(i).getKey(), lists.get(i).getValue());
                sendData.setPos(i);
                sendData.setKey(lists.get(i).getKey());
                sendData.setValue(lists.get(i).getValue());
                sends.add(sendData);
            }
        }

        // type is fixed to senior here whatever text held, and step 1 is added to every analysis
        // request.
        request_list.add("type", "senior");
        request_list.add("step", "1");
        CallServer.getRequestInstance().add(getActivity(), 1, request_list, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {//返回成功
                String result = response.get();
                Log.d("", result);
                try {
                    JSONObject jsonObjects = new JSONObject(result);
                    String code = jsonObjects.getString("code");
                    // Only a code of "200" with a non-empty data array opens the chart; any other
                    // reply, or a failure, leaves the form as it is.
                    if (code.equals("200")) {
                        String data = jsonObjects.getString("data");
                        JSONArray jsonArray = new JSONArray(data);
                        if (jsonArray.length() > 0) {
                            Intent intent = new Intent(getActivity(), TaskNewBarChartActivity.class);
                            // The chart page gets the raw data JSON text, not parsed objects, plus
                            // the parameters that produced it.
                            intent.putExtra("data", data);
                            intent.putExtra("send", sends);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {//返回失败

            }
        }, true, true);

    }

    private void initView() {
        mRecyclerview = (SwipeMenuRecyclerView) view.findViewById(R.id.tongji_recyclerview);
        // Set once, before setAdapter first runs (setAdapter runs again for every parsed row).
        mRecyclerview.setSwipeItemClickListener(this);
        // All lists start empty rather than null, so getData sends all for both user rows until a
        // picker returns ids.
        lists = new ArrayList<>();
        namelist = new ArrayList<>();
        userid_list = new ArrayList<>();
        nameslist_j = new ArrayList<>();
        userid_list_j = new ArrayList<>();

    }

    private void getBundle() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            text = bundle.getString("text");
        }
    }

    @Override
    public void onItemClick(android.view.View itemView, int position) {
        final Dialog dialog;
        // The dialog is created on every tap but shown only for rows that do not open the user
        // picker.
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);

        android.view.View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.safety_level_list, null);
        dialog.setContentView(inflate);
        ListView safe_listview = (ListView) inflate.findViewById(R.id.safe_listview);

        //发起对象或接收对象跳转到选人页面，其余条件弹出选项列表
        if (lists.get(position).getDatas() != null && lists.get(position).getDatas().size() > 0 && lists.get(position).getKey().equals("create_user")) {
            Intent intent = new Intent(getActivity(), ChooseUserActivity.class);
            Bundle bundle = new Bundle();
            // pos lets the result name the row it belongs to, and the status label tells the
            // picker which side is being chosen.
            bundle.putInt("pos", position);
            if (lists.get(position).getKey().contains("create_user")) {
                bundle.putString("status", "发起对象");
            } else if (lists.get(position).getKey().contains("get_user")) {
                bundle.putString("status", "接收对象");
            } else {
                bundle.putString("status", "选择对象");
            }
            intent.putExtras(bundle);
            // This picker's result arrives in onActivityResult under MEMBER_CODE.
            startActivityForResult(intent, MEMBER_CODE);
        } else if (lists.get(position).getDatas() != null && lists.get(position).getDatas().size() > 0 && lists.get(position).getKey().equals("get_user")) {
            Intent intent = new Intent(getActivity(), ChooseUserActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("pos", position);
            if (lists.get(position).getKey().contains("create_user")) {
                bundle.putString("status", "发起对象");
            } else if (lists.get(position).getKey().contains("get_user")) {
                bundle.putString("status", "接收对象");
            } else {
                bundle.putString("status", "选择对象");
            }
            intent.putExtras(bundle);
            // Request code 7 routes this result to the get_user lists.
            startActivityForResult(intent, 7);
        } else {
            dialog.getWindow().setGravity(Gravity.BOTTOM);//可以设置显示的位置
            WindowManager m;
            DisplayMetrics dm = new DisplayMetrics();
            m = getActivity().getWindowManager();
            m.getDefaultDisplay().getMetrics(dm);//获取分辨率
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            // The bottom sheet is 40% of the screen height and its full width: on a 1080 by 1920
            // screen that is 1080 by 768 pixels.
            p.height = (int) (height * 0.4); //高度设置为屏幕的0.4
            p.width = (int) (width * 1.0);    //宽度设置为屏幕宽度
            dialog.getWindow().setAttributes(p);

            dialog.show();


            ShowTypeAdapter2 showTypeAdapter2 = new ShowTypeAdapter2(lists.get(position).getDatas(), getActivity());
            safe_listview.setAdapter(showTypeAdapter2);

            safe_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, android.view.View view, int position1, long id) {

                    // position is the tapped condition row, and position1 is the option picked
                    // within its list.
                    String title = lists.get(position).getDatas().get(position1).getTitle();
                    String value = lists.get(position).getDatas().get(position1).getValue();
                    ZiModelData dataes = new ZiModelData();
                    dataes.setValue(value);
                    dataes.setTitle(title);

                    // The picked option is replaced in place, in the row's own option list, by a
                    // copy holding only its title and value, and the new ModelData then shares
                    // that list.
                    ArrayList<ZiModelData> ziModelDatas = lists.get(position).getDatas();
                    ziModelDatas.set(position1, dataes);

                    // The row becomes a new ModelData whose shown and chosen text is the option
                    // title and whose value is what getData will send; top title, id, key and
                    // options carry over.
                    ModelData modelData = new ModelData();
                    modelData.setDatas(ziModelDatas);
                    modelData.setShow_text(title);
                    modelData.setTop_title(lists.get(position).getTop_title());
                    modelData.setChoose_text(title);
                    modelData.setId(lists.get(position).getId());
                    modelData.setKey(lists.get(position).getKey());
                    modelData.setDatas(lists.get(position).getDatas());
                    modelData.setValue(value);
                    lists.set(position, modelData);
                    mAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULTCODE, such as a cancelled picker, leaves the row and
        // the id lists unchanged.
        if (requestCode == MEMBER_CODE && resultCode == RESULTCODE) {
            // The old lists are cleared before the fields point at the returned ones; if an extra
            // is missing the field becomes null, and getData treats that like an empty selection.
            if (namelist != null) {
                namelist.clear();
            }
            if (userid_list != null) {
                userid_list.clear();
            }

            pos = data.getIntExtra("pos", 0);
            // ChooseUserActivity returns the names under "name", as the request-7 branch reads them.
            namelist = data.getStringArrayListExtra("name");
            userid_list = data.getIntegerArrayListExtra("id");

            // With ids the row shows a count, so three ids give 已选3人; with none it shows 全部. Value
            // and chosen text stay unchanged, since the ids themselves are sent from userid_list.
            if (userid_list != null && userid_list.size() > 0) {
                ArrayList<ZiModelData> ziModelDatas = lists.get(pos).getDatas();

                ModelData data1 = new ModelData();

                data1.setShow_text("已选" + userid_list.size() + "人");
                data1.setDatas(ziModelDatas);

                data1.setTop_title(lists.get(pos).getTop_title());
                data1.setChoose_text(lists.get(pos).getChoose_text());

                data1.setId(lists.get(pos).getId());

                data1.setKey(lists.get(pos).getKey());
                data1.setValue(lists.get(pos).getValue());
                lists.set(pos, data1);

                mAdapter.notifyDataSetChanged();
            } else {
                ArrayList<ZiModelData> ziModelDatas = lists.get(pos).getDatas();
                ModelData data1 = new ModelData();

                data1.setShow_text("全部");
                data1.setDatas(ziModelDatas);

                data1.setTop_title(lists.get(pos).getTop_title());
                data1.setChoose_text(lists.get(pos).getChoose_text());

                data1.setId(lists.get(pos).getId());
                data1.setKey(lists.get(pos).getKey());
                data1.setValue(lists.get(pos).getValue());
                lists.set(pos, data1);

                mAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 7 && resultCode == RESULTCODE) {

            // The same handling for request 7, filling the get_user pair from the same extras.
            if (nameslist_j != null) {
                nameslist_j.clear();
            }
            if (userid_list_j != null) {
                userid_list_j.clear();
            }

            pos = data.getIntExtra("pos", 0);
            nameslist_j = data.getStringArrayListExtra("name");
            userid_list_j = data.getIntegerArrayListExtra("id");

            if (userid_list_j != null && userid_list_j.size() > 0) {
                ArrayList<ZiModelData> lists_j = lists.get(pos).getDatas();
                ModelData data1 = new ModelData();

                data1.setShow_text("已选" + userid_list_j.size() + "人");
                data1.setDatas(lists_j);

                data1.setTop_title(lists.get(pos).getTop_title());
                data1.setChoose_text(lists.get(pos).getChoose_text());

                data1.setId(lists.get(pos).getId());
                data1.setKey(lists.get(pos).getKey());
                data1.setValue(lists.get(pos).getValue());
                lists.set(pos, data1);

                mAdapter.notifyDataSetChanged();
            } else {
                ArrayList<ZiModelData> ziModelDatas = lists.get(pos).getDatas();
                ModelData data1 = new ModelData();

                data1.setShow_text("全部");
                data1.setDatas(ziModelDatas);

                data1.setTop_title(lists.get(pos).getTop_title());
                data1.setChoose_text(lists.get(pos).getChoose_text());

                data1.setId(lists.get(pos).getId());
                data1.setKey(lists.get(pos).getKey());
                data1.setValue(lists.get(pos).getValue());
                lists.set(pos, data1);

                mAdapter.notifyDataSetChanged();

            }
        }

    }


}
