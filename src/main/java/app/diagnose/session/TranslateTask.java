/*
 * Translates a list of texts through the Translator singleton inside a BaseRequestTask, caching
 * each result by its source text across calls. translate stores the texts and callback, shows a
 * progress dialog, resets finished and starts request 100120. doInBackground asks Translator for
 * each uncached, non-empty text and stops early once an error sets finished. onSuccess and
 * onFailure dismiss the dialog and report to the callback, and onSuccess reports failure instead
 * of the results when finished was set.
 */
package app.diagnose.session;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.diagnosemodule.wiget.NToast;
import com.renvenix.x431.MAX3.R;

import app.ui.dialog.DialogUtils;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.Logger;
import app.core.client.feature.request.BaseRequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 翻译工具类
 */
public class TranslateTask extends BaseRequestTask {

    /**
     * Cache shared across translate calls and handed to the callback by reference. It is cleared
     * only when it holds more than 100 entries at the start of translate.
     */
    public Map<String, String> translations = new HashMap<>();
    public List<String> textsToTranslate = new ArrayList<>();
    public TranslateCallback callback;
    /**
     * Written by the translator error listener and by translate, and read by the loop and by
     * onSuccess. It is reset to false at the start of each translate.
     */
    public boolean finished;

    public TranslateTask(Context context) {
        super(context);
    }

    @Override
    public Object doInBackground(int tag) throws ServiceException {
        // 翻译
        for (int i = 0; i < textsToTranslate.size(); i++) {
            // 如果已经取消操作时就退出
            if (finished) {
                break;
            }
            final String text = textsToTranslate.get(i);
            // 已经包含或者text为空时则不执行翻译
            if (translations.containsKey(text)
                    || TextUtils.isEmpty(text)
            ) {
                continue;
            }
            // text is final, so each listener stores its result under the source text it was
            // created for, whatever order results come back in.
            Translator.getInstance().translate(text, new Translator.TranslateListener() {
                @Override
                public void onTranslateError() {
                    // 翻译出错了，取消操作
                    finished = true;
                }

                @Override
                public void onTranslateComplete() {
                    Logger.error("Translate", "onTranslateComplete");
                }

                @Override
                public void onTranslateResult(String result) {
                    translations.put(text, result);
                }
            });
        }
        // After the loop, the return value comes from the base class; the translations themselves
        // travel only through the cache field.
        return super.doInBackground(tag);
    }

    @Override
    public void onFailure(int tag, int rspCode, Object rspObj) {
        super.onFailure(tag, rspCode, rspObj);
        // With a null context, the dialog, callback and toast are all skipped.
        if (context == null)
            return;
        DialogUtils.dismissProgressDialog(context);
        callback.onTranslateFailure();
        // A response code of 1 shows the network message, and any other code shows the translation
        // failure message. The callback is notified first in both cases.
        if (rspCode != 1) {
            NToast.shortToast(context,
                    R.string.translation_failure);
        } else {
            NToast.shortToast(context, R.string.network);
        }
    }

    @Override
    public void onSuccess(int tag, Object rspObj) {
        super.onSuccess(tag, rspObj);
        if (context == null)
            return;
        DialogUtils.dismissProgressDialog(context);
        // 翻译出错了，取消操作
        if (finished) {
            callback.onTranslateFailure();
            NToast.shortToast(context, R.string.translation_failure);
            return;
        }
        callback.onTranslateSuccess(translations);
    }

    public void translate(List<String> data, TranslateCallback callback) {
        // Null or empty input reports success immediately with the current cache. It shows no
        // dialog, sends no request, and keeps the previous callback and text list.
        if (data == null || data.isEmpty()) {
            if (callback != null) {
                callback.onTranslateSuccess(translations);
            }
            return;
        }
        this.callback = callback;
        this.textsToTranslate = data;
        DialogUtils.showProgressDialog(context);
        // 缓存翻译结果，超过上限时清空
        int maxSize = 100;
        if (translations.size() > maxSize) {
            translations.clear();
        }
        Logger.error("msp", "size: " + translations.size());
        // 重新进行翻译操作
        finished = false;
        request(100120, true);
    }
}
