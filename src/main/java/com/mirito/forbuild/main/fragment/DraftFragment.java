/*
 * Lists saved drafts read from SendDataManager and lets the user open or delete one. onCreateView
 * reads the arguments, then initView creates the recycler reference and the empty backing list,
 * then getData fills that list and attaches the adapter. getData needs both of those, so the order
 * cannot change. A long press asks for confirmation and removes the entry from both the store and
 * the list; a tap opens CaoGaoInfo with the row position.
 */
package com.mirito.forbuild.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.CaoGaoInfo;
import com.mirito.forbuild.main.adapter.CaogaoAdapter;
import com.mirito.forbuild.main.model.Resources;
import com.mirito.forbuild.main.util.SendDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DraftFragment extends Fragment implements CaogaoAdapter.OnItemClickLongListener ,CaogaoAdapter.onItemClickListener{

    private RecyclerView mRecyclerview ;
    private CaogaoAdapter mAdapter;
    private View view;
    private String type;
    private String value;
    private ArrayList<Resources> resources_list;
    /**
     * Holds one map per stored draft, in store order, so index i here matches index i in
     * sendDataManager; deletion depends on that match.
     */
    private List<Map<String, Object>> list;
    private SendDataManager sendDataManager;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.caogao_info, container, false);
        getBundle() ;
        initView();
        getData();

        return view;
    }

    private void getData() {
        sendDataManager = new SendDataManager(getActivity());
        // With no stored drafts the loop is skipped and setAdapter still runs, binding an empty
        // list.
        if (sendDataManager.getAlldatas() != null && sendDataManager.getAlldatas().size() > 0) {

            resources_list = sendDataManager.getAlldatas();

            for (int i = 0; i < sendDataManager.getAlldatas().size(); i++) {
                // Each row copies four fields of the Resources entry under the keys time, title,
                // pic_list and voice_list.
                Map<String, Object> map = new HashMap<>();
                map.put("time", resources_list.get(i).getSave_time());
                map.put("title", resources_list.get(i).getExplain());
                map.put("pic_list", resources_list.get(i).getSelImageList());
                map.put("voice_list", resources_list.get(i).getmRecords());
                list.add(map);
            }

        }
        setAdapter();
    }

    private void setAdapter() {
        mAdapter = new CaogaoAdapter(list,getActivity());
        mAdapter.setOnLongClickListener(this);
        mAdapter.setOnItemClickListener(this);
        Log.d("",""+list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        mRecyclerview.setLayoutManager(layoutManager);
        mRecyclerview.setAdapter(mAdapter);
    }

    /**
     * Reads status into type and text into value; value is later forwarded with every tapped item.
     * Without arguments both stay null.
     */
    private void getBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type =  bundle.getString("status");
            value = bundle.getString("text");

            type.equals("未发送");
        }
    }

    private void initView() {
        mRecyclerview = (RecyclerView) view.findViewById(R.id.list_recyclerview);
        resources_list = new ArrayList<>();
        resources_list.clear();
        list = new ArrayList<>();
    }

    @Override
    public void onItemLongClick(View view,  int pos) {

        showDialog(view, pos);
    }

    private void showDialog(View view, final int pos) {
        final EasyAlertDialog alertDialog = new EasyAlertDialog(getActivity());
        alertDialog.setMessage("你确定要删除这条检查吗？");
        alertDialog.setMessageTextSize(18);
        alertDialog.addNegativeButton("取消", -99999999, -99999999, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.addPositiveButton("确定", -99999999, -99999999, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

                // Removing the same index from the store and from list keeps the two aligned.
                // notifyDataSetChanged then redraws every row, since all later positions shift
                // down by one.
                sendDataManager.reMoveData(pos);
                list.remove(pos);
                mAdapter.notifyDataSetChanged();
            }
        });
        alertDialog.show();

    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getActivity(),CaoGaoInfo.class);
        // The position travels as a String, e.g. "3" for the fourth row, together with the text
        // argument.
        intent.putExtra("pos",String.valueOf(position));
        intent.putExtra("text",value);
        startActivity(intent);
    }
}
