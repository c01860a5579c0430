/*
 * Keeps a full-text index of entity-store entities in its own environment, and answers text
 * searches and highlight requests against it. Callers queue entity ids through indexDocument and
 * deleteDocument into a pending map guarded by its own monitor. A batch job on a pooled
 * single-thread processor drains that map in transactions limited by size and duration, hands each
 * entity to the subclass index hooks, and persists the highest text-updated value it saw. Searches
 * preprocess the user string, parse it, widen prefix and wildcard terms, add title and
 * reversed-word boosts, cache the result and hand it to the subclass's getSearchResults. Construct
 * the manager first, then call init() to start the processor and the background scans.
 */
package jetbrains.youtrack.textindex;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;

import jetbrains.charisma.persistent.queries.YouTrackTransientQueryEngine;
import jetbrains.exodus.core.dataStructures.ObjectCache;
import jetbrains.exodus.core.dataStructures.Priority;
import jetbrains.exodus.core.dataStructures.SoftLongObjectCache;
import jetbrains.exodus.core.dataStructures.hash.HashSet;
import jetbrains.exodus.core.dataStructures.hash.LinkedHashMap;
import jetbrains.exodus.core.execution.DecoratorJob;
import jetbrains.exodus.core.execution.DelegatingJobProcessor;
import jetbrains.exodus.core.execution.Job;
import jetbrains.exodus.core.execution.JobProcessor;
import jetbrains.exodus.core.execution.LatchJob;
import jetbrains.exodus.core.execution.ThreadJobProcessor;
import jetbrains.exodus.core.execution.ThreadJobProcessorPool;
import jetbrains.exodus.database.TransientEntityStore;
import jetbrains.exodus.database.TransientStoreSession;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.EntityId;
import jetbrains.exodus.entitystore.EntityRemovedInDatabaseException;
import jetbrains.exodus.entitystore.PersistentEntityStoreImpl;
import jetbrains.exodus.entitystore.PersistentStoreTransaction;
import jetbrains.exodus.entitystore.Settings;
import jetbrains.exodus.entitystore.StoreTransaction;
import jetbrains.exodus.entitystore.iterate.EntityIterableBase;
import jetbrains.exodus.env.ContextualEnvironment;
import jetbrains.exodus.env.Environment;
import jetbrains.exodus.env.EnvironmentStatistics;
import jetbrains.exodus.env.Store;
import jetbrains.exodus.env.StoreConfig;
import jetbrains.exodus.env.Transaction;
import jetbrains.exodus.env.TransactionalComputable;
import jetbrains.exodus.util.StringHashMap;
import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.youtrack.api.textindex.FieldTextExtractor;
import jetbrains.youtrack.api.textindex.TextIndexEntityMetaData;
import jetbrains.youtrack.api.textindex.TextIndexManager;
import jetbrains.youtrack.api.textindex.TextIndexMetaData;
import jetbrains.youtrack.parser.StringReplace;
import jetbrains.youtrack.textindex.analysis.CharTables;
import jetbrains.youtrack.textindex.analysis.CharTablesKt;
import jetbrains.youtrack.textindex.analysis.GenericAnalyzer;
import jetbrains.youtrack.textindex.async.ClearIndexJob;
import jetbrains.youtrack.textindex.async.QueueDeletionOfObsoleteDocuments;
import jetbrains.youtrack.textindex.async.QueueUnindexedDocumentsJob;
import jetbrains.youtrack.textindex.async.ReindexJob;
import jetbrains.youtrack.textindex.exactmatch.ExactMatchStringTransform;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.WildcardQuery;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import webr.framework.controller.BeanContainer;
import webr.framework.controller.WebLocalScope;

/**
 * Acts as its own job processor by delegating to a pooled ThreadJobProcessor chosen from the
 * environment location, so jobs queued on this object run on that shared thread.
 */
public abstract class TextIndexManagerBase extends DelegatingJobProcessor<ThreadJobProcessor> implements TextIndexManager {

    public static final Log log = LogFactory.getLog(TextIndexManager.class);

    /**
     * Written to the settings store by initSettings and compared in shouldRebuild; a stored value
     * that differs makes the constructor clear the whole environment and rebuild from scratch.
     */
    private static final int INDEX_VERSION = 68;

    /**
     * Capacity of the soft cache of parsed queries, keyed by queryCacheKey.
     */
    private static final int QUERY_CACHE_SIZE = 1024;
    /**
     * One of three limits on a BatchIndexingJob run; the run also stops on elapsed time or when no
     * document is left.
     */
    private static final int MAX_DOCUMENTS_PER_TRANSACTION = 1000;
    /**
     * Size of the cache mapping entity id to the text-updated value last indexed, which
     * indexDocument consults to skip unchanged entities.
     */
    private static final int LAST_INDEX_UPDATED_CACHE_SIZE = 1 << 11; // 2K

    /**
     * The prefix of the pooled thread name; getOrCreateJobProcessor appends a bucket number to it.
     */
    @NotNull
    @NonNls
    public static final String TEXT_INDEX_MANAGER_THREAD_NAME = "TextIndexManager";

    /**
     * Keys in the internal settings store: the metadata version label, the persisted
     * lastTextIndexUpdated bound and the numeric INDEX_VERSION.
     */
    @NotNull
    @NonNls
    private static final String TEXT_INDEX_VERSION = "Text Index Version";
    @NotNull
    @NonNls
    private static final String TEXT_INDEX_UPDATED_BOUND = "Text Index Updated Bound";
    @NotNull
    @NonNls
    private static final String TEXT_INDEX_VERSION_INTERNAL = "Text Index Version Internal";
    /**
     * Name of the store holding those settings inside the index environment; its absence at
     * startup triggers initSettings.
     */
    @NotNull
    @NonNls
    private static final String INTERNAL_SETTINGS = "----internal.settings----";

    /**
     * Default search field; exact-match handling and title boosting only happen for queries on
     * this field.
     */
    @NotNull
    @NonNls
    static final String ENTIRE_DOCUMENT_FIELD = "entire_doc";

    /**
     * Field of reversed words: leading-wildcard queries on the entire-document field become prefix
     * queries here, and boostSpecifiedWordForms adds a reversed-string clause on it.
     */
    @NotNull
    @NonNls
    public static final String ENTIRE_DOCUMENT_REVERSED_FIELD = "entire_doc_reversed";

    /**
     * Prefix of the exact-match field names; exactMatchQuery appends an index from 0 up to
     * ENTIRE_DOCUMENT_EXACT_MATCH_FIELD_COUNT - 1.
     */
    @NotNull
    @NonNls
    public static final String ENTIRE_DOCUMENT_EXACT_MATCH_FIELD = "entire_doc_exact_match";
    /**
     * exactMatchQuery queries four fields, entire_doc_exact_match0 to entire_doc_exact_match3, and
     * combines them with SHOULD.
     */
    static final int ENTIRE_DOCUMENT_EXACT_MATCH_FIELD_COUNT = 4;
    /**
     * The filter fields are added as non-scoring FILTER clauses in exactMatchQuery; getQuery skips
     * word-form boosting when its parser field starts with one of these exact-match names.
     */
    @NotNull
    @NonNls
    public static final String ENTIRE_DOCUMENT_EXACT_MATCH_FILTER_FIELD = "entire_doc_exact_match_filter";
    @NotNull
    @NonNls
    static final String ENTIRE_DOCUMENT_EXACT_MATCH_FILTER_FIELD2 = "entire_doc_exact_match_filter2";
    @NotNull
    @NonNls
    static final String ENTIRE_DOCUMENT_EXACT_MATCH_FILTER_FIELD4 = "entire_doc_exact_match_filter4";

    /**
     * Immutable shared empty result for empty text or query, so callers of getOffsets must not add
     * to the list in that case.
     */
    private final static List<int[]> EMPTY_OFFSETS = Collections.emptyList();
    private static final Map<String, String> HARD_CODED_PREFIXES;

    static {
        // getMinLengthPrefix returns the mapped prefix "notif" for these truncated spellings
        // instead of shortening them by term lookups.
        final StringHashMap<String> hardCodedPrefixes = new StringHashMap<>();
        hardCodedPrefixes.put("notificatio", "notif");
        hardCodedPrefixes.put("notificati", "notif");
        hardCodedPrefixes.put("notificat", "notif");
        hardCodedPrefixes.put("notifica", "notif");
        hardCodedPrefixes.put("notific", "notif");
        hardCodedPrefixes.put("notifi", "notif");
        HARD_CODED_PREFIXES = Collections.unmodifiableMap(hardCodedPrefixes);
    }

    @NotNull
    private final TextIndexMetaData textIndexMetaData;
    @NotNull
    protected final PersistentEntityStoreImpl store;
    @NotNull
    private final TransientEntityStore transientStore;
    @NotNull
    private final DecoratorJob batchIndexingJob;
    @NotNull
    public final ContextualEnvironment environment;
    /**
     * Opened or created in the constructor or initSettings; it stores the version values and the
     * updated bound.
     */
    protected Store internalSettings;
    /**
     * Captured from the web scope at construction; getQueryEngine looks beans up in it on every
     * call.
     */
    protected final BeanContainer beanContainer;
    /**
     * Maps entity id to true for deletion and false for indexing; a later request for the same id
     * replaces the flag. Its monitor also guards isSuspended, and every access goes through
     * synchronized blocks.
     */
    private final LinkedHashMap<EntityId, Boolean> pendingDocuments;
    /**
     * Read and written only while holding the pendingDocuments monitor; when true, getNextDocument
     * hands out nothing, so batch runs stop draining.
     */
    private boolean isSuspended;
    /**
     * Loaded from TEXT_INDEX_UPDATED_BOUND at construction and raised only by BatchIndexingJob;
     * updatePendingDocumentsQueue compares the current time against it.
     */
    protected long lastTextIndexUpdated; // last index bound set in any transaction in this index
    /**
     * indexDocument skips an id whose cached value equals the incoming textUpdated;
     * BatchIndexingJob removes the entry before processing and stores it again after a successful
     * index.
     */
    private final ObjectCache<EntityId, Long> lastTextIndexUpdatedCache;
    /**
     * Every access is synchronized on the cache itself; entries hold their key parts so hash
     * collisions can be detected.
     */
    @NotNull
    protected final SoftLongObjectCache<QueryCacheValue> queriesCache;
    /**
     * The stemming flags mirror which languages are registered with both analyzers; each setter
     * touches the analyzers only when its flag actually changes.
     */
    private boolean stemRussian;
    private boolean stemGerman;
    private boolean stemFrench;
    private boolean stemSpanish;
    private boolean stemPortuguese;
    private boolean stemItalian;
    private boolean stemDutch;
    private boolean stemFinnish;
    private boolean stemSwedish;
    private boolean stemNorwegian;
    private boolean stemDanish;
    private boolean stemPolish;
    private boolean stemCzech;
    private boolean stemGreek;
    private boolean stemLatvian;
    private boolean stemArabic;
    private boolean stemTurkish;
    private boolean stemChinese;
    private boolean stemJapanese;
    private boolean stemKorean;
    /**
     * queryAnalyzer tokenizes query strings for parsing, stopword checks and highlighting;
     * textAnalyzer, built with the true argument, tokenizes the text being highlighted.
     */
    private final GenericAnalyzer queryAnalyzer;
    private final GenericAnalyzer textAnalyzer;
    /**
     * Starts as DocumentBooster.TRIVIAL and is replaced by the "issueScoreBooster" bean in init().
     */
    @NotNull
    protected DocumentBooster documentBooster;
    /**
     * Created at most once, by queueUnindexedDocuments; waitForPendingDocs reads its poll counter.
     */
    private QueueUnindexedDocumentsJob queueUnindexedDocumentsJob;

    /**
     * Order matters: the processor is chosen and environment settings are adjusted before any
     * store is opened. The settings store is opened read-only without creation; if it is absent it
     * is created, and if its versions no longer match the environment is cleared and recreated.
     * The persisted updated bound is then loaded. Processing does not start until init().
     */
    protected TextIndexManagerBase(@NotNull final ContextualEnvironment environment, @NotNull final TextIndexMetaData metaData,
        @NotNull final PersistentEntityStoreImpl store, @NotNull final TransientEntityStore transientStore,
        @NotNull final DecoratorJob transactionalDecoratorJob) {
        super(getOrCreateJobProcessor(environment));
        this.environment = environment;
        adjustEnvironmentSettings(environment);
        this.textIndexMetaData = metaData;
        this.store = store;
        this.transientStore = transientStore;
        // Wrapping with the transactional decorator means each batch run goes through that
        // decorator job rather than running bare.
        this.batchIndexingJob = transactionalDecoratorJob.newDecoratorJob(new BatchIndexingJob());
        this.beanContainer = WebLocalScope.getContainer();
        this.pendingDocuments = new LinkedHashMap<>();
        // Indexing may start suspended according to StaticSettings; queued ids then accumulate
        // until resumeIndexing.
        this.isSuspended = StaticSettings.startSuspended();
        this.queriesCache = new SoftLongObjectCache<>(QUERY_CACHE_SIZE);
        queryAnalyzer = new GenericAnalyzer();
        textAnalyzer = new GenericAnalyzer(true);

        // The false creation flag makes openStore return null when the settings store does not
        // exist yet, which selects the initSettings branch.
        final Store settings = environment.computeInReadonlyTransaction(txn -> environment.openStore(
                INTERNAL_SETTINGS, StoreConfig.WITHOUT_DUPLICATES, txn, false));
        documentBooster = DocumentBooster.TRIVIAL;
        queueUnindexedDocumentsJob = null;
        if (settings == null) {
            initSettings();
        } else {
            internalSettings = settings;
            if (shouldRebuild()) {
                // Clearing the environment removes the settings store too, so initSettings must
                // reopen it with creation enabled.
                environment.clear();
                initSettings();
            }
        }

        // A missing or unparsable bound falls back to 0, so the batch job's maxUpdated starts from
        // nothing.
        try {
            final String updatedString = Settings.get(internalSettings, TEXT_INDEX_UPDATED_BOUND);
            lastTextIndexUpdated = updatedString != null ? Long.parseLong(updatedString) : 0;
        } catch (Throwable t) {
            // just to be safe
            lastTextIndexUpdated = 0;
        }
        lastTextIndexUpdatedCache = new ObjectCache<>(LAST_INDEX_UPDATED_CACHE_SIZE);
    }

    /**
     * Opens the settings store with creation required in a writable transaction and writes both
     * version values, so the next shouldRebuild sees a match unless the label or INDEX_VERSION
     * changes.
     */
    protected void initSettings() {
        internalSettings = environment.computeInTransaction(txn -> environment.openStore(INTERNAL_SETTINGS,
                StoreConfig.WITHOUT_DUPLICATES, txn, true));
        Settings.set(internalSettings, TEXT_INDEX_VERSION, textIndexMetaData.getVersionLabel());
        Settings.set(internalSettings, TEXT_INDEX_VERSION_INTERNAL, Integer.toString(INDEX_VERSION));
    }

    /**
     * The checks run in order: a read-only environment never rebuilds, a debug directory always
     * does, ignoreVersion skips comparison, and a missing or different label forces a rebuild
     * (compared case-insensitively). A missing or non-numeric internal version stays -1, so it
     * always differs; for example, a stored "67" returns true against 68.
     */
    protected boolean shouldRebuild() {
        if (environment.getEnvironmentConfig().getEnvIsReadonly()) return false;
        if (StaticSettings.useDebugDirectory()) return true;
        if (StaticSettings.ignoreVersion()) return false;
        final String version = Settings.get(internalSettings, TEXT_INDEX_VERSION);
        if (version == null || !version.equalsIgnoreCase(textIndexMetaData.getVersionLabel())) {
            return true;
        }
        int currentInternalVersion = -1;
        try {
            final String internalVersion = Settings.get(internalSettings, TEXT_INDEX_VERSION_INTERNAL);
            if (internalVersion != null) {
                currentInternalVersion = Integer.parseInt(internalVersion);
            }
        } catch (NumberFormatException nfe) {
            // ignore
        }
        return currentInternalVersion != INDEX_VERSION;
    }

    /**
     * The booster bean and exception handler must be in place before start(), because the scan and
     * obsolete-deletion jobs created afterwards run on this processor and may index documents at
     * once.
     */
    public void init() {
        documentBooster = (DocumentBooster) ServiceLocator.getBean("issueScoreBooster");
        setExceptionHandler((processor, job, t) -> log.error(t.getLocalizedMessage(), t));
        start();
        queueUnindexedDocuments();
        queueDeletionOfObsoleteDocuments();
        log.debug("Inited successfully.");
    }

    /**
     * Closes only the index environment; the pooled processor thread is not shut down here.
     */
    public void close() {
        environment.close();
    }

    /**
     * Reports the total of the environment's disk-usage statistic.
     */
    public long getStoreSize() {
        return environment.getStatistics().getStatisticsItem(EnvironmentStatistics.Type.DISK_USAGE).getTotal();
    }

    public void clearIndex() {
        new ClearIndexJob(this);
    }

    @Override
    public void reindex() {
        new ReindexJob(this);
    }

    /**
     * Not recreated if it already exists, so repeated calls share one scan job, which
     * waitForPendingDocs also relies on.
     */
    public void queueUnindexedDocuments() {
        if (queueUnindexedDocumentsJob == null) {
            queueUnindexedDocumentsJob = new QueueUnindexedDocumentsJob(this);
        }
    }

    public void queueDeletionOfObsoleteDocuments() {
        new QueueDeletionOfObsoleteDocuments(this);
    }

    /**
     * For example, if the cache holds 1000 for this id, a call with 1000 is ignored and a call
     * with 1001 queues it for indexing. A cache miss, such as after eviction or clearIndexImpl,
     * always queues the id.
     */
    public void indexDocument(@NotNull final EntityId id, final long textUpdated) {
        final Long lastTextUpdated = lastTextIndexUpdatedCache.tryKey(id);
        if (lastTextUpdated == null || lastTextUpdated != textUpdated) {
            updatePendingDocumentsQueue(id, false);
        }
    }

    /**
     * Always queued, with no cache check; this replaces any pending index request for the same id
     * with a deletion.
     */
    public void deleteDocument(@NotNull final EntityId id) {
        updatePendingDocumentsQueue(id, true);
    }

    @NotNull
    public Iterable<Entity> searchFor(@Nullable final String queryString) {
        return searchFor(queryString, null);
    }

    @Override
    @NotNull
    public Iterable<Entity> searchFor(@Nullable final String queryString, @Nullable final String entityType) {
        return searchFor(queryString, entityType, ENTIRE_DOCUMENT_FIELD);
    }

    /**
     * Requires a current store transaction. Empty input yields no results. If preprocessing or
     * parsing leaves nothing and a type is given, every entity of that type is returned. Otherwise
     * the cached query runs with a type id of -1 when there is no type, plus two lazily built
     * alternative queries that getSearchResults may use.
     */
    @Override
    @NotNull
    public Iterable<Entity> searchFor(@Nullable final String queryString, @Nullable final String entityType, @NotNull final String field) {
        if (queryString == null || queryString.length() <= 0) return EntityIterableBase.EMPTY;
        final PersistentStoreTransaction txn = store.getAndCheckCurrentTransaction();
        final String safeQueryString = preProcessQueryString(queryString);
        if (safeQueryString.isEmpty() && entityType != null) {
            return getQueryEngine().queryGetAll(entityType);
        }
        final Query query = getCachedQuery(entityType, field, queryString);
        if (StringUtils.isEmpty(query.toString()) && entityType != null) {
            return getQueryEngine().queryGetAll(entityType);
        }
        final int entityTypeId = entityType == null ? -1 : store.getEntityTypeId(txn, entityType, false);
        return getSearchResults(query, entityTypeId,
            // russian
            () -> {
                if (!getUseRussianStemmer()) return null;
                final String replaced = StringReplacement.replace(queryString);
                return replaced == null ? null : getQuery(field, replaced);
            },
            // non-trivial query
            () -> CharTables.areLettersOrDigits(queryString) && !CharTables.areDigits(queryString) && !queryAnalyzer.isStopword(queryString) ?
                getQuery(field, queryString + "*") : null);
    }

    /**
     * Counts jobs queued on the processor plus ids still pending. The job count is read outside
     * the lock, so the sum is a snapshot rather than an exact value.
     */
    @Override
    public int pendingDocs() {
        final int pendingJobs = pendingJobs();
        synchronized (pendingDocuments) {
            return pendingDocuments.size() + pendingJobs;
        }
    }

    /**
     * Blocks until pending ids are drained and the unindexed-documents scan has polled at least
     * once more since this call. The first latch job runs at highest priority: it records the
     * scan's poll counter and wakes the scan.
     */
    public void waitForPendingDocs() {
        queueUnindexedDocuments();
        final int[] polled = new int[]{0};
        waitForLatchJob(new LatchJob() {
            protected void execute() {
                polled[0] = queueUnindexedDocumentsJob.getPolled().get();
                queueUnindexedDocumentsJob.wake();
                release();
            }
        }, 100, Priority.highest);

        // Requeues itself at lowest priority until both conditions hold, letting batch jobs run in
        // between. It releases at once when suspended, because nothing would drain the map and the
        // loop would never end.
        waitForLatchJob(new LatchJob() {
            protected void execute() {
                final int pendingDocs;
                synchronized (pendingDocuments) {
                    if (isSuspended) {
                        release();
                        return;
                    }
                    pendingDocs = pendingDocuments.size();
                }
                if (pendingDocs == 0 && queueUnindexedDocumentsJob.getPolled().get() > polled[0]) {
                    release();
                } else {
                    final JobProcessor processor = getProcessor();
                    processor.queue(processor.getCurrentJob(), Priority.lowest);
                }
            }
        }, 100, Priority.lowest);
    }

    /**
     * Only sets the flag; a running batch stops at its next getNextDocument call, and the ids stay
     * in the map.
     */
    @Override
    public void suspendIndexing() {
        synchronized (pendingDocuments) {
            isSuspended = true;
        }
    }

    /**
     * Batch jobs that ran while suspended returned without draining, and later enqueues into a
     * non-empty map do not normally schedule one, so a run is queued here if ids accumulated.
     */
    @Override
    public void resumeIndexing() {
        final boolean queueTheJob;
        synchronized (pendingDocuments) {
            queueTheJob = !pendingDocuments.isEmpty();
            isSuspended = false;
        }
        if (queueTheJob) {
            queueBatchIndexingJobImmediate();
        }
    }

    public boolean isSuspended() {
        synchronized (pendingDocuments) {
            return isSuspended;
        }
    }

    @NotNull
    public List<int[]> getOffsets(@NotNull final String text, @NotNull final String query) {
        return getOffsets(text, query, text.length());
    }

    /**
     * Returns [start, end) character ranges of query matches in text, with scanning bounded to
     * textMaxLength characters past the first match. With Russian stemming on, ranges for the
     * StringReplacement variant of the query are appended.
     */
    @NotNull
    public List<int[]> getOffsets(@NotNull final String text, @NotNull final String query, final int textMaxLength) {
        final int queryLen = query.length();
        if (queryLen == 0 || text.length() == 0) {
            return EMPTY_OFFSETS;
        }
        List<int[]> result = doHighlight(text, query, queryLen, textMaxLength);
        if (getUseRussianStemmer()) {
            String replaced = StringReplacement.replace(query);
            if (replaced != null) {
                result.addAll(doHighlight(text, replaced, queryLen, textMaxLength));
            }
        }
        return result;
    }

    /**
     * Works in two passes: a literal substring search for the stripped phrase, then a token pass
     * matching analyzer terms. A BitSet of covered characters stops ranges that overlap an already
     * recorded one from being added again. The ranges are sorted by start at the end.
     */
    @NotNull
    private List<int[]> doHighlight(@NotNull String text, @NotNull String query, int queryLen, int textMaxLength) {
        final List<int[]> result = new ArrayList<>();
        final BitSet filter = new BitSet(text.length());
        // A single-quoted query is exact: case is preserved and the analyzer token pass is
        // skipped.
        final boolean exactMatchQuery = isQuotedWith(query, '\'');
        if (!exactMatchQuery) {
            text = text.toLowerCase();
            query = query.toLowerCase();
        }
        // Strips the markers: "\"foo bar\"" becomes foo bar, "foo*" becomes foo and "*foo" becomes
        // foo; only one leading or trailing asterisk is removed.
        final String phrase;
        if (exactMatchQuery || isQuotedWith(query, '"')) {
            phrase = query.substring(1, queryLen - 1);
        } else if (query.charAt(queryLen - 1) == '*') {
            phrase = query.substring(0, queryLen - 1);
        } else if (query.charAt(0) == '*') {
            phrase = query.substring(1);
        } else {
            phrase = query;
        }

        // Finds non-overlapping occurrences and stops once a match ends beyond the first start
        // plus textMaxLength. For example, with text "abab abab", phrase "ab" and limit 3, it
        // records [0,2], then [2,4]; since 4 > 3 it stops.
        int fromOffset = 0, firstStartOffset = -1, startOffset;
        while (!phrase.isEmpty()) {
            startOffset = text.indexOf(phrase, fromOffset);
            if (startOffset < 0) break;
            if (firstStartOffset < 0) {
                firstStartOffset = startOffset;
            }
            fromOffset = startOffset + phrase.length();
            updateOffsets(result, filter, startOffset, fromOffset);
            if (fromOffset > firstStartOffset + textMaxLength) break;
        }

        // Query tokens from queryAnalyzer form a set, and each textAnalyzer token found in it
        // contributes its offsets. firstStartOffset may move earlier than the literal match, and
        // the pass stops once a token ends past the limit.
        try {
            if (!exactMatchQuery) {
                final Set<String> words = new HashSet<>();
                try (final TokenStream queryStream = tokenStream(queryAnalyzer, "", query)) {
                    for (; queryStream.incrementToken(); ) {
                        words.add(queryStream.getAttribute(CharTermAttribute.class).toString());
                    }
                }
                try (final TokenStream textStream = tokenStream(textAnalyzer, "", text)) {
                    TOKEN_STREAM_FOREACH:
                    {
                        for (; textStream.incrementToken(); ) {
                            String term = textStream.getAttribute(CharTermAttribute.class).toString();
                            if (words.contains(term)) {
                                final OffsetAttribute offset = textStream.getAttribute(OffsetAttribute.class);
                                startOffset = offset.startOffset();
                                if (firstStartOffset < 0 || startOffset < firstStartOffset) {
                                    firstStartOffset = startOffset;
                                }
                                int endOffset = offset.endOffset();
                                updateOffsets(result, filter, startOffset, endOffset);
                            }
                            if (firstStartOffset >= 0 &&
                                textStream.getAttribute(OffsetAttribute.class).endOffset() > firstStartOffset + textMaxLength) {
                                break TOKEN_STREAM_FOREACH;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The exception is logged and rethrown, wrapped in a RuntimeException if it is
            // checked.
            log.error(e.getLocalizedMessage(), null);
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }

        // bubble sort
        boolean swapped = true;
        int i = result.size();
        while (swapped) {
            swapped = false;
            for (int j = 1; j < i; j++) {
                final int[] first = result.get(j - 1);
                final int[] second = result.get(j);
                if (first[0] > second[0]) {
                    swapped = true;
                    result.set(j - 1, second);
                    result.set(j, first);
                }
            }
            i--;
        }
        return result;
    }

    /**
     * Adds the range only if no character in [start, end) is already covered. For example, with
     * [3,7) recorded, [5,9) is skipped because bit 5 is set, while [0,3) is added because the next
     * set bit, 3, is not below end.
     */
    private static void updateOffsets(final List<int[]> result, final BitSet filter, final int startOffset, final int endOffset) {
        final int i = filter.nextSetBit(startOffset);
        if (i < startOffset || i >= endOffset) {
            result.add(new int[]{startOffset, endOffset});
            filter.set(startOffset, endOffset);
        }
    }

    /**
     * Besides the analyzers, this flag enables the StringReplacement alternatives in searchFor and
     * getOffsets.
     */
    @Override
    public boolean getUseRussianStemmer() {
        return stemRussian;
    }

    /**
     * Every language setter follows this pattern: only an actual change updates both analyzers and
     * then the flag.
     */
    @Override
    public void setUseRussianStemmer(final boolean stemming) {
        if (stemRussian != stemming) {
            addRemoveAnalyzerLanguage(stemming, "Russian");
            stemRussian = stemming;
        }
    }

    @Override
    public boolean getUseGermanStemmer() {
        return stemGerman;
    }

    @Override
    public void setUseGermanStemmer(final boolean stemming) {
        if (stemGerman != stemming) {
            addRemoveAnalyzerLanguage(stemming, "German");
            stemGerman = stemming;
        }
    }

    @Override
    public boolean getUseFrenchStemmer() {
        return stemFrench;
    }

    @Override
    public void setUseFrenchStemmer(final boolean stemming) {
        if (stemFrench != stemming) {
            addRemoveAnalyzerLanguage(stemming, "French");
            stemFrench = stemming;
        }
    }

    @Override
    public boolean getUseSpanishStemmer() {
        return stemSpanish;
    }

    @Override
    public void setUseSpanishStemmer(final boolean stemming) {
        if (stemSpanish != stemming) {
            addRemoveAnalyzerLanguage(stemming, "Spanish");
            stemSpanish = stemming;
        }
    }

    @Override
    public boolean getUsePortugueseStemmer() {
        return stemPortuguese;
    }

    @Override
    public void setUsePortugueseStemmer(final boolean stemming) {
        if (stemPortuguese != stemming) {
            addRemoveAnalyzerLanguage(stemming, "Portuguese");
            stemPortuguese = stemming;
        }
    }

    @Override
    public boolean getUseItalianStemmer() {
        return stemItalian;
    }

    @Override
    public void setUseItalianStemmer(final boolean stemming) {
        if (stemItalian != stemming) {
            addRemoveAnalyzerLanguage(stemming, "Italian");
            stemItalian = stemming;
        }
    }

    @Override
    public boolean getUseDutchStemmer() {
        return stemDutch;
    }

    @Override
    public void setUseDutchStemmer(final boolean stemming) {
        if (stemDutch != stemming) {
            addRemoveAnalyzerLanguage(stemming, "Dutch");
            stemDutch = stemming;
        }
    }

    @Override
    public boolean getUseFinnishStemmer() {
        return stemFinnish;
    }

    @Override
    public void setUseFinnishStemmer(final boolean stemming) {
        if (stemFinnish != stemming) {
            addRemoveAnalyzerLanguage(stemming, "Finnish");
            stemFinnish = stemming;
        }
    }

    @Override
    public boolean getUseSwedishStemmer() {
        return stemSwedish;
    }

    @Override
    public void setUseSwedishStemmer(final boolean stemming) {
        if (stemSwedish != stemming) {
            addRemoveAnalyzerLanguage(stemming, "Swedish");
            stemSwedish = stemming;
        }
    }

    @Override
    public boolean getUseNorwegianStemmer() {
        return stemNorwegian;
    }

    @Override
    public void setUseNorwegianStemmer(final boolean stemming) {
        if (stemNorwegian != stemming) {
            addRemoveAnalyzerLanguage(stemming, "Norwegian");
            stemNorwegian = stemming;
        }
    }

    @Override
    public boolean getUseDanishStemmer() {
        return stemDanish;
    }

    @Override
    public void setUseDanishStemmer(final boolean stemming) {
        if (stemDanish != stemming) {
            addRemoveAnalyzerLanguage(stemming, "Danish");
            stemDanish = stemming;
        }
    }

    @Override
    public boolean getUsePolishStemmer() {
        return stemPolish;
    }

    @Override
    public void setUsePolishStemmer(final boolean stemming) {
        if (stemPolish != stemming) {
            addRemoveAnalyzerLanguage(stemming, "Polish");
            stemPolish = stemming;
        }
    }

    @Override
    public boolean getUseCzechStemmer() {
        return stemCzech;
    }

    @Override
    public void setUseCzechStemmer(final boolean stemming) {
        if (stemCzech != stemming) {
            addRemoveAnalyzerLanguage(stemming, "Czech");
            stemCzech = stemming;
        }
    }

    @Override
    public boolean getUseGreekStemmer() {
        return stemGreek;
    }

    @Override
    public void setUseGreekStemmer(final boolean stemming) {
        if (stemGreek != stemming) {
            addRemoveAnalyzerLanguage(stemming, "Greek");
            stemGreek = stemming;
        }
    }

    @Override
    public boolean getUseLatvianStemmer() {
        return stemLatvian;
    }

    @Override
    public void setUseLatvianStemmer(final boolean stemming) {
        if (stemLatvian != stemming) {
            addRemoveAnalyzerLanguage(stemming, "Latvian");
            stemLatvian = stemming;
        }
    }

    @Override
    public boolean getUseArabicStemmer() {
        return stemArabic;
    }

    @Override
    public void setUseArabicStemmer(final boolean stemming) {
        if (stemArabic != stemming) {
            addRemoveAnalyzerLanguage(stemming, "Arabic");
            stemArabic = stemming;
        }
    }

    @Override
    public boolean getUseTurkishStemmer() {
        return stemTurkish;
    }

    @Override
    public void setUseTurkishStemmer(final boolean stemming) {
        if (stemTurkish != stemming) {
            addRemoveAnalyzerLanguage(stemming, "Turkish");
            stemTurkish = stemming;
        }
    }

    @Override
    public boolean getUseChineseStemmer() {
        return stemChinese;
    }

    @Override
    public void setUseChineseStemmer(final boolean stemming) {
        if (stemChinese != stemming) {
            addRemoveAnalyzerLanguage(stemming, "Chinese");
            stemChinese = stemming;
        }
    }

    @Override
    public boolean getUseJapaneseStemmer() {
        return stemJapanese;
    }

    @Override
    public void setUseJapaneseStemmer(final boolean stemming) {
        if (stemJapanese != stemming) {
            addRemoveAnalyzerLanguage(stemming, "Japanese");
            stemJapanese = stemming;
        }
    }

    @Override
    public boolean getUseKoreanStemmer() {
        return stemKorean;
    }

    @Override
    public void setUseKoreanStemmer(final boolean stemming) {
        if (stemKorean != stemming) {
            addRemoveAnalyzerLanguage(stemming, "Korean");
            stemKorean = stemming;
        }
    }

    @NotNull
    public TextIndexMetaData getMetaData() {
        return textIndexMetaData;
    }

    /**
     * Throws when the entity's type has no metadata; inside BatchIndexingJob this aborts the
     * batch, and every document in it is queued again.
     */
    public TextIndexEntityMetaData getEntityMetaData(@NotNull final Entity entity) {
        final TextIndexMetaData metaData = getMetaData();
        final String entityType = entity.getType();
        final TextIndexEntityMetaData entityMetaData = metaData.getEntityMetaData(entityType);
        if (entityMetaData == null) {
            throw new RuntimeException("No text index metadata for entity type " + entityType);
        }
        return entityMetaData;
    }

    public PersistentEntityStoreImpl getPersistentStore() {
        return store;
    }

    @NotNull
    public TransientEntityStore getTransientStore() {
        return transientStore;
    }

    /**
     * Looked up from the captured bean container on each call rather than stored.
     */
    public YouTrackTransientQueryEngine getQueryEngine() {
        return (YouTrackTransientQueryEngine) beanContainer.getBean("queryEngine");
    }

    public GenericAnalyzer getQueryAnalyzer() {
        return queryAnalyzer;
    }

    public GenericAnalyzer getTextAnalyzer() {
        return textAnalyzer;
    }

    public Transaction beginReadonlyTransaction() {
        return environment.beginReadonlyTransaction();
    }

    public <T> T computeInReadonlyTransaction(@NotNull TransactionalComputable<T> computable) {
        return environment.computeInReadonlyTransaction(computable);
    }

    public String getLocation() {
        return environment.getLocation();
    }

    @NotNull
    public DocumentBooster getDocumentBooster() {
        return documentBooster;
    }

    /**
     * Both poll intervals are read from StaticSettings on every call, so changes take effect
     * without a restart.
     */
    public long getPollNewDocsEach() {
        return StaticSettings.getPollNewDocsEach();
    }

    public long getPollDeletedDocsEach() {
        return StaticSettings.getPollDeletedDocsEach();
    }

    public long getLastTextIndexUpdated() {
        return lastTextIndexUpdated;
    }

    public abstract long totalDocs();

    /**
     * Forgets remembered text-updated values, so after a clear indexDocument queues every entity
     * again instead of skipping unchanged ones.
     */
    public void clearIndexImpl() {
        lastTextIndexUpdatedCache.clear();
    }

    /**
     * Called only from BatchIndexingJob, with one context shared by the whole batch; any exception
     * aborts the batch and puts its documents back in the queue.
     */
    public abstract void indexDocumentImpl(@NotNull IndexingContext cxt, @NotNull Entity entity,
                                           @NotNull TextIndexEntityMetaData entityMetaData) throws Exception;

    public abstract void deleteDocumentImpl(@NotNull IndexingContext cxt, @NotNull EntityId id) throws Exception;

    public abstract void queueDeletionOfObsoleteDocuments(@NotNull final StoreTransaction txn);

    /**
     * Called once per batch run; the context is closed in a finally block, with the transaction
     * flush passed as its callback.
     */
    protected abstract IndexingContext createIndexingContext() throws IOException;

    /**
     * Receives the main query, the entity type id or -1 for any type, and suppliers of alternative
     * queries, each of which may return null.
     */
    protected abstract HitsEntityIterableBase getSearchResults(@NotNull final Query query,
                                                               final int entityTypeId,
                                                               @NotNull final Supplier<Query>... queryFactories);

    /**
     * Used by getMinLengthPrefix to decide whether a prefix is worth shortening further.
     */
    protected abstract boolean hasTermsStartingWith(@NotNull String prefix);

    /**
     * The cache key is only a hash, so a hit counts only if type, field and preprocessed string
     * all match. On a miss the query is built outside the lock and stored only if the slot is
     * still empty; a concurrent builder's result wins the cache, but each caller returns its own.
     */
    protected Query getCachedQuery(@Nullable final String entityType,
                                   @NotNull final String field,
                                   @NotNull String queryString) {
        queryString = preProcessQueryString(queryString);
        final long cacheKey = queryCacheKey(entityType, queryString, field);
        Query query = null;
        synchronized (queriesCache) {
            final QueryCacheValue cachedValue = queriesCache.tryKey(cacheKey);
            if (cachedValue != null &&
                Objects.equals(entityType, cachedValue.entityType) &&
                field.equals(cachedValue.field) && queryString.equals(cachedValue.queryString)) {
                query = cachedValue.query;
            }
        }
        if (query == null) {
            query = getQuery(field, queryString);
            // Title boosting applies only to typed, non-empty queries on the entire-document field
            // that are quoted phrases or made only of term queries. Each title field wraps the
            // previous query as MUST with a boosted SHOULD clause parsed on that field, so several
            // title fields nest; a field whose parse fails is skipped.
            if (entityType != null &&
                ENTIRE_DOCUMENT_FIELD.equals(field) &&
                !StringUtils.isEmpty(query.toString()) &&
                (isQuotedWith(queryString, '"') || isGroupOfTermQueries(query))) {
                final TextIndexEntityMetaData entityMetaData = getMetaData().getEntityMetaData(entityType);
                if (entityMetaData != null) {
                    for (final String fieldName : entityMetaData.getFieldNames()) {
                        final FieldTextExtractor textExtractor = entityMetaData.getFieldTextExtractor(fieldName);
                        if (textExtractor != null && textExtractor.isTitleField()) {
                            final BooleanQuery.Builder builder = new BooleanQuery.Builder();
                            builder.add(query, BooleanClause.Occur.MUST);
                            final QueryParser fieldParser = new QueryParser(fieldName, queryAnalyzer);
                            try {
                                builder.add(new BoostQuery(fieldParser.parse(queryString), StaticSettings.getTitleBoostFactor()), BooleanClause.Occur.SHOULD);
                            } catch (ParseException ignore) {
                                continue;
                            }
                            query = builder.build();
                        }
                    }
                }
            }
            synchronized (queriesCache) {
                if (queriesCache.getObject(cacheKey) == null) {
                    queriesCache.cacheObject(cacheKey, new QueryCacheValue(entityType, field, queryString, query));
                }
            }
        }
        return query;
    }

    /**
     * Single-quoted queries on the entire-document field become exact-match queries when allowed.
     * Other input is parsed with AND as the default operator and leading wildcards allowed. Prefix
     * or wildcard results are re-parsed with '.' or '_' split into separate words, or else widened
     * by adjustPrefixQuery; other results have their top-level clauses adjusted. Word-form
     * boosting is then added unless the field is an exact-match field.
     */
    protected Query getQuery(@NotNull final String field, @NotNull String queryString) {
        Query query;
        try {
            if (field.equals(ENTIRE_DOCUMENT_FIELD) &&
                StaticSettings.getExactMatchAllowed() && isExactMatchQuery(queryString)) {
                return exactMatchQuery(queryString.substring(1, queryString.length() - 1));
            }
            final QueryParser queryParser = new QueryParser(field, queryAnalyzer);
            queryParser.setAllowLeadingWildcard(true);
            queryParser.setDefaultOperator(QueryParser.Operator.AND);
            query = modifyAloneAsterisks(queryParser, queryString);
            if (query instanceof PrefixQuery || query instanceof WildcardQuery) {
                if (queryString.indexOf('.') >= 0) {
                    query = modifyPrefixOrWildcardQuery(queryParser, queryString, '.');
                } else if (queryString.indexOf('_') >= 0) {
                    query = modifyPrefixOrWildcardQuery(queryParser, queryString, '_');
                } else {
                    query = adjustPrefixQuery(query);
                }
            } else {
                query = adjustBooleanQuery(query);
            }
            final String qpf = queryParser.getField();
            if (!(qpf.startsWith(ENTIRE_DOCUMENT_EXACT_MATCH_FIELD) || qpf.startsWith(ENTIRE_DOCUMENT_EXACT_MATCH_FILTER_FIELD))) {
                // substitute '#' when the parsed query has dropped it
                if (queryString.indexOf('#') >= 0 && query.toString().indexOf('#') < 0) {
                    queryString = queryString.replace('#', 'Ъ');
                }
                query = boostSpecifiedWordForms(query, queryString);
            }
        } catch (ParseException e) {
            if (queryString.indexOf('(') >= 0 || queryString.indexOf(')') >= 0
                    || queryString.indexOf(':') >= 0 || queryString.indexOf('[') >= 0
                    || queryString.indexOf(']') >= 0) {
                queryString = queryString.replace('(', ' ').replace(')', ' ');
                queryString = queryString.replace(':', ' ');
                queryString = queryString.replace('[', ' ').replace(']', ' ');
                return getQuery(field, queryString);
            }
            query = new TermQuery(new Term(field, queryString));
        } catch (IllegalArgumentException e) {
            if (queryString.indexOf('~') >= 0) {
                queryString = queryString.replace('~', ' ');
                return getQuery(field, queryString);
            }
            log.info("Failed to parse: " + queryString, e);
            query = new TermQuery(new Term(field, queryString));
        }
        return query;
    }

    /**
     * Lucene requires reset() before the first incrementToken; callers close the stream with
     * try-with-resources.
     */
    static TokenStream tokenStream(@NotNull final Analyzer analyzer,
                                   @NotNull final String field,
                                   @NotNull final String text) throws IOException {
        final TokenStream result = analyzer.tokenStream(field, new StringReader(text));
        result.reset();
        return result;
    }

    /**
     * Every clause is a non-scoring FILTER. The phrase must match at least one of the four
     * exact-match fields. Longer queries must also match the filter field, then the "2" filter
     * field if its transform is non-empty, and then the "4" field, which is checked only inside
     * that branch.
     */
    private Query exactMatchQuery(@NotNull final String queryString) throws ParseException {
        final BooleanQuery.Builder phraseBuilder = new BooleanQuery.Builder();
        final String phrase = ExactMatchStringTransform.charsToSearchablePhraseQuoted(queryString);
        for (int i = 0; i < TextIndexManagerBase.ENTIRE_DOCUMENT_EXACT_MATCH_FIELD_COUNT; i++) {
            final QueryParser queryParser = new QueryParser(TextIndexManagerBase.ENTIRE_DOCUMENT_EXACT_MATCH_FIELD + i, queryAnalyzer);
            queryParser.setDefaultOperator(QueryParser.Operator.AND);
            final Query phraseQuery = queryParser.parse(phrase);
            phraseBuilder.add(phraseQuery, BooleanClause.Occur.SHOULD);
        }
        final BooleanQuery.Builder builder = new BooleanQuery.Builder();
        builder.add(phraseBuilder.build(), BooleanClause.Occur.FILTER);
        if (queryString.length() > 1) {
            QueryParser queryParser = new QueryParser(TextIndexManagerBase.ENTIRE_DOCUMENT_EXACT_MATCH_FILTER_FIELD, queryAnalyzer);
            queryParser.setDefaultOperator(QueryParser.Operator.AND);
            final Query predecessorQuery = queryParser.parse(ExactMatchStringTransform.charsToSearchableFilter(queryString));
            builder.add(predecessorQuery, BooleanClause.Occur.FILTER);
            final String filter2 = ExactMatchStringTransform.charsToSearchableFilter2(queryString);
            if (!filter2.isEmpty()) {
                queryParser = new QueryParser(TextIndexManagerBase.ENTIRE_DOCUMENT_EXACT_MATCH_FILTER_FIELD2, queryAnalyzer);
                queryParser.setDefaultOperator(QueryParser.Operator.AND);
                final Query bigramQuery = queryParser.parse(filter2);
                builder.add(bigramQuery, BooleanClause.Occur.FILTER);
                final String filter4 = ExactMatchStringTransform.charsToSearchableFilter4(queryString);
                if (!filter4.isEmpty()) {
                    queryParser = new QueryParser(TextIndexManagerBase.ENTIRE_DOCUMENT_EXACT_MATCH_FILTER_FIELD4, queryAnalyzer);
                    queryParser.setDefaultOperator(QueryParser.Operator.AND);
                    final Query tetragramQuery = queryParser.parse(filter4);
                    builder.add(tetragramQuery, BooleanClause.Occur.FILTER);
                }
            }
        }
        return builder.build();
    }

    /**
     * Applied before the constructor opens any store, so the deletion delay and transaction
     * timeout govern the environment from the start.
     */
    private static void adjustEnvironmentSettings(@NotNull final Environment environment) {
        environment.getEnvironmentConfig().
            setGcFilesDeletionDelay(StaticSettings.getFilesDeletionDelay()).
            setEnvMonitorTxnsTimeout(StaticSettings.getTextIndexTxnTimeout());
    }

    /**
     * Changes both analyzers together so that query terms and indexed text are stemmed alike.
     */
    private void addRemoveAnalyzerLanguage(final boolean stemming, @NotNull final String language) {
        if (stemming) {
            queryAnalyzer.addLanguage(language);
            textAnalyzer.addLanguage(language);
        } else {
            queryAnalyzer.removeLanguage(language);
            textAnalyzer.removeLanguage(language);
        }
    }

    /**
     * A prefix such as "notifica*" becomes "notif*" OR the plain term "notifica"; with German
     * stemming any prefix starting with "alt" widens to "alt*". "*foo*" becomes the term foo OR
     * "*" + shortened foo + "*". "*foo" on the entire-document field becomes prefix "oof" on the
     * reversed field. Accents are removed in every case.
     */
    private Query adjustPrefixQuery(@NotNull Query q) {
        if (q instanceof PrefixQuery) {
            final boolean stemGerman = getUseGermanStemmer();
            final Term term = ((PrefixQuery) q).getPrefix();
            final String prefix = GenericAnalyzer.removeAccents(term.text());
            final String field = term.field();
            final BooleanQuery.Builder result = new BooleanQuery.Builder();
            if (stemGerman && prefix.startsWith("alt")) {
                result.add(new PrefixQuery(new Term(field, "alt")), BooleanClause.Occur.SHOULD);
            } else {
                result.add(new PrefixQuery(new Term(field, getMinLengthPrefix(prefix))), BooleanClause.Occur.SHOULD);
            }
            result.add(getQuery(field, prefix), BooleanClause.Occur.SHOULD);
            return result.build();
        }
        if (q instanceof WildcardQuery) {
            final WildcardQuery wq = (WildcardQuery) q;
            final Term term = wq.getTerm();
            final String field = term.field();
            final String text = GenericAnalyzer.removeAccents(term.text());
            final int length = text.length();
            if (length > 2 && text.charAt(0) == '*') {
                if (text.charAt(length - 1) == '*') {
                    final BooleanQuery.Builder result = new BooleanQuery.Builder();
                    final String wildcard = text.substring(1, length - 1);
                    final Query tq = getQuery(field, wildcard);
                    result.add(tq, BooleanClause.Occur.SHOULD);
                    result.add(new WildcardQuery(new Term(field, "*" + getMinLengthPrefix(wildcard) + "*")), BooleanClause.Occur.SHOULD);
                    return result.build();
                } else if (field.equals(ENTIRE_DOCUMENT_FIELD)) {
                    return new PrefixQuery(new Term(ENTIRE_DOCUMENT_REVERSED_FIELD,  reverseQueryStringSafe(text.substring(1))));
                }
            }
            return new WildcardQuery(new Term(field, text));
        }
        return q;
    }

    /**
     * Mapped prefixes return directly. Otherwise one character is trimmed at a time until the
     * prefix reaches the minimum length (at least 1) or some indexed term starts with it. For
     * example, with a minimum of 3, "indexx" has no terms and becomes "index", which has terms and
     * is returned.
     */
    @NotNull
    private String getMinLengthPrefix(@NotNull String prefix) {
        final String hardcoded = HARD_CODED_PREFIXES.get(prefix);
        if (hardcoded != null) return hardcoded;
        final int minPrefixQueryLength = Math.max(1, StaticSettings.getMinPrefixQueryLength());
        for (; ; ) {
            final int length = prefix.length();
            if (length <= minPrefixQueryLength || hasTermsStartingWith(prefix)) {
                break;
            }
            prefix = prefix.substring(0, length - 1);
        }
        return prefix;
    }

    /**
     * The same location always maps to the same thread name. For example, with 4 threads and a
     * masked hash of 10, the name is "TextIndexManager2"; different indexes can share a thread.
     */
    @NotNull
    private static ThreadJobProcessor getOrCreateJobProcessor(@NotNull ContextualEnvironment environment) {
        return ThreadJobProcessorPool.getOrCreateJobProcessor(TEXT_INDEX_MANAGER_THREAD_NAME +
            (environment.getLocation().hashCode() & 0x7fffffff) %
            StaticSettings.getTextIndexThreads());
    }

    /**
     * For example, "foo.bar*" is parsed as "foo bar*", which gives two terms joined by AND, the
     * last one as a prefix.
     */
    private static Query modifyPrefixOrWildcardQuery(@NotNull QueryParser queryParser,
                                                     @NotNull String queryString, char delimiter) throws ParseException {
        return modifyAloneAsterisks(queryParser, queryString.replace(delimiter, ' '));
    }

    /**
     * The first pass turns every asterisk that follows another into a space, so "a**b" becomes "a*
     * b". The second pass blanks an asterisk with a non-letter-or-digit (or the start) before it
     * and a non-letter-or-digit (or the end) after it, so "foo * bar" loses its asterisk while
     * "*foo" keeps it. It checks the already modified characters.
     */
    private static Query modifyAloneAsterisks(@NotNull final QueryParser queryParser,
                                              @NotNull final String queryString) throws ParseException {
        final int queryLen = queryString.length();
        final char[] chars = new char[queryLen];
        queryString.getChars(0, queryLen, chars, 0);
        boolean prevIsAsterisk = false;
        for (int i = 0; i < chars.length; i++) {
            final char c = chars[i];
            if (prevIsAsterisk && c == '*') {
                chars[i] = ' ';
            }
            prevIsAsterisk = c == '*';
        }
        boolean prevIsDelimiter = true;
        for (int i = 0; i < chars.length; i++) {
            final char c = chars[i];
            if (c == '*' && prevIsDelimiter &&
                (i == chars.length - 1 || !CharTablesKt.isLetterOrDigit(chars[i + 1]))) {
                chars[i] = ' ';
            }
            prevIsDelimiter = !CharTablesKt.isLetterOrDigit(chars[i]);
        }
        return queryParser.parse(new String(chars));
    }

    /**
     * Requires more than two characters, so "''" is not exact while "'a'" is.
     */
    private static boolean isExactMatchQuery(@NotNull final String queryString) {
        final int length = queryString.length();
        return length > 2 && queryString.charAt(0) == '\'' && queryString.charAt(length - 1) == '\'';
    }

    /**
     * Single-quoted input is returned unchanged. Otherwise some punctuation becomes spaces. A
     * trailing colon is dropped, and a remaining '?' or ':' rewrites the query into three
     * alternatives: "a:b" becomes "(a:b) || \"a b\" || (a b)". Double spaces then collapse until
     * replaceAll returns the same instance, and a lone space becomes empty.
     */
    protected static String preProcessQueryString(@NotNull String queryString) {
        if (!isQuotedWith(queryString, '\'')) {
            queryString = queryString.replace('!', ' ');
            queryString = queryString.replace('/', ' ');
            queryString = queryString.replace('\\', ' ');
            queryString = queryString.replace(';', ' ');
            if (StaticSettings.ignoreBraces()) {
                queryString = queryString.replace('{', ' ');
                queryString = queryString.replace('}', ' ');
            }
            if (queryString.indexOf('"') >= 0) {
                queryString = queryString.replace(':', ' ');
            } else {
                int length = queryString.length();
                if (length > 0 && queryString.charAt(length - 1) == ':') {
                    queryString = queryString.substring(0, length - 1);
                }
                if (queryString.indexOf('?') >= 0 || queryString.indexOf(':') >= 0) {
                    // also search for the phrase without colons and for the query without question marks
                    String withoutColon = queryString.replace(':', ' ');
                    queryString = '(' + queryString + ") || \"" + withoutColon + "\" || (" + withoutColon.replace('?', ' ') + ')';
                }
            }
            for (; ; ) {
                String replaced = StringReplace.replaceAll(queryString, "  ", " ");
                if (replaced == queryString) break;
                queryString = replaced;
            }
            if (queryString.equals(" ")) {
                queryString = "";
            }
        }
        return queryString;
    }

    /**
     * Only top-level clauses are passed to adjustPrefixQuery; clauses that are neither prefix nor
     * wildcard queries come back unchanged.
     */
    private Query adjustBooleanQuery(@NotNull Query q) {
        if (q instanceof BooleanQuery) {
            final BooleanQuery.Builder builder = new BooleanQuery.Builder();
            for (final BooleanClause clause : (BooleanQuery) q) {
                builder.add(adjustPrefixQuery(clause.getQuery()), clause.getOccur());
            }
            return builder.build();
        }
        return q;
    }

    /**
     * For quoted phrases or pure term groups longer than two characters, adds a clause on the
     * reversed field. It is required when a quoted phrase parsed to a single TermQuery, for
     * example "\"foo\"", and optional otherwise, so it only boosts.
     */
    private Query boostSpecifiedWordForms(@NotNull Query query, @NotNull String queryString) throws ParseException {
        final int queryLen = queryString.length();
        if (queryLen > 2) {
            final boolean phrase = isQuotedWith(queryString, '"');
            if (phrase || isGroupOfTermQueries(query)) {
                final BooleanQuery.Builder builder = new BooleanQuery.Builder();
                builder.add(query, BooleanClause.Occur.MUST);
                final QueryParser queryParser = new QueryParser(TextIndexManagerBase.ENTIRE_DOCUMENT_REVERSED_FIELD, queryAnalyzer);
                final String reversedQuery = reverseQueryStringSafe(queryString);
                builder.add(queryParser.parse(reversedQuery),
                        phrase && query instanceof TermQuery ? BooleanClause.Occur.MUST : BooleanClause.Occur.SHOULD);
                return builder.build();
            }
        }
        return query;
    }

    /**
     * Walks the string backwards, keeping letters and digits and turning each run of other
     * characters into one space. Leading delimiters are dropped, which removes query syntax:
     * "ab-cd" becomes "dc ba", and "!foo" becomes "oof " with a trailing space.
     */
    static String reverseQueryStringSafe(@NotNull final String queryString) {
        final int length = queryString.length();
        if (length == 0) return "";
        boolean prevIsDelimiter = true;
        StringBuilder result = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char c = queryString.charAt(length - i - 1);
            if (CharTablesKt.isLetterOrDigit(c)) {
                result.append(c);
                prevIsDelimiter = false;
            } else if (!prevIsDelimiter) {
                result.append(' ');
                prevIsDelimiter = true;
            }
        }
        return result.toString();
    }

    /**
     * Recursive: true for a TermQuery, or a BooleanQuery whose clauses all qualify (an empty one
     * counts); any other query type, such as a prefix query, is false.
     */
    private static boolean isGroupOfTermQueries(@NotNull final Query query) {
        if (query instanceof TermQuery) {
            return true;
        }
        if (query instanceof BooleanQuery) {
            for (final BooleanClause clause: (BooleanQuery) query) {
                if (!isGroupOfTermQueries(clause.getQuery())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Needs at least three characters, so the quote characters must enclose something: "\"a\""
     * qualifies, "\"\"" does not.
     */
    private static boolean isQuotedWith(@NotNull final String s, final char c) {
        final int length = s.length();
        return length > 2 && s.charAt(0) == c && s.charAt(length - 1) == c;
    }

    /**
     * The low 31 bits come from the query hash, and the high part from the field hash plus the
     * entity type hash, or the fixed 314159 when the type is null. Distinct keys can collide,
     * which getCachedQuery checks.
     */
    private static long queryCacheKey(@Nullable final String entityType,
                                      @NotNull final String queryString,
                                      @NotNull final String field) {
        return (queryString.hashCode() & 0x7fffffff) +
            ((long) ((field.hashCode() & 0x7fffffff) + (entityType == null ? 314159 : entityType.hashCode() & 0x7fffffff)) << 32);
    }

    /**
     * The first id into an empty map schedules a deferred run, so that ids arriving during the
     * initial delay share one batch. Later ids force an immediate run only when the time since
     * lastTextIndexUpdated exceeds the maximum transaction duration.
     */
    private void updatePendingDocumentsQueue(@NotNull final EntityId id, final boolean deleteDoc) {
        final boolean queueTimedJob;
        synchronized (pendingDocuments) {
            queueTimedJob = pendingDocuments.isEmpty();
            pendingDocuments.put(id, deleteDoc);
        }
        if (queueTimedJob) {
            queueBatchIndexingJobDeferred();
        } else if (System.currentTimeMillis() - lastTextIndexUpdated > StaticSettings.getMaxIndexingTxnDuration()) {
            queueBatchIndexingJobImmediate();
        }
    }

    private void queueBatchIndexingJobImmediate() {
        queue(batchIndexingJob);
    }

    /**
     * The delay lets further ids accumulate; it is also used to back off after a failed batch.
     */
    private void queueBatchIndexingJobDeferred() {
        queueIn(batchIndexingJob, StaticSettings.getInitialIndexingDelay());
    }

    /**
     * Keeps the full key components next to the query so a hash hit can be verified.
     */
    private static final class QueryCacheValue {
        @Nullable
        private final String entityType;
        @NotNull
        private final String field;
        @NotNull
        private final String queryString;
        private final Query query;

        private QueryCacheValue(@Nullable final String entityType,
                                @NotNull final String field,
                                @NotNull final String queryString,
                                @NotNull final Query query) {
            this.entityType = entityType;
            this.field = field;
            this.queryString = queryString;
            this.query = query;
        }
    }

    /**
     * One run takes documents one at a time into a single index transaction until 1000 are done,
     * the duration limit passes, or none are left or indexing is suspended. On success it persists
     * a higher bound, flushes through the context, and requeues if more ids are waiting. On any
     * failure it puts the whole batch back and retries after the delay.
     */
    private final class BatchIndexingJob extends Job {

        protected void execute() {
            Map.Entry<EntityId, Boolean> doc = getNextDocument();
            if (doc == null) {
                return;
            }
            final List<Map.Entry<EntityId, Boolean>> txnDocuments = new ArrayList<>();
            final Transaction txn = environment.beginTransaction();
            try {
                // A read-only environment cannot be written, so the taken document goes back into
                // the map and the run ends without requeuing.
                if (txn.isReadonly()) {
                    synchronized (pendingDocuments) {
                        pendingDocuments.put(doc.getKey(), doc.getValue());
                    }
                    return;
                }
                long maxUpdated = lastTextIndexUpdated;
                final long jobStarted = System.currentTimeMillis();
                long currentRunDuration;
                final IndexingContext indexingContext = createIndexingContext();
                try {
                    final TransientStoreSession session = getTransientStore().getThreadSession();
                    do {
                        // Reverting the session before each document makes getEntity see current
                        // data rather than state cached earlier in this run.
                        session.revert();
                        txnDocuments.add(doc);
                        final EntityId entityId = doc.getKey();
                        // Removed before the work so a failure cannot leave a stale value that
                        // would make indexDocument skip the entity later.
                        lastTextIndexUpdatedCache.remove(entityId);
                        if (doc.getValue()) { // delete document
                            deleteDocumentImpl(indexingContext, entityId);
                        } else {
                            Entity entity = null;
                            try {
                                entity = session.getEntity(entityId);
                            } catch (EntityRemovedInDatabaseException e) {
                                // removed entities are skipped
                            }
                            // Entities removed from the database are skipped without touching the
                            // index or the cache.
                            if (entity != null) {
                                indexDocumentImpl(indexingContext, entity, getEntityMetaData(entity));
                                final long textUpdated = QueueUnindexedDocumentsJob.Companion.getTextUpdated(entity);
                                lastTextIndexUpdatedCache.cacheObject(entityId, textUpdated);
                                maxUpdated = Math.max(maxUpdated, textUpdated);
                            }
                        }
                        currentRunDuration = System.currentTimeMillis() - jobStarted;
                    } while (txnDocuments.size() < MAX_DOCUMENTS_PER_TRANSACTION &&
                        currentRunDuration <= StaticSettings.getMaxIndexingTxnDuration() &&
                        (doc = getNextDocument()) != null);
                } finally {
                    // Runs even after a failure, so the bound reflects the documents indexed
                    // before the error.
                    if (maxUpdated > lastTextIndexUpdated) {
                        Settings.set(internalSettings, TEXT_INDEX_UPDATED_BOUND, Long.toString(maxUpdated));
                        lastTextIndexUpdated = maxUpdated;
                    }
                    indexingContext.close(() -> {
                        if (!txn.flush()) {
                            throw new RuntimeException("Failed to flush batch indexing transaction");
                        }
                    });
                }
                final boolean queueTheJob;
                synchronized (pendingDocuments) {
                    queueTheJob = !pendingDocuments.isEmpty();
                }
                if (queueTheJob) {
                    queueBatchIndexingJobImmediate();
                }
            } catch (Throwable t) {
                log.error("Failed to index " + txnDocuments.size() + " documents", t);
                synchronized (pendingDocuments) {
                    for (final Map.Entry<EntityId, Boolean> txnDoc : txnDocuments) {
                        pendingDocuments.put(txnDoc.getKey(), txnDoc.getValue());
                    }
                }
                queueBatchIndexingJobDeferred();
            } finally {
                // Ends the transaction on every path, including the read-only early return and
                // after a flush.
                txn.abort();
            }
        }

        /**
         * Makes the job run on this manager, so queue and queueIn on the manager accept it.
         */
        @Override
        public JobProcessor getProcessor() {
            return TextIndexManagerBase.this;
        }

        /**
         * Returns null when suspended or empty; otherwise removes and returns the first entry the
         * map's iterator yields.
         */
        @Nullable
        private Map.Entry<EntityId, Boolean> getNextDocument() {
            synchronized (pendingDocuments) {
                if (isSuspended) {
                    return null;
                }
                final Iterator<Map.Entry<EntityId, Boolean>> it = pendingDocuments.entrySet().iterator();
                if (!it.hasNext()) {
                    return null;
                }
                final Map.Entry<EntityId, Boolean> next = it.next();
                pendingDocuments.remove(next.getKey());
                return next;
            }
        }
    }

    /**
     * close receives a callback to run as part of closing; BatchIndexingJob passes one that
     * flushes the transaction and throws if the flush fails.
     */
    protected interface IndexingContext {
        void close(@Nullable Runnable onClose) throws Exception;
    }
}
