package com.dorrafen.util.config;

/**
 * This exception indicates that a configuration resource could not be found.
 */
public class ConfigurationNotFoundException extends Exception {
	/**
	 * Create a ConfigurationNotFoundException.
	 * 
	 * @param resource
	 *            resource that wasn't found.
	 */
	public ConfigurationNotFoundException(String resource) {
		// The resource may be null, since Configuration.store passes null when no resource name is
		// set. The name is the exception's message.
		super(resource);
		_resourceName = resource;
	} // ConfigurationNotFoundException

    // ------------------------------------------------------------------------
    // Members
    // ------------------------------------------------------------------------

    /** the name of the resource (pathname or classpath resource) */
    private String _resourceName;

} // ConfigurationNotFoundException
