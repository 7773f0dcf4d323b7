/*
 * Names each pool thread with a counter that starts at 0, giving "myThreadPool thread:0", then
 * ":1", and so on.
 */
package com.norvania.dianjinbibei.cache;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class NamedThreadFactory implements ThreadFactory {
  private final AtomicInteger threadCount = new AtomicInteger();

  @Override
  public Thread newThread(Runnable r) {
    return new Thread(r, "myThreadPool thread:" + threadCount.getAndIncrement());
  }

}
