/*
 * Holds one entry of a Rooms list as seven private strings with getters and setters. It carries
 * the same Uuid, Nick, Roomid, Roomname, Audio and Subroomid fields as ArtistData and adds Theme.
 * It has no resident flag, copy() or toString() of its own, so printing one directly gives the
 * default Object text, while Rooms prints its whole list through JsonUtil.
 */
package com.wellevia.show.sdk.model;

public class RoomData {
    private String Uuid;
    private String Nick;
    private String Roomid;
    private String Roomname;
    private String Audio;
    private String Subroomid;
    private String Theme;

    public String getUuid() {
        return Uuid;
    }

    public void setUuid(String uuid) {
        Uuid = uuid;
    }

    public String getNick() {
        return Nick;
    }

    public void setNick(String nick) {
        Nick = nick;
    }

    public String getRoomid() {
        return Roomid;
    }

    public void setRoomid(String roomid) {
        Roomid = roomid;
    }

    public String getRoomname() {
        return Roomname;
    }

    public void setRoomname(String roomname) {
        Roomname = roomname;
    }

    public String getAudio() {
        return Audio;
    }

    public void setAudio(String audio) {
        Audio = audio;
    }

    public String getSubroomid() {
        return Subroomid;
    }

    public void setSubroomid(String subroomid) {
        Subroomid = subroomid;
    }

    public String getTheme() {
        return Theme;
    }

    public void setTheme(String theme) {
        Theme = theme;
    }

}
