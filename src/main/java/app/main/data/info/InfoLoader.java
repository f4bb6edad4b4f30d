package app.main.data.info;

/**
 * The loader of a picker's info page (CarIconFragmentForBms keeps one in its infoLoader and
 * dataInfoLoader fields); the picker calls no member of it.
 */
public class InfoLoader {
}
