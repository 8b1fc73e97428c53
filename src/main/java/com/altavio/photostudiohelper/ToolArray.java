/*
 * Builds the home screen's module lists for ERP tools and work tools. Each getter clears its
 * static list, refills it with new HomeModuleBean items made of an ID, a label string and an icon,
 * and returns that same list. A list obtained earlier therefore changes whenever its getter is
 * called again.
 */
package com.altavio.photostudiohelper;

import com.altavio.photostudiohelper.entity.HomeModuleBean;

import java.util.ArrayList;
import java.util.List;

/**
 *  模块工具 列表
 */
public class ToolArray {
    /**
     * Both lists are public and mutable. Every caller shares the one instance, so a later
     * getErpArray or getWorkArray call clears and refills the list other callers still hold.
     */
    public static List<HomeModuleBean> WORK_TOOLS = new ArrayList<>();
    public static List<HomeModuleBean> ERP_TOOLS = new ArrayList<>();

    public static List<HomeModuleBean> getErpArray() {
        ERP_TOOLS.clear();
        // ERP module IDs run from 901 to 910, each paired with its label and icon resource.
        HomeModuleBean kd = new HomeModuleBean(901, R.string.neworder, R.drawable.icon_kaidan);
        HomeModuleBean yy = new HomeModuleBean(902,  R.string.reservation, R.drawable.icon_yuyue);
        HomeModuleBean vip = new HomeModuleBean(903, R.string.vipcard, R.drawable.icon_vip);
        HomeModuleBean yjb = new HomeModuleBean(904,  R.string.yejibang, R.drawable.icon_yejibang);
        HomeModuleBean cw = new HomeModuleBean(905,  R.string.finance_center, R.drawable.icon_caiwuzhongxin);
        HomeModuleBean sk = new HomeModuleBean(906,  R.string.shoukuan, R.drawable.icon_dingdanshoukuan);
        HomeModuleBean kh = new HomeModuleBean(907, R.string.client, R.drawable.icon_customer);
        HomeModuleBean gz = new HomeModuleBean(908,  R.string.mywork, R.drawable.icon_mywork);
        HomeModuleBean tx = new HomeModuleBean(909, R.string.alert, R.drawable.icon_alert);
        HomeModuleBean skb= new HomeModuleBean(910, R.string.shekong, R.drawable.ic_shekongben);
        ERP_TOOLS.add(kd);
        ERP_TOOLS.add(yy);
        // The add order differs from the creation order: skb (910) goes third. The returned order
        // is therefore 901, 902, 910, 903, 904, 905, 906, 907, 908, 909.
        ERP_TOOLS.add(skb);
        ERP_TOOLS.add(vip);
        ERP_TOOLS.add(yjb);
        ERP_TOOLS.add(cw);
        ERP_TOOLS.add(sk);
        ERP_TOOLS.add(kh);
        ERP_TOOLS.add(gz);
        ERP_TOOLS.add(tx);
        return ERP_TOOLS;
    }
    public static List<HomeModuleBean> getWorkArray() {
        WORK_TOOLS.clear();
        // Work tools are returned in the order 801, 802, 803.
        HomeModuleBean sp = new HomeModuleBean(801, R.string.shenpi, R.drawable.icon_shenpi);
        HomeModuleBean kq = new HomeModuleBean(802, R.string.kaoqin, R.drawable.icon_kaoqin);
        HomeModuleBean rw = new HomeModuleBean(803, R.string.task, R.drawable.icon_task);
        WORK_TOOLS.add(sp);
        WORK_TOOLS.add(kq);
        WORK_TOOLS.add(rw);
        return WORK_TOOLS;
    }
}
