package com.norvania.dianjinbibei.cache;

// Logging is disabled; all methods are no-ops.
public class Logger {
  public static void info(String message) {
  }
  
  /**
   * Callers still build their message strings; only the output is dropped.
   */
  public static void log(String tag, String msg) {
  }

  public static void error(String tag, String msg) {
  }
}
