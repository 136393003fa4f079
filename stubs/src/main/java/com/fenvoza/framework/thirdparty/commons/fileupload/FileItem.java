package com.fenvoza.framework.thirdparty.commons.fileupload;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the host's uploaded file: here a local file that is being uploaded.
 */
public class FileItem {
	private File file;

	public FileItem(File file) {
		this.file = file;
	}

	public String getName() {
		return file.getName();
	}

	public void write(File target) throws Exception {
		Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
