package com.dorrafen.util.options;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 *  executable for the options processor
 */
public class Options
{
    /**
     * When true, the parse trace is printed. It must be set before parseOptions runs, because
     * parseOptions reads it.
     */
    private boolean DEBUG = false;
    /**
     * Holds only the options found in argv, each mapped to a String. Flags map to "", and options
     * that take a value map to that value.
     */
    private HashMap options;
    private String[] shift;
    /**
     * Keyed by option name without the leading '-'. A later error for the same name replaces the
     * earlier entry.
     */
    private Hashtable errors;
    private static final String UNKNOWN_OPTION = "unknown option";
    private static final String DUPLICATE_OPTION = "duplicate option";
    private static final String MISSING_OPTARG = "required option value missing";

    /**
     *  constructor with optional debug info
     */
    public Options (String targetstring, String[] argv, boolean debug)
    {
        errors = new Hashtable();
        // Must be assigned before parseOptions, which reads DEBUG to decide whether to print the
        // allowed targets.
        DEBUG = debug;
        options = parseOptions(argv, targetstring, errors);
        if (DEBUG)
            showOptions(options);
    }

    /**
     *  constructor
     */
    public Options (String targetstring, String[] argv)
    {
        // Parses quietly, with debug output off.
        this(targetstring, argv, false);
    }

    /**
     *  constructor with StringTokenizer
     */
    public Options (String targetstring, StringTokenizer optstring, boolean debug)
    {
        // The token count is taken first so the array is sized exactly. Tokens split on
        // whitespace.
        int numargs = optstring.countTokens();
        String[] argv = new String[numargs];
        for (int i=0; i<numargs; i++)
        {
            argv[i] = optstring.nextToken();
        }
        errors = new Hashtable();
        DEBUG = debug;
        options = parseOptions(argv, targetstring, errors);
        if (DEBUG)
            showOptions(options);
    }

    /**
     *  is a given key an opt
     */
    public boolean isOpt(String opt)
    {
        return options.containsKey(opt);
    }

    /**
     *  get a value from a key
     */
    public String getOpt(String key)
    {
        if (isOpt(key))
        {
            return (String)options.get(key);
        }
        else
        {
            return null;
        }
    }

    /**
     *  get the key-val paired options request
     */
    public HashMap getOptions()
    {
        // Returns the live map, so changes made by a caller are seen by isOpt and getOpt.
        return options;
    }

    /**
     *  the post-options parsing in a String[]
     */
    public String[] shiftArray()
    {
        return shift;
    }

    /**
     * the post-options parsing in a StringTokenizer
     */
    public StringTokenizer shiftTokenizer()
    {
        String argstring = "";
        int numargs = shift.length;
        for (int i=0; i<numargs; i++)
        {
            // An argument that contains whitespace comes back as several tokens. For example {"a
            // b","c"} gives three tokens.
            argstring += shift[i] + " ";
        }
        return new StringTokenizer(argstring);
    }

    //
    // private worker methods
    //

    /**
     * take targets string and convert into a Hashtable, determining
     * if a value is needed for it
     */
    // sample:: targetstring = "arg val"
    private Hashtable parseTargets(String targetstring)
    {
        Hashtable targets = new Hashtable();
        StringTokenizer st = new StringTokenizer(targetstring);
        while (st.hasMoreTokens())
        {
            String target = st.nextToken();

            // see if a target needs a value afterword
            boolean needsArg = (target.charAt ((target.length()-1))) == ':';
            if (needsArg)
            {
                // strip the ':' from the end of the target
                target = target.substring (0, (target.length()-1));
            }
            // A Boolean value means the target is allowed but not yet seen. parseOptions replaces
            // it with a String once the option appears; duplicate detection and the final filter
            // both depend on this.
            targets.put (target, new Boolean (needsArg));
        }
        return targets;
    }

    /**
     * take the argument array and match to the targets,
     * IT is assumed that no more than one pass thru will be needed
     */
    private HashMap parseOptions (String [] argv,
        String targetString,
        Hashtable errors)
    {
        Hashtable options = parseTargets (targetString);
        if (DEBUG)
        {
            showTargets(options);
        }

        ArrayList trueArguments = new ArrayList();
        int i = 0;
        for (i = 0; i<argv.length; i++)
        {
            String arg = argv [i];
            boolean isOpt = arg.startsWith("-");
            if (!isOpt) {
                // keep in mind not to try to interpret
                // non-options.
                trueArguments.add(arg);
            } else {
                // remove '-'
                arg = arg.substring(1,arg.length());
                if (!options.containsKey(arg))
                {
                    // An unknown option is recorded as an error and is not passed on to shift.
                    errors.put(arg,UNKNOWN_OPTION);
                }
                else if (options.get(arg) instanceof String)
                {
                    errors.put(arg,DUPLICATE_OPTION);
                }
                // if it was found and it needs an optarg
                else if (((Boolean)options.get(arg)).booleanValue())
                {
                    // if this opt needs a param, grab a value
                    i++;
                    if (i==argv.length)
                    {
                        errors.put(arg, MISSING_OPTARG);
                        // Puts i back, so the loop's own increment ends it at argv.length.
                        i--;
                    }
                    else
                    {
                        options.put (arg, argv [i]);
                    }
                }
                else
                {
                    // A flag is stored as "", so getOpt returns "" when present and null when
                    // absent.
                    options.put (arg, "");
                }
            }

        }

        // Plain arguments, in their original order. Option values that were consumed are not
        // included.
        shift = (String[])trueArguments.toArray(new String[0]);

        // Targets that still hold a Boolean never appeared in argv and are dropped here.
        HashMap foundOpts = new HashMap();
        Enumeration e = options.keys();
        while (e.hasMoreElements())
        {
            String key = (String)e.nextElement();
            Object val = options.get(key);
            if (val instanceof String)
            {
                foundOpts.put(key,val);
            }
        }

        return foundOpts;
    }


    /**
     * debug tool
     */
    private void showTargets (Hashtable targets)
    {
        System.out.println("----- allowed options -----");
        Enumeration e = targets.keys();
        while (e.hasMoreElements())
        {
            String tgt = (String) e.nextElement();
            System.out.println (tgt + " " + targets.get(tgt));
        }
    }

    /**
     * debug tool
     */
    private void showOptions(Map options)
    {
        System.out.println("----- found options -----");
        Iterator e = options.keySet().iterator();
        while (e.hasNext())
        {
            String opt = (String) e.next();
            System.out.println (opt + " " + options.get(opt));
        }
    }

    /**
     *  errors hashtable
     */
    public Hashtable getErrors()
    {
        return errors;
    }

    //
    //  M A I N   M E T H O D
    //
    public static void main (String[] argv)
    {
        Options opts = new Options("b g name: version", argv, true);
        testMore(opts);

        // this is where you cant have -cdf, don't like it, don't do it.
        opts = new Options("a: b c ", new StringTokenizer("-ab -c hello stuff stuff"), true);
        testMore(opts);
    }

    private static void testMore(Options opts)
    {
        System.out.println ("----- found errors -----");
        Hashtable errors = opts.getErrors();
        Enumeration e = errors.keys();
        while (e.hasMoreElements())
        {
            String err = (String)e.nextElement();
            System.out.println (err + " " + errors.get(err));
        }

        System.out.println ("----- args left after option parsing -----");
        String[] restOfArgs = opts.shiftArray();
        for (int i=0; i<restOfArgs.length; i++)
        {
            System.out.println( restOfArgs[i] );
        }
    }
}
