package cloud.sydalor;

import java.io.Serializable;

/**
 * The "data" member of a {@link DataWrapper} answer.
 */
public class ResponseData implements Serializable {
    private static final long serialVersionUID = 1L;
}
