/*
 * Minimal contract for a parse error, which exposes only a readable message.
 */
package jetbrains.youtrack.api.parser

interface ParseError {
    val message: String
}
