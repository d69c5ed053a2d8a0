/*
 * Serializable user profile built from server JSON by UserFactory, whose Gson adapters read and
 * write the Sex and Type enums as their own string codes rather than constant names. uid,
 * avatarUri and the registration flag are set only through the constructor, while the other
 * profile fields have setters for local edits. disPlayUserLogo passes the avatar URI to the shared
 * Universal Image Loader instance, which fills an ImageView.
 */
package com.gz.inital.model.beans;

import android.widget.ImageView;

import com.gz.inital.model.http.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;

public class User implements Serializable {

    private String uid;
    private String userName;
    private String avatarUri;
    private String mobile;
    private String city;
    private Sex sex;
    private String describe;
    private boolean isRegister;
    private Type userType;

    public User(String uid, String userName, String avatarUri, String mobile, String city, Sex sex, String describe, boolean isRegister, Type userType) {
        this.uid = uid;
        this.userName = userName;
        this.avatarUri = avatarUri;
        this.mobile = mobile;
        this.city = city;
        this.sex = sex;
        this.describe = describe;
        this.isRegister = isRegister;
        this.userType = userType;
    }

    public boolean isRegister() {
        return isRegister;
    }

    /**
     * Role codes: JSON carries the getType string, e.g. "vip" maps to VIP through
     * UserTypeSerializable, so a constant can be renamed but changing its code string breaks
     * parsing.
     */
    public enum Type implements Serializable {

        NORMAL("normal"),
        SUPERADMIN("superAdmin"),
        ADMIN("admin"),
        VIP("vip"),
        TOURIST("tourist");


        private String type;
        private Type (String type) {
            this.type = type;
        }

        public String getType () {
            return this.type;
        }

    }

    /**
     * Gender codes matched exactly by GenderSerializable: "Male" gives MALE, while "male" or
     * "MALE" gives null.
     */
    public enum Sex implements Serializable {

        MALE("Male"),
        FEMALE("Female");

        private String gender;
        private Sex(String gender) {
            this.gender = gender;
        }

        public String getGender() {
            return gender;
        }
    }


    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatarUri() {
        return avatarUri;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCity() {
        return city;
    }

    public Sex getSex() {
        return sex;
    }

    public String getDescribe() {
        return describe;
    }

    public Type getUserType() {
        return userType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setUserType(Type userType) {
        this.userType = userType;
    }

    /**
     * Hands avatarUri, the target view and the caller's display options to the shared image
     * loader.
     */
    public void disPlayUserLogo(ImageView view, DisplayImageOptions options) {
        ImageLoaderHelper.getImageLoader().displayImage(this.avatarUri, view, options);
    }

}
