/*
 * Sends an HttpRequest and returns its HttpResponse; failures propagate as exceptions.
 */
package app.lib.http;

public interface HttpSender {
    HttpResponse send(HttpRequest httpRequest) throws Exception;
}
