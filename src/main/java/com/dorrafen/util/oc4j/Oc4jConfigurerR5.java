/*
 * Reads name=value arguments into a parameter map, then makes two JMX connections through the OPMN
 * protocol provider. The first, to the cluster endpoint, finds the single OpmnConfig MBean and the
 * named instance, replaces its memory and permanent-generation JVM options, appends any extra JVM
 * and OC4J options, and reloads OPMN. The second, to the instance endpoint, finds the default
 * application MBean and creates the example connection pool and the OracleDS data source when
 * their names are absent from the listings. Both steps read only the map that parse fills, so
 * parse must run first.
 */
package com.dorrafen.util.oc4j;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Updates the JVM and OC4J options of an OC4J instance through OPMN over JMX
 * and creates the default example connection pool and data source if missing.
 * Parameters are given as name=value arguments.
 */
public class Oc4jConfigurerR5 {

    /**
     * Maps each recognised Parameter to its value: a String for single-valued parameters, or a
     * List of Strings in argument order for multi-valued ones.
     */
    private HashMap<Parameter, Object> parameters = new HashMap<Parameter, Object>();

    /**
     * Filled by the Parameter constructor as each constant below is built, so this declaration
     * must stay above the constants; static initialisers run in text order, and a constant built
     * first would add to a null set.
     */
    private static Collection<Parameter> allowedParameters = new HashSet<Parameter>();

    private static final Parameter OPMN_HOST = new Parameter("opmnHost");
    private static final Parameter OPMN_PORT = new Parameter("opmnPort");
    private static final Parameter USERNAME = new Parameter("username");
    private static final Parameter PASSWORD = new Parameter("password");
    private static final Parameter INSTANCE_NAME = new Parameter("instanceName");
    private static final Parameter MIN_MEMORY = new Parameter("minMemory");
    private static final Parameter MAX_MEMORY = new Parameter("maxMemory");
    private static final Parameter PERM_SIZE = new Parameter("permSize");
    private static final Parameter MAX_PERM_SIZE = new Parameter("maxPermSize");
    private static final Parameter JVM_OPTIONS = new Parameter("jvmOption", true);
    private static final Parameter OC4J_OPTIONS = new Parameter("oc4jOption", true);

    public static void main(String[] args) throws Exception {
        (new Oc4jConfigurerR5()).execute(args);
    }

    /**
     * Splits each argument at its first '=', so "jvmOption=-Dfoo=bar" gives name jvmOption and
     * value "-Dfoo=bar". A repeated single-valued name keeps its last value; a multi-valued name
     * gathers every value in order. The first malformed or unknown argument throws, after earlier
     * ones are already stored.
     */
    private void parse(String[] args) throws Exception {
        for (String arg : args) {
            int split = arg.indexOf("=");
            if (split < 0) {
                throw new Exception("Parameter '" + arg + "' is not of the form name=value");
            }
            String name = arg.substring(0, split);
            String value = arg.substring(split + 1);
            Parameter param = getParameter(name);
            if (param == null) {
                throw new Exception("Unknown parameter '" + name + "'");
            }
            if (param.isMultiValued()) {
                List values = (List) parameters.get(param);
                if (values == null) {
                    values = new ArrayList<String>();
                    parameters.put(param, values);
                }
                values.add(value);
            } else {
                parameters.put(param, value);
            }
        }
    }

    /**
     * Linear search by exact, case-sensitive name; returns null for any name not declared as a
     * constant.
     */
    private Parameter getParameter(String name) {
        for (Parameter p : allowedParameters) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Returns null when the parameter was not given; meant for single-valued parameters, whose map
     * entry is a String.
     */
    private String getValue(Parameter p) {
        return (String) parameters.get(p);
    }

    /**
     * An absent multi-valued parameter yields an empty array, so callers can loop without a null
     * check; asking for a single-valued parameter throws.
     */
    private String[] getValues(Parameter p) throws Exception {
        if (p.isMultiValued()) {
            List values = (List) parameters.get(p);
            if (values == null) {
                return new String[0];
            }
            ArrayList<String> result = new ArrayList<String>();
            for (Object o : values) {
                result.add((String) o);
            }
            return result.toArray(new String[0]);
        } else {
            throw new Exception(p.getName() + " is not multi-valued");
        }
    }

    /**
     * Each step opens and closes its own connection; if the JVM step throws, the data-source step
     * never runs.
     */
    public void execute(String[] args) throws Exception {
        parse(args);

        updateJVM();
        updateDummyDS();

    }

    private void updateDummyDS() throws Exception {
        // Unlike updateJVM, this URL ends in the instance name, so the connection reaches that
        // instance's MBean server rather than the cluster.
        String url = "service:jmx:rmi:///opmn://" + getValue(OPMN_HOST) + ":" + getValue(OPMN_PORT) + "/" + getValue(INSTANCE_NAME);
        JMXConnector jmxCon = getConnector(url);
        try {
            MBeanServerConnection mbs = jmxCon.getMBeanServerConnection();
            ObjectName query = new ObjectName("oc4j:j2eeType=J2EEApplication,name=default,J2EEServer=standalone");
            Set mbeans = mbs.queryNames(query, null);
            Iterator iterator = mbeans.iterator();
            if (!iterator.hasNext()) {
                throw new Exception("Could not locate default app MBean");
            }
            ObjectName defaultApp = (ObjectName) iterator.next();
            if (iterator.hasNext()) {
                throw new Exception("Located more than one defaul app MBean");
            }

            // The listing is one String, and presence is judged by a substring test on its "name:
            // " entry, so an existing pool is left as it is and a second run changes nothing.
            String s = (String) mbs.invoke(defaultApp, "listDataSourceConnectionPools", new Object[0], new String[0]);
            if (!s.contains("name: Example Connection Pool")) {
                mbs.invoke(defaultApp,
                           "createJDBCConnectionPool",
                           new Object[]{
                                   "Example Connection Pool",
                                   "oracle.jdbc.pool.OracleDataSource",
                                   "scott",
                                   "tiger",
                                   "jdbc:oracle:thin:@//localhost:1521/ORCL"
                           },
                           new String[]{
                                   String.class.getName(),
                                   String.class.getName(),
                                   String.class.getName(),
                                   String.class.getName(),
                                   String.class.getName()
                           });
            }
            // Runs after the pool step, so the data source created below can name "Example
            // Connection Pool" as its pool. Null parameter and signature arrays invoke an
            // operation that takes no arguments.
            s = (String) mbs.invoke(defaultApp, "listDataSources", null, null);
            if (!s.contains("name: OracleDS")) {
                mbs.invoke(defaultApp,
                           "createManagedDataSource",
                           new Object[]{
                                   "OracleDS",
                                   "",
                                   "",
                                   "jdbc/OracleDS",
                                   1,
                                   "Example Connection Pool",
                                   "",
                                   ""
                           },
                           new String[]{
                                   String.class.getName(),
                                   String.class.getName(),
                                   String.class.getName(),
                                   String.class.getName(),
                                   Integer.class.getName(),
                                   String.class.getName(),
                                   String.class.getName(),
                                   String.class.getName()
                           });
            }
        } finally {
            jmxCon.close();
        }
    }

    private void updateJVM() throws Exception {
        // The cluster endpoint exposes the OpmnConfig MBean through which instance configuration
        // is read and changed.
        String url = "service:jmx:rmi:///opmn://" + getValue(OPMN_HOST) + ":" + getValue(OPMN_PORT) + "/cluster";
        JMXConnector jmxCon = getConnector(url);
        try {
            MBeanServerConnection mbs = jmxCon.getMBeanServerConnection();

            ObjectName query = new ObjectName("ias:type=OpmnConfig,*");

            Set mbeans = mbs.queryNames(query, null);
            Iterator iterator = mbeans.iterator();
            if (!iterator.hasNext()) {
                throw new Exception("Could not locate OpmnConfig MBean");
            }
            ObjectName opmnMBean = (ObjectName) iterator.next();
            if (iterator.hasNext()) {
                throw new Exception("Located more than one OpmnConfig MBean");
            }
            // Resolves the instance name to that instance's own ObjectName, which every option
            // call below targets.
            ObjectName oc4j = (ObjectName) mbs.invoke(opmnMBean,
                                                      "getOc4jInstance",
                                                      new Object[]{getValue(INSTANCE_NAME)},
                                                      new String[]{String.class.getName()});
            if (oc4j == null) {
                throw new Exception("Could not locate MBean for oc4j instance '" + getValue(INSTANCE_NAME) + "'");
            }

            // Each memory setting removes existing options with the same prefix before adding the
            // new one, leaving one such flag. Example: minMemory=512m over "-ms256m -mx1g" removes
            // "-ms256m" and adds "-ms512m", keeping "-mx1g".
            if (getValue(MIN_MEMORY) != null) {
                removeOption(mbs, oc4j, "-ms");
                mbs.invoke(oc4j,
                           "addJVMOption",
                           new Object[]{"-ms" + getValue(MIN_MEMORY)},
                           new String[]{String.class.getName()});
            }
            if (getValue(MAX_MEMORY) != null) {
                removeOption(mbs, oc4j, "-mx");
                mbs.invoke(oc4j,
                           "addJVMOption",
                           new Object[]{"-mx" + getValue(MAX_MEMORY)},
                           new String[]{String.class.getName()});
            }
            // The value is joined with '=', so permSize=128m becomes "-XX:PermSize=128m"; the
            // prefix "-XX:PermSize" does not match "-XX:MaxPermSize=..." because startsWith
            // compares from the first character.
            if (getValue(PERM_SIZE) != null) {
                removeOption(mbs, oc4j, "-XX:PermSize");
                mbs.invoke(oc4j,
                           "addJVMOption",
                           new Object[]{"-XX:PermSize=" + getValue(PERM_SIZE)},
                           new String[]{String.class.getName()});
            }
            if (getValue(MAX_PERM_SIZE) != null) {
                removeOption(mbs, oc4j, "-XX:MaxPermSize");
                mbs.invoke(oc4j,
                           "addJVMOption",
                           new Object[]{"-XX:MaxPermSize=" + getValue(MAX_PERM_SIZE)},
                           new String[]{String.class.getName()});
            }
            // Extra options are appended in the order given, with no removal first.
            if (getValues(JVM_OPTIONS).length > 0) {
                String[] toAdd = getValues(JVM_OPTIONS);
                for (String s : toAdd) {
                    mbs.invoke(oc4j,
                               "addJVMOption",
                               new Object[]{s},
                               new String[]{String.class.getName()});
                }
            }
            if (getValues(OC4J_OPTIONS).length > 0) {
                String[] toAdd = getValues(OC4J_OPTIONS);
                for (String s : toAdd) {
                    mbs.invoke(oc4j,
                               "addOC4JOption",
                               new Object[]{s},
                               new String[]{String.class.getName()});
                }
            }
            // Reached only after every option change succeeded, so OPMN takes up the edited
            // configuration in one reload.
            mbs.invoke(opmnMBean,
                       "reloadOPMN",
                       null,
                       null);
        } finally {
            jmxCon.close();
        }
    }

    /**
     * Credentials go in the environment as a login/password table, and the provider package entry
     * lets JMXConnectorFactory find a handler for the opmn protocol named in the URL. The
     * connector is returned already connected; the caller must close it.
     */
    private JMXConnector getConnector(String url) throws Exception {
        Hashtable<String,String> credentials = new Hashtable<String,String>();
        credentials.put("login", getValue(USERNAME));
        credentials.put("password", getValue(PASSWORD));
        Hashtable<String, Object> env = new Hashtable<String,Object>();
        env.put("jmx.remote.protocol.provider.pkgs", "oracle.oc4j.admin.jmx.remote");
        env.put("jmx.remote.credentials", credentials);
        JMXServiceURL serviceUrl = new JMXServiceURL(url);
        JMXConnector jmxCon = JMXConnectorFactory.newJMXConnector(serviceUrl, env);
        jmxCon.connect();
        return jmxCon;
    }

    /**
     * Fetches the current JVM options as one space-separated String and removes every token
     * starting with the prefix, so more than one may be removed.
     */
    private void removeOption(MBeanServerConnection mbs, ObjectName oc4j, String name) throws ReflectionException, IOException, InstanceNotFoundException, MBeanException {
        String options = (String) mbs.invoke(oc4j,
                                             "getJVMOptions",
                                             new Object[0],
                                             new String[0]);
        String[] parts = options.split(" ");
        for (int i=0; i<parts.length; i++) {
            if (parts[i].startsWith(name)) {
                mbs.invoke(oc4j,
                           "removeJVMOption",
                           new Object[] {parts[i]},
                           new String[] {String.class.getName()});
            }
        }
    }

    /**
     * Equality and hash use only the name, so a Parameter works as a HashMap key; building one
     * registers it in allowedParameters.
     */
    private static class Parameter {
        private String name;
        private boolean multiValued = false;

        Parameter(String name) {
            this(name, false);
        }

        Parameter(String name, boolean multiValued) {
            this.name = name;
            this.multiValued = multiValued;
            allowedParameters.add(this);
        }

        String getName() {
            return name;
        }

        boolean isMultiValued() {
            return multiValued;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Parameter parameter = (Parameter) o;

            if (!name.equals(parameter.name)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }
    }
}
