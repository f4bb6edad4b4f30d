package base.app.diag.data.loader;

/**
 * The picker's loader of the cloud's data pages (CarIconFragmentForBms.dataLoader). The picker
 * holds the field only; it calls no member of it.
 */
public class DataLoader {
}
