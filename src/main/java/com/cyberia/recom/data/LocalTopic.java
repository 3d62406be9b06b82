/*
 * Holds one row of the local_topic table as an immutable value, passed between screens as a
 * Serializable intent extra. The constructor takes the columns in the order LocalTopicDao selects
 * them.
 */
package com.cyberia.recom.data;

import java.io.Serializable;

/** A topic recommended by a local person (name), with an intro and pictures. */
public final class LocalTopic implements Serializable {

	/**
	 * Keeps serialized entries readable after the class is rebuilt with compatible fields.
	 */
	private static final long serialVersionUID = 1L;

	private final int id;
	private final String title;
	private final String name;
	private final String intro;
	private final String face_img;
	private final String imgs;

	public LocalTopic(int id, String title, String name, String intro, String face_img, String imgs) {
		this.id = id;
		this.title = title;
		this.name = name;
		this.intro = intro;
		this.face_img = face_img;
		this.imgs = imgs;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public String getIntro() {
		return intro;
	}

	public String getFace_img() {
		return face_img;
	}

	/** Picture urls, comma-separated. */
	public String getImgs() {
		return imgs;
	}
}
