package org.teltevik.reformation;

import java.util.ArrayList;

/** 각 책들에 대한 정보를 가지고 있음 */
public class BookData {

  private String applVersion = "";

  private java.util.ArrayList projectSeqs = new java.util.ArrayList();
  private java.util.ArrayList titles = new java.util.ArrayList();
  private java.util.ArrayList versions = new java.util.ArrayList();
  private java.util.ArrayList languages = new java.util.ArrayList();
  private java.util.ArrayList listImgs = new java.util.ArrayList();
  private java.util.ArrayList pageFiles = new java.util.ArrayList();
  private java.util.ArrayList statuses = new java.util.ArrayList();
  private java.util.ArrayList zipFiles = new java.util.ArrayList();
  private java.util.ArrayList extraList = new java.util.ArrayList();

  public ArrayList<String> getProjectSeqs() {
    return projectSeqs;
  }

  public void addProjectSeq(String aProjectSeq) {
    projectSeqs.add(aProjectSeq);
  }

  public ArrayList<String> getTitles() {
    return titles;
  }

  public void addTitle(String aTitle) {
    titles.add(aTitle);
  }

  public ArrayList<String> getVersions() {
    return versions;
  }

  public void addVersion(String aVersion) {
    versions.add(aVersion);
  }

  public ArrayList<String> getLanguages() {
    return languages;
  }

  public void addLanguage(String aLanguage) {
    languages.add(aLanguage);
  }

  public ArrayList<String> getListImgs() {
    return listImgs;
  }

  public void addListImg(String aListImg) {
    listImgs.add(aListImg);
  }

  public ArrayList<String> getPageFiles() {
    return pageFiles;
  }

  public void addPageFile(String aPageFile) {
    pageFiles.add(aPageFile);
  }

  public ArrayList<String> getStatuses() {
    return statuses;
  }

  public void addStatus(String aStatus) {
    statuses.add(aStatus);
  }

  public ArrayList<String> getZipFiles() {
    return zipFiles;
  }

  public void addZipFile(String aZipFile) {
    zipFiles.add(aZipFile);
  }

  public String getApplVersion() {
    return applVersion;
  }

  public void setApplVersion(String applVersion) {
    this.applVersion = applVersion;
  }

}
