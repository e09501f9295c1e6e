package org.sonatype.nexus.rest.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Stand-in for the host's envelope of a user account, under data.
 */
@XStreamAlias( "userAccount" )
public class UserAccountRequestResponseWrapper
{
    private UserAccount data;

    public UserAccount getData()
    {
        return data;
    }

    public void setData( UserAccount data )
    {
        this.data = data;
    }
}
