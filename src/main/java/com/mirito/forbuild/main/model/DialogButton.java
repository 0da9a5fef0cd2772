package com.mirito.forbuild.main.model;

import java.util.ArrayList;

/**
 * The plans of one period tab of the progress query (年/月/周): the dialog title, whether the
 * tab can be opened, and its plans.
 */
public class DialogButton {

    private String title;
    private int is_click;
    private ArrayList<Plan> plans;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIs_click(int is_click) {
        this.is_click = is_click;
    }

    public ArrayList<Plan> getPlans() {
        return plans;
    }

    public void setPlans(ArrayList<Plan> plans) {
        this.plans = plans;
    }
}
