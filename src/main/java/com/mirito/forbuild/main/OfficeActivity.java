/*
 * Reads the view2 JSON stored at login once in onCreate and keeps each entry that has a positive
 * num, is listed in UseActivity.OFFICE_APPS and has a screen from UseActivity.moduleScreen. Names
 * and view names go into two lists filled together, so a tapped row's index finds both. Opening
 * the module is left to UseActivity.openModule.
 */
package com.mirito.forbuild.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.OfficeAdapter;
import com.mirito.forbuild.main.model.Item;
import com.mirito.forbuild.main.util.OnItemClickListener;
import com.mirito.forbuild.main.util.SharePrefManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 办公应用: the office apps the user's view2 permissions grant, one row each.
 */
public class OfficeActivity extends BaseActivity implements OnItemClickListener {

    private List<Item> list = new ArrayList<>();
    private List<String> viewNames = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.office_activity);
        ((TextView) findViewById(R.id.toolbar_text)).setText("办公应用");
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            JSONArray view2 = new JSONArray(SharePrefManager.instance().getView2());
            for (int i = 0; i < view2.length(); i++) {
                JSONObject item = view2.getJSONObject(i);
                String name = item.getString("view_description");
                // The moduleScreen test keeps names without a screen out of the list.
                if (item.getInt("num") > 0 && UseActivity.OFFICE_APPS.contains(name)
                        && UseActivity.moduleScreen(name) != null) {
                    // Every row shows the same subtitle, icon and background; only the title
                    // differs.
                    list.add(new Item(name, "点击进入", R.drawable.module_icon, R.drawable.office_item_background));
                    viewNames.add(item.getString("view_name"));
                }
            }
        } catch (JSONException e) {
            // Rows read before a malformed entry are kept, and the list is still shown.
            e.printStackTrace();
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.office_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new OfficeAdapter(list, this, this));
    }

    @Override
    public void onItemClick(View view, int position) {
        // Negative positions are ignored; otherwise list and viewNames share the index.
        if (position >= 0) {
            UseActivity.openModule(this, list.get(position).getTitle(), viewNames.get(position));
        }
    }
}
