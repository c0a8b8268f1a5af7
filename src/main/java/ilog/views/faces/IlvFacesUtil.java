package ilog.views.faces;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utilities shared by the faces tags.
 */
public class IlvFacesUtil {
    private static final Logger LOGGER = Logger.getLogger(IlvFacesUtil.class.getName());

    /**
     * Logs an exception that a tag caught and went on from.
     */
    public static void log(Throwable t) {
        LOGGER.log(Level.WARNING, t.getMessage(), t);
    }
}
