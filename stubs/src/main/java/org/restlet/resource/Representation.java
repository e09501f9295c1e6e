package org.restlet.resource;

import java.io.IOException;
import java.io.InputStream;

import org.restlet.data.MediaType;

/**
 * Stand-in for Restlet's representation: bytes of a media type, sent as they are.
 */
public abstract class Representation
{
    private final MediaType mediaType;

    protected Representation( MediaType mediaType )
    {
        this.mediaType = mediaType;
    }

    public MediaType getMediaType()
    {
        return mediaType;
    }

    public abstract InputStream getStream()
        throws IOException;
}
