package org.sonatype.plexus.rest.resource.error;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Stand-in for the REST bridge's error entry: the field it is about and the message.
 */
@XStreamAlias( "error" )
public class ErrorMessage
{
    private final String id;

    private final String msg;

    public ErrorMessage( String id, String msg )
    {
        this.id = id;
        this.msg = msg;
    }

    public String getId()
    {
        return id;
    }
}
