package com.mirito.forbuild.main.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One process of a progress plan (工序), or a whole plan where a list shows plans: name,
 * start date and duration in days, ids, the Gantt page url, the plan type and its audit state, and
 * the predecessors (紧前工序) in gongxus. Travels in intents as "data" / "datas".
 */
public class Gongxu implements Serializable {

    private String name;
    private String begin_time;
    private String continua_time;
    private String id;
    private String plan_id;
    private String speed_id;
    private String url;
    private String plan_status;
    private String plan_status_id;
    private String audit_status_code;
    private ArrayList<JinQian> gongxus;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getContinua_time() {
        return continua_time;
    }

    public void setContinua_time(String continua_time) {
        this.continua_time = continua_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }

    public String getSpeed_id() {
        return speed_id;
    }

    public void setSpeed_id(String speed_id) {
        this.speed_id = speed_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPlan_status() {
        return plan_status;
    }

    public void setPlan_status(String plan_status) {
        this.plan_status = plan_status;
    }

    public void setPlan_status_id(String plan_status_id) {
        this.plan_status_id = plan_status_id;
    }

    public String getAudit_status_code() {
        return audit_status_code;
    }

    public void setAudit_status_code(String audit_status_code) {
        this.audit_status_code = audit_status_code;
    }

    public ArrayList<JinQian> getGongxus() {
        return gongxus;
    }

    public void setGongxus(ArrayList<JinQian> gongxus) {
        this.gongxus = gongxus;
    }
}
