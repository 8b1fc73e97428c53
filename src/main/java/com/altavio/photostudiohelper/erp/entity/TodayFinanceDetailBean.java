/*
 * Two-level finance record. The outer object names a category and its total money; the nested
 * ListBean holds the single entries. Both levels are Serializable, so the whole structure can
 * travel in an Intent extra. money is a string at both levels, and the total is taken as given,
 * not summed from the entries.
 */
package com.altavio.photostudiohelper.erp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 今日财务明细的一类（如定金、固定费用）：类名、合计金额和该类的每一笔
 */
public class TodayFinanceDetailBean implements Serializable {
    private String name;
    private String money;
    private List<ListBean> list;

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Static nested class, so Gson and Java serialization can create it without an outer instance.
     */
    public static class ListBean implements Serializable {
        private String customer;
        private String drawer;
        private String money;
        private String payee;
        private String order;
        private String time;

        public String getCustomer() {
            return customer;
        }

        public String getDrawer() {
            return drawer;
        }

        public String getMoney() {
            return money;
        }

        public String getPayee() {
            return payee;
        }

        public String getOrder() {
            return order;
        }

        public String getTime() {
            return time;
        }
    }
}
