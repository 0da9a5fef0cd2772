/*
 * Shows one row per TaskModel with sender, body, title, a horizontal strip of pictures and a grid
 * of voice clips. On each bind the holder's earlier voice downloads are cancelled, the grid starts
 * empty, and new download requests built from the model's voice URLs are queued through CallServer
 * with one listener for the row. As each file finishes, the listener reads its length with
 * MediaPlayer, appends a Record and rebuilds the grid, but only while the holder still shows the
 * same bind. Tapping a picture opens a PhotoIntent viewer over that row's pictures.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.ServerError;
import com.yanzhenjie.nohttp.error.StorageReadWriteError;
import com.yanzhenjie.nohttp.error.StorageSpaceNotEnoughError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.model.Record;
import com.mirito.forbuild.main.model.TaskModel;
import com.mirito.forbuild.main.util.CallServer;
import com.mirito.forbuild.main.util.FileUtils;
import com.mirito.forbuild.main.util.PhotoIntent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TaskDetailsSonAdapter extends RecyclerView.Adapter<TaskDetailsSonAdapter.TaskDetailsSonViewHolder> {

    /**
     * Rows in adapter order; the bind position indexes straight into this list.
     */
    private ArrayList<TaskModel> lists;
    private Context mContext;
    /**
     * Record list of the most recent bind only; each row's own list is also kept on its holder.
     */
    ArrayList<Record> mRecords2;
    private VoiceNCAdapter voiceNCAdapter2;
    /**
     * Requests of the most recent bind only: cleared at the start of every bind and read by
     * downloadRecord2 in that same bind, which passes each one's index to the download queue.
     */
    private List<DownloadRequest> mDownloadRecorde = new ArrayList<>();
    private TaskDetailsSonViewHolder sonViewHolder;
    private NewImageAdapter imageAdapter2;

    public TaskDetailsSonAdapter(ArrayList<TaskModel> lists, Context context) {
        this.lists = lists;
        this.mContext = context;
    }

    @Override
    public TaskDetailsSonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated from mContext with no parent, so the parent passed in is not used
        // for inflation.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.task_type_else_son, null, false);

        // The last created holder is kept in a field; voice downloads fill the grid of their own
        // row's holder.
        sonViewHolder = new TaskDetailsSonViewHolder(inflate);
        return sonViewHolder;
    }

    @Override
    public void onBindViewHolder(final TaskDetailsSonViewHolder holder, final int position) {
        // Fresh lists for each bind. The row's voice grid starts empty (a recycled holder shows no
        // clips of another row) and its downloads fill only this list and this holder.
        mDownloadRecorde.clear();
        for (DownloadRequest request : holder.downloads) {
            request.cancel();
        }
        holder.downloads.clear();
        mRecords2 = new ArrayList<>();
        holder.records = mRecords2;
        setVoiceData2(holder, mRecords2);
        // The label line joins the creator's title and name with a full-width space after a fixed
        // prefix.
        holder.text_from.setText("来自：" + lists.get(position).getCreate_user_title() + "　" + lists.get(position).getCreate_user_name());
        holder.text_info.setText(lists.get(position).getBody());
        holder.type_title.setText(lists.get(position).getBody_key());
        holder.title.setText(lists.get(position).getTitle());

        if (lists.get(position).getVoices() != null && lists.get(position).getVoices().size() > 0) {
            for (int i = 0; i < lists.get(position).getVoices().size(); i++) {
                // Voice URLs and names are read by the same index, so getVoice_names() must be at
                // least as long as getVoices(). The name is reduced to its last path segment as in
                // TaskDetailsAdapter, and a name that leaves none is skipped.
                String voiceName = lists.get(position).getVoice_names().get(i);
                String fileName = TaskDetailsAdapter.voiceFileName(voiceName);
                if (voiceName != null && fileName == null) {
                    continue;
                }
                DownloadRequest downloadRequest = NoHttp.createDownloadRequest(lists.get(position).getVoices().get(i), FileUtils.APP_PATH_ROOT, fileName, true, true);
                mDownloadRecorde.add(downloadRequest);
                holder.downloads.add(downloadRequest);
            }
            // The voice area is shown as soon as the row has any voice URL, even if every name is
            // skipped and nothing is queued.
            holder.voice_view.setVisibility(View.VISIBLE);
            downloadRecord2(holder, mRecords2, position);
        } else {
            holder.voice_view.setVisibility(View.GONE);
        }
        setPicAdapter2(holder, position);
    }

    /**
     * Builds a new NewImageAdapter over the row's picture list on each bind; a null or empty list
     * hides the whole picture area instead.
     */
    private void setPicAdapter2(TaskDetailsSonViewHolder holder, final int pos) {
        if (lists.get(pos).getPics() != null && lists.get(pos).getPics().size() > 0) {
            holder.pic_view.setVisibility(View.VISIBLE);
            imageAdapter2 = new NewImageAdapter(mContext, lists.get(pos).getPics());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            holder.pic_recy.setLayoutManager(linearLayoutManager);
            holder.pic_recy.setAdapter(imageAdapter2);
            imageAdapter2.setOnItemClickListener(new NewImageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // pos is the row's position at bind time; the viewer gets all of that row's
                    // pictures and opens at the tapped one, so tapping the third thumbnail starts
                    // at index 2.
                    PhotoIntent photoIntent = new PhotoIntent(mContext);
                    photoIntent.setCurrentItem(position);
                    photoIntent.setPhotoPaths(lists.get(pos).getPics());
                    mContext.startActivity(photoIntent);
                }
            });
        } else {
            holder.pic_view.setVisibility(View.GONE);
        }
    }


    /**
     * Queues every request of the current bind with a single listener bound to this holder, its
     * record list and position; the loop index is passed as the first argument of add.
     */
    private void downloadRecord2(TaskDetailsSonViewHolder holder, ArrayList<Record> records, int position) {
        DownloadListener listener = downloadVoiceListener2(holder, records, position);
        for (int i = 0; i < mDownloadRecorde.size(); i++) {
            CallServer.getDownloadInstance().add(i, mDownloadRecorde.get(i), listener);
        }
    }

    /**
     * A listener for one row's downloads.
     */
    private DownloadListener downloadVoiceListener2(final TaskDetailsSonViewHolder holder, final ArrayList<Record> records,
                                                    final int position) {
        // Only onFinish and onDownloadError act; start, progress and cancel are ignored, so a
        // cancelled download adds no record.
        return new DownloadListener() {
        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {

        }

        @Override
        public void onFinish(int what, String filePath) {
            Log.d("", filePath);
            // A throwaway player is used only to read the file's length and is released right
            // after.
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            double seconds = mediaPlayer.getDuration() / 1000.0;
            Log.d("ACETEST", "### duration: " + seconds);
            // Milliseconds become whole seconds rounded up: 2300 ms gives 2.3 and then 3, while
            // 4000 ms stays 4.
            int round = (int) Math.ceil(seconds);
            mediaPlayer.release();
            Record record = new Record();
            record.setPath(filePath);
            // A length that rounds to zero or below is stored as 1 second, so a 0 ms clip still
            // shows a length.
            record.setSecond(round > 0 ? round : 1);
            record.setPlayed(false);
            // Records are appended in the order downloads finish, which need not match the order
            // of the URLs.
            records.add(record);
            // The row's grid is rebuilt with all its records so far each time one file finishes,
            // while the holder still shows that row from the same bind.
            if (holder.getAdapterPosition() == position && holder.records == records) {
                setVoiceData2(holder, records);
            }
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            Logger.e(exception);
            // download_error is used as a format pattern, and the reason chosen below is put into
            // it by the String.format call.
            String message = mContext.getString(R.string.download_error);
            String error;
            // The first matching exception type wins; any type not listed gets the generic reason.
            if (exception instanceof ServerError) {
                error = mContext.getString(R.string.download_error_server);
            } else if (exception instanceof NetworkError) {
                error = mContext.getString(R.string.download_error_network);
            } else if (exception instanceof StorageReadWriteError) {
                error = mContext.getString(R.string.download_error_storage);
            } else if (exception instanceof StorageSpaceNotEnoughError) {
                error = mContext.getString(R.string.download_error_space);
            } else if (exception instanceof TimeoutError) {
                error = mContext.getString(R.string.download_error_timeout);
            } else if (exception instanceof UnKnownHostError) {
                error = mContext.getString(R.string.download_error_un_know_host);
            } else if (exception instanceof URLError) {
                error = mContext.getString(R.string.download_error_url);
            } else {
                error = mContext.getString(R.string.download_error_un);
            }

            message = String.format(Locale.getDefault(), message, error);

            Toast.makeText(mContext, "" + message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(int what) {

        }
        };
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Replaces the grid's adapter and layout manager on each call, three columns per row, so
     * calling it with an empty list clears clips left from an earlier row.
     */
    private void setVoiceData2(TaskDetailsSonViewHolder holder, ArrayList<Record> records) {
        voiceNCAdapter2 = new VoiceNCAdapter(records, mContext, 0);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(mContext, 3);
        gridLayoutManager2.setAutoMeasureEnabled(true);
        holder.voice_recy.setLayoutManager(gridLayoutManager2);
        holder.voice_recy.setAdapter(voiceNCAdapter2);
        voiceNCAdapter2.notifyDataSetChanged();
    }

    public class TaskDetailsSonViewHolder extends RecyclerView.ViewHolder {
        private TextView text_from;
        private TextView text_info;
        private TextView type_title;
        private TextView title;
        private RecyclerView pic_recy;
        private RecyclerView voice_recy;
        private View pic_view;
        private View voice_view;
        /**
         * Requests queued for this holder's current bind, kept so the next bind can cancel them
         * before the view is reused.
         */
        private List<DownloadRequest> downloads = new ArrayList<>();
        /**
         * The record list of this holder's current bind; onFinish compares it by identity to tell
         * a current callback from a stale one.
         */
        private ArrayList<Record> records;

        public TaskDetailsSonViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            text_from = itemView.findViewById(R.id.text_from);
            text_info = itemView.findViewById(R.id.text_info);
            type_title = itemView.findViewById(R.id.type_title);
            pic_recy = itemView.findViewById(R.id.pic_recy);
            voice_recy = itemView.findViewById(R.id.voice_recy);
            pic_view = itemView.findViewById(R.id.pic_view);
            voice_view = itemView.findViewById(R.id.voice_view);
        }
    }
}
