/*
 * Merges the accessible threads of several sources into one list. Each source's threads are
 * fetched with the shared selector, direction and security cache. Buffered candidates are ordered
 * by each thread's notified time.
 */
package jetbrains.youtrack.notifications.thread

import jetbrains.youtrack.persistent.security.SecurityCache

class SourceMergingThreadIterator(sources: List<MessageSource>,
                                  reverse: Boolean,
                                  val securityCache: SecurityCache,
                                  val selector: MessageSelector) : SourceMergingIterator<Thread>(sources, reverse) {
  companion object {
    /**
     * Equal notified times are broken by source ordinal. Threads from two sources both notified at
     * 100 thus appear in a stable order: the lower ordinal first forward, the higher first in
     * reverse.
     */
    private val THREAD_COMPARATOR: Comparator<Map.Entry<MessageSource, Thread>> = compareBy<Map.Entry<MessageSource, Thread>> {
      it.value.notified
    }.thenBy { it.key.ordinal }
  }

  override fun getSourceIterator(source: MessageSource): Iterator<Thread> {
    return source.getAccessibleThreads(selector, reverse, securityCache).iterator()
  }

  override fun getComparator(): Comparator<Map.Entry<MessageSource, Thread>> {
    return THREAD_COMPARATOR
  }
}
