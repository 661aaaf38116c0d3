package cn.bmob.v3.datatype;

import cn.bmob.v3.BmobStore;

import java.io.Serializable;

/**
 * Stand-in for the backend SDK's file column (stubs/, see README). The file lies in the store's
 * folder and is served over HTTP on this machine.
 */
public class BmobFile implements Serializable {
	private static final long serialVersionUID = 1L;
	private String filename;

	public String getFilename() {
		return filename;
	}

	public String getFileUrl() {
		return filename == null ? null : BmobStore.fileUrl(filename);
	}
}
