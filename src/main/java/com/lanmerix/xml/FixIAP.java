/*
 * Holds one fix_info record read from XML, with every value kept as raw text. Callers turn the
 * device field into a match test and parse the two number fields with Integer.parseInt.
 */
package com.lanmerix.xml;

public class FixIAP {

	private String package_name;
	private String device_check;
	private String num_add;
	private String num_count;
	private String emblem_add;
	private String slot_unlock;
	
	
    public String getpackage_name() {
        return package_name;
    }
    
   public void setpackage_name(String package_name) {
	   this.package_name = package_name;
    }
	
    /**
     * This text may list several devices at once, because callers test it with contains rather
     * than equals.
     */
    public String getDevice() {
        return device_check;
    }
    
   public void setDevice(String device_check) {
	   this.device_check = device_check;
    }
	
	
    public String getNum_Add() {
        return num_add;
    }
    
   public void setNum_Add(String num_add) {
	   this.num_add = num_add;
    }

    public String getNum_Count() {
        return num_count;
    }
    
   public void setNum_Count(String num_count) {
	   this.num_count = num_count;
    }

}
