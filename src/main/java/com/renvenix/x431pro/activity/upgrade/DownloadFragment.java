package com.renvenix.x431pro.activity.upgrade;

public class DownloadFragment {
}
