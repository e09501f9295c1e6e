package org.restlet.resource;

import org.restlet.data.Status;

/**
 * Stand-in for Restlet's exception: a call that ends with an error status.
 */
public class ResourceException
    extends Exception
{
    private static final long serialVersionUID = 1L;

    private final Status status;

    public ResourceException( Status status, String message )
    {
        super( message );
        this.status = status;
    }

    public ResourceException( Status status, Throwable cause )
    {
        super( cause );
        this.status = status;
    }

    public Status getStatus()
    {
        return status;
    }
}
