package com.dorrafen.util.config;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * A Configuration provides a base class for Configurations.
 * concrete extenders of Configuration; such extenders need
 * only specify what to do (1) to create and (2) to verify the
 * appropriateness of the value strings in it.
 * 
 */
public abstract class Configuration {

    /**
     * Get the specified value as a String.
     * 
     * @param key The key for which the value is desired.
     * 
     * @return The string value for that key.
     */
    public String getValue(String key) {
        // Returns null for an absent key. Keys held only in the defaults of the Properties object
        // are found too, because getProperty consults them.
        return (_properties.getProperty(key)); 
    } // getValue
    
    /**
     * Get the specified value as a String, with a default value to be used if
     * there is no value defined.
     * @param key the key whose value is desired.
     * @param defaultValue the default value to be used.
     * @return the specified value, or the default value.
     */
    public String getValue(String key, String defaultValue) {
    	// Only an absent key yields the default. A key present with an empty value returns the
    	// empty string.
    	if (getValue(key) == null) {
    		return defaultValue;
    	}
    	return getValue(key);
    } // getValue
  
    /**
     * Get the specified value as a Property object.
     * 
     * This method operates by retrieving the property as a String and converting 
     * it to a Properties object. The String itself must be in the format key=value,key=value,... For example,
     * 
     *   emailSettings=host=mail.example,authenticate=no,port=25
     *   
     * @param key The key for which the value is desired.
     * 
     * @return A Java properties object for the property.
     */
    @SuppressWarnings("unused")
	public Properties getPropertiesValue(String key) {
        // An absent key gives an empty Properties, never null.
        String propertiesValue = getValue(key);
        Properties theValue = getPropertiesFrom(propertiesValue);
        return theValue;
    } // getPropertiesValue
    
    /**
     * Get the specified value as an int.
     * @param key The key for which the value is desired.
     * @param defaultValue the default value to use if it isn't specified (or isn't numeric).
     * @return value The int value for that key.
     */
    public int getIntValue(String key, int defaultValue) {
    	int returnValue = defaultValue;
        String propertyValue = _properties.getProperty(key);

        if (propertyValue != null) {
        	try {
        		// Any value Integer.valueOf rejects leaves the default in place. Examples are
        		// "abc", "25 " with a trailing space, and "3000000000", which overflows int.
        		returnValue = Integer.valueOf(propertyValue);
        	}
        	catch (NumberFormatException ignore) {
        	}
        }
        return returnValue;
    } // getIntValue

    /**
     * Get the specified value as a long.
     * @param key The key for which the value is desired.
     * @param defaultValue the default value to use if it isn't specified (or isn't numeric).
     * @return value The long value for that key.
     */
    public long getLongValue(String key, long defaultValue) {
    	long returnValue = defaultValue;
        String propertyValue = _properties.getProperty(key);

        if (propertyValue != null) {
        	try {
        		// Same fallback rule as getIntValue, with the long range.
        		returnValue = Long.valueOf(propertyValue);
        	}
        	catch (NumberFormatException ignore) {
        	}
        }
        return returnValue;
    } // getLongValue


    /**
     * Get the specified value as a boolean.
     * @param key The key for which the value is desired.
     * @param defaultValue The default value (true or false) to use if it isn't specified.
     * @return value The boolean value for that key.
     */
    public boolean getBooleanValue(String key, boolean defaultValue) {
    	boolean returnValue = defaultValue;
        String propertyValue = _properties.getProperty(key);

        if (propertyValue != null) {
        	// Boolean.valueOf gives true only for "true" in any letter case. Any other value that
        	// is present, such as "yes", gives false rather than the default.
        	returnValue = Boolean.valueOf(propertyValue);
        }
        return returnValue;
    } // getBooleanValue


    /**
     * Update the specified property (or add a new key/value pair).
     * 
     *	@param key	The key that is being modified/added.
     *	@param value The new value for that key.
     */
    public void setValue(String key, String value) {
    	_properties.put(key, value);
    } // setValue

    /**
     * Update the specified property (or add a new key/value pair).
     * 
     *	@param key	The key that is being modified/added.
     *	@param value The new value for that key.
     */
    public void setValue(String key, int value) {
    	// For example 25 is stored as the string "25", which getIntValue reads back.
    	_properties.put(key, new Integer (value).toString());
    } // setValue

    /**
     * Update the specified property based on a properties object. 
     * 
     * This method takes a Properties object and converts it to a String
     * representing that key/value list and then puts that using the setValue() call.
     * 
     * @param key The key that is being modified/added.
     * @param properties The new values for the subkeys and their values within it.
     */
    public void setValue(String key, Properties properties) {
        StringBuffer sb = new StringBuffer();
        // Entries come out in hashtable order, not insertion order. Only entries stored directly
        // are enumerated, not defaults. For example host=mail.example and port=25 may yield
        // "port=25,host=mail.example". For getPropertiesValue to read the result back, values must
        // not contain a comma.
        Enumeration enumer = properties.keys();
        while (enumer.hasMoreElements()) {
            String thisKey = (String) enumer.nextElement();
            String value = properties.getProperty(thisKey);
            if (value != null) {    // shouldn't be null, but we don't want to die here
	            if (sb.length() > 0) {
	                sb.append(",");
	            }
	            sb.append(thisKey).append("=").append(value);
            }
        }
        setValue(key, sb.toString());
    } // setValue

    /**
     * Store the properties back in the configuration resource.
     */
    public void store() throws IOException, ConfigurationNotFoundException {
    	// _resourceName is null only when built from a stream or a Properties object, so there is
    	// no file to write.
    	if (_resourceName == null) {
    		throw new ConfigurationNotFoundException(_resourceName);
    	}
    	// Always writes a file at the resource name, even if the configuration was read from the
    	// classpath.
    	FileOutputStream fos = new FileOutputStream(_resourceName);
    	try {
    		saveProperties(fos);
    	}
    	finally {
    		fos.close();
    	}
    } // store
    
    /**
     * Store the properties to an output stream.
     */
    public void store(OutputStream os) throws IOException {
    	// The caller's stream is not closed here.
    	saveProperties(os);
    } // store
    
	/**
	 * Return the name of the resource.
	 */
    public final String getResourceName() {
        return _resourceName;
    } // getResourceName
    
    /**
     * Report the configuration as a set of properties.
     * Report the configuration as a set of properties. This can be useful 
     * if you want to use the properties with other Java code that requires
     * a Properties object. This method will return the actual Properties 
     * object for the configuration, so if you change it, you are also
     * changing the configuration.
     * 
     * @return The configuration Properties object.
     */
    public final Properties getProperties() {
        return _properties;
    } // getProperties
    
    protected Configuration() {};
    
    /**
     * Process the properties in the specified resource without reporting them.
     * 
     * @param resource the name of the resource containing the configuration information.
     */
    protected Configuration(String resource) throws BadConfigurationException, ConfigurationNotFoundException {
    	// Always quiet, so this constructor never reports.
    	this(resource, true);
    }
    
    /**
     * Process the properties in the specified resource. 
     * This constructor instantiates a Properties object based on the specified
     * resource (a file if it exists, otherwise a classpath resource) and then
     * verifies them, and reports them unless quiet.
     * 
     * @param resource the name of the resource containing the configuration information.
     * @param quiet do not report what was found if true; report it if false.
     */
    protected Configuration(String resource, boolean quiet) throws BadConfigurationException, ConfigurationNotFoundException {
    	super();
    	if (resource == null) {
    		throw new IllegalArgumentException("Resource may not be null");
    	}
    	_resourceName = resource;
    	File file = new File(_resourceName);
    	InputStream stream = null;
    	try {
    		// A file at the given path takes priority over a classpath resource of the same name.
    		if (file.exists()) {
        		stream = new BufferedInputStream(new FileInputStream(file));
    		}
    		else {
    			// Looked up through the class loader of the concrete subclass.
    			stream = getClass().getClassLoader().getResourceAsStream(resource);
    		}
    		if (stream == null) {
    			throw new ConfigurationNotFoundException(_resourceName);
    		}
    		if (!quiet) {
    			System.out.println("Getting configuration information from " + _resourceName);
    		}
    		// A BadConfigurationException from verification propagates unchanged.
    		load(stream, quiet);
    	}
    	catch (IOException ioe) {
    		// Read failures are reported as not found, and the IOException itself is not kept.
    		throw new ConfigurationNotFoundException(_resourceName);
    	}
    	finally {
    		// Closed on every path, and a failure to close is ignored.
    		try {
    			if (stream != null) {
    				stream.close();
    			}
    		}
    		catch (IOException ignore) {
    		}
    	}
    } // constructor
    
    /**
     * Process the properties in the specified input stream. 
     * This constructor instantiates a Properties object based on the specified
     * input stream and then does initialization. Initialization can include
     * reporting the found information or verifying it.
     * 
     * @param is the input stream containing the configuration parameters.
     * @param quiet do not report the found parameters if true; report them if false.
     */
    protected Configuration(InputStream is, boolean quiet) throws BadConfigurationException, IOException {
    	super();
        // The caller owns the stream and must close it. _resourceName stays null, so store() with
        // no stream throws ConfigurationNotFoundException.
        load(is, quiet);
    } // constructor


    /**
     * Use the given properties as the configuration and verify them.
     */
	protected Configuration(Properties properties) throws BadConfigurationException {
    	super();
    	if (properties == null) {
    		throw new IllegalArgumentException("properties may not be null");
    	}
    	// The object is used directly, not copied, so later changes on either side are shared.
    	// reportProperties is never called on this path.
    	_properties = properties;
        verifyProperties();
	}
	
    /**
     * Report the loaded properties.
     */
    protected abstract void reportProperties();

    /**
     * Verify the appropriateness of the loaded properties.
     */
    protected abstract void verifyProperties() throws BadConfigurationException;
    
    /** 
     * Convenience function for loading the configuration information from a stream.
     */
    private void load(InputStream is, boolean quiet) throws IOException, BadConfigurationException {
        _properties = new Properties();
        _properties.load(is);    // this MUST go before verifyProperties
        verifyProperties();
        // Reporting comes after verification, so rejected values are never printed.
        if (!quiet) {
        	reportProperties();
        }
    } // load
    
    /**
     * Utility function for getting the key=value,key=value pairs from a property
     * value.
     */
    private Properties getPropertiesFrom(String propertiesValue) {
        // Null input gives an empty Properties.
        Properties properties = new Properties();

        if (propertiesValue != null) {
            // first level of detail is the comma-separated list of key=value pairs
            StringTokenizer firstLevel = new StringTokenizer(propertiesValue, ",");
    
            while (firstLevel.hasMoreTokens()) {
                String pair = firstLevel.nextToken();
    
                // now go further to look at the key=value pairs in this property line
                int index = pair.indexOf("=");
                if (index < 0) {
                    // A token with no '=' is a key with an empty value, as in a properties file.
                    pair = pair + "=";
                    index = pair.length() - 1;
                }
    
                // The split is at the first '=', so "url=a=b" gives key "url" and value "a=b".
                // A repeated key keeps its last value.
                properties.setProperty(pair.substring(0, index), pair.substring(index + 1, pair.length()));
            }
        }
        return properties;
    } // getPropertiesFrom
    
    /**
     * Utility function for saving the properties to an output stream.
     */
    private void saveProperties(OutputStream os) throws IOException {	
    	OutputStream stream = new BufferedOutputStream(os);
    	// Properties.store flushes its writer, which pushes the buffered bytes through to os. A
    	// null comment writes only the timestamp header line.
    	_properties.store(stream, null);
    } // saveProperties
  
    // ------------------------------------------------------------------------
    // Members
    // ------------------------------------------------------------------------
 
    /** the name of the resource (pathname or classpath resource) */
    private String _resourceName;

    /** The configuration Properties object */
    private Properties _properties;

} // Configuration
