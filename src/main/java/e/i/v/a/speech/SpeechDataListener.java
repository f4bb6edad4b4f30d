package e.i.v.a.speech;

/**业务处理回调
 * 数据监听接口
 * 
 * 在要监听的Activity或者Fragment,通过
 * SpeechModel.getInstance().addListener(listener);
 * 的方式将此监听注册之后,通过
 * SpeechModel.getInstance().dispatchSpeechData(int coreInfo, Object businessCmd);
 * 分发数据。
 * 通过返回值判断是该activity或者fragment是否消费此命令（处理了此命令）
 * 返回true表示此监听已消费此命令
 * 返回false表示未消费此命令
 *
 */
public interface SpeechDataListener {
    /**
     * 数据监听回调
     * @param coreInfo 命令类型
     * @param businessCmd 命令数据
     * @return 是否处理该命令，true为处理，false为未处理
     */
    public boolean onSpeechDataSuccess(int coreInfo, Object businessCmd);
}
