/*
 * Holds one record to be indexed: a document id, the record's database id and a map of extra named
 * attributes, which starts empty and can be replaced through its setter.
 */
package com.fenvoza.search.util;

import com.fenvoza.framework.collection.Mapx;

/**
 * 此对象表示需要建立索引的数据
 */
public class IndexData {
    private String docid;
    /**
     * 数据库中的ID
     */
    private String datadbid;
    private Mapx<String, Object> custom_attributes = new Mapx<String, Object>();

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getDatadbid() {
        return datadbid;
    }

    public void setDatadbid(String datadbid) {
        this.datadbid = datadbid;
    }

    public Mapx<String, Object> getCustom_attributes() {
        return custom_attributes;
    }

    public void setCustom_attributes(Mapx<String, Object> custom_attributes) {
        this.custom_attributes = custom_attributes;
    }

}
