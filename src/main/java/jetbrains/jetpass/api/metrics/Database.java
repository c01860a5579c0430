/*
 * Database metrics: location, the sizes of data, text index and blobs, thread and job counts, and
 * cache size and hit rate, plus transaction totals and rate.
 */
package jetbrains.jetpass.api.metrics;

public interface Database {
    String getLocation();
    Long getDataSize();
    Long getTextIndexSize();
    Long getBlobsSize();
    Integer getBackgroundThreadsCount();
    Integer getPendingJobsCount();
    Integer getEntityIterableCacheSize();
    Double getEntityIterableCacheHitRate();
    Long getTransactionsCount();
    Double getTransactionsPerSecond();
}
