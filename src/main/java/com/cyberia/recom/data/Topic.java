/*
 * An immutable Serializable row of the topic table, as TopicDao builds it and SpendListActivity
 * receives it in the "topic" extra. Its id selects the topic's spends.
 */
package com.cyberia.recom.data;

import java.io.Serializable;

public final class Topic implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int id;
	private final String name;
	private final String cover_img;

	public Topic(int id, String name, String cover_img) {
		this.id = id;
		this.name = name;
		this.cover_img = cover_img;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCover_img() {
		return cover_img;
	}
}
