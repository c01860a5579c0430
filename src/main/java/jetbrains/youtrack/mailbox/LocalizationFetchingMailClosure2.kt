package jetbrains.youtrack.mailbox

import jetbrains.youtrack.core.l10n.LocalizationObject

/**
 * Builds the message of the mailbox lifecycle status "EmailFetcher.Fetching_mail".
 */
internal object LocalizationFetchingMailClosure2 : () -> LocalizationObject {
    override fun invoke() = LocalizationObject("EmailFetcher.Fetching_mail")
}
