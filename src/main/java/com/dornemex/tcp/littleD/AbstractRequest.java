/*
 * Splits a frame into its four-character protocol number and the business text that follows, and
 * hands the business text to subclasses.
 */
package com.dornemex.tcp.littleD;

import com.dornemex.tcp.data.AbstractStringRequest;

/**
 * 小D终端请求：报文（已去掉结束符）为 IW + 4位协议号 + 业务数据
 */
public abstract class AbstractRequest extends AbstractStringRequest {

	private static final long serialVersionUID = -2203625383735346612L;

	@Override
	protected void translateData(final String source) {
		final int start = Constants.BODY_ID.length();
		// The protocol number is the four characters after BODY_ID. With a two-character prefix,
		// "IW0100abc" gives "0100" and business "abc". A shorter frame throws
		// StringIndexOutOfBoundsException.
		this.setProtocolNum(source.substring(start, start + 4));
		this.translateBusiness(source.substring(start + 4));
	}

	/**
	 * 解析协议号之后的业务数据
	 */
	protected abstract void translateBusiness(final String business);
}
