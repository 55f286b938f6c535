/*
 * Wraps a single listener and forwards every MessageNotify call to it unchanged; the receivers
 * filter replies by fd themselves.
 */
package com.mobile.show;

/** 任务回复的接收者: BusinessController 在主线程上把回复交给它的监听者 */
public class ScrollBarView {
	private final MessageCallBackListener listener;

	public ScrollBarView(MessageCallBackListener listener) {
		this.listener = listener;
	}

	public void MessageNotify(int fd, String buf, int len, int user) {
		listener.MessageNotify(fd, buf, len, user);
	}

	public interface MessageCallBackListener {
		public void MessageNotify(int fd, String buf, int len, int user);
	}
}
