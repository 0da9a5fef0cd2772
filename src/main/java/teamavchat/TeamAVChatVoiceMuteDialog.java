/*
 * onCreate turns each entry of users into a CheckBox and keeps the boxes in the same order, so
 * index i of boxes belongs to users.get(i). OK compares every box with its starting flag and
 * passes on only the differences. The dialog changes no muting itself; the listener applies
 * whatever it receives.
 */
package teamavchat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.mirito.forbuild.R;
import com.netease.nim.uikit.cache.TeamDataCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the other members in the call, each with a "静音" box ticked when their sound is muted
 * here. "确定" reports the members whose box changed (account, muted); "取消" reports null.
 */
public class TeamAVChatVoiceMuteDialog extends Dialog {

    public interface TeamVoiceMuteListener {
        void onVoiceMuteChange(List<Pair<String, Boolean>> settingUsers);
    }

    private final String teamId;
    /**
     * Index-aligned with boxes; the caller's list is stored as given, so it must not change size
     * while the dialog is open.
     */
    private final List<Pair<String, Boolean>> users;
    private final List<CheckBox> boxes = new ArrayList<>();
    private TeamVoiceMuteListener listener;

    public TeamAVChatVoiceMuteDialog(Context context, String teamId, List<Pair<String, Boolean>> users) {
        super(context);
        this.teamId = teamId;
        this.users = users;
    }

    public void setTeamVoiceMuteListener(TeamVoiceMuteListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_avchat_voice_mute_dialog);
        setTitle(R.string.t_avchat_voice_mute_title);
        LinearLayout list = (LinearLayout) findViewById(R.id.voice_mute_list);
        for (Pair<String, Boolean> user : users) {
            CheckBox box = new CheckBox(getContext());
            // The name comes from the team cache, followed by the mute label.
            box.setText(TeamDataCache.getInstance().getDisplayNameWithoutMe(teamId, user.first) + " 静音");
            // Unboxes the flag, so a null second value would throw here.
            box.setChecked(user.second);
            list.addView(box);
            boxes.add(box);
        }
        findViewById(R.id.voice_mute_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Pair<String, Boolean>> changed = new ArrayList<>();
                for (int i = 0; i < users.size(); i++) {
                    // Only changes are sent: an entry that starts muted and stays ticked is left
                    // out, one that starts muted and is unticked gives (account, false); no
                    // changes give an empty list.
                    if (boxes.get(i).isChecked() != users.get(i).second) {
                        changed.add(new Pair<>(users.get(i).first, boxes.get(i).isChecked()));
                    }
                }
                // Dismissed before the listener runs, so its answer comes after the dialog closes.
                dismiss();
                if (listener != null) {
                    listener.onVoiceMuteChange(changed);
                }
            }
        });
        findViewById(R.id.voice_mute_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // null, unlike an empty list, tells the listener the user cancelled.
                    listener.onVoiceMuteChange(null);
                }
            }
        });
    }
}
