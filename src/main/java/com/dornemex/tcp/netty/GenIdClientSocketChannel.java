package com.dornemex.tcp.netty;

import com.dornemex.infrastructure.ServerId;
import com.dornemex.infrastructure.utils.NumberGenerator;
import com.dornemex.infrastructure.utils.StringUtils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelId;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.nio.channels.SocketChannel;

/**
 * 客户端通道，通道id 由 ServerId + 序列号 + 随机数 拼接生成。
 *
 */
@Deprecated 
public class GenIdClientSocketChannel extends NioSocketChannel {

	public GenIdClientSocketChannel() {
	}

	public GenIdClientSocketChannel(Channel parent, SocketChannel socket) {
		super(parent, socket);
	}

	@Override
	protected ChannelId newId() {

		// The first call to asShortText or asLongText builds the text from a fresh sequence number
		// and generateRandomNumber(8); later calls on the same channel return that text.
		return new ChannelId() {

			private String shortText;

			@Override
			public synchronized String asShortText() {
				if (shortText != null) {
					return shortText;
				}
				StringBuilder str = new StringBuilder();
				str.append(ServerId.getId()).append('_');
				str.append(NumberGenerator.getSequenceNumber()).append("_");
				str.append(StringUtils.generateRandomNumber(8));
				shortText = str.toString();
				return shortText;
			}

			private String longText;

			@Override
			public synchronized String asLongText() {
				if (longText != null) {
					return longText;
				}
				StringBuilder str = new StringBuilder();
				str.append(ServerId.getId()).append('_');
				str.append(NumberGenerator.getLongSequenceNumber()).append("_");
				str.append(StringUtils.generateRandomNumber(8));
				longText = str.toString();
				return longText;
			}

			@Override
			public int compareTo(ChannelId o) {
				return asLongText().compareTo(o.asLongText());
			}
		};
	}

}
