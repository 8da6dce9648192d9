/*
 * Serializable record of an update notice: subject and content text, a url, a version string with
 * a numeric version code, and an auto flag. All of them are set and read through plain accessors.
 */
package com.alravan.jy.data;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
   private static final long serialVersionUID = 7898119312248854850L;
   private String content;
   private boolean isAuto;
   private String subject;
   private String url;
   private String version;
   /**
    * Kept as a long, so two codes compare numerically; it stays 0 until set.
    */
   private long version_code;

   public String getContent() {
      return this.content;
   }

   public String getSubject() {
      return this.subject;
   }

   public String getUrl() {
      return this.url;
   }

   public String getVersion() {
      return this.version;
   }

   public long getVersion_code() {
      return this.version_code;
   }

   /**
    * The field named isAuto is exposed through isAuto and setAuto, so as a bean property it reads
    * as auto.
    */
   public boolean isAuto() {
      return this.isAuto;
   }

   public void setAuto(boolean isAuto) {
      this.isAuto = isAuto;
   }

   public void setContent(String content) {
      this.content = content;
   }

   public void setSubject(String subject) {
      this.subject = subject;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   public void setVersion(String version) {
      this.version = version;
   }

   public void setVersion_code(long version_code) {
      this.version_code = version_code;
   }

   @Override
   public String toString() {
      // Omits the auto flag and prints the other five fields.
      return "UpdateInfo [content=" + this.content + ", subject=" + this.subject + ", url=" + this.url + ", version="
            + this.version + ", version_code=" + this.version_code + "]";
   }
}
