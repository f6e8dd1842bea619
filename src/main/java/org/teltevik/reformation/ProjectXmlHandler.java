/*
 * SAX handler that turns a project XML file into a ParseResult. A project element creates the
 * result, projectSeq sets its name, title sets its path, and each page element adds one entry in
 * document order.
 */
package org.teltevik.reformation;

import org.teltevik.reformation.Common.ParseResult;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ProjectXmlHandler extends DefaultHandler {

	/**
	 * True between an element's start and end tags. Text after an end tag, such as whitespace
	 * between elements, is ignored.
	 */
	Boolean expectingValue = false;
	String lastText = null;
	private ParseResult project = null;

	public ParseResult getProject() {
		return project;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (expectingValue) {
			// Joins the chunks that the parser may hand one element's text over in.
			lastText += new String(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		expectingValue = false;

		// Matching uses localName, which SAX fills in only when the parser is namespace-aware.
		if (localName.equals("projectSeq")) {
			project.setName(lastText);
		} else if (localName.equals("title")) {
			project.setPath(lastText);
		} else if (localName.equals("page")) {
			project.addEntry(lastText);
		}

		// Clearing the buffer keeps one element's text from leaking into the next.
		lastText = "";

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {

		expectingValue = true;
		lastText = "";

		if (localName.equals("project")) {
			// A project element must come before any projectSeq, title or page element, since
			// those call setters on this result.
			project = new ParseResult();
		}
	}
}
