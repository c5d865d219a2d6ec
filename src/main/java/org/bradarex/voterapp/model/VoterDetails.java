/*
 * Gson-mapped voter record whose getters switch between text and image mode. When the stored name
 * contains ".png", the serial number, name, father name, age and address are returned as paths
 * joined to the app's base URL with a slash, and getIsUrdu reports 0. Otherwise the raw values
 * come back and getIsUrdu reports 1. Each of these getters reads name, so name must be set before
 * any of them is called.
 */
package org.bradarex.voterapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.bradarex.voterapp.VoterApp;

public class VoterDetails implements Serializable {

    @SerializedName("serial_number")
    String serialNumber;

    @SerializedName("family_number")
    String familyNumber;

    String age;
    @SerializedName("name")
    String name;
    @SerializedName("father_name")
    String fatherName;
    String address;
    @SerializedName("id_card_number")
    String idCardNumber;

    boolean hasError;
    @SerializedName("area_id")
    String areaId;
    String img_url;
    @SerializedName("is_voted")
    int isVoted;

    @SerializedName("is_urdu")
    int isUrdu;

    String blockCode;

    @SerializedName("poling_name")
    String polingName;
    public String getIdCardNumber() {
        return idCardNumber;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    // When the name is a ".png" path, the fields hold image paths relative to the base URL.
    public String getSerialNumber() {
        // The mode comes from name, not from serialNumber: with base URL B and serialNumber
        // "7.png", a name of "n.png" gives "B/7.png". A null name throws NullPointerException.
        return name.contains(".png") ? VoterApp.getInstance().getBaseUrl() + "/" + serialNumber : serialNumber ;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getFamilyNumber() {
        return familyNumber;
    }

    public void setFamilyNumber(String familyNumber) {
        this.familyNumber = familyNumber;
    }

    public String getName() {
        return name.contains(".png") ? VoterApp.getInstance().getBaseUrl() + "/" + name : name ;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFatherName() {
        return name.contains(".png") ? VoterApp.getInstance().getBaseUrl() + "/" + fatherName : fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getAge() {
        return name.contains(".png") ? VoterApp.getInstance().getBaseUrl() + "/" + age : age ;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAddress() {
        return name.contains(".png") ? VoterApp.getInstance().getBaseUrl() + "/" + address : address ;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isHasError() {
        return hasError;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    /**
     * Returned as stored, with no base-URL prefix even in image mode.
     */
    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    /**
     * Only the value 1 counts as voted; 0 or any other number gives false.
     */
    public boolean isVoted() {
        return isVoted == 1;
    }

    public int getIsUrdu() {
        // Derived from name alone, so the isUrdu value passed to setIsUrdu or parsed from JSON
        // does not change the result.
        return name.contains(".png") ? 0 : 1;
    }

    public void setIsUrdu(int isUrdu) {
        this.isUrdu = isUrdu;
    }

    public String getBlockCode() {
        return blockCode;
    }

    public void setBlockCode(String blockCode) {
        this.blockCode = blockCode;
    }

    public String getPolingName() {
        return polingName;
    }

    public void setPolingName(String polingName) {
        this.polingName = polingName;
    }
}
