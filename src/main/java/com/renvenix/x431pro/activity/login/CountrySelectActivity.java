package com.renvenix.x431pro.activity.login;

public class CountrySelectActivity {
}
