/*
 * Reads a whole text file into one String, picking the character set from the leading byte-order
 * bytes and falling back to GBK. Each line read is appended with a trailing "\n", so the file's
 * own line endings are replaced. Returns null for a null or empty path or when any exception
 * occurs, and an empty string for an empty file.
 */
package com.sollevo.en.zfyybd.utils.lrc;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ConvertFileCode {

    public static final String TAG = Config.TAG + ConvertFileCode.class.getSimpleName();

    public ConvertFileCode() {

    }

    public String convertFile(String filepath) {
        String string = null;
        if (filepath != null && !TextUtils.isEmpty(filepath)) {
            string = "";
            File file = new File(filepath);
            FileInputStream in = null;
            BufferedInputStream bin = null;
            try {
                in = new FileInputStream(file);
                bin = new BufferedInputStream(in);
                // Marking before the 3-byte peek and resetting afterwards lets the reader start
                // again from the first byte, so the peeked bytes are decoded along with the rest.
                bin.mark(4);
                // If the file has fewer than three bytes, the unread slots stay zero, match no
                // marker and select GBK.
                byte[] first3bytes = new byte[3];
                //找到文档的前三个字节并自动判断文档类型。
                bin.read(first3bytes);
                bin.reset();
                BufferedReader reader = null;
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
                String str = reader.readLine();
                while (str != null) {
                    string = string + str + "\n";
                    str = reader.readLine();
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
                // Any failure, such as a missing file or a charset the platform lacks, discards
                // the partial text and returns null rather than a truncated string.
                string = null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bin != null) {
                    try {
                        bin.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return string;
    }

}
