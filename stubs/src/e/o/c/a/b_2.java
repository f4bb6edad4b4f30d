package e.o.c.a;

/**
 * Stand-in for the Huawei task SDK's failure listener (the SDK is not served).
 */
public interface b_2 {

    void a(Exception e);
}
