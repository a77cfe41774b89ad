/*
 * Holds the current player's account, role, zone, guild and profile values as plain fields behind
 * one lazily created shared instance. Callers fill it through setters and read it back through
 * getters, and setZoneId also keeps a string copy of the zone id. Extra key–value pairs go into a
 * HashMap that getExtendedField exposes directly. Some fields start at "0" or "", while the rest
 * start null until set.
 */
package com.brimemex.lingxiao.common;

import java.util.HashMap;

public class UserInfoManager {

    private static UserInfoManager instance;

    /**
     * Lazily creates the shared instance; the public constructor can still make separate instances
     * that do not share this state.
     */
    public static UserInfoManager GetInstance() {

        if (instance == null) instance = new UserInfoManager();

        return instance;
    }

    private String mAccountId;
    private String mRoleId;
    private String mRoleName;
    private String mLv;
    private int mZoneId;
    private String mZoneName;
    private String mBalance;
    private String mPartyName;
    private String mVip;
    private String mRoleCreateTime;
    /**
     * These start as "0" or "" so their getters return non-null values before any setter runs; the
     * fields above start null.
     */
    private String mUnionId = "0";
    private String mProfessionId = "0";
    private String mProfessionName = "";
    private String mSex = "";
    private String mFight = "0";
    private String mUnionTitleId = "0";
    private String mUnionTitleName = "";
    private String mFriendList = "";

    /**
     * Stays "" until setZoneId runs, even though mZoneId reads 0 before then.
     */
    private String mZoneIdStr = "";

    /**
     * Holds arbitrary extra values; it is created in the constructor, so it is never null.
     */
    private HashMap<String, String> mExtendedField;

    public UserInfoManager() {
        mExtendedField = new HashMap<>();
    }

    public String getAccountId() {
        return mAccountId;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller show up here.
     */
    public HashMap<String, String> getExtendedField() {
        return mExtendedField;
    }

    /**
     * Overwrites any earlier value for the same key.
     */
    public void setExtendedField(String key, String value) {
        mExtendedField.put(key, value);
    }

    public String getRoleId() {
        return mRoleId;
    }

    public void setRoleId(String roleId) {
        mRoleId = roleId;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public void setRoleName(String roleName) {
        mRoleName = roleName;
    }

    public String getLv() {
        return mLv;
    }

    public void setLv(String lv) {
        mLv = lv;
    }

    public int getZoneId() {
        return mZoneId;
    }

    public void setZoneId(int zoneId) {
        mZoneId = zoneId;
        // Keeps the string form in step with the int, e.g. 12 gives "12".
        mZoneIdStr = String.valueOf(zoneId);
    }

    public String getZoneIdStr() {
        return mZoneIdStr;
    }

    public String getZoneName() {
        return mZoneName;
    }

    public void setZoneName(String zoneName) {
        mZoneName = zoneName;
    }

    public String getBalance() {
        return mBalance;
    }

    public void setBalance(String balance) {
        mBalance = balance;
    }

    public String getPartyName() {
        return mPartyName;
    }

    public void setPartyName(String partyName) {
        mPartyName = partyName;
    }

    public String getVip() {
        return mVip;
    }

    public void setVip(String vip) {
        mVip = vip;
    }

    public String getRoleCreateTime() {
        return mRoleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        mRoleCreateTime = roleCreateTime;
    }

    public String getUnionId() {
        return mUnionId;
    }

    /**
     * Stores into mUnionId, which is separate from mPartyName.
     */
    public void setUnionId(String partyId) {
        mUnionId = partyId;
    }

    public String getProfessionId() {
        return mProfessionId;
    }

    public void setProfessionId(String pid) {
        mProfessionId = pid;
    }

    public String getProfessionName() {
        return mProfessionName;
    }

    public void setProfessionName(String name) {
        mProfessionName = name;
    }

    public String getSex() {
        return mSex;
    }

    public void setSex(String sex) {
        mSex = sex;
    }

    public String getFight() {
        return mFight;
    }

    public void setFight(String fight) {
        mFight = fight;
    }

    public String getUnionTitleId() {
        return mUnionTitleId;
    }

    public void setUnionTitleId(String unionTitleId) {
        mUnionTitleId = unionTitleId;
    }

    public String getUnionTitleName() {
        return mUnionTitleName;
    }

    public void setUnionTitleName(String unionTitleName) {
        mUnionTitleName = unionTitleName;
    }

    public String getFriendList() {
        return mFriendList;
    }

    public void setFriendList(String friendList) {
        mFriendList = friendList;
    }

    @Override
    public String toString() {
        return "OneSDKUserInfo{" +
                "mRoleId='" + mRoleId + '\'' +
                ", mRoleName='" + mRoleName + '\'' +
                ", mLv='" + mLv + '\'' +
                ", mZoneId=" + mZoneId +
                ", mZoneName='" + mZoneName + '\'' +
                ", mBalance='" + mBalance + '\'' +
                ", mPartyName='" + mPartyName + '\'' +
                ", mVip='" + mVip + '\'' +
                ", mRoleCreateTime='" + mRoleCreateTime + '\'' +
                ", mExtendedField=" + mExtendedField +
                '}';
    }
}
