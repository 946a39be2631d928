/*
 * BP00 login reply whose frame is "IWBP00," followed by the current time as formatted by
 * DateUtils, then a fixed ",8" field and the "#" end marker.
 */
package com.dornemex.tcp.littleD;

import com.dornemex.infrastructure.utils.DateUtils;

public class LoginResponse extends AbstractResponse {

	private static final long serialVersionUID = -8429200382720162821L;

	@Override
	public String getProtocolNum() {
		return "BP00";
	}

	/* (non-Javadoc)
	 * @see com.dornemex.tcp.littleD.AbstractResponse#appendBusiness(java.lang.StringBuilder)
	 */
	@Override
	protected void appendBusiness(final StringBuilder sb) {
		sb.append(",").append(DateUtils.getDateTimeSecondForShow(System.currentTimeMillis()))
		  .append(",8");
	}

}
