package jetbrains.jetpass.dao.api;

/** Exception for the cases when requested item
 * is not found.
*/
public class ItemNotFoundException extends DataAccessException
{
  /**
   * The arguments are filled in order as type, then id, for example "Item of type User with id
   * [42] is not found".
   */
  public final static String MESSAGE_PATTERN =
    "Item of type %s with id [%s] is not found";

  public ItemNotFoundException(String message)
  {
    super(message);
    setSeverity(Severity.INFO);
  }

  /**
   * The delegated constructor already sets INFO, so setting it again changes nothing.
   */
  public ItemNotFoundException(String type, String id)
  {
    this(String.format(MESSAGE_PATTERN, type, id));
    setSeverity(Severity.INFO);
  }
}
