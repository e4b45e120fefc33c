package com.solralix.sdk.moneytree.analytics;

/**
 * Use for DPlusAgent
 * 
 */
public interface DPlusEvent {
	/**
	 * 统计任务列表启动次数的事件ID
	 */
	public static final String TASK_LIST_TAB = "task_list_tab";

}
