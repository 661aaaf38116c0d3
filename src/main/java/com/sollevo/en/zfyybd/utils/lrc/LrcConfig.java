/*
 * Prefixes of the LRC ID tags the parser recognises; each is four characters, so ID_TAG_OFFSET
 * strips any one.
 */
package com.sollevo.en.zfyybd.utils.lrc;

public class LrcConfig {

    /**
     * id tag
     */
    public static final String T_TI = "[ti:";//歌名
    public static final String T_AR = "[ar:";//演唱者
    public static final String T_AL = "[al:";//专辑名称
    public static final String T_BY = "[by:";//歌词制作人

    public static final int ID_TAG_OFFSET = T_TI.length();

}
