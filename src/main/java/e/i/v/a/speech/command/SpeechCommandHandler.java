package e.i.v.a.speech.command;

import e.i.v.a.speech.result.CommandResult;

/** 语音执行命令
 * 
 * 需要定制的回调接口
 *
 */
public interface SpeechCommandHandler {
	/**
	 * 按序号执行命令
	 */
	public CommandResult speechCMD(int index);
	
	/**
	 * 帮助
	 */
	public void speechHelp();
	
	/**
	 * 记录
	 */
	public void speechRecord();

	/**
	 * 进入系统
	 * @return
	 */
	public String speechEnterSystem(String systemName);
	
	/**
	 * 清除故障码
	 */
	public void speechClearFaultCode();
	
	/**
	 * 全选
	 */
	public void speechSelectAll();
	
	/**
	 * 取消选择
	 */
	public void speechUnSelect();
	
	/**
	 * 刷新
	 */
	public void speechRefresh();
	
	/**
	 * 切换到数值
	 */
	public void speechValue();
	
	/**
	 * 组合显示
	 */
	public void speechCombination();
	
	/**
	 * 保存报告
	 */
	public void speechSaveReport();

	/**
	 * 生成报告
	 */
	public void speechCreateReport();
	
	/**
	 * 按序号查看页面
	 * @return
	 */
	public boolean speechViewPageByNum(int position);

	/**
	 * 分享报告
	 * @return
	 */
	public boolean speechShareReport();
	
	/**
	 * ok/确定
	 */
	public boolean speechComfirm();
	
	/**
	 * 删除
	 */
	public int speechDelete();
	
	/**
	 * 导航到指定模块
	 */
	public String speechGotoModel(String modelName);
	
	/**
	 * 打印
	 */
	public void speechPrintInfo();
	
	/**
	 * 退出诊断
	 */
	public void speechExitDiagnose();
	
	/**
	 * 回到首页
	 */
	public void speechGotoHome();
	
	/**
	 * 回到上一页
	 */
	public void speechGotoPrepage();
	/**
	 * 进入维修报告
	 */
	public void speechGotoRepairReport();
	
	/**
	 * 引导至传统诊断
	 * @param type	传统诊断流程类型
	 */
	public CommandResult speechGotoTraditionDiagnose(String type);
	
	/**
	 * 引导至AI智能诊断
	 */
	public void speechGotoAiDiagnose();
	
	/**
	 * 切换到图形
	 */
	public void speechGraphic();
	
	
	/**
	 * 删除选中对象
	 *
	 * @return
	 */
	public boolean speechDeleteSth(String pageName);

	/**
	 * 下载软件
	 * @param saledateRange
	 */
	public boolean speechDownLoadSoft(String saledateRange);
	
}
