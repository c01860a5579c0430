package jetbrains.youtrack.mailbox

import jetbrains.youtrack.core.l10n.LocalizationObject

/**
 * Builds the message of the mailbox lifecycle status "EmailFetcher.Mail_fetching_cancelling".
 */
internal object LocalizationMailFetchingCancellingClosure2 : () -> LocalizationObject {
    override fun invoke() = LocalizationObject("EmailFetcher.Mail_fetching_cancelling")
}
