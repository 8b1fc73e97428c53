package com.selvenor.http;

/**
 * 服务器返回的统一结构 {code, message, result, count}
 *
 * @param <T> result 的类型
 */
public class ResponseModel<T> {
    private int code;
    private String message;
    private T result;
    /**
     * 分页列表的最大页数
     */
    private int count;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }

    public int getCount() {
        return count;
    }
}
