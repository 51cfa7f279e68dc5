/*
 * Loads example/example.properties through the Configuration base class, to which this subclass
 * adds two hooks: verifyProperties rejects a file without a name or without a positive retries
 * count, and reportProperties prints both values. The constructor passes false, so the base class
 * also prints the resource it reads and calls reportProperties (ConfigurationTest shows this for
 * the same flag). A failed check comes out of the constructor, so main never sees a bad
 * configuration. main then reads further typed values with defaults, requires a mail port, and
 * keeps the attempts from 1 to 5 that do not exceed retries.
 */
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import com.dorrafen.util.Assert;
import com.dorrafen.util.collection.CollectionUtils;
import com.dorrafen.util.collection.UnaryPredicate;
import com.dorrafen.util.config.BadConfigurationException;
import com.dorrafen.util.config.Configuration;
import com.dorrafen.util.config.ConfigurationNotFoundException;

/**
 * A caller's own configuration: it needs a name and a positive number of retries.
 * Run from the project root: java -cp target/classes example/ConfigurationExample.java
 */
public class ConfigurationExample extends Configuration {

    ConfigurationExample(String resource) throws BadConfigurationException, ConfigurationNotFoundException {
        super(resource, false);
    }

    protected void verifyProperties() throws BadConfigurationException {
        if (getValue("name") == null) {
            throw new BadConfigurationException(getResourceName(), "name");
        }
        // A missing retries key falls back to 0 and so fails here, just as an explicit zero or
        // negative value does. For example, retries=3 passes and retries=0 throws.
        if (getIntValue("retries", 0) <= 0) {
            throw new BadConfigurationException(getResourceName(), "retries", "a positive number");
        }
    }

    protected void reportProperties() {
        System.out.println("  name    = " + getValue("name"));
        System.out.println("  retries = " + getIntValue("retries", 0));
    }

    public static void main(String[] args) throws Exception {
        ConfigurationExample config = new ConfigurationExample("example/example.properties");
        boolean verbose = config.getBooleanValue("verbose", false);
        // getLongValue returns the given 5000 only when the file has no timeout key.
        long timeout = config.getLongValue("timeout", 5000L);
        // An absent mail group comes back as an empty Properties rather than null
        // (ConfigurationTest checks this), so getProperty returns null instead of failing.
        Properties mail = config.getPropertiesValue("mail");
        System.out.println("verbose=" + verbose + ", timeout=" + timeout + " (default), mail host=" + mail.getProperty("host"));

        // When false, this throws AssertionFailureException with the message "Precondition
        // failure: mail needs a port", unless Assert.PRECONDITIONS has been switched off.
        Assert.precondition(mail.getProperty("port") != null, "mail needs a port");
        List<Integer> attempts = Arrays.asList(1, 2, 3, 4, 5);
        // select returns a new list of the elements the predicate accepts, in input order. With
        // retries=3 the result is [1, 2, 3]. The predicate reads config again for each element.
        List<Integer> allowed = CollectionUtils.select(attempts, new UnaryPredicate<Integer>() {
            public boolean execute(Integer attempt) {
                return attempt <= config.getIntValue("retries", 0);
            }
        });
        System.out.println("attempts allowed: " + allowed);
    }
}
