/*
 * Turns the first syntax error into a ParseCancellationException carrying the caller's message,
 * with the RecognitionException as its cause. Both recovery paths stamp that exception on the
 * whole context chain before throwing.
 */
package jetbrains.gap.parser

import org.antlr.v4.runtime.BailErrorStrategy
import org.antlr.v4.runtime.InputMismatchException
import org.antlr.v4.runtime.Parser
import org.antlr.v4.runtime.ParserRuleContext
import org.antlr.v4.runtime.RecognitionException
import org.antlr.v4.runtime.Token
import org.antlr.v4.runtime.misc.ParseCancellationException

// Bails out on the first error like BailErrorStrategy, but marks every enclosing context with the exception
// and reports the message built by getErrorMessage.
class PreciseBailErrorStrategy(val getErrorMessage: (Parser) -> String) : BailErrorStrategy() {
    override fun recover(recognizer: Parser, e: RecognitionException) {
        setHierarchyException(recognizer.context, e)
        throw ParseCancellationException(getErrorMessage(recognizer), e)
    }

    /**
     * ANTLR gives no exception for a single-token mismatch, so one is built here. The method never
     * returns a token.
     */
    override fun recoverInline(recognizer: Parser): Token {
        val e = InputMismatchException(recognizer)
        setHierarchyException(recognizer.context, e)
        throw ParseCancellationException(getErrorMessage(recognizer), e)
    }

    private fun setHierarchyException(context: ParserRuleContext, e: RecognitionException) {
        // Walks from the current rule up to the root, so every partial context records why parsing
        // stopped.
        context.ancestors().forEach { it.exception = e }
    }

    /**
     * The sequence starts with this context and ends after the root, whose parent is null.
     */
    private fun ParserRuleContext.ancestors() = generateSequence(this) { it.getParent() }
}
