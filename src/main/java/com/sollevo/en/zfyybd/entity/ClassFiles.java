/*
 * Bmob record holding one uploaded file; the BmobFile carries the file's name and URL, not its
 * bytes.
 */
package com.sollevo.en.zfyybd.entity;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

public class ClassFiles extends BmobObject {

	private static final long serialVersionUID = 6458483456794176330L;
	
	private BmobFile ClassFile;

	public BmobFile getClassFile() {
		return ClassFile;
	}

	public void setClassFile(BmobFile classFile) {
		ClassFile = classFile;
	}
	

}
