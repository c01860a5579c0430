/*
 * Reference form of an enum fields bundle under the enumFieldBundle root, adding no fields to the
 * base element ref.
 */
package jetbrains.youtrack.rest.customfields.enumeration

import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.customfields.persistence.fields.XdEnumFieldsBundle
import jetbrains.youtrack.rest.customfields.BundleElementRef

@XmlRootElement(name = "enumFieldBundle")
@XmlType(name = "EnumFieldBundleRef")
class EnumFieldBundleRef : BundleElementRef {

    /**
     * The null default supplies JAXB's no-argument constructor.
     */
    @JvmOverloads constructor(bundle: XdEnumFieldsBundle? = null) : super(bundle)
}
