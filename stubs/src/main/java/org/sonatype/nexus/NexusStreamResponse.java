package org.sonatype.nexus;

import java.io.InputStream;

/**
 * Stand-in for the host's stream response: bytes and their MIME type.
 */
public class NexusStreamResponse
{
    private String mimeType;

    private InputStream inputStream;

    public String getMimeType()
    {
        return mimeType;
    }

    public void setMimeType( String mimeType )
    {
        this.mimeType = mimeType;
    }

    public InputStream getInputStream()
    {
        return inputStream;
    }

    public void setInputStream( InputStream inputStream )
    {
        this.inputStream = inputStream;
    }
}
