/*
 * Holds a peripheral's name and mac as two Strings with getters, setters and a toString; neither
 * value is checked or reformatted.
 */
package com.garberia.medix.sdk.entity;

/**
 * 外设 只有两个字段，名字和mac地址
 */
public class Preipheral {
    private String name;
    private String mac;

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Preipheral [name=" + name + ", mac=" + mac + "]";
    }

}
