/*
 * Receives LrcParser results: an error code with its message, or completion.
 */
package com.sollevo.en.zfyybd.utils.lrc;

public interface LrcParseListener {

    void parseError(int errorCode, String msg);

    void parseComplete();

}
