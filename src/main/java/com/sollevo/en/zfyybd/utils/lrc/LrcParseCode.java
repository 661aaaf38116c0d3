/*
 * Numeric result codes that LrcParser reports to its listener, each paired with a Chinese message;
 * 200 signals completion, the rest errors.
 */
package com.sollevo.en.zfyybd.utils.lrc;

import java.util.HashMap;

public class LrcParseCode {

    public static final int C_FILE_NOT_FIND = 1;
    public static final int C_PATH_NULL = 0;
    public static final int C_PARSE_ERR = 2;
    public static final int C_IO_EXCEPTION = 3;
    public static final int C_STREAM_CLOSE_ERR = 4;
    public static final int C_PARSE_COMPLETE = 200;

    private static HashMap<Integer, String> errorMap = new HashMap<Integer, String>() {{
        put(C_PARSE_COMPLETE, "文件解析完成");
        put(C_PATH_NULL, "文件路径为空");
        put(C_FILE_NOT_FIND, "文件不存在");
        put(C_PARSE_ERR, "文件解析出错");
        put(C_IO_EXCEPTION, "IO异常");
        put(C_STREAM_CLOSE_ERR, "关闭文件流出错");
    }};

    /**
     * Returns null for a code not in the map, since HashMap.get finds no entry.
     */
    public static String getErrorMsg(int errorCode) {
        return errorMap.get(errorCode);
    }
}
