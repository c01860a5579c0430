package jetbrains.charisma.customfields.complex.common

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.persistence.fields.XdFieldBundle
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.size
import kotlinx.dnq.query.toList
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1

/**
 * The project field of a bundle type: its values come from [bundle]; a new issue gets the
 * [defaultValues].
 */
open class XdBundleProjectCustomField(entity: Entity) : XdProjectCustomField(entity) {
    companion object : XdNaturalEntityType<XdBundleProjectCustomField>("BundleProjectCustomField", LegacyStoreContainer) {
        fun new(prototype: XdCustomFieldPrototype, project: XdProject, bundle: XdFieldBundle<*>? = null): XdBundleProjectCustomField = new {
            init(prototype, project)
            if (bundle != null) this.bundle = bundle
        }
    }

    override var bundle: XdFieldBundle<*> by xdLink1(XdFieldBundle)

    private val defaultValueLinks by xdLink0_N(XdField, dbPropertyName = "defaultValues")

    override val defaultValues: MutableCollection<XdField> = object : AbstractMutableCollection<XdField>() {
        override val size: Int get() = defaultValueLinks.size()

        override fun add(element: XdField): Boolean {
            if (defaultValueLinks.contains(element)) return false
            defaultValueLinks.add(element)
            return true
        }

        override fun iterator(): MutableIterator<XdField> = object : MutableIterator<XdField> {
            val values = defaultValueLinks.toList().iterator()
            var last: XdField? = null
            override fun hasNext() = values.hasNext()
            override fun next() = values.next().also { last = it }
            override fun remove() = defaultValueLinks.remove(last ?: throw IllegalStateException())
        }

        override fun clear() = defaultValueLinks.clear()
    }
}
