package jetbrains.youtrack.textindex.api

import jetbrains.gap.resource.Entity

/**
 * A language of the text index: its id is the name shown to clients, active tells whether its
 * stemming is on, and a disabled language cannot be switched.
 */
open class TextIndexLanguage : Entity() {
    override var id: String = ""

    var disabled: Boolean = false

    var active: Boolean = false

    /**
     * A language is only read and written as a part of the text index settings, which check access.
     */
    override fun canAccess(): Boolean = true
}
