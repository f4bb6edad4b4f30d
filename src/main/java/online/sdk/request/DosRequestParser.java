/*
 * Reads JSON into DosHttpRequest lists and runs checks on such lists and on return file paths.
 * parseRequestList accepts either an array of request objects or a single object. allUrlOnly and
 * allUrlWebView both go through allOfType, which compares each request's type text, ignoring case,
 * with the enum's. isValidReturnFilePath uses none of the other methods.
 */
package online.sdk.request;

import app.core.request.HttpRequestType;
import online.sdk.model.DosHttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DosRequestParser {

    /** The requests of a JSON object or array of objects; see {@link DosHttpRequest}. */
    public static List<DosHttpRequest> parseRequestList(String json) throws JSONException {
        List<DosHttpRequest> requests = new ArrayList<DosHttpRequest>();
        // Null input becomes empty text, so it is parsed as an object rather than failing here
        // with a NullPointerException.
        String trimmed = json == null ? "" : json.trim();
        if (trimmed.startsWith("[")) {
            JSONArray array = new JSONArray(trimmed);
            for (int i = 0; i < array.length(); i++) {
                // A JSON null is kept as a null entry, so list indexes match array indexes, and
                // allOfType rejects the list.
                requests.add(array.isNull(i) ? null : new DosHttpRequest(array.getJSONObject(i)));
            }
        } else {
            requests.add(new DosHttpRequest(new JSONObject(trimmed)));
        }
        return requests;
    }

    /** An absolute path of a file, not a folder, with no ".." in it. */
    public static boolean isValidReturnFilePath(String returnFilePath) {
        if (returnFilePath == null || returnFilePath.trim().isEmpty() || returnFilePath.endsWith("/")) {
            return false;
        }
        File file = new File(returnFilePath);
        // Wrapping the path in slashes lets ".." match at either end too: "/a/.." becomes
        // "//a/../", which contains "/../", while "/a..b" passes.
        return file.isAbsolute() && !file.isDirectory() && !("/" + returnFilePath + "/").contains("/../");
    }

    public static boolean allUrlOnly(List<DosHttpRequest> requests) {
        return allOfType(requests, HttpRequestType.URL_ONLY);
    }

    public static boolean allUrlWebView(List<DosHttpRequest> requests) {
        return allOfType(requests, HttpRequestType.URL_WEB_VIEW);
    }

    private static boolean allOfType(List<DosHttpRequest> requests, HttpRequestType type) {
        // A null or empty list gives false, not a vacuous true.
        if (requests == null || requests.isEmpty()) {
            return false;
        }
        for (DosHttpRequest request : requests) {
            if (request == null || !type.getRequestType().equalsIgnoreCase(request.getRequestType())) {
                return false;
            }
        }
        return true;
    }
}
