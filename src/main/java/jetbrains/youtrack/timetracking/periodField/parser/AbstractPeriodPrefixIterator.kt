/*
 * Parses a period typed character by character as blocks of digits, each closed by a unit letter,
 * and offers the parsed result as a completion value. Digits build up in value through matchDigit.
 * Subclasses decide which letters close a block in matchLetter, judge completeness in isValidValue
 * and build the result in createCurrentValue. getValues therefore depends on the state and value
 * left by earlier move calls.
 */
package jetbrains.youtrack.timetracking.periodField.parser

import jetbrains.youtrack.parser.api.CharIterable
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.PrefixIterator

abstract class AbstractPeriodPrefixIterator<T : Any>() : PrefixIterator<T> {
    companion object {
        /**
         * Codes for the state machine held in state. ERROR has no branch in move, so once it is
         * reached, later characters change neither state nor value.
         */
        const val PARSING_FIRST_BLOCK = 0
        const val PARSING_BLOCK = 1
        const val WAITING_FOR_BLOCK = 2
        const val WAITING_FOR_FIRST_BLOCK = 4
        const val WAITING_FOR_BLOCK_AFTER_SPACE = 5
        const val ERROR = 6
    }

    /**
     * Digits read so far, built in base 10 by matchDigit. It is protected so subclasses can read
     * it when building a value.
     */
    protected var value: Int = 0
    /**
     * Parsing starts by waiting for the first block, where only a digit is accepted, so input that
     * starts with a letter or a space fails at once.
     */
    protected var state: Int = WAITING_FOR_FIRST_BLOCK

    /**
     * Yields at most one value. It yields none when isValidValue reports the parse incomplete or
     * the predicate rejects the value, and a null predicate accepts any value.
     */
    override fun getValues(predicate: IPredicate?): Sequence<T> {
        val currentValue: T? = if (isValidValue()) createCurrentValue() else null
        return if (currentValue != null && (predicate == null || predicate.matches(currentValue))) {
            sequenceOf(currentValue)
        } else {
            emptySequence()
        }
    }

    abstract fun isValidValue(): Boolean
    abstract fun createCurrentValue(): T

    /**
     * Appends a digit to value: reading '4' then '2' from 0 gives 0*10+4=4, then 4*10+2=42.
     */
    private fun matchDigit(next: Char): Boolean {
        if (next in '0'..'9') {
            value = value * 10 + (next - '0')
            return true
        }
        return false
    }

    private fun matchSpace(next: Char) = next == ' '

    protected abstract fun matchLetter(next: Char): Boolean

    // Accepts blocks of digits each closed by a unit letter; after a letter the next block
    // starts right away or after spaces. Any other character puts the iterator into ERROR.
    override fun move(step: CharIterable): Boolean {
        for (it in step) {
            // Lower-casing first means subclasses only need to recognise unit letters in one case.
            val ch = Character.toLowerCase(it)
            when (state) {
                // The first block and later blocks accept the same characters; they differ only in
                // which waiting state leads into them.
                PARSING_FIRST_BLOCK -> {
                    when {
                        matchDigit(ch) -> continue
                        matchLetter(ch) -> {
                            state = WAITING_FOR_BLOCK
                            continue
                        }
                        else -> {
                            state = ERROR
                            return false
                        }
                    }
                }
                PARSING_BLOCK -> {
                    when {
                        matchDigit(ch) -> continue
                        matchLetter(ch) -> {
                            state = WAITING_FOR_BLOCK
                            continue
                        }
                        else -> {
                            state = ERROR
                            return false
                        }
                    }
                }
                // After a unit letter, a digit starts the next block at once, as in 1h30m, and
                // that digit is already added to value. A space moves to skipping spaces, and a
                // second letter is an error.
                WAITING_FOR_BLOCK -> {
                    when {
                        matchDigit(ch) -> {
                            state = PARSING_BLOCK
                            continue
                        }
                        matchSpace(ch) -> {
                            state = WAITING_FOR_BLOCK_AFTER_SPACE
                            continue
                        }
                        else -> {
                            state = ERROR
                            return false
                        }
                    }
                }
                // Only a digit may begin the input.
                WAITING_FOR_FIRST_BLOCK -> {
                    when {
                        matchDigit(ch) -> {
                            state = PARSING_FIRST_BLOCK
                            continue
                        }
                        else -> {
                            state = ERROR
                            return false
                        }
                    }
                }
                // Any run of spaces may separate blocks; trailing spaces leave the iterator in
                // this state.
                WAITING_FOR_BLOCK_AFTER_SPACE -> {
                    when {
                        matchDigit(ch) -> {
                            state = PARSING_BLOCK
                            continue
                        }
                        matchSpace(ch) -> continue
                        else -> {
                            state = ERROR
                            return false
                        }
                    }
                }
            }
        }
        // True only means no character so far broke the grammar. Whether the period is complete is
        // judged separately by isValidValue.
        return true
    }

    protected abstract fun getKeys(key: String): Set<Char>
}
