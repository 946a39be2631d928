/*
 * Heartbeat reply with protocol number BP03 and no business fields, so its whole frame is
 * "IWBP03#".
 */
package com.dornemex.tcp.littleD;

public class HeartBeatResponse extends AbstractResponse {

	private static final long serialVersionUID = 6690735385453062807L;

	@Override
	public String getProtocolNum() {
		// The number is set on every call, so reading it always yields BP03.
		this.setProtocolNum("BP03");
		return super.getProtocolNum();
	}

	/* (non-Javadoc)
	 * @see com.dornemex.tcp.littleD.AbstractResponse#appendBusiness(java.lang.StringBuilder)
	 */
	@Override
	protected void appendBusiness(final StringBuilder sb) {
	}

}
