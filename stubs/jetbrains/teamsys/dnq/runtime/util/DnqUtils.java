// Stand-in written for this program: the thread's entity store session and entity type checks.
package jetbrains.teamsys.dnq.runtime.util;

import jetbrains.exodus.database.TransientEntityStore;
import jetbrains.exodus.database.TransientStoreSession;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.EntityId;
import jetbrains.exodus.entitystore.StoreTransaction;
import jetbrains.exodus.query.metadata.EntityMetaData;
import jetbrains.exodus.query.metadata.ModelMetaData;
import jetbrains.springframework.configuration.runtime.ServiceLocator;

public final class DnqUtils {
  private DnqUtils() {
  }

  /** The program's entity store, the bean "transientEntityStore". */
  public static TransientEntityStore getTransientStore() {
    return (TransientEntityStore) ServiceLocator.getBean("transientEntityStore");
  }

  /** The session of this thread, null if there is none. */
  public static TransientStoreSession getCurrentTransientSession() {
    return getTransientStore().getThreadSession();
  }

  /** The store transaction of this thread's session, null if there is none. */
  public static StoreTransaction getCurrentPersistentSession() {
    return getCurrentTransientSession();
  }

  /** Begins a read-write session on this thread. */
  public static TransientStoreSession beginTransientSession() {
    return getTransientStore().beginSession();
  }

  public static ModelMetaData getModelMetaData() {
    return getTransientStore().getModelMetaData();
  }

  /** The entity of the id in this thread's session. */
  public static Entity fromPersistentId(EntityId id) {
    return getCurrentTransientSession().getEntity(id);
  }

  public static EntityId toPersistentId(Entity entity) {
    return entity.getId();
  }

  /** True if the entity type is the type or one of its subtypes. */
  public static boolean isTypeOf(String entityType, String type) {
    if (entityType == null || type == null) return false;
    if (entityType.equals(type)) return true;
    ModelMetaData metaData = getModelMetaData();
    EntityMetaData emd = metaData == null ? null : metaData.getEntityMetaData(type);
    return emd != null && emd.getAllSubTypes().contains(entityType);
  }

  /** True if the entity is not null and of the type or one of its subtypes. */
  public static boolean _instanceOf(Entity entity, String type) {
    return entity != null && isTypeOf(entity.getType(), type);
  }

  /** The entity if it is of the type (or null); fails for an entity of another type. */
  public static Entity cast(Entity entity, String type) {
    if (entity == null || _instanceOf(entity, type)) return entity;
    throw new ClassCastException("Entity of type " + entity.getType() + " is not " + type);
  }

  /** The entity if it is of the type, else null. */
  public static Entity as(Entity entity, String type) {
    return _instanceOf(entity, type) ? entity : null;
  }
}
