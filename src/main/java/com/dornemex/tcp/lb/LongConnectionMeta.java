/*
 * Represents a connection held by another node, rebuilt from its cached meta record. It always
 * reports itself as connected and long-lived. A write runs the parent write, then passes the
 * response to the response writer as an MQ message addressed to the stored host and id, then calls
 * the onWrite hook.
 */
package com.dornemex.tcp.lb;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dornemex.tcp.Response;
import com.dornemex.tcp.connect.LongConnection;

/**
 * connection 缓存数据与连接分离，集中存放。
 * 本类继承connection，对外输出时通过responseWriter以mq方式写入到connectionHost对应的节点。
 * 详情见写入逻辑
 *
 */
public class LongConnectionMeta extends LongConnection {

	public LongConnectionMeta() {
		super();
	}
	
	public LongConnectionMeta(String id) {
		super(id);
	}
	@Override
	@JsonIgnore
	public boolean supportLongConnection() {
		return true;
	}
	
	@Override
	@JsonIgnore
	public boolean isConnected() {
		return true;
	}

	@Override
	public void write(final Response<?> response) {
		// A record read from the cache has no writer until a manager lookup sets one, so writing
		// before that fails at once.
		if (this.responseWriter == null) {
			throw new IllegalArgumentException("responseWriter未设置");
		}
		super.write(response);
		
		this.responseWriter.write(ResponseWriter.TYPE_MQ, response, this.getConnectionHost(), this.getId());
		this.onWrite(response);
	}
	
	/**
	 * @param res
	 */
	protected void onWrite(final Response<?> res){
		// Runs after each relayed write; the default only logs, and subclasses may override it.
		logger.info("LongConnectionMeta.onWrite(res)");
	}
	
	public ResponseWriter getResponseWriter() {
		return responseWriter;
	}
	public void setResponseWriter(ResponseWriter responseWriter) {
		this.responseWriter = responseWriter;
	}
	
	@JsonIgnore
	private ResponseWriter responseWriter;
}
