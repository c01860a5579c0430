/*
 * Base for the fields and methods of the scripting-API metadata. It holds the name, domain,
 * description, version and export flags, and is serialized to XML by field access. JSON gets
 * localized name and description getters whose keys are built from the nesting class name.
 * nestingClass is lateinit, so it must be assigned before any key or localized getter is read.
 * Equality and hashing use only the name.
 */
package jetbrains.youtrack.scripts.meta

import com.fasterxml.jackson.annotation.JsonProperty

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlSeeAlso
import javax.xml.bind.annotation.XmlTransient

import jetbrains.youtrack.core.annotations.PluginSandbox
import jetbrains.youtrack.scripts.meta.rest.getLocalizedString

@XmlTransient
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlSeeAlso(value = [YMethod::class, YField::class, YCustomField::class, YBundleCustomField::class])
open class YMember {
    @XmlAttribute
    @PluginSandbox
    var name: String

    @XmlTransient
    var domain: String

    @XmlTransient
    var description: String? = null

    @XmlTransient
    @PluginSandbox
    var isIgnoreInJs: Boolean = false

    @XmlTransient
    var isIgnoreInXml: Boolean = false

    @XmlAttribute
    var since: String? = null

    @XmlTransient
    var ktBackingElement: Any? = null

    @XmlTransient
    var ktReceiver: Any? = null

    /**
     * Reading this before assignment throws UninitializedPropertyAccessException, which also
     * breaks every localization key and localized getter.
     */
    @XmlTransient
    lateinit var nestingClass: YClazz

    /**
     * Resolves descriptionLocalizationKey through getLocalizedString. Jackson emits the result as
     * "description", while the raw description field stays out of XML.
     */
    @get:JsonProperty("description")
    val uiDescription: String
        get() = getLocalizedString(descriptionLocalizationKey)

    @get:JsonProperty("uiName")
    val uiName: String
        get() = getLocalizedString(nameLocalizationKey)

    /**
     * Uppercases only the first character, so "summary" becomes "Summary".
     */
    @PluginSandbox
    val capitalizedName: String
        get() = name.capitalize()

    /**
     * For nesting class "Issue" and name "summary" this gives "Issue.f.summary", so the name key
     * is "Issue.f.summary.name". YMethod overrides it with ".m.".
     */
    open val localizationKeyPrefix: String
        get() = "${nestingClass.name}.f.$name"

    val nameLocalizationKey: String
        get() = "$localizationKeyPrefix.name"

    val descriptionLocalizationKey: String
        get() = "$localizationKeyPrefix.description"

    constructor(name: String,
                domain: String) {
        this.name = name
        this.domain = domain
    }

    constructor(name: String,
                domain: String,
                ktBackingElement: Any?,
                ktReceiver: Any?) : this(name, domain) {
        this.ktBackingElement = ktBackingElement
        this.ktReceiver = ktReceiver
    }

    /**
     * Copies the flags, Kotlin links, description and since value. A null domain falls back to the
     * source's domain.
     */
    constructor(that: YMember, domain: String?) : this(that.name, domain ?: that.domain) {
        isIgnoreInXml = that.isIgnoreInXml
        isIgnoreInJs = that.isIgnoreInJs
        ktBackingElement = that.ktBackingElement
        ktReceiver = that.ktReceiver
        description = that.description
        since = that.since
    }

    override fun toString(): String {
        return "$name[$domain, ignoreInXml: $isIgnoreInXml, ignoreInJs: $isIgnoreInJs]"
    }

    /**
     * Only the name is compared, so domain, flags and description never affect equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is YMember) return false

        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }
}
