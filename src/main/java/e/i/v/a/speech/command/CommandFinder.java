package e.i.v.a.speech.command;

import e.i.v.a.speech.result.CommandResult;

/**
 * 命令查找接口
 */
public interface CommandFinder {
	/**
	 * 获取某个命令
	 * @param cmdID 命令标记
	 * @return 返回对应的CommandResult执行结果
	 */
	public CommandResult getCommand(int cmdID);
}
