/*
 * Holds the details of one host and their room as plain strings, plus an int GameidResidentState
 * that isResident() reads.
 */
package com.wellevia.show.sdk.model;

public class ArtistData {

    String Audio;
    String Nick;
    String Roomid;
    String Roomname;
    String Uuid;
    String Subroomid;
    /**
     * 1 表示常驻主播
     */
    int GameidResidentState;


    public String getSubroomid() {
        return Subroomid;
    }

    public void setSubroomid(String subroomid) {
        Subroomid = subroomid;
    }

    public String getAudio() {
        return Audio;
    }

    public void setAudio(String audio) {
        Audio = audio;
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

    public String getUuid() {
        return Uuid;
    }

    public void setUuid(String uuid) {
        Uuid = uuid;
    }

    public int getGameidResidentState() {
        return GameidResidentState;
    }

    public void setGameidResidentState(int gameidResidentState) {
        GameidResidentState = gameidResidentState;
    }

    /**
     * Only the exact value 1 gives true. An int that was never set is 0, so a fresh or partly
     * filled instance reports false.
     */
    public boolean isResident() {
        return GameidResidentState == 1;
    }


    @Override
    public String toString() {
        // GameidResidentState is printed inside quotes even though it is an int, for example
        // GameidResidentState='1'.
        return "ArtistData{" +
                "Audio='" + Audio + '\'' +
                ", Nick='" + Nick + '\'' +
                ", Roomid='" + Roomid + '\'' +
                ", Roomname='" + Roomname + '\'' +
                ", Uuid='" + Uuid + '\'' +
                ", SubRoomid='" + Subroomid + '\'' +
                ", GameidResidentState='" + GameidResidentState + '\'' +
                '}';
    }

    /**
     * Builds a new instance and assigns the string fields one by one. String is immutable, so
     * sharing the references still lets either object be changed later without affecting the
     * other.
     */
    public ArtistData copy() {
        ArtistData artistData = new ArtistData();
        artistData.Audio = this.Audio;
        artistData.Nick = this.Nick;
        artistData.Roomid = this.Roomid;
        artistData.Roomname = this.Roomname;
        artistData.Uuid = this.Uuid;
        artistData.Subroomid = this.Subroomid;
        return artistData;
    }


}
