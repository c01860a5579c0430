/*
 * Holds one history entry's id, author and timestamp, plus field-change handler containers keyed
 * by string.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.imports.api.User

internal data class HistoryValueHandlersContainer(
    val id: String?, val author: User?, val timestamp: Long,
    val fieldChangeContainers: Map<String, FieldChangeValueHandlersContainer>
)
