package app.base.main.network.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.common.crypto.digest.HashUtils;
import app.main.pro.diagnostic.webservice.SoapRequestParams;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.util.NetworkUtils;
import okhttp3.OkHttpClient;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.common.prefs.PreferenceStore;

/**
 * Base of the clients of the vendor's cloud services: the context, an HTTP client,
 * form posts through httpManager and JSON answers read into beans.
 */
public class BaseService {
    public static final int TIMEOUT_SECONDS = 30;

    public Context context;
    public OkHttpClient httpClient;
    public HttpManager httpManager;

    public BaseService(Context context) {
        this.context = context;
        initHttpClient();
    }

    public void initHttpClient() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        httpManager = new HttpManager(httpClient);
    }

    /** The URL configured for this action, or "" when none is set. */
    public String getActionUrl(String actionKey) {
        return NetworkUtils.getUrl(context, actionKey, "");
    }

    /**
     * The setting the vendor cloud handed out under this key (addresses and options of the
     * services), "" when it is not set.
     */
    public String getConfigValue(String key) throws ServiceException {
        return PreferenceStore.getInstance(context).getString(key);
    }

    /** The JSON answer read into the class, or null when it is empty or not valid. */
    public <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public String toJson(Object object) {
        return new Gson().toJson(object);
    }

    /** buildSignedUrlWithLists with the request values signed as they are sent. */
    public String buildSignedUrl(String baseUrl, String token, String path, List<String> values) throws ServiceException {
        return buildSignedUrlWithLists(baseUrl, token, path, values, values);
    }

    /**
     * The URL of a signed request: the path is a query template with one %s per request value,
     * filled in order with the URL-encoded values, and sign is the MD5 of the sign values joined
     * and followed by the token. A missing base URL or a template that does not fit the values is
     * a ServiceException.
     */
    public String buildSignedUrlWithLists(String baseUrl, String token, String path, List<String> values,
                                          List<String> signValues) throws ServiceException {
        if (baseUrl == null || baseUrl.isEmpty()) {
            throw new ServiceException("no base URL for " + path);
        }
        StringBuilder signText = new StringBuilder();
        for (String value : signValues) {
            signText.append(value);
        }
        signText.append(token);
        try {
            Object[] encoded = new Object[values.size()];
            for (int i = 0; i < encoded.length; i++) {
                encoded[i] = URLEncoder.encode(values.get(i) == null ? "" : values.get(i), "UTF-8");
            }
            String query = String.format(path, encoded);
            return baseUrl + query + (query.contains("?") ? "&" : "?") + "sign=" + HashUtils.digest(signText.toString());
        } catch (IllegalFormatException | UnsupportedEncodingException e) {
            throw new ServiceException(e);
        }
    }

    /** Namespace of the vendor's SOAP web services. */
    public static final String SOAP_NAMESPACE = "http://webservice.example/";

    public SoapRequestParams createRequestParams(String methodName) {
        return new SoapRequestParams(SOAP_NAMESPACE, methodName);
    }

    public HttpTransportSE createTransport(String serviceUrl, int timeoutMillis) {
        return new HttpTransportSE(serviceUrl, timeoutMillis);
    }

    /** A SOAP 1.1 envelope calling the operation with its parameters; header entries may be null. */
    public SoapSerializationEnvelope buildEnvelope(Map<String, String> header, SoapRequestParams params) {
        SoapObject request = new SoapObject(params.getNamespace(), params.getMethodName());
        for (String[] param : params.getParams()) {
            request.addProperty(param[0], param[1]);
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.headerOut = header;
        envelope.setOutputSoapObject(request);
        return envelope;
    }

    /**
     * The answer body read into a bean: each field takes the child element of its name (a List
     * field every such element), numbers and booleans parsed from their text. Null without an
     * answer body.
     */
    public <T> T parseResponse(Class<T> clazz, SoapSerializationEnvelope envelope) throws ServiceException {
        if (!(envelope.bodyIn instanceof SoapObject)) {
            return null;
        }
        try {
            return clazz.cast(toBean(clazz, (SoapObject) envelope.bodyIn));
        } catch (ReflectiveOperationException | NumberFormatException e) {
            throw new ServiceException(e);
        }
    }

    private static Object toBean(Class<?> clazz, SoapObject object) throws ReflectiveOperationException {
        Object bean = clazz.getDeclaredConstructor().newInstance();
        for (Class<?> type = clazz; type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                List<Object> items = new ArrayList<Object>();
                Class<?> itemType = field.getType();
                if (List.class.isAssignableFrom(field.getType())) {
                    itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                }
                for (int i = 0; i < object.getPropertyCount(); i++) {
                    if (field.getName().equals(object.getPropertyName(i))) {
                        items.add(toValue(itemType, object.getProperty(i)));
                    }
                }
                if (List.class.isAssignableFrom(field.getType())) {
                    field.set(bean, items);
                } else if (!items.isEmpty() && items.get(0) != null) {
                    field.set(bean, items.get(0));
                }
            }
        }
        return bean;
    }

    private static Object toValue(Class<?> type, Object value) throws ReflectiveOperationException {
        if (value instanceof SoapObject) {
            return toBean(type, (SoapObject) value);
        }
        String text = value == null ? null : String.valueOf(value).trim();
        if (text == null || type == String.class) {
            return text;
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(text);
        }
        return text;
    }

    /**
     * The SOAP header of the user's requests: the user id and a sign, the MD5 of the parameter
     * values in order followed by the user's token.
     */
    public Map<String, String> buildHeader(SoapRequestParams params) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        StringBuilder signText = new StringBuilder();
        for (String[] param : params.getParams()) {
            signText.append(param[1] == null ? "" : param[1]);
        }
        signText.append(prefs.getString("token"));
        Map<String, String> header = new LinkedHashMap<String, String>();
        header.put("user_id", prefs.getString("user_id"));
        header.put("sign", HashUtils.digest(signText.toString()));
        return header;
    }

    /**
     * The answer body as JSON text: each child element a key, the elements named in listNames
     * an array of all of them, nested elements objects. "{}" without an answer body.
     */
    public String parseResultJson(Class<?> clazz, SoapSerializationEnvelope envelope, String[] listNames) {
        if (!(envelope.bodyIn instanceof SoapObject)) {
            return "{}";
        }
        try {
            return toJsonObject((SoapObject) envelope.bodyIn, Arrays.asList(listNames)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    private static JSONObject toJsonObject(SoapObject object, List<String> listNames) throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.getProperty(i);
            Object jsonValue = value instanceof SoapObject ? toJsonObject((SoapObject) value, listNames) : value;
            if (listNames.contains(name)) {
                if (!json.has(name)) {
                    json.put(name, new JSONArray());
                }
                json.getJSONArray(name).put(jsonValue);
            } else {
                json.put(name, jsonValue);
            }
        }
        return json;
    }

    /** The query parameters of the service's last GET request. */
    public RequestParams queryParams;

    public RequestParams newQueryParams() {
        return new RequestParams();
    }

    /** The address with the parameters as its URL-encoded query. */
    public String buildQueryUrl(String url, RequestParams params) {
        String query = params.build();
        if (query.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /**
     * The URL of a signed GET request: the base URL and path with the parameters as the query, and
     * sign, the MD5 of the sign values joined and followed by the token.
     */
    public String buildSignedUrl(String baseUrl, String token, String path, Map<String, String> params,
                                 List<String> signValues) throws ServiceException {
        if (baseUrl == null || baseUrl.isEmpty()) {
            throw new ServiceException("no base URL for " + path);
        }
        StringBuilder signText = new StringBuilder();
        for (String value : signValues) {
            signText.append(value);
        }
        signText.append(token);
        RequestParams query = new RequestParams();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.put(param.getKey(), param.getValue());
        }
        query.put("sign", HashUtils.digest(signText.toString()));
        return buildQueryUrl(baseUrl + path, query);
    }
}
