package com.renvenix.x431pro.widget.captcha;

public class Captcha {
}
