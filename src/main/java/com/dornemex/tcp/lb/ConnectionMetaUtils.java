package com.dornemex.tcp.lb;

public class ConnectionMetaUtils {
}
