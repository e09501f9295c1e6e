package org.restlet.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Restlet's request: its attributes (the URI template's variables), the reference of
 * the resource called and the root reference of the application.
 */
public class Request
{
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    private Reference resourceRef;

    private Reference rootRef;

    public Map<String, Object> getAttributes()
    {
        return attributes;
    }

    public Reference getResourceRef()
    {
        return resourceRef;
    }

    public void setResourceRef( Reference resourceRef )
    {
        this.resourceRef = resourceRef;
    }

    public Reference getRootRef()
    {
        return rootRef;
    }

    public void setRootRef( Reference rootRef )
    {
        this.rootRef = rootRef;
    }
}
