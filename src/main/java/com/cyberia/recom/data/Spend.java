package com.cyberia.recom.data;

import java.io.Serializable;

/** A place to spend time or money in, listed under a topic. */
public final class Spend implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String intro;

	public Spend(String name, String intro) {
		this.name = name;
		this.intro = intro;
	}

	public String getName() {
		return name;
	}

	public String getIntro() {
		return intro;
	}
}
