package com.dorrafen.util.config;

import com.dorrafen.util.ChainedException;

/**
 * This exception provides a uniform style for messages indicating a missing
 * or inappropriate configuration value.
 */
public class BadConfigurationException extends ChainedException {
	/**
	 * This constructor is used if a parent exception was encountered trying to
	 * load the configuration.
	 * 
	 * @param resource
	 *            resource from which configuration was sought.
	 * @param parent
	 *            the exception encountered.
	 */
	public BadConfigurationException(String resource, Exception parent) {
		// _badItem stays null with this constructor, so getLocalMessage reports only the resource
		// name.
		super(parent);
		_resourceName = resource;
	} // BadConfigurationException

	/**
	 * This constructor is used if a configuration item is incorrect or missing.
	 * @param resource resource from which configuration was sought.
	 * @param badItem item from the resource that was bad or missing.
	 */
	public BadConfigurationException(String resource, String badItem) {
		_resourceName = resource;
		_badItem = badItem;
	} // BadConfigurationException
	
	/**
	 * This constructor is used if a configuration item is incorrect or missing
	 * and some additional details about the omission or problem are specified.
	 * @param resource resource from which configuration was sought.
	 * @param badItem item from the resource that was bad or missing.
	 * @param details additional information from the scan of the resource; may be null.
	 */
	public BadConfigurationException(String resource, String badItem, String details) {
		_resourceName = resource;
		_badItem = badItem;
		_details = details;
	} // BadConfigurationException
	
	/**
	 * This method exposes the bad item, useful if the exception handler wishes
	 * to either (a) report the exception or (b) use a default value instead.
	 * 
	 * @return the configuration item encountered that was incorrect
	 *         (potentially null).
	 */
	public String getBadItem() {
		// Null when built from a parent exception, or when null was passed in.
		return _badItem;
	} // getBadItem
	
    /**
     * This method creates the message to be displayed.
     * The message contains the name of the configuration 
     * resource and of the item within the resource.
     * @return the message to be displayed.
     */
	public String getLocalMessage() {
		// Each part is appended only when non-null, so with all three null the message is empty.
		// For example, resource "app.properties" and item "port" with no details give
		// "Configuration file app.properties bad or missing item: port".
		StringBuffer sb = new StringBuffer();
		if (_resourceName != null) {
			sb.append("Configuration file ").append(_resourceName);
		}
		if (_badItem != null) {
			sb.append(" bad or missing item: ").append(_badItem);
		}
		if (_details != null) {
		    sb.append(" Details: ").append(_details);
		}
		return sb.toString();
	} // getLocalMessage

	// ------------------------------------------------------------------------
	// Members
	// ------------------------------------------------------------------------
	
	/** the name of the resource (pathname or classpath resource) */
	private String _resourceName;

	/** which configuration parameter is problematic (null if it was an absent table or file */
	private String _badItem;

	/** More details, if needed **/
	private String _details;
} // BadConfigurationException
