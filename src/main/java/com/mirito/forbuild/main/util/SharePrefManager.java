/*
 * Reads and writes user and session values in the private "epm" preferences file, with one getter
 * and setter pair per key, and each setter commits at once. A list is stored as a count key plus
 * indexed keys. For example, setQuanxian with two items writes Quanxian=2, item0 and item1, and
 * getQuanxian reads the count and then that many indexed keys. instance() lazily builds one shared
 * object from DemoCache's context, but the public constructor can still make others.
 */
package com.mirito.forbuild.main.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirito.forbuild.main.DemoCache;

import java.util.ArrayList;

public class SharePrefManager {

	/**
	 * These five lists belong to the object, so every caller of instance() gets the same list
	 * objects back from the getters.
	 */
	public ArrayList<String> quanxian = new ArrayList<String>();
	public ArrayList<Integer> quanxian_num = new ArrayList<Integer>();
	public ArrayList<String> demo_names = new ArrayList<String>();
	public ArrayList<String> demo_ids = new ArrayList<String>();
	public ArrayList<String> is_mains = new ArrayList<String>();
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	public final static String TOKEN = "token";
	public final static String roles = "roles";
	public final static String view2 = "view2";
	public final static String quick_view = "quick_view";
	public final static String LEVEL = "level";
	public final static String TITLE = "title";
	public final static String NAME = "name";
	public final static String AVATAR = "avatar";
	public final static String IP = "ip";
	public final static String ID = "id";
	public final static String JOB_NUM = "job_num";
	public final static String OFFICE_NAME = "office_name";
	public final static String DEMO_NAME = "demo_name";
	public final static String COMPANY_NAME = "company_name";
	public final static String SHENFENZHENG = "shenfenzheng";


	/**
	 * Set by instance(). Because the field is public, other code can also read or replace it.
	 */
	public static  SharePrefManager instance;

	public static SharePrefManager instance() {
		// The outer check skips locking once the object exists. The inner check stops two threads
		// that both passed the outer check from each building an object.
		if (instance == null) {
			synchronized (SharePrefManager.class) {
				if (instance == null) {
					instance = new SharePrefManager(DemoCache.getContext());
				}
			}
		}
		return instance;
	}

	public SharePrefManager(Context context) {
		sp = context.getSharedPreferences("epm", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public void setQuanxian(ArrayList<String> data) {
		// Only the count limits what the getter reads. If a list of three is followed by a list of
		// two, the key item2 stays in the file but is no longer returned.
		editor.putInt("Quanxian", data.size());
		for (int i = 0; i < data.size(); i++) {
			editor.putString("item" + i, data.get(i));
		}
		editor.commit();
	}
	
	/**
	 * Refills the public quanxian field on each call and returns it rather than a new list. The
	 * other list getters behave the same way.
	 */
	public ArrayList<String> getQuanxian() {
		// With no count stored, this defaults to 0 and the list comes back empty. A missing
		// indexed key becomes an empty string.
		int num = sp.getInt("Quanxian", 0);
		quanxian.clear();
		for (int j = 0; j < num; j++) {
			String name = sp.getString("item" + j, "");
			quanxian.add(name);
		}
		return quanxian;
	}
	public void setDemo_names(ArrayList<String> data) {
		// Each list uses its own count key and index prefix (demos, main_item, demo_item,
		// item_num), so the lists never overwrite one another's entries.
		editor.putInt("demo_names", data.size());
		for (int i = 0; i < data.size(); i++) {
			editor.putString("demos" + i, data.get(i));
		}
		editor.commit();
	}

	public ArrayList<String> getDemo_names() {
		int num = sp.getInt("demo_names", 0);
		demo_names.clear();
		for (int j = 0; j < num; j++) {
			String name = sp.getString("demos" + j, "");
			demo_names.add(name);
		}
		return demo_names;
	}
	public void setIs_mains(ArrayList<String> data) {
		editor.putInt("is_mains", data.size());
		for (int i = 0; i < data.size(); i++) {
			editor.putString("main_item" + i, data.get(i));
		}
		editor.commit();
	}

	public ArrayList<String> getIs_mains() {
		int num = sp.getInt("is_mains", 0);
		is_mains.clear();
		for (int j = 0; j < num; j++) {
			String name = sp.getString("main_item" + j, "");
			is_mains.add(name);
		}
		return is_mains;
	}
	public void setDemo_ids(ArrayList<String> data) {
		editor.putInt("demo_ids", data.size());
		for (int i = 0; i < data.size(); i++) {
			editor.putString("demo_item" + i, data.get(i));
		}
		editor.commit();
	}

	public ArrayList<String> getDemo_ids() {
		int num = sp.getInt("demo_ids", 0);
		demo_ids.clear();
		for (int j = 0; j < num; j++) {
			String name = sp.getString("demo_item" + j, "");
			demo_ids.add(name);
		}
		return demo_ids;
	}
	public void setQuanxian_num(ArrayList<Integer> data) {
		// Stored with putInt, so each element is unboxed on the way in and boxed again by
		// getQuanxianNum.
		editor.putInt("QuanxianNum", data.size());
		for (int i = 0; i < data.size(); i++) {
			int dataitem = data.get(i);
			editor.putInt("item_num" + i, dataitem);
		}
		editor.commit();
	}
	public ArrayList<Integer> getQuanxianNum() {
		int num = sp.getInt("QuanxianNum", 0);
		quanxian_num.clear();
		for (int j = 0; j < num; j++) {
			// A missing indexed key reads as 0.
			int s = sp.getInt("item_num" + j, 0);
			quanxian_num.add(s);
		}
		return quanxian_num;
	}
	/**
	 * The single-value getters return an empty string when the key was never set. getCompanyName
	 * and getShenfenzheng are the exceptions.
	 */
	public String getTOKEN() {
		return sp.getString(TOKEN, "");
	}

	public void setTOKEN(String token) {
		editor.putString(TOKEN, token);
		editor.commit();
	}
	public String getRoles() {
		return sp.getString(roles, "");
	}

	public void setRoles(String msg) {
		editor.putString(roles, msg);
		editor.commit();
	}
	public String getView2() {
		return sp.getString(view2, "");
	}

	public void setView2(String msg) {
		editor.putString(view2, msg);
		editor.commit();
	}

	public String getQuick_view() {
		return sp.getString(quick_view, "");
	}

	public void setQuick_view(String msg) {
		editor.putString(quick_view, msg);
		editor.commit();
	}
	public String getLevel() {
		return sp.getString(LEVEL, "");
	}

	public void setLevel(String msg) {
		editor.putString(LEVEL, msg);
		editor.commit();
	}

	public String getTITLE() {
		return sp.getString(TITLE, "");
	}

	public void setTITLE(String name) {
		editor.putString(TITLE, name);
		editor.commit();
	}
	public String getNAME() {
		return sp.getString(NAME, "");
	}

	public void setNAME(String name) {
		editor.putString(NAME, name);
		editor.commit();
	}

	public String getAVATAR() {
		return sp.getString(AVATAR, "");
	}

	public void setAVATAR(String name) {
		editor.putString(AVATAR, name);
		editor.commit();
	}

	public String getIp() {
		return sp.getString(IP, "");
	}

	public void setIP(String name) {
		editor.putString(IP, name);
		editor.commit();
	}
	public String getId() {
		return sp.getString(ID, "");
	}

	public void setID(String name) {
		editor.putString(ID, name);
		editor.commit();
	}

	public String getJobNum() {
		return sp.getString(JOB_NUM, "");
	}

	public void setJobNum(String name) {
		editor.putString(JOB_NUM, name);
		editor.commit();
	}

	public String getOfficeName() {
		return sp.getString(OFFICE_NAME, "");
	}

	public void setOfficeName(String name) {
		editor.putString(OFFICE_NAME, name);
		editor.commit();
	}

	public String getDemoName() {
		return sp.getString(DEMO_NAME, "");
	}

	public void setDemoName(String name) {
		editor.putString(DEMO_NAME, name);
		editor.commit();
	}
	public String getCompanyName() {
		// Defaults to null rather than an empty string, so callers must handle null here.
		return sp.getString(COMPANY_NAME, null);
	}

	public void setCompanyName(String name) {
		editor.putString(COMPANY_NAME, name);
		editor.commit();
	}

	public String getShenfenzheng() {
		return sp.getString(SHENFENZHENG, null);
	}

	public void setShenfenzheng(String name) {
		editor.putString(SHENFENZHENG, name);
		editor.commit();
	}
	/**
	 * Clears every key in the epm file, including the stored lists and profile values, not only
	 * the token, and then returns an empty string.
	 */
	public String deleteToken() {
		editor.clear();
		editor.commit();
		return "";
	}
}
