/*
 * Runs OpmnUpdaterR3 and Oc4jConfigurerR5 through their main methods against an OpmnServer started
 * once in this JVM, with the instances home and apps. Results are read back over JMX: the cluster
 * endpoint gives an instance's JVM options, and an instance's own endpoint lists its connection
 * pools and data sources. Server state lives for the whole class, so the two tests that change
 * options use different instances.
 */
package com.dorrafen.util.oc4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.Hashtable;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.BeforeClass;
import org.junit.Test;

import opmn.OpmnServer;

/**
 * Runs both tools against the stand-in OPMN server from stubs/, started in this JVM.
 */
public class Oc4jToolsTest {
    private static int port;

    @BeforeClass
    public static void startOpmn() throws Exception {
        // Binding to port 0 makes the operating system pick a free port. The socket is closed so
        // that the registry can bind that port itself.
        ServerSocket socket = new ServerSocket(0);
        port = socket.getLocalPort();
        socket.close();
        // The user name and password must match those used in args and connect.
        OpmnServer.start(port, "admin", "secret", "home", "apps");
    }

    /**
     * Builds the five name=value connection arguments the tools parse, followed by any extra ones.
     */
    private static String[] args(String instance, String... more) {
        String[] all = new String[5 + more.length];
        all[0] = "opmnHost=localhost";
        all[1] = "opmnPort=" + port;
        all[2] = "username=admin";
        all[3] = "password=secret";
        all[4] = "instanceName=" + instance;
        System.arraycopy(more, 0, all, 5, more.length);
        return all;
    }

    /** Connects the way the tools do, through the client provider in stubs/. */
    private static MBeanServerConnection connect(String name) throws Exception {
        Hashtable<String, String> credentials = new Hashtable<String, String>();
        credentials.put("login", "admin");
        credentials.put("password", "secret");
        Hashtable<String, Object> env = new Hashtable<String, Object>();
        // JMXConnectorFactory first looks in this package prefix for a ClientProvider for the
        // URL's protocol, rmi. That client, not the JDK's own RMI client, then handles the opmn
        // URL below.
        env.put("jmx.remote.protocol.provider.pkgs", "oracle.oc4j.admin.jmx.remote");
        // The keys login and password are the ones OpmnServer's authenticator reads from the
        // credentials map.
        env.put("jmx.remote.credentials", credentials);
        JMXConnector connector = JMXConnectorFactory.connect(
                new JMXServiceURL("service:jmx:rmi:///opmn://localhost:" + port + "/" + name), env);
        return connector.getMBeanServerConnection();
    }

    private static String invoke(String server, String mbean, String operation) throws Exception {
        return (String) connect(server).invoke(new ObjectName(mbean), operation, new Object[0], new String[0]);
    }

    @Test
    public void updaterSetsEveryOptionAndReplacesSizes() throws Exception {
        OpmnUpdaterR3.main(args("home", "minMemory=512m", "maxMemory=1g", "permSize=128m", "maxPermSize=256m",
                "jvmOption=-Da=1", "jvmOption=-Db=2", "oc4jOption=-userThreads"));
        // The sizes come first (-ms, -mx, -XX:PermSize, -XX:MaxPermSize), then each jvmOption in
        // the given order. The oc4jOption does not appear among the JVM options.
        assertEquals("-ms512m -mx1g -XX:PermSize=128m -XX:MaxPermSize=256m -Da=1 -Db=2",
                invoke("cluster", "ias:type=Oc4jInstance,name=home", "getJVMOptions"));

        OpmnUpdaterR3.main(args("home", "minMemory=256m", "maxPermSize=512m"));
        // The second run replaces only the two given sizes. -ms512m and -XX:MaxPermSize=256m
        // disappear, and their new values are appended at the end, while the other options keep
        // their places. OpmnServer removes options by exact string and adds them at the end, so
        // the updater must remove the old value before adding the new one.
        assertEquals("-mx1g -XX:PermSize=128m -Da=1 -Db=2 -ms256m -XX:MaxPermSize=512m",
                invoke("cluster", "ias:type=Oc4jInstance,name=home", "getJVMOptions"));
    }

    @Test
    public void configurerCreatesPoolAndDataSourceOnce() throws Exception {
        Oc4jConfigurerR5.main(args("apps", "maxMemory=2g", "oc4jOption=-Dx"));
        Oc4jConfigurerR5.main(args("apps", "maxMemory=3g"));
        // After the two runs only -mx3g remains, so the 2g value was removed. The oc4jOption -Dx
        // is not a JVM option.
        assertEquals("-mx3g", invoke("cluster", "ias:type=Oc4jInstance,name=apps", "getJVMOptions"));
        // After the two runs, exactly one pool and one data source are listed.
        assertEquals("name: Example Connection Pool\n", invoke("apps", OpmnServer.DEFAULT_APPLICATION, "listDataSourceConnectionPools"));
        assertEquals("name: OracleDS\n", invoke("apps", OpmnServer.DEFAULT_APPLICATION, "listDataSources"));
    }

    @Test
    public void unknownParameterAndInstanceFailWithTheToolsMessage() throws Exception {
        try {
            OpmnUpdaterR3.main(args("home", "heapSize=1g"));
            fail("no exception");
        } catch (Exception e) {
            // The tools' exception messages must match these texts exactly.
            assertEquals("Unknown parameter 'heapSize'", e.getMessage());
        }
        try {
            Oc4jConfigurerR5.main(args("nowhere"));
            fail("no exception");
        } catch (Exception e) {
            assertEquals("Could not locate MBean for oc4j instance 'nowhere'", e.getMessage());
        }
    }
}
