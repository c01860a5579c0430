package jetbrains.charisma.watchfolder

import java.util.Locale

/**
 * What the current thread's issue request sets for its handling, such as the locale that its
 * texts are given in; held per thread.
 */
class IssueRequestDataHolder {
    var locale: Locale? = null

    companion object {
        private val current = ThreadLocal<IssueRequestDataHolder>()

        /**
         * The current thread's holder, or null when it has none (none is made).
         */
        val dontCreate: IssueRequestDataHolder?
            get() = current.get()
    }
}
