/*
 * shutdown stops work and count reports how many tasks remain.
 */
package com.altavio.photostudiohelper.im.common.infra;

/**
 * 任务管理：TaskManagerRegistry 用它停止任务、查询未完成的任务数
 */
public interface TaskManager {
    void shutdown();

    int count();
}
