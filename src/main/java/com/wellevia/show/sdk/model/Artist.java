/*
 * Adds one ArtistData payload to the Result status code; toString prints only that payload and
 * leaves out the inherited code.
 */
package com.wellevia.show.sdk.model;

/**
 *
 * 主播信息
 *
 */
public class Artist extends Result {

    ArtistData Data;

    public ArtistData getData() {
        return Data;
    }

    public void setData(ArtistData data) {
        this.Data = data;
    }

    @Override
    public String toString() {
        return "Artist{" +
                "Data=" + Data +
                '}';
    }


}
