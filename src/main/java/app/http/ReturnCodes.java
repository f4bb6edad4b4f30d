/*
 * Holds a fixed table of return-code constants for a RESTful service and renders codes as small
 * JSON bodies. A static block runs once when the class initializes. It reads every declared field
 * of type HttpReturnCodeInfo by reflection and puts each one into codesByKey twice, under its
 * numeric code as a decimal string and under its name. It fails class initialization if a code or
 * a non-empty name repeats. findByCode and findByCodeOrDefault read that shared map, while
 * buildJsonFor and buildJson write a code, message, optional detail and optional HTTP status as a
 * JSON object, escaping text through escapeString, escapeChar, toUnicodeEscape and toHex and
 * memoizing detail-free bodies in jsonCache.
 */
package app.http;

import app.model.HttpReturnCodeInfo;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HTTP return code, for RESTful web service
 * 
 * <pre>
 * Codes start with "1000"; for the HTTP status entries the remaining digits are the HTTP status code.
 * </pre>
 * 
 */
public class ReturnCodes {

   /**
    * Look-up table filled once by the static block. Numeric code strings such as "1000404" and
    * names such as "NOT_FOUND" share one key space, and both keys point at the same constant
    * object. The 1000 is only an initial capacity, not a limit. The map is public and mutable, so
    * anything put here later is seen by findByCode and findByCodeOrDefault. A ConcurrentHashMap
    * rejects null keys and values, so a constant whose name is null makes initialization fail.
    */
   public static final Map<String, HttpReturnCodeInfo> codesByKey = new ConcurrentHashMap<>(1000);

   /**
    * Memo of JSON bodies that buildJson built without a detail, keyed by status and code joined
    * with a dash, for example "404-1000404". Nothing ever removes entries, so it keeps one string
    * for each distinct status and code pair ever requested. The message is not part of the key.
    */
   public static final Map<String, String> jsonCache = new ConcurrentHashMap<>();

   // 1xx (informational status code)
   //----------------------------------------------------------
   public static final HttpReturnCodeInfo CONTINUE = new HttpReturnCodeInfo(1000100, "CONTINUE", "Continue"); 
   /**
    * Constants in the HTTP ranges carry 1000000 plus the HTTP status as their code: status 101
    * becomes 1000101 and status 404 becomes 1000404.
    */
   public static final HttpReturnCodeInfo SWITCHING_PROTOCOLS = new HttpReturnCodeInfo(1000101, "SWITCHING_PROTOCOLS", "Switching Protocols"); 
   public static final HttpReturnCodeInfo PROCESSING = new HttpReturnCodeInfo(1000102, "PROCESSING", "Processing"); 
   public static final HttpReturnCodeInfo CHECKPOINT = new HttpReturnCodeInfo(1000103, "CHECKPOINT", "Checkpoint"); 
   
   // 2xx (successful status code)
   //----------------------------------------------------------
   public static final HttpReturnCodeInfo CODE_1000200 = new HttpReturnCodeInfo(1000200, "", "");
   public static final HttpReturnCodeInfo CREATED = new HttpReturnCodeInfo(1000201, "CREATED", "Created"); 
   public static final HttpReturnCodeInfo ACCEPTED = new HttpReturnCodeInfo(1000202, "ACCEPTED", "Accepted"); 
   public static final HttpReturnCodeInfo NON_AUTHORITATIVE_INFORMATION = new HttpReturnCodeInfo(1000203, "NON_AUTHORITATIVE_INFORMATION", "Non-Authoritative Information"); 
   public static final HttpReturnCodeInfo NO_CONTENT = new HttpReturnCodeInfo(1000204, "NO_CONTENT", "No Content"); 
   public static final HttpReturnCodeInfo RESET_CONTENT = new HttpReturnCodeInfo(1000205, "RESET_CONTENT", "Reset Content"); 
   public static final HttpReturnCodeInfo PARTIAL_CONTENT = new HttpReturnCodeInfo(1000206, "PARTIAL_CONTENT", "Partial Content"); 
   public static final HttpReturnCodeInfo MULTI_STATUS = new HttpReturnCodeInfo(1000207, "MULTI_STATUS", "Multi-Status"); 
   public static final HttpReturnCodeInfo ALREADY_REPORTED = new HttpReturnCodeInfo(1000208, "ALREADY_REPORTED", "Already Reported"); 
   /**
    * Look-ups match codes exactly, so numbers between listed constants, such as 1000209 through
    * 1000225 or 1000306, have no entry and findByCode returns null for them.
    */
   public static final HttpReturnCodeInfo IM_USED = new HttpReturnCodeInfo(1000226, "IM_USED", "IM Used"); 

   // 3xx (redirection status code)
   //----------------------------------------------------------
   public static final HttpReturnCodeInfo MULTIPLE_CHOICES = new HttpReturnCodeInfo(1000300, "MULTIPLE_CHOICES", "Multiple Choices"); 
   public static final HttpReturnCodeInfo MOVED_PERMANENTLY = new HttpReturnCodeInfo(1000301, "MOVED_PERMANENTLY", "Moved Permanently"); 
   public static final HttpReturnCodeInfo FOUND = new HttpReturnCodeInfo(1000302, "FOUND", "Found"); 
   public static final HttpReturnCodeInfo SEE_OTHER = new HttpReturnCodeInfo(1000303, "SEE_OTHER", "See Other"); 
   public static final HttpReturnCodeInfo NOT_MODIFIED = new HttpReturnCodeInfo(1000304, "NOT_MODIFIED", "Not Modified"); 
   /**
    * Deprecated constants stay in the table. The static block selects fields by declared type only
    * and ignores annotations, so findByCode(1000305) still returns USE_PROXY.
    */
   @Deprecated
   public static final HttpReturnCodeInfo USE_PROXY = new HttpReturnCodeInfo(1000305, "USE_PROXY", "Use Proxy"); 
   public static final HttpReturnCodeInfo TEMPORARY_REDIRECT = new HttpReturnCodeInfo(1000307, "TEMPORARY_REDIRECT", "Temporary Redirect"); 
   public static final HttpReturnCodeInfo PERMANENT_REDIRECT = new HttpReturnCodeInfo(1000308, "PERMANENT_REDIRECT", "Permanent Redirect"); 
   
   // 4xx (client error status code)
   //----------------------------------------------------------
   public static final HttpReturnCodeInfo BAD_REQUEST = new HttpReturnCodeInfo(1000400, "BAD_REQUEST", "Bad Request"); 
   public static final HttpReturnCodeInfo UNAUTHORIZED = new HttpReturnCodeInfo(1000401, "UNAUTHORIZED", "Unauthorized"); 
   public static final HttpReturnCodeInfo PAYMENT_REQUIRED = new HttpReturnCodeInfo(1000402, "PAYMENT_REQUIRED", "Payment Required"); 
   public static final HttpReturnCodeInfo FORBIDDEN = new HttpReturnCodeInfo(1000403, "FORBIDDEN", "Forbidden"); 
   /**
    * The map stores the constant objects themselves, so findByCode(1000404) returns this very
    * instance and an identity comparison with ReturnCodes.NOT_FOUND holds.
    */
   public static final HttpReturnCodeInfo NOT_FOUND = new HttpReturnCodeInfo(1000404, "NOT_FOUND", "Not Found"); 
   public static final HttpReturnCodeInfo METHOD_NOT_ALLOWED = new HttpReturnCodeInfo(1000405, "METHOD_NOT_ALLOWED", "Method Not Allowed"); 
   public static final HttpReturnCodeInfo NOT_ACCEPTABLE = new HttpReturnCodeInfo(1000406, "NOT_ACCEPTABLE", "Not Acceptable"); 
   public static final HttpReturnCodeInfo PROXY_AUTHENTICATION_REQUIRED = new HttpReturnCodeInfo(1000407, "PROXY_AUTHENTICATION_REQUIRED", "Proxy Authentication Required"); 
   public static final HttpReturnCodeInfo REQUEST_TIMEOUT = new HttpReturnCodeInfo(1000408, "REQUEST_TIMEOUT", "Request Timeout"); 
   public static final HttpReturnCodeInfo CONFLICT = new HttpReturnCodeInfo(1000409, "CONFLICT", "Conflict"); 
   public static final HttpReturnCodeInfo GONE = new HttpReturnCodeInfo(1000410, "GONE", "Gone"); 
   public static final HttpReturnCodeInfo LENGTH_REQUIRED = new HttpReturnCodeInfo(1000411, "LENGTH_REQUIRED", "Length Required"); 
   public static final HttpReturnCodeInfo PRECONDITION_FAILED = new HttpReturnCodeInfo(1000412, "PRECONDITION_FAILED", "Precondition Failed"); 
   public static final HttpReturnCodeInfo PAYLOAD_TOO_LARGE = new HttpReturnCodeInfo(1000413, "PAYLOAD_TOO_LARGE", "Payload Too Large"); 
   public static final HttpReturnCodeInfo URI_TOO_LONG = new HttpReturnCodeInfo(1000414, "URI_TOO_LONG", "URI Too Long"); 
   public static final HttpReturnCodeInfo UNSUPPORTED_MEDIA_TYPE = new HttpReturnCodeInfo(1000415, "UNSUPPORTED_MEDIA_TYPE", "Unsupported Media Type");
   public static final HttpReturnCodeInfo REQUESTED_RANGE_NOT_SATISFIABLE = new HttpReturnCodeInfo(1000416, "REQUESTED_RANGE_NOT_SATISFIABLE", "Requested range not satisfiable");
   public static final HttpReturnCodeInfo EXPECTATION_FAILED = new HttpReturnCodeInfo(1000417, "EXPECTATION_FAILED", "Expectation Failed"); 
   public static final HttpReturnCodeInfo I_AM_A_TEAPOT = new HttpReturnCodeInfo(1000418, "I_AM_A_TEAPOT", "I'm a teapot"); 
   /**
    * 1000419 through 1000421 are deprecated but still registered, so their numbers stay taken; a
    * new constant reusing one of them would fail the duplicate-code check at class initialization.
    */
   @Deprecated
   public static final HttpReturnCodeInfo INSUFFICIENT_SPACE_ON_RESOURCE = new HttpReturnCodeInfo(1000419, "INSUFFICIENT_SPACE_ON_RESOURCE", "Insufficient Space On Resource"); 
   @Deprecated
   public static final HttpReturnCodeInfo METHOD_FAILURE = new HttpReturnCodeInfo(1000420, "METHOD_FAILURE", "Method Failure"); 
   @Deprecated
   public static final HttpReturnCodeInfo DESTINATION_LOCKED = new HttpReturnCodeInfo(1000421, "DESTINATION_LOCKED", "Destination Locked"); 
   public static final HttpReturnCodeInfo UNPROCESSABLE_ENTITY = new HttpReturnCodeInfo(1000422, "UNPROCESSABLE_ENTITY", "Unprocessable Entity"); 
   public static final HttpReturnCodeInfo LOCKED = new HttpReturnCodeInfo(1000423, "LOCKED", "Locked"); 
   public static final HttpReturnCodeInfo FAILED_DEPENDENCY = new HttpReturnCodeInfo(1000424, "FAILED_DEPENDENCY", "Failed Dependency"); 
   public static final HttpReturnCodeInfo TOO_EARLY = new HttpReturnCodeInfo(1000425, "TOO_EARLY", "Too Early"); 
   public static final HttpReturnCodeInfo UPGRADE_REQUIRED = new HttpReturnCodeInfo(1000426, "UPGRADE_REQUIRED", "Upgrade Required"); 
   public static final HttpReturnCodeInfo PRECONDITION_REQUIRED = new HttpReturnCodeInfo(1000428, "PRECONDITION_REQUIRED", "Precondition Required"); 
   public static final HttpReturnCodeInfo TOO_MANY_REQUESTS = new HttpReturnCodeInfo(1000429, "TOO_MANY_REQUESTS", "Too Many Requests"); 
   public static final HttpReturnCodeInfo REQUEST_HEADER_FIELDS_TOO_LARGE = new HttpReturnCodeInfo(1000431, "REQUEST_HEADER_FIELDS_TOO_LARGE", "Request Header Fields Too Large"); 
   public static final HttpReturnCodeInfo UNAVAILABLE_FOR_LEGAL_REASONS = new HttpReturnCodeInfo(1000451, "UNAVAILABLE_FOR_LEGAL_REASONS", "Unavailable For Legal Reasons"); 

   // 5xx (server error status code)
   //----------------------------------------------------------
   public static final HttpReturnCodeInfo INTERNAL_SERVER_ERROR = new HttpReturnCodeInfo(1000500, "INTERNAL_SERVER_ERROR", "Internal Server Error"); 
   public static final HttpReturnCodeInfo NOT_IMPLEMENTED = new HttpReturnCodeInfo(1000501, "NOT_IMPLEMENTED", "Not Implemented"); 
   public static final HttpReturnCodeInfo BAD_GATEWAY = new HttpReturnCodeInfo(1000502, "BAD_GATEWAY", "Bad Gateway"); 
   public static final HttpReturnCodeInfo SERVICE_UNAVAILABLE = new HttpReturnCodeInfo(1000503, "SERVICE_UNAVAILABLE", "Service Unavailable"); 
   public static final HttpReturnCodeInfo GATEWAY_TIMEOUT = new HttpReturnCodeInfo(1000504, "GATEWAY_TIMEOUT", "Gateway Timeout"); 
   public static final HttpReturnCodeInfo HTTP_VERSION_NOT_SUPPORTED = new HttpReturnCodeInfo(1000505, "HTTP_VERSION_NOT_SUPPORTED", "HTTP Version not supported"); 
   public static final HttpReturnCodeInfo VARIANT_ALSO_NEGOTIATES = new HttpReturnCodeInfo(1000506, "VARIANT_ALSO_NEGOTIATES", "Variant Also Negotiates"); 
   public static final HttpReturnCodeInfo INSUFFICIENT_STORAGE = new HttpReturnCodeInfo(1000507, "INSUFFICIENT_STORAGE", "Insufficient Storage"); 
   public static final HttpReturnCodeInfo LOOP_DETECTED = new HttpReturnCodeInfo(1000508, "LOOP_DETECTED", "Loop Detected"); 
   public static final HttpReturnCodeInfo BANDWIDTH_LIMIT_EXCEEDED = new HttpReturnCodeInfo(1000509, "BANDWIDTH_LIMIT_EXCEEDED", "Bandwidth Limit Exceeded"); 
   public static final HttpReturnCodeInfo NOT_EXTENDED = new HttpReturnCodeInfo(1000510, "NOT_EXTENDED", "Not Extended"); 
   public static final HttpReturnCodeInfo NETWORK_AUTHENTICATION_REQUIRED = new HttpReturnCodeInfo(1000511, "NETWORK_AUTHENTICATION_REQUIRED", "Network Authentication Required"); 

   // Other status code
   //----------------------------------------------------------
   public static final HttpReturnCodeInfo UNKNOWN_ERROR = new HttpReturnCodeInfo(1000601, "UNKNOWN_ERROR", "Unknown Error");
   /**
    * From here on the codes no longer mirror an HTTP status; they are this service's own numbers
    * from 1000601 upward. buildJson never derives a status from a code, so the caller passes one,
    * or a value below 100 to leave it out.
    */
   public static final HttpReturnCodeInfo PROTOCOL_UNSUPPORTED_ERROR = new HttpReturnCodeInfo(1000602, "PROTOCOL_UNSUPPORTED_ERROR", "Protocol Unsupported Error");
   public static final HttpReturnCodeInfo DOMAIN_UNSUPPORTED_ERROR = new HttpReturnCodeInfo(1000603, "DOMAIN_UNSUPPORTED_ERROR", "Domain Unsupported Error");
   public static final HttpReturnCodeInfo URL_CONTAINS_ILLEGAL_CHARACTERS_ERROR = new HttpReturnCodeInfo(1000604, "URL_CONTAINS_ILLEGAL_CHARACTERS_ERROR", "Url Contains Illegal Characters Error");
   public static final HttpReturnCodeInfo URL_FORMAT_ERROR = new HttpReturnCodeInfo(1000605, "URL_FORMAT_ERROR", "Url Format Error");
   public static final HttpReturnCodeInfo URL_PROTOCOL_ERROR = new HttpReturnCodeInfo(1000606, "URL_PROTOCOL_ERROR", "Url Protocol Error");
   public static final HttpReturnCodeInfo URL_HOST_NAME_ERROR = new HttpReturnCodeInfo(1000607, "URL_HOST_NAME_ERROR", "Url Host Name Error");
   public static final HttpReturnCodeInfo URL_PORT_ERROR = new HttpReturnCodeInfo(1000608, "URL_PORT_ERROR", "Url Port Error");
   public static final HttpReturnCodeInfo LACK_SOME_RESOURCES_ERROR = new HttpReturnCodeInfo(1000609, "LACK_SOME_RESOURCES_ERROR", "Lack Some Resources Error");
   public static final HttpReturnCodeInfo NETWORK_TIMEOUT_ERROR = new HttpReturnCodeInfo(1000610, "NETWORK_TIMEOUT_ERROR", "Network Timeout Error");
   public static final HttpReturnCodeInfo NETWORK_ERROR = new HttpReturnCodeInfo(1000611, "NETWORK_ERROR", "Network Error");
   public static final HttpReturnCodeInfo PARAMETER_FORMAT_ERROR = new HttpReturnCodeInfo(1000612, "PARAMETER_FORMAT_ERROR", "Parameter Format Error");
   public static final HttpReturnCodeInfo PARAMETER_ERROR = new HttpReturnCodeInfo(1000613, "PARAMETER_ERROR", "Parameter Error");
   public static final HttpReturnCodeInfo MISSING_REQUIRED_PARAMETER_ERROR = new HttpReturnCodeInfo(1000614, "MISSING_REQUIRED_PARAMETER_ERROR", "Missing Required Parameter Error");
   public static final HttpReturnCodeInfo MISSING_REQUIRED_CONFIGURATION_ERROR = new HttpReturnCodeInfo(1000615, "MISSING_REQUIRED_CONFIGURATION_ERROR", "Missing Required Configuration Error");
   public static final HttpReturnCodeInfo HTTP_HEADER_REFERER_ERROR = new HttpReturnCodeInfo(1000616, "HTTP_HEADER_REFERER_ERROR", "Http Header Referer Error");
   public static final HttpReturnCodeInfo HTTP_HEADER_USER_AGENT_ERROR = new HttpReturnCodeInfo(1000617, "HTTP_HEADER_USER_AGENT_ERROR", "Http Header User Agent Error");
   public static final HttpReturnCodeInfo CERTIFICATE_INVALID_ERROR = new HttpReturnCodeInfo(1000618, "CERTIFICATE_INVALID_ERROR", "Certificate Invalid Error");
   public static final HttpReturnCodeInfo ENCRYPTION_ERROR = new HttpReturnCodeInfo(1000619, "ENCRYPTION_ERROR", "Encryption Error");
   public static final HttpReturnCodeInfo DECRYPTION_ERROR = new HttpReturnCodeInfo(1000620, "DECRYPTION_ERROR", "Decryption Error");
   public static final HttpReturnCodeInfo INTEGRITY_CHECK_ERROR = new HttpReturnCodeInfo(1000621, "INTEGRITY_CHECK_ERROR", "Integrity Check Error");
   public static final HttpReturnCodeInfo SIGN_INVALID_ERROR = new HttpReturnCodeInfo(1000622, "SIGN_INVALID_ERROR", "Sign Invalid Error");
   public static final HttpReturnCodeInfo NEED_TO_LOGIN_ERROR = new HttpReturnCodeInfo(1000623, "NEED_TO_LOGIN_ERROR", "Need To Login Error");
   public static final HttpReturnCodeInfo SERVICE_CODE_ERROR = new HttpReturnCodeInfo(1000624, "SERVICE_CODE_ERROR", "Service Code Error");
   public static final HttpReturnCodeInfo BIZ_CODE_ERROR = new HttpReturnCodeInfo(1000625, "BIZ_CODE_ERROR", "Biz Code Error");
   public static final HttpReturnCodeInfo SERVICE_VERSION_ERROR = new HttpReturnCodeInfo(1000626, "SERVICE_VERSION_ERROR", "Service Version Error");
   /**
    * Built with empty strings for its second and third arguments, like CODE_1000200; the static
    * block describes how an empty name is registered.
    */
   public static final HttpReturnCodeInfo CODE_1000627 = new HttpReturnCodeInfo(1000627, "", "");
   public static final HttpReturnCodeInfo CC_ERROR = new HttpReturnCodeInfo(1000628, "CC_ERROR", "Cc Error");
   public static final HttpReturnCodeInfo CC_OR_PASSWORD_ERROR = new HttpReturnCodeInfo(1000629, "CC_OR_PASSWORD_ERROR", "Cc Or Password Error");
   public static final HttpReturnCodeInfo NICK_NAME_FORMAT_ERROR = new HttpReturnCodeInfo(1000630, "NICK_NAME_FORMAT_ERROR", "Nick Name Format Error");
   public static final HttpReturnCodeInfo PASSWORD_FORMAT_ERROR = new HttpReturnCodeInfo(1000631, "PASSWORD_FORMAT_ERROR", "Password Format Error");
   public static final HttpReturnCodeInfo MAIL_ADDRESS_FORMAT_ERROR = new HttpReturnCodeInfo(1000632, "MAIL_ADDRESS_FORMAT_ERROR", "Mail Address Format Error");
   public static final HttpReturnCodeInfo PHONE_NUMBER_ERROR = new HttpReturnCodeInfo(1000633, "PHONE_NUMBER_ERROR", "Phone Number Error");
   public static final HttpReturnCodeInfo APK_CODE_ERROR = new HttpReturnCodeInfo(1000634, "APK_CODE_ERROR", "Apk Code Error");
   public static final HttpReturnCodeInfo APK_VERSION_ERROR = new HttpReturnCodeInfo(1000635, "APK_VERSION_ERROR", "Apk Version Error");
   public static final HttpReturnCodeInfo LANGUAGE_CODE_ERROR = new HttpReturnCodeInfo(1000636, "LANGUAGE_CODE_ERROR", "Language Code Error");
   public static final HttpReturnCodeInfo LOWER_COMPUTER_CODE_ERROR = new HttpReturnCodeInfo(1000637, "LOWER_COMPUTER_CODE_ERROR", "Lower Computer Code Error");
   public static final HttpReturnCodeInfo LOWER_COMPUTER_VERSION_ERROR = new HttpReturnCodeInfo(1000638, "LOWER_COMPUTER_VERSION_ERROR", "Lower Computer Version Error");
   public static final HttpReturnCodeInfo DEVICE_OS_ERROR = new HttpReturnCodeInfo(1000639, "DEVICE_OS_ERROR", "Device Os Error");
   public static final HttpReturnCodeInfo DEVICE_OS_VERSION_ERROR = new HttpReturnCodeInfo(1000640, "DEVICE_OS_VERSION_ERROR", "Device Os Version Error");
   public static final HttpReturnCodeInfo DIAGNOSTIC_SOFT_CODES_ERROR = new HttpReturnCodeInfo(1000641, "DIAGNOSTIC_SOFT_CODES_ERROR", "Diagnostic Soft Codes Error");
   public static final HttpReturnCodeInfo DIAGNOSTIC_SOFT_VERSIONS_ERROR = new HttpReturnCodeInfo(1000642, "DIAGNOSTIC_SOFT_VERSIONS_ERROR", "Diagnostic Soft Versions Error");
   public static final HttpReturnCodeInfo VIN_ERROR = new HttpReturnCodeInfo(1000643, "VIN_ERROR", "Vin Error");
   public static final HttpReturnCodeInfo ECU_ID_ERROR = new HttpReturnCodeInfo(1000644, "ECU_ID_ERROR", "Ecu Id Error");
   public static final HttpReturnCodeInfo REGIONAL_RESTRICTED_ERROR = new HttpReturnCodeInfo(1000645, "REGIONAL_RESTRICTED_ERROR", "Regional Restricted Error");
   public static final HttpReturnCodeInfo PRODUCT_SN_ERROR = new HttpReturnCodeInfo(1000646, "PRODUCT_SN_ERROR", "Product Sn Error");
   public static final HttpReturnCodeInfo PRODUCT_SN_UNSUPPORTED_ERROR = new HttpReturnCodeInfo(1000647, "PRODUCT_SN_UNSUPPORTED_ERROR", "Product Sn Unsupported Error");
   public static final HttpReturnCodeInfo IP_BLOCKED_ERROR = new HttpReturnCodeInfo(1000648, "IP_BLOCKED_ERROR", "Ip Blocked Error");
   public static final HttpReturnCodeInfo VCI_SN_BLOCKED_ERROR = new HttpReturnCodeInfo(1000649, "VCI_SN_BLOCKED_ERROR", "Vci Sn Blocked Error");
   public static final HttpReturnCodeInfo CC_BLOCKED_ERROR = new HttpReturnCodeInfo(1000650, "CC_BLOCKED_ERROR", "Cc Blocked Error");
   /**
    * Rate-limit codes come in runs of three consecutive numbers per window, in the order IP,
    * VCI_SN, CC: 1000651 to 1000653 here, then 1000654 to 1000656 for one hour, 1000657 to 1000659
    * for 24 hours, and so on.
    */
   public static final HttpReturnCodeInfo IP_TOO_MANY_REQUEST_ERROR = new HttpReturnCodeInfo(1000651, "IP_TOO_MANY_REQUEST_ERROR", "Ip Too Many Request Error");
   public static final HttpReturnCodeInfo VCI_SN_TOO_MANY_REQUEST_ERROR = new HttpReturnCodeInfo(1000652, "VCI_SN_TOO_MANY_REQUEST_ERROR", "Vci Sn Too Many Request Error");
   public static final HttpReturnCodeInfo CC_TOO_MANY_REQUEST_ERROR = new HttpReturnCodeInfo(1000653, "CC_TOO_MANY_REQUEST_ERROR", "Cc Too Many Request Error");
   public static final HttpReturnCodeInfo IP_TOO_MANY_REQUEST_IN_1_HOUR_ERROR = new HttpReturnCodeInfo(1000654, "IP_TOO_MANY_REQUEST_IN_1_HOUR_ERROR", "Ip Too Many Request In 1 Hour Error");
   public static final HttpReturnCodeInfo VCI_SN_TOO_MANY_REQUEST_IN_1_HOUR_ERROR = new HttpReturnCodeInfo(1000655, "VCI_SN_TOO_MANY_REQUEST_IN_1_HOUR_ERROR", "Vci Sn Too Many Request In 1 Hour Error");
   public static final HttpReturnCodeInfo CC_TOO_MANY_REQUEST_IN_1_HOUR_ERROR = new HttpReturnCodeInfo(1000656, "CC_TOO_MANY_REQUEST_IN_1_HOUR_ERROR", "Cc Too Many Request In 1 Hour Error");
   public static final HttpReturnCodeInfo IP_TOO_MANY_REQUEST_IN_24_HOURS_ERROR = new HttpReturnCodeInfo(1000657, "IP_TOO_MANY_REQUEST_IN_24_HOURS_ERROR", "Ip Too Many Request In 24 Hours Error");
   public static final HttpReturnCodeInfo VCI_SN_TOO_MANY_REQUEST_IN_24_HOURS_ERROR = new HttpReturnCodeInfo(1000658, "VCI_SN_TOO_MANY_REQUEST_IN_24_HOURS_ERROR", "Vci Sn Too Many Request In 24 Hours Error");
   public static final HttpReturnCodeInfo CC_TOO_MANY_REQUEST_IN_24_HOURS_ERROR = new HttpReturnCodeInfo(1000659, "CC_TOO_MANY_REQUEST_IN_24_HOURS_ERROR", "Cc Too Many Request In 24 Hours Error");
   public static final HttpReturnCodeInfo IP_TOO_MANY_REQUEST_IN_1_DAY_ERROR = new HttpReturnCodeInfo(1000660, "IP_TOO_MANY_REQUEST_IN_1_DAY_ERROR", "Ip Too Many Request In 1 Day Error");
   public static final HttpReturnCodeInfo VCI_SN_TOO_MANY_REQUEST_IN_1_DAY_ERROR = new HttpReturnCodeInfo(1000661, "VCI_SN_TOO_MANY_REQUEST_IN_1_DAY_ERROR", "Vci Sn Too Many Request In 1 Day Error");
   public static final HttpReturnCodeInfo CC_TOO_MANY_REQUEST_IN_1_DAY_ERROR = new HttpReturnCodeInfo(1000662, "CC_TOO_MANY_REQUEST_IN_1_DAY_ERROR", "Cc Too Many Request In 1 Day Error");
   public static final HttpReturnCodeInfo IP_TOO_MANY_REQUEST_IN_1_MONTH_ERROR = new HttpReturnCodeInfo(1000663, "IP_TOO_MANY_REQUEST_IN_1_MONTH_ERROR", "Ip Too Many Request In 1 Month Error");
   public static final HttpReturnCodeInfo VCI_SN_TOO_MANY_REQUEST_IN_1_MONTH_ERROR = new HttpReturnCodeInfo(1000664, "VCI_SN_TOO_MANY_REQUEST_IN_1_MONTH_ERROR", "Vci Sn Too Many Request In 1 Month Error");
   public static final HttpReturnCodeInfo CC_TOO_MANY_REQUEST_IN_1_MONTH_ERROR = new HttpReturnCodeInfo(1000665, "CC_TOO_MANY_REQUEST_IN_1_MONTH_ERROR", "Cc Too Many Request In 1 Month Error");
   public static final HttpReturnCodeInfo VCI_SN_UNBIND_TO_CC_ERROR = new HttpReturnCodeInfo(1000666, "VCI_SN_UNBIND_TO_CC_ERROR", "Vci Sn Unbind To Cc Error");
   public static final HttpReturnCodeInfo DOS_RSA_KEY_PAIR_VERSION_ERROR = new HttpReturnCodeInfo(1000667, "DOS_RSA_KEY_PAIR_VERSION_ERROR", "Dos Rsa Key Pair Version Error");
   /**
    * Ciphertext codes come as not found, expired and version triples: 1000668 to 1000670 for the
    * CC token and 1000671 to 1000673 for the value-added purchase.
    */
   public static final HttpReturnCodeInfo CC_TOKEN_CIPHERTEXT_NOT_FOUND_ERROR = new HttpReturnCodeInfo(1000668, "CC_TOKEN_CIPHERTEXT_NOT_FOUND_ERROR", "Cc Token Ciphertext Not Found Error");
   public static final HttpReturnCodeInfo CC_TOKEN_CIPHERTEXT_EXPIRED_ERROR = new HttpReturnCodeInfo(1000669, "CC_TOKEN_CIPHERTEXT_EXPIRED_ERROR", "Cc Token Ciphertext Expired Error");
   public static final HttpReturnCodeInfo CC_TOKEN_CIPHERTEXT_VERSION_ERROR = new HttpReturnCodeInfo(1000670, "CC_TOKEN_CIPHERTEXT_VERSION_ERROR", "Cc Token Ciphertext Version Error");
   public static final HttpReturnCodeInfo DOS_VALUE_ADDED_PURCHASE_CIPHERTEXT_NOT_FOUND_ERROR = new HttpReturnCodeInfo(1000671, "DOS_VALUE_ADDED_PURCHASE_CIPHERTEXT_NOT_FOUND_ERROR", "Dos Value Added Purchase Ciphertext Not Found Error");
   public static final HttpReturnCodeInfo DOS_VALUE_ADDED_PURCHASE_CIPHERTEXT_EXPIRED_ERROR = new HttpReturnCodeInfo(1000672, "DOS_VALUE_ADDED_PURCHASE_CIPHERTEXT_EXPIRED_ERROR", "Dos Value Added Purchase Ciphertext Expired Error");
   public static final HttpReturnCodeInfo DOS_VALUE_ADDED_PURCHASE_CIPHERTEXT_VERSION_ERROR = new HttpReturnCodeInfo(1000673, "DOS_VALUE_ADDED_PURCHASE_CIPHERTEXT_VERSION_ERROR", "Dos Value Added Purchase Ciphertext Version Error");
   /**
    * Unsupported, unpurchased and expired come in sets for diagnostic soft (1000674, 1000675,
    * 1000677) and value added (1000678, 1000679, 1000681). Numbers 1000676 and 1000680 are
    * skipped; the registry needs codes to be unique, not contiguous.
    */
   public static final HttpReturnCodeInfo DIAGNOSTIC_SOFT_UNSUPPORTED_ERROR = new HttpReturnCodeInfo(1000674, "DIAGNOSTIC_SOFT_UNSUPPORTED_ERROR", "Diagnostic Soft Unsupported Error");
   public static final HttpReturnCodeInfo DIAGNOSTIC_SOFT_UNPURCHASED_ERROR = new HttpReturnCodeInfo(1000675, "DIAGNOSTIC_SOFT_UNPURCHASED_ERROR", "Diagnostic Soft Unpurchased Error");
   public static final HttpReturnCodeInfo DIAGNOSTIC_SOFT_EXPIRED_ERROR = new HttpReturnCodeInfo(1000677, "DIAGNOSTIC_SOFT_EXPIRED_ERROR", "Diagnostic Soft Expired Error");
   public static final HttpReturnCodeInfo DOS_VALUE_ADDED_UNSUPPORTED_ERROR = new HttpReturnCodeInfo(1000678, "DOS_VALUE_ADDED_UNSUPPORTED_ERROR", "Dos Value Added Unsupported Error");
   public static final HttpReturnCodeInfo DOS_VALUE_ADDED_UNPURCHASED_ERROR = new HttpReturnCodeInfo(1000679, "DOS_VALUE_ADDED_UNPURCHASED_ERROR", "Dos Value Added Unpurchased Error");
   public static final HttpReturnCodeInfo DOS_VALUE_ADDED_EXPIRED_ERROR = new HttpReturnCodeInfo(1000681, "DOS_VALUE_ADDED_EXPIRED_ERROR", "Dos Value Added Expired Error");
   public static final HttpReturnCodeInfo DIRECTORY_OR_FILE_CAN_NOT_BE_READ_ERROR = new HttpReturnCodeInfo(1000682, "DIRECTORY_OR_FILE_CAN_NOT_BE_READ_ERROR", "Directory Or File Can Not Be Read Error");
   public static final HttpReturnCodeInfo DIRECTORY_OR_FILE_CAN_NOT_BE_WRITTENDED_ERROR = new HttpReturnCodeInfo(1000683, "DIRECTORY_OR_FILE_CAN_NOT_BE_WRITTENDED_ERROR", "Directory Or File Can Not Be Writtended Error");
   public static final HttpReturnCodeInfo COMPACT_FILE_ERROR = new HttpReturnCodeInfo(1000684, "COMPACT_FILE_ERROR", "Compact File Error");
   public static final HttpReturnCodeInfo LOAD_SO_OR_DLL_ERROR = new HttpReturnCodeInfo(1000685, "LOAD_SO_OR_DLL_ERROR", "Load So Or Dll Error");
   public static final HttpReturnCodeInfo LOAD_METHOD_ERROR = new HttpReturnCodeInfo(1000686, "LOAD_METHOD_ERROR", "Load Method Error");
   public static final HttpReturnCodeInfo DATA_LENGTH_TOO_LARGE_ERROR = new HttpReturnCodeInfo(1000687, "DATA_LENGTH_TOO_LARGE_ERROR", "Data Length Too Large Error");
   public static final HttpReturnCodeInfo ACCESS_ID_ERROR = new HttpReturnCodeInfo(1000688, "ACCESS_ID_ERROR", "Access Id Error");
   public static final HttpReturnCodeInfo ACCESS_ID_IP_ERROR = new HttpReturnCodeInfo(1000689, "ACCESS_ID_IP_ERROR", "Access Id Ip Error");
   public static final HttpReturnCodeInfo REQUEST_EXPIRED_ERROR = new HttpReturnCodeInfo(1000690, "REQUEST_EXPIRED_ERROR", "Request Expired Error");
   public static final HttpReturnCodeInfo PROXY_FORBIDDEN_ERROR = new HttpReturnCodeInfo(1000691, "PROXY_FORBIDDEN_ERROR", "Proxy Forbidden Error");
   public static final HttpReturnCodeInfo NOT_THE_NEWEST_LOGIN_DEVICE_ERROR = new HttpReturnCodeInfo(1000692, "NOT_THE_NEWEST_LOGIN_DEVICE_ERROR", "Not The Newest Login Device Error");
   public static final HttpReturnCodeInfo NOT_ALLOWED_DELETE_THE_NEWEST_CC_TOKEN_ERROR = new HttpReturnCodeInfo(1000693, "NOT_ALLOWED_DELETE_THE_NEWEST_CC_TOKEN_ERROR", "Not Allowed Delete The Newest Cc Token Error");
   public static final HttpReturnCodeInfo DEVICE_ID_ERROR = new HttpReturnCodeInfo(1000694, "DEVICE_ID_ERROR", "Device Id Error");
   public static final HttpReturnCodeInfo DEVICE_CAN_NOT_READ_WIRTE_ERROR = new HttpReturnCodeInfo(1000695, "DEVICE_CAN_NOT_READ_WIRTE_ERROR", "Device Can Not Read Wirte Error");
   public static final HttpReturnCodeInfo DEVICE_READ_WIRTE_ERROR = new HttpReturnCodeInfo(1000696, "DEVICE_READ_WIRTE_ERROR", "Device Read Wirte Error");
   public static final HttpReturnCodeInfo DEVICE_FILE_PATH_ERROR = new HttpReturnCodeInfo(1000697, "DEVICE_FILE_PATH_ERROR", "Device File Path Error");
   public static final HttpReturnCodeInfo PASSWORD_ERROR = new HttpReturnCodeInfo(1000698, "PASSWORD_ERROR", "Password Error");
   public static final HttpReturnCodeInfo NOT_ACTIVE_ERROR = new HttpReturnCodeInfo(1000699, "NOT_ACTIVE_ERROR", "Not Active Error");
   public static final HttpReturnCodeInfo CARD_ID_ERROR = new HttpReturnCodeInfo(1000700, "CARD_ID_ERROR", "Card Id Error");
   public static final HttpReturnCodeInfo CARD_PASSWORD_ERROR = new HttpReturnCodeInfo(1000701, "CARD_PASSWORD_ERROR", "Card Password Error");
   public static final HttpReturnCodeInfo NO_CARD_AVAILABLE_ERROR = new HttpReturnCodeInfo(1000702, "NO_CARD_AVAILABLE_ERROR", "No Card Available Error");
   public static final HttpReturnCodeInfo CARD_EXPIRED_ERROR = new HttpReturnCodeInfo(1000703, "CARD_EXPIRED_ERROR", "Card Expired Error");
   public static final HttpReturnCodeInfo CARD_BINDED_TO_OTHER_ACCOUNT_ERROR = new HttpReturnCodeInfo(1000704, "CARD_BINDED_TO_OTHER_ACCOUNT_ERROR", "Card Binded To Other Account Error");
   public static final HttpReturnCodeInfo CARD_ALREADY_BINDED_TO_ACCOUNT_ERROR = new HttpReturnCodeInfo(1000705, "CARD_ALREADY_BINDED_TO_ACCOUNT_ERROR", "Card Already Binded To Account Error");
   public static final HttpReturnCodeInfo CARD_INVALID_ERROR = new HttpReturnCodeInfo(1000706, "CARD_INVALID_ERROR", "Card Invalid Error");
   /**
    * The IP, VCI_SN, CC triples resume at 1000707 and cover 48 hours, 2 days, 72 hours, 3 days,
    * 7x24 hours and 7 days in that order, ending at 1000724.
    */
   public static final HttpReturnCodeInfo IP_TOO_MANY_REQUEST_IN_48_HOURS_ERROR = new HttpReturnCodeInfo(1000707, "IP_TOO_MANY_REQUEST_IN_48_HOURS_ERROR", "Ip Too Many Request In 48 Hours Error");
   public static final HttpReturnCodeInfo VCI_SN_TOO_MANY_REQUEST_IN_48_HOURS_ERROR = new HttpReturnCodeInfo(1000708, "VCI_SN_TOO_MANY_REQUEST_IN_48_HOURS_ERROR", "Vci Sn Too Many Request In 48 Hours Error");
   public static final HttpReturnCodeInfo CC_TOO_MANY_REQUEST_IN_48_HOURS_ERROR = new HttpReturnCodeInfo(1000709, "CC_TOO_MANY_REQUEST_IN_48_HOURS_ERROR", "Cc Too Many Request In 48 Hours Error");
   public static final HttpReturnCodeInfo IP_TOO_MANY_REQUEST_IN_2_DAYS_ERROR = new HttpReturnCodeInfo(1000710, "IP_TOO_MANY_REQUEST_IN_2_DAYS_ERROR", "Ip Too Many Request In 2 Days Error");
   public static final HttpReturnCodeInfo VCI_SN_TOO_MANY_REQUEST_IN_2_DAYS_ERROR = new HttpReturnCodeInfo(1000711, "VCI_SN_TOO_MANY_REQUEST_IN_2_DAYS_ERROR", "Vci Sn Too Many Request In 2 Days Error");
   public static final HttpReturnCodeInfo CC_TOO_MANY_REQUEST_IN_2_DAYS_ERROR = new HttpReturnCodeInfo(1000712, "CC_TOO_MANY_REQUEST_IN_2_DAYS_ERROR", "Cc Too Many Request In 2 Days Error");
   public static final HttpReturnCodeInfo IP_TOO_MANY_REQUEST_IN_72_HOURS_ERROR = new HttpReturnCodeInfo(1000713, "IP_TOO_MANY_REQUEST_IN_72_HOURS_ERROR", "Ip Too Many Request In 72 Hours Error");
   public static final HttpReturnCodeInfo VCI_SN_TOO_MANY_REQUEST_IN_72_HOURS_ERROR = new HttpReturnCodeInfo(1000714, "VCI_SN_TOO_MANY_REQUEST_IN_72_HOURS_ERROR", "Vci Sn Too Many Request In 72 Hours Error");
   public static final HttpReturnCodeInfo CC_TOO_MANY_REQUEST_IN_72_HOURS_ERROR = new HttpReturnCodeInfo(1000715, "CC_TOO_MANY_REQUEST_IN_72_HOURS_ERROR", "Cc Too Many Request In 72 Hours Error");
   public static final HttpReturnCodeInfo IP_TOO_MANY_REQUEST_IN_3_DAYS_ERROR = new HttpReturnCodeInfo(1000716, "IP_TOO_MANY_REQUEST_IN_3_DAYS_ERROR", "Ip Too Many Request In 3 Days Error");
   public static final HttpReturnCodeInfo VCI_SN_TOO_MANY_REQUEST_IN_3_DAYS_ERROR = new HttpReturnCodeInfo(1000717, "VCI_SN_TOO_MANY_REQUEST_IN_3_DAYS_ERROR", "Vci Sn Too Many Request In 3 Days Error");
   public static final HttpReturnCodeInfo CC_TOO_MANY_REQUEST_IN_3_DAYS_ERROR = new HttpReturnCodeInfo(1000718, "CC_TOO_MANY_REQUEST_IN_3_DAYS_ERROR", "Cc Too Many Request In 3 Days Error");
   public static final HttpReturnCodeInfo IP_TOO_MANY_REQUEST_IN_7X24_HOURS_ERROR = new HttpReturnCodeInfo(1000719, "IP_TOO_MANY_REQUEST_IN_7X24_HOURS_ERROR", "Ip Too Many Request In 7x24 Hours Error");
   public static final HttpReturnCodeInfo VCI_SN_TOO_MANY_REQUEST_IN_7X24_HOURS_ERROR = new HttpReturnCodeInfo(1000720, "VCI_SN_TOO_MANY_REQUEST_IN_7X24_HOURS_ERROR", "Vci Sn Too Many Request In 7x24 Hours Error");
   public static final HttpReturnCodeInfo CC_TOO_MANY_REQUEST_IN_7X24_HOURS_ERROR = new HttpReturnCodeInfo(1000721, "CC_TOO_MANY_REQUEST_IN_7X24_HOURS_ERROR", "Cc Too Many Request In 7x24 Hours Error");
   public static final HttpReturnCodeInfo IP_TOO_MANY_REQUEST_IN_7_DAYS_ERROR = new HttpReturnCodeInfo(1000722, "IP_TOO_MANY_REQUEST_IN_7_DAYS_ERROR", "Ip Too Many Request In 7 Days Error");
   public static final HttpReturnCodeInfo VCI_SN_TOO_MANY_REQUEST_IN_7_DAYS_ERROR = new HttpReturnCodeInfo(1000723, "VCI_SN_TOO_MANY_REQUEST_IN_7_DAYS_ERROR", "Vci Sn Too Many Request In 7 Days Error");
   public static final HttpReturnCodeInfo CC_TOO_MANY_REQUEST_IN_7_DAYS_ERROR = new HttpReturnCodeInfo(1000724, "CC_TOO_MANY_REQUEST_IN_7_DAYS_ERROR", "Cc Too Many Request In 7 Days Error");
   public static final HttpReturnCodeInfo CONFIG_DISABLE_ERROR = new HttpReturnCodeInfo(1000725, "CONFIG_DISABLE_ERROR", "Config Disable Error");
   public static final HttpReturnCodeInfo LACK_OF_RESOURCES_ERROR = new HttpReturnCodeInfo(1000726, "LACK_OF_RESOURCES_ERROR", "Lack Of Resources Error");
   public static final HttpReturnCodeInfo VERIFICATION_FAILED_ERROR = new HttpReturnCodeInfo(1000727, "VERIFICATION_FAILED_ERROR", "Verification Failed Error");
   public static final HttpReturnCodeInfo VERIFICATION_CODE_ERROR = new HttpReturnCodeInfo(1000728, "VERIFICATION_CODE_ERROR", "Verification Code Error");
   public static final HttpReturnCodeInfo NO_LONGER_SUPPORTED_ERROR = new HttpReturnCodeInfo(1000729, "NO_LONGER_SUPPORTED_ERROR", "No Longer Supported Error");
   public static final HttpReturnCodeInfo VERSION_NO_LONGER_SUPPORTED_ERROR = new HttpReturnCodeInfo(1000730, "VERSION_NO_LONGER_SUPPORTED_ERROR", "Version No Longer Supported Error");
   public static final HttpReturnCodeInfo FUNCTION_NO_LONGER_SUPPORTED_ERROR = new HttpReturnCodeInfo(1000731, "FUNCTION_NO_LONGER_SUPPORTED_ERROR", "Function No Longer Supported Error");
   public static final HttpReturnCodeInfo MISSING_SIGN_KEY_ERROR = new HttpReturnCodeInfo(1000732, "MISSING_SIGN_KEY_ERROR", "Missing Sign Key Error");
   public static final HttpReturnCodeInfo OPERATION_LIMITED_ERROR = new HttpReturnCodeInfo(1000733, "OPERATION_LIMITED_ERROR", "Operation Limited Error");
   public static final HttpReturnCodeInfo ACCOUNT_OR_PASSWORD_ERROR = new HttpReturnCodeInfo(1000734, "ACCOUNT_OR_PASSWORD_ERROR", "Account Or Password Error");
   public static final HttpReturnCodeInfo ACCOUNT_NOT_FOUND_ERROR = new HttpReturnCodeInfo(1000735, "ACCOUNT_NOT_FOUND_ERROR", "Account Not Found Error");
   public static final HttpReturnCodeInfo ACCOUNT_EXISTED_ERROR = new HttpReturnCodeInfo(1000736, "ACCOUNT_EXISTED_ERROR", "Account Existed Error");
   public static final HttpReturnCodeInfo ACCOUNT_FORBIDDEN_ERROR = new HttpReturnCodeInfo(1000737, "ACCOUNT_FORBIDDEN_ERROR", "Account Forbidden Error");
   public static final HttpReturnCodeInfo ACCOUNT_LIMITED_ERROR = new HttpReturnCodeInfo(1000738, "ACCOUNT_LIMITED_ERROR", "Account Limited Error");
   public static final HttpReturnCodeInfo TWICE_PASSWORDS_DIFFERENT_ERROR = new HttpReturnCodeInfo(1000739, "TWICE_PASSWORDS_DIFFERENT_ERROR", "Twice Passwords Different Error");
   public static final HttpReturnCodeInfo INSECURITY_PASSWORD_ERROR = new HttpReturnCodeInfo(1000740, "INSECURITY_PASSWORD_ERROR", "Insecurity Password Error");
   public static final HttpReturnCodeInfo PATH_ERROR = new HttpReturnCodeInfo(1000741, "PATH_ERROR", "Path Error");
   public static final HttpReturnCodeInfo FORMAT_ERROR = new HttpReturnCodeInfo(1000742, "FORMAT_ERROR", "Format Error");
   public static final HttpReturnCodeInfo FILE_NAME_FORMAT_ERROR = new HttpReturnCodeInfo(1000743, "FILE_NAME_FORMAT_ERROR", "File Name Format Error");
   public static final HttpReturnCodeInfo FILE_EXT_ERROR = new HttpReturnCodeInfo(1000744, "FILE_EXT_ERROR", "File Ext Error");
   public static final HttpReturnCodeInfo FILE_FORMAT_ERROR = new HttpReturnCodeInfo(1000745, "FILE_FORMAT_ERROR", "File Format Error");
   public static final HttpReturnCodeInfo FILE_LENGTH_TOO_BIG_ERROR = new HttpReturnCodeInfo(1000746, "FILE_LENGTH_TOO_BIG_ERROR", "File Length Too Big Error");
   public static final HttpReturnCodeInfo FILE_LENGTH_TOO_SMALL_ERROR = new HttpReturnCodeInfo(1000747, "FILE_LENGTH_TOO_SMALL_ERROR", "File Length Too Small Error");
   public static final HttpReturnCodeInfo CSRF_VALIDATE_ERROR = new HttpReturnCodeInfo(1000748, "CSRF_VALIDATE_ERROR", "Csrf Validate Error");
   public static final HttpReturnCodeInfo RECORD_ALREADY_EXISTS_ERROR = new HttpReturnCodeInfo(1000749, "RECORD_ALREADY_EXISTS_ERROR", "Record Already Exists Error");
   public static final HttpReturnCodeInfo RECORD_NOT_FOUND_ERROR = new HttpReturnCodeInfo(1000750, "RECORD_NOT_FOUND_ERROR", "Record Not Found Error");
   public static final HttpReturnCodeInfo STATE_ERROR = new HttpReturnCodeInfo(1000751, "STATE_ERROR", "State Error");
   public static final HttpReturnCodeInfo EXPIRED_ERROR = new HttpReturnCodeInfo(1000752, "EXPIRED_ERROR", "Expired Error");
   public static final HttpReturnCodeInfo NOT_MATCH_ERROR = new HttpReturnCodeInfo(1000753, "NOT_MATCH_ERROR", "Not Match Error");
   public static final HttpReturnCodeInfo NOT_REACHED_EFFECTIVE_DATE_ERROR = new HttpReturnCodeInfo(1000754, "NOT_REACHED_EFFECTIVE_DATE_ERROR", "Not Reached Effective Date Error");
   public static final HttpReturnCodeInfo CERTIFICATE_NOT_REACHED_EFFECTIVE_DATE_ERROR = new HttpReturnCodeInfo(1000755, "CERTIFICATE_NOT_REACHED_EFFECTIVE_DATE_ERROR", "Certificate Not Reached Effective Date Error");
   public static final HttpReturnCodeInfo CERTIFICATE_EXPIRED_ERROR = new HttpReturnCodeInfo(1000756, "CERTIFICATE_EXPIRED_ERROR", "Certificate Expired Error");
   public static final HttpReturnCodeInfo CERTIFICATE_AND_PRIVATE_KEY_NOT_MATCH_ERROR = new HttpReturnCodeInfo(1000757, "CERTIFICATE_AND_PRIVATE_KEY_NOT_MATCH_ERROR", "Certificate And Private Key Not Match Error");
   public static final HttpReturnCodeInfo PUBLIC_KEY_AND_PRIVATE_KEY_NOT_MATCH_ERROR = new HttpReturnCodeInfo(1000758, "PUBLIC_KEY_AND_PRIVATE_KEY_NOT_MATCH_ERROR", "Public Key And Private Key Not Match Error");
   public static final HttpReturnCodeInfo CERTIFICATE_TYPE_ERROR = new HttpReturnCodeInfo(1000759, "CERTIFICATE_TYPE_ERROR", "Certificate Type Error");
   public static final HttpReturnCodeInfo CERTIFICATE_ITEM_ERROR = new HttpReturnCodeInfo(1000760, "CERTIFICATE_ITEM_ERROR", "Certificate Item Error");
   public static final HttpReturnCodeInfo UNSUPPORTED_OPERATION_ERROR = new HttpReturnCodeInfo(1000761, "UNSUPPORTED_OPERATION_ERROR", "Unsupported Operation Error");
   public static final HttpReturnCodeInfo ALREADY_EXISTS_ERROR = new HttpReturnCodeInfo(1000762, "ALREADY_EXISTS_ERROR", "Already Exists Error");
   public static final HttpReturnCodeInfo FILE_ALREADY_EXISTS_ERROR = new HttpReturnCodeInfo(1000763, "FILE_ALREADY_EXISTS_ERROR", "File Already Exists Error");
   public static final HttpReturnCodeInfo FORBID_TO_USE_RESOURCES_ERROR = new HttpReturnCodeInfo(1000764, "FORBID_TO_USE_RESOURCES_ERROR", "Forbid To Use Resources Error");
   public static final HttpReturnCodeInfo MISSING_THIRD_PARTY_TOKEN_ERROR = new HttpReturnCodeInfo(1000765, "MISSING_THIRD_PARTY_TOKEN_ERROR", "Missing Third Party Token Error");
   public static final HttpReturnCodeInfo SIGN_EXPIRED_ERROR = new HttpReturnCodeInfo(1000766, "SIGN_EXPIRED_ERROR", "Sign Expired Error");
   public static final HttpReturnCodeInfo REAL_NAME_UNAUTHENTICATED_ERROR = new HttpReturnCodeInfo(1000767, "REAL_NAME_UNAUTHENTICATED_ERROR", "Real Name Unauthenticated Error");
   /**
    * Both this and UPGRADE_REQUIRED (1000426) register, because the name check compares whole
    * strings and the numbers differ.
    */
   public static final HttpReturnCodeInfo UPGRADE_REQUIRED_ERROR = new HttpReturnCodeInfo(1000768, "UPGRADE_REQUIRED_ERROR", "Upgrade Required Error");
   public static final HttpReturnCodeInfo APK_UPGRADE_REQUIRED_ERROR = new HttpReturnCodeInfo(1000769, "APK_UPGRADE_REQUIRED_ERROR", "Apk Upgrade Required Error");
   public static final HttpReturnCodeInfo DIAGNOSITC_SOFT_UPGRADE_REQUIRED_ERROR = new HttpReturnCodeInfo(1000770, "DIAGNOSITC_SOFT_UPGRADE_REQUIRED_ERROR", "Diagnositc Soft Upgrade Required Error");
   public static final HttpReturnCodeInfo STD_SOFT_UPGRADE_REQUIRED_ERROR = new HttpReturnCodeInfo(1000771, "STD_SOFT_UPGRADE_REQUIRED_ERROR", "Std Soft Upgrade Required Error");
   public static final HttpReturnCodeInfo LOWER_COMPUTER_SOFT_UPGRADE_REQUIRED_ERROR = new HttpReturnCodeInfo(1000772, "LOWER_COMPUTER_SOFT_UPGRADE_REQUIRED_ERROR", "Lower Computer Soft Upgrade Required Error");
   public static final HttpReturnCodeInfo SWITCH_IP_INETNUM_ID_FREQUENTLY_ERROR = new HttpReturnCodeInfo(1000773, "SWITCH_IP_INETNUM_ID_FREQUENTLY_ERROR", "Switch Ip Inetnum Id Frequently Error");
   public static final HttpReturnCodeInfo TOO_MANY_IP_INETNUM_IDS_ERROR = new HttpReturnCodeInfo(1000774, "TOO_MANY_IP_INETNUM_IDS_ERROR", "Too Many Ip Inetnum Ids Error");
   public static final HttpReturnCodeInfo TOO_MANY_VCI_USE_SAME_IP_ERROR = new HttpReturnCodeInfo(1000775, "TOO_MANY_VCI_USE_SAME_IP_ERROR", "Too Many Vci Use Same Ip Error");
   public static final HttpReturnCodeInfo TOO_MANY_VIOLATIONS_ERROR = new HttpReturnCodeInfo(1000776, "TOO_MANY_VIOLATIONS_ERROR", "Too Many Violations Error");
   public static final HttpReturnCodeInfo DOS_SERVER_IP_BLOCKED_ERROR = new HttpReturnCodeInfo(1000777, "DOS_SERVER_IP_BLOCKED_ERROR", "Dos Server Ip Blocked Error");
   public static final HttpReturnCodeInfo VCI_SN_UNREGISTERED_ERROR = new HttpReturnCodeInfo(1000778, "VCI_SN_UNREGISTERED_ERROR", "Vci Sn Unregistered Error");
   public static final HttpReturnCodeInfo ACCESS_INFO_DISABLE_ERROR = new HttpReturnCodeInfo(1000779, "ACCESS_INFO_DISABLE_ERROR", "Access Info Disable Error");
   public static final HttpReturnCodeInfo DOS_VALUE_ADDED_IP_BLOCKED_ERROR = new HttpReturnCodeInfo(1000780, "DOS_VALUE_ADDED_IP_BLOCKED_ERROR", "Dos Value Added Ip Blocked Error");
   public static final HttpReturnCodeInfo VPN_FORBIDDEN_ERROR = new HttpReturnCodeInfo(1000781, "VPN_FORBIDDEN_ERROR", "Vpn Forbidden Error");
   public static final HttpReturnCodeInfo VPN_AND_PROXY_FORBIDDEN_ERROR = new HttpReturnCodeInfo(1000782, "VPN_AND_PROXY_FORBIDDEN_ERROR", "Vpn And Proxy Forbidden Error");
   public static final HttpReturnCodeInfo URL_ILLEGAL_ERROR = new HttpReturnCodeInfo(1000783, "URL_ILLEGAL_ERROR", "Url Illegal Error");
   public static final HttpReturnCodeInfo NOT_ALLOWED_ERROR = new HttpReturnCodeInfo(1000784, "NOT_ALLOWED_ERROR", "Not Allowed Error");
   public static final HttpReturnCodeInfo IP_NOT_ALLOWED_ERROR = new HttpReturnCodeInfo(1000785, "IP_NOT_ALLOWED_ERROR", "Ip Not Allowed Error");
   public static final HttpReturnCodeInfo CC_NOT_ALLOWED_ERROR = new HttpReturnCodeInfo(1000786, "CC_NOT_ALLOWED_ERROR", "Cc Not Allowed Error");
   public static final HttpReturnCodeInfo VCI_SN_NOT_ALLOWED_ERROR = new HttpReturnCodeInfo(1000787, "VCI_SN_NOT_ALLOWED_ERROR", "Vci Sn Not Allowed Error");
   public static final HttpReturnCodeInfo ACCESS_KEY_NOT_FOUND_ERROR = new HttpReturnCodeInfo(1000788, "ACCESS_KEY_NOT_FOUND_ERROR", "Access Key Not Found Error");
   public static final HttpReturnCodeInfo ACTIVATION_TIME_ERROR = new HttpReturnCodeInfo(1000789, "ACTIVATION_TIME_ERROR", "Activation Time Error");
   public static final HttpReturnCodeInfo CARD_TYPE_ERROR = new HttpReturnCodeInfo(1000790, "CARD_TYPE_ERROR", "Card Type Error");
   public static final HttpReturnCodeInfo CARD_TYPE_UNSUPPORTED_ERROR = new HttpReturnCodeInfo(1000791, "CARD_TYPE_UNSUPPORTED_ERROR", "Card Type Unsupported Error");
   public static final HttpReturnCodeInfo MISSING_CARD_ID_ERROR = new HttpReturnCodeInfo(1000792, "MISSING_CARD_ID_ERROR", "Missing Card Id Error");
   public static final HttpReturnCodeInfo MISSING_CARD_PASSWORD_ERROR = new HttpReturnCodeInfo(1000793, "MISSING_CARD_PASSWORD_ERROR", "Missing Card Password Error");
   public static final HttpReturnCodeInfo MISSING_CC_ERROR = new HttpReturnCodeInfo(1000794, "MISSING_CC_ERROR", "Missing Cc Error");
   public static final HttpReturnCodeInfo MISSING_VCI_SN_ERROR = new HttpReturnCodeInfo(1000795, "MISSING_VCI_SN_ERROR", "Missing Vci Sn Error");
   public static final HttpReturnCodeInfo MISSING_DIAGNOSTIC_SOFT_PACKAGE_ID_ERROR = new HttpReturnCodeInfo(1000796, "MISSING_DIAGNOSTIC_SOFT_PACKAGE_ID_ERROR", "Missing Diagnostic Soft Package Id Error");
   public static final HttpReturnCodeInfo MISSING_VIN_ERROR = new HttpReturnCodeInfo(1000797, "MISSING_VIN_ERROR", "Missing Vin Error");
   public static final HttpReturnCodeInfo MISSING_TIMESTAMP_ERROR = new HttpReturnCodeInfo(1000798, "MISSING_TIMESTAMP_ERROR", "Missing Timestamp Error");
   public static final HttpReturnCodeInfo MISSING_SIGN_ERROR = new HttpReturnCodeInfo(1000799, "MISSING_SIGN_ERROR", "Missing Sign Error");
   public static final HttpReturnCodeInfo MISSING_NONCE_ERROR = new HttpReturnCodeInfo(1000800, "MISSING_NONCE_ERROR", "Missing Nonce Error");
   public static final HttpReturnCodeInfo SYSTEM_BUSY_ERROR = new HttpReturnCodeInfo(1000801, "SYSTEM_BUSY_ERROR", "System Busy Error");
   public static final HttpReturnCodeInfo USER_NOT_FOUND_ERROR = new HttpReturnCodeInfo(1000802, "USER_NOT_FOUND_ERROR", "User Not Found Error");
   public static final HttpReturnCodeInfo LOGIN_NAME_OR_PASSWORD_ERROR = new HttpReturnCodeInfo(1000803, "LOGIN_NAME_OR_PASSWORD_ERROR", "Login Name Or Password Error");
   public static final HttpReturnCodeInfo USER_LOGIN_FORBIDDEN_ERROR = new HttpReturnCodeInfo(1000804, "USER_LOGIN_FORBIDDEN_ERROR", "User Login Forbidden Error");
   public static final HttpReturnCodeInfo UNAUTHORIZED_TO_USE_FUNCTION_ERROR = new HttpReturnCodeInfo(1000805, "UNAUTHORIZED_TO_USE_FUNCTION_ERROR", "Unauthorized To Use Function Error");
   public static final HttpReturnCodeInfo VCI_SN_UNAUTHORIZED_TO_USE_FUNCTION_ERROR = new HttpReturnCodeInfo(1000806, "VCI_SN_UNAUTHORIZED_TO_USE_FUNCTION_ERROR", "Vci Sn Unauthorized To Use Function Error");
   public static final HttpReturnCodeInfo CC_UNAUTHORIZED_TO_USE_FUNCTION_ERROR = new HttpReturnCodeInfo(1000807, "CC_UNAUTHORIZED_TO_USE_FUNCTION_ERROR", "Cc Unauthorized To Use Function Error");
   public static final HttpReturnCodeInfo IP_UNAUTHORIZED_TO_USE_FUNCTION_ERROR = new HttpReturnCodeInfo(1000808, "IP_UNAUTHORIZED_TO_USE_FUNCTION_ERROR", "Ip Unauthorized To Use Function Error");
   public static final HttpReturnCodeInfo EXCUTE_TIMEOUT_ERROR = new HttpReturnCodeInfo(1000809, "EXCUTE_TIMEOUT_ERROR", "Excute Timeout Error");
   public static final HttpReturnCodeInfo HTTP_FORM_ENCTYPE_ERROR = new HttpReturnCodeInfo(1000810, "HTTP_FORM_ENCTYPE_ERROR", "Http Form Enctype Error");
   public static final HttpReturnCodeInfo FILE_READ_ERROR = new HttpReturnCodeInfo(1000811, "FILE_READ_ERROR", "File Read Error");
   /**
    * Last constant before the static block. A new constant belongs above the block with an unused
    * number, because static initializers run in textual order. A field declared after the block
    * would still be null when the block reads it, so getReturnCode would throw a
    * NullPointerException, and initialization would fail with ExceptionInInitializerError.
    */
   public static final HttpReturnCodeInfo FILE_WRITE_ERROR = new HttpReturnCodeInfo(1000812, "FILE_WRITE_ERROR", "File Write Error");
   //----------------------------------------------------------
   static {
      // Runs once, on first initialization of the class, after every field initializer above it,
      // so all constants and both maps already exist. Any exception in the loop aborts
      // initialization as a whole; after that the JVM treats the class as unusable on every later
      // access, so a duplicate makes the whole table unreachable rather than partly filled.
      try {
         // The returned array also contains codesByKey and jsonCache, which the type test below
         // skips. Its order is not defined, so nothing may depend on which constant is registered
         // first.
         Field[] fields = ReturnCodes.class.getDeclaredFields();
         int len = fields == null ? -1 : fields.length;
         HttpReturnCodeInfo httpReturnCodeInfo = null;
         Field f = null;
         String fieldName = "";
         // Types are matched by exact class name, so only fields declared with exactly this type
         // qualify; a field declared with a subclass or another type is passed over.
         String infoClassName = HttpReturnCodeInfo.class.getName();
         // Fields of any other type fall through the loop with no side effect.
         for (int i = 0; i < len; i++) {
            f = fields[i];

            // fieldName is used only as the argument to Field.get. Map keys come from getName(),
            // not from the Java field name, so renaming a field changes no key.
            fieldName = f.getName();
            // The constants are already public, but this also lets the loop read a non-public
            // field of this type if one is declared.
            f.setAccessible(true);

            if (infoClassName.equals(f.getType().getName())) {
               // For a static field the object given to Field.get is ignored, so passing the name
               // string still yields the constant.
               httpReturnCodeInfo = (HttpReturnCodeInfo) f.get(fieldName);
               // A return code of 1000404 becomes the key "1000404", the same form findByCode
               // builds with String.valueOf.
               String returnCodeStr = String.valueOf(httpReturnCodeInfo.getReturnCode());
               // The code is tested against every existing key, names included, before either put
               // for this constant. A failing constant therefore adds nothing to the map before
               // the exception propagates.
               if (codesByKey.containsKey(returnCodeStr)) {//判断returnCode 是否存在
                  throw new IllegalStateException("returnCode exists: " + httpReturnCodeInfo.getReturnCode());
               }
               // An empty name skips this test, so several constants with empty names pass here.
               // Each one still reaches the name put below, and the empty-string key then points
               // at whichever of them was stored last.
               if (!httpReturnCodeInfo.getName().isEmpty() && codesByKey.containsKey(httpReturnCodeInfo.getName())) {//判断httpReturnCodeInfo.getName() 是否存在
                  throw new IllegalStateException("httpReturnCodeInfo.getName() exists: " + httpReturnCodeInfo.getName());
               }
               // Each constant is stored twice, under its code string and under its name, so the
               // map holds up to twice as many keys as constants; empty names collapse onto one
               // key.
               codesByKey.put(returnCodeStr, httpReturnCodeInfo);
               // Because names and codes share one key space, a name made only of digits would
               // also be found by findByCode with that number.
               codesByKey.put(httpReturnCodeInfo.getName(), httpReturnCodeInfo);
            }
         }
      }
      catch (Exception e) {
         // a broken table (a code or name given twice) fails loudly instead of leaving the look-up incomplete
         throw new ExceptionInInitializerError(e);
      }
   }// end static

   /**
    * 去掉JSON特殊字符(\b \t \n \f \r " \\), 其他控制字符转成16进制表示
    * 
    * @param ch 字符值
    * @return 处理过的字符串
    */
   public static String escapeChar(char ch) {
      // Returns zero, one or four characters for one input character. The seven JSON specials in
      // the switch are dropped. Other characters from 0 to 31 become four hex digits from
      // toUnicodeEscape, with no prefix. Every other character is copied. Examples: 'A' gives "A",
      // a double quote gives an empty string, and the control character 1 gives "0001", since
      // toHex(1) is "1", padding makes "00001" and the last four are kept.
      StringBuffer sb = new StringBuffer();
      String var2;
      switch (ch) {
         case '\b':
            var2 = "";
            sb.append(var2);
            break;
         case '\t':
            var2 = "";
            sb.append(var2);
            break;
         case '\n':
            var2 = "";
            sb.append(var2);
            break;
         case '\f':
            var2 = "";
            sb.append(var2);
            break;
         case '\r':
            var2 = "";
            sb.append(var2);
            break;
         case '"':
            var2 = "";
            sb.append(var2);
            break;
         case '\\':
            var2 = "";
            sb.append(var2);
            break;
         default:
            // Only control characters from 0 to 31 not caught by the cases above reach this test,
            // such as 0 or 27; char is unsigned, so no negative value arrives. Character 127 and
            // every non-ASCII character are above 31 and are copied unchanged, including each half
            // of a surrogate pair.
            if (ch <= 31) {
               var2 = toUnicodeEscape(ch);
               sb.append(var2);
            }
            else {
               sb.append(ch);
            }
      }

      return sb.toString();
   }

   /**
    * 对字符串逐个字符调用escapeChar处理
    * 
    * @param str 字符串
    * @return 处理过的字符串, str为null或空时返回空字符串
    */
   public static String escapeString(String str) {
      // Null and the empty string both return the empty string, so callers never get null back.
      String s = "";
      if (str == null || "".equals(str)) {
         return s;
      }
      StringBuffer sb = new StringBuffer();

      // Walks UTF-16 code units, not code points; a character outside the basic plane arrives as
      // two surrogates, both above 31, and is copied intact. The output can be shorter than the
      // input when specials are dropped, or longer when a control character expands. For example,
      // a, the control character 1 and b (three units) become "a0001b" (six).
      for (int i = 0; i < str.length(); ++i) {
         sb.append(escapeChar(str.charAt(i)));
      }

      s = sb.toString();
      return s;
   }

   /**
    * 把一个字符值转换成16进制表示(不超过65535时为4位)
    * 
    * @param value Unicode字符值
    * @return 16进制表示
    */
   public static String toUnicodeEscape(int value) {
      // Produces bare hex digits, with no prefix. The first branch handles values above 65535;
      // every other value, negatives included, is padded or cut to exactly four digits.
      String leadingZeros = "";
      String hexStr;
      if (value > 65535) {
         // Values above 65535 get no padding, so 0x1F600 returns "1F600" and the first local keeps
         // the whole result while hexStr stays empty.
         leadingZeros = leadingZeros + toHex(value);
         hexStr = "";
      }
      else {
         // Prepending four zeros and then keeping the last four characters pads short values: 10
         // gives "A", then "0000A", then "000A"; 65535 gives "FFFF".
         hexStr = "0000" + toHex(value);
         leadingZeros = "";
         // Cutting to the last four characters also applies to negatives, which pass the first
         // test. For -1, toHex gives "FFFFFFFF" and only "FFFF" is kept.
         hexStr = hexStr.substring(hexStr.length() - 4);
      }

      return leadingZeros + hexStr;
   }

   /**
    * 根据return code获取对应的HttpReturnCodeInfo, 如果不存在, 则返回null
    */
   public static HttpReturnCodeInfo findByCode(int returnCode) {
      // Looks up by number only. The int becomes its decimal string, so findByCode(1000404)
      // returns NOT_FOUND while findByCode(404) returns null, as does any number between listed
      // constants. Names are keys too but cannot be passed here.
      return codesByKey.get(String.valueOf(returnCode));
   }

   /**
    * 根据return code获取对应的HttpReturnCodeInfo, 如果不存在, 则返回defaultInfo
    */
   public static HttpReturnCodeInfo findByCodeOrDefault(int returnCode, HttpReturnCodeInfo defaultInfo) {
      String returnCodeStr = String.valueOf(returnCode);
      // A missing code yields defaultInfo, which may itself be null. The map never holds null
      // values, so this matches a single get with a fallback; between the two calls the result can
      // only change if other code writes to the public map.
      return codesByKey.containsKey(returnCodeStr) ? codesByKey.get(returnCodeStr) : defaultInfo;
   }

   /**
    * 把一个int数字转成大写的16进制字符串
    * 
    * @param value 任意整型数字
    * @return 16进制字符串
    */
   public static String toHex(int value) {
      // Integer.toHexString reads a negative number as an unsigned 32-bit value, so -1 yields
      // eight f digits. It writes no leading zeros, so 255 gives "ff".
      String hex = Integer.toHexString(value);
      // Upper-casing with Locale.US keeps the result independent of the default locale; 255 ends
      // as "FF".
      hex = hex.toUpperCase(Locale.US);
      return hex;
   }

   /**
    * Fills buildJson from the constant: its return code becomes the code field and its reason
    * phrase the message, and its name is not written. The constant must be non-null, because both
    * getters are called on it before buildJson runs.
    */
   public static String buildJsonFor(HttpReturnCodeInfo httpReturnCodeInfo, String detail, int httpStatusCode) {
      return buildJson(httpReturnCodeInfo.getReturnCode(), httpReturnCodeInfo.getReasonPhrase(), detail, httpStatusCode);
   }

   /**
    * @param detail If null or empty, the JSON is built without "detail" and cached per httpStatusCode and code.
    * 
    * @param httpStatusCode If the httpStatusCode is less than 100, this parameter will not be included in the JSON string.
    */
   public static String buildJson(int code, String message, String detail, int httpStatusCode) {
      // Writes a compact JSON object in which code is a quoted string, while httpStatusCode, when
      // present, is a bare number. For example, buildJson(1000404, "Not Found", null, 404) yields
      // {"code":"1000404","message":"Not Found","httpStatusCode":404}.
      String json = "";
      // The key joins status and code with a dash. Status 404 with code 1000404 gives
      // "404-1000404", and status 0 gives "0-1000404", a separate entry whose body has no status
      // field.
      String key = new StringBuilder().append(httpStatusCode).append("-").append(code).toString();
      // Only this branch reads or writes jsonCache; a call with a detail always builds a new
      // string. An empty detail counts the same as null, so no detail field appears for it.
      if (detail == null || "".equals(detail)) {
         // The message plays no part in the key, so once "404-1000404" is cached, later calls with
         // that status and code get the first message even if they pass another. containsKey, get
         // and put are not one atomic step. Two threads may both build a body, and the later put
         // replaces the earlier one.
         if (jsonCache.containsKey(key)) {
            json = jsonCache.get(key);
         }
         else {
            StringBuilder sb = new StringBuilder(100);

            // The code is an int, so it needs no escaping; the quotes around it make consumers
            // read it as a string.
            sb.append("{\"code\":\"").append(code).append("\"");
            // The message goes through escapeString, so a null message is written as an empty
            // string. Quotes, backslashes and line breaks are removed rather than escaped, and
            // other control characters become hex digits, so nothing inside the quotes can end the
            // string early.
            sb.append(",\"message\":\"").append(escapeString(message)).append("\"");

            // Statuses below 100, such as 0 or -1, leave the field out. Any value from 100 up is
            // written as given; there is no upper bound.
            if (httpStatusCode >= 100) {
               sb.append(",\"httpStatusCode\":").append(httpStatusCode);
            }
            sb.append("}");
            json = sb.toString();
            // Storing the body here means the next call with the same status and code returns this
            // exact string without rebuilding it.
            jsonCache.put(key, json);
         }
      }
      else {
         // Same layout as the cached branch, with a detail field between message and
         // httpStatusCode, escaped the same way. For example, buildJson(1000613, "Parameter
         // Error", "id", 400) yields {"code":"1000613","message":"Parameter
         // Error","detail":"id","httpStatusCode":400}.
         StringBuilder sb = new StringBuilder(100);
         sb.append("{\"code\":\"").append(code).append("\"");
         sb.append(",\"message\":\"").append(escapeString(message)).append("\"");
         sb.append(",\"detail\":\"").append(escapeString(detail)).append("\"");
         if (httpStatusCode >= 100) {
            sb.append(",\"httpStatusCode\":").append(httpStatusCode);
         }
         sb.append("}");
         json = sb.toString();
      }

      // Each branch assigns a full object ending in a closing brace, so the initial empty string
      // is never returned.
      return json;
   }
}
