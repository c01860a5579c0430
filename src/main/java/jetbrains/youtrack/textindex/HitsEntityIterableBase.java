package jetbrains.youtrack.textindex;

import java.io.IOException;

import jetbrains.exodus.ExodusException;
import jetbrains.exodus.entitystore.EntityIterableHandle;
import jetbrains.exodus.entitystore.EntityIterator;
import jetbrains.exodus.entitystore.PersistentEntityStoreImpl;
import jetbrains.exodus.entitystore.PersistentStoreTransaction;
import jetbrains.exodus.entitystore.StoreTransaction;
import jetbrains.exodus.entitystore.iterate.EntityIterableBase;
import jetbrains.youtrack.api.textindex.HitsEntityIterable;

import org.jetbrains.annotations.NotNull;

/**
 * Entities of the hits of a text index query. The hits are read under a search section of the
 * index, in the current transaction of the entity store.
 */
public abstract class HitsEntityIterableBase extends EntityIterableBase implements HitsEntityIterable {

    @NotNull
    protected final TextIndexManagerImpl textIndexManager;
    protected final int entityTypeId;
    private EntityIterableHandle handle;

    protected HitsEntityIterableBase(@NotNull final TextIndexManagerImpl textIndexManager, final int entityTypeId) {
        this.textIndexManager = textIndexManager;
        this.entityTypeId = entityTypeId;
    }

    @NotNull
    public PersistentEntityStoreImpl getStore() {
        return textIndexManager.getPersistentStore();
    }

    @Override
    public StoreTransaction getTransaction() {
        return getStore().getCurrentTransaction();
    }

    @Override
    public int getEntityTypeId() {
        return entityTypeId;
    }

    @NotNull
    public EntityIterableHandle getHandle() {
        if (handle == null) {
            handle = getHandleImpl();
        }
        return handle;
    }

    public boolean canBeCached() {
        return true;
    }

    @NotNull
    @Override
    public EntityIterator iterator() {
        return getIteratorImpl(getStore().getAndCheckCurrentTransaction());
    }

    @NotNull
    protected abstract EntityIterableHandle getHandleImpl();

    @NotNull
    public abstract EntityIterator getIteratorImpl(@NotNull PersistentStoreTransaction txn);

    /**
     * Makes the iterator in a search section, trying again with new index readers when reading
     * the index fails (e.g. as it is cleared meanwhile); the last failure is thrown.
     */
    @NotNull
    protected EntityIterator optimisticGetIterator(final int attempts, @NotNull final IteratorFactory factory) {
        for (int i = 1; ; ++i) {
            try (final SearchSection ignored = new SearchSection(textIndexManager)) {
                return factory.create();
            } catch (IOException | RuntimeException e) {
                if (i >= attempts || textIndexManager.isFinished()) {
                    textIndexManager.checkIndex();
                    throw ExodusException.toExodusException(e);
                }
                textIndexManager.clearIndexReaders();
            }
        }
    }

    protected interface IteratorFactory {
        @NotNull
        EntityIterator create() throws IOException;
    }
}
