package org.restlet.resource;

/**
 * Stand-in for Restlet's variant, the representation a client asks for; the plug-ins read nothing
 * from it.
 */
public class Variant
{
}
