/*
 * Parses LRC lyric text into an LrcInfo holding the title, artist, album and maker tags plus
 * parallel lists of millisecond times and lyric lines. parser(path) opens the file and passes the
 * stream to parser(InputStream), which picks a charset from the leading bytes and feeds each line
 * to parserLine. Results reach the optional listener through deliverErrorInfo; a failing line does
 * not stop the loop. The same lrcinfo object is refilled and returned by every call.
 */
package com.sollevo.en.zfyybd.utils.lrc;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcParser {

    public static final String TAG = Config.TAG + LrcParser.class.getSimpleName();

    /**
     * Shared across parses: timeList and lrcList are replaced each time, but the four tag fields
     * are only set again when the new input carries those tags.
     */
    private LrcInfo lrcinfo = new LrcInfo();

    private long currentTime = 0;

    private String currentContent = null;

    private List<Long> timeList;

    private List<String> lrcList;

    private LrcParseListener lrcParseListener;

    public void setLrcParseListener(LrcParseListener lrcParseListener) {
        this.lrcParseListener = lrcParseListener;
    }

    /**
     * 读取lrc文件
     */
    private InputStream readLrcFile(String path) {
        InputStream ins = null;
        if (path != null && !TextUtils.isEmpty(path)) {
            File f = new File(path);
            try {
                ins = new FileInputStream(f);
            } catch (FileNotFoundException e) {
                // The method still returns null here, and parser(path) passes that null stream on
                // to parser(InputStream).
                deliverErrorInfo(LrcParseCode.C_FILE_NOT_FIND);
                Log.e(TAG, "[FileNotFoundException] :" + e.getMessage());
                e.printStackTrace();
            }
        } else {
            deliverErrorInfo(LrcParseCode.C_PATH_NULL);
            Log.e(TAG, "文件路径为空");
        }
        return ins;
    }

    /**
     * 根据路径解析lrc文件
     */
    public LrcInfo parser(String path) {
        InputStream in = readLrcFile(path);
        lrcinfo = parser(in);
        return lrcinfo;
    }

    /**
     * 根据inputStream解析lrc
     */
    public LrcInfo parser(InputStream inputStream) {
        timeList = new ArrayList<Long>();
        lrcList = new ArrayList<String>();
        String line = null;
        BufferedReader reader = null;
        BufferedInputStream bin = null;
        try {
            bin = new BufferedInputStream(inputStream);
            // Mark with a 4-byte limit, peek 3 bytes, then reset so the decoder also reads the
            // marker bytes.
            bin.mark(4);
            byte[] first3bytes = new byte[3];
            //找到文档的前三个字节并自动判断文档类型。
            bin.read(first3bytes);
            bin.reset();
            if (first3bytes[0] == (byte) 0xEF && first3bytes[1] == (byte) 0xBB
                    && first3bytes[2] == (byte) 0xBF) {
                reader = new BufferedReader(new InputStreamReader(bin, "utf-8"));
            } else if (first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFE) {
                reader = new BufferedReader(new InputStreamReader(bin, "unicode"));
            } else if (first3bytes[0] == (byte) 0xFE && first3bytes[1] == (byte) 0xFF) {
                reader = new BufferedReader(new InputStreamReader(bin, "utf-16be"));
            } else if (first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFF) {
                reader = new BufferedReader(new InputStreamReader(bin, "utf-16le"));
            } else {
                reader = new BufferedReader(new InputStreamReader(bin, "GBK"));
            }
            // A line that throws inside parserLine is reported as C_PARSE_ERR and skipped; the
            // following lines still parse.
            while ((line = reader.readLine()) != null) {
                try {
                    parserLine(line);
                } catch (Exception e) {
                    deliverErrorInfo(LrcParseCode.C_PARSE_ERR);
                    Log.e(TAG, "[Exception] :" + e.getMessage());
                    e.printStackTrace();
                }
            }
            // Reached only when reading raised no IOException; a read failure yields
            // C_IO_EXCEPTION and no completion callback.
            deliverErrorInfo(LrcParseCode.C_PARSE_COMPLETE);
        } catch (IOException e) {
            deliverErrorInfo(LrcParseCode.C_IO_EXCEPTION);
            Log.e(TAG, "[IOException] :" + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (bin != null) {
                    bin.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                // A close failure comes after completion was already delivered, so the listener
                // may see parseComplete followed by parseError.
                deliverErrorInfo(LrcParseCode.C_STREAM_CLOSE_ERR);
                Log.e(TAG, "[IOException] :" + e.getMessage());
                e.printStackTrace();
            }
        }
        lrcinfo.setTimeList(timeList);
        lrcinfo.setLrcList(lrcList);
        return lrcinfo;
    }

    /**
     * 解析lrc
     */
    private void parserLine(String line) {
        if (line != null && !TextUtils.isEmpty(line)) {
            if (line.startsWith(LrcConfig.T_TI)) {
                // Drops the four-character prefix and the final character, the closing bracket:
                // "[ti:Song]" becomes "Song". A bare "[ti:" throws here and is reported as a parse
                // error.
                lrcinfo.setTitle(line.substring(LrcConfig.ID_TAG_OFFSET, line.length() - 1));
            } else if (line.startsWith(LrcConfig.T_AR)) {
                lrcinfo.setArtist(line.substring(LrcConfig.ID_TAG_OFFSET, line.length() - 1));
            } else if (line.startsWith(LrcConfig.T_AL)) {
                lrcinfo.setAlbum(line.substring(LrcConfig.ID_TAG_OFFSET, line.length() - 1));
            } else if (line.startsWith(LrcConfig.T_BY)) {
                lrcinfo.setBySomeBody(line.substring(LrcConfig.ID_TAG_OFFSET, line.length() - 1));
            } else {
                //正则匹配，区分有毫秒与无毫秒的时间标签
                String reg = "\\[(\\d{1,2}:\\d{1,2}\\.\\d{1,3})\\]|\\[(\\d{1,2}:\\d{1,2})\\]";
                Pattern pattern = Pattern.compile(reg);
                Matcher matcher = pattern.matcher(line);
                while (matcher.find()) {
                    matcher.group();
                    matcher.start();
                    matcher.end();
                    int groupCount = matcher.groupCount();
                    // groupCount is 2 for this pattern, but only index 0, the whole match, is
                    // used: "[01:02.5]" is trimmed to "01:02.5" and converted to 62500 ms.
                    for (int index = 0; index < groupCount; index++) {
                        String timeStr = matcher.group(index);
                        if (index == 0) {
                            currentTime = str2Long(timeStr.substring(1, timeStr.length() - 1));
                        }
                    }
                    // Splitting on every time tag and taking the last piece gives the text after
                    // the final tag, so "[00:10][00:20]Hi" adds (10000, "Hi") and (20000, "Hi"). A
                    // line with tags only splits into an empty array, so its text is "".
                    String[] content = pattern.split(line);
                    currentContent = content.length > 0 ? content[content.length - 1] : "";
                    // Entries are appended in file order; nothing here sorts them by time.
                    timeList.add(currentTime);
                    lrcList.add(currentContent);
                }
            }
        }
    }

    /**
     * 将时间字符串转换成毫秒数
     */
    private long str2Long(String timeStr) {
        // Takes "m:s" or "m:s.f" as matched above: "99:59.999" is 99*60000 + 59000 + 999 =
        // 5999999, well inside int range.
        String[] s = timeStr.split("\\:");
        int min = Integer.parseInt(s[0]);
        int sec = 0;
        int mill = 0;
        if (s[1].contains(".")) {
            String[] ss = s[1].split("\\.");
            sec = Integer.parseInt(ss[0]);
            // The fraction is read by its digits: ".5" is 500 ms, ".05" 50 ms, ".050" 50 ms.
            mill = Integer.parseInt((ss[1] + "00").substring(0, 3));
        } else {
            sec = Integer.parseInt(s[1]);
        }
        return min * 60 * 1000 + sec * 1000 + mill;
    }

    /**
     * Routes C_PARSE_COMPLETE to parseComplete and every other code to parseError with its
     * message; with no listener set, nothing is reported.
     */
    public void deliverErrorInfo(int errorCode) {
        if (lrcParseListener != null) {
            if (LrcParseCode.C_PARSE_COMPLETE == errorCode) {
                lrcParseListener.parseComplete();
            } else {
                lrcParseListener.parseError(errorCode, LrcParseCode.getErrorMsg(errorCode));
            }
        }
    }
}
