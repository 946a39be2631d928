/*
 * Decodes one Netty ByteBuf frame into a MyOEMMessage by reading, in order, two marker bytes 0xAA
 * 0xF5, a two-byte length, two reserved bytes, a two-byte command and the payload. The length
 * field must equal the buffer's capacity, so each frame is expected to fill its buffer exactly.
 */
package com.dornemex.tcp.coder;

import com.dornemex.tcp.msg.MyAbstractMessage;
import com.dornemex.tcp.msg.MyOEMMessage;
import com.dornemex.tcp.util.ByteUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 *  默认的消息解码器 
 *
 */
public class MessageDecoder extends MessageToMessageDecoder<ByteBuf> {
	protected final transient Log logger = LogFactory.getLog(getClass());
	//消息的前两个字节特征
	private final byte[] feature = new byte[] {(byte) 0xAA, (byte) 0xF5};
	/**
	 * Frame bytes that are not payload; the payload size is contentSize minus 9, so a length of 20
	 * gives an 11-byte payload.
	 */
	private final int sizeWithoutData = 9;
      
    /**
     * Reads feature, length, reserved and command fields in that fixed order. A rejected frame is
     * logged and emits nothing, as Netty forwards no null message.
     */
    @Override  
    protected void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {  
    	// The same two-byte array is reused for the marker, the length and the command. With fewer
    	// than two readable bytes, Netty's readBytes throws instead of returning.
    	byte[] msgFeature = new byte[2];
    	msg.readBytes(msgFeature);
    	if(msgFeature[0] == feature[0] && msgFeature[1] == feature[1]) {
    		//收到本类型协议的消息,进行解码处理
			msg.readBytes(msgFeature);
			//数据中的请求长度
			int contentSize = ByteUtils.toInt2(msgFeature);
			//实际请求长度
			if(contentSize != msg.capacity() || contentSize < sizeWithoutData
					|| msg.readableBytes() < contentSize - sizeWithoutData + 4) {
				//数据长度异常
				logger.error("请求设备数据长度错误，数据提供长度:" + contentSize + "，实际长度:" + msg.capacity());
				return;
			}
			// Reached only when the length equals the capacity, is at least 9, and at least
			// contentSize - 5 bytes remain after the first four. For contentSize 20 that is 15
			// bytes, exactly what the reserved, command and payload reads below consume.
			MyAbstractMessage message = new MyOEMMessage();
			message.setTotalSize(contentSize);
			//跳过保留字节
			msg.readByte();
			// The two reserved bytes are consumed and discarded so that the command starts at the
			// right offset.
			msg.readByte();
			//读取命令字节
			msg.readBytes(msgFeature);
			message.setProtocol(ByteUtils.getCommand(msgFeature));
			//读取媒体数据
			byte[] data = new byte[contentSize - sizeWithoutData];
			msg.readBytes(data);
			message.setPayload(data);
			out.add(message);
			return;
    	}
    	// A wrong marker stops decoding after two bytes, and the rest of the buffer stays unread.
    	logger.warn("未识别的设备请求特征:" + Arrays.toString(msgFeature));
    }

}
