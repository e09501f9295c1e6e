package org.restlet;

/**
 * Stand-in for Restlet's context, handed to every resource call; the plug-ins read nothing from it.
 */
public class Context
{
}
