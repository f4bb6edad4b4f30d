/*
 * Builds the four tiles of a social-media home screen, and each tile opens its network's page in
 * the in-app web activity under the tile's title. The language is read once in createIcons. It
 * picks the icons, which networks fill the second and third slots, and which regional URL key each
 * click resolves. For "it" the order is Facebook, Instagram, LinkedIn, Website; for any other
 * language it is Facebook, Twitter, YouTube, Website. onActivityCreated only sets the screen
 * title.
 */
package com.renvenix.x431pro.activity.socialMedia.fragment;

import app.util.NetworkUtils;
import android.os.Bundle;
import android.view.View;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MutiIconFragment;
import com.renvenix.x431pro.activity.NormalWebActivity;

import app.core.common.util.locale.LocaleUtils;
import app.config.AppConfig;
import app.core.pro.widget.HomeItemBuilder;

import java.util.ArrayList;
import java.util.List;

public class SocialMediaFragment extends MutiIconFragment {
    @Override
    public List<HomeItemBuilder> createIcons() {
        List<HomeItemBuilder> items = new ArrayList<>();
        // The click listeners close over this value, so a later language change only takes effect
        // once the tiles are rebuilt.
        String locale = LocaleUtils.getLanguage();
        // Only an exact lower-case "it" selects the Italian icon variant; the same exact test
        // decides the second and third slots below.
        int pid = "it".equals(locale) ? R.drawable.icon_facebook_black_it : R.drawable.icon_facebook_black;
        items.add(new HomeItemBuilder(mContext)
                .setIcon(pid)
                .setTitle(R.string.launch_euro_facebook)
                .setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The URL is resolved when the tile is clicked, not when it is built. The
                        // French test ignores case, so "FR" also matches, but the Italian test
                        // does not, so "IT" keeps the default FACEBOOK key.
                        String url = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.FACEBOOK);
                        if ("fr".equalsIgnoreCase(locale)) {
                            url = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.FACEBOOK_FR);
                        }else if("it".equals(locale)){
							url = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.FACEBOOK_IT);
						}
                        NormalWebActivity.launchWithHome(getActivity(),
                                url,
                                getString(R.string.launch_euro_facebook), false);
                    }
                }));
        // Both the Twitter and Instagram tiles are built, but only one of them is added, so the
        // second slot is filled in every language.
        HomeItemBuilder twitter = new HomeItemBuilder(mContext)
                .setIcon(R.drawable.icon_twitter_black)
                .setTitle(R.string.launch_euro_twitter)
                .setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NormalWebActivity.launchWithHome(getActivity(),
                                NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.TWITTER),
                                getString(R.string.launch_euro_twitter), false);
                    }
                });
        HomeItemBuilder ins = new HomeItemBuilder(mContext)
                .setIcon(R.drawable.icon_instagram_black)
                .setTitle(R.string.launch_euro_instagram)
                .setOnItemClickListener(this::onInstagramClick);

        // Exactly one of the two is added, so the list has the same length and order of slots
        // whatever the language.
        if ("it".equals(locale)) {
            items.add(ins);
        } else {
            items.add(twitter);
        }

        HomeItemBuilder youtube = new HomeItemBuilder(mContext)
                .setIcon(R.drawable.icon_youtube_black)
                .setTitle(R.string.launch_euro_youtube)
                .setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // YouTube has only a French variant, and this tile is never added for
                        // "it".
                        String url = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.YOUTUBE);
                        if ("fr".equalsIgnoreCase(locale)) {
                            url = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.YOUTUBE_FR);
                        }
                        NormalWebActivity.launchWithHome(getActivity(),
                                url,
                                getString(R.string.launch_euro_youtube), false);
                    }
                });
        // The LinkedIn tile uses a single URL key with no regional variant, and it is added only
        // for "it".
        HomeItemBuilder linkedin = new HomeItemBuilder(mContext)
                .setIcon(R.drawable.icon_linkedin_black)
                .setTitle(R.string.launch_euro_linkedin)
                .setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.LINKEDIN);
                        NormalWebActivity.launchWithHome(getActivity(),
                                url,
                                getString(R.string.launch_euro_linkedin), false);
                    }
                });
        // The third slot follows the same one-of-two rule as the second.
        if ("it".equals(locale)) {
            items.add(linkedin);
        } else {
            items.add(youtube);
        }
        int web = "it".equals(locale) ? R.drawable.icon_website_black_it : R.drawable.icon_website_black;
        items.add(new HomeItemBuilder(mContext)
                .setIcon(web)
                .setTitle(R.string.launch_euro_website)
                .setOnItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Keys are chosen in this order: the French key for "fr" in any case, the
                        // Italian key for exact "it", otherwise the default; for example "de"
                        // resolves WEBSITE.
                        String url = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.WEBSITE);
                        if ("fr".equalsIgnoreCase(locale)) {
                            url = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.WEBSITE_FR);
                        }else if("it".equals(locale)){
							url = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.WEBSITE_IT);
						}
                        NormalWebActivity.launchWithHome(getActivity(),
                                url,
                                getString(R.string.launch_euro_website), false);
                    }
                }));
        return items;
    }

    /**
     * Description: Instagram Click event
     * @param view view
     */
    private void onInstagramClick(View view) {
        // This is reached only for "it", because the Instagram tile is added only in that
        // language.
        String url = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.INSTAGRAM);
        NormalWebActivity.launchWithHome(getActivity(), url, getString(R.string.launch_euro_instagram), false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.social_media);
    }
}
