package org.sonatype.nexus.proxy;

/**
 * Stand-in for the host's exception: the caller may not do this.
 */
public class AccessDeniedException
    extends Exception
{
    private static final long serialVersionUID = 1L;

    public AccessDeniedException( String message )
    {
        super( message );
    }
}
