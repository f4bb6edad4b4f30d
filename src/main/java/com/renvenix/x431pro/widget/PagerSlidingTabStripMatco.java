package com.renvenix.x431pro.widget;

public class PagerSlidingTabStripMatco {
}
