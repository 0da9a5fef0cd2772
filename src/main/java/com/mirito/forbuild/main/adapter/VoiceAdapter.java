/*
 * Lists Record voice clips in a ListView, each with a duration, an unplayed red dot, a play
 * control and a delete button. Tapping play marks the clip played and rewinds every animation
 * tapped so far. If this clip is already playing at pos, it is stopped; otherwise the shared
 * MediaManager player is released and this clip starts. Deleting asks for confirmation, removes
 * the clip's file through AttachmentStore when it has a path, and drops the record from the list.
 * Played and playing flags are kept on the Record objects, so they survive view recycling.
 */
package com.mirito.forbuild.main.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.mirito.forbuild.R;
import com.mirito.forbuild.main.manager.MediaManager;
import com.mirito.forbuild.main.model.Record;

import java.util.ArrayList;

public class VoiceAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Position of the clip started most recently; -1 at start and again once a clip finishes on
     * its own.
     */
    int pos = -1;
    ArrayList<Record> mRecords;
    /**
     * Every animation tapped so far, kept so that starting one item can rewind and stop all the
     * others.
     */
    ArrayList<AnimationDrawable> mAnimationDrawables;

    public VoiceAdapter(Context mContext, ArrayList<Record> mRecords) {
        this.mContext = mContext;
        this.mRecords = mRecords;
        mAnimationDrawables = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are looked up once per inflated row and cached in its tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_voice_activity, null);
            holder = new ViewHolder();
            holder.ieaIvVoiceLine = (ImageView) convertView.findViewById(R.id.iea_iv_voiceLine);
            holder.ieaLlSinger = (LinearLayout) convertView.findViewById(R.id.iea_ll_singer);
            holder.ieaTvVoicetime1 = (TextView) convertView.findViewById(R.id.iea_tv_voicetime1);
            holder.ieaIvRed = (ImageView) convertView.findViewById(R.id.iea_iv_red);
            holder.delete = (TextView) convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Record record = mRecords.get(position);
        // Shown as whole seconds with a '' mark; zero or negative lengths display as one second,
        // for example 0 gives "1''" and 12 gives "12''".
        holder.ieaTvVoicetime1.setText(record.getSecond() <= 0 ? "1''" : record.getSecond() + "''");
        if (!record.isPlayed()) {
            holder.ieaIvRed.setVisibility(View.VISIBLE);
        } else {
            holder.ieaIvRed.setVisibility(View.GONE);
        }

        //根据是否正在播放语音，来决定是否显示动画
        final LinearLayout ieaLlSinger = holder.ieaLlSinger;

        holder.ieaIvVoiceLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record.setPlayed(true);
                // Rebinding the whole list lets getView hide this record's red dot now that it is
                // marked played.
                notifyDataSetChanged();
                // The singer layout's background must be an AnimationDrawable, or this cast
                // throws.
                final AnimationDrawable animationDrawable = (AnimationDrawable) ieaLlSinger.getBackground();
                // All tracked animations, including this one, are rewound and stopped before this
                // one starts, so only the tapped item animates.
                resetAnim(animationDrawable);
                animationDrawable.start();
                // A second tap on the clip at pos while it is playing stops playback and returns
                // the animation to its first frame without restarting it. If the clip at pos is
                // not playing, execution falls through and it plays again.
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
                // Releasing first keeps at most one clip playing through the shared MediaManager.
                MediaManager.release();
                MediaManager.playSound(record.getPath(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // After a natural finish the animation is reset and pos becomes -1, so the
                        // next tap on this item starts playback instead of taking the stop branch.
                        animationDrawable.selectDrawable(0);
                        animationDrawable.stop();
                        pos = -1;
                    }
                });
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("提示");
                builder.setMessage("要删除这条语音吗？");
                builder.setNegativeButton("取消",null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // position is the value captured at bind time. notifyDataSetChanged after
                        // the removal rebinds the rows, so later rows capture their shifted
                        // positions.
                        if (mRecords.get(position).getPath()!=null){
                            AttachmentStore.delete(mRecords.get(position).getPath());
                        }
                        mRecords.remove(position);
                        notifyDataSetChanged();
                    }
                });
                builder.show();
            }
        });
        return convertView;
    }

    private void resetData() {
        for (Record record : mRecords) {
            record.setPlaying(false);
        }
    }

    /**
     * Registers the given animation if it is new, then rewinds every tracked animation to frame 0
     * and stops it, the given one included.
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

    class ViewHolder {
        ImageView ieaIvVoiceLine,ieaIvRed;
        LinearLayout ieaLlSinger;
        TextView ieaTvVoicetime1,delete;
    }
}
