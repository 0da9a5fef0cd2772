/*
 * Binds a list of recorded voice clips to rows that show a duration label, an unplayed marker and
 * an optional delete control, and plays a clip when its row is tapped. Each tap calls
 * MediaManager.release() before MediaManager.playSound(). pos holds the adapter index of the clip
 * started last, or -1, and both the play toggle and the delete confirmation read and update it.
 * mAnimationDrawables collects each row background that has been animated, so a new tap can rewind
 * and stop all of them first.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.manager.MediaManager;
import com.mirito.forbuild.main.model.Record;

import java.util.ArrayList;

public class VoiceNCAdapter extends RecyclerView.Adapter<VoiceNCAdapter.VoiceNCViewHolder>{

    /**
     * Backing list shared with the caller; the delete action removes entries from it in place.
     */
    ArrayList<Record> mRecords;
    Context mContext;
    /**
     * Every distinct row background animation started so far; it grows by one per new drawable and
     * is never cleared here.
     */
    ArrayList<AnimationDrawable> mAnimationDrawables ;
    /**
     * Index of the clip last started, or -1 when none; completion and deletion reset it.
     */
    int pos = -1;
    /**
     * Controls the delete view: 0 hides it, while -1 or any other value shows it.
     */
    private int tag = -1;

    public VoiceNCAdapter(ArrayList<Record> records,Context context,int i){
        mRecords = records;
        mContext = context;
        tag = i;
        mAnimationDrawables = new ArrayList<>();
    }
    @Override
    public VoiceNCViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new VoiceNCViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.voice_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final VoiceNCViewHolder holder, final int position) {

        if(tag!=-1){
            if(tag==0){
                holder.det.setVisibility(View.GONE);
            }else{
                holder.det.setVisibility(View.VISIBLE);
            }
        }else{
            holder.det.setVisibility(View.VISIBLE);
        }

        final Record record = mRecords.get(position);
        // Zero or negative durations are shown as one second, e.g. 0 gives 1'' while 7 gives 7''.
        holder.ieaTvVoicetime1.setText(record.getSecond() <= 0 ? "1''" : record.getSecond() + "''");

        // The marker stays until the row is tapped, because the click handler sets the played flag
        // before playback starts.
        if (!record.isPlayed()){
            holder.ieaIvRed.setVisibility(View.VISIBLE);
        }else {
            holder.ieaIvRed.setVisibility(View.GONE);
        }

        final LinearLayout ieaLlSinger = holder.ieaLlSinger;
        holder.click_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View onView) {
                holder.ieaIvRed.setVisibility(View.GONE);
                record.setPlayed(true);
                final AnimationDrawable animationDrawable = (AnimationDrawable) ieaLlSinger.getBackground();

                // Rewinds and stops every known row animation so only this row animates; the start
                // that follows is undone below if this tap turns playback off.
                resetAnim(animationDrawable);

                animationDrawable.start();

                // A second tap on the row that is still playing releases the player and rewinds
                // the animation instead of restarting. Because completion resets pos to -1, a tap
                // after the clip has ended falls through and plays it again.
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

                // Release is called before playSound, so the earlier playback is released before
                // the new clip is handed over.
                MediaManager.release();
                MediaManager.playSound(record.getPath(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // When the clip ends on its own, the animation is rewound to its first
                        // frame and pos is cleared; the record's playing flag is left unchanged.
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
                        // Keeps pos pointing at the same clip after removal. Deleting the playing
                        // row stops playback and every tracked animation. Deleting a row above it
                        // shifts pos down, e.g. pos 3 with position 1 removed becomes 2.
                        if (pos == position) {
                            MediaManager.release();
                            for (AnimationDrawable drawable : mAnimationDrawables) {
                                drawable.selectDrawable(0);
                                drawable.stop();
                            }
                            pos = -1;
                        } else if (pos > position) {
                            pos--;
                        }
                        // The clip file is removed from storage only when the record has a path.
                        if(mRecords.get(position).getPath()!=null){
                            AttachmentStore.delete(mRecords.get(position).getPath());
                        }
                        mRecords.remove(position);
                        // A full refresh rebinds every row, so each listener captures its new
                        // position after the shift.
                        notifyDataSetChanged();
                    }
                });
                alertDialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRecords.size();
    }

    public class VoiceNCViewHolder extends RecyclerView.ViewHolder{
        LinearLayout ieaLlSinger;
        TextView ieaTvVoicetime1;
        TextView det;
        ImageView ieaIvRed;
        RelativeLayout click_layout;

        public VoiceNCViewHolder(View itemView) {
            super(itemView);
            ieaLlSinger = (LinearLayout)itemView.findViewById(R.id.iea_ll_singer);
            ieaTvVoicetime1 = (TextView)itemView.findViewById(R.id.iea_tv_voicetime1);
            ieaIvRed = (ImageView)itemView.findViewById(R.id.iea_iv_red);
            det = (TextView)itemView.findViewById(R.id.text_det);
            click_layout = (RelativeLayout)itemView.findViewById(R.id.click_layout);
        }
    }

    private void resetAnim(AnimationDrawable animationDrawable) {
        // Registers the drawable once, then stops all registered ones, this one included.
        if (!mAnimationDrawables.contains(animationDrawable)) {
            mAnimationDrawables.add(animationDrawable);
        }
        for (AnimationDrawable drawable : mAnimationDrawables) {
            drawable.selectDrawable(0);
            drawable.stop();
        }
    }
}
