package com.mycompany.tutorial;

import java.io.Serializable;

class ChatMessage implements Serializable {
	
	//1 - chat, 2 - logout, 3 - user name, 9 - lock, 10 - unlock, 11 - units and orders
	private int type;
	private String message;
	
	public ChatMessage( int type, String message ){
		this.type = type;
		this.message = message;
	}
	
	public int getType(){
		return type;
	}
	
	public String getMessage(){
		return message;
	}
	
}
