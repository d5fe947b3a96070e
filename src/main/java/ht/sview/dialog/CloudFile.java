package ht.sview.dialog;

import java.util.Locale;

/**
 * One model entry of the cloud file lists: its name, download address, preview image address and
 * size text, as the server's list gives them.
 */
public class CloudFile {
	private String id;
	private String name;
	private String uri;
	private String image;
	private String size;

	/**
	 * @param id    the server's id of the entry
	 * @param name  the name shown in the list
	 * @param uri   the download address of the model
	 * @param image the address of the preview image, or "" for none
	 * @param size  the size as display text
	 */
	public CloudFile(String id, String name, String uri, String image, String size) {
		this.id = id;
		this.name = name;
		this.uri = uri;
		this.image = image;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public String getUri() {
		return uri;
	}

	public String getImage() {
		return image;
	}

	public String getSize() {
		return size;
	}

	/**
	 * The lower-case extension of the download address, e.g. "svl" for ".../gear.SVL"; the whole
	 * address in lower case when it has no dot.
	 */
	public String getType() {
		return uri.substring(uri.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
	}
}
