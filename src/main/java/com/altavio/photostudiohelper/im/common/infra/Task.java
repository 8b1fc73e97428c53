package com.altavio.photostudiohelper.im.common.infra;

/**
 * 任务：schedule 运行一次，info.background 为 true 时由 worker 交给后台执行
 */
public abstract class Task {
    public static class Info {
        public boolean background;
    }

    public final Info info = new Info();

    /**
     * @return 是否真正执行了
     */
    public abstract boolean schedule();
}
