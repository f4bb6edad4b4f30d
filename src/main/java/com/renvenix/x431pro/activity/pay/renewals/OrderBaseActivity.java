package com.renvenix.x431pro.activity.pay.renewals;

public class OrderBaseActivity {
}
