/*
 * Lists voice clips as play-only rows: the delete view is always hidden. Tapping a row's voice
 * image marks the clip played, starts its background animation, and plays it through the static
 * MediaManager after calling its release method. pos keeps the index of the clip started last, or
 * -1. mAnimationDrawables keeps every background animated so far, so they can all be rewound
 * before a new one starts.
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

public class YVoiceLeftAdapter extends RecyclerView.Adapter<YVoiceLeftAdapter.YVoiceLeftViewHolder> {

    ArrayList<Record> mRecords;
    Context mContext;
    /**
     * Grows by one per distinct row background tapped; resetAnim walks all of them.
     */
    ArrayList<AnimationDrawable> mAnimationDrawables ;

    /**
     * Index of the clip started last; -1 before any tap and after a clip finishes.
     */
    int pos = -1;

    public YVoiceLeftAdapter(ArrayList<Record> records,Context context){
        mRecords = records;
        mContext = context;
        mAnimationDrawables = new ArrayList<>();
    }


    @Override
    public YVoiceLeftViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new YVoiceLeftViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_left_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(final YVoiceLeftViewHolder holder, final int position) {

        final Record record = mRecords.get(position);

        // Durations of zero or less show as 1'', e.g. 0 gives 1'' and 9 gives 9''.
        holder.ieaTvVoicetime1.setText(record.getSecond() <= 0 ? "1''" : record.getSecond() + "''");

        // The red marker shows until the first tap, which sets the played flag.
        if (!record.isPlayed()){
            holder.ieaIvRed.setVisibility(View.VISIBLE);
        }else{
            holder.ieaIvRed.setVisibility(View.GONE);
        }

        holder.det.setVisibility(View.GONE);


        final LinearLayout ieaLlSinger = holder.ieaLlSinger;
        holder.ieaIvVoiceLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.ieaIvRed.setVisibility(View.GONE);
                record.setPlayed(true);
                final AnimationDrawable animationDrawable = (AnimationDrawable) ieaLlSinger.getBackground();

                resetAnim(animationDrawable);

                animationDrawable.start();

                // Tapping the row that is still playing stops it and rewinds its animation,
                // undoing the start above before returning.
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
                // Release is called on the shared player before playSound, so the previous
                // playback is released first.
                MediaManager.release();

                MediaManager.playSound(record.getPath(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // When the clip ends on its own, the animation returns to frame 0 and pos
                        // is cleared, so the next tap on this row plays it again.
                        animationDrawable.selectDrawable(0);
                        animationDrawable.stop();
                        pos = -1;
                    }
                });

            }
        });
    }


    private void resetAnim(AnimationDrawable animationDrawable) {
        // Adds the drawable once, then rewinds and stops each tracked one.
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

    public class YVoiceLeftViewHolder extends RecyclerView.ViewHolder{
        ImageView ieaIvVoiceLine;
        LinearLayout ieaLlSinger;
        TextView ieaTvVoicetime1;
        ImageView ieaIvRed;
        TextView det;

        public YVoiceLeftViewHolder(View itemView) {
            super(itemView);
            ieaIvVoiceLine = (ImageView)itemView.findViewById(R.id.iea_iv_voiceLine);
            ieaLlSinger = (LinearLayout)itemView.findViewById(R.id.iea_ll_singer);
            ieaTvVoicetime1 = (TextView)itemView.findViewById(R.id.iea_tv_voicetime1);
            ieaIvRed = (ImageView)itemView.findViewById(R.id.iea_iv_red);
            det = (TextView)itemView.findViewById(R.id.text_det);
        }
    }


}
