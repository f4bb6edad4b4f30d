package com.renvenix.x431pro.activity.diagnose.fragment;

import com.renvenix.x431pro.activity.NormalWebFragment;

/**
 * The training pages of the vendor's university (courses and videos), shown like any other web
 * page of the program.
 */
public class UniversityWebViewFragment extends NormalWebFragment {
}
