package com.telralix.nexus.account.captcha;

/**
 * An issued captcha: its key, the text it shows and when it was issued.
 */
public class Captcha
{
    private final String key;

    private final String text;

    private final long timestamp = System.currentTimeMillis();

    public Captcha( String key, String text )
    {
        this.key = key;
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    public long getTimestamp()
    {
        return timestamp;
    }
}
