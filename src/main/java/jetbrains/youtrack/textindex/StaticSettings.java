/*
 * Maps text-index configuration to JVM system properties, one property-name constant paired with
 * one accessor. Some accessors read the property on every call, so a later System.setProperty
 * takes effect. Others copy the value into a static final field when the class initializes, and
 * later changes are then ignored. Missing values fall back to hard-coded or library defaults.
 * Comma-separated lists go through mergeExceptions, which sorts them and removes duplicates.
 */
package jetbrains.youtrack.textindex;

import java.util.Collections;
import java.util.TreeSet;
import java.util.regex.Pattern;

import jetbrains.exodus.env.EnvironmentConfig;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class StaticSettings {

    @NotNull
    @NonNls
    static final String DEBUG_DIRECTORY_SETTING = "jetbrains.dnq.textIndex.debugDirectory";
    /**
     * Boolean.getBoolean is true only when the property equals "true", ignoring case, so an absent
     * property means false.
     */
    static boolean useDebugDirectory() {
        return Boolean.getBoolean(DEBUG_DIRECTORY_SETTING);
    }

    @NotNull
    @NonNls
    static final String RAM_DIRECTORY_SETTING = "jetbrains.dnq.textIndex.RAMDirectory";
    static boolean useRAMDirectory() {
        return Boolean.getBoolean(RAM_DIRECTORY_SETTING);
    }

    @NotNull
    @NonNls
    static final String NRT_CACHE_SIZE = "jetbrains.dnq.textIndex.NRTCacheSizeMB";
    /**
     * Absent means 0.0, and a value that does not parse as a double is swallowed and also gives 0,
     * so "abc" and an unset property both return 0.
     */
    static double getNRTCacheSizeMb() {
        double nrtSize = 0;
        try {
            nrtSize = Double.parseDouble(System.getProperty(NRT_CACHE_SIZE, "0.0"));
        } catch(NumberFormatException e) {
            //nothing
        }
        return nrtSize;
    }

    @NotNull
    @NonNls
    static final String USE_PATRICIA_AS_VFS_TREE_SETTING = "jetbrains.dnq.textIndex.usePatriciaAsVFSTree";
    /**
     * Read once at class initialization and defaults to true, but any value other than "true" in
     * any case, such as "yes", turns it off.
     */
    private static final boolean USE_PATRICIA_AS_VFS_TREE_BY_DEFAULT = Boolean.parseBoolean(System.getProperty(USE_PATRICIA_AS_VFS_TREE_SETTING, "true"));
    static boolean usePatriciaAsVFSDefaultTree() {
        return USE_PATRICIA_AS_VFS_TREE_BY_DEFAULT;
    }

    @NotNull
    @NonNls
    static final String INDEX_INPUT_BUFFER_SIZE = "jetbrains.dnq.textIndex.indexInputBufferSize";
    /**
     * Integer.getInteger returns defaultValue when the property is absent or not a decodable
     * integer, so "64k" yields defaultValue.
     */
    static int getIndexInputBufferSize(int defaultValue) {
        return Integer.getInteger(INDEX_INPUT_BUFFER_SIZE, defaultValue);
    }

    @NotNull
    @NonNls
    static final String INDEX_INPUT_MERGE_BUFFER_SIZE = "jetbrains.dnq.textIndex.indexInputMergeBufferSize";
    static int getIndexInputMergeBufferSize(int defaultValue) {
        return Integer.getInteger(INDEX_INPUT_MERGE_BUFFER_SIZE, defaultValue);
    }

    @NotNull
    @NonNls
    static final String STOP_WORD_EXCEPTIONS_SETTING = "jetbrains.dnq.textIndex.stopWordExceptions";
    /**
     * Must stay declared above the arrays built by mergeExceptions, because static fields
     * initialize in source order and an unassigned pattern would throw during class
     * initialization.
     */
    private static final Pattern STOP_WORD_SPLIT_PATTERN = Pattern.compile(",");
    /**
     * Always contains "as" merged with the configured list, so "the,as,a" yields the sorted array
     * a, as, the.
     */
    private static final String[] STOP_WORD_EXCEPTIONS = mergeExceptions("as", System.getProperty(STOP_WORD_EXCEPTIONS_SETTING));
    @NotNull
    static String[] getStopWordExceptions() {
        // The same array instance is returned on every call.
        return STOP_WORD_EXCEPTIONS;
    }

    @NotNull
    @NonNls
    static final String VFS_CLUSTER_SIZE_SETTING = "jetbrains.dnq.textIndex.vfsClusterSize";
    static int getVfsClusterSize() {
        // Defaults to 16 * 1024 = 16384.
        return Integer.getInteger(VFS_CLUSTER_SIZE_SETTING, 16 * 1024);
    }

    @NotNull
    @NonNls
    static final String EXACT_MATCH_ENABLED_SETTING = "jetbrains.dnq.textIndex.exactMatch.enabled";
    static boolean getExactMatchAllowed() {
        // Defaults to true, and any value other than "true", ignoring case, disables it.
        return Boolean.parseBoolean(System.getProperty(EXACT_MATCH_ENABLED_SETTING, "true"));
    }

    @NotNull
    @NonNls
    static final String EXACT_MATCH_PROJECT_EXCEPTIONS_SETTING = "jetbrains.dnq.textIndex.exactMatch.projectExceptions";
    /**
     * With no hard-coded entries, an unset property gives an empty array.
     */
    private static final String[] EXACT_MATCH_PROJECT_EXCEPTIONS = mergeExceptions(null, System.getProperty(EXACT_MATCH_PROJECT_EXCEPTIONS_SETTING));
    static String[] getExactMatchProjectExceptions() {
        return EXACT_MATCH_PROJECT_EXCEPTIONS;
    }

    @NotNull
    @NonNls
    static final String LIVE_UPDATE_PROJECT_EXCEPTIONS_SETTING = "jetbrains.dnq.textIndex.liveUpdate.projectExceptions";
    private static final String[] LIVE_UPDATE_PROJECT_EXCEPTIONS = mergeExceptions(null, System.getProperty(LIVE_UPDATE_PROJECT_EXCEPTIONS_SETTING));
    static String[] getLiveUpdateProjectExceptions() {
        return LIVE_UPDATE_PROJECT_EXCEPTIONS;
    }

    @NotNull
    @NonNls
    static final String FAIR_LOCK_SETTING = "jetbrains.dnq.textIndex.fairLock";
    static boolean useFairLock() {
        return Boolean.getBoolean(FAIR_LOCK_SETTING);
    }

    @NotNull
    @NonNls
    static final String READ_LOCK_TIMEOUT_SETTING = "jetbrains.dnq.textIndex.readLockTimeout";
    /**
     * Fixed at class initialization, with 60000 as the default.
     */
    private static final long READ_LOCK_TIMEOUT = Long.getLong(READ_LOCK_TIMEOUT_SETTING, 60000);
    static long getReadLockTimeout() {
        return READ_LOCK_TIMEOUT;
    }

    @NotNull
    @NonNls
    static final String CHECK_INDEX_ON_ERROR_SETTING = "jetbrains.dnq.textIndex.chackIndexOnError";
    static boolean checkIndexOnError() {
        return Boolean.getBoolean(CHECK_INDEX_ON_ERROR_SETTING);
    }

    @NotNull
    @NonNls
    static final String FILES_DELETION_DELAY_SETTING = "jetbrains.dnq.textIndex.filesDeletionDelay";
    static int getFilesDeletionDelay() {
        // Falls back to the Exodus environment's default GC files-deletion delay when unset or not
        // an integer.
        return Integer.getInteger(FILES_DELETION_DELAY_SETTING, EnvironmentConfig.DEFAULT.getGcFilesDeletionDelay());
    }

    @NotNull
    @NonNls
    static final String MAX_INDEXING_TRANSACTION_DURATION_SETTING = "jetbrains.dnq.textIndex.maxTxnDuration";
    /**
     * Fixed at class initialization, default 3000.
     */
    private static final long MAX_INDEXING_TRANSACTION_DURATION = Long.getLong(MAX_INDEXING_TRANSACTION_DURATION_SETTING, 3000);
    static long getMaxIndexingTxnDuration() {
        return MAX_INDEXING_TRANSACTION_DURATION;
    }

    @NotNull
    @NonNls
    static final String INITIAL_INDEXING_DELAY_SETTING = "jetbrains.dnq.textIndex.initialIndexingDelay";
    private static final long INITIAL_INDEXING_DELAY = Long.getLong(INITIAL_INDEXING_DELAY_SETTING, 1000);
    static long getInitialIndexingDelay() {
        return INITIAL_INDEXING_DELAY;
    }

    @NotNull
    @NonNls
    static final String POLL_NEW_DOCS_EACH_SETTING = "jetbrains.dnq.textIndex.pollNewDocsEach";
    private static final long POLL_NEW_DOCS_EACH = Long.getLong(POLL_NEW_DOCS_EACH_SETTING, 2000);
    static long getPollNewDocsEach() {
        return POLL_NEW_DOCS_EACH;
    }

    static final String POLL_DELETED_DOCS_EACH_SETTING = "jetbrains.dnq.textIndex.pollDeletedDocsEach";
    /**
     * Fixed at class initialization, default 60000.
     */
    private static final long POLL_DELETED_DOCS_EACH = Long.getLong(POLL_DELETED_DOCS_EACH_SETTING, 60000);
    static long getPollDeletedDocsEach() {
        return POLL_DELETED_DOCS_EACH;
    }

    @NotNull
    @NonNls
    static final String IGNORE_VERSION_SETTING = "jetbrains.dnq.textIndex.ignoreVersion";
    static boolean ignoreVersion() {
        return Boolean.getBoolean(IGNORE_VERSION_SETTING);
    }

    @NotNull
    @NonNls
    static final String START_SUSPENDED_SETTING = "jetbrains.dnq.textIndex.startSuspended";
    /**
     * Unlike the Boolean.getBoolean settings, an absent property means true, and only a value
     * other than "true", ignoring case, means false.
     */
    static boolean startSuspended() {
        String startSuspended = System.getProperty(START_SUSPENDED_SETTING);
        return startSuspended == null || "true".equalsIgnoreCase(startSuspended);
    }

    @NotNull
    @NonNls
    static final String IGNORE_BRACES_SETTING = "jetbrains.dnq.textIndex.ignoreBraces";
    static boolean ignoreBraces() {
        return Boolean.getBoolean(IGNORE_BRACES_SETTING);
    }

    @NotNull
    @NonNls
    public static final String MIN_PREFIX_QUERY_LENGTH_SETTING = "jetbrains.dnq.textIndex.minPrefixQueryLength";
    static int getMinPrefixQueryLength() {
        // Defaults to 3 and is re-read on each call.
        return Integer.getInteger(MIN_PREFIX_QUERY_LENGTH_SETTING, 3);
    }

    @NotNull
    @NonNls
    public static final String TEXT_INDEX_THREADS_SETTING = "jetbrains.dnq.textIndex.threads";
    /**
     * Fixed at class initialization, default 1.
     */
    private static final int TEXT_INDEX_THREADS = Integer.getInteger(TEXT_INDEX_THREADS_SETTING, 1);
    static int getTextIndexThreads() {
        return TEXT_INDEX_THREADS;
    }

    @NotNull
    @NonNls
    public static final String TEXT_INDEX_TITLE_BOOST_FACTOR_SETTING = "jetbrains.dnq.textIndex.titleBoostFactor";
    /**
     * The property is parsed as an integer, so "1.5" falls back to 2, and the result is widened to
     * float by the getter.
     */
    private static final int TEXT_INDEX_TITLE_BOOST_FACTOR = Integer.getInteger(TEXT_INDEX_TITLE_BOOST_FACTOR_SETTING, 2);
    static float getTitleBoostFactor() {
        return TEXT_INDEX_TITLE_BOOST_FACTOR;
    }

    @NotNull
    @NonNls
    static final String TEXT_INDEX_TRANSACTION_TIMEOUT_SETTING = "jetbrains.dnq.textIndex.txnTimeout";
    /**
     * Fixed at class initialization, default 0.
     */
    private static final int TEXT_INDEX_TRANSACTION_TIMEOUT = Integer.getInteger(TEXT_INDEX_TRANSACTION_TIMEOUT_SETTING, 0);
    static int getTextIndexTxnTimeout() {
        return TEXT_INDEX_TRANSACTION_TIMEOUT;
    }

    @NotNull
    @NonNls
    static final String TEXT_INDEX_CACHED_RESULTS_LIFESPAN_SETTING = "jetbrains.dnq.textIndex.cachedResultsLifespan";
    /**
     * Checks only that the property is present, so a value that is not a valid long makes this
     * true while getTextIndexCachedResultsLifespan returns null.
     */
    static boolean isTextIndexCachedResultsLifespanDefined() {
        return System.getProperty(TEXT_INDEX_CACHED_RESULTS_LIFESPAN_SETTING) != null;
    }

    @NotNull
    @NonNls
    static final String RAM_INDICES_CACHE_SIZE_SETTING = "jetbrains.dnq.textIndex.RAMIndicesCacheSize";
    static int getRAMIndicesCacheSize() {
        // Defaults to 4 * 1024 = 4096.
        return Integer.getInteger(RAM_INDICES_CACHE_SIZE_SETTING, 4 * 1024);
    }

    @NonNls
    static final String USE_SHAREABLE_INDEX_READER_SETTING = "jetbrains.dnq.textIndex.useShareableIndexReader";
    /**
     * Fixed at class initialization, default false.
     */
    private static final boolean USE_SHAREABLE_INDEX_READER = Boolean.parseBoolean(System.getProperty(USE_SHAREABLE_INDEX_READER_SETTING, "false"));
    static boolean useShareableIndexReader() {
        return USE_SHAREABLE_INDEX_READER;
    }

    static Long getTextIndexCachedResultsLifespan() {
        // Returns null when the property is absent or not a decodable long.
        return Long.getLong(TEXT_INDEX_CACHED_RESULTS_LIFESPAN_SETTING);
    }

    /**
     * Splits each non-null argument on commas into a TreeSet, which sorts and deduplicates.
     * Whitespace is not trimmed, and empty pieces between commas are kept. For example, ("as",
     * "to,as,be") gives as, be, to, and two nulls give an empty array.
     */
    private static String[] mergeExceptions(@Nullable String hardCodedExceptions, @Nullable String configuredExceptions) {
        final TreeSet<String> set = new TreeSet<String>();
        if (hardCodedExceptions != null) {
            Collections.addAll(set, STOP_WORD_SPLIT_PATTERN.split(hardCodedExceptions));
        }
        if (configuredExceptions != null) {
            Collections.addAll(set, STOP_WORD_SPLIT_PATTERN.split(configuredExceptions));
        }
        return set.toArray(new String[0]);
    }
}
