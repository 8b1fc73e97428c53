/*
 * Serializable holder for one template category. Plain setters fill name, count, cid, lcon,
 * content and style, and the getters return them unchanged. Five of the getters are exposed
 * through TemplateClassifyImpl, so callers can read a category without the concrete type.
 */
package com.altavio.basemodel.jgg;

import java.io.Serializable;

public class TemplateClassifyEntity implements Serializable,TemplateClassifyImpl {
	private String  name;    //分类名称
	/**
	 * count has no getter in TemplateClassifyImpl, so it can be read only through this class.
	 */
	private int count; // 该分类下模板个数
	private String  cid;    //分类ID
	private String  lcon;
	private String content;
    private String style; //布局结构

    public void setCid(String cid) {
        this.cid = cid;
    }

    @Override
    public String getName() {
        return name;
    }
    @Override
    public String getContent() {
        return content;
    }

    public void setName(String name) {
        this.name = name;
    }
	
    @Override
    public String getLcon() {
        return lcon;
    }

    public void setLcon(String lcon) {
        this.lcon = lcon;
    }
	
    @Override
    public String getCid() {
        return cid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
    @Override
    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
