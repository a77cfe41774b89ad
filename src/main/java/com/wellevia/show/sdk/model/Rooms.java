/*
 * Adds a list of RoomData to the Result status code. toString passes the whole object to
 * JsonUtil.toJson instead of joining fields by hand.
 */
package com.wellevia.show.sdk.model;

import com.wellevia.show.sdk.utils.JsonUtil;

import java.util.List;

/**
 *
 * 主播房间列表
 *
 */
public class Rooms extends Result {
    private List<RoomData> Rooms;

    public List<RoomData> getRooms() {
        return Rooms;
    }

    public void setRooms(List<RoomData> rooms) {
        Rooms = rooms;
    }

    @Override
    public String toString() {
        return  JsonUtil.toJson(this);
    }
}
