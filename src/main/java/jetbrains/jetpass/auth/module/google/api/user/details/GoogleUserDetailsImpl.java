/*
 * Mutable holder that adds identifier, full name and avatar strings to the inherited
 * BaseUserDetailsImpl state and returns them through the GoogleUserDetails getters. The setters
 * store values unchanged, with no validation, and GoogledetailsJSON can copy such an object field
 * by field.
 */
package jetbrains.jetpass.auth.module.google.api.user.details;

import jetbrains.jetpass.auth.module.google.rest.client.api.GoogleUserDetails;
import jetbrains.jetpass.pojo.api.authority.BaseUserDetailsImpl;

public class GoogleUserDetailsImpl extends BaseUserDetailsImpl implements GoogleUserDetails {

    private String myIdentifier;
    private String myFullName;
    private String myAvatar;

    @Override
    public String getIdentifier() {
        return myIdentifier;
    }

    public void setIdentifier(String value) {
        myIdentifier = value;
    }

    @Override
    public String getFullName() {
        return myFullName;
    }

    public void setFullName(String value) {
        myFullName = value;
    }

    @Override
    public String getAvatar() {
        return myAvatar;
    }

    public void setAvatar(String value) {
        myAvatar = value;
    }
}
