package jetbrains.charisma.customfields.complex.common

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.persistence.fields.XdLocalizableField
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.query.union
import kotlinx.dnq.xdRequiredStringProp

/**
 * A value of a bundle field named by its [name]; it stands for the elements of that name in the
 * bundles that the [customField] has in the [projects].
 */
abstract class XdFieldValue(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdFieldValue>("FieldValue", LegacyStoreContainer)

    var name: String by xdRequiredStringProp(trimmed = true)

    abstract val customField: XdCustomFieldPrototype

    abstract val projects: XdQuery<XdProject>

    /**
     * The bundle elements named like this value, each bundle counted once.
     */
    val fields: XdQuery<XdField>
        get() = projects.asSequence()
                .mapNotNull { (customField.getProjectCustomField(it) as? XdBundleProjectCustomField)?.bundle }
                .distinct()
                .fold(XdField.emptyQuery()) { result, bundle -> result union bundle.fields.query(XdField::name eq name) }

    /**
     * The value as shown: the localized name of a matching element, else the plain name.
     */
    val presentation: String
        get() = (fields.firstOrNull() as? XdLocalizableField)?.presentation ?: name

    /**
     * The element of this name in the bundle that the field has in the issue's project; null when
     * there is none.
     */
    fun getValueForIssue(issue: XdIssue): XdField? =
            (customField.getProjectCustomField(issue.project) as? XdBundleProjectCustomField)?.bundle
                    ?.fields?.query(XdField::name eq name)?.firstOrNull()
}
