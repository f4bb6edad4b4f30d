package app.diag.client.cloud.base;

import java.io.Serializable;

/** Base of the beans that are read from and written to the cloud as JSON. */
public class BaseModel implements Serializable {
}
