/*
 * Pairs each kind of form item, text or file, with the lower-case string FormItem keeps as its
 * type.
 */
package base.core.http;

public enum FormItemType {
    TEXT("text"), FILE("file");

    private final String httpFormItemType;

    FormItemType(String httpFormItemType) {
        this.httpFormItemType = httpFormItemType;
    }

    public String getHttpFormItemType() {
        return httpFormItemType;
    }
}
