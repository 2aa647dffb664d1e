/*
 * Keeps the main screen's categories as rows of items. add4 opens an empty row and add fills a row
 * it returned.
 */
package com.android.zdapp.cn.blessingSms2015;

import java.util.ArrayList;

/**
 * 主界面分类列表：每行最多四个分类
 */
public class MainTypeClass {
	public ArrayList<classLine> cList = new ArrayList<classLine>();

	public class classLine {
		public ArrayList<classItem> cList4 = new ArrayList<classItem>();
	}

	public class classItem {
		public String className;
		public String classCount;
		public int index;
	}

	// 新增一行，返回行号
	public int add4() {
		cList.add(new classLine());
		return cList.size() - 1;
	}

	// 在指定行中加入一个分类
	public void add(int row, String classCount, String className, int index) {
		// row must be an index that add4 returned, or get throws; add appends without checking how
		// many items the row already has.
		classItem item = new classItem();
		item.classCount = classCount;
		item.className = className;
		item.index = index;
		cList.get(row).cList4.add(item);
	}
}
