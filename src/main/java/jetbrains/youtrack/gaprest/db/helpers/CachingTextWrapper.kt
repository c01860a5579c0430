/*
 * Exposes a text blob of the backing entity as a nullable String, keeping the last read or written
 * text behind a weak reference so repeated reads can skip reloading while the collector may still
 * drop it.
 */
package jetbrains.youtrack.gaprest.db.helpers

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import com.jetbrains.teamsys.dnq.database.EntityOperations
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.PropertyMetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

open class CachingTextWrapper<Type : DatabaseEntity>(meta: PropertyMetaData<Type, String?>) : PropertyDelegate<Type, String?>(meta) {
    /**
     * Null means nothing cached yet; a cleared weak reference just causes a reload.
     */
    private var cached: WeakReference<String?>? = null

    override fun getValue(thisRef: Type, property: KProperty<*>): String? {
        var text = cached?.get()
        // Reloads when nothing is cached, which includes stored null text, or when the entity has
        // pending changes for this property, so those changes win over the cached copy.
        if (text == null || EntityOperations.hasChanges(thisRef.entity, name(property))) {
            text = PrimitiveAssociationSemantics.getBlobAsString(thisRef.entity, name(property))
            cached = WeakReference(text)
        }
        return text
    }

    override fun setValue(thisRef: Type, property: KProperty<*>, value: String?) {
        PrimitiveAssociationSemantics.setBlobWithFixedNewlines(thisRef.entity, name(property), value)
        // Caches the argument itself, so later reads return it until a reload is triggered.
        cached = WeakReference(value)
    }

    /**
     * Forces the next read to reload from the entity.
     */
    fun resetCache() {
        cached = null
    }

    override fun cloneWith(meta: PropertyMetaData<Type, String?>) = TextWrapper(meta)
}
