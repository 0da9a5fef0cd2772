/*
 * Mutable, Serializable holder for one filter row: the no-argument constructor leaves every String
 * and the option list null and is_choice 0, and each field is then filled through its setter.
 * Getters return the stored references, so the datas list is shared with callers. is_arr can be
 * set but has no getter here.
 */
package com.mirito.forbuild.main.model.fenxi;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One filter row of the statistics and task-analysis forms: its title, the text shown, the key
 * and value sent, and its options. Put in Bundles, so it is Serializable.
 */
public class ModelData implements Serializable {
    private String top_title;
    private String show_text;
    private String choose_text;
    private String key;
    private String value;
    private String id;
    private String is_arr;
    private String url;
    private String data_status;
    /**
     * The row's options; null until setDatas runs, and each ZiModelData in it must be Serializable
     * too for the row to go into a Bundle, which it is.
     */
    private ArrayList<ZiModelData> datas;
    private int is_choice;

    public ModelData() {
    }

    public String getTop_title() {
        return top_title;
    }

    public void setTop_title(String top_title) {
        this.top_title = top_title;
    }

    public String getShow_text() {
        return show_text;
    }

    public void setShow_text(String show_text) {
        this.show_text = show_text;
    }

    public String getChoose_text() {
        return choose_text;
    }

    public void setChoose_text(String choose_text) {
        this.choose_text = choose_text;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_arr(String is_arr) {
        this.is_arr = is_arr;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData_status() {
        return data_status;
    }

    public void setData_status(String data_status) {
        this.data_status = data_status;
    }

    public ArrayList<ZiModelData> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<ZiModelData> datas) {
        this.datas = datas;
    }

    public int getIs_choice() {
        return is_choice;
    }

    public void setIs_choice(int is_choice) {
        this.is_choice = is_choice;
    }

    @Override
    public String toString() {
        // Shows the title, key=value and the shown text, with null fields printed as null; for
        // example top_title Status, key st, value 2 and show_text Open give ModelData{Status,
        // st=2, Open}.
        return "ModelData{" + top_title + ", " + key + "=" + value + ", " + show_text + "}";
    }
}
