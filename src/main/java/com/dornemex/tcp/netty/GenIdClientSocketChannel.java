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

		// Every call to asShortText or asLongText builds a new string from a fresh sequence number
		// and generateRandomNumber(8), so repeated calls on one channel give different ids.
		ChannelId channelId = new ChannelId() {

			@Override
			public String asShortText() {
				StringBuilder str = new StringBuilder();
				str.append(ServerId.getId()).append('_');
				str.append(NumberGenerator.getSequenceNumber()).append("_");
				str.append(StringUtils.generateRandomNumber(8)).toString();

				return str.toString();
			}

			@Override
			public String asLongText() {
				StringBuilder str = new StringBuilder();
				str.append(ServerId.getId()).append('_');
				str.append(NumberGenerator.getLongSequenceNumber()).append("_");
				str.append(StringUtils.generateRandomNumber(8)).toString();
				return str.toString();
			}

			// This always returns 0, so every such id compares equal to any other.
			@Override
			public int compareTo(ChannelId o) {
				return 0;
			}
		};
		return channelId;
	}

}
