package org.sonatype.plexus.rest.resource.error;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the REST bridge's error body: the errors of a refused call.
 */
@XStreamAlias( "nexus-error" )
public class ErrorResponse
{
    private final List<ErrorMessage> errors = new ArrayList<ErrorMessage>();

    public void addError( ErrorMessage error )
    {
        errors.add( error );
    }

    public List<ErrorMessage> getErrors()
    {
        return errors;
    }
}
