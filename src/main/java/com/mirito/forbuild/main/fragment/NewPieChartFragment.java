/*
 * Lists colour/label pairs passed in the arguments in colors_reyclerview, with the second list
 * hidden. onCreateView must run initView, then initList, then getBundle, because getBundle uses
 * both views and adds to the data_colors list that initList creates. Pairs are built by index, so
 * entry i joins the colour at i with the label at i.
 */
package com.mirito.forbuild.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.ColorsAdapter;
import com.mirito.forbuild.main.model.SendData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewPieChartFragment extends Fragment {
    private View view;
    private SwipeMenuRecyclerView colors_reyclerview;
    private SwipeMenuRecyclerView tongji_recyclerview;
    private ArrayList<String> x_data;
    private ArrayList<String> color_lists;
    private List<Map<String,String>> data_colors;
    private ArrayList<SendData>sendDatas;
    private ColorsAdapter colorsAdapter;
    private Bundle bundle;
    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.piechart_fragment,container,false);
        initView();
        initList();
        getBundle();
        return view;
    }

    private void getBundle(){
        bundle= getArguments();
        if(bundle!=null){
            // These replace the empty lists made in initList and are null when the key is missing;
            // a null color_lists skips the loop and leaves an empty adapter.
            color_lists=bundle.getStringArrayList("string_colors");
            x_data=bundle.getStringArrayList("x_data");
            sendDatas= (ArrayList<SendData>) bundle.getSerializable("send");
            if(color_lists!=null){
                if(color_lists.size()>0){
                    for(int i=0;i<color_lists.size();i++){
                        Map<String,String>data=new HashMap<>();
                        data.put("colour",color_lists.get(i));
                        // x_data must hold at least as many entries as color_lists, since it is
                        // read at the same index.
                        data.put("text",x_data.get(i));
                        data_colors.add(data);
                    }
                }
            }
            // The adapter is set whenever arguments exist, even when no pairs were built.
            colorsAdapter=new ColorsAdapter(data_colors,getActivity());
            LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
            colors_reyclerview.setLayoutManager(layoutManager);
            colors_reyclerview.setAdapter(colorsAdapter);
        }

    }

    private void initList(){
        color_lists=new ArrayList<>();
        x_data=new ArrayList<>();
        data_colors=new ArrayList<>();

    }

    private void initView(){
        colors_reyclerview=(SwipeMenuRecyclerView)view.findViewById(R.id.colors_reyclerview);
        tongji_recyclerview=(SwipeMenuRecyclerView)view.findViewById(R.id.tongji_recyclerview);
        // Only the colour list is shown here; the second list is hidden at once.
        tongji_recyclerview.setVisibility(View.GONE);
    }
}
