package org.restlet.data;

/**
 * Stand-in for Restlet's media type: its name, such as "image/jpeg".
 */
public class MediaType
{
    private final String name;

    private MediaType( String name )
    {
        this.name = name;
    }

    public static MediaType valueOf( String name )
    {
        return new MediaType( name );
    }

    public String getName()
    {
        return name;
    }
}
