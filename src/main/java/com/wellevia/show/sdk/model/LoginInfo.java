/*
 * Adds the Sid and Uuid strings to the inherited Result code. toString shows only the two strings,
 * so the status must be read through getResult() or isSuccessful().
 */
package com.wellevia.show.sdk.model;

public class LoginInfo extends Result {
    String Sid;
    String Uuid;

    public String getSid() {
        return Sid;
    }

    public void setSid(String sid) {
        Sid = sid;
    }

    public String getUuid() {
        return Uuid;
    }

    public void setUuid(String uuid) {
        Uuid = uuid;
    }


    @Override
    public String toString() {
        return "LoginInfo{" +
                "Sid='" + Sid + '\'' +
                ", Uuid='" + Uuid + '\'' +
                '}';
    }


}
