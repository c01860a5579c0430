/*
 * Runs one text index query and yields the entities of its hits, optionally limited to one entity
 * type. Iteration goes through optimisticGetIterator, which opens a search section and builds a
 * HitsEntityIterator on the current searcher, trying up to 10 times. The iterator filters
 * documents through getId. The handle identifies the result by index location, entity type id and
 * query text.
 */
package jetbrains.youtrack.textindex;

import java.util.function.Supplier;

import jetbrains.exodus.entitystore.EntityId;
import jetbrains.exodus.entitystore.EntityIterableHandle;
import jetbrains.exodus.entitystore.EntityIterator;
import jetbrains.exodus.entitystore.PersistentStoreTransaction;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.Query;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Entities whose documents match a query, of one entity type or (type id -1) of any.
 */
final class SearchResultsEntityIterable extends HitsEntityIterableBase implements HitsEntityIterator.Document2EntityIdConverter {

    @NotNull
    private final Query query;
    /**
     * Fallback queries tried in order when the main query finds nothing; the iterator keeps the
     * first one that has hits.
     */
    @NotNull
    private final Supplier<Query>[] emptyResultsFunctions;

    SearchResultsEntityIterable(@NotNull final TextIndexManagerImpl textIndexManager,
                                @NotNull final Query query,
                                final int entityTypeId,
                                @NotNull final Supplier<Query>[] emptyResultsFunctions) {
        super(textIndexManager, entityTypeId);
        this.query = query;
        this.emptyResultsFunctions = emptyResultsFunctions;
    }

    @NotNull
    @Override
    protected EntityIterableHandle getHandleImpl() {
        // Text and hash both add "search-", the type id and the query's string form, so iterables
        // with equal query strings and types over the same index get equal handles.
        return new HitsEntityIterableHandleBase(getStore(), textIndexManager) {
            @Override
            public void toString(@NotNull final StringBuilder builder) {
                super.toString(builder);
                builder.append("search-");
                builder.append(entityTypeId);
                builder.append('-');
                builder.append(query);
            }

            @Override
            public void hashCode(@NotNull final EntityIterableHandleHash hash) {
                super.hashCode(hash);
                hash.apply("search-");
                hash.apply(entityTypeId);
                hash.applyDelimiter();
                hash.apply(query.toString());
            }
        };
    }

    @Override
    public boolean isSortedById() {
        // Hits come back in descending score order, not by id.
        return false;
    }

    @Nullable
    @Override
    public EntityId getId(@NotNull final Document doc) {
        final EntityId id = TextIndexManagerImpl.getDocumentEntityId(doc);
        // A negative type id accepts every document; otherwise a document of another type gives
        // null and the iterator skips it. For example, with entityTypeId 3, a hit whose id has
        // type 0 is dropped.
        return entityTypeId < 0 || id.getTypeId() == entityTypeId ? id : null;
    }

    @NotNull
    @Override
    public EntityIterator getIteratorImpl(@NotNull final PersistentStoreTransaction txn) {
        // Scores are multiplied by document boosts, with no threshold, and Integer.MAX_VALUE asks
        // for every match. The searcher is fetched inside the factory, so each retry uses whatever
        // searcher is current after clearIndexReaders.
        return optimisticGetIterator(10, () -> new HitsEntityIterator(this, query,
            textIndexManager.getCurrentSearchReference().get(), this, emptyResultsFunctions, true, null, Integer.MAX_VALUE));
    }
}
