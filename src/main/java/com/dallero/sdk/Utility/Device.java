/*
 * Plain holder for device details, where every field is null or 0 until it is set. screenSize is
 * the only field whose getter converts its value: it is stored as formatted text, and
 * getScreenSize parses it to a double.
 */
package com.dallero.sdk.Utility;

/**
 * The device details that DeviceManager collects and the device registration sends.
 */
public class Device {
    private String serial;
    private String androidId;
    private int apiVersion;
    private String androidVersion;
    private String brand;
    private String model;
    private String operatorName;
    private int screenWidth;
    private int screenHeight;
    /**
     * The diagonal in inches as DeviceManager formats it, such as "4.59".
     */
    private String screenSize;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public double getScreenSize() {
        // Parsed on every call. Example: "4.59" gives 4.59, while text that is not a number throws
        // NumberFormatException.
        return Double.parseDouble(screenSize);
    }

    /**
     * Takes the text form, so the stored value keeps the formatting it was given.
     */
    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }
}
