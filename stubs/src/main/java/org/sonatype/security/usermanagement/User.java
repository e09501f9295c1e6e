package org.sonatype.security.usermanagement;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the host's user: id, names, email, source, status and roles.
 */
public class User
{
    private String userId;

    private String firstName;

    private String lastName;

    private String emailAddress;

    private String source;

    private UserStatus status;

    private final Set<RoleIdentifier> roles = new LinkedHashSet<RoleIdentifier>();

    public User()
    {
    }

    /**
     * A copy constructor that the host's User interface lacks; the copy holds the same
     * RoleIdentifier objects in a role set of its own.
     */
    public User( User other )
    {
        userId = other.userId;
        firstName = other.firstName;
        lastName = other.lastName;
        emailAddress = other.emailAddress;
        source = other.source;
        status = other.status;
        roles.addAll( other.roles );
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId( String userId )
    {
        this.userId = userId;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public void setFirstName( String firstName )
    {
        this.firstName = firstName;
    }

    public String getLastName()
    {
        return lastName;
    }

    public void setLastName( String lastName )
    {
        this.lastName = lastName;
    }

    public String getEmailAddress()
    {
        return emailAddress;
    }

    public void setEmailAddress( String emailAddress )
    {
        this.emailAddress = emailAddress;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource( String source )
    {
        this.source = source;
    }

    public UserStatus getStatus()
    {
        return status;
    }

    public void setStatus( UserStatus status )
    {
        this.status = status;
    }

    public Set<RoleIdentifier> getRoles()
    {
        return roles;
    }

    public void addRole( RoleIdentifier role )
    {
        roles.add( role );
    }

    public void removeRole( RoleIdentifier role )
    {
        roles.remove( role );
    }
}
