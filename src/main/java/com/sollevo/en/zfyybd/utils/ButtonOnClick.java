/*
 * Saves the index chosen in a single-choice dialog as the "playType" int in SharedPreferences and
 * closes the dialog.
 */
package com.sollevo.en.zfyybd.utils;

import android.content.DialogInterface;
import android.content.SharedPreferences;

//定义Button响应事件，获取用户点击按钮并保存到SharedPreferences.Editor中
public class ButtonOnClick implements DialogInterface.OnClickListener
{
    private int index;
    private android.content.SharedPreferences.Editor editor;
    
    public ButtonOnClick(int index, SharedPreferences sharedPreferences)
    {
        this.index=index;
        // The editor is taken once here and reused for every click.
        this.editor=sharedPreferences.edit();
    }
    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        // List item clicks pass the item index (0 or more), while dialog button constants are
        // negative, so only item taps are saved.
        if(whichButton>=0)
        {
            index = whichButton;
            editor.putInt("playType", index);
            // commit writes synchronously before the dialog is dismissed.
            editor.commit();
            dialog.dismiss();
        }
    }
}
