/*
 * Builds a task search form from field definitions sent by the server, then runs the search and
 * opens QueryActivity with the results. The fragment argument "text" picks the form variant. Each
 * field becomes a ModelData row in lists, which the recycler adapter shows. Tapping a row opens a
 * path that depends on its key. User fields go to ChooseUserActivity, and the picked ids come back
 * through onActivityResult into userid_list or userid_list_j. Other fields open a bottom dialog
 * that edits the row in place. The footer button calls getData, which reads every row and those id
 * lists to build the search request.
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
import com.mirito.forbuild.main.QueryActivity;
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

public class TaskGaoJiFragment extends Fragment implements SwipeItemClickListener {
    /**
     * Fragment argument "text"; when it contains "简易" the form is loaded with status "simple",
     * otherwise with "senior".
     */
    private String text;
    private View view;
    private SwipeMenuRecyclerView mRecyclerview;
    /**
     * One row per field, in server order; read by the adapter, replaced in place by the dialog and
     * by chooser results, and walked by getData to build the query.
     */
    private List<ModelData> lists;
    private NewTongjiAdapter mAdapter;
    /**
     * Result code the chooser must return for a selection to be applied in onActivityResult.
     */
    private static final int RESULTCODE = 3;
    /**
     * Request code for the creator chooser; the receiver chooser uses the literal 7 instead.
     */
    private static final int MEMBER_CODE = 6;

    /**
     * Creator picks from the chooser; getData sends these ids, or "all" when the list is empty.
     */
    private ArrayList<String> namelist;
    private ArrayList<Integer> userid_list;
    /**
     * Row index echoed back by the chooser, used to find the row to update.
     */
    private int pos;

    /**
     * Receiver picks, with the same roles as the creator lists.
     */
    private ArrayList<String> nameslist_j;
    private ArrayList<Integer> userid_list_j;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: getBundle sets text, which setData reads, and initView creates lists and
        // the recycler before the response callback fills them.
        view = inflater.inflate(R.layout.tongji_fragment, container, false);
        getBundle();
        initView();
        setData();
        return view;
    }

    private void setData() {
        // Asks indexSearch for the field definitions; the answer's data is a JSON array string
        // whose entries hold title, key, is_arr and body, body being itself a JSON array string of
        // options.
        Request<String> request = NoHttp
                .createStringRequest(SharePrefManager.instance().getIp() +
                        "/api/task/indexSearch?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        if (text.contains("简易")) {
            request.add("status", "simple");
        } else {
            request.add("status", "senior");

        }

        CallServer.getRequestInstance().add(getActivity(), 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                Log.d("", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws when code, error or data is missing, so the whole answer is
                    // dropped in that case.
                    String code = jsonObject.getString("code");
                    String error = jsonObject.getString("error");
                    String data = jsonObject.getString("data");
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Per-row try: a bad row is skipped and parsing goes on with the next one.
                        try {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String title = jsonObject1.getString("title");
                        String body = jsonObject1.getString("body");
                        String key = jsonObject1.getString("key");
                        String is_arr = jsonObject1.getString("is_arr");
                        ModelData model = new ModelData();

                        // User fields also keep each option's url; both branches make the first
                        // option the default selection and set id "0".
                        if (key.equals("create_user") || key.equals("get_user")) {
                            JSONArray bodies = new JSONArray(body);
                            ArrayList<ZiModelData> zilists = new ArrayList<>();
                            for (int j = 0; j < bodies.length(); j++) {
                                JSONObject jsonObject2 = bodies.getJSONObject(j);
                                ZiModelData zimodel = new ZiModelData();
                                zimodel.setTitle(jsonObject2.getString("title"));
                                zimodel.setValue(jsonObject2.getString("value"));
                                zimodel.setUrl(jsonObject2.getString("url"));
                                zilists.add(zimodel);
                            }
                            // The first option becomes the row's default label and value. An empty
                            // body array makes getJSONObject(0) throw JSONException, and only this
                            // row is skipped.
                            JSONObject bodies_first = bodies.getJSONObject(0);
                            model.setChoose_text(bodies_first.getString("title"));
                            model.setShow_text(bodies_first.getString("title"));
                            model.setTop_title(title);
                            model.setDatas(zilists);
                            model.setValue(bodies_first.getString("value"));
                            model.setId("0");
                            model.setKey(key);
                            lists.add(model);
                        } else {
                            JSONArray bodies = new JSONArray(body);
                            // Read before the loop, so an empty body throws here and the row is
                            // skipped before anything is added.
                            JSONObject bodies_first = bodies.getJSONObject(0);
                            ArrayList<ZiModelData> zilists = new ArrayList<>();
                            for (int j = 0; j < bodies.length(); j++) {
                                JSONObject jsonObject2 = bodies.getJSONObject(j);
                                ZiModelData zimodel = new ZiModelData();
                                zimodel.setTitle(jsonObject2.getString("title"));
                                zimodel.setValue(jsonObject2.getString("value"));
                                zilists.add(zimodel);
                            }
                            model.setShow_text(bodies_first.getString("title"));
                            model.setChoose_text(bodies_first.getString("title"));
                            model.setTop_title(title);
                            model.setDatas(zilists);
                            model.setValue(bodies_first.getString("value"));
                            model.setId("0");
                            model.setKey(key);
                            lists.add(model);

                        }

                        // Runs once per parsed row, so the adapter is rebuilt each time; the
                        // footer check in setAdapter keeps the footer to one.
                        setAdapter();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (JSONException e) {
                    // A malformed answer stops the loop here. Rows added before it stay in lists
                    // and on screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);
    }

    /**
     * Builds a fresh adapter over lists and attaches it; the footer with the "查询任务" button is
     * added only when the recycler has no footer yet.
     */
    private void setAdapter() {
        Log.d("","" + lists);
        mAdapter = new NewTongjiAdapter(lists, getActivity());
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (mRecyclerview.getFooterItemCount() == 0) {
            View footView = LayoutInflater.from(getActivity()).inflate(R.layout.newtongjifenxi_bottomview,
                    mRecyclerview, false);
            mRecyclerview.addFooterView(footView);
            LinearLayout look_for = (LinearLayout) footView.findViewById(R.id.look_for);
            TextView change_text = (TextView) footView.findViewById(R.id.change_text);
            change_text.setText("查询任务");
            look_for.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getData();
                }
            });

        }
        mRecyclerview.setAdapter(mAdapter);
    }

    /**
     * Turns every row into POST fields for searchData and mirrors each field into a SendData
     * tagged with its row index, so QueryActivity receives both the server answer and what was
     * asked.
     */
    private void getData() {
        Request<String> request = NoHttp
                .createStringRequest(SharePrefManager.instance().getIp() +
                        "/api/task/searchData?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);

        final ArrayList<SendData> sends = new ArrayList<>();
        sends.clear();

        for (int i = 0; i < lists.size(); i++) {
            // Matched by substring. Picked ids go as indexed fields: ids [12, 40] on key
            // create_user give create_user[0]=12 and create_user[1]=40; with no picks it sends
            // create_user[]=all.
            if (lists.get(i).getKey().contains("create_user")) {
                if (userid_list != null && userid_list.size() > 0) {
                    for (int j = 0; j < userid_list.size(); j++) {
                        request.add(lists.get(i).getKey() + "[" + j + "]", userid_list.get(j).intValue());

                        SendData sendData = new SendData();
                        sendData.setPos(i);
                        sendData.setKey(lists.get(i).getKey() + "[" + j + "]");
                        Log.d("", sendData.getKey());
                        sendData.setValue(String.valueOf(userid_list.get(j)));
                        sends.add(sendData);
                    }

                } else {

                    SendData sendData = new SendData();
                    request.add(lists.get(i).getKey() + "[]", "all");
                    sendData.setPos(i);
                    sendData.setKey(lists.get(i).getKey() + "[]");
                    sendData.setValue("all");
                    sends.add(sendData);
                }

            } else if (lists.get(i).getKey().contains("get_user")) {
                if (userid_list_j != null && userid_list_j.size() > 0) {
                    for (int j = 0; j < userid_list_j.size(); j++) {

                        SendData sendData = new SendData();
                        request.add(lists.get(i).getKey() + "[" + j + "]", userid_list_j.get(j).intValue());

                        sendData.setPos(i);
                        sendData.setKey(lists.get(i).getKey() + "[" + j + "]");
                        sendData.setValue(String.valueOf(userid_list_j.get(j)));
                        sends.add(sendData);
                    }

                } else {

                    SendData sendData = new SendData();
                    request.add(lists.get(i).getKey() + "[]", "all");

                    sendData.setPos(i);
                    sendData.setKey(lists.get(i).getKey() + "[]");
                    sendData.setValue("all");
                    sends.add(sendData);
                }

            } else {
                SendData sendData = new SendData();
                Log.d("", lists.get(i).getKey());
                Log.d("", lists.get(i).getValue());
                // Other rows send their single selected value under the plain key.
                request.add(lists.get(i).getKey(), lists.get(i).getValue());

                sendData.setPos(i);
                sendData.setKey(lists.get(i).getKey());
                sendData.setValue(lists.get(i).getValue());
                sends.add(sendData);
            }

        }
        // Fixed fields, appended after all row fields.
        request.add("type", "senior");
        request.add("step", "3");

        CallServer.getRequestInstance().add(getActivity(), 1, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                Intent intent = new Intent(getActivity(), QueryActivity.class);
                intent.putExtra("data", result);
                // An ArrayList takes the Serializable overload of putExtra, so SendData has to be
                // serializable for this extra to work.
                intent.putExtra("senddata", sends);
                startActivity(intent);
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, true, true);
    }

    private void initView() {
        mRecyclerview = (SwipeMenuRecyclerView) view.findViewById(R.id.tongji_recyclerview);
        // Set once, before setAdapter first runs (setAdapter runs again for every parsed row).
        mRecyclerview.setSwipeItemClickListener(this);
        lists = new ArrayList<>();
        namelist = new ArrayList<>();
        userid_list = new ArrayList<>();

        nameslist_j = new ArrayList<>();
        userid_list_j = new ArrayList<>();

    }

    private void getBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            text = bundle.getString("text");
        }
    }

    @Override
    public void onItemClick(View view, final int position) {
        // The dialog is built on every tap but shown only in the option-list branch.
        final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.safety_level_list, null);
        dialog.setContentView(inflate);
        ListView listView = (ListView) inflate.findViewById(R.id.safe_listview);
        // Only rows keyed exactly create_user that have options open the user chooser, under
        // MEMBER_CODE; the chosen ids come back in onActivityResult.
        if (lists.get(position).getDatas() != null && lists.get(position).getDatas().size() > 0
                && lists.get(position).getKey().equals("create_user")) {
            Intent intent = new Intent(getActivity(), ChooseUserActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("pos", position);
            // The outer test already matched create_user, so the status sent here is "发起对象".
            if (lists.get(position).getKey().contains("create_user")) {
                bundle.putString("status", "发起对象");
            } else if (lists.get(position).getKey().contains("get_user")) {
                bundle.putString("status", "接收对象");
            } else {
                bundle.putString("status", "选择对象");

            }
            intent.putExtras(bundle);
            startActivityForResult(intent, MEMBER_CODE);
        } else if (lists.get(position).getDatas() != null && lists.get(position).getDatas().size() > 0
                && lists.get(position).getKey().equals("get_user")) {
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
            startActivityForResult(intent, 7);
        } else {
            //底部弹出
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            //底部弹出后宽度充满全屏
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Dialog height is 40% of the screen height, so 1920 px gives 768 px; the width is the
            // full screen width.
            lp.height = (int) (height * 0.4);
            lp.width = width;
            dialog.getWindow().setAttributes(lp);
            dialog.show();
            ShowTypeAdapter2 adapter = new ShowTypeAdapter2(lists.get(position).getDatas(), getActivity());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    // i indexes the row's option list, which ShowTypeAdapter2 shows in the same
                    // order.
                    String zititle = lists.get(position).getDatas().get(i).getTitle();
                    String zivalue = lists.get(position).getDatas().get(i).getValue();
                    // The option is replaced by a copy that holds only title and value, so any url
                    // it had is dropped.
                    ZiModelData ziModelData = new ZiModelData();
                    ziModelData.setValue(zivalue);
                    ziModelData.setTitle(zititle);
                    ArrayList<ZiModelData> ziModelDatas = lists.get(position).getDatas();
                    ziModelDatas.set(i, ziModelData);

                    // A new ModelData replaces the row; the picked title becomes both show and
                    // choose text, and its value is what getData sends.
                    ModelData model = new ModelData();
                    model.setDatas(ziModelDatas);
                    model.setShow_text(zititle);
                    model.setTop_title(lists.get(position).getTop_title());
                    model.setChoose_text(zititle);
                    model.setId(lists.get(position).getId());
                    model.setKey(lists.get(position).getKey());
                    model.setDatas(lists.get(position).getDatas());
                    model.setValue(zivalue);
                    lists.set(position, model);

                    mAdapter.notifyDataSetChanged();

                    dialog.dismiss();

                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Chooser results apply only with RESULTCODE; any other result code leaves the rows and id
        // lists unchanged.
        if (requestCode == MEMBER_CODE && resultCode == RESULTCODE) {
            // Clears the old lists, then points the fields at the lists from the result extras;
            // these ids are what getData sends for the creator row.
            if (namelist != null) {
                namelist.clear();
            }
            if (userid_list != null) {
                userid_list.clear();
            }
            // Row index that onItemClick passed as "pos" and the chooser returns; 0 if the extra
            // is absent.
            pos = data.getIntExtra("pos", 0);
            namelist = data.getStringArrayListExtra("name");
            userid_list = data.getIntegerArrayListExtra("id");
            // With picks the row shows the count, so three ids give "已选3人"; with none it shows
            // "全部", and getData then sends "all". Value and choose text are kept.
            if (userid_list != null && userid_list.size() > 0) {

                ArrayList<ZiModelData> zilist = lists.get(pos).getDatas();
                ModelData model = new ModelData();
                model.setShow_text("已选" + userid_list.size() + "人");
                model.setDatas(zilist);
                model.setTop_title(lists.get(pos).getTop_title());
                model.setChoose_text(lists.get(pos).getChoose_text());
                model.setId(lists.get(pos).getId());
                model.setKey(lists.get(pos).getKey());
                model.setValue(lists.get(pos).getValue());

                lists.set(pos, model);

                mAdapter.notifyDataSetChanged();

            } else {
                ArrayList<ZiModelData> zilist = lists.get(pos).getDatas();
                ModelData model = new ModelData();
                model.setShow_text("全部");
                model.setDatas(zilist);
                model.setTop_title(lists.get(pos).getTop_title());
                model.setChoose_text(lists.get(pos).getChoose_text());
                model.setId(lists.get(pos).getId());
                model.setKey(lists.get(pos).getKey());
                model.setValue(lists.get(pos).getValue());
                lists.set(pos, model);

                mAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 7 && resultCode == RESULTCODE) {
            if (nameslist_j != null) {
                nameslist_j.clear();
            }
            if (userid_list_j != null) {
                userid_list_j.clear();
            }
            pos = data.getIntExtra("pos", 0);
            // The names come from extra "name", as ChooseUserActivity writes them.
            nameslist_j = data.getStringArrayListExtra("name");
            userid_list_j = data.getIntegerArrayListExtra("id");
            if (userid_list_j != null && userid_list_j.size() > 0) {

                ArrayList<ZiModelData> zilist = lists.get(pos).getDatas();
                ModelData model = new ModelData();
                model.setShow_text("已选" + userid_list_j.size() + "人");
                model.setDatas(zilist);
                model.setTop_title(lists.get(pos).getTop_title());
                model.setChoose_text(lists.get(pos).getChoose_text());
                model.setId(lists.get(pos).getId());
                model.setKey(lists.get(pos).getKey());
                model.setValue(lists.get(pos).getValue());

                lists.set(pos, model);

                mAdapter.notifyDataSetChanged();

            } else {
                ArrayList<ZiModelData> zilist = lists.get(pos).getDatas();
                ModelData model = new ModelData();
                model.setShow_text("全部");
                model.setDatas(zilist);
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
}
