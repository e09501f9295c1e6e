package org.restlet.data;

import java.net.URI;

/**
 * Stand-in for Restlet's URI reference, on java.net.URI: an absolute URI, or a relative one with the
 * base it resolves against.
 */
public class Reference
{
    private final Reference baseRef;

    private String uri;

    public Reference( String uri )
    {
        this( null, uri );
    }

    public Reference( Reference baseRef, String uri )
    {
        this.baseRef = baseRef;
        this.uri = uri;
    }

    public Reference getBaseRef()
    {
        return baseRef;
    }

    public String getPath()
    {
        return URI.create( uri ).getRawPath();
    }

    public void setPath( String path )
    {
        URI u = URI.create( uri );
        uri = URI.create( u.getScheme() + "://" + u.getRawAuthority() + path ).toString();
    }

    /**
     * This reference resolved against its base.
     */
    public Reference getTargetRef()
    {
        return baseRef == null ? this : new Reference( URI.create( baseRef.toString() ).resolve( uri ).toString() );
    }

    @Override
    public String toString()
    {
        return uri;
    }
}
