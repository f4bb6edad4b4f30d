package app.core.main.feature.net.response;

import app.core.diagnose.service.base.BaseResponse;

/**
 * Answer of an upload to the vendor cloud: the code and message of BaseResponse.
 */
public class UploadResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;
}
