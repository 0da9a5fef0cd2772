/*
 * Gathers one task item and its follow-up: title, body and status text, the creator's name and
 * title, an end time, two ids, attached ImgVideo entries, voice strings with their names, a list
 * of TaskReply entries and two lists of ButtonShow. Every field is a private value with a plain
 * getter and setter, and no method checks or links the fields. The class implements Serializable.
 * Serializing an instance also serializes the elements of each list, so ButtonShow, ImgVideo and
 * TaskReply instances must themselves be serializable for that to succeed.
 */
package com.mirito.forbuild.main.model;

import java.io.Serializable;
import java.util.ArrayList;

/*
安全通知单回复bean
 */

public class TaskModel implements Serializable {
    private String title;
    private String body;
    private ArrayList<ImgVideo> pics;
    /**
     * voices and voice_names are two separate lists, and nothing keeps them the same length, so
     * code that pairs them by index must check both sizes.
     */
    private ArrayList<String> voices;
    private String main_id;
    private String end_time;
    private ArrayList<TaskReply> taskReplies;
    /**
     * buttonShows and task_buttonShows are independent lists of the same type, and filling one
     * leaves the other null.
     */
    private ArrayList<ButtonShow> buttonShows;
    private String body_key;
    private String status_name;

    private String create_user_title;
    private String create_user_name;
    private ArrayList<String> voice_names;

    //回复消息
    private ArrayList<ButtonShow> task_buttonShows;
    /**
     * id and main_id are separate strings, and no method derives one from the other.
     */
    private String id;

    public String getSon() {
        return son;
    }

    public void setSon(String son) {
        this.son = son;
    }

    /**
     * son is declared after its accessors, which Java allows, and like the other fields it stays
     * null until set.
     */
    private String son;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public ArrayList<ButtonShow> getTask_buttonShows() {
        return task_buttonShows;
    }

    public void setTask_buttonShows(ArrayList<ButtonShow> task_buttonShows) {
        this.task_buttonShows = task_buttonShows;
    }

    public ArrayList<ButtonShow> getButtonShows() {
        return buttonShows;
    }

    public void setButtonShows(ArrayList<ButtonShow> buttonShows) {
        this.buttonShows = buttonShows;
    }

    public String getBody_key() {
        return body_key;
    }

    public void setBody_key(String body_key) {
        this.body_key = body_key;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getCreate_user_title() {
        return create_user_title;
    }

    public void setCreate_user_title(String create_user_title) {
        this.create_user_title = create_user_title;
    }

    public String getCreate_user_name() {
        return create_user_name;
    }

    public void setCreate_user_name(String create_user_name) {
        this.create_user_name = create_user_name;
    }

    public ArrayList<String> getVoice_names() {
        return voice_names;
    }

    public void setVoice_names(ArrayList<String> voice_names) {
        this.voice_names = voice_names;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public ArrayList<ImgVideo> getPics() {
        return pics;
    }

    public void setPics(ArrayList<ImgVideo> pics) {
        this.pics = pics;
    }

    public ArrayList<String> getVoices() {
        return voices;
    }

    public void setVoices(ArrayList<String> voices) {
        this.voices = voices;
    }

    public String getMain_id() {
        return main_id;
    }

    public void setMain_id(String main_id) {
        this.main_id = main_id;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    /**
     * Returns the stored list itself, so adding replies through it changes this model.
     */
    public ArrayList<TaskReply> getTaskReplies() {
        return taskReplies;
    }

    public void setTaskReplies(ArrayList<TaskReply> taskReplies) {
        this.taskReplies = taskReplies;
    }


}
