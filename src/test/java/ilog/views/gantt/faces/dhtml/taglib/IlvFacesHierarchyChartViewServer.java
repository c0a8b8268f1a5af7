package ilog.views.gantt.faces.dhtml.taglib;

import java.io.File;
import java.nio.file.Files;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;

/**
 * Serves a web app with embedded Tomcat and Mojarra, the host that runs the tag. main serves the
 * example on the port set by -Dport (8080 when none is given).
 */
public class IlvFacesHierarchyChartViewServer {

    /**
     * Starts Tomcat with the web app in docBase at the root; port 0 takes a free port.
     */
    public static Tomcat start(File docBase, int port) throws Exception {
        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(Files.createTempDirectory("tomcat").toString());
        tomcat.setPort(port);
        tomcat.getConnector();
        tomcat.getServer().setParentClassLoader(IlvFacesHierarchyChartViewServer.class.getClassLoader());
        Context context = tomcat.addWebapp("", docBase.getAbsolutePath());
        // The tag's TLD lies in target/classes, a directory on the class path.
        ((StandardJarScanner) context.getJarScanner()).setScanAllDirectories(true);
        tomcat.start();
        return tomcat;
    }

    public static void main(String[] args) throws Exception {
        Tomcat tomcat = start(new File("example"), Integer.getInteger("port", 8080));
        System.out.println("http://localhost:" + tomcat.getConnector().getLocalPort()
                + "/faces/index.jsp?data=hello");
        tomcat.getServer().await();
    }
}
