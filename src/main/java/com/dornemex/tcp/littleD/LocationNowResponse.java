/*
 * BP16 reply echoing the device name and message id; for example, name 1234567 and id 201808200002
 * give "IWBP16,1234567,201808200002#". The main method builds exactly this sample and prints it.
 */
package com.dornemex.tcp.littleD;

public class LocationNowResponse extends AbstractResponse {

	private static final long serialVersionUID = 5719312398296057867L;

	@Override
	public String getProtocolNum() {
		return "BP16";
	}

	/* (non-Javadoc)
	 * @see com.dornemex.tcp.littleD.AbstractResponse#appendBusiness(java.lang.StringBuilder)
	 */
	@Override
	protected void appendBusiness(final StringBuilder sb) {
		sb.append(",").append(this.getName()).append(",").append(this.getMessageId());
	}
	
	public static void main(final String[] args) {
		final LocationNowResponse response = new LocationNowResponse();
		response.setName("1234567");
		response.setMessageId("201808200002");
		
		System.out.println(response);
	}
}
