// Stand-in for the platform's log factory, handed on to java.util.logging ("{}" placeholders filled in order).
package kd.bos.logging;

import java.util.logging.Logger;

public class LogFactory {
    public static Log getLog(Class<?> type) {
        Logger logger = Logger.getLogger(type.getName());
        return new Log() {
            @Override
            public void info(String msg) {
                logger.info(msg);
            }

            @Override
            public void info(String format, Object... args) {
                String msg = format;
                for (Object arg : args) {
                    msg = msg.replaceFirst("\\{}", java.util.regex.Matcher.quoteReplacement(String.valueOf(arg)));
                }
                logger.info(msg);
            }

            @Override
            public void warn(String msg) {
                logger.warning(msg);
            }
        };
    }
}
