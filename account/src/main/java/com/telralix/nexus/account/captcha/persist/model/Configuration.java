package com.telralix.nexus.account.captcha.persist.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Persisted captcha settings. The writer omits any field left at its default.
 */
public class Configuration
implements Serializable
{

	//--------------------------/
	//- Class/Member Variables -/
	//--------------------------/

	/**
	 * Version field.
	 */
	private String version;

	/**
	 * generateText field.
	 */
	private boolean generateText = false;

	/**
	 * texts field.
	 */
	private List<String> texts;

	/**
	 * expire field.
	 */
	private int expire = 0;

	/**
	 * modelEncoding field.
	 */
	private String modelEncoding = "UTF-8";


	//-----------/
	//- Methods -/
	//-----------/

	/**
	 * Method addText.
	 * 
	 * @param string
	 */
	public void addText(String string)
	{
		getTexts().add(string);
	}

	/**
	 * Method getExpire.
	 * 
	 * @return int
	 */
	public int getExpire()
	{
		return this.expire;
	}

	/**
	 * Method getModelEncoding.
	 * 
	 * @return String
	 */
	public String getModelEncoding()
	{
		return this.modelEncoding;
	}

	/**
	 * Method getTexts.
	 * 
	 * @return List
	 */
	public List<String> getTexts()
	{
		// The list is created on first access, so addText and removeText never see null, even
		// after setTexts(null).
		if ( texts == null )
		{
			texts = new ArrayList<String>();
		}
		return this.texts;
	}

	/**
	 * Method getVersion.
	 * 
	 * @return String
	 */
	public String getVersion()
	{
		return this.version;
	}

	/**
	 * Method isGenerateText.
	 * 
	 * @return boolean
	 */
	public boolean isGenerateText()
	{
		return this.generateText;
	}

	/**
	 * Method removeText.
	 * 
	 * @param string
	 */
	public void removeText(String string)
	{
		// Removes only the first matching entry when a text appears more than once.
		getTexts().remove(string);
	}

	/**
	 * Set expire in seconds.
	 * 
	 * @param expire
	 */
	public void setExpire(int expire)
	{
		this.expire = expire;
	}

	/**
	 * Set generateText flag, if true texts are not necessary.
	 * 
	 * @param generateText
	 */
	public void setGenerateText(boolean generateText)
	{
		this.generateText = generateText;
	}

	/**
	 * Set the model encoding.
	 * 
	 * @param modelEncoding
	 */
	public void setModelEncoding(String modelEncoding)
	{
		this.modelEncoding = modelEncoding;
	}

	/**
	 * Set texts used if generateText is false.
	 * 
	 * @param texts
	 */
	public void setTexts(List<String> texts)
	{
		// Stores the given list itself, so later changes to that list show up here.
		this.texts = texts;
	}

	/**
	 * Set the version of the model.
	 * 
	 * @param version
	 */
	public void setVersion(String version)
	{
		this.version = version;
	}

	/**
	 * The writer emits only the version field that was set, not this constant.
	 */
	public static final String MODEL_VERSION = "1.0.0";

}
