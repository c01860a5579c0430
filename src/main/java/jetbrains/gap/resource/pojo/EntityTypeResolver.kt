package jetbrains.gap.resource.pojo

import java.lang.reflect.Modifier
import java.net.URL
import java.util.HashMap
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.getTypeId
import org.reflections.Reflections
import org.reflections.util.ClasspathHelper
import org.reflections.util.ConfigurationBuilder

/**
 * EntityTypeResolver is responsible for helping POJO entities type
 * specification resolution (i.e. which Entity should be created
 * for specified type id)
 *
 *
 * App should either call `scanURLs(urls)` or
 * `scanClasspath()` in order EntityTypeResolver be able to discover
 * type hierarchies in classpath
 *
 * @see Reflections
 */
object EntityTypeResolver {
    /**
     * Maps type id to the concrete Entity class; filled by install() and kept across repeated
     * scans.
     */
    private val classIds = HashMap<String, Class<*>>()
    private lateinit var reflections: Reflections

    /**
     *
     * The method scans whole classpath to discover
     * POJO-compliant classes
     *
     */
    fun scanClasspath() {
        reflections = Reflections(ClasspathHelper.forJavaClassPath())
        install()
    }

    /**
     * Scans `urls` to extract POJO-compatible types
     *
     * @param urls URLs to scan for POJO
     */
    fun scanURLs(urls: Array<URL>) {
        val config = ConfigurationBuilder()
        config.addUrls(*urls)
        this.reflections = Reflections(config)
        install()
    }

    private fun install() {
        // Abstract subtypes are skipped because no instance can be created for their type id.
        val allEntities = reflections.getSubTypesOf(Entity.clazz)

        for (clazz in allEntities) {
            if (Modifier.isAbstract(clazz.modifiers)) {
                continue
            }

            val typeName = getTypeId(clazz)
            // The same class found twice is allowed; two different classes sharing one type id
            // fail the scan.
            if (classIds.containsKey(typeName) && classIds[typeName]?.name != clazz.name) {
                throw IllegalStateException("${classIds[typeName]?.name} and ${clazz.name} have same names")
            }
            classIds[typeName] = clazz
        }
    }

    /**
     * Extract Entity type by [Entity]'s type id
     *
     * @param id POJO id
     * @return Entity class for declared type id
     */
    fun getClassForId(id: String): Class<*>? {
        return try {
            // An id that is not registered is tried as a fully qualified class name; an unknown
            // name yields null instead of throwing.
            if (classIds.containsKey(id)) classIds[id] else Class.forName(id)
        } catch (ex: ClassNotFoundException) {
            null
        }

    }
}
