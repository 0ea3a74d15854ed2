/*
 * Caches chat contacts in a private SharedPreferences file named IM_FILE. Each contact is stored
 * as Gson JSON under its own name, and separate JSON arrays of names hold the recent contacts,
 * teachers, organizations and groups. The save methods store every contact record and then replace
 * the matching name list. The get methods parse a name list and look each name up again to rebuild
 * ContactModel objects. All access goes through one lazily built instance whose static
 * preferences, editor and Gson are shared, and each write is committed synchronously on its own.
 */
package com.dralania.student.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralania.student.model.ContactModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * * 保存联系人信息 
 */
public class ContactSharePref {
    
    private static SharedPreferences share = null; 
    /**
     * One editor is shared by every write and clean method, and each of them commits right after
     * its change.
     */
    private static SharedPreferences.Editor editor = null; 
    private static final int MODE = Context.MODE_PRIVATE; 
    private static Gson gson;
    
	/**
	 * volatile lets the double-checked lock in getSingleton publish a fully built instance to
	 * other threads.
	 */
	private static volatile ContactSharePref singleton;
    private ContactSharePref(Context context) {
        // Only the Context from the first getSingleton call is read, because later callers receive
        // the existing instance.
        if(share == null){
        	share = context.getSharedPreferences("IM_FILE", MODE); 
        }
        editor = share.edit(); 
        if(gson == null)
        	gson = new Gson();
    } 
    
	public static ContactSharePref getSingleton(Context context) {
		if(singleton == null) {
			synchronized(ContactSharePref.class) {
				if(singleton == null) {
					singleton = new ContactSharePref(context);
				}
			}
		}
		
		return singleton;
	}
	
	/**
	 * 将数据写入配置文件
	 * @param key
	 * @param info
	 * @return
	 */
    private boolean saveStringInfo(String key, String info){ 
        editor.putString(key, info); 
        // commit writes to disk before returning and reports success, but the callers in this
        // class ignore that result.
        return editor.commit(); 
    }
    
    /**
     * Each of the four lists must be non-null, since every save method calls size() on it. A
     * contact found in more than one section keeps the JSON written by the later call, because all
     * sections share one record key per name.
     */
    public void saveContactList(ResultModel resultModel) {
    	saveRecentlyList(resultModel.result.last_contact);
    	saveMyTeacher(resultModel.result.my_teacher);
    	saveOrganizationList(resultModel.result.my_org);
    	saveMyGroupList(resultModel.result.my_group);
    }
    
    public void saveOrganizationList(List<ContactModel> organizationContact){
    	List<String> organization = new ArrayList<String>();
    	
        for (int i = 0; i < organizationContact.size(); i++) {
        	// Appending "" turns a null im_user_name into the key "null". For example, contacts a
        	// and b give records under "a" and "b" and the list ["a","b"].
        	organization.add(organizationContact.get(i).im_user_name + "");
        	saveStringInfo(organizationContact.get(i).im_user_name + "", gson.toJson(organizationContact.get(i)));
        }
        
        // The list is written after all records, and it replaces the previous organization list
        // instead of merging with it.
        saveStringInfo("ORGANIZATION_LIST", gson.toJson(organization, new TypeToken<List<String>>(){}.getType()));
    }
    
    public void saveRecentlyList(List<ContactModel> recentlyContact) {
    	
    	List<String> recently = new ArrayList<String>();
    	
        for (int i = 0; i < recentlyContact.size(); i++) {
        	recently.add(recentlyContact.get(i).im_user_name + "");
        	saveStringInfo(recentlyContact.get(i).im_user_name + "", gson.toJson(recentlyContact.get(i)));
        }
        saveStringInfo("RECENTLY_CONTACT_LIST", gson.toJson(recently, new TypeToken<List<String>>(){}.getType()));
    }
    public void saveMyTeacher(List<ContactModel> my_teacherContact) {
    	
    	List<String> my_teacher = new ArrayList<String>();
    	
    	for (int i = 0; i < my_teacherContact.size(); i++) {
    		my_teacher.add(my_teacherContact.get(i).im_user_name + "");
        	saveStringInfo(my_teacherContact.get(i).im_user_name + "", gson.toJson(my_teacherContact.get(i)));
        }
        saveStringInfo("MY_TEACHER_LIST", gson.toJson(my_teacher, new TypeToken<List<String>>(){}.getType()));
    }
    
    public void saveMyGroupList(List<ContactModel> groupContact) {
    	
    	List<String> group = new ArrayList<String>();
    	
        for (int i = 0; i < groupContact.size(); i++) {
        	// Groups are keyed by group id. This line overwrites im_user_name on the caller's own
        	// objects, so the stored JSON and the name list both use the id.
        	groupContact.get(i).im_user_name = groupContact.get(i).im_group_id;
        	group.add(groupContact.get(i).im_user_name + "");
        	saveStringInfo(groupContact.get(i).im_user_name + "", gson.toJson(groupContact.get(i)));
        }
        saveStringInfo("MY_GROUP", gson.toJson(group, new TypeToken<List<String>>(){}.getType()));
    }
    
    public void addRecentlyContact(ContactModel contact) {
    	Type type = new TypeToken<List<String>>(){}.getType();
    	String name = gson.toJson(contact);
    	saveStringInfo(contact.im_user_name + "", name);

        List<String> recently = new ArrayList<String>();
        if(getStringInfo("RECENTLY_CONTACT_LIST") != null)
        	recently.addAll((List<String>)gson.fromJson(getStringInfo("RECENTLY_CONTACT_LIST"), type));
        // Names are appended without a duplicate check, so adding the same contact twice lists it
        // twice, and getRecently then returns it twice.
        recently.add(contact.im_user_name + "");
        saveStringInfo("RECENTLY_CONTACT_LIST", gson.toJson(recently, new TypeToken<List<String>>(){}.getType()));
    }

    public void removeRecentlyContact(String contactName) {
    	Type type = new TypeToken<List<String>>(){}.getType();

        List<String> recently = new ArrayList<String>();
        if(getStringInfo("RECENTLY_CONTACT_LIST") != null){
        	recently.addAll((List<String>)gson.fromJson(getStringInfo("RECENTLY_CONTACT_LIST"), type));
	        Iterator<String> iterator = recently.iterator();
	        while (iterator.hasNext()) {
	            String name = iterator.next();
	            // Every matching entry is removed, and the list is rewritten after each removal.
	            // If the name is absent or the list key is empty, nothing is written, and the
	            // contact's own record stays in place.
	            if (name.equals(contactName)) {
	            	iterator.remove();
	            	saveStringInfo("RECENTLY_CONTACT_LIST", gson.toJson(recently, new TypeToken<List<String>>(){}.getType()));
	            }
	        }
        }
    }
    
    public void addContact(ContactModel contact) {
    	String name = gson.toJson(contact);
    	// A group contact has no user name, so its group id becomes the storage key, in the same
    	// way as saveMyGroupList.
    	if(contact.im_user_name == null)
    		contact.im_user_name = contact.im_group_id;
    	saveStringInfo(contact.im_user_name + "", name);
    }

    public List<ContactModel> getRecently() {
    	Type type = new TypeToken<List<String>>(){}.getType();

        List<String> recently = new ArrayList<String>();
        if(getStringInfo("RECENTLY_CONTACT_LIST") != null)
        	recently.addAll((List<String>)gson.fromJson(getStringInfo("RECENTLY_CONTACT_LIST"), type));
        List<ContactModel> recentlyContact = new ArrayList<ContactModel>();
        for (int i = 0; i < recently.size(); i++) {
        	// A name whose record is missing or empty yields a null element, so the returned lists
        	// may contain nulls. The order follows the stored name list.
        	recentlyContact.add(getContactForKey(recently.get(i)));
        }
        return recentlyContact;
    }

    public List<ContactModel> getMyGroup() {
    	Type type = new TypeToken<List<String>>(){}.getType();

        List<String> group = new ArrayList<String>();
        if(getStringInfo("MY_GROUP") != null)
        	group.addAll((List<String>)gson.fromJson(getStringInfo("MY_GROUP"), type));
        List<ContactModel> groupContact = new ArrayList<ContactModel>();
        for (int i = 0; i < group.size(); i++) {
        	groupContact.add(getContactForKey(group.get(i)));
        }
        return groupContact;
    }

    public List<ContactModel> getOrganization() {
    	Type type = new TypeToken<List<String>>(){}.getType();

    	List<String> organization = new ArrayList<String>();
        if(getStringInfo("ORGANIZATION_LIST") != null)
        	organization.addAll((List<String>)gson.fromJson(getStringInfo("ORGANIZATION_LIST"), type));
        List<ContactModel> recentlyContact = new ArrayList<ContactModel>();
        for (int i = 0; i < organization.size(); i++) {
        	recentlyContact.add(getContactForKey(organization.get(i)));
        }
        return recentlyContact;
    }
    public List<ContactModel> getMyTeacher() {
    	Type type = new TypeToken<List<String>>(){}.getType();
    	
    	List<String> recently = new ArrayList<String>();
    	if(getStringInfo("MY_TEACHER_LIST") != null)
    		recently.addAll((List<String>)gson.fromJson(getStringInfo("MY_TEACHER_LIST"), type));
    	List<ContactModel> my_teacherContact = new ArrayList<ContactModel>();
    	for (int i = 0; i < recently.size(); i++) {
    		my_teacherContact.add(getContactForKey(recently.get(i)));
    	}
    	return my_teacherContact;
    }
    
    public ContactModel getContactForKey(String key){
    	ContactModel contact = null;
		String str = getStringInfo(key);
		// Returns null when the key is absent or holds an empty string.
		if(str != null)
			contact = gson.fromJson(str, ContactModel.class);

		return contact;
	}
    
    /**
	 * 从配置文件中取出数据
	 * 
	 * @param key
	 * @return
	 */
    private String getStringInfo(String key){ 
        String value = share.getString(key, null); 
        // Empty strings are treated like missing values, so every reader only needs to test for
        // null.
        return value == null ? null : value.equals("") ? null : value; 
    }
    
    /**
	 * 清除和该key相关的数据
	 * 
	 * @param key
	 * @return
	 */
    public boolean cleanValue(String key) { 
        // Removing a contact name deletes its record but leaves the name in any list, so readers
        // then get null for that entry.
        editor.remove(key); 
        return editor.commit(); 
    } 

    
    /**
	 * 清空全部数据
	 * 
	 * @return
	 */
    public boolean cleanAllValue() { 
        // Clears the whole IM_FILE file, which removes every record and all four name lists.
        editor.clear(); 
        return editor.commit(); 
    } 
}
