package app.core.pro.diag.view.data.extra;

/** The helper of a picker's extra page (CarIconFragmentForBms.pageHelper); the picker calls no member of it. */
public class ExtraPageHelper {
}
