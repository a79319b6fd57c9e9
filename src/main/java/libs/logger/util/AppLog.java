package libs.logger.util;

/** The debug log under the name the reward and T2 offer pages import (AppLog.log). */
public class AppLog extends app.logging.Logger {
}
