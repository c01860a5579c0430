package jetbrains.charisma.customfields.complex.common

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.query.union

/**
 * The elements named [name] in the bundles that this field has in the [projects], each bundle
 * counted once.
 */
fun XdCustomFieldPrototype.getFields(projects: XdQuery<XdProject>, name: String): XdQuery<XdField> =
        projects.asSequence()
                .mapNotNull { (getProjectCustomField(it) as? XdBundleProjectCustomField)?.bundle }
                .distinct()
                .fold(XdField.emptyQuery()) { result, bundle -> result union bundle.fields.query(XdField::name eq name) }
