/*
 * Shows one meeting's details, its participants and its downloaded attachments. onCreate binds
 * views and creates the lists (initView), reads room_name from the launching Intent (getBundle),
 * then setData posts room_name to the server. The response fills the text views, builds user_list
 * for the participant adapter and queues one download per attachment whose name resolves inside
 * the app's epm folder. download() starts the queued requests; as each one finishes,
 * downloadListener adds an AddFileInfo row for office or PDF files and notifies fileAdapter.
 * Tapping a file row opens its local path through OpenFile.
 */
package com.mirito.forbuild.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.adapter.FilesAdapter;
import com.mirito.forbuild.main.adapter.MeetingUserAdapter;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 会议记录详情
 */
 
 public class MeetingInfoActivity extends BaseActivity{
 
     private ImageView image_back;
     private TextView toolbar_text;
     private TextView huiyi_title,tx_time,faqi_name,tx_start_time,tx_end_time;//会议主题，时间，发起人，开始时间，结束时间
     private RecyclerView canyu_recyclerview;//参与人
     private SwipeMenuRecyclerView file_listview;//文档
     private String room_name;
	 /**
	  * One map per participant; every value is read with getString and stored as a string.
	  */
	 private List<Map<String,String>> user_list;
	 private MeetingUserAdapter meetingUserAdapter;
	 private FilesAdapter fileAdapter;
	 /**
	  * Starts empty and is filled only by downloadListener.onFinish, so file rows appear one at a
	  * time as downloads complete.
	  */
	 private List<AddFileInfo> list;//文件列表
	//小文件下载
	private List<DownloadRequest> mDownloadRequests = new ArrayList<>();
	/**
	 * Target folder for every attachment: an epm directory under FileUtils.getRootPath(), computed
	 * once when the class loads.
	 */
	private static final String APP_PATH_ROOT = FileUtils.getRootPath().getAbsolutePath() + File.separator + "epm";

 
 	 @Override
      protected void onCreate(@Nullable Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.meeting_info_activity);
          initView();
          // Must run before setData, which sends room_name.
          getBundle();
          setData();
     }
 
 	/**
 	* 描述 会议信息
 	* {
 	*   "code": 0,
 	*   "data": "Room created",
 	*   "title": "324565",
 	*   "room_name": "c5f4db56961c37557a75d2f66f6ad62e",
 	*   "agenda_id": null,
 	*   "status": 4,
 	*   "create_user_name": "354543",
 	*   "create_time": "2018-07-21 17:25:47",
 	*   "start_time": "2018-08-10 00:00:00",
 	*   "end_time": "2018-08-20 00:00:00",
 	*   "users": [ 
 	            {
 	               "user_id": "56",
 	               "staff_id": "8",
 	               "user_name": "...",
 	               "user_title": "超级管理员",
 	               "user_avatar": "",
 	               "in_meeting": null, 
 	               "is_join": 0 
 	            }, 
 	    ]
 	*   "file":{"file":[{"file_path": "...", "file_name": "..."} ]}
 	* }
 	*/
    private void setData(){
    	Request request = NoHttp.createStringRequest(SharePrefManager.instance().getIp()+"/api/meeting/show?token="+SharePrefManager.instance().getTOKEN(), RequestMethod.POST);
        // room_name identifies the meeting and comes from the Intent extra set by the list screen.
        request.add("room_name", room_name);
    	CallServer.getRequestInstance().add(this, 0, request, new HttpListener<String>() {
               @Override
               public void onSucceed(int what, Response<String> response) {
                   String result = response.get();
                   try {
					   	   JSONObject json = new JSONObject(result);
					   	   String title = json.getString("title");
					       json.getString("room_name");
					   	   String create_time = json.getString("create_time");
					       String start_time = json.getString("start_time");
					       String end_time = json.getString("end_time");
					       String create_user_name = json.getString("create_user_name");
					       // users and file are read as raw JSON text and parsed separately below.
					       String user = json.getString("users");
					       String file = json.getString("file");
					       
					       huiyi_title.setText(title);
					       tx_time.setText(create_time);
					       faqi_name.setText(create_user_name);
					       
					       tx_start_time.setText(start_time);
					       tx_end_time.setText(end_time);
					  
					       JSONArray user_jsonarray = new JSONArray(user);
					       for(int j=0;j<user_jsonarray.length();j++){
						 		JSONObject user_json = user_jsonarray.getJSONObject(j);
						 		String user_id = user_json.getString("user_avatar");
								String user_title = user_json.getString("user_title");
								String user_name = user_json.getString("user_name");
								String user_id1 = user_json.getString("user_id");
								String staff_id = user_json.getString("staff_id");
					      		String in_meeting= user_json.getString("in_meeting");
					       		String is_join= user_json.getString("is_join");
					       		Map map = new HashMap();
								// The avatar value, held in user_id, is stored under user_avatar;
								// the participant's id comes from user_id1.
								map.put("user_avatar",user_id);
								map.put("user_title",user_title);
								map.put("user_name",user_name);
								map.put("user_id",user_id1);
								map.put("staff_id",staff_id);
								map.put("in_meeting",in_meeting);
								map.put("is_join",is_join);
								user_list.add(map);
						   }
						   
						   
					//文件信息，将json字符串转换为json对象
	                JSONObject json_file =new JSONObject(file);
	                // file is an object that wraps the attachment array under its own file key, as
	                // in the sample above.
	                String file_str2 = json_file.getString("file");
	                
                   JSONArray jsonArray = new JSONArray(file_str2);
                      for (int i = 0; i < jsonArray.length(); i++) {
	
	                        JSONObject jsonObject = jsonArray.getJSONObject(i);
	                        String file_path = jsonObject.getString("file_path");
	                        String file_name = jsonObject.getString("file_name");
							// Names that would resolve outside APP_PATH_ROOT are skipped, so only
							// files landing inside that folder are queued.
							if (!isInDownloadFolder(file_name)) {
								continue;
							}
							// Requests are only queued here; download() starts them after the
							// whole response is parsed.
							final DownloadRequest request = NoHttp.createDownloadRequest(file_path, APP_PATH_ROOT, file_name, true, true);
							mDownloadRequests.add(request);
	                    }
	                    setUserAdapter();
	                    // download() and setFileAdapter run in the same callback, and onFinish
	                    // relies on fileAdapter when it notifies the new row.
	                    download();
	                    setFileAdapter();
               
                       } catch (JSONException e) {
                           // A parse error skips the rest of the block: text already set stays,
                           // but no adapters are attached and no downloads start.
                           e.printStackTrace();
                   }
               }

               @Override
               public void onFailed(int what, Response<String> response) {

               }
           }, false, true);
    }

	private static boolean isInDownloadFolder(String fileName) {
		try {
			// Both paths are made canonical so that . and .. segments are resolved before they are
			// compared.
			File root = new File(APP_PATH_ROOT).getCanonicalFile();
			File target = new File(root, fileName).getCanonicalFile();
			// Appending the separator makes the prefix check reject a sibling such as epm2 and the
			// folder itself; for example, ../x.pdf resolves to epm's parent and gives false.
			return target.getPath().startsWith(root.getPath() + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside the folder.
			return false;
		}
	}

	private void setFileAdapter(){
	 	fileAdapter = new FilesAdapter(list,this);
		file_listview.setLayoutManager(new LinearLayoutManager(this));
       	file_listview.setAdapter(fileAdapter);
	 }
	 
	/**
     *下载附件
     * **/
      private void download() {
          for (int i = 0; i < mDownloadRequests.size(); i++) {
              // The loop index becomes the what code that this request reports to
              // downloadListener.
              CallServer.getDownloadInstance().add(i, mDownloadRequests.get(i), downloadListener);
          }
      }
	/**
	 * 下载监听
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
			Log.d("",filePath);
			Log.d("",what+"");
			File file = new File(filePath);
			// Only these office and PDF extensions get a row; other finished files stay on disk
			// unlisted. The match is case-sensitive, so a name ending in .PDF is skipped.
			if(file.getName().endsWith(".ppt")
					|| file.getName().endsWith(".pptx")
					|| file.getName().endsWith(".docx")
					|| file.getName().endsWith(".xls")
					|| file.getName().endsWith(".xlsx")
					|| file.getName().endsWith(".doc")
					|| file.getName().endsWith(".pdf")){
				try
				{
					FileInputStream fis = new FileInputStream(file);
					long size;
					try {
						// available() on a freshly opened file stream serves as the size in bytes;
						// finally closes the stream even if that call throws.
						size = fis.available();
					} finally {
						fis.close();
					}
					// The row's date is the file's last-modified time, formatted as yyyy-MM-dd.
					Date data = new Date(file.lastModified());
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					String date = format.format(data);
					// The absolute path stored here is what the item click later passes to
					// OpenFile.
					AddFileInfo info = new AddFileInfo(file.getName() , size,date,false,file.getAbsolutePath());
					list.add(info);
					// Only the newly appended row, at the last index, is inserted.
					fileAdapter.notifyItemInserted(list.size() - 1);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onDownloadError(int what, Exception exception) {
			Logger.e(exception);
			String message;
			// format is a resource template into which the chosen reason text is placed by
			// String.format below.
			String format = getString(R.string.download_error);
			// Types are tested in this order and the first match wins; any other exception gets
			// the generic reason.
			if(exception instanceof ServerError)
				message = getString(R.string.download_error_server);
			else if(exception instanceof NetworkError)
				message = getString(R.string.download_error_network);
			else if(exception instanceof StorageReadWriteError)
				message = getString(R.string.download_error_storage);
			else if(exception instanceof StorageSpaceNotEnoughError)
				message = getString(R.string.download_error_space);
			else if(exception instanceof TimeoutError)
				message = getString(R.string.download_error_timeout);
			else if(exception instanceof UnKnownHostError)
				message = getString(R.string.download_error_un_know_host);
			else if(exception instanceof URLError)
				message = getString(R.string.download_error_url);
			else
				message = getString(R.string.download_error_un);
			message = String.format(Locale.getDefault(), format, message);
			Toast.makeText(MeetingInfoActivity.this, "" + message, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(int what) {

		}
	};
	
	  private void setUserAdapter(){
	 	meetingUserAdapter = new MeetingUserAdapter(user_list,this);
	 	canyu_recyclerview.setLayoutManager(new LinearLayoutManager(this));
	 	canyu_recyclerview.setAdapter(meetingUserAdapter);
	 }
    

    private void getBundle() {
        Intent intent = getIntent();
        // Reads the extra that MeetingActivity.onItemClick puts in the Intent.
        room_name = intent.getStringExtra("room_name");
    }
 
    private void initView(){
    	image_back= (ImageView) findViewById(R.id.image_back);
    	toolbar_text= (TextView) findViewById(R.id.toolbar_text);
    	huiyi_title= (TextView) findViewById(R.id.huiyi_title);
        tx_time= (TextView) findViewById(R.id.tx_time);
        faqi_name= (TextView) findViewById(R.id.faqi_name);
        tx_start_time= (TextView) findViewById(R.id.tx_start_time);
        tx_end_time= (TextView) findViewById(R.id.tx_end_time);
        canyu_recyclerview= (RecyclerView) findViewById(R.id.canyu_recyclerview);
        file_listview= (SwipeMenuRecyclerView) findViewById(R.id.file_recyclerview);
        user_list = new ArrayList<>();
        user_list.clear();

    	image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); 
            }
        });
    	toolbar_text.setText("会议记录详情");
    	list = new ArrayList<>();
    	list.clear();
    	// Emptied so that only this screen's requests are passed to download().
    	mDownloadRequests.clear();

    	file_listview.setSwipeItemClickListener(new SwipeItemClickListener() {
			@Override
			public void onItemClick(View itemView, int position) {
                // 跳转文件预览
				Intent intent = OpenFile.openFile(list.get(position).getPath());
				MeetingInfoActivity.this.startActivity(intent);
			}
		});
    }
 
}
