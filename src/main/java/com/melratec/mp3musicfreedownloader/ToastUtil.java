/*
 * Shows short toasts through one reused Toast built from the application context; init must run
 * before the first show, since show builds the Toast from appContext.
 */
package com.melratec.mp3musicfreedownloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static Toast     toast;
    private static Context   appContext;

    public static void init(Context context){
        appContext = context.getApplicationContext();
    }

    @SuppressLint("ShowToast")
    public static void show(String msg){
        // Reusing the Toast and calling setText replaces the message already on screen instead of
        // queueing a new toast for each call.
        if (toast == null){
            toast = Toast.makeText(appContext, msg,Toast.LENGTH_SHORT);
        }else {
            toast.setText(msg);
        }
        toast.show();
    }
}
