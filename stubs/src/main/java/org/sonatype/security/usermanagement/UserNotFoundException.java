package org.sonatype.security.usermanagement;

/**
 * Stand-in for the host's exception: no user of that id.
 */
public class UserNotFoundException
    extends Exception
{
    private static final long serialVersionUID = 1L;

    public UserNotFoundException( String message )
    {
        super( message );
    }
}
