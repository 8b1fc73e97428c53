/*
 * Serializable element type answering five boolean checks: QR code, address, team logo, weather,
 * date.
 */
package com.altavio.sharehelper.entity;

import java.io.Serializable;

public interface IElement extends Serializable {

    /** 二维码 */
    boolean isQrCode();

    /** 地址 */
    boolean isAddress();

    /** 队标 */
    boolean isTeamLogo();

    /** 天气 */
    boolean isWeather();

    /** 日期 */
    boolean isDate();

}
