// Stand-in written for this program: transactions over the in-memory entity store, written from their callers.
package com.jetbrains.teamsys.dnq.database;

import jetbrains.exodus.database.TransientStoreSession;
import jetbrains.exodus.entitystore.Entity;

public class TransientStoreUtil {
    private static volatile boolean postponeUniqueIndexes;

    public static void abort(TransientStoreSession session) {
        if (session != null && session.isOpened()) session.abort();
    }

    public static boolean isRemoved(Entity e) {
        return EntityOperations.isRemoved(e);
    }

    /** While set, unique values are not checked on commit (as during a bulk load). */
    public static void setPostponeUniqueIndexes(boolean postpone) {
        postponeUniqueIndexes = postpone;
    }

    public static boolean isPostponeUniqueIndexes() {
        return postponeUniqueIndexes;
    }
}
