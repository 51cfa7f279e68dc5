/*
 * Stand-in for the JMX client provider of OC4J's admin client, which no registry serves. It maps
 * service:jmx:rmi:///opmn://HOST:PORT/NAME to the JDK's own RMI connector at
 * service:jmx:rmi:///jndi/rmi://HOST:PORT/NAME, where the stand-in opmn.OpmnServer listens.
 */
package oracle.oc4j.admin.jmx.remote.rmi;

import java.io.IOException;
import java.util.Map;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorProvider;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnector;

public class ClientProvider implements JMXConnectorProvider {
    public JMXConnector newJMXConnector(JMXServiceURL url, Map<String, ?> environment) throws IOException {
        String target = url.getURLPath().replaceFirst("^/opmn://", "");
        return new RMIConnector(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + target), environment);
    }
}
