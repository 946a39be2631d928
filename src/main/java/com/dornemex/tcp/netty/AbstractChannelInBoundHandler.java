/*
 * Base Netty inbound handler that maps channel lifecycle and idle events onto a ServerHandler,
 * keyed by the channel's long-text id. Both collaborators are injected through setters and must be
 * set before a channel becomes active, because every callback uses them. On activation a cached,
 * authenticated and named connection for the same id is re-bound to the new context instead of
 * being reported as a fresh connection. Reader idleness closes the channel and reports the
 * disconnect. Subclasses supply the typed message handling.
 */
package com.dornemex.tcp.netty;

import com.dornemex.tcp.ConnectionManager;
import com.dornemex.tcp.ServerHandler;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractChannelInBoundHandler<T> extends SimpleChannelInboundHandler<T> {

    protected final transient Logger logger = LoggerFactory.getLogger(getClass());
    protected ServerHandler<T> tcpServerHandler;
    protected ConnectionManager connectionManager;
    protected final ThreadLocal<T> msgThreadLocal = new ThreadLocal<T>();

    public void setConnectionManager(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    public void setTcpServerHandler(ServerHandler<T> tcpServerHandler) {
        this.tcpServerHandler = tcpServerHandler;
    }

    /**
     * 客户端连接会触发
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        logger.debug("ChannelHandlerContext = {}", ctx.getClass().getName());

        // The long-text channel id is the key shared with ConnectionManager and passed to every
        // ServerHandler callback.
        String id = ctx.channel().id().asLongText();
        
        // 接入的设备，如果已经先加载到内存，则直接更新
        DefaultLongConnection conn = (DefaultLongConnection) connectionManager.getConnection(id);
        // A cached entry is kept only when it is both authenticated and named; any other cached
        // entry is removed and then treated like a new connection below.
        if (conn != null) {
            if (conn.isAuthenticated() && conn.getName() != null) {
                conn.setChannelHandlerContext(ctx);
                conn.setLastTime(System.currentTimeMillis());
                connectionManager.updateConnection(id, conn);
                logger.debug("channelActive，连接已经存在，更新时间：" + conn.getName());
                // Returning here skips both onConnected and the superclass call, so the
                // channelActive event is not passed further along the pipeline.
                return;
            } else {
                logger.debug("连接已经存在，但已经过期，删除后会重新缓存。id = " + id);
                connectionManager.removeConnection(id);
            }
        }
        tcpServerHandler.onConnected(id);
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // handlerRemoved below also calls onDisConnected for the same id, so one closed channel
        // can reach that callback more than once.
        String id = ctx.channel().id().asLongText();
        tcpServerHandler.onDisConnected(id);
        super.channelInactive(ctx);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        tcpServerHandler.onException(cause);
        super.exceptionCaught(ctx, cause);
    }

    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) throws Exception {
        String id = ctx.channel().id().asLongText();
        logger.debug("执行了方法：handlerRemoved()，连接被删除。id = " + id);
        tcpServerHandler.onDisConnected(id);
        super.handlerRemoved(ctx);
    }

    /**
     * 长时间没有收到客户端消息（
     * <code>
     * IdleState.READER_IDLE
     * </code>
     * ），则会从server断开连接
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // The event is forwarded to the next handler first, whatever its type.
        super.userEventTriggered(ctx, evt);
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent event = (IdleStateEvent) evt;
            // READER_IDLE only arrives when the pipeline's IdleStateHandler has a read timeout
            // greater than zero.
            if (event.state().equals(IdleState.READER_IDLE)) {
                String id = ctx.channel().id().asLongText();
                // The channel is closed and the handler callback removes the connection. A
                // failure of the callback is logged, not rethrown.
                ctx.close();
                try {
                    tcpServerHandler.onDisConnected(id);
                    logger.warn("通道超时未请求数据，被强制关闭，id：" + id);
                } catch (Exception e) {
                    logger.error("通道超时未请求数据，被强制关闭，但发生异常：" + e.getMessage(), e);
                }
            } else if (event.state().equals(IdleState.WRITER_IDLE)) {
                // 写超时不做处理
            } else if (event.state().equals(IdleState.ALL_IDLE)) {
                logger.debug("------ALL_IDLE");
            }
        }
    }
}
