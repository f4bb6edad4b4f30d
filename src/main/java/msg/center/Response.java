package msg.center;

/**
 * An answer handed to a registered request (msg.center.RequestDispatcher): the name of the request
 * it answers and what it carries.
 */
public class Response<T> {
    private final String name;
    private final T data;

    public Response(String name, T data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public T getData() {
        return data;
    }
}
