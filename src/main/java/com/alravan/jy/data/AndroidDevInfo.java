/*
 * Serializable holder of device, network and locale details, kept as strings plus one boolean
 * flag. Each field has a plain getter and setter that store or return the value as is, with no
 * checks on format or length.
 */
package com.alravan.jy.data;

import java.io.Serializable;

public class AndroidDevInfo implements Serializable {
   /**
    * A fixed id, so objects serialized earlier still read back while the fields stay compatible.
    * Changing it makes those earlier serialized forms fail to deserialize.
    */
   private static final long serialVersionUID = -8505792717241639421L;
   /**
    * Every string field starts null and stays null until its setter is called.
    */
   private String apn;
   private String basebandVer;
   private String cellId;
   private String country;
   /**
    * The only field that is not a string; it is false until set, and its getter is named
    * isCracked, as is usual for booleans.
    */
   private boolean cracked;
   private String editionId;
   private String imei;
   private String imsi;
   private String kernelVer;
   private String lac;
   private String mac;
   private String mcc;
   private String mnc;
   private String model;
   private String phoneLang;
   private String platformId;
   private String softwareLang;
   private String subcoopId;

   public String getApn() {
      return this.apn;
   }

   public String getBasebandVer() {
      return this.basebandVer;
   }

   public String getCellId() {
      return this.cellId;
   }

   public String getCountry() {
      return this.country;
   }

   public String getEditionId() {
      return this.editionId;
   }

   public String getImei() {
      return this.imei;
   }

   public String getImsi() {
      return this.imsi;
   }

   public String getKernelVer() {
      return this.kernelVer;
   }

   public String getLac() {
      return this.lac;
   }

   public String getMac() {
      return this.mac;
   }

   public String getMcc() {
      return this.mcc;
   }

   public String getMnc() {
      return this.mnc;
   }

   public String getModel() {
      return this.model;
   }

   public String getPhoneLang() {
      return this.phoneLang;
   }

   public String getPlatformId() {
      return this.platformId;
   }

   public String getSoftwareLang() {
      return this.softwareLang;
   }

   public String getSubcoopId() {
      return this.subcoopId;
   }

   public boolean isCracked() {
      return this.cracked;
   }

   /**
    * Each setter accepts null and empty strings alike; toString then prints them as the text null
    * and as nothing, respectively.
    */
   public void setApn(String apn) {
      this.apn = apn;
   }

   public void setBasebandVer(String basebandVer) {
      this.basebandVer = basebandVer;
   }

   public void setCellId(String cellId) {
      this.cellId = cellId;
   }

   public void setCountry(String country) {
      this.country = country;
   }

   public void setCracked(boolean cracked) {
      this.cracked = cracked;
   }

   public void setEditionId(String editionId) {
      this.editionId = editionId;
   }

   public void setImei(String imei) {
      this.imei = imei;
   }

   public void setImsi(String imsi) {
      this.imsi = imsi;
   }

   public void setKernelVer(String kernelVer) {
      this.kernelVer = kernelVer;
   }

   public void setLac(String lac) {
      this.lac = lac;
   }

   public void setMac(String mac) {
      this.mac = mac;
   }

   public void setMcc(String mcc) {
      this.mcc = mcc;
   }

   public void setMnc(String mnc) {
      this.mnc = mnc;
   }

   public void setModel(String model) {
      this.model = model;
   }

   public void setPhoneLang(String phoneLang) {
      this.phoneLang = phoneLang;
   }

   public void setPlatformId(String platformId) {
      this.platformId = platformId;
   }

   public void setSoftwareLang(String softwareLang) {
      this.softwareLang = softwareLang;
   }

   public void setSubcoopId(String subcoopId) {
      this.subcoopId = subcoopId;
   }

   @Override
   public String toString() {
      // Prints all 18 fields in a fixed order that differs from declaration order, so a test
      // comparing this output depends on that order.
      return "AndroidDevInfo [imei=" + this.imei + ", imsi=" + this.imsi + ", mcc=" + this.mcc + ", mnc=" + this.mnc
            + ", model=" + this.model + ", phoneLang=" + this.phoneLang + ", country=" + this.country + ", lac=" + this.lac
            + ", cellId=" + this.cellId + ", apn=" + this.apn + ", softwareLang=" + this.softwareLang + ", platformId="
            + this.platformId + ", editionId=" + this.editionId + ", subcoopId=" + this.subcoopId + ", cracked="
            + this.cracked + ", basebandVer=" + this.basebandVer + ", kernelVer=" + this.kernelVer + ", mac=" + this.mac
            + "]";
   }
}
