package app.log.util;

/** The debug log under the name the ad classes import (LogUtil.log / LogUtil.debug). */
public class LogUtil extends app.logging.Logger {
}
