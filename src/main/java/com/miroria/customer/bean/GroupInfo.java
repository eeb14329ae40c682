/*
 * Adds nothing; one constructor passes id and name to BaseInfo.
 */
package com.miroria.customer.bean;

/**
 * @see BaseInfo
 */
public class GroupInfo extends BaseInfo {
    public GroupInfo(){}
    public GroupInfo(String id,String name){
    	super(id, name);
    }
}
