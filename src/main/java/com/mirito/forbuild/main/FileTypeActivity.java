/*
 * Builds a pick list of documents found on local storage and uploads the ticked ones to a meeting
 * room. setData walks the storage root through findDocuments down to MAX_DEPTH levels, sorts the
 * hits by file name and gives them to FileAdapter; the adapter's map of ticked positions is what
 * upload reads back. upload sends the ticked files under file[] with room_name, and on code 200
 * returns their local paths as the result.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.FileAdapter;
import com.mirito.forbuild.main.model.AddFileInfo;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.FileUtils;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.SharePrefManager;
import com.mirito.forbuild.main.util.ToastUtils;
import com.yanzhenjie.nohttp.Binary;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Adds files to a meeting room (extra "room_name"): lists the documents on the phone (the types a
 * meeting shows: ppt, pptx, doc, docx, xls, pdf), uploads the ticked ones (UpLoadFile,
 * /api/meeting/moveFile, file[]) and returns their paths to the caller (result 8, "data").
 */
public class FileTypeActivity extends BaseActivity {

    /**
     * Matched by case-sensitive suffix with endsWith, so report.PDF is skipped, while a .pptx file
     * matches only its own entry.
     */
    private static final String[] TYPES = {".ppt", ".pptx", ".doc", ".docx", ".xls", ".pdf"};
    /** How deep below the storage root documents are looked for. */
    private static final int MAX_DEPTH = 4;

    private String room_name;
    private ListView listview;
    private FileAdapter fileAdapter;
    private List<AddFileInfo> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_file_activity);
        room_name = getIntent().getStringExtra("room_name");
        initView();
        setData();
    }

    private void initView() {
        listview = (ListView) findViewById(R.id.listview);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.upload_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fileAdapter.setSelectItem(position);
            }
        });
    }

    private void setData() {
        list.clear();
        // The whole scan runs synchronously during onCreate, before the list is shown.
        findDocuments(FileUtils.getRootPath(), 0);
        // String.compareTo orders by character code, so names starting with capitals come before
        // lowercase ones.
        Collections.sort(list, new Comparator<AddFileInfo>() {
            @Override
            public int compare(AddFileInfo a, AddFileInfo b) {
                return a.getName().compareTo(b.getName());
            }
        });
        fileAdapter = new FileAdapter(list, this, true);
        listview.setAdapter(fileAdapter);
        findViewById(R.id.empty_text).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void findDocuments(File dir, int depth) {
        // listFiles gives null for a folder that cannot be read; such folders are skipped instead
        // of failing the scan.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Hidden entries, files and folders alike, are left out.
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                // The root is depth 0, so folders down to four levels below it are listed and
                // anything deeper is not opened.
                if (depth < MAX_DEPTH) {
                    findDocuments(file, depth + 1);
                }
            } else if (isDocument(file.getName())) {
                // Only the day of the last change is shown, formatted in the phone's default
                // locale.
                String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(file.lastModified()));
                list.add(new AddFileInfo(file.getName(), file.length(), time, false, file.getAbsolutePath()));
            }
        }
    }

    private static boolean isDocument(String name) {
        for (String type : TYPES) {
            if (name.endsWith(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 上传文件（文档）: the ticked documents go to the room; on 200 their paths go back to the caller.
     */
    private void upload() {
        final ArrayList<String> paths = new ArrayList<>();
        List<Binary> binaries = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : fileAdapter.getMap().entrySet()) {
            // Keys are list positions; a key past the end of the list is ignored, and only entries
            // marked true count.
            if (entry.getValue() && entry.getKey() < list.size()) {
                String path = list.get(entry.getKey()).getPath();
                paths.add(path);
                binaries.add(new FileBinary(new File(path)));
            }
        }
        // Nothing ticked means no request at all.
        if (paths.isEmpty()) {
            ToastUtils.showShort(this, "请选择文件");
            return;
        }
        Request<String> request = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/meeting/moveFile?token="
                + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        request.add("room_name", room_name);
        // All files go in one request under the single key file[].
        request.add("file[]", binaries);
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // answerOk shows the server's error itself, so a failed answer needs no toast here
                // and the screen stays open.
                if (answerOk(response.get())) {
                    ToastUtils.showShort(FileTypeActivity.this, "上传成功");
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("data", paths);
                    // Result 8 carries the local paths of the uploaded files, not any names from
                    // the server.
                    setResult(8, intent);
                    finish();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A network failure keeps the ticks so the user can retry.
                ToastUtils.showShort(FileTypeActivity.this, "上传失败");
            }
        }, false, true);
    }

    /** True on code 200; otherwise the answer's error is shown. */
    private boolean answerOk(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if ("200".equals(json.getString("code"))) {
                return true;
            }
            // The error text comes from the answer when present, else 上传失败.
            ToastUtils.showShort(this, json.optString("error", "上传失败"));
        } catch (JSONException e) {
            ToastUtils.showShort(this, "上传失败");
        }
        return false;
    }
}
