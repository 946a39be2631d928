/*
 * Starts real TcpServerStarter instances on free local ports and drives them over plain sockets
 * with text frames ending in '#'. Tests check replies, silence, server-side closes, and the caches
 * and response writer of the LoadBalanceConnectionManager. Helpers run in order: start, connect
 * (which retries until the port accepts), login, then send or assertNoReply. Every server goes
 * into servers so that shutdown stops it after each test, even when an assertion fails.
 */
package com.dornemex.tcp;

import static org.junit.jupiter.api.Assertions.*;

import com.dornemex.tcp.lb.LoadBalanceConnectionManager;
import com.dornemex.tcp.lb.ResponseWriter;
import com.dornemex.tcp.littleD.HeartBeatResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * 通过真实socket测试启动后的服务
 */
class TcpServerStarterTest {

	/**
	 * JUnit's default per-method lifecycle creates a fresh instance for each test, so this list
	 * holds only the current test's servers.
	 */
	private final List<TcpServerStarter> servers = new ArrayList<>();

	static TcpServerStarter start(List<TcpServerStarter> servers, String... settings) throws Exception {
		Properties properties = new Properties();
		// Port 0 lets the OS choose a free port. The socket is closed again so that the server
		// itself can bind that port.
		try (ServerSocket free = new ServerSocket(0)) {
			properties.setProperty("tcp.port", String.valueOf(free.getLocalPort()));
		}
		// permitNotRegister defaults to true. Settings arrive as key/value pairs and are applied
		// afterwards, so start(servers, "tcp.permitNotRegister", "false") overrides the default.
		// An odd number of settings throws ArrayIndexOutOfBoundsException.
		properties.setProperty("tcp.permitNotRegister", "true");
		for (int i = 0; i < settings.length; i += 2) {
			properties.setProperty(settings[i], settings[i + 1]);
		}
		TcpServerStarter server = new TcpServerStarter(properties);
		// The server is recorded before start so that shutdown still runs if start throws.
		servers.add(server);
		server.start();
		return server;
	}

	static Socket connect(TcpServerStarter server) throws Exception {
		// Up to 51 attempts, 100 ms apart (about 5 s), because start may return before the port
		// accepts. The failure on attempt 51 is rethrown. The 3 s read timeout stops a silent
		// server from hanging a test.
		for (int i = 0;; i++) {
			try {
				Socket socket = new Socket("127.0.0.1", server.getEngine().getPort());
				socket.setSoTimeout(3000);
				return socket;
			} catch (IOException e) {
				if (i == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	/**
	 * 发送报文，读取一条以#结尾的回复；连接被服务端关闭时返回null
	 */
	static String send(Socket socket, String frames) throws IOException {
		// An empty frames string writes nothing and only reads, which is how tests wait for a
		// pushed message or for a close. Reading stops at the first '#', so any later bytes stay
		// in the stream for the next call. Silence past the timeout throws SocketTimeoutException.
		socket.getOutputStream().write(frames.getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		for (int b; (b = socket.getInputStream().read()) != -1;) {
			reply.write(b);
			if (b == '#') {
				return reply.toString(StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	static void assertNoReply(Socket socket, String frames) throws IOException {
		// A 500 ms timeout proves silence quickly. If send returns instead, through a reply or a
		// close, assertThrows fails the test.
		socket.setSoTimeout(500);
		assertThrows(SocketTimeoutException.class, () -> send(socket, frames));
		socket.setSoTimeout(3000);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 50 times at 100 ms intervals, then asserts once more, so a condition that
		// never comes true fails the test.
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	static String login(Socket socket, String deviceId) throws IOException {
		String reply = send(socket, "IWAP00" + deviceId + "#");
		// Accepts for example "IWBP00,2020-01-01 12:00:00,8#". The reply is passed as the failure
		// message.
		assertTrue(reply.matches("IWBP00,[-0-9]+ [:0-9]+,8#"), reply);
		return reply;
	}

	/**
	 * The cast holds only while the engine uses the load-balancing manager.
	 */
	static LoadBalanceConnectionManager manager(TcpServerStarter server) {
		return (LoadBalanceConnectionManager) server.getEngine().getConnectionManager();
	}

	@AfterEach
	void shutdown() throws Exception {
		for (TcpServerStarter server : servers) {
			server.shutdown();
		}
	}

	@Test
	void loginIsAnsweredAndRegisteredInRedis() throws Exception {
		TcpServerStarter server = start(servers);
		try (Socket socket = connect(server)) {
			login(socket, "900000000000001");
			// The name cache maps the device id to a connection id, and the meta cache maps that
			// id back to the device name.
			String id = manager(server).getConnectionNameCache().getConnectionId("900000000000001");
			assertNotNull(id);
			assertEquals("900000000000001", manager(server).getConnectionMetaCache().getConnectionMeta(id).getName());
		}
	}

	@Test
	void locationAfterLoginIsNotAnsweredAndSocketStaysOpen() throws Exception {
		TcpServerStarter server = start(servers);
		try (Socket socket = connect(server)) {
			login(socket, "900000000000002");
			// A location frame gets no reply. The second login shows the socket is still open and
			// still handled.
			assertNoReply(socket, "IWAP16,201808200002#");
			login(socket, "900000000000002");
		}
	}

	@Test
	void firstFrameThatIsNotALoginClosesSocket() throws Exception {
		TcpServerStarter server = start(servers);
		try (Socket socket = connect(server)) {
			// null means the server closed the socket without sending a reply.
			assertNull(send(socket, "IWAP16,1#"));
		}
	}

	@Test
	void unregisteredDeviceIsRefusedWhenNotPermitted() throws Exception {
		// With registration enforced, only the listed ids are accepted. The refused id is not in
		// the list, so that socket is closed.
		TcpServerStarter server = start(servers, "tcp.permitNotRegister", "false", "tcp.registeredIds", "900000000000004,900000000000005");
		try (Socket refused = connect(server); Socket registered = connect(server)) {
			assertNull(send(refused, "IWAP00900000000000099#"));
			login(registered, "900000000000005");
		}
	}

	@Test
	void unknownFramesAreDroppedAndLoginStillWorks() throws Exception {
		TcpServerStarter server = start(servers);
		try (Socket socket = connect(server)) {
			// Sends two frames: an unknown protocol number, then text without the expected prefix.
			// Neither is answered, and the login afterwards shows the connection survived.
			assertNoReply(socket, "IWZZ99#hello#");
			login(socket, "900000000000006");
		}
	}

	@Test
	void closedSocketLeavesManagerAndRedis() throws Exception {
		TcpServerStarter server = start(servers);
		LoadBalanceConnectionManager manager = manager(server);
		String id;
		try (Socket socket = connect(server)) {
			login(socket, "900000000000007");
			id = manager.getConnectionNameCache().getConnectionId("900000000000007");
		}
		// The server removes the connection asynchronously after the client closes, so the test
		// polls both the manager and the name cache.
		waitFor(() -> manager.getConnection(id) == null && manager.getConnectionNameCache().getConnectionId("900000000000007") == null);
	}

	@Test
	void idleDeviceIsDisconnectedAfterReadTimeout() throws Exception {
		TcpServerStarter server = start(servers, "tcp.readTimeoutSeconds", "1");
		try (Socket socket = connect(server)) {
			login(socket, "900000000000008");
			// With a 1 s read timeout, an idle logged-in socket is closed by the server within the
			// 3 s client timeout, so send returns null.
			assertNull(send(socket, ""));
			waitFor(() -> manager(server).getConnectionByName("900000000000008") == null);
		}
	}

	@Test
	void pushByNameReachesDeviceOrReturnsError() throws Exception {
		TcpServerStarter server = start(servers);
		try (Socket socket = connect(server)) {
			login(socket, "900000000000009");
			HeartBeatResponse heartBeat = new HeartBeatResponse();
			heartBeat.setName("900000000000009");
			// sendResponse returns null on success and an error text otherwise. The pushed
			// heartbeat arrives as "IWBP03#".
			assertNull(server.getEngine().sendResponse(heartBeat));
			assertEquals("IWBP03#", send(socket, ""));

			heartBeat.setName("");
			// An empty name and an unknown name give different error texts, and nothing is written
			// to the socket.
			assertEquals("缺少通道或设备唯一id，无法推送消息", server.getEngine().sendResponse(heartBeat));
			heartBeat.setName("900000000000010");
			assertEquals("未找到连接，无法推送tcp数据", server.getEngine().sendResponse(heartBeat));
			assertNoReply(socket, "");
		}
	}

	@Test
	void pushThroughAnotherNodeReachesDevice() throws Exception {
		// Two servers run in one JVM with different connectionHost values. The device sits on
		// nodeB but the push is sent from nodeA, which must still reach the socket.
		TcpServerStarter nodeB = start(servers, "tcp.connectionHost", "test-nodeB");
		TcpServerStarter nodeA = start(servers, "tcp.connectionHost", "test-nodeA");
		try (Socket socket = connect(nodeB)) {
			login(socket, "900000000000011");
			HeartBeatResponse heartBeat = new HeartBeatResponse();
			heartBeat.setName("900000000000011");
			assertNull(nodeA.getEngine().sendResponse(heartBeat));
			assertEquals("IWBP03#", send(socket, ""));
		}
	}

	@Test
	void messageForConnectionNotHeldIsDropped() throws Exception {
		TcpServerStarter node = start(servers, "tcp.connectionHost", "test-nodeC");
		try (Socket socket = connect(node)) {
			login(socket, "900000000000012");
			LoadBalanceConnectionManager manager = manager(node);
			String id = manager.getConnectionNameCache().getConnectionId("900000000000012");
			// Writing to an id this node does not hold returns 1 and sends nothing. The same write
			// with the real id delivers the heartbeat.
			assertEquals(1L, manager.getResponseWriter().write(ResponseWriter.TYPE_MQ, new HeartBeatResponse(), "test-nodeC", "not-held"));
			assertNoReply(socket, "");
			manager.getResponseWriter().write(ResponseWriter.TYPE_MQ, new HeartBeatResponse(), "test-nodeC", id);
			assertEquals("IWBP03#", send(socket, ""));
		}
	}
}
