package app.core.main.network.online.bean;

import java.io.Serializable;

/**
 * OEM ECU server answer with the files of one catalogue entry.
 */
public class FileInfoResponse implements Serializable {
}
