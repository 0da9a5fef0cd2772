/*
 * RecyclerView list of Record voice clips with the same play and stop toggle as the ListView voice
 * adapter, but with no delete action. Each bind hides the text_det view. A tap hides the red dot
 * directly instead of rebinding the list, then marks the record played, rewinds all tracked
 * animations and releases the shared MediaManager player before starting the clip. pos and the
 * per-record playing flag together decide whether a tap starts or stops playback.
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

public class VoiceLeftAdapter extends RecyclerView.Adapter<VoiceLeftAdapter.VoiceLeftViewHolder>{
    Context mContext;
    /**
     * Position of the last clip started; reset to -1 when playback completes on its own.
     */
    int pos = -1;
    ArrayList<Record> mRecords;
    /**
     * Animations from every row tapped so far, rewound together each time any row starts.
     */
    ArrayList<AnimationDrawable> mAnimationDrawables;

    public VoiceLeftAdapter(ArrayList<Record> mRecords, Context mContext) {
        this.mRecords = mRecords;
        this.mContext = mContext;
        mAnimationDrawables = new ArrayList<>();
    }

    @Override
    public VoiceLeftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_left_activity, parent, false);
        VoiceLeftViewHolder audioViewHolder = new VoiceLeftViewHolder(view);
        return audioViewHolder;
    }

    @Override
    public void onBindViewHolder(final VoiceLeftViewHolder holder, final int position) {

        final Record record = mRecords.get(position);
        // Zero or negative durations display as "1''"; otherwise the seconds value is followed by
        // '', for example 7 gives "7''".
        holder.ieaTvVoicetime1.setText(record.getSecond() <= 0 ? "1''" : record.getSecond() + "''");
        if (!record.isPlayed()) {
            holder.ieaIvRed.setVisibility(View.VISIBLE);
        } else {
            holder.ieaIvRed.setVisibility(View.GONE);
        }

        // Hidden on every bind, so a recycled holder never shows it.
        holder.det.setVisibility(View.GONE);

        //根据是否正在播放语音，来决定是否显示动画
        final LinearLayout ieaLlSinger = holder.ieaLlSinger;

        holder.ieaIvVoiceLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden straight away, with no rebind; setPlayed keeps the dot hidden whenever
                // this row is bound again later.
                holder.ieaIvRed.setVisibility(View.GONE);
                record.setPlayed(true);
                // The singer layout's background must be an AnimationDrawable for this cast to
                // succeed.
                final AnimationDrawable animationDrawable = (AnimationDrawable) ieaLlSinger.getBackground();
                resetAnim(animationDrawable);
                animationDrawable.start();
                // Tapping the clip already at pos while it plays stops it, rewinds the animation
                // and returns early; otherwise playback starts.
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
                // Any clip already playing through the shared player is released before this one
                // starts.
                MediaManager.release();
                MediaManager.playSound(record.getPath(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // A natural finish rewinds the animation and clears pos, so the next tap
                        // replays the clip.
                        animationDrawable.selectDrawable(0);
                        animationDrawable.stop();
                        pos = -1;
                    }
                });
            }
        });

    }
    /**
     * Adds the animation to the tracked list if it is not already there, then rewinds and stops
     * every tracked animation.
     */
    private void resetAnim(AnimationDrawable animationDrawable) {
        if (!mAnimationDrawables.contains(animationDrawable)) {
            mAnimationDrawables.add(animationDrawable);
        }
        for (AnimationDrawable aniDw : mAnimationDrawables) {
            aniDw.selectDrawable(0);
            aniDw.stop();
        }
    }

    @Override
    public int getItemCount() {
        return mRecords.size();
    }





    public class VoiceLeftViewHolder extends RecyclerView.ViewHolder {
        ImageView ieaIvVoiceLine,ieaIvRed;
        LinearLayout ieaLlSinger;
        TextView ieaTvVoicetime1,det;

        public VoiceLeftViewHolder(View view) {
            super(view);
            ieaIvVoiceLine = (ImageView) view.findViewById(R.id.iea_iv_voiceLine);
            ieaLlSinger = (LinearLayout) view.findViewById(R.id.iea_ll_singer);
            ieaTvVoicetime1 = (TextView) view.findViewById(R.id.iea_tv_voicetime1);
            ieaIvRed = (ImageView) view.findViewById(R.id.iea_iv_red);
            det = (TextView) view.findViewById(R.id.text_det);
        }
    }
}
