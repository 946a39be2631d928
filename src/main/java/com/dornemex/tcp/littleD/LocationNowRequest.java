/*
 * Parses the AP16 real-time location upload, which gets no reply. The message id is the business
 * text with its first character dropped, so empty business text makes the substring call throw.
 */
package com.dornemex.tcp.littleD;

import com.dornemex.tcp.TcpRequest;

/**
 * 实时定位信息上传，不需要回复。
 */
@TcpRequest("AP16")
public class LocationNowRequest extends AbstractRequest {

	private static final long serialVersionUID = -4675140812911616515L;
	
	/* (non-Javadoc)
	 * @see com.dornemex.tcp.littleD.AbstractRequest#translateBusiness(java.lang.String)
	 */
	@Override
	protected void translateBusiness(final String business) {
		this.setMessageId(business.substring(1));
	}

	
	@Override
	public boolean isRequireResponse() {
		return false;	// 不回复
	}
}
