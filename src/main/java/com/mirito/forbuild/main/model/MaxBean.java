/*
 * Carries the data for an inspection detail view as four independent groups of fields, each with a
 * poster name, a time, text content and its own list of Record entries. The unprefixed group also
 * has a title, a video url, a picture list and a list of maps. The zz_, yuan_ and jj_ groups
 * follow it, each a smaller set. Nothing links the groups or checks that any is filled, so a null
 * field only means that part was never set. The TYPE_ constants are static, and no field in this
 * class stores one.
 */
package com.mirito.forbuild.main.model;

import java.util.List;
import java.util.Map;

/**
 * 巡查详情bean
 */

public class MaxBean {

    //---------------巡查的
    private String fromname;
    private String time;
    private String title;
    private String content;
    private String videourl;
    private List<String> piclist;
    /**
     * Each entry is an untyped String-to-Object map, so callers must know the keys and cast the
     * values they read.
     */
    private List<Map<String,Object>> zhenggailist;
    private List<Record>records_top;
    /**
     * Four distinct values from 1 to 4; a switch over them keeps working only while they stay
     * distinct.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;//巡查项详情

    //---------------整改任务
    private String zz_fromname;
    private String zz_time;
    private List<String>zz_piclist;
    private String zz_content;
    private String zz_videourl;
    private List<Record>records_zzhuifu;



    //---------------原巡查项
    private String yuan_fromname;
    private String yuan_time;
    private String yuan_content;
    private List<Record>records_yuan;
    //---------------建议意见
    private String jj_fromname;
    private String jj_time;
    private String jj_content;
    private List<Record>records_jj;



    public String getFromname() {
        return fromname;
    }

    public void setFromname( String fromname ) {
        this.fromname = fromname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle( String title ) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime( String time ) {
        this.time = time;
    }

    /**
     * List getters return the stored reference itself, not a copy, so changes made through it show
     * up in this bean.
     */
    public List<String> getPiclist() {
        return piclist;
    }

    public void setPiclist( List<String> piclist ) {
        this.piclist = piclist;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl( String videourl ) {
        this.videourl = videourl;
    }

    /**
     * The four record lists are separate fields, and setting one never fills another.
     */
    public List<Record> getRecords_top() {
        return records_top;
    }

    public void setRecords_top( List<Record> records_top ) {
        this.records_top = records_top;
    }

    public String getContent() {
        return content;
    }

    public void setContent( String content ) {
        this.content = content;
    }

    public List<Map<String, Object>> getZhenggailist() {
        return zhenggailist;
    }

    public void setZhenggailist( List<Map<String, Object>> zhenggailist ) {
        this.zhenggailist = zhenggailist;
    }

    public String getZz_fromname() {
        return zz_fromname;
    }

    public void setZz_fromname( String zz_fromname ) {
        this.zz_fromname = zz_fromname;
    }

    public String getZz_time() {
        return zz_time;
    }

    public void setZz_time( String zz_time ) {
        this.zz_time = zz_time;
    }

    public List<String> getZz_piclist() {
        return zz_piclist;
    }

    public void setZz_piclist( List<String> zz_piclist ) {
        this.zz_piclist = zz_piclist;
    }

    public List<Record> getRecords_zzhuifu() {
        return records_zzhuifu;
    }

    public void setRecords_zzhuifu( List<Record> records_zzhuifu ) {
        this.records_zzhuifu = records_zzhuifu;
    }

    public String getZz_content() {
        return zz_content;
    }

    public void setZz_content( String zz_content ) {
        this.zz_content = zz_content;
    }

    public String getZz_videourl() {
        return zz_videourl;
    }

    public void setZz_videourl( String zz_videourl ) {
        this.zz_videourl = zz_videourl;
    }

    public String getYuan_fromname() {
        return yuan_fromname;
    }

    public void setYuan_fromname( String yuan_fromname ) {
        this.yuan_fromname = yuan_fromname;
    }

    public String getYuan_time() {
        return yuan_time;
    }

    public void setYuan_time( String yuan_time ) {
        this.yuan_time = yuan_time;
    }

    public String getYuan_content() {
        return yuan_content;
    }

    public void setYuan_content( String yuan_content ) {
        this.yuan_content = yuan_content;
    }

    public List<Record> getRecords_yuan() {
        return records_yuan;
    }

    public void setRecords_yuan( List<Record> records_yuan ) {
        this.records_yuan = records_yuan;
    }

    public String getJj_fromname() {
        return jj_fromname;
    }

    public void setJj_fromname( String jj_fromname ) {
        this.jj_fromname = jj_fromname;
    }

    public String getJj_time() {
        return jj_time;
    }

    public void setJj_time( String jj_time ) {
        this.jj_time = jj_time;
    }

    public String getJj_content() {
        return jj_content;
    }

    public void setJj_content( String jj_content ) {
        this.jj_content = jj_content;
    }

    public List<Record> getRecords_jj() {
        return records_jj;
    }

    public void setRecords_jj( List<Record> records_jj ) {
        this.records_jj = records_jj;
    }
}
