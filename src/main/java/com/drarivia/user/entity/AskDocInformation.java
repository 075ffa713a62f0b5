/*
 * Plain string holder for a portrait, real name, zhicheng, hospital and adept text; CommonList and
 * DetailInformation carry it as their doctor part.
 */
package com.drarivia.user.entity;

public class AskDocInformation {
    private String portrait;

    private String realname;
    private String zhicheng;
    private String hospital;
    private String adept;

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }


    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getZhicheng() {
        return zhicheng;
    }

    public void setZhicheng(String zhicheng) {
        this.zhicheng = zhicheng;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    /**
     * adept has only a getter; nothing in this class assigns it.
     */
    public String getAdept() {
        return adept;
    }
}
