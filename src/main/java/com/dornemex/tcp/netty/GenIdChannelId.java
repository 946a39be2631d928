/*
 * Builds the id text lazily and caches it per instance. The short and long forms draw on separate
 * counters and separate random digits, so for one channel they are two different strings. With
 * server.id 1 and the long counter at 42, the long text is "1_42_" followed by eight random
 * digits.
 */
package com.dornemex.tcp.netty;

import com.dornemex.infrastructure.ServerId;
import com.dornemex.infrastructure.utils.NumberGenerator;
import com.dornemex.infrastructure.utils.StringUtils;

import io.netty.channel.ChannelId;

/**
 * GenId 通道共用的通道id，由 ServerId + 序列号 + 随机数 拼接生成。
 * The first call to asShortText or asLongText builds the text from a fresh sequence number and
 * generateRandomNumber(8); later calls on the same id return that text, and compareTo orders ids
 * by their long text.
 */
class GenIdChannelId implements ChannelId {

	private static final long serialVersionUID = 1L;

	private String shortText;

	@Override
	public synchronized String asShortText() {
		if (shortText != null) {
			return shortText;
		}
		StringBuilder str = new StringBuilder();
		str.append(ServerId.getId()).append('_');
		str.append(NumberGenerator.getSequenceNumber()).append("_");
		// The random digits keep ids from a restarted server unlikely to repeat earlier ones, even
		// though the counter starts again at 1.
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
		// Ordering is by string, so "1_10_..." sorts before "1_9_...".
		return asLongText().compareTo(o.asLongText());
	}
}
