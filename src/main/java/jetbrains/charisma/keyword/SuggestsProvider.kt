package jetbrains.charisma.keyword

import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.Suggestion
import jetbrains.youtrack.core.persistent.issue.XdProject

/**
 * Values of a field that start with a prefix, as offered to a user in the given projects.
 */
interface SuggestsProvider {
    fun getSuggestedValues(field: IField, prefix: String, projects: Collection<XdProject>): Sequence<Suggestion>
}
