package com.altavio.photostudiohelper.im.common.infra;

import java.util.Collection;

/**
 * Task注册器
 */
public interface TaskRegistry {
    /**
     * 查询本机已注册和调度任务
     *
     * @param name 任务调度名
     * @return 本机已注册和调度的任务
     */
    Task query(String name);

    /**
     * 获取本机已注册和调度的所有任务
     *
     * @return 本机已注册和调度的所有任务
     */
    Collection<Task> queryAll();

    /**
     * 注册一个本机任务
     *
     * @param task 任务
     */
    Task register(Task task);

    /**
     * 任务是否已经注册
     *
     * @param task 任务
     * @return 是否已经注册
     */
    boolean registered(Task task);

    /**
     * 取消注册一个本机任务
     *
     * @param task 任务
     */
    Task unregister(Task task);

    /**
     * 返回本机的任务总数
     *
     * @return 任务总数
     */
    int count();
}
