/*
 * Carries the outcome of one voice command between the command handlers and their callers: a
 * command id, a result code and display content. Result codes are the DEAL_ constants, while the
 * STAUTS_ values form a separate status range starting at 160. It is Serializable, so it can be
 * placed in Android Bundles and Intents.
 */
package e.i.v.a.speech.result;

import android.text.TextUtils;

import java.io.Serializable;

public class CommandResult implements Serializable {
    private int cmdID;
    private int result;
    private String content;


    /**成功*/
    public static final int DEAL_SUCCESS = 0x00;

    public static final int DEAL_SUCCESS_FIX = 0x01;

    public static final int DEAL_SUCCESS_FIX_SHOW = 0x02;

    /**错误*/
    public static final int DEAL_ERROR = -1;


    public static final int STAUTS_SUCCESS = 160;
    /**
     * AI诊断，车型不支持
     */
    public static final int STAUTS_AI_NOT_SUPPORT_SN = 161;
    /**
     * 需要重新选车型
     */
    public static final int STAUTS_AI_NEED_SELECT_SN = 162;
    /**
     * 需要登录
     */
    public static final int STAUTS_NEED_LOGIN = 163;
    public static final int STAUTS_AI_DOWNLOAD_AUTOSEARCH = 164;
    public static final int STAUTS_IS_DIAGFLAG = 165;


    /**获取此命令的唯一标记*/
    public int getCmdID() {
        return cmdID;
    }

    /**获取执行此命令的结果*/
    public int getResult() {
        return result;
    }

    /**获取此命令的显示内容*/
    public String getContent() {
        return content;
    }

    /**设置此命令的唯一标记*/
    public void setCmdID(int cmdID) {
        this.cmdID = cmdID;
    }

    /**设置此命令的显示内容*/
    public void setContent(String content) {
        //需要去前缀：去掉第一个 ] 及其之前的内容
        if (!TextUtils.isEmpty(content) && content.contains("]") && content.indexOf("]") < content.length()-1) {
            // Only the text after the first ] is kept, and only when something follows it:
            // "[1]Open" becomes "Open", while "Open]" and text without ] are stored unchanged.
            content = content.substring(content.indexOf("]") + 1);
        }

        this.content = content;
    }

    /**
     * 设置此命令的执行结果
     * @param result 表示此命令的执行结果，参照 DEAL_XXX
     */
    public void setResult(int result) {
        this.result = result;
    }
}
