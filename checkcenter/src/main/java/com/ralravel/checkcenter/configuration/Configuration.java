/*
 * Builds the checkcenter configuration object graph from an XML file. The file is first read as a
 * DOM to find the checker and action classes it names, and one instance of each class supplies
 * Digester rules for its own elements. The file is then run through an XSL stylesheet, and the
 * transformed bytes are parsed by a Digester whose root object is this Configuration. During that
 * parse, the rules create statistics, notification mail, graph, checker, check and action objects
 * and hand them to this object's setters and add methods, which fill its fields and lists. After
 * construction, callers read the lists, count failing checks with getErrorCount, render results
 * with toXml and get a mail sender from getMailer.
 */
package com.ralravel.checkcenter.configuration;

import com.ralravel.checkcenter.action.api.ConfiguredAction;
import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.check.api.Checker;
import com.ralravel.checkcenter.mail.EwsConnection;
import com.ralravel.checkcenter.mail.NotificationMail;
import com.ralravel.checkcenter.mail.SmtpConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPathConstants;

import org.apache.commons.digester.Digester;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import unnamed.ConfigurationUriResolver;
import unnamed.CheckerObjectFactory;
import unnamed.EwsMailer;
import unnamed.Mailer;
import unnamed.ReflectiveObjectCreationFactory;
import unnamed.ReflectiveObjectFactory;
import unnamed.CheckActionObjectFactory;
import unnamed.SmtpMailer;
import unnamed.XmlWriter;

public class Configuration {

    /**
     * Shared logger for the class; main also uses it to report progress.
     */
    public static Logger log = Logger.getLogger(Configuration.class);
    private static Configuration aConfiguration = null;
    /**
     * Source XML for the configuration; the constructor reads it twice, once for the class-name
     * scan and once as input of the XSL transform.
     */
    private File configFile;
    /**
     * Stylesheet applied to configFile before Digester parsing; the rules below are matched
     * against its output, not against the raw file.
     */
    private File xslFile;
    private String environment = "";
    private String description = "";
    /**
     * Default color; like environment and description, it can be replaced by a same-named
     * attribute of the root element through the addSetProperties rule on configuration.
     */
    private String color = "black";
    /**
     * Null until a statistics element is parsed, when the rule on configuration/statistics calls
     * setStatistics; notificationMail is likewise null without a notificationMail element.
     */
    private Statistics statistics = null;
    private NotificationMail notificationMail = null;
    /**
     * Set only through setGraph; top-level graph elements are collected in graphList instead.
     */
    private Graph graph = null;
    /**
     * These lists are filled in document order by addGraph, addChecker and addAction as the
     * Digester closes each matching element; their setters replace the whole list.
     */
    ArrayList graphList = new ArrayList();
    ArrayList checkerList = new ArrayList();
    ArrayList actionList = new ArrayList();

    public Configuration(File configFile, File xslFile) {
        this.configFile = configFile;
        this.xslFile = xslFile;
        Digester digester = new Digester();
        // The raw file is parsed only to read className attributes, before the XSL transform, so
        // class names come from the untransformed file while the rules later match the transformed
        // output.
        Document document = preparse(configFile);



        // Each distinct checker class is loaded by name and instantiated once to ask it for the
        // Digester rules of its check elements; a class that cannot be found or created stops the
        // constructor with the original exception.
        String pattern = "configuration/checkList/checker";
        HashSet classNames = doXpath(document, pattern + "/@className");
        // doXpath already returns a set, so a class named by several checker elements reaches this
        // loop once; three checkers of one class register one rule set.
        Hashtable instances = new Hashtable();
        for (Iterator iterator = classNames.iterator(); iterator.hasNext(); ) {
            String className = (String) iterator.next();
            if (!instances.containsKey(className)) {
                try {
                    Checker checker = (Checker) Class.forName(className).newInstance();
                    instances.put(className, checker);
                    // The checker's rules are bound to the check children, not to the checker
                    // element itself.
                    digester.addRuleSet(checker.getRuleSet(pattern + "/check"));
                }
                catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            }
        }
        pattern = "configuration/actionList/action";
        classNames = doXpath(document, pattern + "/@className");
        // A fresh table is used for each section, so a class used both as a top-level action and
        // inside a check is instantiated once per pattern and registers rules under both paths.
        instances = new Hashtable();
        for (Iterator iterator = classNames.iterator(); iterator.hasNext(); ) {
            String className = (String) iterator.next();
            if (!instances.containsKey(className)) {
                try {
                    ConfiguredAction action =
                            (ConfiguredAction) Class.forName(className).newInstance();
                    instances.put(className, action);
                    digester.addRuleSet(action.getRuleSet(pattern));
                }
                catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            }
        }
        // Actions nested in a check's actionList get their own rule sets under this longer path.
        pattern = "configuration/checkList/checker/check/actionList/action";
        classNames = doXpath(document, pattern + "/@className");
        instances = new Hashtable();
        for (Iterator iterator = classNames.iterator(); iterator.hasNext(); ) {
            String className = (String) iterator.next();
            if (!instances.containsKey(className)) {
                try {
                    ConfiguredAction action =
                            (ConfiguredAction) Class.forName(className).newInstance();
                    instances.put(className, action);
                    digester.addRuleSet(action.getRuleSet(pattern));
                }
                catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            }
        }
        // This object is the bottom of the Digester stack, so setNext rules on direct children of
        // configuration, such as setStatistics, addGraph, addChecker and addAction, call methods
        // of this Configuration.
        digester.push(this);
        // The transformed output is not checked against a DTD.
        digester.setValidating(false);
        String root = "configuration";
        // Attributes of the root element are copied to same-named properties of this object;
        // environment="test" calls setEnvironment("test").
        digester.addSetProperties(root);
        // The Statistics object is created at the start tag, gets the outdir and datePattern body
        // texts as bean properties, and is passed to setStatistics at the end tag.
        digester.addObjectCreate(root + "/statistics",
                                 "com.ralravel.checkcenter.configuration.Statistics");
        digester.addBeanPropertySetter(root + "/statistics/outdir");
        digester.addBeanPropertySetter(root + "/statistics/datePattern");
        digester.addSetNext(root + "/statistics", "setStatistics", "com.ralravel.checkcenter" +
                ".configuration.Statistics");
        // Attributes and the subject and from texts go to the NotificationMail; a nested
        // ewsConnection or smtpConnection becomes its connection through setConnection, which
        // getMailer later inspects.
        digester.addObjectCreate(root + "/notificationMail",
                                 "com.ralravel.checkcenter.mail.NotificationMail");
        digester.addSetProperties(root + "/notificationMail");
        digester.addObjectCreate(root + "/notificationMail/ewsConnection",
                                 "com.ralravel.checkcenter.mail.EwsConnection");
        digester.addSetProperties(root + "/notificationMail/ewsConnection");
        digester.addBeanPropertySetter(root + "/notificationMail/ewsConnection/serviceUri");
        digester.addBeanPropertySetter(root + "/notificationMail/ewsConnection/user");
        digester.addBeanPropertySetter(root + "/notificationMail/ewsConnection/password");
        digester.addBeanPropertySetter(root + "/notificationMail/ewsConnection/domain");
        // The proxy belongs only to the EWS connection; at its end tag it is handed to setProxy on
        // the EwsConnection below it on the stack.
        digester.addObjectCreate(root + "/notificationMail/ewsConnection/proxy",
                                 "com.ralravel.checkcenter.mail.MailProxy");
        digester.addSetProperties(root + "/notificationMail/ewsConnection/proxy");
        digester.addBeanPropertySetter(root + "/notificationMail/ewsConnection/proxy/host");
        digester.addBeanPropertySetter(root + "/notificationMail/ewsConnection/proxy/port");
        digester.addBeanPropertySetter(root + "/notificationMail/ewsConnection/proxy/user");
        digester.addBeanPropertySetter(root + "/notificationMail/ewsConnection/proxy/domain");
        digester.addBeanPropertySetter(root + "/notificationMail/ewsConnection/proxy/password");
        digester.addSetNext(root + "/notificationMail/ewsConnection/proxy", "setProxy",
                            "com.ralravel.checkcenter.mail.MailProxy");
        digester.addSetNext(root + "/notificationMail/ewsConnection", "setConnection",
                            "com.ralravel.checkcenter.mail.EwsConnection");
        // If both connection elements are present, each calls setConnection in document order.
        digester.addObjectCreate(root + "/notificationMail/smtpConnection",
                                 "com.ralravel.checkcenter.mail.SmtpConnection");
        digester.addBeanPropertySetter(root + "/notificationMail/smtpConnection/host");
        digester.addBeanPropertySetter(root + "/notificationMail/smtpConnection/port");
        digester.addBeanPropertySetter(root + "/notificationMail/smtpConnection/tls");
        digester.addBeanPropertySetter(root + "/notificationMail/smtpConnection/user");
        digester.addBeanPropertySetter(root + "/notificationMail/smtpConnection/password");
        digester.addSetNext(root + "/notificationMail/smtpConnection", "setConnection",
                            "com.ralravel.checkcenter.mail.SmtpConnection");
        // Each to or cc element becomes a Recipient filled from its attributes and body text, has
        // init called, and is added to the enclosing Distribution; the onSucces distribution then
        // goes to setSuccesDistribution.
        digester.addObjectCreate(root + "/notificationMail/recipients/onSucces",
                                 "com.ralravel.checkcenter.mail.Distribution");
        digester.addObjectCreate(root + "/notificationMail/recipients/onSucces/to",
                                 "com.ralravel.checkcenter.mail.Recipient");
        digester.addSetProperties(root + "/notificationMail/recipients/onSucces/to");
        digester.addBeanPropertySetter(root + "/notificationMail/recipients/onSucces/to");
        digester.addCallMethod(root + "/notificationMail/recipients/onSucces/to", "init");
        digester.addSetNext(root + "/notificationMail/recipients/onSucces/to", "addRecipientTo",
                            "com.ralravel.checkcenter.mail.Recipient");
        digester.addObjectCreate(root + "/notificationMail/recipients/onSucces/cc",
                                 "com.ralravel.checkcenter.mail.Recipient");
        digester.addSetProperties(root + "/notificationMail/recipients/onSucces/cc");
        digester.addBeanPropertySetter(root + "/notificationMail/recipients/onSucces/cc");
        digester.addCallMethod(root + "/notificationMail/recipients/onSucces/cc", "init");
        digester.addSetNext(root + "/notificationMail/recipients/onSucces/cc", "addRecipientCC",
                            "com.ralravel.checkcenter.mail.Recipient");
        digester.addSetNext(root + "/notificationMail/recipients/onSucces", "setSuccesDistribution",
                            "com.ralravel.checkcenter.mail.Distribution");
        // Same recipient handling for the error distribution, which is delivered to
        // setErrorDistribution.
        digester.addObjectCreate(root + "/notificationMail/recipients/onError",
                                 "com.ralravel.checkcenter.mail.Distribution");
        digester.addObjectCreate(root + "/notificationMail/recipients/onError/to",
                                 "com.ralravel.checkcenter.mail.Recipient");
        digester.addSetProperties(root + "/notificationMail/recipients/onError/to");
        digester.addBeanPropertySetter(root + "/notificationMail/recipients/onError/to");
        digester.addCallMethod(root + "/notificationMail/recipients/onError/to", "init");
        digester.addSetNext(root + "/notificationMail/recipients/onError/to", "addRecipientTo",
                            "com.ralravel.checkcenter.mail.Recipient");
        digester.addObjectCreate(root + "/notificationMail/recipients/onError/cc",
                                 "com.ralravel.checkcenter.mail.Recipient");
        digester.addSetProperties(root + "/notificationMail/recipients/onError/cc");
        digester.addBeanPropertySetter(root + "/notificationMail/recipients/onError/cc");
        digester.addCallMethod(root + "/notificationMail/recipients/onError/cc", "init");
        digester.addSetNext(root + "/notificationMail/recipients/onError/cc", "addRecipientCC",
                            "com.ralravel.checkcenter.mail.Recipient");
        digester.addSetNext(root + "/notificationMail/recipients/onError", "setErrorDistribution",
                            "com.ralravel.checkcenter.mail.Distribution");
        digester.addBeanPropertySetter(root + "/notificationMail/subject");
        digester.addBeanPropertySetter(root + "/notificationMail/from");
        digester.addSetNext(root + "/notificationMail", "setNotificationMail",
                            "com.ralravel.checkcenter.mail.NotificationMail");
        // Each top-level graph, with its range markers and series, is added to graphList through
        // addGraph; a range marker color is given as separate red, green and blue values.
        digester.addObjectCreate(root + "/graph", "com.ralravel.checkcenter.configuration" +
                ".Graph");
        digester.addBeanPropertySetter(root + "/graph/title");
        digester.addBeanPropertySetter(root + "/graph/labelX");
        digester.addBeanPropertySetter(root + "/graph/labelY");
        digester.addBeanPropertySetter(root + "/graph/showLegend");
        digester.addBeanPropertySetter(root + "/graph/rollOverInterval");
        digester.addObjectCreate(root + "/graph/rangeMarker", "com.ralravel.checkcenter" +
                ".configuration.RangeMarker");
        digester.addBeanPropertySetter(root + "/graph/rangeMarker/color/red");
        digester.addBeanPropertySetter(root + "/graph/rangeMarker/color/green");
        digester.addBeanPropertySetter(root + "/graph/rangeMarker/color/blue");
        digester.addBeanPropertySetter(root + "/graph/rangeMarker/from");
        digester.addBeanPropertySetter(root + "/graph/rangeMarker/to");
        digester.addSetNext(root + "/graph/rangeMarker", "addRangeMarker", "com.ralravel" +
                ".checkcenter.configuration.RangeMarker");
        digester.addObjectCreate(root + "/graph/serie", "com.ralravel.checkcenter" +
                ".configuration.GraphSerie");
        digester.addBeanPropertySetter(root + "/graph/serie/name");
        digester.addBeanPropertySetter(root + "/graph/serie/colname");
        digester.addBeanPropertySetter(root + "/graph/serie/coltype");
        digester.addBeanPropertySetter(root + "/graph/serie/colvalue");
        digester.addBeanPropertySetter(root + "/graph/serie/decimalPointIsComma");
        digester.addSetNext(root + "/graph/serie", "addSerie", "com.ralravel.checkcenter" +
                ".configuration.GraphSerie");
        digester.addSetNext(root + "/graph", "addGraph", "com.ralravel.checkcenter" +
                ".configuration.Graph");
        // Each top-level action is created by ReflectiveObjectFactory, which is given this
        // Configuration; name, description and icon are then set from child elements, and the
        // action is added to actionList by addAction.
        digester.addFactoryCreate("configuration/actionList/action",
                                  new ReflectiveObjectFactory(this));
        String actionPattern = "configuration/actionList/action";
        digester.addBeanPropertySetter(actionPattern + "/name");
        digester.addBeanPropertySetter(actionPattern + "/description");
        digester.addBeanPropertySetter(actionPattern + "/icon");
        digester.addSetNext(actionPattern, "addAction");
        // Checkers are created by their own factory and appended to checkerList at their end tag,
        // after their checks have been attached.
        digester.addFactoryCreate("configuration/checkList/checker", new CheckerObjectFactory(this));
        digester.addSetNext("configuration/checkList/checker", "addChecker");
        // Checks are created under their checker and passed to the checker's addCheck at the end
        // of each check element.
        digester.addFactoryCreate("configuration/checkList/checker/check",
                                  new ReflectiveObjectCreationFactory(this));
        pattern = "configuration/checkList/checker";
        digester.addBeanPropertySetter(pattern + "/check/id");
        digester.addBeanPropertySetter(pattern + "/check/name");
        digester.addBeanPropertySetter(pattern + "/check/selected");
        digester.addBeanPropertySetter(pattern + "/check/exitOnError");
        digester.addBeanPropertySetter(pattern + "/check/ignoreInTotalResult");
        digester.addBeanPropertySetter(pattern + "/check/logResult");
        // The type attribute of logResult is stored as the check's logResultType, while the
        // element text sets logResult; both land on the check, since logResult creates no object.
        digester.addSetProperties(pattern + "/check/logResult", "type", "logResultType");
        // A check may carry its own graph, built like the top-level one but handed to the check's
        // setGraph instead of this object's graph list.
        digester.addObjectCreate(pattern + "/check/graph", "com.ralravel.checkcenter" +
                ".configuration.Graph");
        digester.addBeanPropertySetter(pattern + "/check/graph/title");
        digester.addBeanPropertySetter(pattern + "/check/graph/labelX");
        digester.addBeanPropertySetter(pattern + "/check/graph/labelY");
        digester.addBeanPropertySetter(pattern + "/check/graph/showLegend");
        digester.addBeanPropertySetter(pattern + "/check/graph/rollOverInterval");
        digester.addObjectCreate(pattern + "/check/graph/rangeMarker", "com.ralravel" +
                ".checkcenter" + ".configuration.RangeMarker");
        digester.addBeanPropertySetter(pattern + "/check/graph/rangeMarker/color/red");
        digester.addBeanPropertySetter(pattern + "/check/graph/rangeMarker/color/green");
        digester.addBeanPropertySetter(pattern + "/check/graph/rangeMarker/color/blue");
        digester.addBeanPropertySetter(pattern + "/check/graph/rangeMarker/from");
        digester.addBeanPropertySetter(pattern + "/check/graph/rangeMarker/to");
        digester.addSetNext(pattern + "/check/graph/rangeMarker", "addRangeMarker", "com.ralravel" +
                ".checkcenter.configuration.RangeMarker");
        digester.addObjectCreate(pattern + "/check/graph/serie", "com.ralravel" +
                ".checkcenter.configuration.GraphSerie");
        digester.addBeanPropertySetter(pattern + "/check/graph/serie/name");
        digester.addBeanPropertySetter(pattern + "/check/graph/serie/colname");
        digester.addBeanPropertySetter(pattern + "/check/graph/serie/coltype");
        digester.addBeanPropertySetter(pattern + "/check/graph/serie/colvalue");
        digester.addBeanPropertySetter(pattern + "/check/graph/serie/decimalPointIsComma");
        digester.addSetNext(pattern + "/check/graph/serie", "addSerie", "com.ralravel" +
                ".checkcenter.configuration.GraphSerie");
        digester.addSetNext(pattern + "/check/graph", "setGraph", "com.ralravel" +
                ".checkcenter.configuration.Graph");
        // Actions inside a check's actionList are made by CheckActionObjectFactory and added to
        // that check through its addAction, not to this object's actionList.
        digester.addFactoryCreate("configuration/checkList/checker/check/actionList/action",
                                  new CheckActionObjectFactory(this));
        String checkActionPattern = "configuration/checkList/checker/check/actionList/action";
        digester.addBeanPropertySetter(checkActionPattern + "/name");
        digester.addBeanPropertySetter(checkActionPattern + "/description");
        digester.addBeanPropertySetter(checkActionPattern + "/icon");
        digester.addSetNext(checkActionPattern, "addAction");
        digester.addSetNext(pattern + "/check", "addCheck");

        StreamSource configSource = new StreamSource(configFile);
        StreamSource xslSource = new StreamSource(xslFile);
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        StreamResult streamresult = new StreamResult(bytearrayoutputstream);
        javax.xml.transform.TransformerFactory transformerfactory =
                javax.xml.transform.TransformerFactory.newInstance();
        // The resolver is given this object, so hrefs from xsl:include, xsl:import or document()
        // in the stylesheet are resolved through ConfigurationUriResolver with access to this
        // configuration.
        transformerfactory.setURIResolver(new ConfigurationUriResolver(this));
        try {
            Transformer transformer =
                    transformerfactory.newTransformer(xslSource);
            // The whole transformed document is buffered in memory and then fed to the Digester;
            // nothing is written to disk.
            transformer.transform(configSource, streamresult);
            digester.parse(new ByteArrayInputStream(bytearrayoutputstream.toByteArray()));
            log.debug("configuration parsed");
        }
        catch (Throwable throwable) {
            // Transform and parse failures, such as TransformerException or SAXException, leave
            // the constructor unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Parses the file into a DOM with a default builder, which is not namespace-aware; any I/O or
     * parse failure is rethrown as is.
     */
    private Document preparse(File file) {
        try {
            javax.xml.parsers.DocumentBuilderFactory documentbuilderfactory =
                    javax.xml.parsers.DocumentBuilderFactory
                            .newInstance();
            javax.xml.parsers.DocumentBuilder documentbuilder =
                    documentbuilderfactory.newDocumentBuilder();
            return documentbuilder.parse(new InputSource(new FileInputStream(file)));
        }
        catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Evaluates an expression that selects attribute nodes and returns their distinct values,
     * since getNodeValue on an attribute gives its value. No match yields an empty set, so a file
     * without checkers or actions registers no rule sets for that section. Document order is not
     * kept.
     */
    private HashSet doXpath(Document document, String expression) {
        try {
            javax.xml.xpath.XPathFactory xpathfactory =
                    javax.xml.xpath.XPathFactory.newInstance();
            javax.xml.xpath.XPath xpath = xpathfactory.newXPath();
            org.w3c.dom.NodeList nodelist =
                    (org.w3c.dom.NodeList) xpath.evaluate(expression, document, XPathConstants.NODESET);
            HashSet hashset = new HashSet(nodelist.getLength());
            for (int i = 0; i < nodelist.getLength(); i++) {
                log.debug("gevonden " + nodelist.item(i).getNodeValue());
                hashset.add(nodelist.item(i).getNodeValue());
            }

            return hashset;
        }
        catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Forces Saxon as the JAXP TransformerFactory before the constructor calls
     * TransformerFactory.newInstance, then builds a configuration from the two paths and discards
     * it. Fewer than two arguments raise ArrayIndexOutOfBoundsException, which is printed like any
     * other Exception; an Error is not caught here.
     */
    public static void main(String[] args) {

        System.setProperty("javax.xml.transform.TransformerFactory",
                           "net.sf.saxon.TransformerFactoryImpl");

        try {
            // args[0] is the config file and args[1] is the stylesheet.
            new Configuration(new File(args[0]), new File(args[1]));
            log.debug("ready");
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public File getConfigFile() {
        return configFile;
    }

    public void setConfigFile(File file) {
        configFile = file;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Called by the Digester once per checker element; checkerList keeps document order, which
     * toXml and getErrorCount follow.
     */
    public void addChecker(Checker checker) {
        log.debug("addChecker");
        checkerList.add(checker);
    }

    public void addChecker(String s, Checker checker) {
        log.debug("addChecker");
    }

    public ArrayList getCheckerList() {
        return checkerList;
    }

    /**
     * Replaces the list outright; later addChecker calls append to the new list.
     */
    public void setCheckerList(ArrayList arraylist) {
        checkerList = arraylist;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Receives only top-level actions during parsing; check-level actions go to their check
     * instead.
     */
    public void addAction(ConfiguredAction configuredaction) {
        log.debug("addAction");
        actionList.add(configuredaction);
    }

    public ArrayList getActionList() {
        return actionList;
    }

    public void setActionList(ArrayList arraylist) {
        actionList = arraylist;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    public Graph getGraph() {
        return graph;
    }

    public void setGraph(Graph graph) {
        this.graph = graph;
    }

    public void addGraph(Graph graph) {
        graphList.add(graph);
    }

    public ArrayList getGraphList() {
        return graphList;
    }

    public void setGraphList(ArrayList arraylist) {
        graphList = arraylist;
    }

    /**
     * indent is the starting indent depth. newline true starts the output with a newline. Each later
     * element is indented one step deeper than the one before.
     */
    public String toXml(int indent, boolean newline) {
        StringBuffer stringbuffer = new StringBuffer();
        if (newline) {
            XmlWriter.appendNewlineIndent(stringbuffer, indent);
        }
        else {
            XmlWriter.appendIndent(stringbuffer, indent);
        }
        stringbuffer.append("<config>");
        indent++;
        XmlWriter.appendNewlineIndent(stringbuffer, indent);
        // With indent = 0, no graph and two checks: errorCount is at depth 1, description at 2,
        // environment and <checks> at 3, and the checks at 4 and 5. </checks> is then at 4 and
        // </config> at 3.
        stringbuffer.append(XmlWriter.element("errorCount", getErrorCount() + ""));
        indent++;
        XmlWriter.appendNewlineIndent(stringbuffer, indent);
        stringbuffer.append(XmlWriter.element("description", getDescription()));
        indent++;
        XmlWriter.appendNewlineIndent(stringbuffer, indent);
        stringbuffer.append(XmlWriter.element("environment", getEnvironment()));
        // A graph contributes only its title and deepens the indent by one for the rest of the
        // output.
        if (getGraph() != null) {
            indent++;
            XmlWriter.appendNewlineIndent(stringbuffer, indent);
            stringbuffer.append(XmlWriter.element("graph", getGraph().getTitle()));
        }
        XmlWriter.appendNewlineIndent(stringbuffer, indent);
        stringbuffer.append("<checks>");
        // Every check is written, selected or not, checker by checker in list order, each starting
        // on a new line.
        for (Iterator iterator = getCheckerList().iterator(); iterator.hasNext(); ) {
            Checker checker = (Checker) iterator.next();
            for (int j = 0; j < checker.getCheckList().getCheckCount(); j++) {
                Check check = checker.getCheckList().getCheck(j);
                indent++;
                stringbuffer.append(check.toXML(indent, true));
            }

        }

        // Closing tags step back from the deepest indent reached; with indent = 0, no graph and no
        // checks, <checks> is at depth 3, </checks> at 2 and </config> at 1.
        XmlWriter.appendNewlineIndent(stringbuffer, --indent);
        stringbuffer.append("</checks>");
        indent--;
        XmlWriter.appendNewlineIndent(stringbuffer, indent);
        stringbuffer.append("</config>");
        return stringbuffer.toString();
    }

    /**
     * Counts checks that are selected, have a nonzero result and are not marked
     * ignoreInTotalResult, so negative results count too. For results 0, 2 and -1 with the last
     * one ignored, the count is 1. toXml writes this number as errorCount.
     */
    public int getErrorCount() {
        int i = 0;
        for (Iterator iterator = getCheckerList().iterator(); iterator.hasNext(); ) {
            Checker checker = (Checker) iterator.next();
            for (int j = 0; j < checker.getCheckList().getCheckCount(); j++) {
                Check check = checker.getCheckList().getCheck(j);
                if (check.isSelected() && check.getResult() != 0 && !check.isIgnoreInTotalResult()) {
                    log.debug("increase error count " + check.getId() + " : " + check.getResult());
                    i++;
                }
            }

        }

        return i;
    }

    public NotificationMail getNotificationMail() {
        return notificationMail;
    }

    public void setNotificationMail(NotificationMail notificationmail) {
        notificationMail = notificationmail;
    }

    /**
     * Picks a mailer by the runtime type of the connection: EwsConnection gives an EwsMailer and
     * SmtpConnection an SmtpMailer, both built around this configuration, and a new one is made on
     * every call. Null is returned when there is no notificationMail, or when its connection is
     * null or of another type.
     */
    public Mailer getMailer() {
        if (notificationMail != null) {
            if (notificationMail.getConnection() instanceof EwsConnection) {
                return new EwsMailer(this);
            }
            if (notificationMail.getConnection() instanceof SmtpConnection) {
                return new SmtpMailer(this);
            }
        }
        return null;
    }

    // Rethrows any throwable unchecked, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
