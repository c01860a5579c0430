/*
 * Stores and looks up IDs that external systems assign to entities, kept separately for each
 * integration (plugin usage). Extension link properties give specific entity types a to-many
 * "externalReferences" link to reference entities, and each reference holds an integration and an
 * id. Issues and articles use the project-document reference subtype, which also holds a visible
 * id. Reads, writes and lookups that have no explicit integration take it from the scripting
 * context, which must hold an ImportContext or the call throws. The plugin-scoped wrappers at the
 * end expose these operations per entity type.
 */
package jetbrains.youtrack.imports.persistence

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.exodus.query.LinksEqualDecorator
import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiDocReturns
import jetbrains.youtrack.core.annotations.ApiMethod
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.XdExternalProjectDocumentReference
import jetbrains.youtrack.persistent.XdExternalReference
import jetbrains.youtrack.persistent.XdIssueAttachment
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import jetbrains.youtrack.persistent.XdPluginUsage
import jetbrains.youtrack.scripts.persistent.scriptingContextHolder
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import kotlin.reflect.KClass
import kotlin.reflect.full.superclasses
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.XdModel
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdToManyLink
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.toXd
import kotlinx.dnq.util.XdHierarchyNode
import kotlinx.dnq.util.entityType
import kotlinx.dnq.xdLink0_N

/**
 * Deleting the owning entity cascades to its references, and deleting a reference only clears the
 * link. Articles and issues link to the project-document subtype so a visible id can be stored
 * next to the id.
 */
val XdArticle.externalReferences: XdMutableQuery<XdExternalProjectDocumentReference> by xdLink0_N(XdExternalProjectDocumentReference, onDelete =  OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)
val XdArticleComment.externalReferences: XdMutableQuery<XdExternalReference> by xdLink0_N(XdExternalReference, onDelete =  OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)
val XdArticleAttachment.externalReferences: XdMutableQuery<XdExternalReference> by xdLink0_N(XdExternalReference, onDelete =  OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

val XdIssue.externalReferences: XdMutableQuery<XdExternalProjectDocumentReference> by xdLink0_N(XdExternalProjectDocumentReference, onDelete =  OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)
val XdIssueComment.externalReferences: XdMutableQuery<XdExternalReference> by xdLink0_N(XdExternalReference, onDelete =  OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)
val XdIssueAttachment.externalReferences: XdMutableQuery<XdExternalReference> by xdLink0_N(XdExternalReference, onDelete =  OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)
val XdIssueWorkItem.externalReferences: XdMutableQuery<XdExternalReference> by xdLink0_N(XdExternalReference, onDelete =  OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

/**
 * Configuration-level entities (field prototypes, project fields, link types, projects) get plain
 * references with no visible id.
 */
val XdCustomFieldPrototype.externalReferences: XdMutableQuery<XdExternalReference> by xdLink0_N(XdExternalReference, onDelete =  OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)
val XdProjectCustomField.externalReferences: XdMutableQuery<XdExternalReference> by xdLink0_N(XdExternalReference, onDelete =  OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)
val XdIssueLinkPrototype.externalReferences: XdMutableQuery<XdExternalReference> by xdLink0_N(XdExternalReference, onDelete =  OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)
val XdProject.externalReferences: XdMutableQuery<XdExternalReference> by xdLink0_N(XdExternalReference, onDelete =  OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

/**
 * Keeps the entities whose "externalReferences" link reaches a reference matching both the
 * integration and the id. Nothing here enforces uniqueness, so one id can match several entities
 * and the result is a query rather than a single entity.
 */
fun <T: XdEntity> XdQuery<T>.findManyByExternalIdForIntegration(integration: XdPluginUsage, externalId: String): XdQuery<T> {
    val parentFilter = eq(XdExternalReference::integration, integration)
    val filterFactory = parentFilter.and(eq(XdExternalReference::id, externalId))
    return this.query(LinksEqualDecorator("externalReferences", filterFactory, "ExternalReference"))
}

/**
 * Throws IllegalStateException through getCurrentIntegration when no import is running.
 */
fun <T: XdEntity> XdQuery<T>.findManyByExternalIdForCurrentIntegration(externalId: String) = findManyByExternalIdForIntegration(getCurrentIntegration(), externalId)

/**
 * Works for any entity, but only types whose hierarchy has an "externalReferences" link pass the
 * check in getExternalReferenceForIntegration. Other types get an IllegalArgumentException on both
 * get and set.
 */
var XdEntity.externalId: String?
    get() = this.externalReferenceForCurrentIntegration?.id
    set(value) {
        this.setExternalId(getCurrentIntegration(), value)
    }

/**
 * Three cases: a null value deletes the existing reference (and does nothing if there is none), a
 * value with an existing reference overwrites its id in place, and a value with no reference
 * creates one.
 */
private fun XdEntity.setExternalId(integration: XdPluginUsage, value: String?) {
    val externalReference = this.getExternalReferenceForIntegration(integration)
    if (value == null)
        externalReference?.delete()
    else if (externalReference != null)
        externalReference.id = value
    else {
        // Project documents get the subtype so a later setExternalVisibleId or
        // getExternalVisibleId can treat the reference as a project-document reference.
        val reference = if (this is XdProjectDocument)
            XdExternalProjectDocumentReference.new()
        else
            XdExternalReference.new()

        reference.id = value
        reference.integration = integration
        // The link is added by its raw name because the typed property exists only on the concrete
        // types. The name must match the one findExternalReferencesLinkInHierarchy and the query
        // decorators use.
        entity.addLink("externalReferences", reference.entity)
    }
}

private val XdEntity.externalReferenceForCurrentIntegration: XdExternalReference?
    get() = (this as XdEntity).getExternalReferenceForIntegration(getCurrentIntegration())

fun XdEntity.getExternalIdForIntegration(integration: XdPluginUsage): String? {
    return this.getExternalReferenceForIntegration(integration)?.id
}

fun XdEntity.setExternalIdForIntegration(integration: XdPluginUsage, value: String?) {
    return this.setExternalId(integration, value)
}

/**
 * Returns the first linked reference whose integration equals pluginUsage, or null when there is
 * none. If several references share that integration, only the first one the query yields is seen.
 */
fun XdEntity.getExternalReferenceForIntegration(pluginUsage: XdPluginUsage): XdExternalReference? {
    val property = findExternalReferencesLinkInHierarchy(this::class)
        ?: throw IllegalArgumentException("Entity type does not support external ids")
    val query = this.entity.getLinks(property.dbPropertyName).asQuery(XdExternalReference)
    return query.firstOrNull(eq(XdExternalReference::integration, pluginUsage))
}

// Looks for the externalReferences link on the type itself, then on its first superclass
private fun findExternalReferencesLinkInHierarchy(kClass: KClass<out XdEntity>): XdHierarchyNode.LinkProperty? {
    // Each step checks the model node of the given type and, if it lacks the link, retries on the
    // first listed supertype. For example, a subclass with no registration of its own resolves to
    // the link declared on its parent entity type.
    val node = XdModel.get(kClass.entityType)
    val property = node?.linkProperties?.get("externalReferences")
    return property ?: kClass.superclasses.firstOrNull()?.let { superClass ->
        (superClass as? KClass<out XdEntity>)?.let { findExternalReferencesLinkInHierarchy(it) }
    }
}

/**
 * Only an ImportContext held by the scripting context supplies an integration. Any other context,
 * or none, raises IllegalStateException, so every "current integration" function needs to run
 * inside an import.
 */
fun getCurrentIntegration(): XdPluginUsage =
    (scriptingContextHolder.get() as? ImportContext)?.pluginUsage
        ?: throw IllegalStateException("No integration is currently in progress")

/**
 * Picks the first of possibly several matches, in whatever order the query returns them.
 */
fun <E: XdEntity, T : XdEntityType<out E>> T.findByExternalIdForIntegration(integration: XdPluginUsage, externalId: String): E? =
    this.findManyByExternalIdForIntegration(integration, externalId).firstOrNull()

fun <E: XdEntity, T : XdEntityType<out E>> T.findManyByExternalIdForIntegration(integration: XdPluginUsage, externalId: String): XdQuery<E> =
        all().findManyByExternalIdForIntegration(integration, externalId)

fun <E: XdEntity, T : XdEntityType<out E>> T.findByExternalIdForCurrentIntegration(externalId: String): E? =
        this.findManyByExternalIdForCurrentIntegration(externalId).firstOrNull()

/**
 * Matches against every entity of the type, from all().
 */
fun <E: XdEntity, T : XdEntityType<out E>> T.findManyByExternalIdForCurrentIntegration(externalId: String): XdQuery<E> =
        all().findManyByExternalIdForIntegration(getCurrentIntegration(), externalId)

@ApiMethod(scopes = [ApiScope.PLUGIN])
fun XdIssueLinkPrototype.Companion.findByExternalId(@ApiDoc("The external ID.") externalId: String): XdIssueLinkPrototype? {
    return XdIssueLinkPrototype.findByExternalIdForCurrentIntegration(externalId)
}

@ApiMethod(scopes = [ApiScope.PLUGIN])
fun XdCustomFieldPrototype.Companion.findByExternalId(@ApiDoc("The external ID.") externalId: String): XdCustomFieldPrototype? {
    return XdCustomFieldPrototype.findByExternalIdForCurrentIntegration(externalId)
}

@ApiMethod(scopes = [ApiScope.PLUGIN])
fun XdProjectCustomField.Companion.findByExternalId(@ApiDoc("The external ID.") externalId: String): XdProjectCustomField? {
    return XdProjectCustomField.findByExternalIdForCurrentIntegration(externalId)
}

@ApiMethod(scopes = [ApiScope.PLUGIN])
@ApiDoc("Finds an issue by the ID that was assigned to the issue or similar object in an originating third-party system.")
@ApiDocReturns("The issue with the specified external ID.")
fun XdIssue.Companion.findByExternalId(@ApiDoc("The external ID.") externalId: String): XdIssue? {
    // A null result passes through unchanged. A found issue is kept only if
    // INMEMORY_DRAFT_AND_DELETED_FILTER accepts it and becomes null otherwise. Only the first
    // match is tested, so a rejected first match yields null even when a later match would pass.
    return XdIssue.findByExternalIdForCurrentIntegration(externalId).let {
        it.takeIf { it == null || INMEMORY_DRAFT_AND_DELETED_FILTER(it) }
    }
}

@ApiMethod(scopes = [ApiScope.PLUGIN])
@ApiDoc("Finds an issue by the ID that was assigned to the article or similar object in an originating third-party system.")
@ApiDocReturns("The article with the specified external ID.")
fun XdArticle.Companion.findByExternalId(@ApiDoc("The external ID.") externalId: String): XdArticle? {
    // A deleted article is reported as not found.
    return XdArticle.findByExternalIdForCurrentIntegration(externalId)?.takeIf { !it.deleted }
}

@ApiMethod(scopes = [ApiScope.PLUGIN])
@ApiDoc("Finds an issue by the visible ID that was assigned to the issue or similar object in an originating third-party system.")
@ApiDocReturns("The issue with the specified external visible ID.")
fun XdIssue.Companion.findByExternalVisibleId(@ApiDoc("The external visible ID.") externalVisibleId: String): XdIssue? {
    // Filters on the project-document reference's visibleId instead of its id, for the current
    // integration. Unlike findByExternalId, the result is not passed through the draft and deleted
    // filter.
    val filterFactory = eq(XdExternalProjectDocumentReference::integration, getCurrentIntegration())
        .and(eq(XdExternalProjectDocumentReference::visibleId, externalVisibleId))
    return query(LinksEqualDecorator("externalReferences", filterFactory, "ExternalReference")).firstOrNull()
}

@ApiMethod(scopes = [ApiScope.PLUGIN])
@ApiDoc("Finds an article by the visible ID that was assigned to the article or similar object in an originating third-party system.")
@ApiDocReturns("The issue with the specified external visible ID.")
fun XdArticle.Companion.findByExternalVisibleId(@ApiDoc("The external visible ID.") externalVisibleId: String): XdArticle? {
    // Same visible-id filter as the issue variant, applied to articles.
    val filterFactory = eq(XdExternalProjectDocumentReference::integration, getCurrentIntegration())
        .and(eq(XdExternalProjectDocumentReference::visibleId, externalVisibleId))
    return query(LinksEqualDecorator("externalReferences", filterFactory, "ExternalReference")).firstOrNull()
}

@ApiMethod(scopes = [ApiScope.PLUGIN])
fun XdProject.Companion.findByExternalId(externalId: String): XdProject? {
    return XdProject.findByExternalIdForCurrentIntegration(externalId)
}
/**
 * The upcast makes the call resolve to the generic externalId property, so it reads the reference
 * for the current integration.
 */
@ApiMethod(scopes = [ApiScope.PLUGIN])
fun XdIssue.getExternalId(): String? {
    return (this as XdEntity).externalId
}

/**
 * The parameter is non-null, so this wrapper can set or overwrite an id but never takes the
 * generic property's null path that deletes the reference.
 */
@ApiMethod(scopes = [ApiScope.PLUGIN])
fun XdIssue.setExternalId(externalId: String) {
    (this as XdEntity).externalId = externalId
}

/**
 * Returns null when there is no reference for the current integration or when its visibleId was
 * never set.
 */
@ApiMethod(scopes = [ApiScope.PLUGIN])
fun XdIssue.getExternalVisibleId(): String? =
        (this as XdEntity).externalReferenceForCurrentIntegration?.entity?.toXd<XdExternalProjectDocumentReference>()?.visibleId

/**
 * With no reference for the current integration, this creates one holding only the visible id and
 * integration. A later setExternalId then finds that reference and fills in its id instead of
 * creating a second one. With an existing reference, only its visibleId changes and its id stays
 * as it was.
 */
fun XdProjectDocument.setExternalVisibleId(externalVisibleId: String) {
    val existingRef = (this as XdEntity).externalReferenceForCurrentIntegration
    if (existingRef == null) {
        // Only issues and articles carry the typed link here, so any other project document throws
        // before anything is written.
        val externalRefs = when (this) {
            is XdIssue -> this.externalReferences
            is XdArticle -> this.externalReferences
            else -> throw IllegalArgumentException("Unknown descendant of XdProjectDocument")
        }
        externalRefs.add(XdExternalProjectDocumentReference.new {
            visibleId = externalVisibleId
            integration = getCurrentIntegration() })
    } else existingRef.entity.toXd<XdExternalProjectDocumentReference>().visibleId = externalVisibleId
}

/**
 * Comment wrappers follow the issue pattern and go through the same generic property, so they also
 * depend on the current integration.
 */
@ApiMethod(scopes = [ApiScope.PLUGIN])
fun XdIssueComment.getExternalId(): String? {
    return (this as XdEntity).externalId
}

@ApiMethod(scopes = [ApiScope.PLUGIN])
fun XdIssueComment.setExternalId(externalId: String) {
    (this as XdEntity).externalId = externalId
}

/**
 * Attachment references are the plain type, so no visible id applies to them.
 */
@ApiMethod(scopes = [ApiScope.PLUGIN])
fun XdIssueAttachment.getExternalId(): String? {
    return (this as XdEntity).externalId
}

@ApiMethod(scopes = [ApiScope.PLUGIN])
fun XdIssueAttachment.setExternalId(externalId: String) {
    (this as XdEntity).externalId = externalId
}

/**
 * A project's external id is what XdProject.findByExternalId matches against within the same
 * integration.
 */
@ApiMethod(scopes = [ApiScope.PLUGIN])
fun XdProject.getExternalId(): String? {
    return (this as XdEntity).externalId
}

@ApiMethod(scopes = [ApiScope.PLUGIN])
fun XdProject.setExternalId(externalId: String) {
    (this as XdEntity).externalId = externalId
}

/**
 * Setting a prototype's id here makes it findable through XdCustomFieldPrototype.findByExternalId
 * while the same integration is current.
 */
@ApiMethod(scopes = [ApiScope.PLUGIN])
fun XdCustomFieldPrototype.getExternalId(): String? {
    return (this as XdEntity).externalId
}

@ApiMethod(scopes = [ApiScope.PLUGIN])
fun XdCustomFieldPrototype.setExternalId(externalId: String) {
    (this as XdEntity).externalId = externalId
}

/**
 * Issue link prototypes are read and written with the current integration, like every other
 * wrapper here.
 */
@ApiMethod(scopes = [ApiScope.PLUGIN])
fun XdIssueLinkPrototype.getExternalId(): String? {
    return (this as XdEntity).externalId
}

@ApiMethod(scopes = [ApiScope.PLUGIN])
fun XdIssueLinkPrototype.setExternalId(externalId: String) {
    (this as XdEntity).externalId = externalId
}
