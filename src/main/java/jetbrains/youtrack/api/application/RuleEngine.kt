/*
 * Declares an ignore-thread flag with calls that add and remove it.
 */
package jetbrains.youtrack.api.application

interface RuleEngine {
    val isIgnoreThread: Boolean
    fun addIgnoreThread()
    fun removeIgnoreThread()
}
