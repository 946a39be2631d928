/*
 * Contract for storing connections by id, finding one by id or by bound name, and listing those of
 * one engine; the write calls may throw.
 */
package com.dornemex.tcp;

import java.util.List;

/**
 * 连接管理
 */
public interface ConnectionManager {

	void putConnection(Connection connection) throws Exception;

	void updateConnection(String id, Connection connection) throws Exception;

	void removeConnection(String id) throws Exception;

	Connection getConnection(String id);

	Connection getConnectionByName(String name);

	List<Connection> queryAllConnectionListBy(int engineId);
}
