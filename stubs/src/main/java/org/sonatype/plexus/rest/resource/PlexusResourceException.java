package org.sonatype.plexus.rest.resource;

import org.restlet.data.Status;
import org.restlet.resource.ResourceException;
import org.sonatype.plexus.rest.resource.error.ErrorMessage;
import org.sonatype.plexus.rest.resource.error.ErrorResponse;

/**
 * Stand-in for the REST bridge's exception: an error status with an ErrorResponse for the body.
 */
public class PlexusResourceException
    extends ResourceException
{
    private static final long serialVersionUID = 1L;

    private final ErrorResponse errorResponse;

    public PlexusResourceException( Status status, String message, ErrorResponse errorResponse )
    {
        super( status, message );
        this.errorResponse = errorResponse;
    }

    public PlexusResourceException( Status status, Throwable cause )
    {
        super( status, cause );
        this.errorResponse = new ErrorResponse();
        errorResponse.addError( new ErrorMessage( "*", cause.getMessage() ) );
    }

    public ErrorResponse getErrorResponse()
    {
        return errorResponse;
    }
}
