/*
 * Reads a comma-separated asset text file line by line, sorts each line into one of four lists by
 * its second field and returns the kept lines joined together. getCount and getClassify then read
 * those lists, so loadAssetTxt has to run first, and each call clears the lists before refilling
 * them.
 */
package com.android.zdapp.cn.blessingSms2015;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;

public class smsText {
	public int levelCount = 400;
	public ArrayList<smsType>sms1 = new ArrayList<smsType>();
	public ArrayList<smsType>sms2 = new ArrayList<smsType>();
	public ArrayList<smsType>sms3 = new ArrayList<smsType>();
	public ArrayList<smsType>sms4 = new ArrayList<smsType>();
	  
	// 加载asset文件
	public String loadAssetTxt(Context context, String strFile) {
		String strText = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(context
					.getResources().getAssets().open(strFile));
			BufferedReader bufReader = new BufferedReader(inputReader);
			LineNumberReader reader = new LineNumberReader(bufReader);
			// 清空列表
			sms1.clear();
			sms2.clear();
			sms3.clear();
			sms4.clear();
			String s = "";
			for (s = reader.readLine(); s != null; s = reader.readLine()) {
 				// 解析分类加入
				// Lines of five characters or fewer are skipped. Longer lines need a second field
				// that parses as an int, otherwise the method returns null. Values outside 1 to 4
				// go into no list but are still appended to the text.
				if(s.length() > 5){
					String[] ss = s.split(",");
					smsType stype = new smsType();
					// The whole line is stored, not just its first field.
					stype.typeName = s;
					switch(Integer.parseInt(ss[1]))
					{ 					 	
						case 1:
							sms1.add(stype);
							break;
						case 2:
							sms2.add(stype);
							break;
						case 3:
							sms3.add(stype);
							break;
						case 4:
							sms4.add(stype);
							break;
							
					}		
					
					// Lines are joined with no separator, because readLine strips line endings.
					strText +=  s;
				}
			}
			reader.close();
			bufReader.close();

			return strText;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	//例如获取sms1的长度
	public int getCount(int index){
		// Category numbers 1 to 4 map to the four lists; any other value yields 0.
		if(index ==1)
			return sms1.size();
		else if(index ==2)
			return sms2.size();
		else if(index ==3)
			return sms3.size();
		else if(index ==4)
			return sms4.size();
		else
			return 0;
	}
	
	//获取分类
	public String getClassify(int type,int index){
		// For a type outside 1 to 4, s stays this new smsType whose typeName is null, so null is
		// returned; an index outside the chosen list throws.
		smsType s = new smsType();
		if(type ==1){
			s = sms1.get(index);  
		} 
		if(type ==2){
			s = sms2.get(index);  
		}
		if(type ==3){
			s = sms3.get(index);  
		}
		if(type ==4){
			s = sms4.get(index);  
		}
		return s.typeName;
	}

	/**
	 * loadAssetTxt sets only typeName, to the whole line; the int fields keep their default of 0.
	 */
	public class smsType {
		public String typeName;
		public int count;
		public int id;
		public int startIndex;
		public int endIndex;
	} 

}
