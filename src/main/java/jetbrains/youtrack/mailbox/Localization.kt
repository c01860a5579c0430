/*
 * Collects the mailbox integration's user-facing message keys in one singleton, so callers use
 * properties and functions instead of raw key strings. Fixed texts are delegated properties built
 * by localize0 or localize1 from a key. Fetcher status messages are functions that wrap a key and
 * caller arguments in a new LocalizationObject. Fetch progress texts are lazily created values.
 */
package jetbrains.youtrack.mailbox

import jetbrains.youtrack.api.l10n.localize0
import jetbrains.youtrack.api.l10n.localize1
import jetbrains.youtrack.core.l10n.LocalizationObject

object Localization {
    /**
     * Each property reads through the delegate that localize0 returns for its key, and the key
     * string is the only input given here.
     */
    val connectionCertificateUntrusted by localize0("MailboxConnection.untrusted_certificate")
    val issueFromEmail by localize0("NotificationsService.Issue_from_email")
    val mailboxFailure by localize0("NotificationsService.Mail_box_failure")
    val firstGeneratedMessageLine by localize0("MailboxSubmittedNotificationCase.First_line_of_test_message_notification_generated_in_reply_to")

    /**
     * These keys name a placeholder, such as {email}, {date} or {0}, and go through localize1
     * rather than localize0.
     */
    val fromEmail by localize1("NotificationsService.From_{email}")
    val sentDate by localize1("NotificationsService.Sent_{date}")
    val subject by localize1("NotificationsService.Subject_{0}")

    /**
     * These timeout validation keys also use localize1, although their key names contain no brace
     * placeholder.
     */
    val connectionTimeoutShouldBeInteger by localize1("Mailbox.Connection_Timeout_should_be_integer_from_1_to")
    val socketTimeoutShouldBeInteger by localize1("Mailbox.Socket_Timeout_should_be_integer_from_1_to")

    // fetcher
    fun ruleFetchError(vararg params: Any) = LocalizationObject("MailRule.Error_on_fetching_messages", *params)

    /**
     * Each call builds a fresh LocalizationObject from a fixed key and the spread params, kept in
     * the order given, so callers must pass arguments in the order the message expects.
     */
    fun cantTraverseSubfolders(vararg params: Any) = LocalizationObject("EmailFetcher.Can_t_iterate_over_subfolders_of", *params)
    fun processingFolder(vararg params: Any) = LocalizationObject("EmailFetcher.Processing_folder", *params)
    fun failedToProcessFolder(vararg params: Any) = LocalizationObject("EmailFetcher.Failed_to_process_folder", *params)
    fun failedToProcessFolderWithException(vararg params: Any) = LocalizationObject("EmailFetcher.Failed_to_process_mailbox_folder_{0}", *params)
    fun processed(vararg params: Any) = LocalizationObject("EmailFetcher.Processed", *params)
    fun resolvingFolder(vararg params: Any) = LocalizationObject("EmailFetcher.Resolving_folder", *params)
    fun cantResolveFolder(vararg params: Any) = LocalizationObject("EmailFetcher.Can_t_resolve_folder", *params)

    /**
     * lazy with only an initializer uses the synchronized mode. The result of the first successful
     * run is cached and returned on every later read.
     */
    val mailFetchingStarted: LocalizationObject by lazy(LocalizationMailFetchingStartedClosure2)
    val mailFetchingFinished: LocalizationObject by lazy(LocalizationMailFetchingFinishedClosure2)
    val mailFetchingFailed: LocalizationObject by lazy(LocalizationMailFetchingFailedClosure2)
    val fetchingMail: LocalizationObject by lazy(LocalizationFetchingMailClosure2)
    val mailFetchingCancelling: LocalizationObject by lazy(LocalizationMailFetchingCancellingClosure2)

    // issue/comment generation from an email
    val issueCreated by localize0("mailbox.issue_created")
    val commentCreated by localize0("mailbox.comment_created")
    val autoReplyAttached by localize0("mailbox.auto_reply_attached")
    val notificationAttached by localize0("mailbox.youtrack_notification")

    val emailFiltered by localize0("mailbox.filtered_message")
    val emailHasInvalidFormat by localize0("mailbox.invalid_email_format")

    /**
     * These keys name outcomes of handling one incoming message: a failed command, or a sender who
     * is banned, lacks permissions or cannot be resolved.
     */
    val commandFailed by localize0("mailbox.command_apply_failed")
    val emailFromBannedUser by localize0("mailbox.message_from_banned_user")
    val emailFromUserWithoutPermissions by localize0("mailbox.message_from_user_with_no_permissions")
    val emailFromUnresolvedUser by localize0("mailbox.message_from_unresolved_user")

    /**
     * The key names an {author_name} placeholder, so like the other braced keys it goes through
     * localize1.
     */
    val summaryIssueFrom by localize1("MailRule.Email_issue_from_{author_name}")

    // message
    val textFragmentTooBig by localize0("FetchedMessage.Text_fragment_is_too_big")

    val mailboxUser by localize0("MailboxUser.YouTrack_Mailbox_Integration")
}
