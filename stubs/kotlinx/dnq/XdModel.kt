// Stand-in written for this program: the registry of entity types and their properties, written from its callers.
package kotlinx.dnq

import com.jetbrains.teamsys.dnq.database.TransientEntityStoreImpl
import kotlin.reflect.jvm.javaGetter
import jetbrains.exodus.database.EntityChangeType
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.database.TransientStoreSession
import jetbrains.exodus.database.TransientStoreSessionListener
import jetbrains.exodus.database.exceptions.CantRemoveEntityException
import jetbrains.exodus.database.exceptions.CardinalityViolationException
import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.DataIntegrityViolationException
import jetbrains.exodus.database.exceptions.UniqueIndexViolationException
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import jetbrains.exodus.entitystore.EntityIterable
import jetbrains.exodus.entitystore.EntityStore
import jetbrains.exodus.entitystore.PersistentEntityId
import jetbrains.exodus.query.metadata.EntityMetaDataImpl
import jetbrains.exodus.query.metadata.ModelMetaDataImpl
import jetbrains.exodus.query.metadata.AssociationEndCardinality
import jetbrains.exodus.query.metadata.AssociationType
import jetbrains.exodus.query.metadata.PropertyMetaDataImpl
import jetbrains.exodus.query.metadata.PropertyType
import jetbrains.exodus.query.metadata.SimplePropertyMetaDataImpl
import kotlinx.dnq.link.AggregationRole
import com.jetbrains.teamsys.dnq.association.AggregationAssociationSemantics.PARENT_LINK
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdLink
import kotlinx.dnq.simple.XdProperty
import kotlinx.dnq.simple.XdPropertyRequirement
import kotlinx.dnq.util.XdHierarchyNode
import kotlinx.dnq.util.declaringClass
import kotlinx.dnq.util.ownerClass
import org.reflections.Reflections
import org.reflections.scanners.Scanners
import org.reflections.util.ClasspathHelper
import org.reflections.util.ConfigurationBuilder
import java.io.File
import java.io.InputStream
import java.lang.reflect.Modifier
import java.net.URL
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty1

/** Extends the model with properties declared outside the entity classes. */
interface XdModelPlugin {
    val typeExtensions: List<KProperty1<out XdEntity, *>> get() = emptyList()
}

class XdModelPlugins(val plugins: List<XdModelPlugin>)

/**
 * The model: the entity types found on the class path (or registered as their companion objects start), the
 * properties and links of each, and what the store needs of them (type hierarchy, delete policies, checks).
 */
object XdModel {
    private val types = ConcurrentHashMap<String, XdEntityType<*>>()
    private val typesByClass = ConcurrentHashMap<Class<*>, XdEntityType<*>>()
    private val nodes = ConcurrentHashMap<String, XdHierarchyNode>()
    private val prototyped: MutableSet<Class<*>> = Collections.newSetFromMap(ConcurrentHashMap())
    private val metasByName = ConcurrentHashMap<String, MutableList<Meta>>()
    private val cached = ConcurrentHashMap<Any, Any>()
    private val storesSetUp: MutableSet<TransientEntityStore> = Collections.newSetFromMap(ConcurrentHashMap())
    private val modelMetaData = ModelMetaDataImpl()
    private var plugins: XdModelPlugins? = null

    private class Meta(val owner: Class<*>?, val property: KProperty<*>, val delegate: Any)

    /** The node of each entity type, by type name. */
    val hierarchy: Map<String, XdHierarchyNode>
        get() {
            ensurePrototypes()
            return nodes
        }

    operator fun get(entityType: String): XdHierarchyNode? = hierarchy[entityType]
    operator fun get(entityType: XdEntityType<*>): XdHierarchyNode? = get(entityType.entityType)
    fun getOrThrow(entityType: String): XdHierarchyNode = get(entityType) ?: throw NoSuchElementException("$entityType is not in the model")

    /** Registers an entity type (done as its companion object starts). */
    fun register(entityType: XdEntityType<*>) {
        val clazz = entityType.entityClass
        if (typesByClass.putIfAbsent(clazz, entityType) != null) return
        types[entityType.entityType] = entityType
        // Not under the model's lock: a companion registers while its class starts, and syncMetaData, holding that
        // lock, may be waiting for the same class to start (ensurePrototypes), which deadlocked the start.
        nodes.clear()
        version++
    }

    @JvmName("scanURLArray")
    fun scanURLs(name: String, urls: Array<URL>) = scanURLs(name, *urls)

    /**
     * Finds the entity classes under the given class path URLs (package folders such as .../classes/jetbrains/youtrack
     * or jar:...!/kotlinx/dnq) and registers their types. Each class path root is scanned whole, so that class
     * hierarchies that pass through other packages are followed.
     */
    fun scanURLs(name: String, vararg urls: URL) {
        val roots = (ClasspathHelper.forClassLoader() + ClasspathHelper.forJavaClassPath()).map { it.toExternalForm().trimEnd('/') }.distinct()
        val packagesByRoot = LinkedHashMap<String, MutableSet<String>>()
        for (url in urls) {
            val s = url.toExternalForm().trimEnd('/')
            val (root, path) = if (s.startsWith("jar:") && "!/" in s) {
                s.removePrefix("jar:").substringBefore("!/") to s.substringAfter("!/")
            } else {
                val root = roots.filter { s.startsWith("$it/") }.maxByOrNull { it.length } ?: continue
                root to s.removePrefix(root)
            }
            packagesByRoot.getOrPut(root) { LinkedHashSet() }.add(path.trim('/').replace('/', '.'))
        }
        for ((root, packages) in packagesByRoot) {
            val rootUrl = URL(if (root.endsWith(".jar")) root else "$root/")
            val reflections = Reflections(ConfigurationBuilder().addUrls(rootUrl).setScanners(Scanners.SubTypes))
            for (clazz in reflections.getSubTypesOf(XdEntity::class.java)) {
                if (packages.none { clazz.name.startsWith("$it.") }) continue
                try {
                    entityTypeOf(clazz)
                } catch (e: Throwable) {
                    // a class without an entity type of its own (e.g. an abstract base): skipped
                }
            }
        }
    }

    private fun isTypeExtension(property: KProperty<*>) =
        plugins?.plugins?.any { plugin -> plugin.typeExtensions.any { it == property } } == true

    fun withPlugins(plugins: XdModelPlugins) {
        this.plugins = plugins
        // the type extensions whose files started before: now for the class each extends
        for (list in metasByName.values) synchronized(list) {
            list.replaceAll { m -> if (m.owner == null && isTypeExtension(m.property)) Meta(m.property.ownerClass(), m.property, m.delegate) else m }
        }
        nodes.clear()
        plugins.plugins.flatMap { it.typeExtensions }.forEach { p ->
            // The file that declares an extension property starts (and registers its delegate) when first used.
            p.declaringClass()?.let { runCatching { Class.forName(it.name, true, it.classLoader) } }
        }
    }

    /** The entity type of a class: the companion object of the class or of its nearest superclass that has one. */
    fun entityTypeOf(clazz: Class<*>): XdEntityType<*> {
        typesByClass[clazz]?.let { return it }
        var c: Class<*>? = clazz
        while (c != null && c != XdEntity::class.java) {
            val companion = runCatching { c.getDeclaredField("Companion") }.getOrNull()
            if (companion != null && Modifier.isStatic(companion.modifiers)) {
                companion.isAccessible = true
                val type = companion.get(null)
                if (type is XdEntityType<*>) {
                    if (c == clazz) register(type)
                    return type
                }
            }
            c = c.superclass
        }
        throw IllegalArgumentException("No entity type for $clazz")
    }

    fun entityTypeOf(name: String): XdEntityType<*>? = types[name]

    /** The entity class object of a stored entity, as the class of its type. */
    fun wrap(entity: Entity): XdEntity {
        val type = types[entity.type] ?: throw IllegalStateException("Entity type ${entity.type} is not in the model")
        return type.wrap(entity)
    }

    /** The transaction of the calling thread in the store; sets the store up for the model first. */
    fun currentSession(store: TransientEntityStore): TransientStoreSession {
        setUp(store)
        return store.threadSession ?: throw IllegalStateException("There's no current transaction in the store")
    }

    private fun setUp(store: TransientEntityStore) {
        syncMetaData(store)
        if (storesSetUp.add(store)) (store as? TransientEntityStoreImpl)?.addListener(FlushListener, 1)
    }

    private var syncedVersion = -1
    @Volatile private var version = 0

    /** Gives the store's metadata the model's types, their supertypes, properties and links. */
    @Synchronized
    private fun syncMetaData(store: TransientEntityStore) {
        val impl = store as? TransientEntityStoreImpl ?: return
        val target = impl.modelMetaData as? ModelMetaDataImpl ?: modelMetaData.also { impl.modelMetaData = it }
        if (syncedVersion == version && target.getEntitiesMetaData().size >= types.size) return
        ensurePrototypes()
        for (type in types.values) {
            if (target.getEntityMetaData(type.entityType) != null) continue
            val emd = EntityMetaDataImpl()
            emd.type = type.entityType
            emd.superType = superTypeOf(type)?.entityType
            target.addEntityMetaData(emd)
        }
        for (node in nodes.values) {
            val emd = target.getEntityMetaData(node.entityType.entityType) as? EntityMetaDataImpl ?: continue
            emd.setPropertiesMetaData(node.simpleProperties.values.map { p ->
                if (p.delegate.propertyType == PropertyType.PRIMITIVE) SimplePropertyMetaDataImpl(p.dbPropertyName, (p.property.returnType.classifier as? kotlin.reflect.KClass<*>)?.javaObjectType?.simpleName)
                else PropertyMetaDataImpl(p.dbPropertyName, p.delegate.propertyType)
            })
            for (l in node.linkProperties.values) {
                val link = l.delegate
                if (link.role == AggregationRole.CHILD || target.hasAssociation(emd.type, link.oppositeEntityType.entityType, l.dbPropertyName)) continue
                val cardinality = when {
                    link.many -> if (link.required) AssociationEndCardinality._1_n else AssociationEndCardinality._0_n
                    else -> if (link.required) AssociationEndCardinality._1 else AssociationEndCardinality._0_1
                }
                val opposite = link.oppositeDbName
                val type = when {
                    link.role == AggregationRole.PARENT -> AssociationType.Aggregation
                    opposite != null -> AssociationType.Undirected
                    else -> AssociationType.Directed
                }
                val oppositeCardinality = if (link.oppositeMany) AssociationEndCardinality._0_n else AssociationEndCardinality._0_1
                target.addAssociation(emd.type, link.oppositeEntityType.entityType, type, l.dbPropertyName, cardinality,
                    link.onDelete == OnDeletePolicy.CASCADE, link.onDelete == OnDeletePolicy.CLEAR,
                    link.onTargetDelete == OnDeletePolicy.CASCADE, link.onTargetDelete == OnDeletePolicy.CLEAR,
                    opposite, if (opposite == null) null else oppositeCardinality, false, false, false, false)
            }
        }
        syncedVersion = version
    }

    private fun superTypeOf(type: XdEntityType<*>): XdEntityType<*>? {
        val superclass = type.entityClass.superclass ?: return null
        if (superclass == XdEntity::class.java || !XdEntity::class.java.isAssignableFrom(superclass)) return null
        return runCatching { entityTypeOf(superclass) }.getOrNull()
    }

    fun initMetaData(hierarchy: Map<String, XdHierarchyNode>, store: TransientEntityStore) {
        setUp(store)
        store.transactional { _ ->
            types.values.filterIsInstance<XdEnumEntityType<*>>().filter { it.storeContainer.let { c -> runCatching { c.store }.getOrNull() == store } }
                .forEach { it.initEnumValues() }
        }
    }

    // ---- properties and links

    fun registerProperty(thisRef: Any?, property: KProperty<*>, delegate: XdProperty<*, *>) = addMeta(thisRef, property, delegate)

    fun registerLink(thisRef: Any?, property: KProperty<*>, delegate: XdLink<*, *>) = addMeta(thisRef, property, delegate)

    internal fun provide(delegate: Any, thisRef: Any?, property: KProperty<*>) {
        when (delegate) {
            is XdProperty<*, *> -> delegate.property = property
            is XdLink<*, *> -> delegate.property = property
        }
        addMeta(thisRef, property, delegate)
    }

    fun cachedDelegate(property: KProperty<*>, create: () -> Any?): Any? = cached.getOrPut(property) { create() }

    private fun addMeta(thisRef: Any?, property: KProperty<*>, delegate: Any) {
        // a plugin's type extension (a top-level extension property) starts with its file, for the class it extends
        val owner = if (thisRef != null) property.ownerClass() ?: thisRef.javaClass
        else property.ownerClass()?.takeIf { isTypeExtension(property) }
        val list = metasByName.getOrPut(property.name) { Collections.synchronizedList(ArrayList()) }
        synchronized(list) {
            if (list.none { it.owner == owner && it.property == property }) {
                list.add(Meta(owner, property, delegate))
                nodes.clear()
                version++
            }
        }
    }

    /** Builds the metadata of the registered classes by making one stand-in instance of each. */
    private fun ensurePrototypes() {
        for (type in typesByClass.values.toList()) {
            val clazz = type.entityClass
            if (!prototyped.add(clazz) || Modifier.isAbstract(clazz.modifiers)) continue
            try {
                type.wrap(PrototypeEntity(type.entityType))
            } catch (e: Throwable) {
                // the class reads its entity while it starts: its delegates register on first real use
            }
        }
        if (nodes.isEmpty()) buildNodes()
    }

    @Synchronized
    private fun buildNodes() {
        val built = HashMap<String, XdHierarchyNode>()
        fun node(type: XdEntityType<*>): XdHierarchyNode = built[type.entityType] ?: run {
            val parent = superTypeOf(type)?.let { node(it) }
            XdHierarchyNode(type, parent).also { n ->
                built[type.entityType] = n
                val stop = parent?.entityType?.entityClass
                for ((name, list) in metasByName) {
                    val meta = synchronized(list) {
                        list.firstOrNull { m ->
                            val o = m.owner ?: return@firstOrNull false
                            o.isAssignableFrom(type.entityClass) && (stop == null || !o.isAssignableFrom(stop))
                        }
                    } ?: continue
                    when (val d = meta.delegate) {
                        is XdProperty<*, *> -> n.simpleProperties[name] = XdHierarchyNode.SimpleProperty(meta.property, d)
                        is XdLink<*, *> -> n.linkProperties[name] = XdHierarchyNode.LinkProperty(meta.property, d)
                    }
                }
            }
        }
        types.values.forEach { node(it) }
        nodes.putAll(built)
    }

    private fun metaFor(property: KProperty<*>, clazz: Class<*>?): Meta? {
        var list = metasByName[property.name]
        if (list == null || list.isEmpty()) {
            ensurePrototypes()
            list = metasByName[property.name] ?: return null
        }
        val owner = clazz ?: property.ownerClass()
        return synchronized(list) {
            list.firstOrNull { it.property == property }
                ?: list.firstOrNull { m -> m.owner != null && owner != null && (m.owner.isAssignableFrom(owner) || owner.isAssignableFrom(m.owner)) }
        }
    }

    fun metaOf(property: KProperty<*>, clazz: Class<*>? = null): Any? = metaFor(property, clazz)?.delegate

    fun linkOf(property: KProperty<*>): XdLink<*, *>? = metaOf(property) as? XdLink<*, *>

    /** The stored name of the link whose opposite field is the given link's property (for a link declared without one). */
    fun oppositeNameOf(link: XdLink<*, *>): String? {
        for (list in metasByName.values) {
            val found = synchronized(list) {
                list.firstOrNull { m ->
                    val other = m.delegate as? XdLink<*, *>
                    other != null && other !== link && other.oppositeField?.name == link.property.name &&
                        m.owner?.let { link.oppositeEntityType.entityClass.isAssignableFrom(it) || it.isAssignableFrom(link.oppositeEntityType.entityClass) } != false
                }
            }
            if (found != null) return (found.delegate as XdLink<*, *>).dbName
        }
        return null
    }

    /** The stored name of a property (its dbName, else its Kotlin name). */
    fun dbNameOf(property: KProperty<*>, clazz: Class<*>? = null): String = when (val d = metaOf(property, clazz)) {
        is XdProperty<*, *> -> d.dbPropertyName ?: property.name
        is XdLink<*, *> -> d.dbPropertyName ?: property.name
        else -> if (property.javaGetter?.declaringClass == XdEnumEntity::class.java) XdEnumEntity.ENUM_CONST_NAME_FIELD else property.name
    }

    /** The properties and links that apply to entities of the class. */
    private fun metasOf(clazz: Class<*>): List<Meta> {
        ensurePrototypes()
        return metasByName.values.flatMap { list -> synchronized(list) { list.filter { it.owner?.isAssignableFrom(clazz) == true } } }
            .distinctBy { it.property.name }
    }

    // ---- new entities, deletes, checks

    /** Deletes the entity: children and CASCADE targets go too, links to it are cleared or refuse the delete. */
    fun deleteEntity(xd: XdEntity) {
        val entity = xd.entity
        if ((entity as? TransientEntity)?.isRemoved == true) return
        val outermost = destroyed.get().isEmpty()
        try {
            delete(xd, entity)
        } finally {
            if (outermost) destroyed.get().clear()
        }
    }

    private fun delete(xd: XdEntity, entity: Entity) {
        val session = entity.store.let { (it as TransientEntityStore).threadSession } ?: throw IllegalStateException("No transaction")
        // Links to this entity from others (not from those this delete takes along), with their onTargetDelete policies.
        for ((sourceType, link) in incomingLinks(xd.javaClass)) {
            val sources = session.findLinks(sourceType.entityType, entity, link.dbName).toList()
                .filter { it.type == sourceType.entityType || XdModel.types[it.type]?.entityClass?.let { c -> sourceType.entityClass.isAssignableFrom(c) } == true }
                .filter { it !in destroyed.get() }
            if (sources.isEmpty()) continue
            when (val policy = if (link.holderGoesWithTarget) OnDeletePolicy.CASCADE else if (link.clearedWithTarget || link.required && link.holdsPart) OnDeletePolicy.CLEAR else link.onTargetDelete) {
                OnDeletePolicy.CASCADE -> sources.forEach { deleteEntity(wrap(it)) }
                OnDeletePolicy.CLEAR -> sources.forEach { it.deleteLink(link.dbName, entity) }
                is OnDeletePolicy.FAIL_PER_TYPE ->
                    throw CantRemoveEntityException(entity, policy.message(sources, false), entity.toString(), listOf(listOf(policy.message(sources, false))))
                is OnDeletePolicy.FAIL_PER_ENTITY ->
                    sources.map { policy.message(it) }.let { throw CantRemoveEntityException(entity, it.joinToString(), entity.toString(), listOf(it)) }
                OnDeletePolicy.FAIL -> if (link.oppositeDbName == null) {
                    val causes = sources.map { "${it.type} links to it by ${link.dbName}" }
                    throw CantRemoveEntityException(entity, "Entity is linked from others", entity.toString(), listOf(causes))
                }
            }
        }
        destroy(xd)
        // Its own links: children and CASCADE targets are deleted, the opposite sides are cleared.
        for (meta in metasOf(xd.javaClass)) {
            val link = meta.delegate as? XdLink<*, *> ?: continue
            val name = link.dbName
            val targets = entity.getLinks(name).toList()
            for (target in targets) {
                if (link.goesWithHolder) deleteEntity(wrap(target)) else link.oppositeDbName?.let { target.deleteLink(it, entity) }
                entity.deleteLink(name, target)
            }
        }
        entity.delete()
    }

    /** The entities of this thread's delete under way whose destructors ran. */
    private val destroyed = ThreadLocal.withInitial { HashSet<Entity>() }

    /** Runs the destructors of the entity and of the children and CASCADE targets that go with it, while all their links are set. */
    private fun destroy(xd: XdEntity) {
        if (!destroyed.get().add(xd.entity)) return
        xd.destructor()
        for (meta in metasOf(xd.javaClass)) {
            val link = meta.delegate as? XdLink<*, *> ?: continue
            if (link.goesWithHolder) xd.entity.getLinks(link.dbName).toList().forEach { destroy(wrap(it)) }
        }
    }

    private val XdLink<*, *>.goesWithHolder: Boolean
        get() = role == AggregationRole.PARENT || onDelete == OnDeletePolicy.CASCADE && !holderGoesWithTarget

    /**
     * A required link with no opposite that declares only onDelete = CASCADE names the entity its holder belongs to:
     * deleting that target deletes the holder, and not the other way (XdApplicationPassword.user, XdProjectRole.project),
     * unless the target is a part of its holder.
     */
    private val XdLink<*, *>.holderGoesWithTarget: Boolean
        get() = required && oppositeDbName == null && onDelete == OnDeletePolicy.CASCADE && onTargetDelete == OnDeletePolicy.FAIL && !holdsPart

    /**
     * A target without parent that every link to it takes along (onDelete = CASCADE) is a part of its holder (a report's
     * range, a sort order): it goes with the holder, and deleting it clears a required link that the holder sets anew.
     */
    private val XdLink<*, *>.holdsPart: Boolean
        get() = oppositeEntityType.entityClass.let { c ->
            incomingLinks(c).all { it.second.onDelete == OnDeletePolicy.CASCADE } && metasOf(c).none { (it.delegate as? XdLink<*, *>)?.role == AggregationRole.CHILD }
        }

    /**
     * A link with no opposite that declares only onDelete = CLEAR is dropped when its target is deleted
     * (XdAbstractEvent.project, XdUserNotification.sender).
     */
    private val XdLink<*, *>.clearedWithTarget: Boolean
        get() = oppositeDbName == null && onDelete == OnDeletePolicy.CLEAR && onTargetDelete == OnDeletePolicy.FAIL

    private fun incomingLinks(clazz: Class<*>): List<Pair<XdEntityType<*>, XdLink<*, *>>> {
        ensurePrototypes()
        val result = ArrayList<Pair<XdEntityType<*>, XdLink<*, *>>>()
        for (list in metasByName.values) {
            synchronized(list) {
                for (m in list) {
                    val link = m.delegate as? XdLink<*, *> ?: continue
                    val owner = m.owner ?: continue
                    if (link.role != AggregationRole.NONE || !link.oppositeEntityType.entityClass.isAssignableFrom(clazz)) continue
                    val ownerType = runCatching { entityTypeOf(owner) }.getOrNull() ?: continue
                    result.add(ownerType to link)
                }
            }
        }
        return result
    }

    /** Runs beforeFlush of the changed entities and checks their properties and links before each write. */
    private object FlushListener : TransientStoreSessionListener {
        private val flushedOnce = Collections.newSetFromMap(ConcurrentHashMap<Pair<TransientStoreSession, EntityId>, Boolean>())

        override fun beforeFlushBeforeConstraints(session: TransientStoreSession, changedEntities: Set<TransientEntityChange>?) {
            // A child taken out of its parent (a cleared one-to-many) and not put back is deleted.
            for (change in changedEntities.orEmpty()) {
                val e = change.transientEntity
                if (change.changeType != EntityChangeType.REMOVE && change.changedLinksDetailed?.containsKey(PARENT_LINK) == true &&
                    !e.isRemoved && e.getLink(PARENT_LINK) == null) deleteEntity(wrap(e))
            }
            for (change in changedEntities.orEmpty()) {
                if (change.changeType == EntityChangeType.REMOVE || change.transientEntity.isRemoved) continue
                if (!flushedOnce.add(session to change.transientEntity.id)) continue
                runCatching { wrap(change.transientEntity) }.getOrNull()?.beforeFlush()
            }
        }

        override fun beforeFlushAfterConstraints(session: TransientStoreSession, changedEntities: Set<TransientEntityChange>?) {
            flushedOnce.removeIf { it.first == session }
            val causes = LinkedHashSet<DataIntegrityViolationException>()
            for (change in changedEntities.orEmpty()) {
                if (change.changeType == EntityChangeType.REMOVE) continue
                val xd = runCatching { wrap(change.transientEntity) }.getOrNull() ?: continue
                for (meta in metasOf(xd.javaClass)) {
                    when (val d = meta.delegate) {
                        is XdProperty<*, *> -> {
                            @Suppress("UNCHECKED_CAST")
                            causes.addAll((d as XdProperty<XdEntity, Any?>).validate(xd).filterIsInstance<DataIntegrityViolationException>())
                            if (d.requirement == XdPropertyRequirement.UNIQUE) checkUnique(session, xd, d.dbPropertyName ?: meta.property.name)?.let { causes.add(it) }
                        }
                        is XdLink<*, *> -> if (d.required && xd.entity.getLinks(d.dbName).isEmpty()) {
                            causes.add(CardinalityViolationException("Link ${d.dbName} of ${xd.entity.type} is required", xd.entity, d.dbName))
                        }
                    }
                }
                var type = types[xd.entity.type]
                while (type != null) {
                    for (index in type.compositeIndices) checkUnique(session, xd, type, index)?.let { causes.add(it) }
                    type = superTypeOf(type)
                }
            }
            if (causes.isNotEmpty()) throw ConstraintsValidationException(causes)
        }

        private fun checkUnique(session: TransientStoreSession, xd: XdEntity, name: String): DataIntegrityViolationException? {
            if (com.jetbrains.teamsys.dnq.database.TransientStoreUtil.isPostponeUniqueIndexes()) return null
            val value = xd.entity.getProperty(name) ?: return null
            var type: XdEntityType<*> = types[xd.entity.type] ?: return null
            while (true) type = superTypeOf(type)?.takeIf { t -> metasOf(t.entityClass).any { (it.delegate as? XdProperty<*, *>)?.let { d -> (d.dbPropertyName ?: it.property.name) == name } == true } } ?: break
            val others = session.find(type.entityType, name, value).toList().filter { it != xd.entity }
            return if (others.isEmpty()) null else UniqueIndexViolationException(xd.entity, name, value)
        }

        /** The entity's values of a composite index (a link's by its target) held by another entity of the type that declares it. */
        private fun checkUnique(session: TransientStoreSession, xd: XdEntity, type: XdEntityType<*>, index: List<KProperty1<*, *>>): DataIntegrityViolationException? {
            if (com.jetbrains.teamsys.dnq.database.TransientStoreUtil.isPostponeUniqueIndexes()) return null
            val names = index.map { dbNameOf(it, type.entityClass) to (metaOf(it, type.entityClass) is XdLink<*, *>) }
            fun values(e: Entity) = names.map { (name, link) -> if (link) e.getLink(name)?.id else e.getProperty(name) }
            val values = values(xd.entity)
            if (null in values) return null
            val others = session.getAll(type.entityType).toList().filter { it != xd.entity && values(it) == values }
            return if (others.isEmpty()) null else UniqueIndexViolationException(xd.entity, names.joinToString { it.first }, values.joinToString())
        }

        override fun afterConstraintsFail(session: TransientStoreSession, exceptions: Set<DataIntegrityViolationException>) {
            flushedOnce.removeIf { it.first == session }
        }
    }
}

/** The entity given to a stand-in instance of an entity class, made only to learn its properties. */
private class PrototypeEntity(private val typeName: String) : Entity {
    private fun fail(): Nothing = throw UnsupportedOperationException("prototype")
    override fun getId(): EntityId = PersistentEntityId(-1, -1)
    override fun getType() = typeName
    override fun getStore(): EntityStore = fail()
    override fun getProperty(propertyName: String): Comparable<*>? = fail()
    override fun setProperty(propertyName: String, value: Comparable<*>): Boolean = fail()
    override fun deleteProperty(propertyName: String): Boolean = fail()
    override fun getPropertyNames(): List<String> = fail()
    override fun getBlob(blobName: String): InputStream? = fail()
    override fun getBlobSize(blobName: String): Long = fail()
    override fun getBlobString(blobName: String): String? = fail()
    override fun setBlob(blobName: String, blob: InputStream) = fail()
    override fun setBlob(blobName: String, file: File) = fail()
    override fun setBlobString(blobName: String, blobString: String): Boolean = fail()
    override fun deleteBlob(blobName: String): Boolean = fail()
    override fun getBlobNames(): List<String> = fail()
    override fun getLink(linkName: String): Entity? = fail()
    override fun setLink(linkName: String, target: Entity?): Boolean = fail()
    override fun addLink(linkName: String, target: Entity): Boolean = fail()
    override fun deleteLink(linkName: String, target: Entity): Boolean = fail()
    override fun deleteLinks(linkName: String) = fail()
    override fun getLinks(linkName: String): EntityIterable = fail()
    override fun getLinkNames(): List<String> = fail()
    override fun delete(): Boolean = fail()
}
