package com.renvenix.x431pro.activity.fittingsearch;

public class BeimaiAftermarketActivity {
}
