/*
 * Lists the meeting documents for one room: it asks the server for the room's files, downloads
 * each one into a local folder, and shows each finished download whose name has an allowed office
 * or PDF extension. onCreate binds the views, reads the room name from the intent, then starts the
 * server request. The request callback queues the downloads and attaches the adapter over the
 * shared list. Download finishes and paths returned by FileTypeActivity both append AddFileInfo
 * entries to that same list, which backs the ListView, and tapping a row opens its local path
 * through OpenFile.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.ServerError;
import com.yanzhenjie.nohttp.error.StorageReadWriteError;
import com.yanzhenjie.nohttp.error.StorageSpaceNotEnoughError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.FileAdapter;
import com.mirito.forbuild.main.model.AddFileInfo;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.FileUtils;
import com.mirito.forbuild.main.util.HttpListener;
import com.mirito.forbuild.main.util.OpenFile;
import com.mirito.forbuild.main.util.SharePrefManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFileActivity extends BaseActivity {
    /**
     * Download folder, resolved once when the class loads: FileUtils' root path plus an "epm"
     * folder, joined with the platform separator. isInsideRoot checks server-supplied names
     * against it.
     */
    private static final String APP_PATH_ROOT = FileUtils.getRootPath().getAbsolutePath() + File.separator + "epm";
    private FileAdapter fileAdapter;
    private ListView file_listview;
    private ImageView image_back;
    /**
     * Rows shown by fileAdapter. It is created in initView, cleared in setData, and appended to by
     * download finishes and by picked files. Row clicks index it directly, so it must stay in the
     * adapter's order.
     */
    private List<AddFileInfo> list;
    private LinearLayout click_layout;
    private ArrayList<String> result_list;
    private TextView change_text;
    private String room_name;
    private TextView toolbar_text;
    /**
     * Pending downloads from the latest server reply. download() uses each request's list index as
     * the what value handed to the queue and passed back to the listener.
     */
    private List<DownloadRequest> mDownloadRequests = new ArrayList();
    /**
     * Callback shared by every queued download; only the finish and error callbacks do any work.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {
        }

        @Override
        public void onFinish(int what, String filePath) {
            Log.d("", filePath);
            Log.d("", what + "");
            // Only names ending, case-sensitively, in one of six extensions become rows. For
            // example, a finished "plan.xlsx" or "NOTES.PDF" is saved to disk but not listed.
            File file = new File(filePath);
            if (file.getName().endsWith(".ppt") || file.getName().endsWith(".pptx") || file.getName().endsWith(".docx") || file.getName().endsWith(".xls") || file.getName().endsWith(".doc") || file.getName().endsWith(".pdf")) {
                try {
                    // The size comes from available() on a freshly opened stream, and the date is
                    // the file's modification time formatted as year-month-day. Any failure here
                    // skips the file after printing the trace.
                    FileInputStream stream = new FileInputStream(file);
                    String lastModified = new SimpleDateFormat("yyyy-MM-dd").format(new Date(file.lastModified()));
                    AddFileInfo addFileInfo = new AddFileInfo(file.getName(), stream.available(), lastModified, false, file.getAbsolutePath());
                    stream.close();
                    AddFileActivity.this.list.add(addFileInfo);
                    AddFileActivity.this.fileAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            Logger.e(exception);
            String downloadError = AddFileActivity.this.getString(R.string.download_error);
            // The first matching error type picks the reason text, checked in this order; any
            // other exception falls back to the unknown-error string.
            String exceptionType = exception instanceof ServerError ? AddFileActivity.this.getString(R.string.download_error_server) : exception instanceof NetworkError ? AddFileActivity.this.getString(R.string.download_error_network) : exception instanceof StorageReadWriteError ? AddFileActivity.this.getString(R.string.download_error_storage) : exception instanceof StorageSpaceNotEnoughError ? AddFileActivity.this.getString(R.string.download_error_space) : exception instanceof TimeoutError ? AddFileActivity.this.getString(R.string.download_error_timeout) : exception instanceof UnKnownHostError ? AddFileActivity.this.getString(R.string.download_error_un_know_host) : exception instanceof URLError ? AddFileActivity.this.getString(R.string.download_error_url) : AddFileActivity.this.getString(R.string.download_error_un);
            // The download_error string is used as a format pattern, with the chosen reason filled
            // in.
            String downloadErrorMessage = String.format(Locale.getDefault(), downloadError, exceptionType);
            Toast.makeText(AddFileActivity.this, downloadErrorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(int what) {
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filetype_activity);
        // initView must come first because it creates list, which setData clears. getBundle must
        // run before setData so that room_name is set when the request is built.
        initView();
        getBundle();
        setData();
    }

    private void getBundle() {
        room_name = getIntent().getStringExtra("room_name");
    }

    private void setData() {
        // Both lists are emptied before the request, so a rerun starts from an empty screen and an
        // empty queue.
        mDownloadRequests.clear();
        list.clear();
        // The token goes in the query string and the room name goes in as a POST field.
        Request<String> stringRequest = NoHttp.createStringRequest(SharePrefManager.instance().getIp() + "/api/meeting/show?token=" + SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        stringRequest.add("room_name", room_name);
        CallServer.getRequestInstance().add(this, 0, stringRequest, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String json = response.get();
                try {
                    // The reply nests the array twice: the top-level "file" holds a JSON string
                    // whose own "file" member is an array of objects with file_path and file_name.
                    // A missing key or a malformed layer throws JSONException, and then nothing is
                    // queued or shown.
                    String jsonArray = new JSONObject(json).getString("file");
                    String jsonArray1 = new JSONObject(jsonArray).getString("file");
                    JSONArray array = new JSONArray(jsonArray1);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String url = object.getString("file_path");
                        String name = object.getString("file_name");
                        // Names that would resolve outside APP_PATH_ROOT are skipped, so no
                        // download is written outside that folder.
                        if (!AddFileActivity.isInsideRoot(name)) {
                            continue;
                        }
                        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(url, AddFileActivity.APP_PATH_ROOT, name, true, true);
                        AddFileActivity.this.mDownloadRequests.add(downloadRequest);
                    }
                    // Downloads are queued before the adapter is created. Rows appear only as each
                    // finish callback adds them.
                    AddFileActivity.this.download();
                    AddFileActivity.this.setFileAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        }, false, true);
    }

    /**
     * Accepts a name only if its canonical path lies strictly below the canonical download folder.
     * For example, "a.pdf" resolves to root/a.pdf and passes, and "../a.pdf" resolves to the
     * folder's parent and fails. "." resolves to the folder itself, which lacks the trailing
     * separator, so it fails too. An IOException during canonicalisation also rejects the name.
     */
    private static boolean isInsideRoot(String name) {
        try {
            File root = new File(APP_PATH_ROOT).getCanonicalFile();
            File target = new File(root, name).getCanonicalFile();
            return target.getPath().startsWith(root.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds a new adapter over the same list object, so rows added before this call still show.
     */
    private void setFileAdapter() {
        this.fileAdapter = new FileAdapter(this.list, this, false);
        this.file_listview.setAdapter(this.fileAdapter);
    }

    private void download() {
        // Each request is queued with its list index as the what code.
        for (int i = 0; i < this.mDownloadRequests.size(); i++) {
            CallServer.getDownloadInstance().add(i, this.mDownloadRequests.get(i), this.downloadListener);
        }
    }

    private void initView() {
        this.file_listview = (ListView) findViewById(R.id.listview);
        this.list = new ArrayList();
        this.image_back = (ImageView) findViewById(R.id.image_back);
        this.toolbar_text = (TextView) findViewById(R.id.toolbar_text);
        this.change_text = (TextView) findViewById(R.id.change_text);
        this.click_layout = (LinearLayout) findViewById(R.id.click_layout);
        this.image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFileActivity.this.finish();
            }
        });
        this.click_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens FileTypeActivity for the same room; its reply arrives in onActivityResult
                // under request code 6.
                Intent intent = new Intent(AddFileActivity.this, FileTypeActivity.class);
                intent.putExtra("room_name", AddFileActivity.this.room_name);
                AddFileActivity.this.startActivityForResult(intent, 6);
            }
        });
        this.result_list = new ArrayList<>();
        this.result_list.clear();
        this.toolbar_text.setText("文件记录");
        this.change_text.setText("添加");
        this.file_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the row's stored local path with the intent OpenFile builds for it.
                Intent intent = OpenFile.openFile(AddFileActivity.this.list.get(position).getPath());
                AddFileActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply to request 6 that carries result code 8 is handled; cancels and other
        // requests are ignored.
        if (requestCode != 6 || resultCode != 8) {
            return;
        }
        // The "data" extra holds file paths; a null or empty list adds nothing.
        this.result_list = data.getStringArrayListExtra("data");
        if (this.result_list != null && this.result_list.size() > 0) {
            for (int i = 0; i < this.result_list.size(); i++) {
                File file = new File(this.result_list.get(i));
                // Applies the same extension filter and row building as a download finish to each
                // returned path.
                if (file.getName().endsWith(".ppt") || file.getName().endsWith(".pptx") || file.getName().endsWith(".docx") || file.getName().endsWith(".xls") || file.getName().endsWith(".doc") || file.getName().endsWith(".pdf")) {
                    try {
                        FileInputStream stream = new FileInputStream(file);
                        String lastModified = new SimpleDateFormat("yyyy-MM-dd").format(new Date(file.lastModified()));
                        AddFileInfo addFileInfo = new AddFileInfo(file.getName(), stream.available(), lastModified, false, file.getAbsolutePath());
                        stream.close();
                        this.list.add(addFileInfo);
                        // The adapter is built here if the server reply has not created it yet, so
                        // picked files show even before any downloads are queued.
                        if (this.fileAdapter == null) {
                            setFileAdapter();
                        }
                        this.fileAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
