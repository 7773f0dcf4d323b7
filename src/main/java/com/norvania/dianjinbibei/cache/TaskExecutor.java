/*
 * Static, process-wide thread pool that runs background work such as SaveBitmapTask.
 */
package com.norvania.dianjinbibei.cache;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
  private static int corePoolSize = 3;
  private static int maximumPoolSize = 20;
  /**
   * Read as seconds by the executor below, so extra idle threads linger for 10000 seconds.
   */
  private static int keepAliveTime = 10000;
  
  private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(maximumPoolSize);
  private static ThreadFactory threadFactory = new NamedThreadFactory();
  /**
   * Runs 3 core threads and queues up to 20 tasks, then grows to 20 threads. With all 20 busy and
   * the queue full, execute throws RejectedExecutionException under the default policy.
   */
  private static ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue, threadFactory);

  public static void execute(Runnable runnable) {
    executor.execute(runnable);
  }
  
}
