/*
 * Response envelope that extends BaseResponse with a single ResponseData payload in its data
 * field.
 */
package cloud.sydalor;

import app.core.diagnose.service.base.BaseResponse;

public class DataWrapper extends BaseResponse{
	
    private static final long serialVersionUID = 7221454381256065137L;

    private ResponseData data;

    public ResponseData getData() {
        return data;
    }

    public void setData(ResponseData data) {
        this.data = data;
    }
}
