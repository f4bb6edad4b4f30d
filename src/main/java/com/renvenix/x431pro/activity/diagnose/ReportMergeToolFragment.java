package com.renvenix.x431pro.activity.diagnose;

import com.renvenix.x431pro.activity.NormalWebFragment;

/**
 * The report-merge tool's web page (the address in the arguments, as any web page): the page
 * leaves the title bar's right-hand buttons as its host set them.
 */
public class ReportMergeToolFragment extends NormalWebFragment {
}
