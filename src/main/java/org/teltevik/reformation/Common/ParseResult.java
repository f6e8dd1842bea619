package org.teltevik.reformation.Common;

import java.util.ArrayList;

/** 페이지 파일(project XML)의 내용: 프로젝트 번호, 제목, 페이지 목록 */
public class ParseResult {

	private String name = "";
	private String path = "";
	private ArrayList<String> entries = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 프로젝트 번호: name과 같은 값 */
	public String getProjectSeq() {
		return name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public ArrayList<String> getEntries() {
		return entries;
	}

	public void addEntry(String entry) {
		entries.add(entry);
	}
}
