/*
 * Tests the Configuration base class through SampleConfiguration, a subclass whose
 * verifyProperties requires a name and whose reportProperties only records that it ran. A
 * configuration can come from a classpath resource, a file path, an InputStream or a Properties
 * object. The tests cover typed getters with defaults, nested property groups, storing to the
 * source file or to a stream, a missing resource, and a failed verification. They also cover the
 * quiet flag, which suppresses both the printed resource name and the report.
 */
package com.dorrafen.util.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorrafen.util.StdOut;

public class ConfigurationTest {
    /**
     * This resource must be on the test classpath with name=sample, port=25, a key named bad that
     * getIntValue and getLongValue do not accept, and a mail group with host mail.example and port
     * 25.
     */
    private static final String RESOURCE = "config/sample.properties";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A caller's configuration: it needs a name. */
    static class SampleConfiguration extends Configuration {
        /**
         * Set only by reportProperties, so a test can tell whether the base class called that
         * hook.
         */
        boolean reported;

        SampleConfiguration(String resource, boolean quiet) throws BadConfigurationException, ConfigurationNotFoundException {
            super(resource, quiet);
        }

        /**
         * This constructor always passes true for quiet. A configuration read this way has no
         * file, so store() without arguments fails.
         */
        SampleConfiguration(InputStream is) throws BadConfigurationException, IOException {
            super(is, true);
        }

        /**
         * The Properties constructor still runs verifyProperties: an empty Properties throws, as
         * failedVerificationReachesTheCaller shows.
         */
        SampleConfiguration(Properties properties) throws BadConfigurationException {
            super(properties);
        }

        protected void reportProperties() {
            reported = true;
        }

        protected void verifyProperties() throws BadConfigurationException {
            if (getValue("name") == null) {
                throw new BadConfigurationException(getResourceName(), "name");
            }
        }
    }

    /**
     * TemporaryFolder gives each test a fresh folder, and newFile throws if the name already
     * exists, so each test can call this once. The text is written as ISO-8859-1, the encoding
     * Properties.load(InputStream) reads.
     */
    private File file(String text) throws IOException {
        File file = folder.newFile("app.properties");
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("ISO-8859-1"));
        out.close();
        return file;
    }

    @Test
    public void classpathResourceGivesTypedValuesWithDefaults() throws Exception {
        // Because quiet is true, nothing is printed and reportProperties is never called, which
        // the final assertion checks.
        SampleConfiguration config = new SampleConfiguration(RESOURCE, true);
        assertEquals("sample", config.getValue("name"));
        assertEquals("d", config.getValue("absent", "d"));
        assertEquals(25, config.getIntValue("port", 0));
        // A value that does not parse gives the default, just as a missing key does.
        assertEquals(7, config.getIntValue("bad", 7));
        assertEquals(7, config.getIntValue("absent", 7));
        assertEquals(25L, config.getLongValue("port", 0L));
        assertEquals(8L, config.getLongValue("bad", 8L));
        assertTrue(config.getBooleanValue("absent", true));
        // The name key holds "sample", and the result is false rather than the default true. So a
        // present value replaces the default even when it is not the word true.
        assertFalse(config.getBooleanValue("name", true));
        Properties mail = config.getPropertiesValue("mail");
        assertEquals("mail.example", mail.getProperty("host"));
        assertEquals("25", mail.getProperty("port"));
        // An absent group must be an empty Properties, not null.
        assertTrue(config.getPropertiesValue("absent").isEmpty());
        assertFalse(config.reported);
    }

    @Test
    public void fileIsStoredAndReadBack() throws Exception {
        File file = file("name=disk\n");
        SampleConfiguration config = new SampleConfiguration(file.getPath(), true);
        // setValue accepts an int and a whole Properties group. Reading the file back shows both
        // were stored in a form that the getters read again.
        config.setValue("port", 30);
        Properties mail = new Properties();
        mail.setProperty("host", "h");
        mail.setProperty("port", "2525");
        config.setValue("mail", mail);
        // store() with no arguments writes back to the file the configuration was read from.
        config.store();

        SampleConfiguration again = new SampleConfiguration(file.getPath(), true);
        assertEquals("disk", again.getValue("name"));
        assertEquals(30, again.getIntValue("port", 0));
        // Properties inherits Hashtable.equals, so this compares the two groups entry by entry.
        assertEquals(mail, again.getPropertiesValue("mail"));
    }

    @Test
    public void streamAndPropertiesLoadButHaveNoFileToStore() throws Exception {
        SampleConfiguration config = new SampleConfiguration(new ByteArrayInputStream("name=stream\n".getBytes("ISO-8859-1")));
        assertEquals("stream", config.getValue("name"));
        try {
            // A configuration read from a stream has no file to write, so store() must throw
            // ConfigurationNotFoundException.
            config.store();
            fail("no ConfigurationNotFoundException");
        } catch (ConfigurationNotFoundException expected) {
        }
        config.setValue("extra", "x");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // store(out) works for any source. Loading the output with plain Properties shows that it
        // is in standard properties format and includes values set after loading.
        config.store(out);
        Properties stored = new Properties();
        stored.load(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("x", stored.getProperty("extra"));

        Properties given = new Properties();
        given.setProperty("name", "given");
        assertEquals("given", new SampleConfiguration(given).getValue("name"));
    }

    @Test
    public void missingResourceIsNotFound() throws Exception {
        try {
            // An unknown resource must fail in the constructor, before any verification.
            new SampleConfiguration("config/absent.properties", true);
            fail("no ConfigurationNotFoundException");
        } catch (ConfigurationNotFoundException expected) {
        }
    }

    @Test
    public void failedVerificationReachesTheCaller() throws Exception {
        File file = file("port=1\n");
        try {
            // Even with quiet false, the verification failure must reach the caller, with the bad
            // item and the file path in the message.
            new SampleConfiguration(file.getPath(), false);
            fail("no BadConfigurationException");
        } catch (BadConfigurationException e) {
            assertEquals("name", e.getBadItem());
            assertEquals("Configuration file " + file.getPath() + " bad or missing item: name", e.getLocalMessage());
        }
        try {
            new SampleConfiguration(new Properties());
            fail("no BadConfigurationException");
        } catch (BadConfigurationException e) {
            // Without a resource, the message has no "Configuration file" prefix or path and
            // starts directly with the space.
            assertEquals(" bad or missing item: name", e.getLocalMessage());
        }
    }

    @Test
    public void notQuietPrintsTheResourceAndReports() throws Exception {
        final SampleConfiguration[] config = new SampleConfiguration[1];
        // A lambda cannot assign a local variable, so a one-element array carries the object built
        // inside StdOut.of out to the assertions.
        String out = StdOut.of(() -> config[0] = new SampleConfiguration(RESOURCE, false));
        // After trimming, the output must be exactly this one line, since this reportProperties
        // prints nothing.
        assertEquals("Getting configuration information from " + RESOURCE, out.trim());
        assertTrue(config[0].reported);
    }
}
