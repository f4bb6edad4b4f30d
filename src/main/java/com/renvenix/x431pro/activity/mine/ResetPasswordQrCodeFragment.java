package com.renvenix.x431pro.activity.mine;

public class ResetPasswordQrCodeFragment {
}
