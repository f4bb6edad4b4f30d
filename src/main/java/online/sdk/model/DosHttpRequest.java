/*
 * Parses the JSON request the diagnostic core hands over, keeps it in typed collections, and
 * writes it back out as JSON. The constructor copies each known member: plain texts into one
 * ordered map, headers as lists of values, name/value objects as pair lists, and form items and
 * the body as FormItem objects. The getters read those collections, and toJsonString rebuilds a
 * JSON object from them. The collection getters return the live fields, so changes made through
 * them show up in later output.
 */
package online.sdk.model;

import base.core.model.FormItem;
import common.core.model.KeyValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request the diagnostic core hands to the Diagnostic Online bridge, as JSON, e.g.
 * {"serviceCode":"S","bizCode":"B","serviceVersion":"V1","httpMethod":"POST",
 * "parameters":{"vin":"..."},"specificExtras":{"xdosSignKeyType":"config"}}.
 * <p>
 * Members: serviceCode, bizCode, serviceVersion, diagnosticCode, requestType (UrlWebView, UrlOnly,
 * ...), returnType, returnFilePath, urlRelativePath, httpMethod, contentEncoding,
 * diagnosticSoftCodes, doceanVersion, idType, serialNo, headers, parameters, urlParamList (objects
 * of names to values), formItems ([{"name","type","value"}]), requestBody ({"type","value"}) and
 * specificExtras (the "xdos..." switches).
 */
public class DosHttpRequest {
    /**
     * Members read and written as plain strings; a name missing here is ignored by the constructor
     * and never written.
     */
    private static final String[] TEXT_MEMBERS = {"serviceCode", "bizCode", "serviceVersion", "diagnosticCode",
            "requestType", "returnType", "returnFilePath", "urlRelativePath", "httpMethod", "contentEncoding",
            "diagnosticSoftCodes", "doceanVersion", "idType", "serialNo"};

    /**
     * A LinkedHashMap, so output lists the members in TEXT_MEMBERS order, and a member first set
     * through setRequestType comes last.
     */
    private final Map<String, String> texts = new LinkedHashMap<String, String>();
    /**
     * Each header name maps to every value it was given, in the order read.
     */
    private final Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
    private final List<KeyValue<String, String>> parameters = new ArrayList<KeyValue<String, String>>();
    private final List<KeyValue<String, String>> urlParamList = new ArrayList<KeyValue<String, String>>();
    private final List<FormItem> formItems = new ArrayList<FormItem>();
    private final Map<String, String> specificExtras = new LinkedHashMap<String, String>();
    /**
     * Null unless the input has a "requestBody" object, and then it is also left out of the
     * output.
     */
    private FormItem requestBody;

    public DosHttpRequest() {
    }

    public DosHttpRequest(JSONObject json) throws JSONException {
        for (String member : TEXT_MEMBERS) {
            // A member that is absent or JSON null is not stored, so its getter returns null
            // rather than an empty or "null" string.
            if (json.has(member) && !json.isNull(member)) {
                texts.put(member, json.getString(member));
            }
        }
        JSONObject headersJson = json.optJSONObject("headers");
        if (headersJson != null) {
            for (Iterator<String> names = headersJson.keys(); names.hasNext(); ) {
                String name = names.next();
                List<String> values = new ArrayList<String>();
                JSONArray array = headersJson.optJSONArray(name);
                // A header given as a single value becomes a one-element list, e.g. {"Accept":"a"}
                // reads as [a] and is written back as {"Accept":["a"]}.
                if (array == null) {
                    values.add(headersJson.getString(name));
                } else {
                    for (int i = 0; i < array.length(); i++) {
                        values.add(array.getString(i));
                    }
                }
                headers.put(name, values);
            }
        }
        // Absent or non-object members leave the lists empty, and the output then carries {}.
        readPairs(json.optJSONObject("parameters"), parameters);
        readPairs(json.optJSONObject("urlParamList"), urlParamList);
        JSONArray items = json.optJSONArray("formItems");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // A form item with no "type" defaults to "text", and its value is kept as the raw JSON
            // value.
            formItems.add(new FormItem(item.optString("name"), item.optString("type", "text"), item.opt("value")));
        }
        JSONObject body = json.optJSONObject("requestBody");
        if (body != null) {
            requestBody = new FormItem(body.optString("name"), body.optString("type", "text"), body.opt("value"));
        }
        JSONObject extras = json.optJSONObject("specificExtras");
        if (extras != null) {
            for (Iterator<String> names = extras.keys(); names.hasNext(); ) {
                String name = names.next();
                specificExtras.put(name, extras.getString(name));
            }
        }
    }

    /**
     * Appends one pair per key, in the order the JSONObject's keys() yields them.
     */
    private static void readPairs(JSONObject json, List<KeyValue<String, String>> pairs) throws JSONException {
        if (json != null) {
            for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                String name = names.next();
                pairs.add(new KeyValue<String, String>(name, json.getString(name)));
            }
        }
    }

    /**
     * Always writes headers, parameters, urlParamList, formItems and specificExtras, as {} or []
     * when empty; requestBody is written only when set.
     */
    public String toJsonString() {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> text : texts.entrySet()) {
                json.put(text.getKey(), text.getValue());
            }
            JSONObject headersJson = new JSONObject();
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                headersJson.put(header.getKey(), new JSONArray(header.getValue()));
            }
            json.put("headers", headersJson);
            json.put("parameters", pairsJson(parameters));
            json.put("urlParamList", pairsJson(urlParamList));
            JSONArray items = new JSONArray();
            for (FormItem item : formItems) {
                // Values pass through String.valueOf, so a null form value is written as the text
                // "null" and a number as its digits.
                items.put(new JSONObject().put("name", item.getName()).put("type", item.getType()).put("value", String.valueOf(item.getValue())));
            }
            json.put("formItems", items);
            if (requestBody != null) {
                json.put("requestBody", new JSONObject().put("type", requestBody.getType()).put("value", String.valueOf(requestBody.getValue())));
            }
            json.put("specificExtras", new JSONObject(specificExtras));
            return json.toString();
        } catch (JSONException e) {
            // Turns the checked JSONException into an unchecked one, so callers such as toString
            // need no try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keys collapse on write: two pairs named "vin" with values a and b produce {"vin":"b"}, since
     * each put replaces the earlier one.
     */
    private static JSONObject pairsJson(List<KeyValue<String, String>> pairs) throws JSONException {
        JSONObject json = new JSONObject();
        for (KeyValue<String, String> pair : pairs) {
            json.put(pair.getKey(), pair.getValue());
        }
        return json;
    }

    public String getServiceCode() {
        return texts.get("serviceCode");
    }

    public String getBizCode() {
        return texts.get("bizCode");
    }

    public String getServiceVersion() {
        return texts.get("serviceVersion");
    }

    public String getDiagnosticCode() {
        return texts.get("diagnosticCode");
    }

    public String getRequestType() {
        return texts.get("requestType");
    }

    public void setRequestType(String requestType) {
        texts.put("requestType", requestType);
    }

    public String getReturnType() {
        return texts.get("returnType");
    }

    public String getReturnFilePath() {
        return texts.get("returnFilePath");
    }

    public String getUrlRelativePath() {
        return texts.get("urlRelativePath");
    }

    /** The HTTP method; POST when none is given. */
    public String getHttpMethod() {
        String httpMethod = texts.get("httpMethod");
        // An absent or empty method falls back to POST, while any other text such as "GET" is
        // returned as it is.
        return httpMethod == null || httpMethod.isEmpty() ? "POST" : httpMethod;
    }

    public String getContentEncoding() {
        return texts.get("contentEncoding");
    }

    public String getDiagnosticSoftCodes() {
        return texts.get("diagnosticSoftCodes");
    }

    public String getDoceanVersion() {
        return texts.get("doceanVersion");
    }

    public String getIdType() {
        return texts.get("idType");
    }

    public String getSerialNo() {
        return texts.get("serialNo");
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public List<KeyValue<String, String>> getParameters() {
        return parameters;
    }

    public List<KeyValue<String, String>> getUrlParamList() {
        return urlParamList;
    }

    public List<FormItem> getFormItems() {
        return formItems;
    }

    public FormItem getRequestBody() {
        return requestBody;
    }

    public Map<String, String> getSpecificExtras() {
        return specificExtras;
    }

    @Override
    public String toString() {
        // The JSON follows the class name with no separator, e.g.
        // DosHttpRequest{"serviceCode":"S",...}.
        return "DosHttpRequest" + toJsonString();
    }
}
