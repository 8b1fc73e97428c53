package com.selvenor;

/**
 * 框架扩展接口，由应用通过 Config.setExtendInterface 注册
 */
public interface ExtendInterface {
    /**
     * 登录失效（code: -2 需重新登录，-1 被踢下线）
     */
    void onLoginLoseEfficacy(int code);
}
