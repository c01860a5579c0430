package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.imports.api.Attachment
import jetbrains.youtrack.imports.api.AttachmentContentWithMetadata
import jetbrains.youtrack.imports.api.Client
import jetbrains.youtrack.imports.api.DocumentInfo
import jetbrains.youtrack.imports.api.ProjectInfo
import jetbrains.youtrack.imports.api.LinkType
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.api.UserGroup
import jetbrains.youtrack.imports.misc.createException
import jetbrains.youtrack.imports.runtime.handlers.transformAttachmentWithMetadataFromJS
import jetbrains.youtrack.imports.runtime.handlers.transformRequiredUser
import jetbrains.youtrack.scripts.persistent.requiredString
import jetbrains.youtrack.scripts.persistent.toIterable
import org.graalvm.polyglot.Value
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
        val result = clientObject.invokeMember("getLinkTypes")
        if (result.isNull) {
            return null
        }
        return result.toIterable().map {
            val name = it.name("linkType") ?: throw createException(null, "JsClientAdapter.{0}_is_null_or_undefined", "linkType.name")
            LinkType(it.id("linkType") ?: name, name,
                    it.requiredString("linkType.sourceToTarget") as String,
                    it.requiredString("linkType.targetToSource") as String)
        }
    }

    override fun getUsers(group: UserGroup, skip: Int, top: Int): List<User> {
        val result = clientObject.invokeMember("getUsers", group, skip, top)
        if (result.isNull) {
            return emptyList()
        }
        return result.toIterable().map { transformRequiredUser(it, "user") }
    }

    override fun getAttachmentContent(project: ProjectInfo, document: DocumentInfo, attachment: Attachment): AttachmentContentWithMetadata {
        val result = clientObject.invokeMember("getAttachmentContent", project, document, attachment)
        if (result.isNull) {
            throw createException(null, "JsClientAdapter.{0}_is_null_or_undefined", "attachment")
        }
        return transformAttachmentWithMetadataFromJS(result, "attachment")
    }
}

/**
 * Logs each call of the wrapped client with its time.
 */
class ClientInvocationsLoggingHandler(private val client: Client) : InvocationHandler {

    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        logger.debug { "Client call ${method.name}(${args?.joinToString() ?: ""})" }
        val start = System.currentTimeMillis()
        try {
            return method.invoke(client, *(args ?: emptyArray()))
        } catch (e: InvocationTargetException) {
            logger.debug { "Client call ${method.name} failed: ${e.targetException}" }
            throw e.targetException
        } finally {
            logger.debug { "Client call ${method.name} took ${System.currentTimeMillis() - start} ms" }
        }
    }
}
