/*
 * Adapts the JavaScript object that the client script builds to the Client interface. Each method
 * invokes the member of the same name on that object through the GraalVM polyglot API and turns
 * the returned JS values into the import API's data classes. A required value that is missing
 * throws createException or ScriptOutputPropertyException. getLinkTypes and getTimestampFormats
 * are checked with canInvokeMember first, because the script may leave them out, while the other
 * members are invoked directly. ClientInvocationsLoggingHandler serves as the InvocationHandler of
 * a dynamic proxy over any Client and logs each call, its failure and its duration at debug level.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.imports.api.Attachment
import jetbrains.youtrack.imports.api.AttachmentContentWithMetadata
import jetbrains.youtrack.imports.api.Client
import jetbrains.youtrack.imports.api.DocumentFieldValuesStringPresentation
import jetbrains.youtrack.imports.api.DocumentInfo
import jetbrains.youtrack.imports.api.Issue
import jetbrains.youtrack.imports.api.Project
import jetbrains.youtrack.imports.api.ProjectField
import jetbrains.youtrack.imports.api.ProjectInfo
import jetbrains.youtrack.imports.api.LinkType
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.api.UserGroup
import jetbrains.youtrack.imports.api.findType
import jetbrains.youtrack.imports.misc.createException
import jetbrains.youtrack.imports.runtime.handlers.toDocumentInfo
import jetbrains.youtrack.imports.runtime.handlers.transformAttachmentWithMetadataFromJS
import jetbrains.youtrack.imports.runtime.handlers.transformRequiredUser
import jetbrains.youtrack.scripts.persistent.getBooleanProperty
import jetbrains.youtrack.scripts.persistent.requiredString
import jetbrains.youtrack.scripts.persistent.string
import jetbrains.youtrack.scripts.restricted.defaultDateFormat
import jetbrains.youtrack.scripts.persistent.toIterable
import org.graalvm.polyglot.Value
import org.graalvm.polyglot.proxy.ProxyObject
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * A [Client] over the object that the client script's Client function made.
 */
class JsClientAdapter(private val clientObject: Value) : Client {

    override fun getLinkTypes(): List<LinkType>? {
        // A script without getLinkTypes has no link types
        if (!clientObject.canInvokeMember("getLinkTypes")) {
            return null
        }
        // A member that exists but returns a null-like value also gives null, so callers see the
        // same result as when the member is missing.
        val result = clientObject.invokeMember("getLinkTypes")
        if (result.isNull) {
            return null
        }
        return result.toIterable().map {
            // The name is required and an absent id falls back to it, so {name: "Depends"} gets
            // the id "Depends". Both direction texts must be strings.
            val name = it.name("linkType") ?: throw createException(null, "JsClientAdapter.{0}_is_null_or_undefined", "linkType.name")
            LinkType(it.id("linkType") ?: name, name,
                    it.requiredString("linkType.sourceToTarget"),
                    it.requiredString("linkType.targetToSource"))
        }
    }

    override fun getUsers(group: UserGroup, skip: Int, top: Int): List<User> {
        val result = clientObject.invokeMember("getUsers", group, skip, top)
        // A null-like result gives no users, and each element is converted under the path "user".
        if (result.isNull) {
            return emptyList()
        }
        return result.toIterable().map { transformRequiredUser(it, "user") }
    }

    override fun getAttachmentContent(project: ProjectInfo, document: DocumentInfo, attachment: Attachment): AttachmentContentWithMetadata {
        val result = clientObject.invokeMember("getAttachmentContent", project, document, attachment)
        // Unlike the list methods, a null-like result here throws instead of giving an empty
        // value.
        if (result.isNull) {
            throw createException(null, "JsClientAdapter.{0}_is_null_or_undefined", "attachment")
        }
        return transformAttachmentWithMetadataFromJS(result, "attachment")
    }

    override fun getProjects(): List<ProjectInfo> {
        val result = clientObject.invokeMember("getProjects")
        if (result.isNull) {
            return emptyList()
        }
        return result.toIterable().map { it.toProjectInfo("project") }
    }

    override fun getProject(project: ProjectInfo): Project {
        // The project goes to the script as a JS-readable map of id, key and name (see toJs), not
        // as the Kotlin object.
        val result = clientObject.invokeMember("getProject", project.toJs())
        if (result.isNull) {
            throw createException(null, "JsClientAdapter.{0}_is_null_or_undefined", "project")
        }
        val info = result.toProjectInfo("project")
        // Fields are optional, and an absent or null fields member gives an empty list. Each field
        // needs a name and a type string that findType recognises. id falls back to name, and a
        // missing multiValue counts as false.
        val fields = result.getMember("fields")?.takeUnless { it.isNull }?.toIterable()?.map {
            val name = it.requiredString("field.name")
            val type = findType(it.requiredString("field.type"))
                    ?: throw createException(null, "JsClientAdapter.{0}_is_null_or_undefined", "field.type")
            ProjectField(it.id("field") ?: name, name, type, it.getBooleanProperty("field.multiValue") ?: false)
        } ?: emptyList()
        // archived is passed as read and may be null, unlike multiValue above. lead is converted
        // as a required user.
        return Project(info.id, info.key, info.name, result.string("project.description"), result.getBooleanProperty("project.archived"),
                transformRequiredUser(result.getMember("lead"), "project.lead"), fields)
    }

    override fun getIssues(project: ProjectInfo, after: DocumentInfo?, top: Int): List<Issue> {
        // after is passed as a JS-readable map of its id and key, or as null when there is no
        // previous document.
        val result = clientObject.invokeMember("getIssues", project.toJs(), after?.let { ProxyObject.fromMap(mapOf<String, Any>("id" to it.id, "key" to it.key)) }, top)
        if (result.isNull) {
            return emptyList()
        }
        return result.toIterable().map { issue ->
            val info = issue.toDocumentInfo("issue")
            // each field's value, or array of values, as text
            val fields = issue.getMember("fields")?.takeUnless { it.isNull }?.let { fields ->
                fields.memberKeys.associateWith { fieldId ->
                    val value = fields.getMember(fieldId)
                    // A single value is wrapped in a one-element list so that single and multi
                    // values take the same path. Null-like elements are dropped. A number that
                    // fits a long is written through asLong, so 42 becomes "42". Other values use
                    // Value.toString.
                    DocumentFieldValuesStringPresentation((if (value.hasArrayElements()) value.toIterable() else listOf(value))
                            .filterNot { it.isNull }.map { if (it.isNumber && it.fitsInLong()) it.asLong().toString() else it.toString() })
                }
            }
            Issue(info.id, info.key, fields, null)
        }
    }

    override fun getTimestampFormats(): List<String> {
        // A script without getTimestampFormats writes its timestamps in the scripts' default format
        if (!clientObject.canInvokeMember("getTimestampFormats")) {
            // listOfNotNull gives an empty list when defaultDateFormat is null.
            return listOfNotNull(defaultDateFormat)
        }
        return clientObject.invokeMember("getTimestampFormats").toIterable().map { it.asString() }
    }

    private fun Value.toProjectInfo(path: String): ProjectInfo {
        // id is required, and key and name both fall back to it, so {id: "P1"} gives
        // ProjectInfo("P1", "P1", "P1").
        val id = id(path) ?: throw createException(null, "JsClientAdapter.{0}_is_null_or_undefined", "$path.id")
        return ProjectInfo(id, string("$path.key") ?: id, name(path) ?: id)
    }

    /**
     * getProject and getIssues use this, so the script reads plain members instead of Kotlin
     * properties.
     */
    private fun ProjectInfo.toJs() = ProxyObject.fromMap(mapOf<String, Any>("id" to id, "key" to key, "name" to name))
}

/**
 * Logs each call of the wrapped client with its time.
 */
class ClientInvocationsLoggingHandler(private val client: Client) : InvocationHandler {

    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        logger.debug { "Client call ${method.name}(${args?.joinToString() ?: ""})" }
        val start = System.currentTimeMillis()
        try {
            // A proxy passes null args for a method without parameters, so null becomes an empty
            // argument array.
            return method.invoke(client, *(args ?: emptyArray()))
        } catch (e: InvocationTargetException) {
            logger.debug { "Client call ${method.name} failed: ${e.targetException}" }
            // The exception is rethrown unwrapped, so callers see the client's own exception and
            // not the reflection wrapper.
            throw e.targetException
        } finally {
            // This runs in finally, so the duration is logged for both successful and failed
            // calls.
            logger.debug { "Client call ${method.name} took ${System.currentTimeMillis() - start} ms" }
        }
    }
}
