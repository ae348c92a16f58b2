package app.camera.connection;

/**
 * Adds no members; implementers only provide the ConnectionState queries.
 */
public interface ConnectionStateSource extends ConnectionState {}
