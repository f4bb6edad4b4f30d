/*
 * Pairs the two request body encodings with the MIME strings returned by getMime.
 */
package base.core.http;

public enum ContentType {
    APPLICATION("application/x-www-form-urlencoded"), MULTIPART("multipart/form-data");

    private final String mime;

    ContentType(String mime) {
        this.mime = mime;
    }

    public String getMime() {
        return mime;
    }
}
