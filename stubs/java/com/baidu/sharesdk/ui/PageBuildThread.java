/*
 * Stand-in for a missing class of the Baidu share SDK: the thread that has the platform
 * grid build its pages (its run()) on the UI thread, through the grid's handler.
 */
package com.baidu.sharesdk.ui;

class PageBuildThread extends Thread {
	private WeiboGridView view;

	PageBuildThread(WeiboGridView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.handler.post(view);
	}
}
