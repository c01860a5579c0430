// Stand-in written for this program: the transactional layer of the in-memory entity store, written from its callers.
package jetbrains.exodus.database;

import java.util.Set;

public interface TransientStoreSessionListener {
    default void flushed(TransientStoreSession session, Set<TransientEntityChange> changedEntities) { }

    default void beforeFlushBeforeConstraints(TransientStoreSession session, Set<TransientEntityChange> changedEntities) { }

    default void beforeFlushAfterConstraints(TransientStoreSession session, Set<TransientEntityChange> changedEntities) { }

    default void afterConstraintsFail(TransientStoreSession session, Set<jetbrains.exodus.database.exceptions.DataIntegrityViolationException> exceptions) { }
}
