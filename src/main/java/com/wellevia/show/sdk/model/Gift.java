/*
 * Gathers the strings of one gift event: host, player, gift name, count and id, plat, service,
 * message, sign and sn. The private constructor leaves Builder as the only way to create one from
 * outside. Each Builder setter turns null into an empty string and returns the builder, so calls
 * chain and end with create().
 */
package com.wellevia.show.sdk.model;

public class Gift {

    /**
     * Every field starts as an empty string, so a Builder-made Gift holds no nulls unless outside
     * code assigns one directly to these public fields.
     */
    public String artistId = "";
    public String artistNick = "";


    public String playerName = "";
    public String giftName = "";
    public String giftCount = "";
    public String plat = "";
    public String serviceName = "";
    public String playerMessage = "";
    public String giftId = "";
    public String sign = "";
    public String sn = "";

    /**
     * Private so that outside code has to go through Builder.
     */
    private Gift() {
    }

    @Override
    public String toString() {
        return "Gift{" +
                "artistId='" + artistId + '\'' +
                ", artistNick='" + artistNick + '\'' +
                ", playerName='" + playerName + '\'' +
                ", giftName='" + giftName + '\'' +
                ", giftCount='" + giftCount + '\'' +
                ", plat='" + plat + '\'' +
                ", serviceName='" + serviceName + '\'' +
                ", playerMessage='" + playerMessage + '\'' +
                ", giftId='" + giftId + '\'' +
                ", sign='" + sign + '\'' +
                ", sn='" + sn + '\'' +
                '}';
    }

    public static class Builder {

        /**
         * The single instance this builder fills. create() returns that same object, so calling a
         * setter on the builder after create() still changes a Gift that was already handed out.
         */
        private Gift mGift;

        public Builder() {
            mGift = new Gift();
        }

        public Gift create() {
            return mGift;
        }

        public Builder setPlayerName(String playerName) {
            // This and every other setter store "" in place of null, for example
            // setPlayerName(null) leaves playerName as "".
            mGift.playerName = playerName == null ? "" : playerName;
            return this;
        }

        public Builder setGiftName(String giftName) {
            mGift.giftName = giftName == null ? "" : giftName;
            return this;
        }

        public Builder setGiftCount(String giftCount) {
            mGift.giftCount = giftCount == null ? "" : giftCount;
            return this;
        }

        public Builder setPlat(String plat) {
            mGift.plat = plat == null ? "" : plat;
            return this;
        }

        public Builder setServiceName(String serviceName) {
            mGift.serviceName = serviceName == null ? "" : serviceName;
            return this;
        }

        public Builder setPlayerMessage(String playerMessage) {
            mGift.playerMessage = playerMessage == null ? "" : playerMessage;
            return this;
        }

        public Builder setGiftId(String giftId) {
            mGift.giftId = giftId == null ? "" : giftId;
            return this;
        }

        public Builder setSign(String sign) {
            mGift.sign = sign == null ? "" : sign;
            return this;
        }

        public Builder setSn(String sn) {
            mGift.sn = sn == null ? "" : sn;
            return this;
        }

        public Builder setArtistId(String artistId) {
            this.mGift.artistId = artistId == null ? "" : artistId;
            return this;
        }

        public Builder setArtistNick(String artistNick) {
            this.mGift.artistNick = artistNick == null ? "" : artistNick;
            return this;
        }
    }
}
