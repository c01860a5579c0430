/*
 * Contract for sending one e-mail to one recipient with inline files.
 */
package jetbrains.jetpass.notification

interface EmailNotificator {
    fun send(userName: String?, email: String, subject: String, body: String, files: List<FMIcon>, unsubscribeURL: String?)
}
