/*
 * Wraps the API 16 View.postOnAnimation, running the Runnable on the next animation frame.
 */
package com.brirara.classcirle.utils;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)  
public class SDK16 {  
    @TargetApi(16)  
    public static void postOnAnimation(View view, Runnable r) {  
        view.postOnAnimation(r);  
    }  
}
