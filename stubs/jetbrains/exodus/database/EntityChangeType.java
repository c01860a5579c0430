// Stand-in written for this program: the transactional layer of the in-memory entity store, written from its callers.
package jetbrains.exodus.database;

public enum EntityChangeType { ADD, UPDATE, REMOVE }
