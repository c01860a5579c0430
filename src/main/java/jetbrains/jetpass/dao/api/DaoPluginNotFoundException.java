package jetbrains.jetpass.dao.api;

/**
* Exception means there is no plugin to handle specified dao.
*/
public class DaoPluginNotFoundException extends DataAccessException {
  /**
   * Both class objects are concatenated through toString, so the message reads "class x.y.Z".
   */
  public DaoPluginNotFoundException(Class<?> extendableClass, Class<?> extensionClass){
    super("dao-plugin-not-found", "A plugin of type " + extendableClass + " for the type " + extensionClass + " is not found");
  }
}
