package app.base.main.network.http;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import okhttp3.FormBody;
import org.apache.http.Header;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Posts form requests for the services and hands back the answer's body. */
public class HttpManager {
    private final OkHttpClient client;

    public HttpManager(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Posts the fields as a form (multipart when there are files) and returns the body.
     * A failed connection or a status outside 2xx is a ServiceException.
     */
    public String post(String url, RequestParams params) throws ServiceException {
        return post(url, params, null);
    }

    /** post with these headers added to the request (none when null). */
    public String post(String url, RequestParams params, Header[] headers) throws ServiceException {
        RequestBody body;
        if (params.getFiles().isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, File> entry : params.getFiles().entrySet()) {
                File file = entry.getValue();
                multipart.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.get("application/octet-stream"), file));
            }
            body = multipart.build();
        }
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(url).post(body);
        } catch (IllegalArgumentException e) {
            // no address set for the service (or not an http(s) one): the request fails like any other
            throw new ServiceException("no valid address: " + url);
        }
        if (headers != null) {
            for (Header header : headers) {
                builder.addHeader(header.getName(), header.getValue());
            }
        }
        Request request = builder.build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new ServiceException("HTTP " + response.code() + " " + url);
            }
            return response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            throw new ServiceException(e);
        }
    }
}
