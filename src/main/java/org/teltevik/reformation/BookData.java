/*
 * Holds the parsed book catalogue as parallel string lists: index i in projectSeqs, titles,
 * versions, languages, listImgs, pageFiles, statuses and zipFiles together describe one book.
 * BookXmlHandler appends one value per element as it parses, and BookAdapter and the touch
 * listeners read the lists by row position. The getters hand out the live lists, so changes
 * through them are seen by every reader.
 */
package org.teltevik.reformation;

import java.util.ArrayList;

/** 각 책들에 대한 정보를 가지고 있음 */
public class BookData {

  /**
   * Catalogue-wide value, overwritten by each applVersion element; empty until one is parsed.
   */
  private String applVersion = "";

  /**
   * Its size is the number of books the list shows; the other lists are expected to line up with
   * it index for index.
   */
  private ArrayList<String> projectSeqs = new ArrayList<String>();
  private ArrayList<String> titles = new ArrayList<String>();
  private ArrayList<String> versions = new ArrayList<String>();
  private ArrayList<String> languages = new ArrayList<String>();
  private ArrayList<String> listImgs = new ArrayList<String>();
  private ArrayList<String> pageFiles = new ArrayList<String>();
  private ArrayList<String> statuses = new ArrayList<String>();
  private ArrayList<String> zipFiles = new ArrayList<String>();
  private ArrayList<String> extraList = new ArrayList<String>();

  /**
   * Returns the stored list itself, not a copy.
   */
  public ArrayList<String> getProjectSeqs() {
    return projectSeqs;
  }

  /**
   * Each add only appends, so the lists stay aligned only if every book element supplies each
   * field once.
   */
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
