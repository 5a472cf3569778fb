/*
 * Holds an id, a title and a small icon path, all set together by the single constructor.
 */
package com.ixnebex.iyoumi.domain;

public class TopParenting {

	public int id;
	public String title;
	public String smallIconfile;

	public TopParenting(int id, String title, String smallIconfile) {
		this.id = id;
		this.title = title;
		this.smallIconfile = smallIconfile;
	}

}
