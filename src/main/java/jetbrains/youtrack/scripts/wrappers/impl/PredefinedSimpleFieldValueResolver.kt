/*
 * Reads and writes a built-in scalar field whose scripting API name (apiName) can differ from its
 * stored name (dbName). Reads, old-value reads and writes first look the field up in the scripted
 * class for the current control domain, and throw when it is absent. Writes also reject read-only
 * fields. The metadata's property type picks the storage: a plain primitive, or a blob string for
 * TEXT.
 */
package jetbrains.youtrack.scripts.wrappers.impl

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.metadata.PropertyType
import jetbrains.exodus.query.metadata.SimplePropertyMetaDataImpl
import jetbrains.youtrack.api.workflow.wrappers.IterableWrapperFactory
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.scripts.meta.YField
import jetbrains.youtrack.scripts.persistent.operationMode
import jetbrains.youtrack.scripts.ydata.customFieldsAccessControl

/**
 * The superclass receives dbName as its property name and the lowercased primitive type name, so
 * "Integer" becomes "integer" for the type lookup. The metadata must carry a primitive type name,
 * or construction fails.
 */
class PredefinedSimpleFieldValueResolver(
    iterableWrapperFactory: IterableWrapperFactory?,
    private val propertyMetaData: SimplePropertyMetaDataImpl,
    private val dbName: String,
    private val apiName: String
) : SimplePropertyValueResolver(iterableWrapperFactory, dbName, propertyMetaData.primitiveTypeName!!.toLowerCase()) {
    /**
     * Inherited members keyed by propertyName would see the API name here, so getOldValue and
     * isChanged below are overridden to use dbName.
     */
    override val propertyName: String
        get() = apiName

    override fun get(entity: Entity): Any? {
        // Called only for its check: it throws UnsupportedOperationException when the field is not
        // visible in the current control domain.
        getYField(entity.type)
        return when (propertyMetaData.type) {
            PropertyType.PRIMITIVE -> PrimitiveAssociationSemantics.get(entity, dbName, null)
            PropertyType.TEXT -> PrimitiveAssociationSemantics.getBlobAsString(entity, dbName)
            else -> throw IllegalArgumentException(unsupportedPropertyMsg())
        }
    }

    override fun getOldValue(entity: TransientEntity): Any? {
        getYField(entity.type)
        return when (propertyMetaData.type) {
            PropertyType.PRIMITIVE -> {
                // Needs a session bound to the current thread. The tracker's snapshot gives the
                // persistent entity as it stood before this transaction's changes.
                val snapshot = entity.store.threadSession!!.transientChangesTracker.snapshot
                entity.persistentEntity.getSnapshot(snapshot).getProperty(dbName)
            }
            PropertyType.TEXT -> {
                // the old text is read from the persistent entity as it was in the transaction snapshot
                val snapshot = entity.store.threadSession!!.transientChangesTracker.snapshot
                entity.persistentEntity.getSnapshot(snapshot).getBlobString(dbName)
            }
            else -> throw IllegalArgumentException(unsupportedPropertyMsg())
        }
    }

    override fun isChanged(entity: TransientEntity): Boolean {
        return entity.hasChanges(dbName)
    }

    override fun has(entity: Entity): Boolean {
        // Text properties are read from blobs; others through the primitive getter.
        return when (propertyMetaData.type) {
            PropertyType.TEXT -> PrimitiveAssociationSemantics.getBlobAsString(entity, dbName) != null
            else -> PrimitiveAssociationSemantics.get(entity, dbName, null) != null
        }
    }

    /**
     * For example, a read-only field yields true for a read and false for a write. A field missing
     * from the control domain's class yields false either way.
     */
    override fun isAccessible(entity: Entity, user: Entity?, write: Boolean): Boolean {
        return getOptionalYField(entity.type)
            .let { it != null && (!write || !it.isReadOnly) }
    }

    override fun set(entity: Entity, value: Any?) {
        val typeName: String = entity.type
        getYField(typeName).apply {
            if (isReadOnly) {
                throw UnsupportedOperationException(
                    localizer.localizedMsg(
                        "PredefinedSimpleFieldValueResolver.Field_{0}_of_type_{1}_is_readonly",
                        propertyName,
                        typeName
                    )
                )
            }
        }
        // The script value is coerced to the field's Java type before the Comparable check,
        // because the primitive setter takes a Comparable or null.
        val unwrappedValue = unwrap(value).let {
            if (it == null || it is Comparable<*>) it
            else throw IllegalArgumentException(localizer.localizedMsg("PredefinedSimpleFieldValueResolver.Value_should_be_of_type_Comparable"))
        }
        when (propertyMetaData.type) {
            PropertyType.PRIMITIVE -> {
                PrimitiveAssociationSemantics.set(entity, dbName, unwrappedValue as Comparable<*>?)
            }
            PropertyType.TEXT -> {
                // The cast requires a String or null here. A value of another type fails with a
                // ClassCastException.
                PrimitiveAssociationSemantics.setBlobWithFixedNewlines(entity, dbName, unwrappedValue as String?)
            }
            else -> throw IllegalArgumentException(
                localizer.localizedMsg(
                    "PredefinedSimpleFieldValueResolver.Fields_of_type_{0}_not_supported",
                    propertyMetaData.type
                )
            )
        }
    }

    private fun getYField(typeName: String): YField = getOptionalYField(typeName)
        ?: throw UnsupportedOperationException(
            localizer.localizedMsg(
                "PredefinedSimpleFieldValueResolver.Field_{0}_of_type_{1}_is_not_accessible",
                apiName, typeName
            )
        )

    /**
     * Returns null when the type has no class in the current control domain, or when that class
     * has no field with the API name.
     */
    private fun getOptionalYField(typeName: String): YField? =
        customFieldsAccessControl.getYClazz(typeName, operationMode.currentControlDomain)
            ?.findField(apiName)

    private fun unsupportedPropertyMsg() =
        localizer.localizedMsg(
            "PredefinedSimpleFieldValueResolver.Fields_of_type_{0}{1}",
            PropertyType.BLOB,
            propertyMetaData.type
        )
}
