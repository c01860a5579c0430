/*
 * Placement levels with indices 0 to 3, plus NONE, which carries -1.
 */
package jetbrains.youtrack.api.parser

enum class TreeKeyLocation(val index: Int) {
    PRIMARY(0), MAJOR(1), NORMAL(2), MINOR(3), NONE(-1)
}
