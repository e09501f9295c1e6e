package org.sonatype.security.usermanagement;

import java.util.Objects;

/**
 * Stand-in for the host's role reference: a role id within a user source.
 */
public class RoleIdentifier
{
    /**
     * Only equals and hashCode read this here; the host's class also offers getSource.
     */
    private final String source;

    private final String roleId;

    public RoleIdentifier( String source, String roleId )
    {
        this.source = source;
        this.roleId = roleId;
    }

    public String getRoleId()
    {
        return roleId;
    }

    @Override
    public boolean equals( Object o )
    {
        return o instanceof RoleIdentifier && Objects.equals( source, ( (RoleIdentifier) o ).source )
            && Objects.equals( roleId, ( (RoleIdentifier) o ).roleId );
    }

    @Override
    public int hashCode()
    {
        return Objects.hash( source, roleId );
    }
}
