/*
 * Brackets a search: construction calls beginSearch, close calls endSearch, so wrap it in use.
 */
package jetbrains.youtrack.textindex

import java.io.Closeable

class SearchSection(private val manager: TextIndexManagerImpl) : Closeable {

    init {
        manager.beginSearch()
    }

    override fun close() {
        manager.endSearch()
    }

}
