/*
 * Holds one row of the perfect_day table as an immutable Serializable value handed between screens
 * in intent extras. Its fields follow the order of PerfectDayDao's select. day_patch is kept as
 * raw JSON text that callers parse themselves.
 */
package com.cyberia.recom.data;

import java.io.Serializable;

/** One planned day; day_patch is JSON with the time slots (morning, noon, afternoon, supper, happyhours). */
public final class PerfectDay implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int id;
	private final String title;
	private final String bg_img;
	private final String cover_img;
	private final String day_patch;
	private final String imgs;

	public PerfectDay(int id, String title, String bg_img, String cover_img, String day_patch, String imgs) {
		this.id = id;
		this.title = title;
		this.bg_img = bg_img;
		this.cover_img = cover_img;
		this.day_patch = day_patch;
		this.imgs = imgs;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getBg_img() {
		return bg_img;
	}

	public String getCover_img() {
		return cover_img;
	}

	/**
	 * Raw JSON text, so a reader must handle malformed text and missing slots.
	 */
	public String getDay_patch() {
		return day_patch;
	}

	/** Picture urls, comma-separated. */
	public String getImgs() {
		return imgs;
	}
}
