/*
 * Supplies executors that gather heavy-request messages from a search request.
 */
package jetbrains.youtrack.search.executor

import jetbrains.youtrack.search.parser.SearchRequestExecutor

public interface HeavySearchRequestExecutorFactory {

    public fun createExecutor(): SearchRequestExecutor<List<String>>
}
