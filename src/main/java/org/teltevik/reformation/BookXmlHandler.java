/*
 * SAX handler that builds a BookData from the catalogue XML. startElement clears the text buffer
 * and, on a biblecartoon element, starts a new BookData; characters collects text; endElement
 * files the collected text into the field named by the closing element and clears the buffer
 * again. A delProject element instead deletes the named directory, but only when its path resolves
 * inside the app directory.
 */
package org.teltevik.reformation;

import java.io.File;
import java.io.IOException;

import org.teltevik.reformation.Common.AppPaths;
import org.teltevik.reformation.Common.CommonUtil;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class BookXmlHandler extends DefaultHandler {

  /**
   * True from any start tag until the next end tag, so text between an end tag and the following
   * start tag is dropped.
   */
  Boolean inText = false;
  String text = null;
  private BookData book = null;

  public BookData getBook() {
    return book;
  }

  @Override
  public void characters(char[] ch, int start, int length) {

    // the parser may hand one element's text over in several chunks
    if (inText) {
      // Text is appended rather than assigned so pieces delivered in several calls end up as one
      // value.
      text += new String(ch, start, length);
    }
  }

  @Override
  public void endElement(String uri, String localName, String qName) {

    inText = false;

    if (localName.equals("applVersion")) {
      book.setApplVersion(text);
    } else if (localName.equals("projectSeq")) {
      book.addProjectSeq(text);
    } else if (localName.equals("title")) {
      book.addTitle(text);
    } else if (localName.equals("version")) {
      book.addVersion(text);
    } else if (localName.equals("language")) {
      book.addLanguage(text);
    } else if (localName.equals("listImg")) {
      book.addListImg(text);
    } else if (localName.equals("pageFile")) {
      book.addPageFile(text);
    } else if (localName.equals("status")) {
      book.addStatus(text);
    } else if (localName.equals("zipfile")) {
      book.addZipFile(text);
    } else if (localName.equals("delProject")) {
      // The delete only runs when the named path resolves inside the app directory.
      if (isInsideAppDir(text)) {
        CommonUtil.deleteFiles(text, "");
      }
    }

    text = "";
  }

  /**
   * Resolves both the app directory and appDir + name to canonical paths, which removes ".." steps
   * and symbolic links, and accepts the name only if the target lies under the base; e.g. base
   * "/data/app" with name "../x" resolves to "/data/x" and is refused.
   */
  private static boolean isInsideAppDir(String name) {
    if (name == null) {
      return false;
    }
    try {
      String base = new File(AppPaths.appDir).getCanonicalPath();
      String target = new File(AppPaths.appDir + name).getCanonicalPath();
      // Adding the separator keeps a sibling such as "/data/appX" from matching the base
      // "/data/app".
      return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    } catch (IOException e) {
      // If either path cannot be resolved, the name is refused and nothing is deleted.
      return false;
    }
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) {

    inText = true;
    text = "";

    // A later biblecartoon element would replace the BookData built so far.
    if (localName.equals("biblecartoon")) {
      book = new BookData();
    }
  }

}
