/*
 * Converts GraalVM values from an import script into import API objects: enum elements, users,
 * groups, attachments and references. Each converter reads properties under a dotted path, so
 * failures name where in the script output the bad value is. The optional and required helpers
 * accept a user or group either as a plain string or as an object passed to the object converter.
 * Null or JS null gives null, which the required variant turns into an exception.
 */
@file:JvmName("FieldHandlerKt")

package jetbrains.youtrack.imports.runtime.handlers

import java.io.ByteArrayInputStream
import java.io.InputStream

import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.imports.api.AttachmentContentWithMetadata
import jetbrains.youtrack.imports.api.AttachmentMetaData
import jetbrains.youtrack.imports.api.EnumElement
import jetbrains.youtrack.imports.api.Reference
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.api.UserGroup
import jetbrains.youtrack.imports.misc.createException
import jetbrains.youtrack.imports.runtime.id
import jetbrains.youtrack.scripts.persistent.ScriptOutputPropertyException
import jetbrains.youtrack.scripts.persistent.getBooleanProperty
import jetbrains.youtrack.scripts.persistent.getProperty
import jetbrains.youtrack.scripts.persistent.getRequiredProperty
import jetbrains.youtrack.scripts.persistent.requiredOptionalNullableString
import jetbrains.youtrack.scripts.persistent.requiredOptionalString
import jetbrains.youtrack.scripts.persistent.string

import org.apache.commons.codec.binary.Base64
import org.graalvm.polyglot.Value

/**
 * An empty name becomes null, so it is treated like a missing one; archived defaults to false when
 * absent.
 */
fun transformEnumFromJs(no: Value, path: String) = EnumElement(
        no.requiredOptionalNullableString("$path.name", "$path.value")?.let { if (it.isNotEmpty()) it else null },
        no.string("$path.description"),
        no.getBooleanProperty("$path.archived") ?: false
)

private fun transformUserFromJs(no: Value, path: String): User {
    val name = no.requiredOptionalString("$path.name", "$path.value")
    // The id falls back to the name, e.g. an object with name "jdoe" and no id yields a user whose
    // id and name are both "jdoe".
    return User(
            id = no.id(path) ?: name,
            name = name,
            fullName = no.string("$path.fullName"),
            email = no.string("$path.email"),
            banned = no.getBooleanProperty("$path.banned") ?: false
    )
}

fun transformAttachmentWithMetadataFromJS(no: Value, path: String): AttachmentContentWithMetadata {
    val data: Any = no.getProperty("$path.data", "string|object|object", String::class.java, InputStream::class.java, Value::class.java)
            ?: throw ScriptOutputPropertyException("$path.data", "object, string", arrayOf(String::class.java, InputStream::class.java, Value::class.java))
    // Metadata is optional; when it is absent both mimeType and charset stay null.
    val metadata: Value? = no.getMember("metadata")
    val mimeType = metadata?.run { string("$path.mimeType") }
    val charset = metadata?.run { string("$path.charset") }
    val inputStream = when (data) {
        is String -> {
            // A string payload is taken as base64 and decoded fully into memory before being
            // wrapped in a stream.
            val decoded = Base64.decodeBase64(data)
            ByteArrayInputStream(decoded)
        }
        is InputStream -> data
        is Value -> if (data.isHostObject && data.asHostObject<Any>() is InputStream) data.asHostObject<InputStream>() else throw RuntimeException("AttachmentWithContent.data should be InputStream or base64 encoded string")
        else -> throw RuntimeException("AttachmentWithContent.data should be InputStream or base64 encoded string")
    }

    return AttachmentContentWithMetadata(inputStream, AttachmentMetaData(mimeType, charset))
}

fun transformGroupFromJs(no: Value, path: String): UserGroup {

    val name = no.requiredOptionalString("$path.name", "$path.value")
    // As with users, a missing id falls back to the group name.
    return UserGroup(
            id = no.string("$path.id") ?: name,
            name = name
    )
}

fun transformReferenceFromJs(no: Value, path: String): Reference {
    val typeString = no.getProperty("$path.type", "string", String::class.java)
    // Only the type "page" maps to the article entity type; any other or missing type yields an
    // empty type string.
    val type: String = if (typeString == "page") XdArticle.entityType else ""
    val linkedId = no.getRequiredProperty("$path.linkedDocumentId", "string", String::class.java)
    val refToReplace = no.getRequiredProperty("$path.refToReplace", "string", String::class.java)
    val link: String? = no.getProperty("$path.link", "string", String::class.java)
    return Reference(type, linkedId, refToReplace, link)
}

/**
 * Null and JS null give null, a JS string goes to construct, and anything else goes to the object
 * converter.
 */
private fun <T> transformOptional(source: Value?, path: String, transform: (Value) -> T, construct: (String) -> T) = when {
    source == null -> null
    source.isNull -> null
    source.isString -> source.toString().run(construct)
    else -> transform(source)
}

/**
 * Same dispatch as transformOptional, but a null result, whether from the input or from either
 * converter, raises an exception naming the path.
 */
private fun <T> transformRequired(source: Value?, path: String, transform: (Value) -> T, construct: (String) -> T) =
        when {
            source == null -> null
            source.isNull -> null
             source.isString ->  source.toString().run(construct)
            else -> transform(source)
        } ?: throw createException(null, "JsClientAdapter.{0}_is_null_or_undefined", path)

/**
 * A plain string such as "jdoe" becomes User("jdoe", "jdoe"), used as both constructor arguments.
 */
fun transformRequiredUser(source: Value, path: String) = transformRequired(source, path, { transformUserFromJs(it, path) }, { User(it, it) })

fun transformOptionalUser(source: Value?, path: String) = transformOptional(source, path, { transformUserFromJs(it, path) }, { User(it, it) })

fun transformOptionalGroup(source: Value?, path: String) = transformOptional(source, path, { transformGroupFromJs(it, path) }, { UserGroup(it, it) })
