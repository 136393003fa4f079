package com.fenvoza.framework.ui.control;

import com.fenvoza.framework.thirdparty.commons.fileupload.FileItem;

/**
 * Stand-in for the host's upload call: the uploaded file.
 */
public class UploadAction {
	private FileItem file;

	public UploadAction(FileItem file) {
		this.file = file;
	}

	public FileItem getFirstFile() {
		return file;
	}
}
