/*
 * Builds the icon grid for the online shop screen. createIcons returns one or two items: a shop
 * entry, listed only when the online mall is enabled, and a Europe shop entry that is always
 * listed. Clicking the first hands off to the controller created in onActivityCreated. Clicking
 * the second opens a web page whose URL depends on language and region.
 */
package com.renvenix.x431pro.activity.onlineshop.fragment;

import app.util.NetworkUtils;
import android.os.Bundle;
import android.view.View;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MutiIconFragment;
import com.renvenix.x431pro.activity.NormalWebActivity;

import app.core.common.util.locale.LocaleUtils;
import app.home.HomeMenuController;
import app.config.AppConfig;
import app.util.AppUtils;
import app.core.pro.widget.HomeItemBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线商店 Fragment
 */
public class OnlineShopFragment extends MutiIconFragment {

    /**
     * Set in onActivityCreated and used only by the shop item's click handler.
     */
    public HomeMenuController shopPresenter;
    @Override
    public List<HomeItemBuilder> createIcons() {
        List<HomeItemBuilder> shopItems = new ArrayList<>();
        // 添加在线商城
        HomeItemBuilder launchShopBuilder = new HomeItemBuilder(mContext)
                .setIcon(com.launch.core.R.drawable.newui_mall_euro)
                .setTitle(R.string.launch_shop)
                .setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shopPresenter.startOnlineDiag();
                    }
                });
        // The item is built either way but listed only when the mall is enabled.
        if (GDApplication.isOnlineMallEnabled()) {
            shopItems.add(launchShopBuilder);
        }
        // 添加欧洲商城
        HomeItemBuilder eurShopBuilder = new HomeItemBuilder(mContext)
                .setIcon(R.drawable.icon_launch_europe_shop)
                .setTitle(R.string.launch_europe_shop)
                .setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The first match wins. A French language selects the FR site; otherwise a
                        // Europe user gets the EU site; otherwise an Italian language gets the IT
                        // site; else the default URL stays. For example, a French-language Europe
                        // user gets FR, because the language test runs first.
                        String url = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.EUROPE_SHOP);
                        if ("FR".equalsIgnoreCase(LocaleUtils.getLanguage()) ) {
                            url = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.EUROPE_SHOP_FR);
                        }else if (AppUtils.isEuropeUser(mContext) ) {
                            url = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.EUROPE_SHOP_EU);
                        } else if ("IT".equalsIgnoreCase(LocaleUtils.getLanguage())) { // 意大利站
                            url = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.EUROPE_SHOP_IT);
                        }
                        NormalWebActivity.launch(getActivity(), url, getString(R.string.launch_europe_shop));
                    }
                });
        shopItems.add(eurShopBuilder);
        return shopItems;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.online_shop);
        // The cast expects a BaseActivity host, as OnlineShopActivity is.
        this.shopPresenter = new HomeMenuController((BaseActivity) getActivity());
    }
}
