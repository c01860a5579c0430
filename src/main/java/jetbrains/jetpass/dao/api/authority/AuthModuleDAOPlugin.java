/*
 * Base for typed extensions that are fetched through AuthModuleDAO.getPlugin.
 */
package jetbrains.jetpass.dao.api.authority;

import jetbrains.jetpass.api.authority.module.AuthModule;

public abstract class AuthModuleDAOPlugin<I extends AuthModule> {

    public abstract Class<I> getType();
}
