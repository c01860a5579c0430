// Stand-in written for this program: transactions over the in-memory entity store, written from their callers.
package com.jetbrains.teamsys.dnq.database;

import jetbrains.exodus.database.TransientEntity;
import jetbrains.exodus.entitystore.Entity;

public class EntityOperations {
    /** Two entities are equal when they have the same id (two nulls are equal). */
    public static boolean equals(Object e1, Object e2) {
        if (e1 == e2) return true;
        if (!(e1 instanceof Entity) || !(e2 instanceof Entity)) return false;
        return ((Entity) e1).getId().equals(((Entity) e2).getId());
    }

    /** Deletes the entity as XdEntity.delete() does: with the delete policies of its links and of the links to it. */
    public static void remove(Entity e) {
        if (e != null && !isRemoved(e)) kotlinx.dnq.XdModel.INSTANCE.deleteEntity(kotlinx.dnq.XdModel.INSTANCE.wrap(e));
    }

    public static boolean isRemoved(Entity e) {
        return e == null || (e instanceof TransientEntity && ((TransientEntity) e).isRemoved());
    }

    public static boolean isNew(Entity e) {
        return e instanceof TransientEntity && ((TransientEntity) e).isNew();
    }

    public static boolean hasChanges(TransientEntity e, String property) {
        return e != null && e.hasChanges(property);
    }

    public static boolean hasChanges(TransientEntity e, String[] properties) {
        if (e == null) return false;
        for (String property : properties) if (e.hasChanges(property)) return true;
        return false;
    }

    public static boolean hasChanges(TransientEntity e) {
        return e != null && e.hasChanges();
    }

    public static boolean hasChangesExcepting(TransientEntity e, String[] properties) {
        return e != null && e.hasChangesExcepting(properties);
    }
}
