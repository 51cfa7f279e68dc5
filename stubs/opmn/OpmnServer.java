/*
 * Stand-in for OPMN and the OC4J instances it manages, which no registry serves: a plain server
 * holding, in memory, only what the two tools in com.dorrafen.util.oc4j call. It listens on
 * localhost through the JDK's RMI connector, at /cluster for the OPMN configuration and at
 * /INSTANCE for each instance's default application, and accepts only the user name and password
 * it was started with.
 *
 * Start: java -cp target/test-classes opmn.OpmnServer PORT USERNAME PASSWORD INSTANCE...
 */
package opmn;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIServerSocketFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;
import javax.security.auth.Subject;

public class OpmnServer {

    public interface OpmnConfigMBean {
        ObjectName getOc4jInstance(String name);

        void reloadOPMN();
    }

    public interface Oc4jInstanceMBean {
        String getJVMOptions();

        void addJVMOption(String option);

        void removeJVMOption(String option);

        void addOC4JOption(String option);
    }

    public interface DefaultApplicationMBean {
        String listDataSourceConnectionPools();

        String listDataSources();

        void createJDBCConnectionPool(String name, String factoryClass, String user, String password, String url);

        void createManagedDataSource(String name, String arg2, String arg3, String jndiLocation, Integer arg5,
                                     String poolName, String arg7, String arg8);
    }

    public static class Oc4jInstance implements Oc4jInstanceMBean {
        private final String name;
        private final List<String> jvmOptions = new ArrayList<String>();
        private final List<String> oc4jOptions = new ArrayList<String>();

        Oc4jInstance(String name) {
            this.name = name;
        }

        public synchronized String getJVMOptions() {
            return String.join(" ", jvmOptions);
        }

        public synchronized void addJVMOption(String option) {
            jvmOptions.add(option);
            System.out.println(name + ": added JVM option " + option);
        }

        public synchronized void removeJVMOption(String option) {
            jvmOptions.remove(option);
            System.out.println(name + ": removed JVM option " + option);
        }

        public synchronized void addOC4JOption(String option) {
            oc4jOptions.add(option);
            System.out.println(name + ": added OC4J option " + option);
        }

        synchronized String report() {
            return name + ": JVM options [" + getJVMOptions() + "], OC4J options [" + String.join(" ", oc4jOptions) + "]";
        }
    }

    public static class OpmnConfig implements OpmnConfigMBean {
        private final Map<String, Oc4jInstance> instances = new LinkedHashMap<String, Oc4jInstance>();

        public ObjectName getOc4jInstance(String name) {
            return instances.containsKey(name) ? instanceName(name) : null;
        }

        public void reloadOPMN() {
            System.out.println("OPMN reloaded");
            for (Oc4jInstance instance : instances.values()) {
                System.out.println(instance.report());
            }
        }
    }

    public static class DefaultApplication implements DefaultApplicationMBean {
        private final String instance;
        private final Map<String, String> pools = new LinkedHashMap<String, String>();
        private final Map<String, String> dataSources = new LinkedHashMap<String, String>();

        DefaultApplication(String instance) {
            this.instance = instance;
        }

        public synchronized String listDataSourceConnectionPools() {
            return listing(pools);
        }

        public synchronized String listDataSources() {
            return listing(dataSources);
        }

        public synchronized void createJDBCConnectionPool(String name, String factoryClass, String user, String password, String url) {
            pools.put(name, url);
            System.out.println(instance + ": created connection pool " + name + " (" + factoryClass + ", " + url + ")");
        }

        public synchronized void createManagedDataSource(String name, String arg2, String arg3, String jndiLocation, Integer arg5,
                                                         String poolName, String arg7, String arg8) {
            if (!pools.containsKey(poolName)) {
                throw new IllegalArgumentException("No connection pool '" + poolName + "'");
            }
            dataSources.put(name, poolName);
            System.out.println(instance + ": created data source " + name + " at " + jndiLocation + " on pool " + poolName);
        }

        private static String listing(Map<String, String> entries) {
            StringBuilder sb = new StringBuilder();
            for (String name : entries.keySet()) {
                sb.append("name: ").append(name).append('\n');
            }
            return sb.toString();
        }
    }

    public static final String OPMN_CONFIG = "ias:type=OpmnConfig";
    public static final String DEFAULT_APPLICATION = "oc4j:j2eeType=J2EEApplication,name=default,J2EEServer=standalone";

    static ObjectName instanceName(String name) {
        try {
            return new ObjectName("ias:type=Oc4jInstance,name=" + name);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Starts the registry on port and a connector server for /cluster and for each instance.
     */
    public static void start(int port, final String username, final String password, String... instances) throws Exception {
        System.setProperty("java.rmi.server.hostname", "localhost");
        // The tools invoke getJVMOptions as an operation, which a standard MBean makes an attribute.
        System.setProperty("jmx.invoke.getters", "true");
        RMIServerSocketFactory loopback = new RMIServerSocketFactory() {
            public ServerSocket createServerSocket(int p) throws IOException {
                return new ServerSocket(p, 0, InetAddress.getLoopbackAddress());
            }
        };
        LocateRegistry.createRegistry(port, null, loopback);
        Map<String, Object> env = new HashMap<String, Object>();
        env.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, loopback);
        env.put("jmx.remote.rmi.server.credentials.filter.pattern", "java.util.Hashtable;java.util.Map$Entry;java.lang.String;!*");
        env.put(JMXConnectorServer.AUTHENTICATOR, new JMXAuthenticator() {
            public Subject authenticate(Object credentials) {
                Map<?, ?> given = credentials instanceof Map ? (Map<?, ?>) credentials : new HashMap<Object, Object>();
                if (!username.equals(given.get("login")) || !password.equals(given.get("password"))) {
                    throw new SecurityException("Bad user name or password");
                }
                return new Subject();
            }
        });

        OpmnConfig config = new OpmnConfig();
        MBeanServer cluster = MBeanServerFactory.newMBeanServer();
        cluster.registerMBean(new StandardMBean(config, OpmnConfigMBean.class), new ObjectName(OPMN_CONFIG));
        for (String name : instances) {
            Oc4jInstance instance = new Oc4jInstance(name);
            config.instances.put(name, instance);
            cluster.registerMBean(new StandardMBean(instance, Oc4jInstanceMBean.class), instanceName(name));
            MBeanServer server = MBeanServerFactory.newMBeanServer();
            server.registerMBean(new StandardMBean(new DefaultApplication(name), DefaultApplicationMBean.class),
                                 new ObjectName(DEFAULT_APPLICATION));
            serve(port, name, server, env);
        }
        serve(port, "cluster", cluster, env);
    }

    private static void serve(int port, String name, MBeanServer server, Map<String, Object> env) throws IOException {
        JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + port + "/" + name);
        new RMIConnectorServer(url, env, server).start();
    }

    public static void main(String[] args) throws Exception {
        String[] instances = Arrays.copyOfRange(args, 3, args.length);
        start(Integer.parseInt(args[0]), args[1], args[2], instances);
        System.out.println("OPMN stand-in listening on localhost:" + args[0] + " for " + String.join(", ", instances));
    }
}
