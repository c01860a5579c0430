package jetbrains.charisma.maintenance

import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.springframework.configuration.runtime.ServiceLocator
import org.quartz.CronExpression
import org.springframework.stereotype.Component

/**
 * Checks the cron expressions of schedules that users enter.
 */
@Component("cronValidator")
class CronValidator {
    /**
     * Fails (so that the change is not stored) unless the text is a valid cron expression.
     */
    fun assertValidCronExpression(expression: String) {
        if (!CronExpression.isValidExpression(expression)) {
            throw UserConstraintValidationException("Invalid cron expression: $expression")
        }
    }
}

val cronValidator: CronValidator
    get() = ServiceLocator.getBean("cronValidator") as CronValidator
