package ilog.views.gantt.faces;

/**
 * Constants of the gantt faces components. The tags implement it; none of its members is used
 * yet, so it holds none.
 */
public interface IlvFacesGanttConstants {
}
