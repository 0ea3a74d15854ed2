package com.dralania.student.view.commentphoto;

import java.io.Serializable;

/**
 * A comment photo without its bitmap (a {@link PhotoModel} minus the picture), so that the list
 * can go into an Intent: a local file path or a content uri, and the upload status
 * ({@link PhotoModel#STATUS_FAILED} ... {@link PhotoModel#STATUS_UPLOADING}). An entry with
 * neither path nor uri is the "add photo" cell at the end.
 */
public class NoBitPhotoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String img_path;
	private String uri;
	private int status;

	public NoBitPhotoModel(String imgPath, String uri, int status) {
		this.img_path = imgPath;
		this.uri = uri;
		this.status = status;
	}

	public String getImg_path() {
		return img_path;
	}

	public String getUri() {
		return uri;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
