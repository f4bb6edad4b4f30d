package com.renvenix.im.fragment;

import com.renvenix.x431pro.activity.NormalWebFragment;

/**
 * A web page inside the online service screens (the robot, the customer service page): the
 * page of the address in the arguments, kept in its tab, which sets no title of its own.
 */
public class WebViewFragment extends NormalWebFragment {

    @Override
    public String getFragmentTitle() {
        return "";
    }
}
