/*
 * JSP tag base class that copies the hierarchy chart's string attributes onto its UI component.
 * setProperties stores each attribute either as a value binding or as a literal, parsing numbers
 * and converting the two visible-interval strings with the component's own converter. If that
 * conversion throws, two flags are cleared so doAfterBody converts the intervals again once the
 * body has run. doInitBody saves the component's "value" attribute and doAfterBody puts it back,
 * so that field and the flags are shared across these calls.
 */
package ilog.views.gantt.faces.dhtml.taglib;

import ilog.views.faces.IlvFacesUtil;
import ilog.views.faces.dhtml.taglib.IlvDHTMLViewTag;
import ilog.views.gantt.faces.IlvFacesGanttConstants;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.ValueHolder;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.servlet.jsp.JspException;

public abstract class IlvFacesHierarchyChartViewTag extends IlvDHTMLViewTag
        implements
        IlvFacesGanttConstants {
    /**
     * Raw attribute text as given on the tag; it may be a value-binding expression or a literal,
     * and it stays null when the attribute is absent.
     */
    private String chart;
    private String startVisibleInterval;
    private String endVisibleInterval;
    private String tableInteractor;
    private String tableInteractorId;
    private String sheetInteractor;
    private String sheetInteractorId;
    private String zoomFactor;
    private String dataSource;
    private String dataSourceId;
    private String dividerLocation;
    private String project;
    private String styleSheets;
    private String styleSheet;
    private String data;

    /**
     * The component's "value" attribute as it was when the body started, written back in
     * doAfterBody.
     */
    private Object value;
    /**
     * Set to true by setProperties only when the interval was stored without an exception. False
     * makes doAfterBody convert it again.
     */
    private boolean startVisibleIntervalSet = false;
    private boolean endVisibleIntervalSet = false;

    @Override
    public void doInitBody() throws JspException {
        super.doInitBody();
        // Taken before the body runs, so any change the body makes to "value" is undone in
        // doAfterBody.
        value = getComponentInstance().getAttributes().get("value");
    }

    @Override
    public int doAfterBody() throws JspException {
        UIComponent component = getComponentInstance();
        try {
            // A component that is not a ValueHolder, or a null converter, makes this block throw.
            // The catch then logs the error and reports it as a conversion message.
            Converter converter = ((ValueHolder) component).getConverter();
            if (!startVisibleIntervalSet) {
                Object intervalObj = converter.getAsObject(
                        getFacesContext(), component,
                        getStartVisibleInterval());
                // A null result is skipped, so an attribute already stored is not overwritten with
                // null.
                if (intervalObj != null) {
                    component.getAttributes()
                            .put("startVisibleInterval", intervalObj);
                }
            }
            if (!endVisibleIntervalSet) {
                Object intervalObj = converter.getAsObject(
                        getFacesContext(), component, getEndVisibleInterval());
                if (intervalObj != null) {
                    component.getAttributes().put("endVisibleInterval",
                            intervalObj);
                }
            }
        }
        catch (Exception e) {
            IlvFacesUtil.log(e);
            FacesContext context = getFacesContext();
            // The message is keyed by the component's client id, so it is tied to this component
            // rather than to the page.
            context.addMessage(component.getClientId(context),
                    new FacesMessage(
                            "An error occured during the conversion of the startVisibleDate or the endVisibleDate attributes with the specified converter."));
        }
        // Runs after the try/catch, so the saved value is restored even when conversion failed. A
        // null value can only be put into a ValueHolder's property; else the attribute is removed.
        if (value != null || component instanceof ValueHolder) {
            component.getAttributes().put("value", value);
        }
        else {
            component.getAttributes().remove("value");
        }
        return super.doAfterBody();
    }

    @Override
    protected void setProperties(UIComponent component) {
        super.setProperties(component);

        setVBProperty(component, "chart", getChart());
        setProperty(component, "data", getData());

        setVBProperty(component, "tableInteractor", getTableInteractor());
        setProperty(component, "tableInteractorId", getTableInteractorId());
        setVBProperty(component, "sheetInteractor", getSheetInteractor());
        setProperty(component, "sheetInteractorId", getSheetInteractorId());

        try {
            Converter converter = ((ValueHolder) component).getConverter();

            // When setVBProperty returns false, the string is handled as a literal and passed
            // through the converter instead.
            if (!setVBProperty(component, "startVisibleInterval",
                    getStartVisibleInterval())) {
                component.getAttributes().put("startVisibleInterval",
                        converter.getAsObject(getFacesContext(), component,
                                getStartVisibleInterval()));
            }
            // Reached only if nothing above threw. A failure on the start interval skips the end
            // interval too, and the catch clears both flags.
            startVisibleIntervalSet = true;

            if (!setVBProperty(component, "endVisibleInterval",
                    getEndVisibleInterval())) {
                component.getAttributes().put("endVisibleInterval",
                        converter.getAsObject(getFacesContext(), component,
                                getEndVisibleInterval()));
            }
            endVisibleIntervalSet = true;
        }
        catch (Exception e) {
            // conversion is retried in doAfterBody
            startVisibleIntervalSet = false;
            endVisibleIntervalSet = false;
        }

        // A literal is parsed as a double, for example "1.5" gives 1.5. A null or non-numeric
        // string throws here, outside any catch, so setProperties stops at this point.
        if (!setVBProperty(component, "zoomFactor", getZoomFactor())) {
            component.getAttributes().put("zoomFactor",
                    new Double(getZoomFactor()));
        }

        setVBProperty(component, "dataSource", getDataSource());
        setProperty(component, "dataSourceId", getDataSourceId());

        // A literal must be an integer string, for example "200" gives Integer 200. "200.5" or a
        // null string throws NumberFormatException.
        if (!setVBProperty(component, "dividerLocation", getDividerLocation())) {
            component.getAttributes().put("dividerLocation",
                    new Integer(getDividerLocation()));
        }

        // These three are passed to setProperty unchanged, with no conversion.
        setProperty(component, "project", getProject());
        setProperty(component, "styleSheets", getStyleSheets());
        setProperty(component, "styleSheet", getStyleSheet());

    }

    public String getChart() {
        return chart;
    }

    /**
     * The JSP container calls each setter only for an attribute written on the tag; other fields
     * keep null.
     */
    public void setChart(String chart) {
        this.chart = chart;
    }

    public String getStartVisibleInterval() {
        return startVisibleInterval;
    }

    public void setStartVisibleInterval(String startVisibleInterval) {
        this.startVisibleInterval = startVisibleInterval;
    }

    public String getEndVisibleInterval() {
        return endVisibleInterval;
    }

    public void setEndVisibleInterval(String endVisibleInterval) {
        this.endVisibleInterval = endVisibleInterval;
    }

    public String getTableInteractor() {
        return tableInteractor;
    }

    public void setTableInteractor(String tableInteractor) {
        this.tableInteractor = tableInteractor;
    }

    public String getTableInteractorId() {
        return tableInteractorId;
    }

    public void setTableInteractorId(String tableInteractorId) {
        this.tableInteractorId = tableInteractorId;
    }

    public String getSheetInteractor() {
        return sheetInteractor;
    }

    public void setSheetInteractor(String sheetInteractor) {
        this.sheetInteractor = sheetInteractor;
    }

    public String getSheetInteractorId() {
        return sheetInteractorId;
    }

    public void setSheetInteractorId(String sheetInteractorId) {
        this.sheetInteractorId = sheetInteractorId;
    }

    public String getZoomFactor() {
        return zoomFactor;
    }

    public void setZoomFactor(String zoomFactor) {
        this.zoomFactor = zoomFactor;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public String getDividerLocation() {
        return dividerLocation;
    }

    public void setDividerLocation(String dividerLocation) {
        this.dividerLocation = dividerLocation;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getStyleSheets() {
        return styleSheets;
    }

    public void setStyleSheets(String styleSheets) {
        this.styleSheets = styleSheets;
    }

    public String getStyleSheet() {
        return styleSheet;
    }

    public void setStyleSheet(String styleSheet) {
        this.styleSheet = styleSheet;
    }

    /**
     * @return the data
     */
    public String getData() {
        // Passed unchanged to the component's "data" attribute through setProperty.
        return data;
    }

    /**
     * @param data
     *            the data to set
     */
    public void setData(String data) {
        this.data = data;
    }
}
