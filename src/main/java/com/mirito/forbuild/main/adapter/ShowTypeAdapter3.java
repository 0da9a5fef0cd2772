package com.mirito.forbuild.main.adapter;

import android.content.Context;

import com.mirito.forbuild.main.model.fenxi.ZiModelData;

import java.util.ArrayList;

/**
 * The option list of the task analysis period picker: the rows of ShowTypeAdapter2.
 */
public class ShowTypeAdapter3 extends ShowTypeAdapter2 {

    public ShowTypeAdapter3(ArrayList<ZiModelData> datas, Context context) {
        super(datas, context);
    }
}
