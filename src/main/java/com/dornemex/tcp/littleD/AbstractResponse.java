/*
 * Builds the text frame for this protocol's responses: the marker, the protocol number, any
 * business fields from the subclass, then the end delimiter.
 */
package com.dornemex.tcp.littleD;

import com.dornemex.tcp.data.AbstractStringResponse;

public abstract class AbstractResponse extends AbstractStringResponse {

	private static final long serialVersionUID = 4578030461758281889L;

	@Override
	public String toData() {
		final StringBuilder sb = new StringBuilder();
		// For example, protocol number BP03 with no business fields gives "IWBP03#".
		sb.append(Constants.BODY_ID).append(this.getProtocolNum());
		this.appendBusiness(sb);
		sb.append(this.getDelimiter());
		
		return sb.toString();
	}

	protected abstract void appendBusiness(final StringBuilder sb);

	@Override
	public String getDelimiter() {
		return Constants.DATA_END_FLAG;
	}

}
