package app.help.pdf;

/**
 * The viewer of documents opened from a page: the stored document opens in the PDF app, whatever
 * the view preference.
 */
public class CallbackPdfViewer extends BrowserPdfViewer {
}
