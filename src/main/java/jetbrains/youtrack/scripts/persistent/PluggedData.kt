/*
 * Stores string name/value pairs on issues, comments, attachments, custom field prototypes, link
 * prototypes and projects, kept apart per script package. Each owner links to containers, and each
 * container holds the attributes saved by one package. Save and load both find the owner's
 * container whose pluginName matches the package from getCurrentPlugin, then the attribute by name
 * inside it. Only XdIssue gets public save and load wrappers here, and they pass their link
 * property to the shared generic helpers.
 */
package jetbrains.youtrack.scripts.persistent

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiDocReturns
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.annotations.ApiMethod
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.XdIssueAttachment
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.XdIssueLinkPrototype

import kotlinx.dnq.XdEntity
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.size
import kotlinx.dnq.xdLink0_N
import kotlin.reflect.KProperty1

/**
 * CASCADE deletes the owner's containers when the owner is deleted, and CLEAR drops the link when
 * a container is deleted. The links on the other owner types below use the same policies.
 */
val XdIssue.pluggedDatas by xdLink0_N(XdPluggedDataContainer, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

val XdIssueComment.pluggedDatas by xdLink0_N(XdPluggedDataContainer, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

val XdIssueAttachment.pluggedDatas by xdLink0_N(XdPluggedDataContainer, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

val XdCustomFieldPrototype.pluggedDatas by xdLink0_N(XdPluggedDataContainer, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

val XdIssueLinkPrototype.pluggedDatas by xdLink0_N(XdPluggedDataContainer, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

val XdProject.pluggedDatas by xdLink0_N(XdPluggedDataContainer, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("Associates the name/value pair with the issue. The association is only accessible to the same script package.")
@ApiDocReturns("Value previously associated with the name.")
@ApiJsDocIgnore
fun XdIssue.saveCustomAttribute(@ApiDoc("Name of the association.") name: String, @ApiDoc("Value of the association.") value: String?): String? =
        doSaveCustomAttribute(this, XdIssue::pluggedDatas, name, value)

@ApiMethod(scopes = [ApiScope.WORKFLOW])
@ApiDoc("Returns the value associated with the issue under the specified name.")
@ApiDocReturns("Value associated with the name, or null if there's no such value.")
@ApiJsDocIgnore
fun XdIssue.loadCustomAttribute(@ApiDoc("Name of the association.") name: String): String? =
        doLoadCustomAttribute(this, prop = XdIssue::pluggedDatas, name = name)

// A null value removes the attribute; the container goes too once its last attribute is removed.
private fun <T : XdEntity> doSaveCustomAttribute(entity: T, prop: KProperty1<T, XdMutableQuery<XdPluggedDataContainer>>, name: String, value: String?): String? {
    val containers = prop.get(entity)
    val currentPluginName: String = getCurrentPlugin().name
    // If several containers match the package name, only the first one found is read or changed.
    val existingContainer = containers.filter {
        it.pluginName eq currentPluginName
    }.firstOrNull()
    val existingAttribute = existingContainer?.attributes?.filter {
        it.name eq name
    }?.firstOrNull()

    return if (value == null) {
        if (existingAttribute != null) {
            val oldValue = existingAttribute.value
            // Example: a container holds attributes a and b. Clearing a deletes only a and returns
            // its old value. Clearing b afterwards deletes the whole container.
            if (existingContainer!!.attributes.size() == 1) {
                existingContainer.delete()
            } else {
                existingAttribute.delete()
            }
            oldValue
        } else {
            null
        }
    } else {
        if (existingAttribute == null) {
            XdPluggedAttribute.new {
                // A container is created only when the package has none yet. It is added to the
                // owner's link inside its own init block, so the owner holds it before the
                // attribute points to it.
                container = existingContainer ?: XdPluggedDataContainer.new {
                    pluginName = currentPluginName
                    containers.add(this)
                }
                this.name = name
                this.value = value
            }
            // Null is returned because the name had no value before.
            null
        } else {
            val oldValue = existingAttribute.value
            existingAttribute.value = value
            oldValue
        }
    }
}

private fun <T : XdEntity> doLoadCustomAttribute(entity: T, prop: KProperty1<T, XdMutableQuery<XdPluggedDataContainer>>, name: String): String? {
    val containers: XdMutableQuery<XdPluggedDataContainer> = prop.get(entity)
    return containers.filter {
        // Matches the same container as doSaveCustomAttribute, so a package reads only what it
        // saved itself. A missing container or attribute gives null.
        it.pluginName eq getCurrentPlugin().name
    }.firstOrNull()?.attributes?.filter {
        it.name eq name
    }?.firstOrNull()?.value
}

/**
 * The package is the one tied to the scripting context that scriptingContextHolder currently
 * holds.
 */
fun getCurrentPlugin(): XdScriptPackage = scriptingContextHolder.get().relatedPackage
