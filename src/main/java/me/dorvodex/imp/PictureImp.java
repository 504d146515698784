/*
 * Declares a two-step contract: first load the data, then refresh it later.
 */
package me.dorvodex.imp;

public interface PictureImp {
	/**
	 * 初始化数据
	 */
	public void initData();

	/**
	 * 刷新数据
	 */
	public void refresh();
}
