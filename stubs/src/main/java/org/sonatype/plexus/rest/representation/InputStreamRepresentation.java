package org.sonatype.plexus.rest.representation;

import java.io.InputStream;

import org.restlet.data.MediaType;
import org.restlet.resource.Representation;

/**
 * Stand-in for the REST bridge's stream representation: the bytes of a stream, of a media type.
 */
public class InputStreamRepresentation
    extends Representation
{
    private final InputStream stream;

    public InputStreamRepresentation( MediaType mediaType, InputStream stream )
    {
        super( mediaType );
        this.stream = stream;
    }

    @Override
    public InputStream getStream()
    {
        return stream;
    }
}
