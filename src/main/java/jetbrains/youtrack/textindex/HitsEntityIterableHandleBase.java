package jetbrains.youtrack.textindex;

import jetbrains.exodus.entitystore.EntityIterableType;
import jetbrains.exodus.entitystore.PersistentEntityStore;
import jetbrains.exodus.entitystore.iterate.EntityIterableHandleBase;

import org.jetbrains.annotations.NotNull;

/**
 * Handle of the hits of a text index: it names the index, and the hits change as the index is
 * updated in its own thread, so a cached result never stays valid.
 */
abstract class HitsEntityIterableHandleBase extends EntityIterableHandleBase {

    @NotNull
    private final TextIndexManagerImpl textIndexManager;

    HitsEntityIterableHandleBase(@NotNull final PersistentEntityStore store, @NotNull final TextIndexManagerImpl textIndexManager) {
        super(store, EntityIterableType.CUSTOM);
        this.textIndexManager = textIndexManager;
    }

    @Override
    public void toString(@NotNull final StringBuilder builder) {
        super.toString(builder);
        builder.append(textIndexManager.getLocation());
        builder.append('-');
    }

    @Override
    public void hashCode(@NotNull final EntityIterableHandleHash hash) {
        super.hashCode(hash);
        hash.apply(textIndexManager.getLocation());
        hash.applyDelimiter();
    }

    @Override
    public boolean isConsistent() {
        return false;
    }
}
