/*
 * Pairs a set label with a list of Child_set entries, each holding a name, a price and two further
 * String values.
 */
package com.altavio.photostudiohelper.erp.entity;

import java.io.Serializable;
import java.util.List;

public class TaoXiBean implements Serializable {

    private String set;
    /**
     * The list is stored and returned by reference, without copying or a null check.
     */
    private List<Child_set> child_set;

    public void setSet(String set) {
        this.set = set;
    }

    public String getSet() {
        return set;
    }

    public void setChild_set(List<Child_set> child_set) {
        this.child_set = child_set;
    }

    public List<Child_set> getChild_set() {
        return child_set;
    }

    /**
     * Child_set is an inner class rather than a static nested one. Each instance therefore holds a
     * reference to the TaoXiBean that created it and must be built as outer.new Child_set(), and
     * serializing it also serializes that enclosing TaoXiBean.
     */
    public class Child_set implements Serializable {
        private String set_name;
        private String set_price;
        private String set_rc;
        private String set_rd;

        public String getSet_rd() {
            return set_rd;
        }

        public void setSet_rd(String set_rd) {
            this.set_rd = set_rd;
        }

        public String getSet_rc() {
            return set_rc;
        }

        public void setSet_rc(String set_rc) {
            this.set_rc = set_rc;
        }


        public void setSet_name(String set_name) {
            this.set_name = set_name;
        }

        public String getSet_name() {
            return set_name;
        }

        public void setSet_price(String set_price) {
            this.set_price = set_price;
        }

        public String getSet_price() {
            return set_price;
        }
    }
}
