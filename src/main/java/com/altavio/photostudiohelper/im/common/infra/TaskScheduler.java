package com.altavio.photostudiohelper.im.common.infra;

/**
 * Task调度器
 */
public interface TaskScheduler {
    /**
     * 执行一个本机任务
     *
     * @param immediate 是否立即执行
     * @param name  任务调度名
     * @param task      任务
     * @param args       附加参数
     * @return 已经调度的任务
     */
    Task schedule(boolean immediate, String name, Task task, Object... args);

    /**
     * 重新调度任务
     */
    void reschedule(Task task);

    /**
     * 取消任务调度
     *
     * @param task 任务
     */
    void unschedule(Task task);

    /**
     * 查询本机已调度的任务
     *
     * @param name 任务调度名
     * @return 已调度的任务
     */
    Task scheduled(String name);

    /**
     * 取消所有任务
     */
    void cancelAll();

    /**
     * 返回本机的调度的任务总数
     *
     * @return 总数
     */
    int count();
}
