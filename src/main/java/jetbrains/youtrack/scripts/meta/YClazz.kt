package jetbrains.youtrack.scripts.meta

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlIDREF
import javax.xml.bind.annotation.XmlTransient
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.core.annotations.PluginSandbox

/**
 * A class that scripts see: its fields and methods and its superclass. Members are added until
 * the class is locked; after that it can't change.
 */
@XmlType(name = "class")
@XmlAccessorType(XmlAccessType.FIELD)
open class YClazz(name: String) : YType(name) {
    @XmlElement(name = "field")
    private val fields = ArrayList<YField>()

    @XmlElement(name = "method")
    private val methods = ArrayList<YMethod>()

    @XmlAttribute(name = "extends")
    @XmlIDREF
    @PluginSandbox
    var superClass: YClazz? = null
        set(value) {
            checkNotLocked()
            field = value
        }

    @XmlTransient
    var description: String? = null

    @XmlTransient
    @PluginSandbox
    var isIgnoreInJs: Boolean = false

    @XmlAttribute
    var since: String? = null

    @XmlTransient
    private var locked = false

    /**
     * The fields declared in this class, without the inherited ones.
     */
    @PluginSandbox
    val allFields: List<YField>
        get() = fields

    /**
     * The methods declared in this class, without the inherited ones.
     */
    @PluginSandbox
    val allMethods: List<YMethod>
        get() = methods

    /**
     * The superclass chain, nearest first.
     */
    val superClazzes: List<YClazz>
        get() = generateSequence(superClass) { it.superClass }.toList()

    fun addMember(member: YMember) {
        checkNotLocked()
        member.nestingClass = this
        when (member) {
            is YField -> fields.add(member)
            is YMethod -> methods.add(member)
            else -> throw IllegalArgumentException("Unknown member kind of ${member.name}")
        }
    }

    fun addMembers(members: Iterable<YMember>) {
        members.forEach { addMember(it) }
    }

    fun lock() {
        locked = true
    }

    /**
     * The field of that name in this class or, if it has none, in the nearest superclass that has one.
     */
    @PluginSandbox
    fun findField(name: String): YField? {
        return (sequenceOf(this) + superClazzes).mapNotNull { clazz -> clazz.fields.firstOrNull { it.name == name } }.firstOrNull()
    }

    /**
     * The methods of that name and kind in this class, or else in the nearest superclass that has any.
     */
    fun findMethods(name: String, methodType: MethodType): List<YMethod> {
        return (sequenceOf(this) + superClazzes)
                .map { clazz -> clazz.methods.filter { it.name == name && it.methodType == methodType } }
                .firstOrNull { it.isNotEmpty() } ?: emptyList()
    }

    private fun checkNotLocked() {
        if (locked) throw IllegalStateException("YClazz $name is locked")
    }
}
