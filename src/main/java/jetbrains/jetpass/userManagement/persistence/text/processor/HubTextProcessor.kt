package jetbrains.jetpass.userManagement.persistence.text.processor

import jetbrains.exodus.bindings.ComparableSet
import kotlinx.dnq.XdEntity

/**
 * Reads the stored index property; when it is absent or not a ComparableSet, an empty set is
 * returned.
 */
val XdEntity.textIndex: ComparableSet<String>
    get() = this.entity.getProperty("\$text_index\$") as? ComparableSet<String> ?: ComparableSet()
