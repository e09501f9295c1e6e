package org.restlet.data;

/**
 * Stand-in for Restlet's response: its status and, for a redirect, where it points.
 */
public class Response
{
    private Status status = Status.SUCCESS_OK;

    private Reference locationRef;

    public void redirectPermanent( Reference target )
    {
        status = Status.REDIRECTION_PERMANENT;
        locationRef = target;
    }

    public Status getStatus()
    {
        return status;
    }

    public Reference getLocationRef()
    {
        return locationRef;
    }
}
