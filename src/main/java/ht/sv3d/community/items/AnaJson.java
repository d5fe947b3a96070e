package ht.sv3d.community.items;

import java.io.Serializable;

/**
 * The start-up settings the server sends after the login: the home page and its title.
 */
public class AnaJson implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String title;
	private final String homeUrl;

	public AnaJson(String title, String homeUrl) {
		this.title = title;
		this.homeUrl = homeUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getHomeUrl() {
		return homeUrl;
	}
}
