/*
 * Sends an HttpRequest through java.net's HttpURLConnection and turns the reply into an
 * HttpResponse. send checks the request and calls sendCore. When the proxy has a user name, send
 * runs sendCore under the shared lock and clears the global Authenticator afterwards, because
 * sendCore installs one. sendCore folds form items into the query for GET, then configures the
 * connection, TLS, headers and proxy credentials. It writes either a raw request body or the form
 * items as URL-encoded or multipart data, then reads status, headers and body into the requested
 * return type. The connection is disconnected at the end unless the body is handed back as an open
 * stream.
 */
package app.http.sender;

import base.core.model.FormItem;
import app.lib.http.HttpAuthenticator;
import base.core.http.FormItemType;
import base.core.http.HeaderNameType;
import base.core.http.HttpUtil;
import base.core.http.HttpMethod;
import base.core.http.ContentType;
import base.core.http.ProxyInfo;
import app.lib.http.HttpProxyUtil;
import app.lib.http.HttpRequest;
import app.lib.http.HttpRequestUtil;
import app.lib.http.HttpResponse;
import common.core.http.ReturnType;
import app.lib.http.HttpSender;
import app.log.core.Logger;
import base.core.log.DiagnosticConfig;
import app.lib.util.Base64Util;
import app.lib.util.ByteArrayUtil;
import app.lib.util.CompressUtil;
import app.lib.util.FileUtil;
import app.lib.util.IoUtil;
import app.lib.util.RandomUtil;
import base.core.util.StringUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Implements HttpSender with a lazily created shared instance from getInstance; the constructor is
 * public too, so callers may also build their own instances.
 */
public class HttpSenderImpl implements HttpSender
{

    /**
     * Every debug message is built only after an isDebugEnabled check, so the string concatenation
     * costs nothing when debug logging is off.
     */
    public static final Logger logger = DiagnosticConfig.getLogger(HttpSenderImpl.class);

    /**
     * Prefix for every log line written by this class, e.g. "HttpSenderImpl.sendCore: ...".
     */
    public static final String className = HttpSenderImpl.class.getSimpleName();
    /**
     * Null until the first getInstance call, which sets it once and then keeps returning the same
     * object.
     */
    public static HttpSenderImpl instance;
    /**
     * One monitor with two jobs: it guards creation of the shared instance, and it serialises
     * proxy-authenticated sends in send, so these two contend with each other.
     */
    public static final Object lock = new Object();

    /**
     * System properties are process-wide, so creating any instance changes the setting for every
     * HttpURLConnection in the JVM, not just the ones opened here.
     */
    public HttpSenderImpl()
    {
        // allows restricted request headers to be set on HttpURLConnection
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
    }

    /**
     * Double-checked creation: the first null check skips the lock once the instance exists, and
     * the second, inside the lock, stops two threads that both saw null from each building an
     * instance.
     */
    public static HttpSender getInstance()
    {
        if (instance == null)
        {
            synchronized (lock)
            {
                if (instance == null)
                {
                    instance = new HttpSenderImpl();
                }
            }
        }
        return instance;
    }

    /**
     * checkHttpRequest runs first, so a request it rejects throws before any connection is opened.
     * sendCore assigns a response on every path that returns normally, so the null checks below
     * only shape the log text.
     */
    @Override
    public HttpResponse send(HttpRequest httpRequest) throws Exception
    {

        HttpRequestUtil.checkHttpRequest(httpRequest);

        ProxyInfo proxyInfo = httpRequest.getProxyInfo();
        String urlStr = httpRequest.getUrl();

        HttpResponse httpResponse = null;

        // A proxy without a user name needs no Authenticator, so these requests run concurrently
        // without taking the lock.
        if (proxyInfo == null || StringUtil.isEmpty(proxyInfo.getUserName()))
        {
            httpResponse = sendCore(httpRequest);

            if (logger.isDebugEnabled())
            {
                // A missing response is logged with status 0.
                int httpStatusCode = httpResponse == null ? 0 : httpResponse.getHttpStatusCode();
                logger.debug(className + ".send: httpStatusCode=" + httpStatusCode
                        + " url=" + urlStr
                        + " httpResponse" + (httpResponse == null ? "=null" : ".getReturnValue()=" + httpResponse.getReturnValue()));
            }
        } else
        {
            // the default Authenticator is global, so authenticated requests run one at a time
            synchronized (lock)
            {
                try
                {
                    httpResponse = sendCore(httpRequest);

                    if (logger.isDebugEnabled())
                    {
                        int httpStatusCode = httpResponse == null ? 0 : httpResponse.getHttpStatusCode();
                        logger.debug(className + ".send: synchronized httpStatusCode=" + httpStatusCode
                                + " url=" + urlStr
                                + " httpResponse" + (httpResponse == null ? "=null" : ".getReturnValue()=" + httpResponse.getReturnValue()));
                    }
                } finally
                {
                    // The finally block removes the proxy credentials sendCore installed even when
                    // sending throws, so later requests elsewhere in the JVM do not reuse them.
                    Authenticator.setDefault(null);
                }
            }
        }
        return httpResponse;
    }

    /**
     * Runs the whole exchange on one HttpURLConnection, in the order the connection requires:
     * method, flags, timeouts, TLS and headers are set before getOutputStream or getResponseCode
     * opens it, and the body stream is closed before the response code is read. A direct call, not
     * through send, leaves any proxy Authenticator installed and is not serialised with other
     * authenticated sends.
     */
    public final HttpResponse sendCore(HttpRequest httpRequest) throws Exception
    {
        HttpURLConnection httpURLConnection = null;

        HttpResponse httpResponse = null;
        List<FormItem> formItems = httpRequest.getFormItems();

        // -1 marks a null list, so every later test of formItemsSize >= 1 treats null and empty
        // lists the same way.
        int formItemsSize = formItems == null ? -1 : formItems.size();

        String urlStr = httpRequest.getUrl();
        // For GET, form items go into the query string instead of the body. The original URL stays
        // in httpRequest and is used only to compare against in log messages. Non-GET form items
        // are written as the body further down.
        if (formItemsSize >= 1 && HttpMethod.GET.getName().equalsIgnoreCase(httpRequest.getRequestMethod()))
        {
            urlStr = HttpRequestUtil.appendFormItemsToUrl(httpRequest.getUrl(), formItems);

            if (logger.isDebugEnabled())
            {
                logger.debug(className + ".sendCore: GET fullUrl=" + urlStr
                        + (urlStr.equals(httpRequest.getUrl()) ? "" : " httpRequest.getUrl()=" + httpRequest.getUrl()));

            }
        }
        // A malformed URL string throws MalformedURLException here, before any connection or proxy
        // setup.
        URL url = new URL(urlStr);
        
        ProxyInfo proxyInfo = httpRequest.getProxyInfo();

        // A null or blank expected type becomes text. Only this local copy is defaulted; the
        // HttpResponse constructor below still receives the raw value from the request.
        String returnType = httpRequest.getExpectReturnType();
        if (returnType == null || "".equals(returnType.trim()))
        {
            returnType = ReturnType.TEXT.getHttpReturnType();
        }

        // Passes ORIGINAL as the fallback name style. The chosen style decides how header names
        // are written, including the spelling of Content-Type further down.
        HeaderNameType headerNameTypeEnum = HeaderNameType.toHttpHeaderNameTypeEnum(httpRequest.getHeaderNameType(), HeaderNameType.ORIGINAL);

        try
        {

            // With a null proxy, openConnection() follows the JVM's default proxy selection;
            // otherwise the connection goes through the given proxy.
            Proxy proxy = HttpProxyUtil.toProxy(proxyInfo);

            if (proxy == null)
            {
                httpURLConnection = (HttpURLConnection) url.openConnection();
            } else
            {
                httpURLConnection = (HttpURLConnection) url.openConnection(proxy);
            }

            // These setters must run before the connection is opened, since HttpURLConnection
            // throws once it is connected. setRequestMethod also throws ProtocolException for a
            // method name it does not support.
            httpURLConnection.setRequestMethod(httpRequest.getRequestMethod());
            httpURLConnection.setDoInput(httpRequest.isDoInput());
            httpURLConnection.setDoOutput(httpRequest.isDoOutput());
            httpURLConnection.setUseCaches(httpRequest.isUseCaches());
            httpURLConnection.setAllowUserInteraction(httpRequest.isAllowUserInteraction());
            httpURLConnection.setInstanceFollowRedirects(httpRequest.isInstanceFollowRedirects());

            // Zero or negative values leave the JDK defaults of 0, which means waiting without a
            // time limit for connect and for reads.
            if (httpRequest.getConnectTimeout() > 0)
            {
                httpURLConnection.setConnectTimeout(httpRequest.getConnectTimeout());
            }
            if (httpRequest.getReadTimeout() > 0)
            {
                httpURLConnection.setReadTimeout(httpRequest.getReadTimeout());
            }

            // Only one streaming mode may be set. If both the chunk length and the fixed length
            // are positive, the fixed-length call finds chunked mode already enabled and throws
            // IllegalStateException.
            if (httpRequest.getChunkLength() > 0)
            {
                httpURLConnection.setChunkedStreamingMode(httpRequest.getChunkLength());
            }
            if (httpRequest.getFixedLength() > 0)
            {
                httpURLConnection.setFixedLengthStreamingMode(httpRequest.getFixedLength());
            }
            // TLS options apply only to https URLs. An explicit socket factory takes precedence
            // over the SSLContext; with neither set, the connection keeps the JDK default factory
            // and hostname verifier.
            if (httpURLConnection instanceof HttpsURLConnection)
            {
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) httpURLConnection;

                SSLSocketFactory SSLSocketFactoryObj = null;
                if (httpRequest.getSslSocketFactory() != null)
                {
                    SSLSocketFactoryObj = httpRequest.getSslSocketFactory();
                    httpsURLConnection.setSSLSocketFactory(SSLSocketFactoryObj);
                } else if (httpRequest.getSslContext() != null)
                {
                    SSLSocketFactoryObj = httpRequest.getSslContext().getSocketFactory();
                    httpsURLConnection.setSSLSocketFactory(SSLSocketFactoryObj);
                }

                if (httpRequest.getHostnameVerifier() != null)
                {
                    httpsURLConnection.setHostnameVerifier(httpRequest.getHostnameVerifier());
                }
            }

            // Converts the request headers into a map of name to value list, in the chosen name
            // style. headersSize is -1 when there is no map, which skips the loop below.
            Map<String, List<String>> headers = HttpUtil.toHeaderMap(httpRequest.getHeaders(), headerNameTypeEnum);
            int headersSize = headers == null ? -1 : headers.size();

            // An empty content type falls back to the MIME value of ContentType.APPLICATION, so a
            // content type is still configured even for requests that send no body.
            String contentTypeValue = httpRequest.getContentType();
            if (StringUtil.isEmpty(contentTypeValue))
            {
                contentTypeValue = ContentType.APPLICATION.getMime();
            }
            if (logger.isDebugEnabled())
            {
                logger.debug(className + ".sendCore: formItemsSize=" + formItemsSize
                        + " httpRequest.getContentType()=" + httpRequest.getContentType()
                        + " contentType=" + contentTypeValue);
            }

            String contentEncodingValue = httpRequest.getContentEncoding();

            // addRequestProperty appends instead of replacing, so each non-null value in a list
            // becomes its own header value. For example, Accept with two values sends both. Null
            // or empty lists and null values add nothing.
            if (headersSize > 0)
            {
                String headerName = null;
                List<String> valueList = null;
                int valuesSize = -1;
                for (Map.Entry<String, List<String>> entry : headers.entrySet())
                {
                    headerName = entry.getKey();
                    // Content-Type is set separately below
                    if (("Content-Type").equalsIgnoreCase(headerName))
                    {
                        continue;
                    }
                    valueList = entry.getValue();

                    valuesSize = valueList == null ? -1 : valueList.size();

                    if (valuesSize > 0)
                    {
                        if (logger.isDebugEnabled())
                        {
                            logger.debug(className + ".sendCore: headerNameType=" + headerNameTypeEnum.getHeaderNameType() + " headerName=" + headerName + " valueList=" + valueList);
                        }
                        for (String value : valueList)
                        {
                            if (value != null)
                            {
                                httpURLConnection.addRequestProperty(headerName, value);
                            }
                        }
                    }

                }
            }

            // The fixed boundary stays unchanged unless the content type equals the multipart MIME
            // exactly, ignoring case. Only then does the header receive a boundary parameter. The
            // body code below still frames parts with this value whenever the content type
            // contains the multipart MIME.
            String multipartBoundary = "----ExampleFormBoundary";
            if (ContentType.MULTIPART.getMime().equalsIgnoreCase(contentTypeValue))
            {
                // multipart requests get a random boundary suffix
                multipartBoundary = "----ExampleFormBoundary" + RandomUtil.randomString(6);
                contentTypeValue += ";boundary=" + multipartBoundary;
            }

            // setRequestProperty replaces any earlier value. Styles other than COMMON write the
            // name fully in lower case, which is why the read-back below tries both spellings.
            if (!StringUtil.isEmpty(contentTypeValue))
            {
                String headerName = null;
                if (headerNameTypeEnum == HeaderNameType.COMMON)
                {
                    headerName = "Content-Type";
                } else
                {
                    headerName = "Content-Type".toLowerCase(Locale.US);
                }
                if (logger.isDebugEnabled())
                {
                    logger.debug(className + ".sendCore: headerNameType=" + headerNameTypeEnum.getHeaderNameType() + " headerName=" + headerName + " contentType=" + contentTypeValue);
                }
                httpURLConnection.setRequestProperty(headerName, contentTypeValue);
            }

            // HttpURLConnection asks the default Authenticator for credentials when the proxy
            // answers with an authentication challenge, so it has to be installed before the
            // request goes out.
            if (proxyInfo != null && !StringUtil.isEmpty(proxyInfo.getUserName()))
            {
                final String userName = proxyInfo.getUserName();
                final String password = proxyInfo.getPassword();
                Authenticator.setDefault(new HttpAuthenticator(userName, password));
            }

            // Reads back the content type that will actually be sent, including any boundary
            // suffix, so the body framing below follows that header. getRequestProperty throws
            // once connected, but nothing has connected at this point.
            contentTypeValue = httpURLConnection.getRequestProperty("Content-Type");
            if (contentTypeValue == null)
            {
                contentTypeValue = httpURLConnection.getRequestProperty("Content-Type".toLowerCase(Locale.US));
            }

            // A request body takes precedence: when its value is non-null, form items are not
            // written, even for POST.
            Object requestBodyValue = httpRequest.getRequestBody() == null ? null : httpRequest.getRequestBody().getValue();

            if (logger.isDebugEnabled())
            {
                logger.debug(className + ".sendCore: formItemsSize=" + formItemsSize + " contentType=" + contentTypeValue + " requestBodyValue=" + requestBodyValue);
            }

            // Body text, URL encoding of form names and values, and multipart framing all use
            // UTF-8.
            String utf8 = "UTF-8";

            // getOutputStream throws ProtocolException unless doOutput was enabled on the request.
            if (requestBodyValue != null)
            {
                // For a String value, the type must be non-null: a type that does not match the
                // file type reaches toLowerCase in the base64 check.
                String requestBodyType = httpRequest.getRequestBody().getType();

                DataOutputStream dataOutputStream = null;
                try
                {
                    dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());

                    File file = null;
                    // A String value is reinterpreted by its declared type. It can become a file
                    // path, decoded bytes for any type starting with base64 (case ignored), or
                    // bytes from ByteArrayUtil for the byte-array type. Any other type leaves it
                    // as text.
                    if (requestBodyValue instanceof String)
                    {
                        if (ReturnType.FILE.getHttpReturnType().equalsIgnoreCase(requestBodyType))
                        {
                            file = new File((String) requestBodyValue);
                            requestBodyValue = file;
                        } else if (requestBodyType.toLowerCase(Locale.US).startsWith("base64"))
                        {
                            requestBodyValue = Base64Util.decode((String) requestBodyValue);
                        } else if (ReturnType.BYTE_ARR.getHttpReturnType().equalsIgnoreCase(requestBodyType))
                        {
                            requestBodyValue = ByteArrayUtil.toByteArray((String) requestBodyValue);
                        }
                    }
                    // The instanceof checks run on the possibly converted value. A path string
                    // therefore lands in the File branch, and decoded base64 in the byte[] branch.
                    // A value of any other class writes no bytes apart from a multipart
                    // terminator.
                    if (requestBodyValue instanceof String)
                    {
                        byte[] bytes = ((String) requestBodyValue).getBytes(utf8);
                        // Compression applies only when the request's content encoding equals
                        // gzip, ignoring case. Text is encoded to UTF-8 before it is compressed.
                        if ("gzip".equalsIgnoreCase(contentEncodingValue))
                        {
                            bytes = IoUtil.gzip(bytes);
                        }
                        dataOutputStream.write(bytes);
                    } else if (requestBodyValue instanceof File)
                    {
                        InputStream fileInputStream = null;
                        File gzipTmpFile = null;
                        try
                        {
                            // 4096-byte buffer for copying the file, or its compressed temporary
                            // copy, into the request stream.
                            byte[] bytes = new byte[4096];
                            file = (File) requestBodyValue;
                            // A missing or unreadable file is only logged. The body is then left
                            // empty, apart from a multipart terminator, and the request still goes
                            // out.
                            if (file.isFile())
                            {
                                if (file.canRead())
                                {
                                    if ("gzip".equalsIgnoreCase(contentEncodingValue))
                                    {
                                        // small files are compressed in memory, larger ones through a temporary file
                                        if (file.length() <= HttpRequestUtil.GZIP_IN_MEMORY_MAX_LENGTH || (!file.canRead() || !file.canWrite()))
                                        {
                                            try
                                            {
                                                // Any exception from reading or compressing is
                                                // swallowed here, so the request body then contains
                                                // none of the file.
                                                dataOutputStream.write(IoUtil.gzip(FileUtil.readBytes(file)));
                                            } catch (Exception ignore)
                                            {
                                            }
                                        } else
                                        {
                                            // The temporary file gets a unique name in the default
                                            // temporary directory; the empty copy is deleted before
                                            // compressing.
                                            gzipTmpFile = File.createTempFile("gzip", ".gzip.tmp");
                                            // createTempFile has already created an empty file,
                                            // and it is deleted before gzipFile writes the
                                            // compressed copy at that path.
                                            if (gzipTmpFile.isFile())
                                            {
                                                gzipTmpFile.delete();
                                            }
                                            try
                                            {
                                                FileUtil.gzipFile(file, gzipTmpFile);
                                                fileInputStream = new FileInputStream(gzipTmpFile);
                                            } catch (Exception ex)
                                            {
                                                // Compression failures propagate to the caller; the
                                                // finally block below still closes the stream and
                                                // removes the temporary file.
                                                throw ex;
                                            }
                                        }
                                    } else
                                    {
                                        try
                                        {
                                            fileInputStream = new FileInputStream(file);
                                        } catch (Exception ignore)
                                        {
                                        }
                                    }
                                } else if (logger.isDebugEnabled())
                                {
                                    logger.warn(className + ".sendCore: fullUrl=" + urlStr + " FileCanNotRead: requestBodyValue=" + requestBodyValue);
                                }
                            } else if (logger.isWarnEnabled())
                            {
                                logger.warn(className + ".sendCore: fullUrl=" + urlStr + " FileNotFound: requestBodyValue=" + requestBodyValue);
                            }

                            // fileInputStream stays null for missing or unreadable files and after
                            // an in-memory gzip, so nothing more is copied in those cases.
                            if (fileInputStream != null)
                            {
                                int length = -1;
                                while ((length = fileInputStream.read(bytes)) != -1)
                                {
                                    dataOutputStream.write(bytes, 0, length);
                                }
                            }
                        } finally
                        {
                            // Runs whether or not the copy succeeded, closing the input and
                            // deleting the compressed temporary copy so no files are left behind.
                            if (fileInputStream != null)
                            {
                                try
                                {
                                    fileInputStream.close();
                                } catch (Exception ignore)
                                {
                                }
                            }
                            if (gzipTmpFile != null)
                            {
                                if (gzipTmpFile.isFile())
                                {
                                    gzipTmpFile.delete();
                                }
                            }
                        }
                    } else if (requestBodyValue instanceof byte[])
                    {
                        // Raw byte arrays, including those decoded from base64 or byte-array
                        // strings, are compressed only when the content encoding is gzip.
                        if ("gzip".equalsIgnoreCase(contentEncodingValue))
                        {
                            dataOutputStream.write(IoUtil.gzip((byte[]) requestBodyValue));
                        } else
                        {
                            dataOutputStream.write((byte[]) requestBodyValue);
                        }
                    } else if (requestBodyValue instanceof Byte[])
                    {
                        // Boxed bytes are unboxed one by one, with a null element sent as 0. For
                        // example, {1, null, 3} is written as 1, 0, 3.
                        Byte[] byteArray = (Byte[]) requestBodyValue;
                        byte[] dst = new byte[byteArray.length];
                        for (int i = 0; i < byteArray.length; i++)
                        {
                            dst[i] = byteArray[i] == null ? 0 : byteArray[i];
                        }
                        if ("gzip".equalsIgnoreCase(contentEncodingValue))
                        {
                            dataOutputStream.write(IoUtil.gzip(dst));
                        } else
                        {
                            dataOutputStream.write(dst);
                        }
                    }

                    // When the sent content type contains the multipart MIME, a closing line "--"
                    // + boundary + "--\r\n" follows the raw body. The raw body itself has to carry
                    // the opening boundary and the part headers, because only the terminator is
                    // written here.
                    if (contentTypeValue != null)
                    {
                        if (contentTypeValue.indexOf(ContentType.MULTIPART.getMime().toLowerCase(Locale.US)) >= 0)
                        {
                            String multipartEnd = new StringBuilder(100).append("--").append(multipartBoundary).append("--").append("\r\n").toString();
                            dataOutputStream.write(multipartEnd.getBytes(utf8));
                            if (logger.isDebugEnabled())
                            {
                                logger.debug(className + ".sendCore: multipartEnd=" + multipartEnd);
                            }
                        }
                    }

                } finally
                {
                    // A failure while flushing or closing is logged as a warning and not rethrown,
                    // so the method goes on to read the response.
                    if (dataOutputStream != null)
                    {
                        try
                        {
                            dataOutputStream.flush();
                            dataOutputStream.close();
                        } catch (Throwable throwable)
                        {
                            logger.warn(className + ".sendCore: throwable dataOutputStream.close fullUrl=" + urlStr, throwable);
                        }
                    }
                }

            } else if (formItemsSize >= 1 && !HttpMethod.GET.getName().equalsIgnoreCase(httpRequest.getRequestMethod()))
            {
                DataOutputStream dataOutputStream = null;
                try
                {
                    dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());

                    String name = null;
                    Object value = null;
                    // counter counts only items with a non-null value, so the first URL-encoded
                    // pair gets no leading "&". For example, a=null, b=1, c=2 produce "b=1&c=2".
                    int counter = 0;
                    for (FormItem item : formItems)
                    {
                        name = item.getName();
                        value = item.getValue();
                        if (value == null)
                        {
                            continue;
                        }
                        counter++;

                        // An item of FILE type with a String value is treated as a path. A File
                        // value is sent as a file part whatever its declared type.
                        if (FormItemType.FILE.getHttpFormItemType().equalsIgnoreCase(item.getType()) && item.getValue() instanceof String)
                        {
                            value = new File((String) item.getValue());
                        }
                        if (value instanceof File)
                        {
                            File file = (File) value;
                            if (logger.isDebugEnabled())
                            {
                                StringBuilder stringBuilder = new StringBuilder(150);
                                stringBuilder.append(className + ".sendCore: fullUrl=").append(urlStr);
                                if (!urlStr.equals(httpRequest.getUrl()))
                                {
                                    stringBuilder.append(" httpRequest.getUrl()=").append(httpRequest.getUrl());
                                }
                                stringBuilder.append(" ");
                                stringBuilder.append(name).append("=").append(value);

                                try
                                {
                                    stringBuilder.append(file.exists() ? " file.getCanonicalPath()=" + file.getCanonicalPath() : " FileNotFound");
                                } catch (Throwable throwable)
                                {
                                    logger.debug(className + ".sendCore: fullUrl=" + urlStr + (urlStr.equals(httpRequest.getUrl()) ? "" : " httpRequest.getUrl()=" + httpRequest.getUrl()), throwable);
                                }
                                logger.debug(stringBuilder.toString());
                            }

                            // Missing or unreadable files are skipped and write no part at all,
                            // but counter has already been incremented for them.
                            if (!file.isFile())
                            {
                                if (logger.isDebugEnabled())
                                {
                                    logger.debug(className + ".sendCore: fullUrl=" + urlStr + " FileNotFound: value=" + value);
                                }
                                continue;
                            }
                            if (!file.canRead())
                            {
                                if (logger.isDebugEnabled())
                                {
                                    logger.debug(className + ".sendCore: fullUrl=" + urlStr + " FileCanNotRead: value=" + value);
                                }
                                continue;
                            }

                            InputStream fis = null;
                            File gzipTmpFile = null;
                            try
                            {
                                String fileName = file.getName();
                                String mimeType = null;
                                // A name without a dot gets its type from
                                // guessContentTypeFromStream on a separate stream that is always
                                // closed. Other names use guessContentTypeFromName. Failures leave
                                // an empty type.
                                if (fileName.lastIndexOf(".") < 0)
                                {
                                    // no extension: guess the type from the file content
                                    mimeType = "";

                                    InputStream mimeInputStream = null;
                                    try
                                    {
                                        mimeInputStream = new FileInputStream(file);
                                        mimeType = URLConnection.guessContentTypeFromStream(mimeInputStream);
                                    } catch (Exception ignore)
                                    {
                                    } finally
                                    {
                                        try
                                        {
                                            if (mimeInputStream != null)
                                            {
                                                mimeInputStream.close();
                                            }
                                        } catch (Exception ignore)
                                        {
                                        }
                                    }
                                } else
                                {
                                    try
                                    {
                                        mimeType = URLConnection.guessContentTypeFromName(fileName);
                                    } catch (Exception ignore)
                                    {
                                        mimeType = "";
                                    }
                                }

                                // Builds the part header: boundary line, Content-Disposition with
                                // the URL-encoded field name and the raw file name, an optional
                                // Content-Type line, then a blank line that ends the headers. For
                                // field "my doc" and file a.txt this gives name="my+doc";
                                // filename="a.txt".
                                StringBuilder multipartFileInputSB = new StringBuilder(100);
                                multipartFileInputSB.append("--").append(multipartBoundary).append("\r\n");

                                multipartFileInputSB.append("Content-Disposition: form-data; name=\"").append(URLEncoder.encode(name, utf8)).append("\"; filename=\"").append(fileName).append("\"").append("\r\n");

                                // A null or blank MIME type omits the Content-Type line, leaving
                                // the part with only its Content-Disposition.
                                if (mimeType != null && !"".equals(mimeType.trim()))
                                {
                                    multipartFileInputSB.append("Content-Type:" + mimeType).append("\r\n");
                                }

                                multipartFileInputSB.append("\r\n");

                                String multipartFileInput = multipartFileInputSB.toString();
                                dataOutputStream.write(multipartFileInput.getBytes(utf8));

                                if (logger.isDebugEnabled())
                                {
                                    logger.debug(className + ".sendCore: counter=" + counter + " MULTIPART file start multipartFileInput=" + multipartFileInput);
                                }
                                byte[] bytes = new byte[4096];
                                // With gzip encoding, files that CompressUtil reports as already
                                // compressed are sent as they are. Other files are compressed in
                                // memory or through a temporary file, using the same size
                                // threshold as a raw file body.
                                if ("gzip".equalsIgnoreCase(contentEncodingValue))
                                {
                                    if (CompressUtil.isCompressContent(file.getName()))
                                    {
                                        fis = new FileInputStream(file);
                                    } else if (file.length() <= HttpRequestUtil.GZIP_IN_MEMORY_MAX_LENGTH || (!file.canRead() || !file.canWrite()))
                                    {
                                        // The in-memory branch writes the compressed bytes
                                        // directly and leaves fis null, so the copy loop below is
                                        // skipped.
                                        dataOutputStream.write(IoUtil.gzip(FileUtil.readBytes(file)));
                                    } else
                                    {
                                        // The temporary file gets a unique name in the default
                                        // temporary directory; the empty copy is removed first
                                        // and the finally block removes it again.
                                        gzipTmpFile = File.createTempFile("gzip", ".gzip.tmp");
                                        if (gzipTmpFile.isFile())
                                        {
                                            gzipTmpFile.delete();
                                        }

                                        FileUtil.gzipFile(file, gzipTmpFile);
                                        fis = new FileInputStream(gzipTmpFile);
                                    }
                                } else
                                {
                                    fis = new FileInputStream(file);
                                }

                                int length = -1;
                                if (fis != null)
                                {
                                    while ((length = fis.read(bytes)) != -1)
                                    {
                                        dataOutputStream.write(bytes, 0, length);
                                    }
                                }

                                // The CRLF after the content ends the part, so the next boundary
                                // line starts on a fresh line.
                                multipartFileInput = "\r\n";
                                dataOutputStream.write(multipartFileInput.getBytes(utf8));
                                if (logger.isDebugEnabled())
                                {
                                    logger.debug(className + ".sendCore: counter=" + counter + " MULTIPART file end multipartFileInput=" + multipartFileInput);
                                }
                            } finally
                            {
                                // Closes the file stream and deletes the temporary copy even when
                                // writing fails, so every part cleans up after itself before the
                                // next item.
                                try
                                {
                                    if (fis != null)
                                    {
                                        fis.close();
                                    }
                                } catch (Exception ignore)
                                {
                                }
                                if (gzipTmpFile != null)
                                {
                                    if (gzipTmpFile.isFile())
                                    {
                                        gzipTmpFile.delete();
                                    }
                                }
                            }
                        } else
                        {
                            // Non-file values are turned into text with String.valueOf, e.g. the
                            // Integer 5 becomes "5".
                            String textInput = String.valueOf(value);
                            // In multipart mode, a text part has only a Content-Disposition with
                            // the URL-encoded name, a blank line, the raw value, then CRLF. The
                            // value itself is not encoded.
                            if (contentTypeValue != null && contentTypeValue.indexOf(ContentType.MULTIPART.getMime().toLowerCase(Locale.US)) >= 0)
                            {
                                String multipartFileInput = new StringBuilder(100).append("--").append(multipartBoundary).append("\r\n").append("Content-Disposition: form-data; name=\"").append(URLEncoder.encode(name, utf8)).append("\"").append("\r\n").append("\r\n").append(textInput).append("\r\n").toString();
                                dataOutputStream.write(multipartFileInput.getBytes(utf8));
                                if (logger.isDebugEnabled())
                                {
                                    logger.debug(className + ".sendCore: counter=" + counter + " MULTIPART text multipartFileInput=" + multipartFileInput);
                                }
                            } else
                            {

                                // URL-encoded mode encodes both name and value in UTF-8, and an
                                // empty value writes the bare name. For example, q="a b" and
                                // flag="" give "q=a+b&flag".
                                StringBuilder simpleTextInputSB = new StringBuilder(100);

                                simpleTextInputSB
                                        .append(counter == 1 ? "" : "&")
                                        .append(URLEncoder.encode(name, utf8));
                                if (!"".equals(textInput))
                                {
                                    simpleTextInputSB
                                            .append("=")
                                            .append(URLEncoder.encode(textInput, utf8));
                                }
                                String simpleTextInput = simpleTextInputSB.toString();

                                dataOutputStream.write(simpleTextInput.getBytes(utf8));
                                if (logger.isDebugEnabled())
                                {
                                    logger.debug(className + ".sendCore: counter=" + counter + " NOT MULTIPART text textInput=" + simpleTextInput);
                                }
                            }
                        }
                    }

                    // Multipart bodies end with "--" + boundary + "--\r\n" after the last part;
                    // URL-encoded bodies get no terminator.
                    if (contentTypeValue != null)
                    {

                        if (contentTypeValue.indexOf(ContentType.MULTIPART.getMime().toLowerCase(Locale.US)) >= 0)
                        {
                            String multipartEnd = new StringBuilder(100).append("--").append(multipartBoundary).append("--").append("\r\n").toString();
                            dataOutputStream.write(multipartEnd.getBytes(utf8));
                            if (logger.isDebugEnabled())
                            {
                                logger.debug(className + ".sendCore: multipartEnd=" + multipartEnd);
                            }
                        }
                    }
                } finally
                {
                    if (dataOutputStream != null)
                    {
                        try
                        {
                            dataOutputStream.flush();
                            dataOutputStream.close();
                        } catch (Throwable throwable)
                        {
                            logger.warn(className + ".sendCore: throwable dataOutputStream.close fullUrl=" + urlStr, throwable);
                        }
                    }
                }
            }

            // The response is read only when doInput is on. Otherwise connect() opens the
            // connection if it is not already open, and a 200 response of VOID type is returned
            // without reading anything.
            if (httpURLConnection.getDoInput())
            {

                // getResponseCode completes the request and reads the status line, so for requests
                // without a body this is where the request is actually sent.
                int responseCode = httpURLConnection.getResponseCode();
                // The response starts with the caller's expected type as given, possibly null. The
                // branches below overwrite it, except for HEAD requests.
                httpResponse = new HttpResponse(responseCode, httpRequest.getExpectReturnType());
                httpResponse.setResponseHeaders(httpURLConnection.getHeaderFields());

                String contentEncoding = httpURLConnection.getContentEncoding();
                httpResponse.setContentEncoding(contentEncoding);

                // If the long form throws, the int form getContentLength is tried, and a failure
                // there leaves the length unset. Both forms return -1 when the server gave no
                // length.
                try
                {
                    httpResponse.setContentLengthLong(httpURLConnection.getContentLengthLong());
                } catch (Throwable throwable)
                {
                    try
                    {
                        httpResponse.setContentLengthLong(httpURLConnection.getContentLength());
                    } catch (Throwable ignore)
                    {
                    }
                }
                // HttpURLConnection does not decompress bodies itself. Any Content-Encoding
                // containing gzip, ignoring case, wraps the stream in a GZIPInputStream below.
                boolean contentEncodingGzipFlag = contentEncoding != null && contentEncoding.toLowerCase(Locale.US).indexOf("gzip") > -1;

                File returnFile = null;
                InputStream inputStream = null;
                // HEAD responses carry no body, so nothing is read and the return value stays
                // unset.
                if (!HttpMethod.HEAD.getName().equalsIgnoreCase(httpURLConnection.getRequestMethod()))
                {
                    // Any status outside 200..299 counts as an error. The body comes from
                    // getErrorStream, which is null when the server sent none, and is returned as
                    // text whatever type was requested. For example, a 404 with body "Not Found"
                    // yields that string. A 3xx reaching here also takes this branch.
                    if (!(responseCode >= HttpURLConnection.HTTP_OK
                            && responseCode < HttpURLConnection.HTTP_MULT_CHOICE))
                    {
                        httpResponse.setReturnType(ReturnType.TEXT.getHttpReturnType());
                        inputStream = httpURLConnection.getErrorStream();
                        if (contentEncodingGzipFlag && inputStream != null)
                        {
                            inputStream = new GZIPInputStream(inputStream);
                        }
                        if (inputStream != null)
                        {
                            byte[] errorData = IoUtil.toByteArray(inputStream);
                            int dataSize = errorData == null ? -1 : errorData.length;
                            if (dataSize >= 1)
                            {
                                // The charset is taken from the response's content type, with
                                // UTF-8 when none is given. An empty error body leaves the return
                                // value unset.
                                String contentTypeCharset = HttpUtil.getCharset(httpResponse.getContentType());
                                if (StringUtil.isEmpty(contentTypeCharset))
                                {
                                    contentTypeCharset = utf8;
                                }
                                String contentTypeCharset2return = new String(errorData, contentTypeCharset);
                                httpResponse.setReturnValue(contentTypeCharset2return);
                            }
                        }
                    } else
                    {
                        inputStream = httpURLConnection.getInputStream();
                        if (contentEncodingGzipFlag && inputStream != null)
                        {
                            inputStream = new GZIPInputStream(inputStream);
                        }
                        // The caller receives the stream unread and must read and close it. The
                        // finally block attaches the connection to the response because of this
                        // return type.
                        if (ReturnType.INPUT_STREAM.getHttpReturnType().equalsIgnoreCase(returnType))
                        {
                            httpResponse.setReturnValue(inputStream);
                            httpResponse.setReturnType(ReturnType.INPUT_STREAM.getHttpReturnType());
                        } else if (ReturnType.FILE.getHttpReturnType().equalsIgnoreCase(returnType))
                        {
                            // A null or blank return path sets a text error message, closes the
                            // stream and throws IllegalArgumentException. The connection is still
                            // disconnected, because the response type was set to text first.
                            if (httpRequest.getReturnFilePath() != null && !"".equals(httpRequest.getReturnFilePath().trim()))
                            {
                                returnFile = new File(httpRequest.getReturnFilePath());
                                // The whole body is written to the file at the given path before
                                // the response is returned.
                                IoUtil.writeToFile(inputStream, returnFile, false);
                                httpResponse.setReturnValue(returnFile);
                                httpResponse.setReturnType(ReturnType.FILE.getHttpReturnType());

                                if (logger.isDebugEnabled())
                                {
                                    StringBuilder stringBuilder = new StringBuilder(150);
                                    stringBuilder.append(className + ".sendCore: fullUrl=").append(urlStr);
                                    stringBuilder.append(" returnFilePath=");
                                    stringBuilder.append(httpRequest.getReturnFilePath());

                                    try
                                    {
                                        stringBuilder.append(returnFile.exists() ? " returnFile.getCanonicalPath()=" + returnFile.getCanonicalPath() : " FileNotFound");
                                    } catch (Throwable throwable)
                                    {
                                        logger.debug(className + ".sendCore: fullUrl=" + urlStr, throwable);
                                    }

                                    logger.debug(stringBuilder.toString());
                                }
                            } else
                            {
                                String errorMsg = "returnFilePath Error: " + httpRequest.getReturnFilePath();
                                httpResponse.setReturnValue(errorMsg);
                                httpResponse.setReturnType(ReturnType.TEXT.getHttpReturnType());

                                if (inputStream != null)
                                {
                                    try
                                    {
                                        inputStream.close();
                                    } catch (Exception ignore)
                                    {
                                    }
                                }

                                throw new IllegalArgumentException(className + ".sendCore: fullUrl=" + urlStr + " returnFilePath Error: returnFilePath=" + httpRequest.getReturnFilePath());
                            }

                        } else
                        {
                            // Every remaining type reads the whole body into memory. returnType,
                            // compared ignoring case, picks a byte array, MIME, URL-safe or basic
                            // base64 text, or decoded text.
                            byte[] returnValueBytes = IoUtil.toByteArray(inputStream);
                            int dataSize = returnValueBytes == null ? -1 : returnValueBytes.length;

                            if (ReturnType.BYTE_ARR.getHttpReturnType().equalsIgnoreCase(returnType))
                            {
                                httpResponse.setReturnValue(returnValueBytes);
                                httpResponse.setReturnType(ReturnType.BYTE_ARR.getHttpReturnType());
                            } else if (ReturnType.BASE64_MIME.getHttpReturnType().equalsIgnoreCase(returnType))
                            {
                                String base64Value = Base64Util.encode(returnValueBytes, "MIME");
                                httpResponse.setReturnValue(base64Value);
                                httpResponse.setReturnType(ReturnType.BASE64_MIME.getHttpReturnType());
                            } else if (ReturnType.BASE64_URL.getHttpReturnType().equalsIgnoreCase(returnType))
                            {
                                String base64Value = Base64Util.encode(returnValueBytes, "URL");
                                httpResponse.setReturnValue(base64Value);
                                httpResponse.setReturnType(ReturnType.BASE64_URL.getHttpReturnType());
                            } else if (returnType.toLowerCase(Locale.US).startsWith("base64"))
                            {
                                String base64Value = Base64Util.encode(returnValueBytes, "BASIC");
                                httpResponse.setReturnValue(base64Value);
                                httpResponse.setReturnType(ReturnType.BASE64_BASIC.getHttpReturnType());
                            } else
                            {
                                // Text decoding needs at least one byte. An empty body leaves the
                                // return value unset but still marks the type as text.
                                if (dataSize >= 1)
                                {
                                    String contentTypeCharset = HttpUtil.getCharset(httpResponse.getContentType());
                                    if (StringUtil.isEmpty(contentTypeCharset))
                                    {
                                        contentTypeCharset = utf8;
                                    }
                                    String contentTypeCharset2return = new String(returnValueBytes, contentTypeCharset);
                                    httpResponse.setReturnValue(contentTypeCharset2return);
                                }
                                httpResponse.setReturnType(ReturnType.TEXT.getHttpReturnType());
                            }
                        }
                    }
                }
            } else
            {
                httpURLConnection.connect();
                httpResponse = new HttpResponse(HttpURLConnection.HTTP_OK, ReturnType.VOID.getHttpReturnType());
            }
        } finally
        {
            // Also runs when an exception escapes. If that happens before a response exists,
            // httpResponse is null and the connection is disconnected.
            if (httpURLConnection != null)
            {
                // a response returned as a stream keeps its connection open
                if (httpResponse == null || !ReturnType.INPUT_STREAM.getHttpReturnType().equalsIgnoreCase(httpResponse.getReturnType()))
                {
                    httpURLConnection.disconnect();
                } else
                {
                    // The response now holds the connection, so whoever drains the stream can
                    // release it afterwards.
                    httpResponse.setHttpConnection(httpURLConnection);
                }
            }
        }

        // Non-null on every normal return, since both the doInput and the connect-only branch
        // assign a response.
        return httpResponse;
    }

}
