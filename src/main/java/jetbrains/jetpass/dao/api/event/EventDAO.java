/*
 * Read access to events, inherited from DAO, plus deletion by event id, which may throw
 * DataAccessException.
 */
package jetbrains.jetpass.dao.api.event;

import jetbrains.jetpass.api.event.Event;
import jetbrains.jetpass.dao.api.DAO;
import jetbrains.jetpass.dao.api.DataAccessException;

public interface EventDAO extends DAO<Event> {

    void delete(String eventId) throws DataAccessException;
}
