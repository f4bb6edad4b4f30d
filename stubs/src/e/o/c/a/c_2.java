package e.o.c.a;

/**
 * Stand-in for the Huawei task SDK's success listener (the SDK is not served).
 */
public interface c_2<T> {

    void onSuccess(T result);
}
