package diagnostic.online.business;

import online.sdk.model.DosHttpRequest;

/**
 * Hook named in a request's "xdosHttpAfterSendClassNames" extra; it gets the answer and returns
 * the answer handed back.
 */
public interface DosHttpAfterSend {
    String afterSend(DosHttpRequest dosHttpRequest, String responseStr);
}
