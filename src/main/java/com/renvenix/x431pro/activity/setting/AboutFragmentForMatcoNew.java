package com.renvenix.x431pro.activity.setting;

/** The about page as the dealer-network edition's help shows it (its first tab). */
public class AboutFragmentForMatcoNew extends AboutFragment {
}
