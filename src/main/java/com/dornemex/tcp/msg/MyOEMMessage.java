/*
 * Message type whose parseMessage hook is empty, so parsing reads nothing.
 */
package com.dornemex.tcp.msg;

public class MyOEMMessage extends MyAbstractMessage{
	

	@Override
	protected void parseMessage(byte[] msg){
	}

}
