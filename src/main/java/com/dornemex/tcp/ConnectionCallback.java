/*
 * Hook called with a long connection once it has logged in.
 */
package com.dornemex.tcp;

import com.dornemex.tcp.connect.LongConnection;

/**
 * 连接登录后的回调
 */
public interface ConnectionCallback {

	void onAfterLogin(LongConnection connection);
}
