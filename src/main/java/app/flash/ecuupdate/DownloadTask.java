/*
 * Background task on BaseAsyncTask that holds a download listener and a FcaTokenResult callback.
 * doInBackground and onSuccess only pass through to the base class, so requests and results are
 * handled exactly as BaseAsyncTask does.
 */
package app.flash.ecuupdate;

import android.content.Context;
import app.core.common.net.exception.ServiceException;
import app.userinfo.BaseAsyncTask;

/**
 * 下载任务
 */
public class DownloadTask extends BaseAsyncTask {

	private EcuDownloadListener listener;
	/** Told the answers of the VDS requests the subclass makes. */
	protected FcaTokenResult callback;

	public DownloadTask(Context context) {
		super(context);
	}

	@Override
	public Object doInBackground(int requestId) throws ServiceException {
		return super.doInBackground(requestId);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		super.onSuccess(requestCode, result);
	}

	public void setCallback(FcaTokenResult callback) {
		this.callback = callback;
	}

	public void setListener(EcuDownloadListener listener) {
		this.listener = listener;
	}

}
