/*
 * Renders one contact leaf with a checkbox and, on each toggle, recounts the checked contacts
 * across the whole list. The click flips the InfoItem's flag and refreshes through the item
 * manager. It then walks the adapter's top-level items, reading InfoItems either through TextItems
 * or straight from the FirstItem. It gathers their u_ids, drops repeats and posts the count as a
 * MessageEvent on the default EventBus. Subscribers therefore get a total for all groups, not for
 * this leaf's group alone.
 */
package com.mirito.forbuild.main.base.bean;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.base.ViewHolder;
import com.mirito.forbuild.main.item.TreeItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChildItem2 extends TreeItem<InfoItem> {
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private boolean aa = false;
    /**
     * Rebuilt from empty on each click, so it holds only the ids from the latest scan; it is
     * public, so other code can read it after the event is posted.
     */
    public ArrayList<String> ids = new ArrayList<>();
    private List<FirstItem> newparents;
    private FirstItem firstItem;
    private ProvinceItemParent provinceItemParent;
    private int pos = 0;
    private TreeItem treeItem;
    private List<TreeItem> alldatas;
    private Dialog dialog;

    @Override
    public void onBindViewHolder(ViewHolder holder) {

        holder.setUrlImageView(R.id.tou, data.getImageResource());
        holder.setText(R.id.zhiwei, data.getTitle());
        holder.setText(R.id.name, data.getContent());
        // getColor() must return a string Color.parseColor accepts, such as "#FF8800"; otherwise
        // parseColor throws and binding fails.
        holder.setBackgroundColor(R.id.view, Color.parseColor(data.getColor()));

        holder.setChecked(R.id.choose_box, data.isChecked());
        holder.setOnClickListener(R.id.choose_box, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ids.clear();

                // The toggle is applied before the scan below reads the checked flags from the
                // groups' lists.
                getData().setChecked(!data.isChecked());


                getItemManager().notifyDataChanged();
                // ProvinceItem groups are scanned through their TextItems, ProvinceItem2 groups
                // through their own InfoItems.
                alldatas = getItemManager().getAdapter().getDatas();
                // Collect the ids of every checked contact across all groups
                for (int i = 0; i < alldatas.size(); i++) {
                    if (alldatas.get(i) instanceof ProvinceItem) {
                        List<TextItem> items = ((FirstItem) alldatas.get(i).getData()).getItems();
                        if (items != null && items.size() > 0) {
                            for (int j = 0; j < items.size(); j++) {
                                TextItem textItem = items.get(j);
                                if (textItem.getInfoItems() != null && textItem.getInfoItems().size() > 0) {
                                    for (int k = 0; k < textItem.getInfoItems().size(); k++) {
                                        List<InfoItem> infoItems = textItem.getInfoItems();
                                        if (infoItems != null && infoItems.size() > 0) {
                                            for (int l = 0; l < infoItems.size(); l++) {
                                                InfoItem infoItem = infoItems.get(l);
                                                if (infoItem.isChecked() == true) {
                                                    ids.add(infoItem.getU_id());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (alldatas.get(i) instanceof ProvinceItem2) {
                        List<InfoItem> infoItems = ((FirstItem) alldatas.get(i).getData()).getInfoItems();
                        if (infoItems != null) {
                            for (InfoItem infoItem : infoItems) {
                                if (infoItem.isChecked()) {
                                    ids.add(infoItem.getU_id());
                                }
                            }
                        }
                    }
                }
                // Remove duplicate ids
                if (ids != null && ids.size() > 0) {
                    // j walks back from the end, so remove(j) only shifts entries j has already
                    // passed, and each id keeps its first place. For example, ["a","b","a","a"]
                    // loses index 3 and then index 2 while i is 0, leaving ["a","b"] and a count
                    // of 2.
                    for (int i = 0; i < ids.size() - 1; i++) {
                        for (int j = ids.size() - 1; j > i; j--) {
                            if (ids.get(j).equals(ids.get(i))) {
                                ids.remove(j);
                            }
                        }
                    }
                }
                if (ids != null) {
                    // Only the number of distinct ids travels with the event; the ids themselves
                    // stay in the public field.
                    EventBus.getDefault().post(new MessageEvent(ids.size()));
                }
            }
        });
    }

    @Override
    protected int initLayoutId() {
        return R.layout.child_child_item2;
    }


}
