package ilog.views.gantt.faces.dhtml.taglib;

/**
 * The concrete hierarchy chart view tag, registered in META-INF/hierarchy-chart-view.tld. The chart
 * view component and its renderer are not part of this project: JSF's standard output component,
 * a ValueHolder rendered as text, stands in for them.
 */
public class IlvFacesHierarchyChartViewOutputTag extends IlvFacesHierarchyChartViewTag {

    @Override
    public String getComponentType() {
        return "javax.faces.Output";
    }

    @Override
    public String getRendererType() {
        return null;
    }
}
