/*
 * Meets the old REST API's bundle needs as a Spring component. It builds a bundle's admin URL from
 * the bundle's concrete type and name. It also wraps a stored field entity in the bean that
 * matches its field type. Six bundle types get URLs and five field types get beans; any other
 * bundle type throws, and any other field type yields null.
 */
package jetbrains.youtrack.rest.customfields

import jetbrains.charisma.customfields.persistence.fields.XdBuild
import jetbrains.charisma.customfields.persistence.fields.XdBuildsBundle
import jetbrains.charisma.customfields.persistence.fields.XdBundle
import jetbrains.charisma.customfields.persistence.fields.XdEnumField
import jetbrains.charisma.customfields.persistence.fields.XdEnumFieldsBundle
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.persistence.fields.XdOwnedField
import jetbrains.charisma.customfields.persistence.fields.XdOwnedFieldBundle
import jetbrains.charisma.customfields.persistence.fields.XdProjectVersion
import jetbrains.charisma.customfields.persistence.fields.XdProjectVersionsBundle
import jetbrains.charisma.customfields.persistence.fields.XdState
import jetbrains.charisma.customfields.persistence.fields.XdStatesBundle
import jetbrains.charisma.customfields.persistence.fields.XdUsersBundle
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.oldRest.OldRestBundleService
import jetbrains.youtrack.rest.customfields.build.BuildBean
import jetbrains.youtrack.rest.customfields.enumeration.EnumFieldBean
import jetbrains.youtrack.rest.customfields.ownedEnum.OwnedFieldBean
import jetbrains.youtrack.rest.customfields.state.StateBean
import jetbrains.youtrack.rest.customfields.versions.ProjectVersionBean

import kotlinx.dnq.toXd

import org.springframework.stereotype.Component

import webr.framework.url.UrlUtil

@Component("oldRestBundleService")
public class OldRestBundleServiceImpl : OldRestBundleService {
    /**
     * For a states bundle named Workflow, the path elements are admin, customfield, stateBundle
     * and Workflow, and addQueryParameters is called with no parameters.
     */
    public fun urlOf(bundle: XdBundle<*>): UrlUtil.Url {
        val subResource = when {
            bundle is XdBuildsBundle -> "buildBundle"
            bundle is XdEnumFieldsBundle -> "bundle"
            bundle is XdOwnedFieldBundle -> "ownedFieldBundle"
            bundle is XdStatesBundle -> "stateBundle"
            bundle is XdUsersBundle -> "userBundle"
            bundle is XdProjectVersionsBundle -> "versionBundle"
            else -> throw IllegalStateException("unsupported type " + bundle.entity.type)
        }

        return UrlUtil.getRestPathUri("admin", "customfield", subResource).addPathElements(bundle.name).addQueryParameters()
    }

    /**
     * Returns null both for a null entity and for a field whose type has no bean here.
     */
    override fun newFieldBean(field: Entity?): Any? {
        if (field == null) return null

        // toXd wraps the entity as an XdField, so the `when` below can branch on its subtype.
        val customField = field.toXd<XdField>()

        return when (customField) {
            is XdBuild -> BuildBean(customField)
            is XdEnumField -> EnumFieldBean(customField)
            is XdOwnedField -> OwnedFieldBean(customField)
            is XdState -> StateBean(customField)
            is XdProjectVersion -> ProjectVersionBean(customField)
            else -> null
        }
    }
}
