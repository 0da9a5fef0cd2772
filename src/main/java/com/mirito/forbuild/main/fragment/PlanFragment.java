/*
 * Loads the items of one plan from the server and lists only those that match a status passed in
 * the fragment arguments. onCreateView reads the "status" and "id" arguments, finds the recycler
 * view, creates the shared list, then posts plan_id to /api/plan/indexSpeed2 on the host stored in
 * SharePrefManager. The response handler flattens each matching item into a map of eleven string
 * fields, appends it to the list and then builds the adapter over that same list. Tapping a row
 * copies that row's fields into an Intent for PlanInfoActivity, so list order must match the
 * adapter's row order.
 */
package com.mirito.forbuild.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.PlanInfoActivity;
import com.mirito.forbuild.main.adapter.PlanAdapter;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanFragment extends Fragment implements SwipeItemClickListener {

    /**
     * Root view inflated in onCreateView; initView looks up the recycler view inside it, so it
     * must be set first.
     */
    private View view;
    /**
     * Status from the "status" argument; setData compares it literally with "未完成" and "已完成", and
     * any other value adds no rows.
     */
    private String status_bundle;
    /**
     * Row data shared by reference with PlanAdapter and read back by onItemClick, so adapter
     * positions index this list directly.
     */
    private List<Map<String, String>> list;
    private SwipeMenuRecyclerView mRecyclerView;
    private PlanAdapter planAdapter;
    /**
     * Plan id from the "id" argument, sent as plan_id; the loops in setData declare a local id
     * that hides this field only inside them.
     */
    private String id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.plan_fragment, container, false);

        // Order matters: getBundle fills status_bundle and id, initView creates list, and setData
        // needs both because it clears list and sends id.
        getBundle();
        initView();
        setData();

        return view;

    }


    private void setData() {
        // Emptying first keeps rows from an earlier load out of the new result.
        list.clear();
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/plan/indexSpeed2", RequestMethod.POST);
        request.add("plan_id", id);

        // The handler below is the only place list is filled and the adapter attached; onFailed
        // does nothing, so after a failed request the list stays empty and no adapter is set.
        CallServer.getRequestInstance().add(getActivity(), 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String json = response.get();

                try {
                    // The body is read as a JSON array of groups, each holding a "status" value
                    // and a "data" collection of items.
                    JSONArray jsonArray = new JSONArray(json);
                    Log.d("", jsonArray.length() + "");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String status = jsonObject.getString("status");

                        // Reading "data" with getString and parsing it again accepts either a
                        // nested array or a string holding array text, since org.json returns any
                        // value in its text form.
                        String data = jsonObject.getString("data");
                        JSONArray jsonArrayResult = new JSONArray(data);
                        Log.d("", status_bundle);
                        // One status per screen: with "未完成" only groups whose status is "no" are
                        // read, with "已完成" only those with "ok"; e.g. groups [no: 3 items, ok: 2
                        // items] give 3 rows on the first screen and 2 on the second.
                        if (status_bundle.equals("未完成")) {
                            if (status.equals("no")) {
                                for (int j = 0; j < jsonArrayResult.length(); j++) {

                                    JSONObject object = jsonArrayResult.getJSONObject(j);
                                    String start_time = object.getString("start_time");
                                    String end_time = object.getString("end_time");
                                    String id = object.getString("id");
                                    String duration = object.getString("duration");
                                    String name = object.getString("name");
                                    String front_name = object.getString("front_name");
                                    String after_name = object.getString("after_name");
                                    String actual_start_time = object.getString("actual_start_time");
                                    String actual_end_time = object.getString("actual_end_time");
                                    String level = object.getString("level");
                                    String body = object.getString("body");
                                    // Keys repeat the JSON names, which onItemClick reads back one
                                    // by one.
                                    Map<String,String> map = new HashMap<>();

                                    map.put("start_time",start_time);
                                    map.put("end_time",end_time);
                                    map.put("id",id);
                                    map.put("duration",duration);
                                    map.put("name",name);
                                    map.put("front_name",front_name);
                                    map.put("after_name",after_name);
                                    map.put("actual_start_time",actual_start_time);
                                    map.put("actual_end_time",actual_end_time);
                                    map.put("level",level);
                                    map.put("body",body);

                                    list.add(map);

                                }
                                Log.d("", list + "");
                            }
                        }else if (status_bundle.equals("已完成")) {
                            if (status.equals("ok")) {
                                for (int j = 0; j < jsonArrayResult.length(); j++) {

                                    JSONObject object = jsonArrayResult.getJSONObject(j);
                                    String start_time = object.getString("start_time");
                                    String end_time = object.getString("end_time");
                                    String id = object.getString("id");
                                    String duration = object.getString("duration");
                                    String name = object.getString("name");
                                    String front_name = object.getString("front_name");
                                    String after_name = object.getString("after_name");
                                    String actual_start_time = object.getString("actual_start_time");
                                    String actual_end_time = object.getString("actual_end_time");
                                    String level = object.getString("level");
                                    String body = object.getString("body");
                                    Map<String,String> map = new HashMap<>();
                                    map.put("start_time",start_time);
                                    map.put("end_time",end_time);
                                    map.put("id",id);
                                    map.put("duration",duration);
                                    map.put("name",name);
                                    map.put("front_name",front_name);
                                    map.put("after_name",after_name);
                                    map.put("actual_start_time",actual_start_time);
                                    map.put("actual_end_time",actual_end_time);
                                    map.put("level",level);
                                    map.put("body",body);

                                    list.add(map);

                                }
                            }
                        }

                    }

                    Log.d("", list + "");

                    // Runs only after the whole response parses; a JSONException from any missing
                    // key skips it, so rows added before the error are never shown.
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
        // A new adapter is created on each call and handed the same list object.
        planAdapter = new PlanAdapter(getActivity(), list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Routes row taps to this fragment's onItemClick.
        mRecyclerView.setSwipeItemClickListener(this);
        mRecyclerView.setAdapter(planAdapter);
    }

    private void getBundle() {

        // Without arguments both status_bundle and id stay null.
        Bundle args = getArguments();
        if (args != null) {
            status_bundle = args.getString("status");
            Log.d("", status_bundle);
            id = args.getString("id");
        }

    }

    private void initView() {
        mRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.all_recyclerview);

        list = new ArrayList<>();

    }

    @Override
    public void onItemClick(View view, int adapterPosition) {
        // adapterPosition indexes list directly because the adapter shows that list in order; each
        // field of the row goes out under its own key.
        Intent intent = new Intent(getActivity(), PlanInfoActivity.class);
        intent.putExtra("id", list.get(adapterPosition).get("id"));
        intent.putExtra("name",list.get(adapterPosition).get("name"));
        intent.putExtra("start_time",list.get(adapterPosition).get("start_time"));
        intent.putExtra("end_time",list.get(adapterPosition).get("end_time"));
        intent.putExtra("actual_start_time",list.get(adapterPosition).get("actual_start_time"));
        intent.putExtra("actual_end_time",list.get(adapterPosition).get("actual_end_time"));
        intent.putExtra("level",list.get(adapterPosition).get("level"));
        intent.putExtra("front_name",list.get(adapterPosition).get("front_name"));
        intent.putExtra("after_name",list.get(adapterPosition).get("after_name"));
        intent.putExtra("body",list.get(adapterPosition).get("body"));
        intent.putExtra("duration",list.get(adapterPosition).get("duration"));
        startActivity(intent);
    }
}
