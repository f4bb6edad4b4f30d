package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the iFlytek speech SDK's entry point, which is not served. It only keeps the
 * parameters it is created with; recognition and speech output run on Android's own engines
 * (see e.i.v.a.speech.parse.SpeechRecognizer and SpeechManager).
 */
public class SpeechUtility {
    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
