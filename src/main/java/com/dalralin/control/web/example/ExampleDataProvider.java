/*
 * Keeps one process-wide in-memory list of ExampleObject rows, reached through the single instance
 * that getInstance returns. The static initializer fills the list before that instance exists.
 * Every method reads or changes the same static ArrayList, and getListData returns that live list
 * rather than a copy.
 */
package com.dalralin.control.web.example;

import com.dalralin.control.dao.pojo.CDP;

import java.util.ArrayList;
import java.util.List;

public class ExampleDataProvider {
	protected static final ArrayList<ExampleObject> listDataList = new ArrayList<ExampleObject>();
	protected static final ExampleDataProvider instance;
	
	static {
		CDP cdpServer1 = new CDP();
		cdpServer1.setIpHost("10.20.200.5");

		CDP cdpServer2 = new CDP();
		cdpServer2.setIpHost("10.20.200.6");
		
		// Odd x gets cdpServer1 and even x gets cdpServer2, so the 100 rows alternate between the
		// two: x=1 and x=3 share cdpServer1, x=2 uses cdpServer2.
		for(int x = 1;x<=100;x++) {
			CDP cdpServer = cdpServer2;
			if(x%2 != 0) {
				cdpServer = cdpServer1;
			}
			listDataList.add(new ExampleObject(cdpServer,"Example Property B"+x, "Example Property B"+x));
		}
		
		
		instance = new ExampleDataProvider();
	}
	
	private ExampleDataProvider() {
		
	}
	
	public static ExampleDataProvider getInstance() {
		return instance;
	}
	
	public void addListData(ExampleObject listData){
		listDataList.add(listData);
	}
	
	public List<ExampleObject> getListData() {
		return listDataList;
	}
	
	public Integer indexOf(ExampleObject listData) {
		return listDataList.indexOf(listData);
	}
	
	public ExampleObject get(Integer index) {
		return listDataList.get(index);
	}
	
	/**
	 * indexOf finds the first element equal to the argument, and set puts the passed object in its
	 * place; returns false when no element is equal.
	 */
	public boolean update(ExampleObject listData) {
		int index = listDataList.indexOf(listData);
		if(index != -1) {
			listDataList.set(index, listData);
			return true;
		}
		return false;
	}
	
	public boolean remove(ExampleObject listData) {
		return listDataList.remove(listData);
	}
	
	public int getSize() {
		return listDataList.size();
	}
}
