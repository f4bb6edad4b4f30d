package com.renvenix.x431pro.activity.mine.fragment;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import core.base.app.business.upgrade.model.EcuInfoList;
import core.base.app.utils.adas.DownloadStore;
import core.base.framework.storage.MemoryCache;

/**
 * The update of the picked ADAS configurations: the download of only those of their files the
 * cloud has a newer version of.
 */
public class AdasConfigUpgradeFragment extends AdasConfigDownloadFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        List<EcuInfoList> files = (List<EcuInfoList>) MemoryCache.getInstance().get(DownloadStore.CACHE_FILE_LIST);
        if (files != null) {
            List<EcuInfoList> newer = new ArrayList<>();
            for (EcuInfoList file : files) {
                if (file.isChecked()) {
                    newer.add(file);
                }
            }
            MemoryCache.getInstance().put(DownloadStore.CACHE_FILE_LIST, newer);
        }
        super.onActivityCreated(savedInstanceState);
    }
}
