/*
 * Rejects mailbox rules whose auto-reply regex text holds a pattern that does not compile, both
 * when a rule is added and when that field changes. Both hooks run before constraint checks and
 * hand the text to one validator, which throws a constraint exception that stops the save.
 */
package jetbrains.youtrack.mailbox.persistence.listeners

import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.youtrack.mailbox.persistence.XdMailboxRule
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener

import kotlinx.dnq.util.hasChanges

import mu.KLogging

import org.springframework.stereotype.Component

@Component
class MailRuleRegexValidator : SelfRegisteredXdListener<XdMailboxRule>() {

    override fun updatedSyncBeforeConstraints(old: XdMailboxRule, current: XdMailboxRule) {
        if (old.hasChanges(XdMailboxRule::autoReplyRegexes)) {
            validateRegex(current.autoReplyRegexes)
        }
    }

    override fun addedSyncBeforeConstraints(added: XdMailboxRule) {
        validateRegex(added.autoReplyRegexes)
    }

    private fun validateRegex(regexList: String?) {
        // The text holds one pattern per line, and null text or blank lines are skipped, so the
        // lines "a+", "" and "[b" pass a+ and fail on [b.
        regexList?.lines()?.filterNot { it.isBlank() }?.forEach { pattern ->
            try {
                Pattern.compile(pattern)
            } catch (e: PatternSyntaxException) {
                logger.info("Invalid mailbox rule regex pattern detected: ${e.message}")
                throw ConstraintsValidationException(UserConstraintValidationException("Not a valid regex pattern: $pattern"))
            }
        }
    }

    companion object : KLogging()
}
