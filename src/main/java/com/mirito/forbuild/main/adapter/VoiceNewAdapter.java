/*
 * Shows voice clips as rows with a duration label, an unplayed marker and an always visible delete
 * control. Tapping the voice image plays the clip through the static MediaManager and animates the
 * row background. pos records the index of the clip started last, or -1, and both the play toggle
 * and the delete confirmation read it. mAnimationDrawables gathers each background animated so
 * far, so starting one row first rewinds and stops the others.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.manager.MediaManager;
import com.mirito.forbuild.main.model.Record;

import java.util.ArrayList;

public class VoiceNewAdapter extends RecyclerView.Adapter<VoiceNewAdapter.VoiceViewHolder> {

    /**
     * List passed in by the caller; deletion removes items from it in place.
     */
    ArrayList<Record> mRecords;
    Context mContext;
    ArrayList<AnimationDrawable> mAnimationDrawables ;
    /**
     * Index of the last started clip; -1 when nothing has been started or the last clip has
     * finished.
     */
    int pos = -1;

    public VoiceNewAdapter(ArrayList<Record> records, Context context) {
        mRecords = records;
        mContext = context;
        mAnimationDrawables = new ArrayList<>();
    }


    @Override
    public VoiceViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new VoiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_left_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(final VoiceViewHolder holder, final int position) {
        final Record record = mRecords.get(position);

        // A non-positive duration is displayed as 1''; otherwise the seconds value is shown, e.g.
        // 12 becomes 12''.
        holder.ieaTvVoicetime1.setText(record.getSecond() <= 0 ? "1''" : record.getSecond() + "''");
        if (!record.isPlayed()){
            holder.ieaIvRed.setVisibility(View.VISIBLE);
        }else{
            holder.ieaIvRed.setVisibility(View.GONE);
        }
        holder.det.setVisibility(View.VISIBLE);
        final LinearLayout ieaLlSinger = holder.ieaLlSinger;
        // Only the voice image reacts to taps; the rest of the row has no play listener here.
        holder.ieaIvVoiceLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.ieaIvRed.setVisibility(View.GONE);
                record.setPlayed(true);
                final AnimationDrawable animationDrawable = (AnimationDrawable) ieaLlSinger.getBackground();
                // Stops all tracked animations before this row's animation starts, so two rows
                // never animate together.
                resetAnim(animationDrawable);
                animationDrawable.start();
                // Tapping the same row while it is still playing acts as a stop toggle and returns
                // before replaying. After completion pos is -1, so the same tap restarts the clip
                // instead.
                if (pos == position){
                    if (record.isPlaying()){
                        record.setPlaying(false);
                        MediaManager.release();
                        animationDrawable.stop();
                        animationDrawable.selectDrawable(0);
                        return;
                    }else{
                        record.setPlaying(true);
                    }
                }
                pos = position;
                record.setPlaying(true);
                MediaManager.release();
                // The completion listener rewinds the animation and clears pos, but leaves the
                // record's playing flag unchanged.
                MediaManager.playSound(record.getPath(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        animationDrawable.selectDrawable(0);
                        animationDrawable.stop();
                        pos = -1;
                    }
                });
            }
        });

        holder.det.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EasyAlertDialog alertDialog = new EasyAlertDialog(mContext);
                alertDialog.setMessageTextSize(18);
                alertDialog.setMessage("要删除这条语音吗？");
                alertDialog.addNegativeButton("取消", -99999999, (float) -1E8, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.addPositiveButton("确定", -99999999, (float) -1E8, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // Deleting the playing row releases the player and rewinds only this row's
                        // background. Deleting an earlier row shifts pos down by one so it still
                        // names the same clip, e.g. 4 becomes 3 when row 2 is removed.
                        if (pos == position){
                            MediaManager.release();
                            AnimationDrawable animationDrawable = (AnimationDrawable) ieaLlSinger.getBackground();
                            animationDrawable.selectDrawable(0);
                            animationDrawable.stop();
                            pos = -1;
                        } else if (pos > position){
                            pos--;
                        }
                        // The stored audio file is deleted only if a path is set; then the record
                        // is dropped from the list.
                        if(mRecords.get(position).getPath()!=null){
                            AttachmentStore.delete(mRecords.get(position).getPath());
                        }
                        mRecords.remove(position);
                        // Rebinding every row refreshes the positions that the listeners have
                        // captured.
                        notifyDataSetChanged();
                    }
                });
                alertDialog.show();
            }
        });
    }

    private void resetAnim(AnimationDrawable animationDrawable) {
        // Each drawable is added once; the loop then rewinds and stops all of them, the new one
        // included.
        if (!mAnimationDrawables.contains(animationDrawable)) {
            mAnimationDrawables.add(animationDrawable);
        }
        for (AnimationDrawable drawable : mAnimationDrawables) {
            drawable.selectDrawable(0);
            drawable.stop();
        }
    }

    @Override
    public int getItemCount() {
        return mRecords.size();
    }

    public class VoiceViewHolder extends RecyclerView.ViewHolder{
        ImageView ieaIvVoiceLine;
        LinearLayout ieaLlSinger;
        TextView ieaTvVoicetime1;
        ImageView ieaIvRed;
        TextView det;

        public VoiceViewHolder(View itemView) {
            super(itemView);
            ieaIvVoiceLine = (ImageView)itemView.findViewById(R.id.iea_iv_voiceLine);
            ieaLlSinger = (LinearLayout)itemView.findViewById(R.id.iea_ll_singer);
            ieaTvVoicetime1 = (TextView)itemView.findViewById(R.id.iea_tv_voicetime1);
            ieaIvRed = (ImageView)itemView.findViewById(R.id.iea_iv_red);
            det = (TextView)itemView.findViewById(R.id.text_det);
        }
    }
}
