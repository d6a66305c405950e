/*
 * Plain holder for a data string and a Gson JsonArray of secrets, with getters, setters and a
 * toString that prints both; setters store the given references without checks.
 */
package com.sdk.java.entity;

import com.google.gson.JsonArray;

/**
 * 数据隐私存证
 */

public class PrivacyStore {

		private String Data;
	    private JsonArray Secret;
		public String getData() {
			return Data;
		}
		public void setData(String data) {
			Data = data;
		}
		public JsonArray getSecret() {
			return Secret;
		}
		public void setSecret(JsonArray secret) {
			Secret = secret;
		}
		@Override
		public String toString() {
			return "PrivacyStore [Data=" + Data + ", Secret=" + Secret + "]";
		}
	    

}
