/*
 * Connection type that reports long-connection support and records the time of each outbound write
 * as its last activity time.
 */
package com.dornemex.tcp.connect;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dornemex.tcp.Response;

/**
 * <p>
 * 长连接渠道
 * </p>
 */
public class LongConnection extends AbstractConnection {

	public LongConnection() {
	}

	public LongConnection(String id) {
		super(id);
	}

	@Override
	@JsonIgnore
	public boolean supportLongConnection() {
		return true;
	}

	@Override
	@JsonIgnore
	public void write(Response<?> response) {
		super.write(response);
		// Set only after super.write returns, so a write that throws leaves the previous time in
		// place.
		setLastTime(System.currentTimeMillis());
	}

}
