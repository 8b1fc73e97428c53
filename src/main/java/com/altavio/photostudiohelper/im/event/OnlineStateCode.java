/*
 * Online states with their integer codes (0 online, 1 busy, 2 offline), plus a lookup from a code
 * back to its constant.
 */
package com.altavio.photostudiohelper.im.event;

public enum OnlineStateCode {
    /**
     * 在线
     */
    Online(0),
    /**
     * 忙碌
     */
    Busy(1),
    /**
     * 离线
     */
    Offline(2);

    OnlineStateCode(int netState) {
        this.value = netState;
    }

    private int value;

    public int getValue() {
        return value;
    }

    /**
     * 根据值获取枚举类型
     *
     * @param value 状态值
     * @return 枚举值
     */
    public static OnlineStateCode getOnlineStateCode(int value) {
        OnlineStateCode netState;
        switch (value) {
            case 0:
                netState = Online;
                break;
            case 1:
                netState = Busy;
                break;
            case 2:
                netState = Offline;
                break;
            // Any other code, such as 3 or -1, yields null, so callers must handle a null result.
            default:
                netState = null;
                break;
        }
        return netState;
    }
}
