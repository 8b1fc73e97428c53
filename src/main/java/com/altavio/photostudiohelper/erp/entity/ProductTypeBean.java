/*
 * Groups products under one type name for a two-level list. productList is null until it is set,
 * so check it before iterating.
 */
package com.altavio.photostudiohelper.erp.entity;

import java.util.List;

/**
 * 产品类型及其下的产品
 */
public class ProductTypeBean {
    private String name;
    private List<ProductBean> productList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ProductBean> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductBean> productList) {
        this.productList = productList;
    }
}
