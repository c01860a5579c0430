/*
 * Attaches model metadata to the transient entity store at startup and offers helpers for the
 * current thread's sessions and for checking entity types. Startup runs in a fixed order: set the
 * postpone flag, attach metadata, run entity initializers, build unique-key indexes unless
 * postponed, then register the events multiplexer as a store listener. Beans are looked up in the
 * service locator on every access, not kept in fields. Type checks walk an entity type's supertype
 * chain through the metadata, matching either the type itself or one of its declared interfaces.
 */
package jetbrains.jetpass.webr

import com.jetbrains.teamsys.dnq.database.BasePersistentClassImpl
import com.jetbrains.teamsys.dnq.database.TransientStoreUtil
import jetbrains.exodus.core.dataStructures.hash.HashSet
import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.database.TransientStoreSession
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.PersistentEntityId
import jetbrains.exodus.entitystore.PersistentEntityStore
import jetbrains.exodus.entitystore.StoreTransaction
import jetbrains.exodus.query.QueryEngine
import jetbrains.exodus.query.metadata.Index
import jetbrains.exodus.query.metadata.ModelMetaData
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.teamsys.dnq.runtime.txn._Txn
import mu.KLogging

object DnqUtils: KLogging() {
  /**
   * When postponeUniqueIndexes is true, call initUniqueProperties later to build the indexes and
   * clear the flag.
   */
  @JvmOverloads
  fun initModelMetaData(postponeUniqueIndexes: Boolean = false) {
    TransientStoreUtil.setPostponeUniqueIndexes(postponeUniqueIndexes);
    val transientStore = ServiceLocator.getBean("transientEntityStore") as TransientEntityStore;
    transientStore.modelMetaData = ServiceLocator.getBean("modelMetaData") as ModelMetaData;
    executeInitializers();
    if (!postponeUniqueIndexes) {
      initUniqueProperties();
    }
    initEventsMultiplexer();
  }

  private fun executeInitializers() {
    logger.info("Execute entities initializers");

    // All initializers run inside a single _Txn.run block, in the order the metadata lists entity
    // types.
    _Txn.run {
      val store = ServiceLocator.getBean("transientEntityStore") as TransientEntityStore;
      val mmd = ServiceLocator.getBean("modelMetaData") as ModelMetaData;
      for (emd in mmd.entitiesMetaData) {
        val classInitializer = emd.initializer;
        if (classInitializer != null) {
          // Only BasePersistentClassImpl initializers receive the store before running; any other
          // initializer is run as it is.
          if (classInitializer is BasePersistentClassImpl) {
            classInitializer.setEntityStore(store);
          }
          classInitializer.run();
        }
      }
    }
  }

  fun initUniqueProperties() {
    logger.info("Init indexes for unique properties and composite keys");

    try {
      // Indexes are collected into a set, so several equal indexes are passed to the engine once.
      val indexes = HashSet<Index>();
      val mmd = ServiceLocator.getBean("modelMetaData") as ModelMetaData;
      for (emd in mmd.entitiesMetaData) {
        indexes.addAll(emd.indexes);
      }
      (ServiceLocator.getBean("queryEngine") as QueryEngine).getUniqueKeyIndicesEngine()
        .updateUniqueKeyIndices(indexes);
      // The flag is cleared only after the indexes are built, so a failed build leaves it
      // unchanged.
      TransientStoreUtil.setPostponeUniqueIndexes(false);
    } catch (ex: RuntimeException) {
      // On failure, all unique-key indexes are dropped by passing an empty list, and the original
      // exception is rethrown.
      removeUniquePropertyIndexes();
      throw ex;
    }
  }

  fun removeUniquePropertyIndexes() {
    queryEngine.getUniqueKeyIndicesEngine().updateUniqueKeyIndices(ArrayList<Index>());
  }

  private fun initEventsMultiplexer() {
    val em = EventsMultiplexerLegacy.instance;
    // Nothing is registered when the multiplexer bean is unavailable.
    if (em != null) {
      transientStore.addListener(em);
    }
  }

  /**
   * Throws instead of returning null, so callers can rely on an open session bound to this thread.
   */
  val currentTransientSession: TransientStoreSession
    get() {
      val result = transientStore.threadSession;
      if (result == null) {
        throw IllegalStateException("There's no transient session attached to the current thread");
      }
      return result;
    }

  val transientStore: TransientEntityStore
    get() {
      return ServiceLocator.getBean("transientEntityStore") as TransientEntityStore;
    }

  /**
   * Same contract as currentTransientSession, but for the persistent store's transaction.
   */
  val currentPersistentSession: StoreTransaction
    get() {
      val currentTransaction = (ServiceLocator.getBean("persistentEntityStore") as PersistentEntityStore).getCurrentTransaction()
      if (currentTransaction == null) {
        throw IllegalStateException("There's no transaction attached to the current thread");
      }
      return currentTransaction;
    }

  val modelMetaData: ModelMetaData?
    get() {
      return transientStore.modelMetaData;
    }

  val queryEngine: QueryEngine
    get() {
      return ServiceLocator.getBean("queryEngine") as QueryEngine;
    }

  /**
   * Store exceptions propagate unchanged; readonly picks a read-only transaction instead of a
   * writable session.
   */
  private fun beginSession(readonly: Boolean): TransientStoreSession? {
    var result: TransientStoreSession? = null;
    try {
      val store = transientStore;
      result = if (readonly) store.beginReadonlyTransaction() else store.beginSession();
    } catch (ex: RuntimeException) {
      throw ex;
    }
    return result;
  }

  fun beginTransientSession(): TransientStoreSession? {
    return beginSession(false);
  }

  fun _instanceOf(o: Any?, type: String): Boolean {
    // Non-entities, including null, never match any type.
    return if (o !is Entity) false else isTypeOf(o.getType(), type);
  }

  fun isTypeOf(type: String?, ofType: String): Boolean {
    if (type == null) {
      return false;
    }
    var type: String? = type;
    val mmd = modelMetaData;
    do {
      if (type == ofType) {
        return true;
      }
      // Also returns false when no metadata is attached or the type is unknown, which ends the
      // walk.
      val emd = mmd?.getEntityMetaData(type) ?: return false;
      for (iFace in emd.getInterfaceTypes()) {
        if (iFace == ofType) {
          return true;
        }
      }
      type = emd.getSuperType();
    } while (type != null);
    return false;
  }

  /**
   * Null passes through as null; a value that does not match throws ClassCastException, whereas
   * `as` returns null.
   */
  fun cast(e: Any?, toType: String): Entity? {
    if (e == null) {
      return null;
    } else if (_instanceOf(e, toType)) {
      return e as Entity;
    } else {
      throw ClassCastException(e.toString() + "' cannot be cast to Entity of type '" + toType + '\'');
    }
  }

  fun `as`(e: Any?, asType: String): Entity? {
    return if (_instanceOf(e, asType)) e as Entity else null;
  }

  fun toPersistentId(entity: Entity): PersistentEntityId {
    return PersistentEntityId(entity.getId());
  }

  /**
   * Needs a transient session on this thread; otherwise currentTransientSession throws
   * IllegalStateException.
   */
  fun fromPersistentId(id: PersistentEntityId): Entity {
    return currentTransientSession.getEntity(id);
  }

  /**
   * Detaches the thread's session; pass the result to resumeTransientSession to attach it again.
   */
  fun suspendCurrentTransientSession(): TransientStoreSession? {
    return transientStore.suspendThreadSession();
  }

  fun resumeTransientSession(session: TransientStoreSession?) {
    transientStore.resumeSession(session);
  }
}
