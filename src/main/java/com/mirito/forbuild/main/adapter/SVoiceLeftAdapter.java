/*
 * Lists voice records in a RecyclerView and plays one at a time when a row's voice line is tapped.
 * Each row shows the duration, an unread dot driven by the record's played flag, and a background
 * AnimationDrawable that runs while audio plays. The adapter-wide pos holds the playing position,
 * and mAnimationDrawables collects every animation seen so a tap can stop them all before starting
 * its own. Playback goes through MediaManager, with release called before each playSound, and the
 * completion callback rewinds the animation and sets pos back to -1.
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

public class SVoiceLeftAdapter extends RecyclerView.Adapter<SVoiceLeftAdapter.SVoiceLeftViewHolder> {

    ArrayList<Record> mRecords;
    /**
     * Only resetAnim adds to it, once per distinct drawable, and it walks the whole list on each
     * tap.
     */
    ArrayList<AnimationDrawable> mAnimationDrawables;
    Context mContext;
    /**
     * -1 means nothing is playing; set to the tapped position when playback starts and back to -1
     * in the completion callback.
     */
    int pos = -1; //当前播放的语音条目位置

    public SVoiceLeftAdapter(ArrayList<Record> Records, Context context) {
        this.mRecords = Records;
        this.mContext = context;
        mAnimationDrawables = new ArrayList<>();
    }

    public class SVoiceLeftViewHolder extends RecyclerView.ViewHolder {
        ImageView ieaIvVoiceLine, ieaIvRed;
        LinearLayout ieaLlSinger;
        TextView ieaTvVoicetime1;
        TextView det;


        public SVoiceLeftViewHolder(View itemView) {
            super(itemView);
            ieaIvVoiceLine = (ImageView) itemView.findViewById(R.id.iea_iv_voiceLine);
            ieaLlSinger = (LinearLayout) itemView.findViewById(R.id.iea_ll_singer);
            ieaTvVoicetime1 = (TextView) itemView.findViewById(R.id.iea_tv_voicetime1);
            ieaIvRed = (ImageView) itemView.findViewById(R.id.iea_iv_red);
            det = (TextView) itemView.findViewById(R.id.text_det);
        }
    }

    @Override
    public SVoiceLeftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_voice_left_activity, parent, false);
        SVoiceLeftViewHolder viewHolder = new SVoiceLeftViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final SVoiceLeftViewHolder holder, final int position) {
        final Record record = mRecords.get(position);
        // Durations of zero or less show as 1''; e.g. 0 gives 1'' and 7 gives 7''.
        holder.ieaTvVoicetime1.setText(record.getSecond() <= 0 ? "1''" : record.getSecond() + "''");
        if (record.isPlayed()) {//听过
            holder.ieaIvRed.setVisibility(View.GONE);
        } else {
            holder.ieaIvRed.setVisibility(View.VISIBLE);
        }
        // det is hidden on every bind in this adapter.
        holder.det.setVisibility(View.GONE);
        final LinearLayout ieaLlSinger = holder.ieaLlSinger;
        holder.ieaIvVoiceLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping marks the record played and hides the unread dot on this view.
                record.setPlayed(true);
                holder.ieaIvRed.setVisibility(View.GONE);
                //播放录音
                final AnimationDrawable animationDrawable = (AnimationDrawable) ieaLlSinger.getBackground();

                //重置动画
                resetAnim(animationDrawable);

                //开启动画
                animationDrawable.start();

                // Tapping the row already held in pos toggles it. Example: tap row 2, pos becomes
                // 2 and it plays; tap row 2 again while playing, it stops and returns with pos
                // still 2; tap once more, playing is set and it falls through to play again.
                if (pos == position) {
                    if (record.isPlaying()) {
                        //当前播放的动画停止
                        record.setPlaying(false);
                        MediaManager.release();
                        animationDrawable.stop(); //停止
                        animationDrawable.selectDrawable(0);//结束播放的时候，状态还原
                        return;
                    } else {
                        record.setPlaying(true);
                    }

                }
                // Any other row, or a replay of the same row, records its position, releases
                // current playback and starts this record's file.
                pos = position;
                record.setPlaying(true);
                MediaManager.release();
                MediaManager.playSound(record.getPath(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Runs after playback finishes, rewinding to frame 0 so the row looks idle
                        // and freeing pos so the next tap on any row starts fresh.
                        animationDrawable.selectDrawable(0);//结束播放的时候，状态还原
                        animationDrawable.stop();
                        pos = -1;
                    }
                });


            }
        });
    }

    /**
     * Registers ad if new, then rewinds every known animation to frame 0 and stops it, so only the
     * animation the caller starts afterwards is running.
     */
    private void resetAnim(AnimationDrawable ad) {
        if (!mAnimationDrawables.contains(ad)) {
            mAnimationDrawables.add(ad);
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


}
