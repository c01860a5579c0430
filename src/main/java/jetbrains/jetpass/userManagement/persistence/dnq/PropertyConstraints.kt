package jetbrains.jetpass.userManagement.persistence.dnq

import java.net.URI
import java.net.URL
import jetbrains.jetpass.core.net.UriDecoder
import kotlinx.dnq.XdEntity
import kotlinx.dnq.simple.PropertyConstraintBuilder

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

/** The value is a valid URL once its {placeholders} are filled in. */
fun <R : XdEntity, T : String?> PropertyConstraintBuilder<R, T>.urlext(message: String? = null) =
    check({ message ?: "is not a valid URL" }) { _, v ->
        runCatching { URL((v as String).replace(Regex("\\{[^}]*}"), "x")).toURI() }.isSuccess
    }
