/*
 * Holds a BmobFile and a flag, but has no accessors for either.
 */
package com.sollevo.en.zfyybd.entity;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.datatype.BmobFile;

public class NewTxtEntity  extends Bmob {

	private BmobFile newTxtFile;
	private boolean isCompelete;

}
