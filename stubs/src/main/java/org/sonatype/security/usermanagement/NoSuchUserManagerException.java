package org.sonatype.security.usermanagement;

/**
 * Stand-in for the host's exception: no user manager for a user source.
 */
public class NoSuchUserManagerException
    extends Exception
{
    private static final long serialVersionUID = 1L;

    public NoSuchUserManagerException( String message )
    {
        super( message );
    }
}
