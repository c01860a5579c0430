/*
 * Merges several per-source iterators into one ordered stream, in the manner of a k-way merge. The
 * iterators are created lazily on the first hasNext, and at most one pending element per source is
 * buffered. next returns the smallest buffered entry by the subclass comparator, or the largest
 * when reverse is set. Subclasses supply both the iterators and the comparator. The merged order
 * is sorted only if each source already yields its elements in the same direction.
 */
package jetbrains.youtrack.notifications.thread

abstract class SourceMergingIterator<Target>(val messageSources: List<MessageSource>, val reverse: Boolean) : Iterator<Target> {
  // Holds at most one pending element per source; the next element is picked among them by the comparator
  private val buffers: HashMap<MessageSource, Target> = linkedMapOf()

  private val sourceToIterators: Map<MessageSource, Iterator<Target>> by lazy {
    messageSources.associateWith { source -> getSourceIterator(source) }
  }

  abstract fun getSourceIterator(source: MessageSource): Iterator<Target>

  abstract fun getComparator(): Comparator<Map.Entry<MessageSource, Target>>

  override fun hasNext(): Boolean {
    for ((key, value) in sourceToIterators) {
      // Only empty slots are refilled, so repeated hasNext calls never skip or lose elements. An
      // exhausted source simply stops contributing.
      if (buffers[key] == null && value.hasNext()) {
        buffers[key] = value.next()
      }
    }
    return buffers.isNotEmpty()
  }

  override fun next(): Target {
    return if (!hasNext()) throw NoSuchElementException() else popFromBuffer()
  }

  private fun popFromBuffer(): Target {
    // The !! cannot fail when reached from next, because hasNext has just confirmed the buffer is
    // non-empty. For example, buffered values 5 and 3 give 3 going forward and 5 in reverse.
    val entry = if (reverse) {
      buffers.entries.maxWithOrNull(getComparator())
    } else {
      buffers.entries.minWithOrNull(getComparator())
    }!!

    buffers.remove(entry.key)
    return entry.value
  }
}
