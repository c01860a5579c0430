/*
 * Edits the bundle elements behind an agile-board attribute value through the REST layer.
 * updateValue converts the incoming entity and asks isChanged whether any supplied field differs.
 * It then checks isBundleElementEditable and rewrites the element with the current name in every
 * bundle from bundles(). newBundleValue creates the element in each bundle of updatableBundles,
 * unless some bundle already holds that name.
 */
package jetbrains.youtrack.agile.settings

import javax.ws.rs.BadRequestException
import javax.ws.rs.ForbiddenException

import jetbrains.charisma.customfields.complex.state.StateBundleElement
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.fields.XdBundle
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.persistence.fields.XdFieldBundle
import jetbrains.charisma.customfields.persistence.fields.XdLocalizableField
import jetbrains.charisma.customfields.persistence.fields.XdState
import jetbrains.charisma.persistence.customfields.userActionJobContainer
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.agile.persistence.getAllFieldBundles
import jetbrains.youtrack.agile.persistence.isValueEditable
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.isAccessible
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.toXd
import kotlinx.dnq.util.getDBName

@RestPublic
abstract class DatabaseAttributeValue : DatabaseEntity(), AttributeValue {
    abstract val isResolved: Boolean
    override val presentation: String?
        get() = super<AttributeValue>.presentation

    /**
     * Requires a non-null name; the null assertion throws otherwise.
     */
    val isBundleElementEditable: Boolean
        get() = agileEntity.isValueEditable(this.field, name!!)

    fun bundles(): Iterable<XdBundle<*>> =
        agileEntity.getAllFieldBundles(field.customFieldPrototype!!.toXd<XdCustomFieldPrototype>())

    /**
     * Elements are matched by this value's current name, so an incoming name becomes the new name;
     * bundles without such an element are left unchanged.
     */
    fun Iterable<XdBundle<*>>.updateBundles(that: DatabaseAttributeValue) {
        forEach {
            // Throws IllegalStateException on a non-field bundle, which stops the loop after
            // earlier bundles were already written.
            it.assertCanCreateElement()
            it as XdFieldBundle<XdField>

            val element = it.children.query(XdField::name eq name).firstOrNull()
            if (element != null) {
                if (that.provides(DatabaseAttributeValue::name)) {
                    element.name = that.name!!
                }
                if (element is XdLocalizableField && that.provides(DatabaseAttributeValue::presentation)) {
                    // With no localized name the presentation is stored as the name itself,
                    // overwriting a rename made just above.
                    if (element.localizedName.isNullOrEmpty()) {
                        element.name = that.presentation!!
                    } else element.localizedName = that.presentation
                }
                if (element is StateBundleElement && that.provides(DatabaseAttributeValue::isResolved)) {
                    element.isResolved = that.isResolved
                }
            }
        }
    }

    private fun XdBundle<*>.assertCanCreateElement() {
        check(this is XdFieldBundle<*>) { "Can't create new element in user bundle" }
    }

    fun newBundleValue(updated: Entity) {
        val that = updated.asNamed()
        val name = that.name ?: throw BadRequestException("Name required for attribute value ${updated::class.java.simpleName}")

        // nothing to create if some bundle already contains the value
        bundles().any { bundle -> bundle.findElement(name) != null }.let { exists -> if (exists) return }

        // updatableBundles throws ForbiddenException when no bundle is writable, so creation fails
        // before any element is made.
        updatableBundles.forEach {
            it.assertCanCreateElement()
            it as XdFieldBundle<XdField>

            // Reuses an element of that name already in this bundle instead of creating a second
            // one.
            val element = it.findElement(name) ?: it.createElement(name)
            if (element is XdState && that.provides(SwimlaneEntityAttributeValue::isResolved)) {
                element.isResolved = that.isResolved
            }
        }
    }

    /**
     * Only fields the incoming entity provides are compared; for example, a request with just name
     * "Open" on a value already named "Open" returns false and nothing is written.
     */
    open fun isChanged(that: DatabaseAttributeValue): Boolean {
        return (that.provides(DatabaseAttributeValue::presentation) && that.presentation != presentation) ||
                (that.provides(DatabaseAttributeValue::name) && that.name != name) ||
                (that.provides(DatabaseAttributeValue::isResolved) && that.isResolved != isResolved)
    }

    fun updateValue(updated: Entity) {
        val that = updated.asNamed()
        if (isChanged(that)) {
            // Editability is checked only once a change is found, so a request that changes
            // nothing succeeds even on a read-only element.
            if (!isBundleElementEditable) {
                throw ForbiddenException()
            }
            bundles().updateBundles(that)
        }
    }

    /**
     * Entities that do not provide a name are rejected with BadRequestException.
     */
    fun Entity.asNamed(): DatabaseAttributeValue {
        return this as? DatabaseAttributeValue ?: run {
            if (this.provides(DatabaseAttributeValue::name)) {
                this as DatabaseAttributeValue
            } else {
                throw BadRequestException()
            }
        }
    }

    /**
     * Keeps field bundles the caller may update that have no unfinished user-action jobs; of three
     * bundles where one is a user bundle and one has a pending job, only one remains.
     */
    val updatableBundles: Iterable<XdBundle<*>>
        get() {
            return bundles()
                    .filter { bundle ->
                        bundle is XdFieldBundle<*> &&
                                bundle.isAccessible(Operation.UPDATE) &&
                                !userActionJobContainer.hasUnfinishedJobs(bundle)
                    }.apply {
                        if (isEmpty()) {
                            throw ForbiddenException()
                        }
                    }
        }

}
