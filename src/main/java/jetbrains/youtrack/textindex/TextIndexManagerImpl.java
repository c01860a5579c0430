/*
 * Maintains a Lucene full-text index kept in an Exodus environment, with one document per entity
 * built from its extractor fields, and answers index searches, single-entity match checks and
 * similarity queries. Each thread gets an index reader from a fixed order of sources: an empty
 * in-memory mock reader while one is installed, then an optional shared reader, then a
 * soft-referenced per-thread reader, then a freshly opened one. beginSearch and endSearch keep a
 * reentrant per-thread searcher reference that code inside a SearchSection reads. A read-write
 * lock sets the shared side (lockShared) against exclusive tasks that close, clear or reopen the
 * directory or drop cached readers. Settings written by initSettings are compared on start by
 * shouldRebuild to decide whether the index must be rebuilt.
 */
package jetbrains.youtrack.textindex;

import java.io.IOException;
import java.io.PrintStream;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jetbrains.charisma.persistent.multinode.MutinodeKt;
import jetbrains.charisma.persistent.queries.YouTrackTransientQueryEngine;
import jetbrains.charisma.service.SimilarIssuesCalculator;
import jetbrains.exodus.ExodusException;
import jetbrains.exodus.core.dataStructures.NanoSet;
import jetbrains.exodus.core.dataStructures.Priority;
import jetbrains.exodus.core.dataStructures.hash.HashMap;
import jetbrains.exodus.core.dataStructures.hash.HashSet;
import jetbrains.exodus.core.execution.DecoratorJob;
import jetbrains.exodus.core.execution.Job;
import jetbrains.exodus.database.TransientEntityStore;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.EntityId;
import jetbrains.exodus.entitystore.EntityIterable;
import jetbrains.exodus.entitystore.EntityStoreException;
import jetbrains.exodus.entitystore.PersistentEntity;
import jetbrains.exodus.entitystore.PersistentEntityId;
import jetbrains.exodus.entitystore.PersistentEntityStoreImpl;
import jetbrains.exodus.entitystore.Settings;
import jetbrains.exodus.entitystore.StoreTransaction;
import jetbrains.exodus.env.ContextualEnvironment;
import jetbrains.exodus.env.EnvironmentImpl;
import jetbrains.exodus.env.EnvironmentStatistics;
import jetbrains.exodus.env.StoreConfig;
import jetbrains.exodus.lucene.DebugExodusDirectory;
import jetbrains.exodus.lucene.ExodusDirectory;
import jetbrains.exodus.lucene.ExodusDirectoryConfig;
import jetbrains.exodus.query.NodeBase;
import jetbrains.exodus.query.Or;
import jetbrains.exodus.query.QueryEngine;
import jetbrains.exodus.query.TreeKeepingEntityIterable;
import jetbrains.exodus.vfs.ClusteringStrategy;
import jetbrains.exodus.vfs.IOCancellingPolicy;
import jetbrains.exodus.vfs.VfsConfig;
import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.youtrack.api.textindex.FieldTextExtractor;
import jetbrains.youtrack.api.textindex.TextIndexEntityMetaData;
import jetbrains.youtrack.api.textindex.TextIndexMetaData;
import jetbrains.youtrack.parser.StringReplace;
import jetbrains.youtrack.textindex.analysis.CharTables;
import jetbrains.youtrack.textindex.async.CheckIndexJob;
import jetbrains.youtrack.textindex.exactmatch.ExactMatchStringTransform;
import jetbrains.youtrack.textindex.nodes.TextSearch;
import jetbrains.youtrack.textindex.query.FindSimilarIssuesIterableImpl;
import jetbrains.youtrack.textindex.query.LocalScopeAwareSimilarResultsEntityIterable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CheckIndex;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.MultiFields;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.Terms;
import org.apache.lucene.index.TermsEnum;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.NRTCachingDirectory;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Bits;
import org.apache.lucene.util.BytesRef;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import webr.framework.controller.WebLocalScope;

public class TextIndexManagerImpl extends TextIndexManagerBase {

    /**
     * Holds each document's encoded entity id; updates and deletes look documents up by a term on
     * this field.
     */
    @NotNull
    @NonNls
    private static final String ENTITY_ID_FIELD = "entity_id";
    /**
     * Passed to IndexSearcher.doc so that only the id field is loaded when scanning stored
     * documents.
     */
    @NotNull
    static final Set<String> ENTITY_ID_FIELD_SET = new NanoSet(ENTITY_ID_FIELD);

    /**
     * Settings key for the hash of non-delimiter characters, written and compared only while exact
     * match is enabled.
     */
    @NotNull
    @NonNls
    private static final String NON_DELIMITERS_HASH_SETTING = "jetbrains.dnq.textIndex.nonDelimitersHash";

    /**
     * Collects the contents of code blocks found in the raw field text, space-separated across
     * blocks and fields.
     */
    @NotNull
    @NonNls
    private static final String CODE_FIELD = "code";

    /**
     * Matches an opening code marker: either a one-line {code...} tag, or a line that starts with
     * three or more backticks, then optional letters, digits, spaces or tabs, then a newline.
     * MULTILINE lets ^ match at each line start.
     */
    @NotNull
    @NonNls
    private static final Pattern START_CODE_WIKI_ELEMENT = Pattern.compile("(([{]code[^\n}]*[}])|(^[`]{3,}[a-zA-Z0-9 \t]*[\n]))", Pattern.MULTILINE);
    /**
     * Closes a block opened by a {code...} tag.
     */
    @NotNull
    @NonNls
    private static final Pattern END_CODE_WIKI_ELEMENT = Pattern.compile("[{]code[}]");
    /**
     * Closes a fenced block: three or more backticks at the start of a line.
     */
    @NotNull
    @NonNls
    private static final Pattern ALTERNATIVE_END_CODE_WIKI_ELEMENT = Pattern.compile("^([`]){3,}", Pattern.MULTILINE);

    /**
     * Field names per entity type that similarity search skips, filled by
     * setSimilarityIgnoredField and read through getSimilarityIgnoredFields.
     */
    private final Map<String, Set<String>> fieldsNotForSimilarity = new HashMap<String, Set<String>>();

    /**
     * Replaced by createDirectory and closed by close and clearIndexImpl; LuceneIndexingContext
     * opens its writer on whatever instance is current.
     */
    private Directory directory;

    /**
     * While non-null, every thread is handed this empty reader instead of one over the real
     * directory; LuceneIndexingContext.close resets it to null.
     */
    private volatile IndexReader mockIndexReader;
    /**
     * Used only when useShareableIndexReader is set; the first cached per-thread reader found is
     * published here for all threads.
     */
    private volatile IndexReader shareableIndexReader;
    /**
     * Replaced as a whole by clearIndexReaders, which makes every thread's cached reader
     * unreachable at once.
     */
    private volatile ThreadLocal<SoftReference<IndexReader>> threadIndexReader;
    /**
     * The current thread's searcher reference between beginSearch and the matching final
     * endSearch; null otherwise.
     */
    private final ThreadLocal<TransactionalIndexSearcherReference> threadSearchReference;
    private final ReadWriteLock indexReaderWriterLock;
    private final StoreConfig vfsStoreConfig;
    private final ExodusDirectoryConfig directoryConfig;
    private final CancellingPolicyProvider cancellingPolicyProvider;
    private final AtomicBoolean isOpen;
    /**
     * Chosen once in the constructor, either from an explicit setting or from the environment's
     * disk usage.
     */
    private final long cachedResultsLifeSpan;

    /**
     * The order of steps matters: the analyzers, reader cache, lock, store config, directory
     * config and cancelling policy provider must all exist before createDirectory runs.
     */
    public TextIndexManagerImpl(@NotNull final ContextualEnvironment environment,
                                @NotNull final TextIndexMetaData metaData,
                                @NotNull final PersistentEntityStoreImpl store,
                                @NotNull final TransientEntityStore transientStore,
                                @NotNull final DecoratorJob transactionalDecoratorJob) {

        super(environment, metaData, store, transientStore, transactionalDecoratorJob);

        // Both analyzers get the same stop-word exceptions, so indexed text and queries are
        // tokenized alike.
        getQueryAnalyzer().setStopWordExceptions(StaticSettings.getStopWordExceptions());
        getTextAnalyzer().setStopWordExceptions(StaticSettings.getStopWordExceptions());

        clearIndexReaders();

        threadSearchReference = new ThreadLocal<TransactionalIndexSearcherReference>();
        indexReaderWriterLock = new ReentrantReadWriteLock(StaticSettings.useFairLock());
        // The VFS tree type picked here is persisted by initSettings; a change makes shouldRebuild
        // return true.
        vfsStoreConfig = StaticSettings.usePatriciaAsVFSDefaultTree() ?
                StoreConfig.WITHOUT_DUPLICATES_WITH_PREFIXING : StoreConfig.WITHOUT_DUPLICATES;

        directoryConfig = new ExodusDirectoryConfig();
        directoryConfig.setInputBufferSize(StaticSettings.getIndexInputBufferSize(directoryConfig.getInputBufferSize()));
        directoryConfig.setInputMergeBufferSize(StaticSettings.getIndexInputMergeBufferSize(directoryConfig.getInputMergeBufferSize()));

        cancellingPolicyProvider = new CancellingPolicyProvider(this);
        // createDirectory also installs the mock reader, so searches see an empty index until the
        // first indexing context is closed.
        createDirectory();

        isOpen = new AtomicBoolean(true);

        // Without an explicit lifespan, bigger stores get longer ones; for example, 150,000,000
        // bytes of disk usage is at least 10,000,000 but below 200,000,000, which gives 10 * 1000
        // = 10000.
        if (StaticSettings.isTextIndexCachedResultsLifespanDefined()) {
            cachedResultsLifeSpan = StaticSettings.getTextIndexCachedResultsLifespan();
        } else {
            final long diskUsage = environment.getStatistics().getStatisticsItem(EnvironmentStatistics.Type.DISK_USAGE).getTotal();
            if (diskUsage < 10 * 1000 * 1000L) {
                // store size is less than 10MB
                cachedResultsLifeSpan = 1000L;
            } else if (diskUsage < 200 * 1000 * 1000L) {
                // store size is less than 200MB
                cachedResultsLifeSpan = 10 * 1000L;
            } else {
                cachedResultsLifeSpan = 30 * 1000L;
            }
        }

        // When the environment reports new data, every thread's cached reader is dropped, so the
        // next search opens a reader that sees that data.
        MutinodeKt.addNewDataListener(environment, addrs -> {
            clearIndexReaders();
            return Unit.INSTANCE;
        });
    }

    /**
     * Persists the current configuration so that a later shouldRebuild can detect a change; the
     * exact-match hash and project exceptions are written only while exact match is enabled,
     * matching the checks in shouldRebuild.
     */
    @Override
    protected void initSettings() {
        super.initSettings();
        Settings.set(internalSettings, "jetbrains.dnq.textIndex.stopWordExceptions", exceptionsStringValue(StaticSettings.getStopWordExceptions()));
        Settings.set(internalSettings, "jetbrains.dnq.textIndex.usePatriciaAsVFSTree", Boolean.toString(StaticSettings.usePatriciaAsVFSDefaultTree()));
        Settings.set(internalSettings, "jetbrains.dnq.textIndex.vfsClusterSize", Integer.toString(StaticSettings.getVfsClusterSize()));

        final boolean exactMatchAllowed = StaticSettings.getExactMatchAllowed();
        Settings.set(internalSettings, "jetbrains.dnq.textIndex.exactMatch.enabled", Boolean.toString(exactMatchAllowed));
        if (exactMatchAllowed) {
            Settings.set(internalSettings, NON_DELIMITERS_HASH_SETTING, Integer.toString(ExactMatchStringTransform.getNonDelimitersHash()));
            Settings.set(internalSettings, "jetbrains.dnq.textIndex.exactMatch.projectExceptions",
                    exceptionsStringValue(StaticSettings.getExactMatchProjectExceptions()));
        }
    }

    @Override
    public boolean getSuspended() {
        return isSuspended();
    }

    /**
     * Returns true at the first saved setting that is missing or differs from the current value; a
     * read-only environment never rebuilds.
     */
    @Override
    protected boolean shouldRebuild() {
        if (environment.getEnvironmentConfig().getEnvIsReadonly()) {
            // if read-only then cannot write to index
            return false;
        }
        if (super.shouldRebuild()) {
            return true;
        }
        final String stopWordExceptions = exceptionsStringValue(StaticSettings.getStopWordExceptions());
        final String stopWordExceptionsSaved = Settings.get(internalSettings, "jetbrains.dnq.textIndex.stopWordExceptions");
        if (stopWordExceptionsSaved == null || !stopWordExceptionsSaved.equals(stopWordExceptions)) {
            log.info("List of stop word exceptions changed: " + stopWordExceptions + " was: " + stopWordExceptionsSaved);
            return true;
        }
        final String vfsClusterSize = Settings.get(internalSettings, "jetbrains.dnq.textIndex.vfsClusterSize");
        // A missing cluster size forces a rebuild; a stored value that is not a number makes
        // parseInt throw.
        if (vfsClusterSize == null || Integer.parseInt(vfsClusterSize) != StaticSettings.getVfsClusterSize()) {
            return true;
        }
        final boolean usePatriciaActual;
        final String usePatriciaSaved = Settings.get(internalSettings, "jetbrains.dnq.textIndex.usePatriciaAsVFSTree");
        // A missing value parses as false, so an absent setting counts as the btree type.
        usePatriciaActual = Boolean.parseBoolean(usePatriciaSaved);
        if (StaticSettings.usePatriciaAsVFSDefaultTree() != usePatriciaActual) {
            // Logged only when the two values differ, so the previous type is written as the
            // opposite of the current one.
            log.info("Type of VFS tree changed: " + (StaticSettings.usePatriciaAsVFSDefaultTree() ? "patricia" : "btree") +
                    " was: " + (StaticSettings.usePatriciaAsVFSDefaultTree() ? "btree" : "patricia"));
            return true;
        }
        final String exactMatchSaved = Settings.get(internalSettings, "jetbrains.dnq.textIndex.exactMatch.enabled");
        if (exactMatchSaved == null) {
            log.info("ExactMatchAllowed setting not set");
            return true;
        }

        final boolean exactMatchAllowed = Boolean.parseBoolean(exactMatchSaved);
        if (StaticSettings.getExactMatchAllowed() != exactMatchAllowed) {
            log.info("ExactMatchAllowed setting changed: " + exactMatchAllowed + " -> " + StaticSettings.getExactMatchAllowed());
            return true;
        }

        // The hash and project exceptions are compared only while exact match is enabled, since
        // initSettings writes them only then.
        if (StaticSettings.getExactMatchAllowed()) {
            final String nonDelimitersHashSaved = Settings.get(internalSettings, NON_DELIMITERS_HASH_SETTING);
            if (nonDelimitersHashSaved == null) {
                log.info("Non-delimiters hash is not set");
                return true;
            }

            final String nonDelimitersHash = Integer.toString(ExactMatchStringTransform.getNonDelimitersHash());
            if (!nonDelimitersHashSaved.equals(nonDelimitersHash)) {
                log.info("Changes in Unicode! Non-delimiters hash was " +
                        nonDelimitersHashSaved + ", is " + nonDelimitersHash);
                return true;
            }

            final String exactMatchProjectExceptions = exceptionsStringValue(StaticSettings.getExactMatchProjectExceptions());
            final String exactMatchProjectExceptionsSaved = Settings.get(internalSettings, "jetbrains.dnq.textIndex.exactMatch.projectExceptions");
            if (exactMatchProjectExceptionsSaved == null || !exactMatchProjectExceptionsSaved.equals(exactMatchProjectExceptions)) {
                log.info("Exact match project exceptions changed: " + exactMatchProjectExceptions + " was: " + exactMatchProjectExceptionsSaved);
                return true;
            }
        }

        return false;
    }

    @Override
    public void close() {
        if (isOpen.getAndSet(false)) {
            log.info("Closing...");
            if (isSuspended()) {
                // Suspended indexing is resumed before finish is called.
                resumeIndexing();
            }
            finish();
            log.info("Queries cache hit rate: " + queriesCache.hitRate() * 100 + '%');
            log.info("RAMIndicesCache hit rate: " + RAMIndicesCache.hitRate() * 100 + '%');
            try {
                directory.close();
            } catch (IOException e) {
                throw ExodusException.toExodusException(e);
            }
            super.close();
        }
    }

    @Override
    public void clearIndex() {
        // set mock indexReader to avoid usage of indexReader currently used by Lucene index
        createMockIndexReaderIfNecessary();
        // Runs the base clear through the environment's transaction-safe task, after the mock
        // reader is in place.
        environment.executeTransactionSafeTask(super::clearIndex);
    }

    @Override
    public boolean matchesQuery(@NotNull final Entity entity, @NotNull final String queryString) {
        return matchesQuery(entity, queryString, "entire_doc");
    }

    @Override
    public boolean matchesQuery(@NotNull final Entity entity, @NotNull final String queryString, @NotNull final String field) {
        final boolean strictMatch = Thread.currentThread().getName().startsWith("NotificationAnalyzerJobProcessor");
        if (!strictMatch) {
            String projectShortName = null;
            final Entity project = entity.getLink("project");
            if (project != null) {
                projectShortName = (String) project.getProperty("shortName");
            }
            // binarySearch assumes the exceptions array is sorted; a result of 0 or more means the
            // short name is in it.
            if (projectShortName != null && Arrays.binarySearch(StaticSettings.getLiveUpdateProjectExceptions(), projectShortName) >= 0) {
                // issues of projects excluded from live updates never match
                return false;
            }
        }
        final IndexSearcher searcher;
        try {
            // Searches a single-entity in-memory index from RAMIndicesCache rather than the main
            // index; one hit is enough to prove a match.
            searcher = new IndexSearcher(RAMIndicesCache.getRAMIndex(entity, this));
            return searcher.search(getQuery(field, preProcessQueryString(queryString)), 1).totalHits > 0;
        } catch (IOException e) {
            log.error("Failed to check if entity(" + entity + ") matches query: '" + queryString + "'", e);
            throw ExodusException.toExodusException(e);
        }

    }

    @Override
    @NotNull
    public EntityIterable findSimilar(@NotNull final Entity entity) {
        return new SimilarResultsEntityIterable(this, entity, null, beanContainer);
    }

    @NotNull
    public EntityIterable findSimilar(@NotNull final Entity entity, @Nullable final Float threshold) {
        return new SimilarResultsEntityIterable(this, entity, threshold, beanContainer);
    }

    /**
     * The field set for a type is created on first use; adding the same field again has no effect.
     */
    @Override
    public void setSimilarityIgnoredField(@NotNull final String entityType, @NotNull final String field) {
        Set<String> fields = fieldsNotForSimilarity.get(entityType);
        if (fields == null) {
            fields = new HashSet<>();
            fieldsNotForSimilarity.put(entityType, fields);
        }
        fields.add(field);
    }

    @Override
    public long totalDocs() {
        try (final SearchSection ignored = new SearchSection(this)) {
            // numDocs leaves out deleted documents, unlike maxDoc.
            return getCurrentSearchReference().get().getIndexReader().numDocs();
        }
    }

    /**
     * Runs under the exclusive lock: the mock reader goes in first so that no thread gets a reader
     * over the closing directory; then the store is wiped, settings are re-persisted and a new
     * directory is created. If an IOException occurs, it is logged and the steps after it are
     * skipped.
     */
    @Override
    public void clearIndexImpl() {
        executeExclusiveTask(() -> {
            createMockIndexReaderIfNecessary();
            try {
                directory.close();
                environment.clear();
                super.clearIndexImpl();
                initSettings();
                createDirectory();
                lastTextIndexUpdated = 0;
            } catch (IOException e) {
                log.error("Failed to clear index", e);
            }
        });
        // Called after the exclusive lock is released; it opens and closes an indexing context,
        // and that close removes the mock reader again.
        processorStarted();
    }

    @Override
    public void indexDocumentImpl(@NotNull final IndexingContext context,
                                  @NotNull final Entity entity,
                                  @NotNull final TextIndexEntityMetaData entityMetaData) throws Exception {

        final EntityId id = entity.getId();
        // With static boost on, an entity whose boost is zero is removed from the index instead of
        // being indexed.
        if (HitsEntityIterator.STATIC_BOOST) {
            final float documentBoost = getDocumentBooster().getBoost(entity);
            if (documentBoost == 0) {
                deleteDocumentImpl(context, id);
                return;
            }
        }
        final Document doc = createSingleDocument(entity, entityMetaData);
        // updateDocument deletes every document holding this id term before adding the new one,
        // which keeps one document per entity.
        doc.add(new Field(ENTITY_ID_FIELD, entityIdTerm(id), Fields.ID_FIELD_TYPE));
        ((LuceneIndexingContext) context).getIndexWriter().updateDocument(getEntityIdTerm(id), doc);
    }

    @Override
    public void deleteDocumentImpl(@NotNull IndexingContext context, @NotNull EntityId id) throws Exception {
        ((LuceneIndexingContext) context).getIndexWriter().deleteDocuments(getEntityIdTerm(id));
    }

    /**
     * Walks every document number below maxDoc, skips deleted ones, and queues deletion for each
     * document whose entity no longer exists in the store.
     */
    @Override
    public void queueDeletionOfObsoleteDocuments(@NotNull final StoreTransaction txn) {
        try (final SearchSection ignored = new SearchSection(this)) {
            final IndexSearcher indexSearcher = getCurrentSearchReference().get();
            final int docs = indexSearcher.getIndexReader().maxDoc();
            final Bits liveDocs = MultiFields.getLiveDocs(indexSearcher.getIndexReader());
            EntityId id;
            // Iterates doc ids up to maxDoc and skips deleted documents.
            for (int docId = 0; docId < docs; ++docId) {
                // A null liveDocs means the index has no deletions, so every document number is
                // live.
                if (liveDocs != null && !liveDocs.get(docId)) {
                    continue;
                }
                id = getDocumentEntityId(indexSearcher.doc(docId, ENTITY_ID_FIELD_SET));
                try {
                    txn.getEntity(id);
                } catch (EntityStoreException e) {
                    // id doesn't exist in store - delete corresponding index document
                    deleteDocument(id);
                }
            }
        } catch (IOException e) {
            log.error("TextIndexManager.queueDeletionOfObsoleteDocuments() failed", e);
            throw new RuntimeException(e);
        }
    }

    void checkIndex() {
        if (StaticSettings.checkIndexOnError()) {
            new CheckIndexJob(this);
        }
    }

    /**
     * Runs Lucene's CheckIndex under the exclusive lock inside a read-only transaction; the report
     * goes to standard output and an IOException is only logged.
     */
    public void checkIndexImpl() {
        executeExclusiveTask(() -> computeInReadonlyTransaction((txn) -> {
            try {
                final CheckIndex checkIndex = new CheckIndex(directory);
                checkIndex.setInfoStream(new PrintStream(System.out));
                checkIndex.checkIndex();
            } catch (IOException e) {
                log.error("Failed to check index", e);
            }
            return null;
        }));
    }

    /**
     * The first call on a thread creates the searcher reference; nested calls only raise its
     * reentrancy count.
     */
    void beginSearch() {
        TransactionalIndexSearcherReference searchRef = threadSearchReference.get();
        if (searchRef == null) {
            threadSearchReference.set(newTransactionalIndexSearcherReference());
        } else {
            searchRef.incReentrantUsers();
        }
    }

    /**
     * Only the call that brings the count to zero closes the reference; the finally block clears
     * the thread slot even if close throws. Calling this without a matching beginSearch throws.
     */
    void endSearch() {
        final TransactionalIndexSearcherReference searchRef = threadSearchReference.get();
        if (searchRef == null) {
            throw new IllegalStateException("To end search, begin it");
        }
        if (searchRef.decReentrantUsers() == 0) {
            try {
                searchRef.close();
            } finally {
                threadSearchReference.remove();
            }
        }
    }

    /**
     * Runs the action with a searcher reference available to it, and releases that reference when
     * the action returns or throws.
     */
    public <T> T executeSearch(@NotNull final Function0<? extends T> action) {
        try (final SearchSection ignored = new SearchSection(this)) {
            return action.invoke();
        }
    }

    @Override
    public void beforeProcessingJob(@NotNull final Job job) {
        super.beforeProcessingJob(job);
        // Gives job threads the same bean container; afterProcessingJob removes it before the base
        // cleanup, the reverse of the order here.
        WebLocalScope.setLocalBeanContainer(beanContainer);
    }

    @Override
    public void afterProcessingJob(@NotNull final Job job) {
        WebLocalScope.removeLocalBeanContainer();
        super.afterProcessingJob(job);
    }

    @NotNull
    public Iterable<Entity> findIssues(@NotNull final Iterable<? extends Entity> instance, @NotNull final String query) {
        // Lazy: the text search over the given issues runs through this manager's query engine
        // when the result is iterated; the null second argument leaves the field unset.
        return new TreeKeepingEntityIterable(
                (Iterable) instance, "Issue", new TextSearch(query, null), getQueryEngine());
    }

    @Override
    @NotNull
    public FindSimilarIssuesIterableImpl findSimilarIssues(@NotNull PersistentEntity sample) {
        final YouTrackTransientQueryEngine engine = getQueryEngine();
        return new FindSimilarIssuesIterableImpl(engine,
                sample,
                getPersistentStore().getAndCheckCurrentTransaction(),
                input -> new LocalScopeAwareSimilarResultsEntityIterable(sample, this, engine, beanContainer,
                        SimilarIssuesCalculator.getNotSimilarThreshold())
        );
    }

    @NotNull
    public Iterable<Entity> findIssuesForCommandSuggest(@Nullable Iterable<? extends Entity> issues, String query) {
        // Matches the query in summary or description; a query made only of letters or digits,
        // such as "bug", also matches "bug*" as a summary prefix.
        NodeBase root = new Or(new TextSearch(query, "summary"), new TextSearch(query, "description"));
        if (CharTables.areLettersOrDigits(query)) {
            root = new Or(new TextSearch(query + "*", "summary"), root);
        }
        // Uses the query engine bean from ServiceLocator instead of getQueryEngine.
        return new TreeKeepingEntityIterable((Iterable) issues, "Issue", root, (QueryEngine) ServiceLocator.getBean("queryEngine"));
    }

    @Override
    protected IndexingContext createIndexingContext() throws IOException {
        return new LuceneIndexingContext();
    }

    @Override
    @SafeVarargs
    protected final HitsEntityIterableBase getSearchResults(@NotNull final Query query,
                                                            final int entityTypeId,
                                                            @NotNull final Supplier<Query>... emptyResultsFunctions) {
        // The query runs only when the returned iterable is used.
        return new SearchResultsEntityIterable(this, query, entityTypeId, emptyResultsFunctions);
    }

    /**
     * seekCeil puts the enum on the smallest term that is not below the argument. For example,
     * with the terms "abcx" and "abd", seeking "abc" lands on "abcx", which starts with "abc", so
     * the result is true. END, or a field with no terms, gives false.
     */
    @Override
    protected boolean hasTermsStartingWith(@NotNull final String term) {
        final SearchSection ignored = new SearchSection(this);
        try {
            final TransactionalIndexSearcherReference searchRef = getCurrentSearchReference();
            final IndexSearcher indexSearcher = searchRef.get();
            final IndexReader indexReader = indexSearcher.getIndexReader();
            try {
                final Terms terms = MultiFields.getTerms(indexReader, "entire_doc");
                if (terms != null) {
                    final TermsEnum termsEnum = terms.iterator();
                    final TermsEnum.SeekStatus seekStatus = termsEnum.seekCeil(new BytesRef(term));
                    if (seekStatus != TermsEnum.SeekStatus.END) {
                        final BytesRef binaryTerm;
                        return (binaryTerm = termsEnum.term()) != null && binaryTerm.utf8ToString().startsWith(term);
                    }
                }
            } catch (IOException e) {
                log.error("TextIndexManager.hasTermsStartingWith() failed", e);
                throw new RuntimeException(e);
            }
        } finally {
            // Closed in finally, so the search section ends on every path, including the
            // RuntimeException thrown from the catch block.
            ignored.close();
        }
        return false;
    }

    @Override
    protected void processorStarted() {
        ((EnvironmentImpl)environment).getGC().setCleanerJobProcessor(this);
        environment.executeInTransaction(txn -> {
            try {
                // Opening and then closing an indexing context in a transaction checks that a
                // writer can be opened on the index. The close clears the mock reader and cached
                // readers, so later searches read the real directory.
                createIndexingContext().close(null);
            } catch (Throwable t) {
                log.error("Failed to open index", t);
                throw new RuntimeException(t);
            }
        });
        super.processorStarted();
    }

    @Override
    protected boolean push(final Job job, final Priority priority) {
        // With a read-only reader-writer provider, jobs are dropped: push returns false and pushAt
        // returns null.
        if (((EnvironmentImpl) environment).getLog().getConfig().isReadonlyReaderWriterProvider()) {
            return false;
        }
        return super.push(job, priority);
    }

    @Override
    protected Job pushAt(final Job job, final long millis) {
        if (((EnvironmentImpl) environment).getLog().getConfig().isReadonlyReaderWriterProvider()) {
            return null;
        }
        return super.pushAt(job, millis);
    }

    /**
     * Returns an unmodifiable view, or an empty list for a type with no ignored fields; fields
     * added to that type later show through the view.
     */
    Collection<String> getSimilarityIgnoredFields(@NotNull final String entityType) {
        Collection<String> result = fieldsNotForSimilarity.get(entityType);
        if (result == null) {
            result = Collections.emptyList();
        }
        return Collections.unmodifiableCollection(result);
    }

    /**
     * Null outside a beginSearch and endSearch pair on this thread.
     */
    TransactionalIndexSearcherReference getCurrentSearchReference() {
        return threadSearchReference.get();
    }

    long getCachedResultsLifeSpan() {
        return cachedResultsLifeSpan;
    }

    /**
     * Tries the read lock in one-second slices. Between slices it runs the cancelling policy and
     * checks the elapsed time against getReadLockTimeout. For example, with a 5000 timeout, about
     * six failed one-second tries pass the limit and an ExodusException is thrown. If the manager
     * is finished, the method returns without the lock.
     */
    void lockShared() {
        boolean wasInterrupted = false;
        final IOCancellingPolicy policy = cancellingPolicyProvider.getPolicy();
        final long started = System.currentTimeMillis();
        try {
            final Lock readLock = indexReaderWriterLock.readLock();
            while (true) {
                if (isFinished()) {
                    break;
                }

                if (readLock.tryLock(1000, TimeUnit.MILLISECONDS)) {
                    return;
                }

                if (policy.needToCancel()) {
                    policy.doCancel();
                }

                if (System.currentTimeMillis() - started > StaticSettings.getReadLockTimeout()) {
                    break;
                }
            }
        } catch (InterruptedException e) {
            wasInterrupted = true;
            log.error("TextIndexManager.lockShared() interrupted", e);
        }
        // Reached after a break or an interrupt; a finished manager returns quietly, otherwise the
        // wait counts as failed.
        if (isFinished()) {
            if (log.isInfoEnabled()) {
                log.info("TextIndexManager.lockShared() interrupted as TextIndexManager is finished");
            }
            return;
        }
        log.error("TextIndexManager.lockShared() timeout after " + StaticSettings.getReadLockTimeout() + " milliseconds");
        String exceptionMsg = "TextIndexManager.lockShared() timeout";
        if (wasInterrupted) {
            exceptionMsg += ". Waiting for the lock was interrupted.";
        }
        throw new ExodusException(exceptionMsg);
    }

    /**
     * Skips unlocking once the manager is finished, mirroring lockShared, which returns without
     * the lock in that state.
     */
    void unlockShared() {
        if (!isFinished()) {
            indexReaderWriterLock.readLock().unlock();
        }
    }

    /**
     * Unlike lockShared, there is no timeout here: it retries one-second slices until it gets the
     * lock or the manager is finished. An interrupt throws unless the manager is finished.
     */
    private void lockExclusive() {
        try {
            while (true) {
                if (isFinished()) {
                    break;
                }
                if (indexReaderWriterLock.writeLock().tryLock(1000, TimeUnit.MILLISECONDS)) {
                    return;
                }
            }
        } catch (InterruptedException e) {
            log.error("TextIndexManager.lockExclusive() interrupted", e);
        }
        if (isFinished()) {
            if (log.isInfoEnabled()) {
                log.info("TextIndexManager.lockExclusive() interrupted as TextIndexManager is finished");
            }
            return;
        }
        throw new ExodusException("TextIndexManager.lockExclusive() interrupted");
    }

    /**
     * Skips unlocking once finished, mirroring lockExclusive, which returns without the lock in
     * that state.
     */
    private void unlockExclusive() {
        if (!isFinished()) {
            indexReaderWriterLock.writeLock().unlock();
        }
    }

    private TransactionalIndexSearcherReference newTransactionalIndexSearcherReference() {
        // The reference gets its reader lazily from getCurrentThreadIndexReader, so the mock,
        // shared and cached readers all apply to it.
        return new TransactionalIndexSearcherReference(this, this::getCurrentThreadIndexReader);
    }

    /**
     * Fields are read in getFieldNames order; a field whose text is null or empty is skipped, and
     * a field with no extractor throws. Code blocks are searched in the raw text before wiki
     * removal, while the field and entire_doc get the plain text.
     */
    Document createSingleDocument(@NotNull final Entity entity, @NotNull final TextIndexEntityMetaData entityMetaData) {
        Document doc = new Document();
        final TextIndexMetaData.RemoveWikiFunction removeWikiFunction = getMetaData().getRemoveWikiFunction();
        StringBuilder entireDocumentBuilder = null, codeBuilder = null;
        for (String fieldName : entityMetaData.getFieldNames()) {
            final FieldTextExtractor extractor = entityMetaData.getFieldTextExtractor(fieldName);
            if (extractor != null) {

                String fieldText = getTextSafe(entity, extractor);
                if (fieldText == null || fieldText.length() == 0) {
                    continue;
                }
                final String plainText;
                if (extractor.getHasMarkup()) {
                    plainText = removeWiki(removeWikiFunction, entity, fieldName, fieldText);
                } else {
                    plainText = fieldText;
                }

                doc.add(new Field(fieldName, plainText, Fields.TEXT_FIELD_TYPE));
                if (entireDocumentBuilder == null) {
                    entireDocumentBuilder = new StringBuilder();
                } else {
                    // Field values after the first are preceded by the separator from
                    // ExactMatchStringTransform.
                    entireDocumentBuilder.append(ExactMatchStringTransform.getFieldValueSeparator());
                }
                entireDocumentBuilder.append(plainText);

                // Example: in " {code:java}x=1{code} y", the start matcher ends after
                // "{code:java}". The character before that point is '}', so the {code} end pattern
                // is used, and "x=1" is collected. A fenced start ends with a newline instead, so
                // the backtick end pattern is chosen.
                int startIndex, endIndex;
                if (fieldText.indexOf('{') >= 0 || fieldText.indexOf('`') >= 0) {
                    // search code blocks
                    final Matcher startMatcher = START_CODE_WIKI_ELEMENT.matcher(fieldText);
                    for (startIndex = 0; startIndex < fieldText.length(); ) {
                        if (!startMatcher.find(startIndex)) {
                            break;
                        }
                        startIndex = startMatcher.end();
                        // A start marker at the very end of the text has no content after it.
                        if (startIndex >= fieldText.length()) {
                            break;
                        }
                        final Pattern endPattern = fieldText.charAt(startIndex - 1) == '}' ? END_CODE_WIKI_ELEMENT : ALTERNATIVE_END_CODE_WIKI_ELEMENT;
                        final Matcher endMatcher = endPattern.matcher(fieldText);
                        if (endMatcher.find(startIndex)) {
                            endIndex = endMatcher.start();
                        } else {
                            // A block with no closing marker runs to the end of the text.
                            endIndex = fieldText.length();
                        }
                        if (codeBuilder == null) {
                            codeBuilder = new StringBuilder();
                        } else {
                            codeBuilder.append(' ');
                        }
                        codeBuilder.append(fieldText, startIndex, endIndex);
                        // Restarting one past the end marker's first character stops that marker
                        // from matching again: "code}" cannot match "{code", and a fence that does
                        // not start a line cannot match ^.
                        startIndex = endIndex + 1;
                    }
                }
            } else {
                throw new RuntimeException("No field entireText extractor for '" + fieldName + '\'');
            }
        }
        if (codeBuilder != null) {
            doc.add(new Field(CODE_FIELD, codeBuilder.toString(), Fields.TEXT_FIELD_TYPE));
        }
        if (entireDocumentBuilder != null) {
            // entireText is taken before reverse(), because reverse() changes the builder in
            // place.
            final String entireText = entireDocumentBuilder.toString();
            doc.add(new Field("entire_doc", entireText, Fields.TEXT_FIELD_TYPE));
            doc.add(new Field("entire_doc_reversed", entireDocumentBuilder.reverse().toString(), Fields.EXTRA_TEXT_FIELD_TYPE));
            if (StaticSettings.getExactMatchAllowed()) {
                String projectShortName = null;
                final Entity project = entity.getLink("project");
                if (project != null) {
                    projectShortName = (String) project.getProperty("shortName");
                }
                // Entities without a project get the exact-match fields too; binarySearch assumes
                // the exception array is sorted.
                if (projectShortName == null
                        || Arrays.binarySearch(StaticSettings.getExactMatchProjectExceptions(), projectShortName) < 0) {
                    // The phrase field is split across four names by local id; for example, local
                    // id 10 gives "entire_doc_exact_match2".
                    doc.add(new Field("entire_doc_exact_match" + (entity.getId().getLocalId() % 4),
                            ExactMatchStringTransform.charsToSearchablePhrase(entireText), Fields.EXACT_MATCH_PHRASE_FIELD_TYPE));
                    doc.add(new Field("entire_doc_exact_match_filter", ExactMatchStringTransform.charsToSearchableFilter(entireText), Fields.EXACT_MATCH_FILTER_FIELD_TYPE));
                    doc.add(new Field("entire_doc_exact_match_filter2", ExactMatchStringTransform.charsToSearchableFilter2(entireText), Fields.EXACT_MATCH_FILTER_FIELD_TYPE));
                    doc.add(new Field("entire_doc_exact_match_filter4", ExactMatchStringTransform.charsToSearchableFilter4(entireText), Fields.EXACT_MATCH_FILTER_FIELD_TYPE));
                }
            }
        }

        return doc;
    }

    /**
     * Picks a debug, in-memory or Exodus-backed directory; the cluster-size VFS config and the
     * cancelling policy apply only to the Exodus one.
     */
    private void createDirectory() {
        final VfsConfig vfsConfig = new VfsConfig();
        final int clusterSize = StaticSettings.getVfsClusterSize();
        vfsConfig.setClusteringStrategy(new ClusteringStrategy.LinearClusteringStrategy(clusterSize));
        if (StaticSettings.useDebugDirectory()) {
            directory = new DebugExodusDirectory(environment, vfsStoreConfig, directoryConfig);
        } else if (StaticSettings.useRAMDirectory()) {
            directory = new RAMDirectory();
        } else {
            final ExodusDirectory directory = new ExodusDirectory(environment, vfsConfig, vfsStoreConfig, directoryConfig);
            directory.getVfs().setCancellingPolicyProvider(cancellingPolicyProvider);
            final double nrtSize = StaticSettings.getNRTCacheSizeMb();
            if (nrtSize > 0) {
                // NRTCachingDirectory takes a maximum merge size and a maximum cache size in MB;
                // for example, a setting of 50 caches merges up to 5 MB and at most 50 MB in
                // total.
                this.directory = new NRTCachingDirectory(directory, nrtSize / 10.0, nrtSize);
            } else {
                this.directory = directory;
            }
        }
        // A new directory always starts behind the mock reader until an indexing context is
        // closed.
        createMockIndexReaderIfNecessary();
    }

    /**
     * Lookup order: mock reader, shared reader, this thread's soft-referenced reader, then a newly
     * opened reader with one retry. When that fails too, a new mock reader is returned and is not
     * cached, so the next call tries again.
     */
    private IndexReader getCurrentThreadIndexReader() {
        final IndexReader mockIndexReader = this.mockIndexReader;
        if (mockIndexReader != null) {
            return mockIndexReader;
        }
        final boolean useShareableIndexReader = StaticSettings.useShareableIndexReader();
        if (useShareableIndexReader) {
            final IndexReader shareableIndexReader = this.shareableIndexReader;
            if (shareableIndexReader != null) {
                return shareableIndexReader;
            }
        }
        try {
            final SoftReference<IndexReader> indexReaderRef = threadIndexReader.get();
            IndexReader result = indexReaderRef == null ? null : indexReaderRef.get();
            if (result != null) {
                if (useShareableIndexReader) {
                    // A reader is published as shared only once it comes from the thread cache, so
                    // a newly opened reader becomes shared on a later call.
                    this.shareableIndexReader = result;
                }
            } else {
                result = newDirectoryReader();
                if (result == null) {
                    // retry
                    result = newDirectoryReader();
                }
                if (result == null) {
                    result = newMockIndexReader();
                } else {
                    // The soft reference lets the garbage collector drop the reader under memory
                    // pressure, and the next call then opens a new one.
                    threadIndexReader.set(new SoftReference<>(result));
                }
            }
            return result;
        } catch (final ExodusException e) {
            log.error("Failed to get thread IndexReader", e);
            return newMockIndexReader();
        }
    }

    /**
     * IOException, IllegalArgumentException and ExodusException are logged and give null; any
     * other throwable is wrapped and rethrown.
     */
    @Nullable
    private IndexReader newDirectoryReader() {
        try {
            return DirectoryReader.open(directory);
        } catch (Throwable t) {
            if (t instanceof IOException || t instanceof IllegalArgumentException || t instanceof ExodusException) {
                log.info("Failed to create directory reader", t);
            } else {
                throw new RuntimeException(t);
            }
        }
        return null;
    }

    /**
     * Keeps an existing mock reader rather than replacing it.
     */
    private void createMockIndexReaderIfNecessary() {
        if (mockIndexReader == null) {
            mockIndexReader = newMockIndexReader();
        }
    }

    private DirectoryReader newMockIndexReader() {
        final Directory directory = new RAMDirectory();
        try {
            // The empty commit writes a segments file; DirectoryReader.open on a directory with no
            // commit throws.
            final IndexWriter indexWriter = new IndexWriter(directory, new IndexWriterConfig(getTextAnalyzer()));
            indexWriter.commit();
            indexWriter.close();
            return DirectoryReader.open(directory);
        } catch (IOException ignore) {
            // On failure the method returns null, and callers pass that null on as the reader.
            log.error("Failed to set mock index reader, setting indexReader = null");
        }
        return null;
    }

    /**
     * The finally block releases the write lock even if the task throws.
     */
    private void executeExclusiveTask(@NotNull final Runnable task) {
        lockExclusive();
        try {
            task.run();
        } finally {
            unlockExclusive();
        }
    }

    /**
     * Replacing the ThreadLocal is the only way to forget every thread's entry, because other
     * threads' values cannot be reached.
     */
    void clearIndexReaders() {
        threadIndexReader = new ThreadLocal<>();
    }

    @Nullable
    static String getTextSafe(@NotNull final Entity entity, @NotNull final FieldTextExtractor extractor) {
        try {
            // A leading space is added, and unless the text already holds "``", each backtick gets
            // a space before it. For example, "a`b`" becomes " a `b `".
            String result = " " + extractor.getText(entity);
            result = result.contains("``") ? result : StringReplace.replaceAll(result, "`", " `");
            final int hardSign = result.indexOf('\u042A');
            if (hardSign >= 0) {
                // also index a copy of the text with hard signs replaced by spaces
                result += ExactMatchStringTransform.getFieldValueSeparator() + result.replace('\u042A', ' ');
            }
            // Text that is only the added space becomes "". Any failure is logged and gives null,
            // and createSingleDocument then skips the field.
            return result.length() == 1 && result.charAt(0) == ' ' ? "" : result;
        } catch (Throwable t) {
            log.error("Failed to get text of " + entity, t);
        }
        return null;
    }

    /**
     * If wiki removal throws, the error is logged and the raw text is indexed instead.
     */
    static String removeWiki(final TextIndexMetaData.RemoveWikiFunction removeWikiFunction,
                             final Entity entity,
                             final String fieldName,
                             final String text) {
        try {
            return removeWikiFunction.removeWiki(entity, fieldName, text);
        } catch (Throwable t) {
            log.error("Failed to remove wiki for " + entity + "\n\ntext:\n" + text + "\n\n", t);
            return text;
        }
    }

    /**
     * Joins values with commas, with no trailing comma; {"a","b"} gives "a,b" and an empty array
     * gives "".
     */
    private static String exceptionsStringValue(final String[] exceptions) {
        final StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (String stopWordException : exceptions) {
            if (!first) {
                builder.append(',');
            }
            builder.append(stopWordException);
            first = false;
        }
        return builder.toString();
    }

    private static Term getEntityIdTerm(@NotNull final EntityId id) {
        return new Term(ENTITY_ID_FIELD, entityIdTerm(id));
    }

    private static Query getEntityIdQuery(@NotNull final EntityId id) {
        return new TermQuery(getEntityIdTerm(id));
    }

    /**
     * The type id is zero-padded to four hex digits and the local id is unpadded hex; type 3 with
     * local id 255 gives "0003ff". Decoding takes the first four characters as the type, so it
     * relies on type ids fitting in four hex digits.
     */
    private static String entityIdTerm(@NotNull final EntityId id) {
        return String.format("%04x%x", id.getTypeId(), id.getLocalId());
    }

    /**
     * Parses only the hex after the four type digits; for example, "0003ff" gives 255.
     */
    static long getDocumentEntityLocalId(@NotNull final Document doc) {
        final String term = doc.get(ENTITY_ID_FIELD);
        return Long.parseLong(term.substring(4), 16);
    }

    @NotNull
    static EntityId getDocumentEntityId(@NotNull final Document doc) {
        final String term = doc.get(ENTITY_ID_FIELD);
        final int entityTypeId = Integer.parseInt(term.substring(0, 4), 16);
        final long entityLocalId = Long.parseLong(term.substring(4), 16);
        return new PersistentEntityId(entityTypeId, entityLocalId);
    }

    /**
     * Owns one IndexWriter for its lifetime; all adds and deletes of a batch go through it.
     */
    private class LuceneIndexingContext implements IndexingContext {

        @NotNull
        private final IndexWriter indexWriter;

        private LuceneIndexingContext() throws IOException {
            indexWriter = new IndexWriter(directory,
                    IndexWriterConfiguration.getIndexWriterConfig(getTextAnalyzer()));
        }

        @Override
        public void close(@Nullable final Runnable closeContextClosure) throws IOException {
            indexWriter.close();
            executeExclusiveTask(() -> {
                if (closeContextClosure != null) {
                    closeContextClosure.run();
                }
                mockIndexReader = null;
                shareableIndexReader = null;
                clearIndexReaders();
            });
        }

        @NotNull
        private IndexWriter getIndexWriter() {
            return indexWriter;
        }
    }
}
