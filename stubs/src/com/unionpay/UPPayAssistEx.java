package com.unionpay;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the UnionPay payment SDK, which is not served. No payment app is started, so an
 * order handed to it stays unpaid.
 */
public class UPPayAssistEx {
    public static void startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        Log.w("UPPayAssistEx", "UnionPay is not available: order " + orderInfo + " stays unpaid");
    }
}
