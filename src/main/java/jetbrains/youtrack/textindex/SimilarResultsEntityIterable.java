/*
 * Finds entities of the same type as a given issue whose indexed text resembles its own, by
 * building one Lucene query from its field texts and running it over the current index searcher.
 * getIteratorImpl sets up the bean scope and, if needed, a read-only session, then doGetIterator
 * joins MoreLikeThis queries per allowed field with extra phrase queries for title fields. The
 * source issue's own document is dropped by getId, which HitsEntityIterator uses as its
 * document-to-id converter. Tuning values come from system properties, with fallbacks held in
 * static constants.
 */
package jetbrains.youtrack.textindex;

import com.jetbrains.teamsys.dnq.database.ReadOnlyTransientSession;
import com.jetbrains.teamsys.dnq.database.TransientEntityStoreImpl;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Set;

import jetbrains.exodus.core.dataStructures.hash.HashSet;
import jetbrains.exodus.database.TransientEntityStore;
import jetbrains.exodus.database.TransientStoreSession;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.EntityId;
import jetbrains.exodus.entitystore.EntityIterableHandle;
import jetbrains.exodus.entitystore.EntityIterator;
import jetbrains.exodus.entitystore.PersistentEntityId;
import jetbrains.exodus.entitystore.PersistentStoreTransaction;
import jetbrains.exodus.entitystore.iterate.EntityIterableHandleBase;
import jetbrains.exodus.entitystore.iterate.EntityIteratorBase;
import jetbrains.youtrack.api.textindex.FieldTextExtractor;
import jetbrains.youtrack.api.textindex.TextIndexEntityMetaData;
import jetbrains.youtrack.api.textindex.TextIndexMetaData;
import jetbrains.youtrack.core.persistent.issue.XdIssue;
import jetbrains.youtrack.textindex.analysis.GenericAnalyzer;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queries.mlt.MoreLikeThis;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import webr.framework.controller.BeanContainer;
import webr.framework.controller.WebLocalScope;

final class SimilarResultsEntityIterable extends HitsEntityIterableBase implements HitsEntityIterator.Document2EntityIdConverter {

    @NonNls
    private final static String MIN_TERM_FREQ_PROP = "jetbrains.youtrack.textindex.similarity.minTermFreq";
    /**
     * Read once at class load; moreLikeThis reads the same property again on each call and falls
     * back to this value, so a property set later still takes effect.
     */
    private static final int MIN_TERM_FREQ_VALUE = Integer.getInteger(MIN_TERM_FREQ_PROP, 1);
    @NonNls
    private final static String MIN_DOC_FREQ_PROP = "jetbrains.youtrack.textindex.similarity.minDocFreq";
    private static final int MIN_DOC_FREQ_VALUE = Integer.getInteger(MIN_DOC_FREQ_PROP, 1);
    @NonNls
    private final static String MAX_DOC_FREQ_PCT_PROP = "jetbrains.youtrack.textindex.similarity.maxDocFreqPct";
    /**
     * Percentage of all indexed documents, not an absolute count; moreLikeThis turns it into the
     * max document frequency.
     */
    private static final int MAX_DOC_FREQ_PCT_VALUE = Integer.getInteger(MAX_DOC_FREQ_PCT_PROP, 20);
    @NonNls
    private final static String MAX_QUERY_TERMS_PROP = "jetbrains.youtrack.textindex.similarity.maxQueryTerms";
    private static final int MAX_QUERY_TERMS_VALUE = Integer.getInteger(MAX_QUERY_TERMS_PROP, 100);
    @NonNls
    private final static String MAX_QUERY_PHRASES_PROP = "jetbrains.youtrack.textindex.similarity.maxQueryTerms";
    /**
     * Used as the split limit in buildPairPhrases, so it caps the number of words a title is cut
     * into.
     */
    private static final int MAX_QUERY_PHRASES_VALUE = Integer.getInteger(MAX_QUERY_PHRASES_PROP, 25);
    @NonNls
    private final static String MIN_FIELD_LENGTH_PROP = "jetbrains.youtrack.textindex.similarity.minFieldLength";
    /**
     * Minimum number of analyzed tokens a field needs before a MoreLikeThis query is built for it.
     */
    private static final int MIN_FIELD_LENGTH_VALUE = Integer.getInteger(MIN_FIELD_LENGTH_PROP, 1);
    @NonNls
    private static final String MAX_RESULTS_PROP = "jetbrains.youtrack.textindex.similarity.maxResults";
    /**
     * Passed to HitsEntityIterator as its result limit.
     */
    private static final int MAX_RESULTS = Integer.getInteger(MAX_RESULTS_PROP, 200);

    @NotNull
    private final PersistentEntityId id;
    /**
     * Null means no score threshold; it still appears as "null" in the handle string but is left
     * out of the hash.
     */
    @Nullable
    private final Float threshold;
    @NotNull
    private final BeanContainer beanContainer;

    SimilarResultsEntityIterable(@NotNull final TextIndexManagerImpl textIndexManager,
                                 @NotNull final Entity entity,
                                 @Nullable final Float threshold,
                                 @NotNull final BeanContainer beanContainer) {
        super(textIndexManager, entity.getId().getTypeId());
        id = (PersistentEntityId) entity.getId();
        this.threshold = threshold;
        this.beanContainer = beanContainer;
    }

    @NotNull
    @SuppressWarnings("AnonymousInnerClassMayBeStatic")
    protected EntityIterableHandle getHandleImpl() {
        // The handle's string and hash both cover the threshold and the source entity id, so two
        // searches differ only if one of these does.
        return new HitsEntityIterableHandleBase(getStore(), textIndexManager) {

            @Override
            public void toString(@NotNull StringBuilder builder) {
                super.toString(builder);
                builder.append("similar-");
                builder.append(threshold);
                builder.append('-');
                id.toString(builder);
            }

            @Override
            public void hashCode(@NotNull EntityIterableHandleBase.EntityIterableHandleHash hash) {
                hash.apply("similar-");
                if (threshold != null) {
                    hash.apply(Float.toString(threshold));
                }
                hash.applyDelimiter();
                id.toHash(hash);

            }
        };
    }

    @Override
    public boolean isSortedById() {
        // Hits come back in query order, not ordered by entity id.
        return false;
    }

    @Override
    public boolean canBeCached() {
        return false;
    }

    @Nullable
    public EntityId getId(@NotNull Document doc) {
        final long nextLocalId = TextIndexManagerImpl.getDocumentEntityLocalId(doc);
        // Returns null for the source issue's own document so it is not reported as similar to
        // itself; any other document maps to an id of the source's entity type.
        return nextLocalId != id.getLocalId() ? new PersistentEntityId(entityTypeId, nextLocalId) : null;
    }

    @NotNull
    public EntityIterator getIteratorImpl(@NotNull final PersistentStoreTransaction txn) {
        final TransientEntityStore transientStore = textIndexManager.getTransientStore();
        TransientStoreSession session = transientStore.getThreadSession();
        // The current container is saved so the finally block can put it back, or remove the one
        // set here if there was none.
        final BeanContainer oldContainer = WebLocalScope.getContainerDontCreate();
        try {
            WebLocalScope.setLocalBeanContainer(beanContainer);
            // With no session on this thread, a read-only session bound to the given transaction
            // is made and registered only to load the entity, then aborted once the iterator is
            // built.
            if (session == null) {
                final TransientEntityStoreImpl transientStoreImpl = (TransientEntityStoreImpl) transientStore;
                session = new ReadOnlyTransientSession(transientStoreImpl, txn);
                transientStoreImpl.registerStoreSession(session);
                try {
                    return doGetIterator(session.getEntity(id));
                } finally {
                    session.abort();
                }
            } else {
                return doGetIterator(session.getEntity(id));
            }
        } finally {
            if (oldContainer != null) {
                WebLocalScope.setLocalBeanContainer(oldContainer);
            } else {
                WebLocalScope.removeLocalBeanContainer();
            }
        }
    }

    /**
     * Issue flags, wiki removal function and metadata are read once, outside the lambda, so the
     * query-building step reuses them on each call.
     */
    private EntityIterator doGetIterator(final Entity entity) {
        final XdIssue issue = XdIssue.Companion.naturalWrap(entity);
        final boolean isException = TextUtils.isException(issue);
        final boolean isDraft = issue.isDraft();
        final TextIndexMetaData.RemoveWikiFunction removeWikiFunction = textIndexManager.getMetaData().getRemoveWikiFunction();
        final TextIndexEntityMetaData entityMetaData = textIndexManager.getEntityMetaData(entity);
        return optimisticGetIterator(10, () -> {
            final TransactionalIndexSearcherReference ref = textIndexManager.getCurrentSearchReference();
            final IndexSearcher indexSearcher = ref.get();
            // Candidate fields are all of the entity's indexed fields minus those the manager
            // marks as ignored for similarity.
            final Set<String> allowedFields = new HashSet<>(Arrays.asList(entityMetaData.getFieldNames()));
            allowedFields.removeAll(textIndexManager.getSimilarityIgnoredFields(entityMetaData.getEntityType()));
            final GenericAnalyzer analyzer = textIndexManager.getTextAnalyzer();
            Query result = null;
            for (final String fieldName : allowedFields) {
                final FieldTextExtractor extractor = entityMetaData.getFieldTextExtractor(fieldName);
                if (extractor == null) {
                    // A field listed in the metadata without an extractor is treated as a hard
                    // error naming that field.
                    throw new NullPointerException("No field text extractor for '" + fieldName + '\'');
                }
                final boolean isTitleField = extractor.isTitleField();
                if (isDraft && !isTitleField && !isException) {
                    // for drafts, only title fields are analyzed unless the issue is an exception
                    continue;
                }
                String fieldText = TextIndexManagerImpl.getTextSafe(entity, extractor);
                // Null or empty text adds nothing; moreLikeThisQuery may still give null when the
                // text has too few tokens, and join keeps the previous result then.
                if (fieldText != null && fieldText.length() != 0) {
                    fieldText = TextIndexManagerImpl.removeWiki(removeWikiFunction, entity, fieldName, fieldText);
                    result = join(result, moreLikeThisQuery(fieldText, fieldName, indexSearcher, analyzer));
                    // result is non-null once any field so far, not only this one, produced a
                    // query, so the title extras can be added even when this title's own
                    // MoreLikeThis query was null.
                    if (result != null && isTitleField) {
                        try {
                            final String reversedField = TextIndexManagerBase.reverseQueryStringSafe(fieldText);
                            result = join(result, new QueryParser("entire_doc_reversed", analyzer).parse(reversedField));
                            // Reversing the reversed text gives the form used for both the
                            // whole-title phrase and the pair phrases.
                            final String safeField = TextIndexManagerBase.reverseQueryStringSafe(reversedField);
                            final String singlePhrase = '\"' + safeField + '\"';
                            result = join(result, new QueryParser("entire_doc", analyzer).parse(singlePhrase));
                            final String phrases = buildPairPhrases(safeField);
                            result = join(result, new QueryParser("entire_doc", analyzer).parse(phrases));
                            // pair phrases are also parsed against the title field itself, with a boost
                            result = join(result, new BoostQuery(new QueryParser(fieldName, analyzer).parse(phrases), StaticSettings.getTitleBoostFactor()));
                        } catch (ParseException ignore) {
                            // ignore invalid queries
                        }
                    }
                }
            }
            // When no field contributed a query, the result is empty instead of a query that
            // matches nothing.
            if (result != null) {
                return new HitsEntityIterator(this, result, indexSearcher, this, null, false, threshold, MAX_RESULTS);
            }
            return EntityIteratorBase.EMPTY;
        });
    }

    /**
     * A new MoreLikeThis is set up per call from the searcher's reader, using the analyzer's stop
     * words and the current property values.
     */
    private static MoreLikeThis moreLikeThis(@NotNull IndexSearcher indexSearcher,
                                             @NotNull final GenericAnalyzer analyzer) {
        IndexReader indexReader = indexSearcher.getIndexReader();
        final int numDocs = indexReader.numDocs();
        MoreLikeThis moreLikeThis = new MoreLikeThis(indexReader);
        moreLikeThis.setAnalyzer(analyzer);
        moreLikeThis.setStopWords(analyzer.getStopwordSet());
        moreLikeThis.setMinTermFreq(Integer.getInteger(MIN_TERM_FREQ_PROP, MIN_TERM_FREQ_VALUE));
        moreLikeThis.setMinDocFreq(Integer.getInteger(MIN_DOC_FREQ_PROP, MIN_DOC_FREQ_VALUE));
        // Max doc frequency is the percentage of numDocs, never below 1000: with 10000 docs and 20
        // percent it is 2000; with 2000 docs, 400 is raised to 1000.
        moreLikeThis.setMaxDocFreq(Math.max(1000, Integer.getInteger(MAX_DOC_FREQ_PCT_PROP, MAX_DOC_FREQ_PCT_VALUE) * numDocs / 100));
        moreLikeThis.setMaxQueryTerms(Integer.getInteger(MAX_QUERY_TERMS_PROP, MAX_QUERY_TERMS_VALUE));
        return moreLikeThis;
    }

    @Nullable
    private static Query moreLikeThisQuery(@NotNull final String fieldText,
                                           @NotNull final String fieldName,
                                           @NotNull final IndexSearcher indexSearcher,
                                           @NotNull final GenericAnalyzer analyzer) throws IOException {
        // The text is tokenized first only to count tokens; the stream is closed by
        // try-with-resources before MoreLikeThis analyzes the text again.
        try (final TokenStream tokenStream = TextIndexManagerBase.tokenStream(analyzer, fieldName, fieldText)) {
            final int minFieldLength = Integer.getInteger(MIN_FIELD_LENGTH_PROP, MIN_FIELD_LENGTH_VALUE);
            // With the default of 1, text that yields no tokens after analysis, such as only stop
            // words, returns null.
            for (int i = 0; i < minFieldLength; ++i) {
                if (!tokenStream.incrementToken()) {
                    return null;
                }
            }
        }
        final MoreLikeThis moreLikeThis = moreLikeThis(indexSearcher, analyzer);
        // Restricting field names to this one field keeps terms from being matched across other
        // fields.
        moreLikeThis.setFieldNames(new String[]{fieldName});
        return moreLikeThis.like(fieldName, new Reader[]{new StringReader(fieldText)});
    }

    /**
     * Builds quoted phrases from each pair of adjacent words, each followed by a space; "fix login
     * crash" gives "\"fix login\" \"login crash\" ". A one-word title gives an empty string.
     */
    private static String buildPairPhrases(@NotNull final String title) {
        // The limit keeps at most MAX_QUERY_PHRASES_VALUE pieces; any words past that stay
        // together in the last piece.
        String[] words = title.split(" ", MAX_QUERY_PHRASES_VALUE);
        final StringBuilder result = new StringBuilder();
        for (int i = 1; i < words.length; ++i) {
            result.append('\"');
            result.append(words[i - 1]);
            result.append(' ');
            result.append(words[i]);
            result.append("\" ");
        }
        return result.toString();
    }

    /**
     * Null inputs are skipped; two queries become a boolean query with both as SHOULD clauses, so
     * repeated joins nest to the left and any clause can match.
     */
    private static Query join(final Query one, final Query two) {
        if (one == null) {
            return two;
        }
        if (two == null) {
            return one;
        }
        final BooleanQuery.Builder queryBuilder = new BooleanQuery.Builder();
        queryBuilder.add(one, BooleanClause.Occur.SHOULD);
        queryBuilder.add(two, BooleanClause.Occur.SHOULD);
        return queryBuilder.build();
    }
}
