/*
 * Unlike the host's model, it has no getters for name or email.
 */
package org.sonatype.nexus.rest.model;

/**
 * Stand-in for the host's REST model of a user's own account.
 */
public class UserAccount
{
    private String userId;

    private String firstName;

    private String lastName;

    private String email;

    public String getUserId()
    {
        return userId;
    }

    public void setUserId( String userId )
    {
        this.userId = userId;
    }

    public void setFirstName( String firstName )
    {
        this.firstName = firstName;
    }

    public void setLastName( String lastName )
    {
        this.lastName = lastName;
    }

    public void setEmail( String email )
    {
        this.email = email;
    }
}
