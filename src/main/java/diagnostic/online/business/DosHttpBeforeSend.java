package diagnostic.online.business;

import online.sdk.model.DosHttpRequest;

/**
 * Hook named in a request's "xdosHttpBeforeSendClassNames" extra; it may change the request
 * before it is sent.
 */
public interface DosHttpBeforeSend {
    void beforeSend(DosHttpRequest dosHttpRequest);
}
