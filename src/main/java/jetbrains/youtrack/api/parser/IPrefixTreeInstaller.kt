/*
 * Contract for a named component exposing a single no-argument install step.
 */
package jetbrains.youtrack.api.parser

interface IPrefixTreeInstaller {
    fun install()
    fun getName(): String
}
