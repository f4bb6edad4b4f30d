package core.platform.app.feature.view.data.entry;

/** An entry of a picker's data page (CarIconFragmentForBms.pageEntry); the picker calls no member of it. */
public class PageEntry {
}
