/*
 * Keeps a list of Resources objects as one Gson JSON string under the key "data" in the private
 * "epm_sendata" preferences. Every method first reads the stored string back, so the alldatas
 * field only mirrors the last read, and each change rewrites the whole list.
 */
package com.mirito.forbuild.main.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirito.forbuild.main.model.Resources;

import java.util.ArrayList;

public class SendDataManager {
    private ArrayList<Resources> alldatas;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;


    public SendDataManager(Context context)
    {
        sp = context.getSharedPreferences("epm_sendata", Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public void AddData(Resources data){
        // getAlldatas reloads alldatas from storage. When nothing is stored it parses an empty
        // string, which Gson turns into null, so a fresh list is started.
        if(getAlldatas()!=null){
            alldatas.add(data);
        }else {
            alldatas = new ArrayList<>();
            alldatas.clear();
            alldatas.add(data);
        }
        Gson gson = new Gson();
        String dataString = gson.toJson(alldatas);
        editor.putString("data", dataString);
        // commit writes before returning, so the next getAlldatas sees the new list.
        editor.commit();
    }
    public ArrayList<Resources> getAlldatas(){
        String dataString = sp.getString("data", "");
        Gson gson = new Gson();
        ArrayList<Resources> datas = gson.fromJson(dataString, new TypeToken<ArrayList<Resources>>() {}.getType());
        alldatas = datas;
        return alldatas;
    }

    public void reMoveData(int pos){
        // If no list or an empty list is stored, clear wipes every key in this preferences file
        // rather than removing one entry.
        if(getAlldatas()!=null && getAlldatas().size() > 0){
            alldatas = getAlldatas();
            alldatas.remove(pos);
            Gson gson = new Gson();
            String dataString = gson.toJson(alldatas);
            editor.putString("data", dataString);
            editor.commit();
        }else{
            editor.clear();
            editor.commit();
        }

    }

}
