/*
 * Lazily iterates items from a paged remote source. fetch receives an offset and a page size, and
 * the next page is requested only once the current one is exhausted and the last page reported a
 * non-empty next link.
 */
package jetbrains.jetpass.dao.remote.api

import jetbrains.mps.webr.rpc.rest.json.common.runtime.Page

class PageIterator<J> @JvmOverloads constructor(pageSize: Int = DEFAULT_PAGE_SIZE, val fetch: (Int, Int) -> Page<J>): Iterator<J> {
    /**
     * Clamped to at least 1 so offsets advance, which turns a size of 0 into 1.
     */
    private val pageSize = Math.max(pageSize, 1)
    private var page = 0
    private lateinit var pageIterator: Iterator<J>
    private var hasNextPage = true

    override fun hasNext(): Boolean {
        // The first call loads page zero and initializes pageIterator; with size 100, calls are
        // fetch(0,100), then fetch(100,100).
        if (page == 0) {
            fetchNextPage()
        }
        if (!pageIterator.hasNext()) {
            if (hasNextPage) {
                fetchNextPage()
                // An empty fetched page ends iteration even when more pages were announced.
                if (!pageIterator.hasNext()) {
                    return false
                }
            } else {
                return false
            }
        }
        return true
    }

    override fun next(): J {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
        return pageIterator.next()
    }

    private fun fetchNextPage() {
        val remotePage = fetch(page * pageSize, pageSize)
        page++
        hasNextPage = !remotePage.next.isNullOrEmpty()
        val items = remotePage.items
        pageIterator = items.iterator()
    }

    companion object {
        private const val DEFAULT_PAGE_SIZE = 100
    }
}
