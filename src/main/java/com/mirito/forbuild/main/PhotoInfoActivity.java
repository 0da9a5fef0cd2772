/*
 * Decides in onCreate which capture to open and then finishes, so this screen does not stay on the
 * back stack once a kind is chosen. A pending inspection comes first; otherwise kinds() turns the
 * stored roles, or failing that the job title, into one or two kinds. One kind goes straight to
 * capture, while two bring up the bottom sheet in choose.
 */
package com.mirito.forbuild.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.ShowTypeAdapter;
import com.mirito.forbuild.main.model.InspectId;
import com.mirito.forbuild.main.util.SharePrefManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Where a check starts. With an inspection in InspectId (RectificationContentActivity's 回复) the
 * capture screen opens for a reply ("回复"); otherwise for a new check of the kind the user may
 * send: 安全 or 质量 from the roles 发送安全检查 / 发送质量检查 (asked in a list when both; from
 * the job title when neither). The kind travels on as CameraActivity's "text".
 */
public class PhotoInfoActivity extends BaseActivity {

    private Dialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked first, so a reply never asks for a kind even if the user could send both.
        if (InspectId.getInspectid() != null) {
            capture("回复");
            return;
        }
        List<String> kinds = kinds();
        // kinds() never returns an empty list, so the other branch is exactly the two-kind case.
        if (kinds.size() == 1) {
            capture(kinds.get(0));
        } else {
            choose(kinds);
        }
    }

    private List<String> kinds() {
        List<String> kinds = new ArrayList<>();
        try {
            // Only the presence of each role key is tested, never its value; the order makes 安全
            // the first row.
            JSONObject roles = new JSONObject(SharePrefManager.instance().getRoles());
            if (roles.has("发送安全检查")) {
                kinds.add("安全");
            }
            if (roles.has("发送质量检查")) {
                kinds.add("质量");
            }
        } catch (JSONException | NullPointerException e) {
            // no roles stored
        }
        if (kinds.isEmpty()) {
            String title = SharePrefManager.instance().getTITLE();
            // A null title, or one without 质, falls back to 安全; a title such as 质检员 gives 质量.
            kinds.add(title != null && title.contains("质") ? "质量" : "安全");
        }
        return kinds;
    }

    /** The bottom list of kinds, as SendMessageActivity shows its problem types. */
    private void choose(List<String> kinds) {
        final List<Map<String, String>> rows = new ArrayList<>();
        for (String kind : kinds) {
            Map<String, String> map = new HashMap<>();
            map.put("name", kind);
            // Each row also carries an id for the adapter: 2 for 质量 and 1 for 安全.
            map.put("id", kind.equals("质量") ? "2" : "1");
            rows.add(map);
        }
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.safety_level_list, null);
        dialog.setContentView(view);
        ListView listView = (ListView) view.findViewById(R.id.safe_listview);
        listView.setAdapter(new ShowTypeAdapter(rows, this, "0"));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The finish-on-dismiss listener is removed first, so closing the sheet after a
                // pick does not run the cancel path; capture then starts the camera and finishes
                // this screen itself.
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                capture(rows.get(position).get("name"));
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Dismissing the sheet without a pick closes this screen as well.
                finish();
            }
        });
        Window window = dialog.getWindow();
        // Pinned to the bottom, full width, and as tall as its rows.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.show();
    }

    private void capture(String text) {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("text", text);
        startActivity(intent);
        // Finished right after starting the camera, so going back from the capture screen skips
        // this one.
        finish();
    }
}
