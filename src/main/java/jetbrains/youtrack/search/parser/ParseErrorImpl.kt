package jetbrains.youtrack.search.parser

import jetbrains.youtrack.api.parser.ParseError

/**
 * A query error with a fixed message; subclasses may build the message when it is read.
 */
open class ParseErrorImpl(private val text: String) : ParseError {
    override val message: String
        get() = text

    override fun toString(): String = message
}
