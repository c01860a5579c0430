package jetbrains.youtrack.textindex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.EntityId;
import jetbrains.exodus.entitystore.EntityRemovedInDatabaseException;
import jetbrains.exodus.entitystore.iterate.EntityIteratorBase;
import jetbrains.exodus.entitystore.iterate.PropertyValueIterator;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Iterates the entities of the hits of a query, best score first; its current value is the score
 * of the entity it returned last. The hits are read when it is made, so it outlives the search
 * section that it is made in.
 */
public final class HitsEntityIterator extends EntityIteratorBase implements PropertyValueIterator {

    /**
     * Document boosts are static: a document of boost 0 is kept out of the index.
     */
    public static final boolean STATIC_BOOST = true;

    private final List<EntityId> ids = new ArrayList<>();
    private final List<Float> scores = new ArrayList<>();
    private int current = -1;

    /**
     * @param emptyResultsQueries queries tried in turn while the query has no hits; a supplier may give null
     * @param boostDocuments      whether the scores are multiplied by the boosts of the documents
     * @param threshold           hits scoring less are left out
     */
    HitsEntityIterator(@NotNull final HitsEntityIterableBase iterable,
                       @NotNull final Query query,
                       @NotNull final IndexSearcher searcher,
                       @NotNull final Document2EntityIdConverter converter,
                       @Nullable final Supplier<Query>[] emptyResultsQueries,
                       final boolean boostDocuments,
                       @Nullable final Float threshold,
                       final int maxResults) throws IOException {
        super(iterable);
        TopDocs topDocs = searcher.search(query, maxResults);
        if (topDocs.totalHits == 0 && emptyResultsQueries != null) {
            for (final Supplier<Query> emptyResultsQuery : emptyResultsQueries) {
                final Query q = emptyResultsQuery.get();
                if (q != null) {
                    topDocs = searcher.search(q, maxResults);
                    if (topDocs.totalHits > 0) break;
                }
            }
        }
        final List<Object[]> hits = new ArrayList<>();
        for (final ScoreDoc scoreDoc : topDocs.scoreDocs) {
            if (threshold != null && scoreDoc.score < threshold) continue;
            final Document doc = searcher.doc(scoreDoc.doc, TextIndexManagerImpl.ENTITY_ID_FIELD_SET);
            final EntityId id = converter.getId(doc);
            if (id == null) continue;
            float score = scoreDoc.score;
            if (boostDocuments) {
                final Entity entity;
                try {
                    entity = iterable.getEntity(id);
                } catch (EntityRemovedInDatabaseException e) {
                    continue; // a deleted entity whose document the index has not dropped yet
                }
                if (entity == null) continue;
                score *= iterable.textIndexManager.getDocumentBooster().getBoost(entity);
            }
            hits.add(new Object[]{id, score});
        }
        if (boostDocuments) {
            hits.sort(Comparator.comparing((Object[] hit) -> (Float) hit[1]).reversed());
        }
        for (final Object[] hit : hits) {
            ids.add((EntityId) hit[0]);
            scores.add((Float) hit[1]);
        }
    }

    @Override
    protected boolean hasNextImpl() {
        return current + 1 < ids.size();
    }

    @Override
    protected EntityId nextIdImpl() {
        return ids.get(++current);
    }

    @Override
    public Comparable currentValue() {
        return current < 0 ? null : scores.get(current);
    }

    public interface Document2EntityIdConverter {
        @Nullable
        EntityId getId(@NotNull Document doc);
    }
}
