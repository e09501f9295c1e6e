package org.sonatype.plexus.rest.resource;

import com.thoughtworks.xstream.XStream;

import org.restlet.Context;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.data.Status;
import org.restlet.resource.ResourceException;
import org.restlet.resource.Variant;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the REST bridge's resource base: a resource served under its URI, guarded by its
 * path protection. GET needs it readable (the default), POST, PUT and DELETE modifiable; a method
 * it does not override answers 405.
 */
public abstract class AbstractPlexusResource
{
    private final Logger logger = LoggerFactory.getLogger( getClass() );

    private boolean readable = true;

    private boolean modifiable = false;

    public abstract String getResourceUri();

    public abstract Object getPayloadInstance();

    public abstract PathProtectionDescriptor getResourceProtection();

    public boolean isReadable()
    {
        return readable;
    }

    public void setReadable( boolean readable )
    {
        this.readable = readable;
    }

    public boolean isModifiable()
    {
        return modifiable;
    }

    public void setModifiable( boolean modifiable )
    {
        this.modifiable = modifiable;
    }

    /**
     * Registers the types of the request and response bodies.
     */
    public void configureXStream( XStream xstream )
    {
    }

    public Object get( Context context, Request request, Response response, Variant variant )
        throws ResourceException
    {
        throw new ResourceException( Status.CLIENT_ERROR_METHOD_NOT_ALLOWED, "GET not allowed." );
    }

    public Object post( Context context, Request request, Response response, Object payload )
        throws ResourceException
    {
        throw new ResourceException( Status.CLIENT_ERROR_METHOD_NOT_ALLOWED, "POST not allowed." );
    }

    public Object put( Context context, Request request, Response response, Object payload )
        throws ResourceException
    {
        throw new ResourceException( Status.CLIENT_ERROR_METHOD_NOT_ALLOWED, "PUT not allowed." );
    }

    public void delete( Context context, Request request, Response response )
        throws ResourceException
    {
        throw new ResourceException( Status.CLIENT_ERROR_METHOD_NOT_ALLOWED, "DELETE not allowed." );
    }

    protected Logger getLogger()
    {
        return logger;
    }
}
