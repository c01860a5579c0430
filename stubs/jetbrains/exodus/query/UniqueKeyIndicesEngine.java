// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.query;

import jetbrains.exodus.query.metadata.Index;

/**
 * Unique key indices. The in-memory store keeps no indices: unique properties are checked against the stored
 * entities when a transaction is written, so there is nothing to update.
 */
public class UniqueKeyIndicesEngine {
    public void updateUniqueKeyIndices(Iterable<Index> indices) { }
}
