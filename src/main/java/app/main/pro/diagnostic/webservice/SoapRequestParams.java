package app.main.pro.diagnostic.webservice;

import java.util.ArrayList;
import java.util.List;

/**
 * The operation of a SOAP web-service call and its parameters, in order.
 */
public class SoapRequestParams {
    private final String namespace;
    private final String methodName;
    private final List<String[]> params = new ArrayList<String[]>();

    public SoapRequestParams(String namespace, String methodName) {
        this.namespace = namespace;
        this.methodName = methodName;
    }

    public void put(String name, String value) {
        params.add(new String[]{name, value});
    }

    public String getNamespace() {
        return namespace;
    }

    public String getMethodName() {
        return methodName;
    }

    /** {name, value} pairs in the order they were put. */
    public List<String[]> getParams() {
        return params;
    }

    /** A number or other value, sent as its text. */
    public void put(String name, Object value) {
        put(name, value == null ? null : String.valueOf(value));
    }
}
