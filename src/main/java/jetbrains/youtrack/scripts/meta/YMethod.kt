/*
 * Describes a method of a scripting-API class: its return type, its parameters, whether it is
 * static or instance, and Kotlin backing links. The parameters setter points each parameter back
 * at this method, including during copying. Getter-name helpers derive a setter name or property
 * name from the is/get/can/becomes prefixes. Localization keys use the ".m." infix, and the keys
 * for the return value and the implicit this parameter exist only for non-void and instance
 * methods. returnTypeRef and nestingClass are lateinit and must be set before the getters that
 * read them.
 */
package jetbrains.youtrack.scripts.meta

import com.fasterxml.jackson.annotation.JsonProperty

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlTransient
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.core.annotations.PluginSandbox
import jetbrains.youtrack.scripts.meta.rest.getLocalizedString

@XmlType(name = "method")
@XmlAccessorType(XmlAccessType.FIELD)
class YMethod : YMember {
    @XmlElement
    @PluginSandbox
    lateinit var returnTypeRef: YTypeReference

    /**
     * Each assigned list has its elements' method set to this, so parameters added later are
     * linked only when a list is assigned again.
     */
    @XmlElement
    var parameters: List<YMethodParameter> = emptyList()
        set(value) {
            value.forEach {
                it.method = this
            }
            field = value
        }

    @XmlTransient
    @PluginSandbox
    lateinit var methodType: MethodType

    @XmlTransient
    var extendedType: YTypeReference? = null

    @XmlTransient
    var definedIn: YClazz? = null

    @XmlTransient
    var returnValueDescription: String? = null

    @XmlTransient
    @PluginSandbox
    var isAcceptsJson: Boolean = false

    /**
     * A private mirror that lets Jackson emit methodType under that name.
     */
    @Suppress("unused")
    @get:JsonProperty("methodType")
    private val mt: MethodType
        get() = methodType

    /**
     * Null for void methods, since no return key is built for them.
     */
    @get:JsonProperty("returnValueDescription")
    val uiReturnValueDescription: String?
        get() = returnValueLocalizationKey?.let { getLocalizedString(it) }

    /**
     * Non-null only for INSTANCE methods.
     */
    @get:JsonProperty
    val thisParamName: String?
        get() = thisParameterNameLocalizationKey?.let { getLocalizedString(it) }

    @get:JsonProperty
    val thisParamDescription: String?
        get() = thisParameterDescriptionLocalizationKey?.let { getLocalizedString(it) }

    @PluginSandbox
    val cardinality: YCardinality
        get() = returnTypeRef.cardinality

    /**
     * Works only on parameterless getters. "isResolved" gives "setResolved" and "getSummary" gives
     * "setSummary", while "canEdit" keeps the prefix and gives "setCanEdit". Any other name throws
     * IllegalStateException.
     */
    @Suppress("unused")
    @PluginSandbox
    val compliantSetterName: String
        get() {
            if (parameters.isNotEmpty()) {
                throw IllegalStateException("Method $name is not a getter as it has ${parameters.size} parameters")
            }
            val name = name
            if (name.startsWith("is")) {
                return "set" + name.removePrefix("is")
            }
            if (name.startsWith("get")) {
                return "set" + name.removePrefix("get")
            }
            if (name.startsWith("can") || name.startsWith("becomes")) {
                return "set" + name.capitalize()
            }
            throw IllegalStateException("$name is not a valid getter name as starts with neither is, get, can or becomes")
        }

    /**
     * Null when the method has parameters. "getSummary" gives "summary", "isResolved" or "canEdit"
     * is returned unchanged, and a name without a matching prefix gives null.
     */
    @PluginSandbox
    val propertyName: String?
        get() {
            if (parameters.isNotEmpty()) return null
            val name = this.name
            if (hasPrefix(name, "get")) {
                return name.removePrefix("get").decapitalize()
            }
            return name.takeIf {
                hasPrefix(it, "can") || hasPrefix(it, "is") || hasPrefix(it, "becomes")
            }
        }

    /**
     * The prefix must be followed by an uppercase character. "getX" matches "get", but "getter"
     * and "get" alone do not.
     */
    private fun hasPrefix(name: String, prefix: String): Boolean {
        return name.length > prefix.length && name.startsWith(prefix) && name[prefix.length].isUpperCase()
    }

    /**
     * JvmOverloads also generates Java overloads with the defaults "WORKFLOW" and "INSTANCE".
     * valueOf throws IllegalArgumentException for an unknown name, and a null methodType throws on
     * the !!. returnTypeRef is still unset afterwards.
     */
    @Suppress("unused")
    @JvmOverloads
    constructor(name: String, domain: String = "WORKFLOW", methodType: String? = "INSTANCE") : super(name, domain) {
        this.methodType = MethodType.valueOf(methodType!!)
    }

    /**
     * Goes through the defaults: domain "WORKFLOW", with INSTANCE parsed first and then replaced
     * by the given methodType.
     */
    constructor(name: String, methodType: MethodType, ktBackingFunction: Any?, ktReceiver: Any?) : this(name) {
        this.methodType = methodType
        this.ktBackingElement = ktBackingFunction
        this.ktReceiver = ktReceiver
    }

    /**
     * Builds a new return type reference and new parameters through their copy constructors, and
     * the setter relinks those parameters to the copy. extendedType and definedIn are shared with
     * the source. nestingClass is not copied and must be set again.
     */
    constructor(that: YMethod, domain: String?) : super(that, domain) {
        this.returnTypeRef = YTypeReference(that.returnTypeRef)
        this.methodType = that.methodType
        this.parameters = that.parameters.map { YMethodParameter(it) }
        this.extendedType = that.extendedType
        this.definedIn = that.definedIn
        this.returnValueDescription = that.returnValueDescription
        this.isAcceptsJson = that.isAcceptsJson
    }

    /**
     * Requires the same runtime class, an equal name and element-wise equal parameter type
     * references. Overloads that differ in parameter types are therefore unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        val thisTypes = parameters.map { it.typeReference }.toTypedArray()
        val otherTypes = (other as YMethod).parameters.map { it.typeReference }.toTypedArray()
        if (!thisTypes.contentDeepEquals(otherTypes)) return false

        return true
    }

    /**
     * Adds the parameter list's hash to the name hash. With no parameters this is 31 *
     * name.hashCode() + 1.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + parameters.hashCode()
        return result
    }

    /**
     * For nesting class "Issue" and method "getSummary" this gives "Issue.m.getSummary".
     */
    override val localizationKeyPrefix: String
        get() = "${nestingClass.name}.m.${name}"

    /**
     * Gives "Issue.m.getSummary.returns", or null when the return type name is "void".
     */
    val returnValueLocalizationKey: String?
        get() = if (returnTypeRef.typeName != "void") {
            "$localizationKeyPrefix.returns"
        } else {
            null
        }

    /**
     * Gives "Issue.m.getSummary.this.name" for instance methods. Static methods have no implicit
     * this, so the result is null.
     */
    val thisParameterNameLocalizationKey: String?
        get() = if (methodType == MethodType.INSTANCE) {
            "$localizationKeyPrefix.this.name"
        } else {
            null
        }

    /**
     * Same rule as the name key, with the ".this.description" suffix.
     */
    val thisParameterDescriptionLocalizationKey: String?
        get() = if (methodType == MethodType.INSTANCE) {
            "$localizationKeyPrefix.this.description"
        } else {
            null
        }
}
