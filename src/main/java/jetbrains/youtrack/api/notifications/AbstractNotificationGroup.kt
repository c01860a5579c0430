/*
 * Base notification group that localizes its title and description from optional message ids,
 * falling back to empty text. It builds a slash-separated path up through its parent groups and
 * derives a stable id from that path. Groups sort by ordinal, then by name, while equality and
 * hashing use only the name.
 */
package jetbrains.youtrack.api.notifications

import java.util.UUID

import jetbrains.youtrack.core.l10n.localizer

abstract class AbstractNotificationGroup(
        override val name: String,
        private val l10nTitleId: String? = null,
        private val l10nDescriptionId: String? = null
) : NotificationGroup, Comparable<NotificationGroup> {

    override val id: String by lazy {
        // A name-based UUID, so the same path always yields the same id; the value is computed
        // once, on first access.
        UUID.nameUUIDFromBytes(path.toByteArray()).toString()
    }

    override val title: String
        get() = l10nTitleId?.let { localizer.localizedMsg(it) } ?: ""

    override val description: String
        get() = l10nDescriptionId?.let { localizer.localizedMsg(it) } ?: ""

    override val path: String
        get() = parent?.let { "${it.path}$PATH_DELIMITER$name" } ?: name

    override fun compareTo(other: NotificationGroup): Int {
        val compare = ordinal.compareTo(other.ordinal)
        return if (compare == 0) name.compareTo(other.name) else compare
    }

    override fun equals(other: Any?): Boolean {
        return name == (other as? NotificationGroup)?.name
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    companion object {
        private const val PATH_DELIMITER = "/"
    }
}
