/*
 * Sends ANTLR syntax error reports to an SLF4J logger at trace level as "line L:C message",
 * ignoring the symbol and exception.
 */
package jetbrains.gap.parser

import org.antlr.v4.runtime.BaseErrorListener
import org.antlr.v4.runtime.RecognitionException
import org.antlr.v4.runtime.Recognizer
import org.slf4j.Logger

internal class SLFErrorListener(val log: Logger) : BaseErrorListener() {
    override fun syntaxError(recognizer: Recognizer<*, *>?, offendingSymbol: Any?, line: Int, charPositionInLine: Int, msg: String?, e: RecognitionException?) {
        log.trace("line $line:$charPositionInLine $msg")
    }
}
