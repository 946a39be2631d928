/*
 * Base for text requests: fromSource stamps the receive time once, then hands the raw text to the
 * subclass's translateData.
 */
package com.dornemex.tcp.data;

/**
 * 字符串类型消息，可以使用此类方便处理
 * 
 */
public abstract class AbstractStringRequest extends BaseRequest<String> {
	
	private static final long serialVersionUID = 5871183343102621901L;

	/* (non-Javadoc)
	 * @see com.dornemex.tcp.HandleData#fromSource(java.lang.Object)
	 */
	@Override
	public void fromSource(String source) {
		// A timestamp that is already set is kept, so calling this twice does not move it.
		if(timeStamp == 0) {
			timeStamp = System.currentTimeMillis();
		}
		translateData(source);
	}
	
	/**
	 * 处理消息解析逻辑
	 * 
	 * @param source 待处理的数据
	 */
	protected abstract void translateData(String source);

}
