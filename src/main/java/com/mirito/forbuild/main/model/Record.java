package com.mirito.forbuild.main.model;

import java.io.Serializable;

/**
 * One voice clip: the file's path, its length in whole seconds, whether it has been listened to
 * (played) and whether it is playing now. Travels in intents ("voice", ArrayList<Record>) and is
 * kept by gson in the drafts (Resources).
 */
public class Record implements Serializable {
    private String path;
    private int second;
    private boolean played;
    private boolean playing;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
