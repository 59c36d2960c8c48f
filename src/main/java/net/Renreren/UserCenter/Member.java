/*
 * Holds one member's profile as plain mutable fields with getters and setters. Cls_User_WebService
 * fills it from a server reply list and reads the account and login type back out for requests.
 * The defaults are set at declaration and set again in the constructor, so a new Member starts
 * with Id 0, Age 25, Sex 0 and empty strings.
 */
package net.Renreren.UserCenter;

import android.annotation.SuppressLint;

public class Member {
    /**
     * Stays 0 unless setId runs, for example when ArrayListToMember receives null or an empty
     * list.
     */
    private int Id = 0;
    private String Accounts = "";
    private String NickName = "";
    private String Tel = "";
    private String Skin = "";
    private int Age = 25;
    /**
     * ArrayListToMember stores 1 or 0 here, but setSex accepts any int.
     */
    private int Sex = 0;
    private String LoginType = "";
    private String Email = "";
    private String UserImage = "";
    /**
     * Boxed Boolean; setDoOauth takes a primitive, so through the members shown here it is never
     * set to null before getDoOauth unboxes it.
     */
    private Boolean isUserDoOauth = false;

    public Member() {
        Id = 0;
        Accounts = "";
        NickName = "";
        Tel = "";
        Skin = "";
        Age = 25;
        Sex = 0;
        LoginType = "";
        Email = "";
        UserImage = "";
        isUserDoOauth = false;
    }

    public int getId() {
        return Id;
    }

    public void setId(int pId) {
        Id = pId;
    }

    public String getAccounts() {
        return Accounts;
    }

    public void setAccounts(String pAccounts) {
        Accounts = pAccounts;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String pNickName) {
        NickName = pNickName;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String pTel) {
        Tel = pTel;
    }

    public String getSkin() {
        return Skin;
    }

    public void setSkin(String pSkin) {
        Skin = pSkin;
    }

    public int getAge() {
        return Age;
    }

    public void setAge(int pAge) {
        Age = pAge;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int pSex) {
        Sex = pSex;
    }

    public String getLoginType() {
        return LoginType;
    }

    /**
     * The annotation silences the lint warning about toUpperCase using the default locale, whose
     * case rules can differ between locales.
     */
    @SuppressLint("DefaultLocale")
    public void setLoginType(String pLoginType) {
        // The value is stored uppercased, so "abc" reads back as "ABC"; a null argument throws
        // NullPointerException.
        LoginType = pLoginType.toUpperCase();
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String pEmail) {
        Email = pEmail;
    }

    public String getUserImage() {
        return UserImage;
    }

    public void setUserImage(String pUserImage) {
        UserImage = pUserImage;
    }

    public void setDoOauth(boolean isUserDoOauth) {
        this.isUserDoOauth = isUserDoOauth;
    }

    public boolean getDoOauth() {
        return isUserDoOauth;
    }
}
