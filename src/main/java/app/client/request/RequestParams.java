package app.client.request;

public class RequestParams {
}
