package common.core.http;

/**
 * Form in which a response body is handed back. The Base64 types all start with "base64".
 */
public enum ReturnType {
    TEXT("text"), FILE("file"), VOID("void"), BYTE_ARR("byteArr"), INPUT_STREAM("inputStream"),
    BASE64_BASIC("base64Basic"), BASE64_MIME("base64Mime"), BASE64_URL("base64Url");

    private final String httpReturnType;

    ReturnType(String httpReturnType) {
        this.httpReturnType = httpReturnType;
    }

    public String getHttpReturnType() {
        return httpReturnType;
    }
}
