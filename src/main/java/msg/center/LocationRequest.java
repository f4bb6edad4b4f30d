package msg.center;

/**
 * A request for a place (such as the workshop's address picked on the address page), under a name
 * the answering page dispatches to, with the request code of the page that answers.
 */
public class LocationRequest {
    private final String name;
    private final int requestCode;

    public LocationRequest(String name, int requestCode) {
        this.name = name;
        this.requestCode = requestCode;
    }

    public String getName() {
        return name;
    }
}
