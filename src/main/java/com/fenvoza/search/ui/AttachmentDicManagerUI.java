/*
 * Manages extra segmentation dictionary files kept in the DicWord.DIC_PATH directory: upload,
 * download, delete and a grid listing. Uploads are renamed to start with "additional-", the prefix
 * the listing filters on. Every name is checked by isPlainFileName before it is appended to the
 * directory path. Upload and delete both end by recompiling the segment dictionaries, and the
 * request succeeds only if that recompile does.
 */
package com.fenvoza.search.ui;

import com.fenvoza.framework.UIFacade;
import com.fenvoza.framework.annotation.Alias;
import com.fenvoza.framework.annotation.Priv;
import com.fenvoza.framework.core.handler.ZAction;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.i18n.Lang;
import com.fenvoza.framework.thirdparty.commons.fileupload.FileItem;
import com.fenvoza.framework.ui.control.DataGridAction;
import com.fenvoza.framework.ui.control.UploadAction;
import com.fenvoza.framework.utility.DateUtil;
import com.fenvoza.framework.utility.FileUtil;
import com.fenvoza.framework.utility.IOUtil;
import com.fenvoza.platform.util.PlatformUtil;
import com.fenvoza.search.bl.DictionaryBL;
import com.fenvoza.search.code.DicWord;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Date;

@Alias("AttachmentDicManager")
public class AttachmentDicManagerUI extends UIFacade {

	/**
	 * 上传附加词典
	 */
	@Priv("Search.DicManager.UploadAttachmentDic")
	public void importDic(UploadAction ua) {
		String dicpath = DicWord.DIC_PATH;
		FileItem fileItem = ua.getFirstFile();
		String filename = fileItem.getName();
		// The prefix is added before the name check and before writing, so an uploaded "med.dic"
		// is stored as "additional-med.dic" and shows up in bindData.
		filename = filename.startsWith("additional-") ? filename : "additional-" + filename;
		if (!isPlainFileName(filename)) {
			fail(Lang.get("Common.ExecuteFailed"));
			return;
		}
		try {
			fileItem.write(new File(dicpath + filename));
		} catch (Exception e) {
			e.printStackTrace();
			fail(Lang.get("Common.ExecuteFailed"));
			return;
		}
		try {
			// Runs only after the file is written. If it fails, the new file stays on disk but the
			// request still reports failure.
			DictionaryBL.reCompileSegmentDics();
		} catch (Exception e) {
			e.printStackTrace();
			fail(Lang.get("Common.ExecuteFailed"));
			return;
		}
		success(Lang.get("Common.ExecuteSuccess"));
	}

	/**
	 * 下载词典
	 */
	@Priv("Search.DicManager")
	public void download(ZAction za) {
		String filename = $V("filename");
		String dicpath = DicWord.DIC_PATH;
		File file = new File(dicpath + filename);
		if (isPlainFileName(filename) && file.exists()) {
			// The whole file is read into memory and served from a byte stream.
			InputStream is = new ByteArrayInputStream(FileUtil.readByte(file));
			IOUtil.download(za.getRequest(), za.getResponse(), filename, is);
		} else {
			// Otherwise the response is a script that shows an alert and closes the window.
			za.writeHTML("<script>alert('" + "附加词典不存在" + "');window.close();</script>");
		}
	}

	/**
	 * 删除词典
	 */
	@Priv("Search.DicManager.DeleteAttachmentDic")
	public void del() {
		String fileNames = $V("fileNames");
		// Each comma-separated name is checked on its own, and rejected or missing names are
		// skipped without an error. The recompile below runs even if nothing was deleted, and
		// success depends only on that step.
		String[] paths = fileNames.split(",");

		String dicpath = DicWord.DIC_PATH;
		for (String path : paths) {
			File file = new File(dicpath + path);
			if (isPlainFileName(path) && file.exists()) {
				file.delete();
			}
		}
		try {
			DictionaryBL.reCompileSegmentDics();
		} catch (Exception e) {
			e.printStackTrace();
			fail(Lang.get("Common.ExecuteFailed"));
			return;
		}
		success(Lang.get("Common.ExecuteSuccess"));
	}

	@Priv("Search.DicManager")
	public void bindData(DataGridAction dga) {
		DecimalFormat df = new DecimalFormat("#,###");
		DataTable dt = new DataTable();
		dt.insertColumn("filename");
		dt.insertColumn("filesize");
		dt.insertColumn("modifytime");
		dt.insertColumn("icon");
		String dicPath = DicWord.DIC_PATH;
		File dir = new File(dicPath);
		if (dir.isDirectory()) {
			File[] dics = dir.listFiles(new FileFilter() {

				@Override
				public boolean accept(File file) {
					if (file.getName().startsWith("additional-")) { // 附加词典以additional-开头
						return true;
					}
					return false;
				}
			});

			for (File f : dics) {
				// Integer division truncates, so 1536 bytes shows as "1 KB" and 1,500,000 bytes as
				// "1,464 KB".
				long sizeKb = f.length() / 1024;

				String size = df.format(sizeKb) + " KB";

				String modifytime = DateUtil.toString(new Date(f.lastModified()), "yyyy-MM-dd HH:mm:ss");

				dt.insertRow(new Object[] { f.getName(), size, modifytime,
						PlatformUtil.getFileIcon(f.getName()) });
			}
		}
		dga.bindData(dt);
	}

	// 只允许词典目录下的文件名，拒绝带路径的名称
	private static boolean isPlainFileName(String name) {
		return name == null || !(name.contains("/") || name.contains("\\") || name.contains(".."));
	}

}
