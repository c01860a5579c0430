package jetbrains.jetpass.userManagement.persistence.dnq

import java.net.URI
import java.net.URL
import javax.mail.internet.InternetAddress
import jetbrains.jetpass.api.settings.BackupSettings
import jetbrains.jetpass.api.settings.SMTPSettings
import jetbrains.jetpass.core.net.UriDecoder
import kotlinx.dnq.XdEntity
import kotlinx.dnq.simple.PropertyConstraintBuilder
import org.quartz.CronExpression

/** Each line of the value is a valid URL. */
fun <R : XdEntity, T : String?> PropertyConstraintBuilder<R, T>.urls(message: String? = null) =
    check({ message ?: "is not a list of valid URLs" }) { _, v ->
        UriDecoder.splitAndTrim(v as String).all { runCatching { URL(it).toURI() }.isSuccess }
    }

/** Each line of the value is a valid URI. */
fun <R : XdEntity, T : String?> PropertyConstraintBuilder<R, T>.uris(message: String? = null) =
    check({ message ?: "is not a list of valid URIs" }) { _, v ->
        UriDecoder.splitAndTrim(v as String).all { runCatching { URI(it) }.isSuccess }
    }

/** The value is a valid URL of any scheme (ldap:// too) once its {placeholders} are filled in. */
fun <R : XdEntity, T : String?> PropertyConstraintBuilder<R, T>.urlext(message: String? = null) =
    check({ message ?: "is not a valid URL" }) { _, v ->
        runCatching { URI((v as String).replace(Regex("\\{[^}]*}"), "x")).scheme!! }.isSuccess
    }

/** The value is the name of one of the SMTP protocols. */
fun <R : XdEntity, T : String?> PropertyConstraintBuilder<R, T>.smtpProtocol(message: String? = null) =
    check({ message ?: "is not a known SMTP protocol" }) { _, v -> SMTPSettings.Protocol.fromName(v as String) != null }

/** The value is an email address, with or without a personal name ("Name <name@host>"). */
fun <R : XdEntity, T : String?> PropertyConstraintBuilder<R, T>.personalEmail(message: String? = null) =
    check({ message ?: "is not a valid email" }) { _, v -> runCatching { InternetAddress(v as String, true) }.isSuccess }

/** The value is the name of one of the backup archive types. */
fun <R : XdEntity, T : String?> PropertyConstraintBuilder<R, T>.archiveType(message: String? = null) =
    check({ message ?: "is not a known archive type" }) { _, v -> BackupSettings.ArchiveType.values().any { it.getName() == v } }

/** The value is a valid cron expression. */
fun <R : XdEntity, T : String?> PropertyConstraintBuilder<R, T>.cron(message: String? = null) =
    check({ message ?: "is not a valid cron expression" }) { _, v -> CronExpression.isValidExpression(v as String) }
