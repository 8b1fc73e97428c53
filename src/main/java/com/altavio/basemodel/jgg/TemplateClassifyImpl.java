/*
 * Read-only view of a template category's name, content, lcon, cid and style.
 */
package com.altavio.basemodel.jgg;

public interface TemplateClassifyImpl {
    public String getName();
    public String getContent();
    public String getLcon();
    public String getCid();
    public String getStyle();
}
