package base.core.http;

/**
 * How header names are written on the wire: as given, in the common capitalization
 * ("Content-Type"), or in lower case.
 */
public enum HeaderNameType {
    ORIGINAL("original"), COMMON("common"), LOWER_CASE("lowerCase");

    private final String headerNameType;

    HeaderNameType(String headerNameType) {
        this.headerNameType = headerNameType;
    }

    public String getHeaderNameType() {
        return headerNameType;
    }

    /** The type of that name, ignoring case; a null or unknown name gives defaultType. */
    public static HeaderNameType toHttpHeaderNameTypeEnum(String headerNameType, HeaderNameType defaultType) {
        for (HeaderNameType type : values()) {
            if (type.headerNameType.equalsIgnoreCase(headerNameType)) {
                return type;
            }
        }
        return defaultType;
    }
}
