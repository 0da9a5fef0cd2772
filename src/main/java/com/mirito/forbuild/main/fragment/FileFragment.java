/*
 * Hosts four child fragments (pictures, documents, links and other) behind a row of four tab
 * layouts. initView finds the views, creates the child fragments, registers them in fragmentMap
 * under keys 0 to 3 and shows tab 0. initListener then routes clicks on the tab layouts to
 * onClick. Each click recolors the four labels and calls setCurrentTab, which hides every child
 * and shows the chosen one, adding it to the child fragment manager on first use. Children are
 * hidden rather than removed, so each keeps its state between switches.
 */
package com.mirito.forbuild.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirito.forbuild.R;

import java.util.HashMap;
import java.util.Map;

public class FileFragment extends Fragment implements View.OnClickListener {

    private View view;
    private LinearLayout piclayout;
    private LinearLayout wendanglayout;
    private LinearLayout lianjielayout  ;
    private LinearLayout qitalayout ;
    /**
     * Holds only the most recent transaction; setCurrentTab begins and commits a fresh one on each
     * call.
     */
    private FragmentTransaction transaction;



    private TextView pic ;
    private TextView wendang ;
    private TextView lianjie ;
    private TextView other ;

    private DocumentFragment documentFragment ;
    private LinkFragment linkFragment ;
    private OtherFragment otherFragment ;

    private PicFragment picFragment;

    /**
     * Keys must be the contiguous integers 0 to size minus 1, because hideFragments looks
     * fragments up by counting from 0, and setCurrentTab uses the tab number directly as the key.
     */
    private Map<Integer,Fragment> fragmentMap;

    private LinearLayout file_frame;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.file_fragment,container,false);

        initView();

        initListener();



        return view;
    }

    private void initListener() {
        piclayout.setOnClickListener(this);
        wendanglayout.setOnClickListener(this);
        lianjielayout.setOnClickListener(this);
        qitalayout.setOnClickListener(this);

    }

    private void initView() {
        piclayout = (LinearLayout) view.findViewById(R.id.pic_layout);
        wendanglayout = (LinearLayout) view.findViewById(R.id.wendang_layout);
        lianjielayout = (LinearLayout) view.findViewById(R.id.lianjie_layout) ;
        qitalayout = (LinearLayout) view.findViewById(R.id.other_layout) ;

        pic = (TextView) view.findViewById(R.id.pic);
        wendang = (TextView) view.findViewById(R.id.wendang);
        lianjie = (TextView) view.findViewById(R.id.lianjie) ;
        other = (TextView) view.findViewById(R.id.other) ;

        file_frame = (LinearLayout) view.findViewById(R.id.file_frame) ;

      documentFragment= new DocumentFragment();
      linkFragment = new LinkFragment();
      otherFragment= new OtherFragment();


        picFragment = new PicFragment();

        fragmentMap = new HashMap<Integer,Fragment>();
        fragmentMap.put(0, picFragment);
        fragmentMap.put(1, documentFragment);
        fragmentMap.put(2, linkFragment);
        fragmentMap.put(3, otherFragment);

        // Shows the pictures tab first; no label color is set here, so the starting highlight
        // comes from the layout.
        setCurrentTab(0);

    }

    private void setCurrentTab(int tabId) {
        // This uses the child fragment manager, so file_frame is resolved in this fragment's
        // view tree. commit() is asynchronous, so the add runs after this view has been returned
        // and attached.
        transaction = getChildFragmentManager().beginTransaction();
        hideFragments(transaction);
        // tabId is expected to be one of the keys 0 to 3 put into fragmentMap.
        Fragment fragment = fragmentMap.get(Integer.valueOf(tabId));
        // A fragment is added only the first time its tab is chosen; later selections just show
        // the existing instance.
        if(!fragment.isAdded())
            transaction.add(R.id.file_frame, fragment);
        transaction.show(fragment);
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction paramFragmentTransaction) {
        // Hides every registered child, so only the fragment shown afterwards in the same
        // transaction stays visible.
        for (int i = 0; i < fragmentMap.size(); ) {

            Fragment localFragment = fragmentMap.get(Integer.valueOf(i));
            if (localFragment != null) {
                paramFragmentTransaction.hide(localFragment);
            }
            i += 1;

        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId() ;
        switch (id) {
            case R.id.pic_layout:
                pic.setTextColor(getResources().getColor(R.color.circle_color));
                wendang.setTextColor(getResources().getColor(R.color.sub_notic_title_color));
                lianjie.setTextColor(getResources().getColor(R.color.sub_notic_title_color));
                other.setTextColor(getResources().getColor(R.color.sub_notic_title_color));
                setCurrentTab(0);
                break;

            case R.id.wendang_layout:
                pic.setTextColor(getResources().getColor(R.color.sub_notic_title_color));
                wendang.setTextColor(getResources().getColor(R.color.circle_color));
                lianjie.setTextColor(getResources().getColor(R.color.sub_notic_title_color));
                other.setTextColor(getResources().getColor(R.color.sub_notic_title_color));
                setCurrentTab(1);
                break;

            case R.id.lianjie_layout:
                pic.setTextColor(getResources().getColor(R.color.sub_notic_title_color));
                wendang.setTextColor(getResources().getColor(R.color.sub_notic_title_color));
                lianjie.setTextColor(getResources().getColor(R.color.circle_color));
                other.setTextColor(getResources().getColor(R.color.sub_notic_title_color));
                setCurrentTab(2);
                break;

            case R.id.other_layout:
                pic.setTextColor(getResources().getColor(R.color.sub_notic_title_color));
                wendang.setTextColor(getResources().getColor(R.color.sub_notic_title_color));
                lianjie.setTextColor(getResources().getColor(R.color.sub_notic_title_color));
                other.setTextColor(getResources().getColor(R.color.circle_color));
                setCurrentTab(3);
                break;
        }

    }
}
