package teamavchat.module;

/**
 * One tile of the video meeting screen. type 1 is a member (account set, state starting at 0);
 * any other type is an empty placeholder with no account.
 * state: 0 waiting to answer, 1 in the call, 2 did not answer, 3 hung up.
 */
public class TeamAVChatItem {

    public static final int TYPE_MEMBER = 1;
    public static final int TYPE_HOLDER = 0;

    public int type;
    public String teamId;
    public String account;
    public int state;
    public boolean videoLive;
    public int volume;

    public TeamAVChatItem(int type, String teamId, String account) {
        this.type = type;
        this.teamId = teamId;
        this.account = account;
        this.state = 0;
    }

    public TeamAVChatItem(String teamId) {
        this.type = TYPE_HOLDER;
        this.teamId = teamId;
    }
}
