/*
 * Starts embedded Tomcat once on a free port, with a temporary web app holding the example's
 * web.xml, then writes a JSP page per test and fetches it over HTTP through the /faces/ mapping.
 * Each test asserts on the response code and body that render returns. The static docBase and
 * tomcat are set in start before any test runs render, and released in stop.
 */
package ilog.views.gantt.faces.dhtml.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ilog.views.faces.IlvFacesUtil;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import javax.faces.convert.ConverterException;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Serves small JSP pages that use the tag through embedded Tomcat and Mojarra, and reads what they
 * render. The web app is the example's web.xml with the pages beside it.
 */
public class IlvFacesHierarchyChartViewTagTest {
    /**
     * Declares the core, html and hierarchy chart tag prefixes and opens f:view, which render
     * closes after the page.
     */
    private static final String HEAD = "<%@ taglib uri=\"http://java.sun.com/jsf/core\" prefix=\"f\" %>"
            + "<%@ taglib uri=\"http://java.sun.com/jsf/html\" prefix=\"h\" %>"
            + "<%@ taglib uri=\"urn:ilog.views.gantt.faces.dhtml\" prefix=\"hc\" %><f:view>";
    /**
     * Left open so each test appends its own attributes; binding to requestScope.c puts the
     * component in the request as c for the later expressions, and a page that sets c first
     * chooses the component.
     */
    private static final String TAG = "<hc:hierarchyChartView id=\"c\" binding=\"#{requestScope.c}\" ";
    /**
     * Prints start and end as millisecond times and the component value, split by |, then any
     * message for c; an empty value leaves nothing before the ].
     */
    private static final String INTERVAL = "[<h:outputText value=\"#{c.attributes.startVisibleInterval.time}|"
            + "#{c.attributes.endVisibleInterval.time}|#{c.value}\"/>]<h:message for=\"c\"/>";
    private static Path docBase;
    private static Tomcat tomcat;

    @BeforeClass
    public static void start() throws Exception {
        // Only web.xml is copied; the pages are written later by render.
        docBase = Files.createTempDirectory("pages");
        Files.createDirectory(docBase.resolve("WEB-INF"));
        Files.copy(new File("example/WEB-INF/web.xml").toPath(), docBase.resolve("WEB-INF/web.xml"));
        // Port 0 takes a free port, so render reads the real one from the connector.
        tomcat = IlvFacesHierarchyChartViewServer.start(docBase.toFile(), 0);
    }

    @AfterClass
    public static void stop() throws Exception {
        tomcat.stop();
        tomcat.destroy();
    }

    /**
     * Writes the page inside f:view and returns the response code followed by what it rendered.
     */
    private static String render(String name, String page) throws Exception {
        // Each test uses its own name, so pages never overwrite one another.
        Files.write(docBase.resolve(name + ".jsp"), (HEAD + page + "</f:view>").getBytes("UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:"
                + tomcat.getConnector().getLocalPort() + "/faces/" + name + ".jsp").openConnection();
        int code = connection.getResponseCode();
        // For codes of 400 and up getInputStream throws, so the error stream is read to still
        // return the body, as for the 500 page.
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        // The \A delimiter makes next return the whole stream, giving a result such as "200"
        // followed by the HTML.
        return code + new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void attributesReachTheComponent() throws Exception {
        String page = render("attributes", TAG + "project=\"p\" zoomFactor=\"1\" dividerLocation=\"0250\" "
                + "chart=\"#{1 + 2}\"/>[<h:outputText value=\"#{c.attributes.project}|#{c.attributes.zoomFactor}|"
                + "#{c.attributes.dividerLocation}|#{c.attributes.chart}\"/>]");
        // Literals are parsed: "1" renders as 1.0 and "0250" as 250, while the reference #{1 + 2}
        // is bound and evaluates to 3.
        assertTrue(page, page.startsWith("200") && page.contains("[p|1.0|250|3]"));
    }

    @Test
    public void numbersAreParsedFromLiteralsOnly() throws Exception {
        // References that yield strings stay strings; only a literal is parsed, so "y" fails with
        // a 500.
        String page = render("expressions", TAG + "zoomFactor=\"#{'x'}\" dividerLocation=\"#{'y'}\"/>"
                + "[<h:outputText value=\"#{c.attributes.zoomFactor}|#{c.attributes.dividerLocation}\"/>]");
        assertTrue(page, page.contains("[x|y]"));
        assertTrue(render("notANumber", TAG + "zoomFactor=\"1\" dividerLocation=\"y\"/>").startsWith("500"));
    }

    @Test
    public void intervalIsConvertedAfterTheBodyByTheNestedConverter() throws Exception {
        String page = render("nested", TAG + "zoomFactor=\"1\" dividerLocation=\"1\" "
                + "startVisibleInterval=\"2024-01-02\" endVisibleInterval=\"2024-01-03\">"
                + "<f:convertDateTime pattern=\"yyyy-MM-dd\"/><f:attribute name=\"value\" value=\"v\"/>"
                + "</hc:hierarchyChartView>" + INTERVAL);
        // The converter's default time zone is GMT, so the end time minus the start time is
        // 86400000 ms, one day; the empty third field shows c has no value despite the
        // f:attribute.
        assertTrue(page, page.contains("[1704153600000|1704240000000|]"));
    }

    @Test
    public void intervalIsConvertedAtCreationByTheBoundComponentsConverter() throws Exception {
        // The nested converter would refuse the dates, so the body must not convert them again.
        String page = render("bound", "<% javax.faces.convert.DateTimeConverter converter = "
                + "new javax.faces.convert.DateTimeConverter(); converter.setPattern(\"yyyy-MM-dd\");"
                + "javax.faces.component.UIOutput output = new javax.faces.component.UIOutput();"
                + "output.setConverter(converter); request.setAttribute(\"c\", output); %>"
                + TAG + "zoomFactor=\"1\" dividerLocation=\"1\" startVisibleInterval=\"2024-01-02\" "
                + "endVisibleInterval=\"2024-01-03\"><f:convertDateTime pattern=\"dd.MM.yyyy\"/>"
                + "</hc:hierarchyChartView>" + INTERVAL);
        // The bound converter's yyyy-MM-dd pattern accepts the dates, while dd.MM.yyyy would
        // refuse them and render an error.
        assertTrue(page, page.contains("[1704153600000|1704240000000|]") && !page.contains("error"));
    }

    @Test
    public void failedConversionIsLoggedAndReportedOnTheComponent() throws Exception {
        final List<LogRecord> logged = new ArrayList<LogRecord>();
        // Collects records logged through IlvFacesUtil's logger; the handler stays on that shared
        // logger afterwards.
        Logger.getLogger(IlvFacesUtil.class.getName()).addHandler(new StreamHandler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record);
            }
        });
        String page = render("failed", TAG + "zoomFactor=\"1\" dividerLocation=\"1\" startVisibleInterval=\"never\">"
                + "<f:convertDateTime pattern=\"yyyy-MM-dd\"/></hc:hierarchyChartView>" + INTERVAL);
        // "never" fails the yyyy-MM-dd pattern, yet the page still renders with status 200 and
        // shows the conversion message.
        assertTrue(page, page.startsWith("200") && page.contains("An error occured during the conversion"));
        assertEquals(ConverterException.class, logged.get(0).getThrown().getClass());
        // A component that is not a ValueHolder had no value before the body: the body's is removed.
        page = render("panel", "<% request.setAttribute(\"c\", new javax.faces.component.UIPanel()); %>" + TAG
                + "zoomFactor=\"1\" dividerLocation=\"1\"><f:attribute name=\"value\" value=\"v\"/>"
                + "</hc:hierarchyChartView><h:message for=\"c\"/>[<h:outputText value=\"#{c.attributes.value}\"/>]");
        // The "[]" shows that the panel has no value attribute after the tag.
        assertTrue(page, page.startsWith("200") && page.contains("An error occured") && page.contains("[]"));
    }
}
