package com.cyberia.recom.data;

import java.io.Serializable;

/**
 * A hottest entry: type 1 is shown by the app itself, type 2 is a web page at type_content.
 */
public final class Hottest implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int id;
	private final String title;
	private final int type;
	private final String type_content;
	private final String imgs;
	private final String content;

	public Hottest(int id, String title, int type, String type_content, String imgs, String content) {
		this.id = id;
		this.title = title;
		this.type = type;
		this.type_content = type_content;
		this.imgs = imgs;
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getType_content() {
		return type_content;
	}

	/** Picture urls, comma-separated. */
	public String getImgs() {
		return imgs;
	}

	public String getContent() {
		return content;
	}
}
