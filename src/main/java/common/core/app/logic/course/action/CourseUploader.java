package common.core.app.logic.course.action;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import common.core.app.logic.course.model.UploadResult;

/**
 * Uploads a simulation-teaching course (its recorded file and details) to the course server.
 */
public class CourseUploader extends BaseService {

    public static final String ACTION_KEY = "course_upload_action";
    public static final String DEFAULT_URL = "https://service.example/course/upload";

    public CourseUploader(Context context) {
        super(context);
    }

    /**
     * Posts the course; the answer carries the id the server gave it. A missing file is a
     * FileNotFoundException, a failed request a ServiceException.
     */
    public UploadResult uploadCourse(String name, String remark, String owner, File file)
            throws FileNotFoundException, ServiceException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        String url = getActionUrl(ACTION_KEY);
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("remark", remark);
        params.put("owner", owner);
        params.putFile("file", file);
        return fromJson(httpManager.post(url.isEmpty() ? DEFAULT_URL : url, params), UploadResult.class);
    }
}
