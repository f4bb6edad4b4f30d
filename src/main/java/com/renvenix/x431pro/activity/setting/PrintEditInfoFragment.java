package com.renvenix.x431pro.activity.setting;

/**
 * The print information page (garage name, address, telephone, logo and report format) as the
 * registration steps and the settings open it: the page of PrintEditInfoNewFragment, which hands
 * over to the activation step when hosted by PrintEditInfoActivity. The tester dialog tells this
 * page, rather than the report pages, that the report format was picked.
 */
public class PrintEditInfoFragment extends PrintEditInfoNewFragment {
}
