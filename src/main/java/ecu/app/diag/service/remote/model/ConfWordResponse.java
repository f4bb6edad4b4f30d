package ecu.app.diag.service.remote.model;

import app.core.diag.data.online.bean.EmptyResponse;

import java.util.List;

/**
 * DDM server answer with the configuration words of a vehicle's ECUs.
 */
public class ConfWordResponse extends EmptyResponse {
    private List<ConfigWordItem> data;

    public List<ConfigWordItem> getData() {
        return data;
    }
}
