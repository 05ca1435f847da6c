package org.qualevo.engine2d.log;

import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * logger for anyone to use.
 * 
 * Starts with default log level configured by {@link #DEFAULT_LOG_LEVEL}
 * 
 * This logger does not depend on anything.
 * 
 * Initialized from clazz simple name.
 * 
 * call {@link #getLogger(Class)}
 *
 */
public class DefLogger {
  /** log level debug */
  public static final byte DEBUG = 5 ;
  /** log level info */
  public static final byte INFO = 10 ;
  /** log level warn */
  public static final byte WARN = 15 ;
  /** log level error */
  public static final byte ERROR = 20 ;
  
  /** this is the applied log level unless changed by {@link #level(byte)} */
  public static final byte DEFAULT_LOG_LEVEL = INFO;

  /**
   * This initial value is always overwritten by the constructor.
   */
  private byte logLevel = DEFAULT_LOG_LEVEL;

  DateFormat format;

  String name;
  
  PrintStream dst = System.err;

  public DefLogger(Class<? extends Object> creatingClazz, byte logLevel) {
    this.logLevel = logLevel;
    // SimpleDateFormat is not thread-safe. It is used only from printHeader, which runs inside
    // synchronized doPrint.
    format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    name = creatingClazz.getSimpleName();
  }
  
  /**
   * 
   * 
   * @param creatingClazz - name will be set to its' simple name.
   */
  public DefLogger(Class<? extends Object> creatingClazz) {
    // This passes INFO rather than DEFAULT_LOG_LEVEL. The two are equal only while
    // DEFAULT_LOG_LEVEL stays INFO.
    this(creatingClazz, INFO);
  }
  
  private final void printHeader() {
    // The name is right-aligned to 25 characters, and longer names are not cut.
    dst.printf("%s : %25s : ", format.format(new Date()), name);
  }

  /**
   * The lock is per logger, so header and message stay together. Separate loggers writing to
   * System.err can still interleave.
   */
  private final synchronized void doPrint(String message) {
    printHeader();
    dst.println(message);
  }
  
  /**
   * This is a separate lock acquisition, so another thread's message on this logger may come
   * between a message and its stack trace.
   */
  private final synchronized void handleThrowable(Throwable t) {
    t.printStackTrace(dst);
  }

  /**
   * more verbose. Should include data useful to debug, at some performance cost, If not quite sure, if you want to display it, then it should be debug.
   * 
   * @param message
   */
  public void debug(String message) {
    // A message prints when its level is at least logLevel. At WARN (15), debug (5) and info (10)
    // are dropped.
    if (logLevel <= DEBUG) {
      doPrint("DEBUG: " + message);
    }
  }

  public void debug(String message, Throwable t) {
    if (logLevel <= DEBUG) {
      doPrint("DEBUG: " + message);
      handleThrowable(t);
    }
  }

  /**
   * After such logged event the application must as expected continue it's work in an expected way.
   * 
   * @param message
   */
  public void info(String message) {
    if (logLevel <= INFO) {
      doPrint("INFO: " + message);
    }
  }

  public void info(String message, Throwable t) {
    if (logLevel <= INFO) {
      doPrint("INFO: " + message);
      handleThrowable(t);
    }
  }

  /**
   * Unexpected state of application which may result in turbulences further on.
   * 
   * @param message
   */
  public void warn(String message) {
    if (logLevel <= WARN) {
      doPrint("WARN: " + message);
    }
  }

  public void warn(String message, Throwable t) {
    if (logLevel <= WARN) {
      doPrint("WARN: " + message);
      handleThrowable(t);
    }
  }

  /**
   * Not the best set circumstances in which the logged event occurred!
   * 
   * @param message
   */
  public void error(String message) {
    if (logLevel <= ERROR) {
      doPrint("ERROR: " + message);
    }
  }

  public void error(String message, Throwable t) {
    if (logLevel <= ERROR) {
      doPrint("ERROR: " + message);
      handleThrowable(t);
    }
  }

  /**
   * set application log level. the lower the more output
   * 
   * @param level
   *          - see level constants
   */
  public DefLogger level(byte level) {
    logLevel = level;
    return this;
  }
  
  /**
   * Creates a logger for a class
   * 
   * @param clazz
   * @return new logger named after the class
   */
  public static DefLogger getLogger(Class<? extends Object> clazz) {
    // Every call creates a new logger, and a level set on one does not affect the others.
    return new DefLogger(clazz);
  }
}
