<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="urn:ilog.views.gantt.faces.dhtml" prefix="hc" %>
<f:view>
    <hc:hierarchyChartView id="chart" binding="#{requestScope.chart}" project="demo"
            zoomFactor="1" dividerLocation="0250" data="#{param.data}"
            startVisibleInterval="2024-01-02" endVisibleInterval="2024-03-04">
        <f:convertDateTime pattern="yyyy-MM-dd"/>
    </hc:hierarchyChartView>
    <p>project: <h:outputText value="#{chart.attributes.project}"/></p>
    <p>zoomFactor, a Double: <h:outputText value="#{chart.attributes.zoomFactor}"/></p>
    <p>dividerLocation, an Integer: <h:outputText value="#{chart.attributes.dividerLocation}"/></p>
    <p>data, bound to the request parameter: <h:outputText value="#{chart.attributes.data}"/></p>
    <p>startVisibleInterval: <h:outputText value="#{chart.attributes.startVisibleInterval}"/></p>
    <p>endVisibleInterval: <h:outputText value="#{chart.attributes.endVisibleInterval}"/></p>
    <h:messages/>
</f:view>
