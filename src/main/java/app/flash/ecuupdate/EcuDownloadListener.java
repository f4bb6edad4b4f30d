package app.flash.ecuupdate;

import app.diag.client.cloud.base.BaseModel;

/**
 * 下载回调函数
 */
public interface EcuDownloadListener {

	/**
	 * 更新进度
	 */
	void onProgress(int progress, int filePosition);

	/**
	 * 下载完成
	 */
	void onComplete(BaseModel model, int filePosition);

	/**
	 * 下载失败
	 */
	void onFailure(int responseCode, int filePosition);

}
