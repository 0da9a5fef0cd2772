/*
 * Shows voice messages as rows and plays one at a time through MediaManager. A row shows the
 * duration in seconds and a red dot until it is first tapped. A tap resets the wave animation of
 * every row tapped so far, starts its own animation, and either stops the current clip when the
 * same row is tapped while playing, or releases the player and starts this record's file. The
 * field pos remembers the last row started, and it is cleared when a clip finishes playing.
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

import com.mirito.forbuild.R;
import com.mirito.forbuild.main.manager.MediaManager;
import com.mirito.forbuild.main.model.Record;

import java.util.ArrayList;

public class RVoiceLeftAdapter extends RecyclerView.Adapter<RVoiceLeftAdapter.RVoiceLeftViewHolder> {

    ArrayList<Record> mRecords;
    Context mContext;

    /**
     * 上一次点击的 item
     */
    int pos = -1;

    /**
     * Every wave animation that has been tapped, kept so that resetAnim can stop all of them and
     * only the tapped row animates.
     */
    ArrayList<AnimationDrawable> mAnimationDrawables;

    public RVoiceLeftAdapter(ArrayList<Record> records, Context context) {
        mRecords = records;
        mContext = context;
        mAnimationDrawables = new ArrayList<>();
    }

    @Override
    public RVoiceLeftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RVoiceLeftViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_left_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(final RVoiceLeftViewHolder holder, final int position) {

        final Record record = mRecords.get(position);
        // Durations of zero or less are shown as 1'', so a 0-second clip reads 1'' and a 7-second
        // clip reads 7''.
        holder.ieaTvVoicetime1.setText(record.getSecond() <= 0 ? "1''" : record.getSecond() + "''");

        if (!record.isPlayed()) {//未播放过
            holder.ieaIvRed.setVisibility(View.VISIBLE);
        } else {//播放过
            holder.ieaIvRed.setVisibility(View.GONE);
        }

        // The text_det view is hidden on every row.
        holder.det.setVisibility(View.GONE);
        final LinearLayout ieaLlSinger = holder.ieaLlSinger;
         holder.ieaIvVoiceLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已经点击过  所以隐藏红点
                holder.ieaIvRed.setVisibility(View.GONE);
                record.setPlayed(true);
                // The background of the singer layout must be an AnimationDrawable, or this cast
                // fails at tap time.
                final AnimationDrawable animationDrawable = (AnimationDrawable) ieaLlSinger.getBackground();

                // 恢复
                resetAnim(animationDrawable);

                animationDrawable.start();
                // 如果是同一个 item,则暂停播放
                if (pos == position) {
                    if (record.isPlaying()) {
                        record.setPlaying(false);
                        MediaManager.release();
                        animationDrawable.stop();
                        animationDrawable.selectDrawable(0);
                        return;
                    } else {
                        record.setPlaying(true);
                    }
                }
                pos = position;
                record.setPlaying(true);
                // The player is released before each new clip, so starting a row stops any other
                // row's sound.
                MediaManager.release();
                MediaManager.playSound(record.getPath(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        animationDrawable.selectDrawable(0);
                        animationDrawable.stop();
                        // Only pos is cleared here; the record's playing flag stays as it was set
                        // when playback started.
                        pos = -1;
                    }
                });
            }
        });

    }


    /**
     * The current drawable is added at most once (contains check), then every tracked animation is
     * rewound to frame 0 and stopped, including the one about to start.
     */
    private void resetAnim(AnimationDrawable currentAnim) {
        if (!mAnimationDrawables.contains(currentAnim)) {
            mAnimationDrawables.add(currentAnim);
        }
        for (AnimationDrawable animationDrawable : mAnimationDrawables) {
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
        }

    }

    @Override
    public int getItemCount() {
        return mRecords.size();
    }

    public class RVoiceLeftViewHolder extends RecyclerView.ViewHolder {
        ImageView ieaIvVoiceLine;
        LinearLayout ieaLlSinger;
        TextView ieaTvVoicetime1;
        ImageView ieaIvRed;
        TextView det;

        public RVoiceLeftViewHolder(View view) {
            super(view);
            ieaIvVoiceLine = view.findViewById(R.id.iea_iv_voiceLine);
            ieaLlSinger = view.findViewById(R.id.iea_ll_singer);
            ieaTvVoicetime1 = view.findViewById(R.id.iea_tv_voicetime1);
            ieaIvRed = view.findViewById(R.id.iea_iv_red);
            det = view.findViewById(R.id.text_det);
        }
    }
}
