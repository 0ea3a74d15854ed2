/*
 * Holds both sides of a chat history: the current user as a UserModel, and the other party as a
 * nested OtherModel with id, avatar and real name.
 */
package com.dralania.student.model;

import java.io.Serializable;

/**
 * 聊天查询历史记录
 */
public class ChatHistoryAdditionModel implements Serializable{
	
    public UserModel me;
    public OtherModel other;

    /**
     * other must not be null here, since its toString is called directly; me goes through string
     * concatenation, which prints null for a null value.
     */
    @Override
	public String toString() {
		return "ChatHistoryAdditionModel [me=" + me + ", other="+other.toString() + "]";
    }

    /**
     * As an inner, non-static class, each OtherModel holds a reference to its enclosing
     * ChatHistoryAdditionModel.
     */
    public class OtherModel implements Serializable{
        public String user_id;
        public String  avatar;
        public String realname;


		@Override
    	public String toString() {
    		return "OtherModel [user_id=" + user_id + ", avatar=" + avatar
    				+ ", realname=" + realname + "]";
    	}
        
        
    }

}
