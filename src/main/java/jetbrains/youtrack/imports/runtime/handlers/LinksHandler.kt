/*
 * Imports issue links from script values. transformFromJs turns each script object into a
 * LinkValue, and processValues reduces those to type name, direction and target. The two event
 * methods then turn that list into one stub link event per entry. State is kept between calls:
 * processValues sets linkedIssues and setValuesToDocument sets issueInfo. If issueInfo is unset,
 * createEventFromFieldHandlers logs a warning and returns null.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.imports.api.DocumentInfo
import jetbrains.youtrack.imports.api.LinkType
import jetbrains.youtrack.imports.api.LinkValue
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.runtime.DirectedLink
import jetbrains.youtrack.imports.runtime.EventHandler
import jetbrains.youtrack.imports.runtime.StubIssueLinkEventHandler
import jetbrains.youtrack.imports.runtime.id
import jetbrains.youtrack.imports.runtime.logger
import jetbrains.youtrack.imports.runtime.toDirectedLink
import jetbrains.youtrack.scripts.persistent.getProperty
import jetbrains.youtrack.scripts.persistent.getRequiredProperty
import jetbrains.youtrack.scripts.persistent.requiredString

import org.graalvm.polyglot.Value

class LinksHandler : FieldHandler<LinkValue>("links") {
    companion object {
        /**
         * Reads a link type from a script object; the type's name goes into the location string
         * used for the later required lookups.
         */
        fun toLinkType(value: Value, where: String): LinkType {
            val name: String = value.requiredString("$where.{Link type}.name")
            val hr: String = "$where.{Link type with name '$name'}"
            // A type with no id falls back to its name, so a type named Depend without an id gets
            // the id Depend.
            val id: String = value.id(hr) ?: name
            val sourceToTarget: String = value.requiredString(
                "$hr.sourceToTarget"
            )
            val targetToSource: String = value.requiredString(
                "$hr.targetToSource"
            )
            return LinkType(id, name, sourceToTarget, targetToSource)
        }
    }

    /**
     * Link type name, direction and the document at the other end of the link.
     */
    private data class LinkInfo(val typeName: String, val outbound: Boolean, val otherEnd: DocumentInfo)

    /**
     * Filled by processValues and read by both event methods, so processValues has to run before
     * either of them.
     */
    private lateinit var linkedIssues: Iterable<LinkInfo>
    private lateinit var issueInfo: DInfo

    override fun transformFromJs(no: Any, path: String): LinkValue {
        // The target may be a plain string or a nested object; any other type ends in an error
        // below.
        val target: Any = (no as Value).getRequiredProperty(
            "$path.target", "string|object", String::class.java, Value::class.java
        )

        val linkType: LinkType? = no.getProperty("$path.linkType", "object", Value::class.java)?.let {
            toLinkType(it, "$path.linkType")
        }
        val linkName: String = no.requiredString("$path.linkName")
        return LinkValue(
            linkName, when (target) {
                is String -> DocumentInfo(target, target)
                is Value -> target.toDocumentInfo("$path.target")
                else -> error("Object of unknown type returned from $path.target")
            }, linkType
        )
    }

    override fun processValues(values: Iterable<LinkValue>, project: XdProject) {
        // The type name and direction come from toDirectedLink rather than straight from the
        // LinkValue; empty input gives an empty list.
        linkedIssues = values.map { value ->
            val dLink: DirectedLink = toDirectedLink(value)
            LinkInfo(dLink.type.name, dLink.outbound, value.target)
        }
    }

    override fun setValuesToDocument(fieldHr: String, document: XdProjectDocument) {
        // fieldHr is not used; only the document, its creation time and its reporter are kept.
        issueInfo = DInfo(document, document.created, document.reporter)
    }

    override fun asEventHandlers(
        document: XdProjectDocument, author: User?, timestamp: Long, addedValuesHandler: FieldHandler<*>
    ): Iterable<EventHandler> {
        // The events are built from the links of addedValuesHandler, which must be a LinksHandler;
        // this handler's own list is not read here.
        return (addedValuesHandler as LinksHandler).linkedIssues.map { linkInfo ->
            StubIssueLinkEventHandler(
                timestamp, author, null, document,
                linkInfo.typeName, linkInfo.outbound, linkInfo.otherEnd.id
            )
        }
    }

    override fun createEventFromFieldHandlers(): Iterable<EventHandler>? {
        if (!::issueInfo.isInitialized) {
            logger.warn { "issueInfo has not been initialized" }
            return null
        }
        // Each event is dated at the document's creation time and credited to its reporter, with a
        // null author.
        return linkedIssues.map { linkInfo ->
            StubIssueLinkEventHandler(
                issueInfo.created, null, issueInfo.reporter, issueInfo.document,
                linkInfo.typeName, linkInfo.outbound, linkInfo.otherEnd.id
            )
        }
    }
}
