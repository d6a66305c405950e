package com.telrorix.mytest;

import java.lang.reflect.Method;

public class TestGetVersions {

	public static void main(String[] args) throws ClassNotFoundException {
		
		// Every failure, including a missing TelroRix class, is caught and printed, so main returns
		// normally.
		try {
	        Class<?> TelroRix = Class.forName("TelroRix");
	        Method method = TelroRix.getMethod("getVersions");
	        String[] versions = (String[])method.invoke(TelroRix.newInstance());
	        for(int i=0; i<versions.length; i++) 
	        	System.out.println(versions[i]);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
	}

}
