@file:JvmName("MimeMessageExtensionsKt")

package jetbrains.youtrack.mailbox.fetch

import java.io.IOException
import java.util.Stack

import javax.mail.FolderClosedException
import javax.mail.Message
import javax.mail.MessagingException
import javax.mail.Multipart
import javax.mail.Part
import javax.mail.internet.MimeMessage
import javax.mail.internet.ParseException

import mu.NamedKLogging

/**
 * Returns message ID value, stripping angle brackets.
 */
fun Message.getMessageId(): String? {
    var id: String? = null
    try {
        val headers = getHeader("Message-ID")
        if (!headers.isNullOrEmpty()) {
            id = headers[0]
            // Drops the first and last character whatever they are, so "<a@b>" gives "a@b"; a
            // value without brackets loses real characters.
            id = id!!.drop(1).dropLast(1)
        }
    } catch (fce: FolderClosedException) {
        // Rethrown before the broader MessagingException catch so a closed folder still aborts the
        // caller instead of reading as a missing ID.
        throw fce
    } catch (e: MessagingException) {
        // Other header errors are logged and the message is treated as having no ID.
        NamedKLogging("jetbrains.youtrack.mailbox.fetch").logger
            .warn("Can't get Message-ID", e)
    }
    return id
}

/**
 * Only the first value of each header is read; a missing header becomes "" and adds no IDs. IDs
 * from In-Reply-To come before those from References.
 */
fun Message.getRelatedMessagesIds(): Iterable<String> =
    listOf("In-Reply-To", "References")
        .flatMap { headerName ->
            (getHeader(headerName)?.firstOrNull() ?: "")
                .let { messageReferencesString ->
                    Regex("<([^>]+)>").findAll(messageReferencesString).map {
                        it.groupValues[1]
                    }.toList()
                }
        }

/**
 * All messages contain not only their main content, but also some attachments, and even attachments inside attachments,
 * and so on. This traversal function walks through all message parts and passes them to the given visitor.
 *
 * This function walks the parts using a stack. Searching for the preview body part happens with respects
 * to the multipart/alternative rule.
 */
fun Message.traverseParts(
    visitor: MessagePartsVisitor,
    fallback: Boolean = true
) {
    val log = NamedKLogging(visitor::class.java.name).logger
    log.debug("Traverse message ${this.getMessageId()}, visitor: ${visitor.javaClass.simpleName}")
    val stack = Stack<Part>()

    stack.add(this)
    while (stack.isNotEmpty()) {
        val part = stack.pop()
        try {
            when {
                part.isMimeType("text/*") -> {
                    val disposition = part.disposition
                    when {
                        // An explicit attachment disposition wins over the text subtype, so
                        // attached HTML or plain text is never visited as body.
                        disposition.equals(Part.ATTACHMENT, ignoreCase = true) -> {
                            visitor.visitAttachment(part)
                        }
                        part.isMimeType("text/html")                           -> {
                            visitor.visitHtmlText(part.content as String, disposition)
                        }
                        part.isMimeType("text/plain")                          -> {
                            visitor.visitPlainText(FlowedMessageDecoder.deflow(part), disposition)
                        }
                        else -> {
                            // Text subtypes other than html and plain, such as calendar data, are
                            // passed on as attachments.
                            visitor.visitAttachment(part)
                        }
                    }
                }
                part.isMimeType("multipart/*")              -> {
                    val multipart = part.content as Multipart
                    var attachmentSubpart: Part? = null
                    // Walks backwards, so attachmentSubpart ends up holding the first attachment
                    // in document order.
                    for (i in (multipart.count - 1) downTo 0) {
                        val subPart = multipart.getBodyPart(i)
                        if (subPart.disposition.equals(Part.ATTACHMENT, ignoreCase = true)) {
                            attachmentSubpart = subPart
                        }
                    }
                    // For multipart/alternative with an attachment child, only that child is
                    // visited and the alternative bodies are skipped.
                    if (part.isMimeType("multipart/alternative") && attachmentSubpart != null) {
                        stack.add(attachmentSubpart)
                    } else {
                        // Pushed last to first so the LIFO stack pops parts in their original
                        // order.
                        for (i in (multipart.count - 1) downTo 0) {
                            stack.add(multipart.getBodyPart(i))
                        }
                    }
                }
                part.isMimeType("message/rfc822")           -> {
                    stack.add(part.content as Part)
                }
                else                                        -> {
                    visitor.visitAttachment(part)
                }
            }
        } catch (e: IOException) {
            // A corrupted part is skipped and the walk goes on with the remaining stack.
            log.warn("Ignored corrupted message part", e)
        } catch (e: ParseException) {
            log.warn("Ignored corrupted message part", e)
        } catch (e: MessagingException) {
            if ((e.message ?: "").contains("Unable to load BODYSTRUCTURE") && fallback) {
                // JavaMail fails on BODYSTRUCTURE fetching when some part of a message violates RFC 822/2822.
                // Thus, the message is refetched through the
                // javax.mail.internet.MimeMessage.MimeMessage(MimeMessage) copy constructor and traversed again,
                // this time without a further fallback.
                log.warn("Mailformed BODYSTRUCTURE response received, refetching the message")
                // The visitor may already hold content from the failed pass, so it is cleared
                // before the second traversal.
                visitor.reset()
                // The cast fails for a Message that is not a MimeMessage. The outer loop continues
                // after the retry, with its stack still holding any parts pushed before the
                // failure.
                MimeMessage(this@traverseParts as MimeMessage).traverseParts(visitor, fallback = false)
            } else {
                throw e
            }
        }
    }
}
