/*
 * Reads name=value arguments into a parameter map and, over one JMX connection to the OPMN cluster
 * endpoint, edits the options of a single instance. It finds the only OpmnConfig MBean, resolves
 * the named instance, replaces its memory and permanent-generation JVM flags, appends extra JVM
 * and OC4J options, and reloads OPMN. parse must run before any value is read.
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
 * Updates the JVM and OC4J options of an OC4J instance through OPMN over JMX.
 * Parameters are given as name=value arguments.
 */
public class OpmnUpdaterR3 {

    /**
     * Holds a String for each single-valued parameter and a List of Strings for each multi-valued
     * one, in argument order.
     */
    private HashMap<Parameter, Object> parameters = new HashMap<Parameter, Object>();

    /**
     * Must stay above the Parameter constants: their constructor adds to this set while the class
     * initialises, in text order.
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
        (new OpmnUpdaterR3()).execute(args);
    }

    /**
     * Splits at the first '=', so "oc4jOption=-Dx=y" stores "-Dx=y". A repeated single-valued name
     * keeps its last value; unknown or malformed arguments throw.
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

    private Parameter getParameter(String name) {
        for (Parameter p : allowedParameters) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    private String getValue(Parameter p) {
        return (String) parameters.get(p);
    }

    /**
     * Returns an empty array when a multi-valued parameter was never given, and throws for a
     * single-valued one.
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

    public void execute(String[] args) throws Exception {
        parse(args);

        // The cluster endpoint hosts the OpmnConfig MBean used below; login and password go in a
        // credentials table under "jmx.remote.credentials".
        String url = "service:jmx:rmi:///opmn://" + getValue(OPMN_HOST) + ":" + getValue(OPMN_PORT) + "/cluster";
        Hashtable<String,String> credentials = new Hashtable<String,String>();
        credentials.put("login", getValue(USERNAME));
        credentials.put("password", getValue(PASSWORD));
        Hashtable<String, Object> env = new Hashtable<String,Object>();
        // Lets JMXConnectorFactory find a handler for the opmn protocol in the service URL.
        env.put("jmx.remote.protocol.provider.pkgs", "oracle.oc4j.admin.jmx.remote");
        env.put("jmx.remote.credentials", credentials);
        JMXServiceURL serviceUrl = new JMXServiceURL(url);
        JMXConnector jmxCon = JMXConnectorFactory.newJMXConnector(serviceUrl, env);
        jmxCon.connect();
        try {
            MBeanServerConnection mbs = jmxCon.getMBeanServerConnection();

            ObjectName query = new ObjectName("ias:type=OpmnConfig,*");


            // The checks below require exactly one matching MBean.
            Set mbeans = mbs.queryNames(query, null);
            Iterator iterator = mbeans.iterator();
            if (!iterator.hasNext()) {
                throw new Exception("Could not locate OpmnConfig MBean");
            }
            ObjectName opmnMBean = (ObjectName) iterator.next();
            if (iterator.hasNext()) {
                throw new Exception("Located more than one OpmnConfig MBean");
            }
            // Resolves the instance name to that instance's ObjectName; a null result means no
            // such instance.
            ObjectName oc4j = (ObjectName) mbs.invoke(opmnMBean,
                                                      "getOc4jInstance",
                                                      new Object[]{getValue(INSTANCE_NAME)},
                                                      new String[]{String.class.getName()});
            if (oc4j == null) {
                throw new Exception("Could not locate MBean for oc4j instance '" + getValue(INSTANCE_NAME) + "'");
            }

            // Removes every option starting with the prefix before adding the new one, so
            // maxMemory=2g over "-mx1g" leaves only "-mx2g".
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
            // The prefix "-XX:PermSize" does not match "-XX:MaxPermSize=...", since startsWith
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
            // Appended in the order given, with no removal first.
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
            // Reached only when every option change succeeded, so OPMN reloads the edited
            // configuration once.
            mbs.invoke(opmnMBean,
                       "reloadOPMN",
                       null,
                       null);
        } finally {
            // In finally, so the connection is closed even when a lookup or invoke throws.
            jmxCon.close();
        }
    }

    /**
     * Splits the current options String on single spaces and removes each token starting with the
     * prefix.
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
     * Equality and hash use the name alone, so lookups in the parameter map match by name; each
     * construction registers the instance in allowedParameters.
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
