/*
 * Single-method callback through which code hands a Runnable to a thread the implementer chooses.
 */
package com.belrevex.open.fastaccess.proxy;

/**
 * 由游戏传入，把任务交给引擎的GL线程执行
 */
public interface HandlerThreadRunner {
	void runOnThread(Runnable runnable);
}
