/*
 * Holds a single string key constant, DATA, for the form module.
 */
package com.altavio.photostudiohelper.form;

/**
 * <p>描述：表单模块 keys</p>
 */
public class KEYS {
   public static final String DATA = "data";
}
