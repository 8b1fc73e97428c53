package com.altavio.photostudiohelper.im.contact.entity;

/**
 * 搜索好友的结果
 */
public class SearchContactEntity extends ContactEntity {
}
