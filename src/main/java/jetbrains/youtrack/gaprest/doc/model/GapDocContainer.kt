package jetbrains.youtrack.gaprest.doc.model

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import kotlin.reflect.KProperty1

/**
 * Holds the documentation definitions as a lambda run against this container; nothing is
 * registered until doYourJob is called.
 */
abstract class GapDocContainer(private val d: GapDocContainer.() -> Any) {

    val entities: MutableList<GapEntityDocRef<*>> = mutableListOf()
    val entityPlugins: MutableList<GapEntityDocRef<*>> = mutableListOf()
    val resources: MutableList<GapRootResourceDocRef<*>> = mutableListOf()
    val subResources: MutableList<GapSubResourceDocRef<*>> = mutableListOf()

    /**
     * Each call runs the definitions again and appends to the lists, so calling it twice
     * duplicates every entry.
     */
    fun doYourJob() {
        d.invoke(this)
    }

    /**
     * Adds new entity definition
     */
    inline fun <reified T : Entity> entity(tweak: GapEntityDocRef<T>.() -> Unit) {
        val ref = GapEntityDocRef<T>(T::class)
        // The ref is configured fully before it is added, so the lists only ever hold tweaked
        // refs.
        tweak.invoke(ref)
        entities.add(ref)
    }

    /**
     * Adds new plugin entity definition
     */
    inline fun <reified T : Entity> entityPlugin(tweak: GapEntityDocRef<T>.() -> Unit) {
        val ref = GapEntityDocRef<T>(T::class)
        tweak.invoke(ref)
        entityPlugins.add(ref)
    }

    /**
     * Add new root resource definition
     */
    inline fun <reified T : Entity, reified R : Resource<*>> resource(tweak: GapRootResourceDocRef<T>.() -> Unit) {
        val ref = GapRootResourceDocRef<T>(T::class, R::class)
        tweak.invoke(ref)
        resources.add(ref)
    }

    /**
     * Add new root resource definition with an explicit path
     */
    inline fun <reified T : Entity> resource(path: String, tweak: GapRootResourceDocRef<T>.() -> Unit) {
        // The entity class is passed as the resource class too, since this overload takes no
        // separate resource type.
        val ref = GapRootResourceDocRef<T>(T::class, T::class, path)
        tweak.invoke(ref)
        resources.add(ref)
    }

    /**
     * Add new root resource definition with an explicit path and its own resource type
     */
    @JvmName("resourceWithType")
    inline fun <reified T : Entity, reified R : Any> resource(path: String, tweak: GapRootResourceDocRef<T>.() -> Unit) {
        val ref = GapRootResourceDocRef<T>(T::class, R::class, path)
        tweak.invoke(ref)
        resources.add(ref)
    }

    /**
     * Adds new sub-resource definition bound to an entity property
     */
    inline fun <reified P : Entity> subResource(property: KProperty1<P, *>, tweak: GapSubResourceDocRef<P>.() -> Unit) {
        val ref = GapPropertySubResourceDocRef<P>(P::class, property)
        tweak.invoke(ref)
        subResources.add(ref)
    }

    /**
     * Adds new sub-resource definition bound to a path
     */
    inline fun <reified P : Entity, reified T : Entity> subResource(path: String, tweak: GapSubResourceDocRef<P>.() -> Unit) {
        val ref = GapPathSubResourceDocRef<P>(P::class, path, T::class)
        tweak.invoke(ref)
        subResources.add(ref)
    }

    /**
     * Read file as text file
     */
    fun readFile(fileName: String): String {
        // The name is resolved relative to the runtime subclass's package unless it starts with a
        // slash; a missing resource throws instead of returning null.
        return javaClass.getResource(fileName)?.readBytes()?.toString(Charsets.UTF_8) ?: throw IllegalArgumentException("File $fileName cannot be found")
    }


}
