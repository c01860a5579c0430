/*
 * Wraps a stored branch action as a REST entity, exposing its processing flags, filter, command
 * and query strings, its owning processor and a build custom field. Every property reads and
 * writes through the backing persistent entity. The build field is picked on read as a version or
 * build field according to its bundle. updateFrom copies each property from an incoming entity.
 * Access and update checks defer to the owning processor when one is linked.
 */
package jetbrains.youtrack.integration.gap.ci

import jetbrains.charisma.customfields.complex.common.BundleProjectCustomField
import jetbrains.charisma.customfields.complex.build.BuildProjectCustomField
import jetbrains.charisma.customfields.complex.version.VersionProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdProjectVersionsBundle
import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Secured
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.LinkDelegate
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.util.applyLink
import jetbrains.youtrack.integration.gap.ChangesProcessor
import jetbrains.youtrack.integration.persistence.ci.XdAbstractBranchAction

import javax.ws.rs.BadRequestException
import kotlin.reflect.KProperty

abstract class AbstractBranchAction : DatabaseEntity(), Secured {

    /**
     * Backing persistent record, so every delegated property below reads and writes its state
     * rather than holding its own.
     */
    override val xdEntity by entityDelegate<XdAbstractBranchAction>()

    var processRedBuilds by boolean()
    var processMatchingIssues by boolean()
    var processRelatedIssues by boolean()
    var relatedIssuesQueryFilter by string()
    var addEachBuild by boolean()
    var command by string()
    var query by string()

    /**
     * Processor that owns this action; canAccess and canUpdate defer to it.
     */
    var buildProcessor: ChangesProcessor?
            by directed(ChangesProcessor::class.java)

    // The stored field is exposed as a version field for version bundles, otherwise as a build field
    var buildField: BundleProjectCustomField<*, *>? by nullableDelegate {
        object : LinkDelegate<AbstractBranchAction, BundleProjectCustomField<*, *>?>(LinkMetaData("buildField")) {
            override fun getValue(thisRef: AbstractBranchAction, property: KProperty<*>): BundleProjectCustomField<*, *>?
                    = with(thisRef.xdEntity.buildField) {
                // No stored field gives null. A field whose bundle is XdProjectVersionsBundle is
                // wrapped as a version field, and any other bundle as a build field.
                if (this == null) {
                    null
                } else if (bundle is XdProjectVersionsBundle) {
                    XodusDatabase.wrap(VersionProjectCustomField::class.java, entity)
                } else {
                    XodusDatabase.wrap(BuildProjectCustomField::class.java, entity)
                }
            }

            override fun setValue(thisRef: AbstractBranchAction, property: KProperty<*>, value: BundleProjectCustomField<*, *>?) {
                // Only build or version fields are accepted, and any other bundle field kind is
                // rejected with a 400. Null passes and clears the stored link.
                if (value != null && value !is BuildProjectCustomField<*, *> && value !is VersionProjectCustomField<*, *>) {
                    throw BadRequestException()
                }
                thisRef.xdEntity.buildField = value?.xdEntity
            }
        }
    }

    /**
     * Scalar properties go through apply, while the build field goes through applyLink because it
     * refers to another entity.
     */
    override fun updateFrom(that: Entity) {
        apply(this, that, AbstractBranchAction::processRedBuilds)
        apply(this, that, AbstractBranchAction::processMatchingIssues)
        apply(this, that, AbstractBranchAction::processRelatedIssues)
        apply(this, that, AbstractBranchAction::relatedIssuesQueryFilter)
        apply(this, that, AbstractBranchAction::addEachBuild)
        apply(this, that, AbstractBranchAction::command)
        apply(this, that, AbstractBranchAction::query)
        applyLink(that, AbstractBranchAction::buildField)
    }

    /**
     * With no processor linked, access is allowed. The same fallback applies to canUpdate below.
     */
    override fun canAccess() = buildProcessor?.canAccess() ?: true

    override fun canUpdate() = buildProcessor?.canUpdate() ?: true
}
