/*
 * Keeps a list of activities and, when an activity whose class is in the static excludedClasses
 * list is added, finishes every stored activity whose class is not in that list.
 */
package com.valmelia.util;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class ActivityManagerTool extends Application
{
	private  List<Activity> activities=new LinkedList<Activity>();
	/**
	 * Carries the same-class-found signal from the scan in add to the removal after appending, and
	 * is reset once used.
	 */
	private  boolean needKill=false;
	public  static List<Class<?>> excludedClasses=new LinkedList<Class<?>>();
	public  boolean add(Activity  a)
	{
			boolean result=false;
			int removeIndex=0;
			//如果当前类属于排除范围，则遍历其他类，如果不属于，则删除
			if(isExcluded(a))
			{
				//遍历除当前已中存起的类，释放不属于当前排除范围内的类
				for(int i=0;i<this.activities.size();i++)
				{
					if(this.isExcluded(this.activities.get(i))==false)
					{
						finishActivity(activities.get(i));
						
						// finishActivity removes the entry, so stepping back revisits the element
						// that shifted into slot i.
						i--;
					}
					 
					//同类界面已保存过，记录其位置，添加后移除
					if(i>0 && activities.get(i).getClass().equals(a.getClass()))
					{
						  needKill=true;
						  removeIndex=i;
					}
				}
			}
			
			if(this.activities.add(a))
			{
				if(needKill)
				{
					needKill=false;
					// The new activity goes on the end, so removeIndex still marks the earlier
					// same-class entry found by the scan, which is dropped here.
					this.activities.remove(removeIndex);
				}
				result=true;
			}
		return result;
	}
	public void finishActivity(Activity a)
	{
		if(a!=null)
		{
			a.finish();
			this.activities.remove(a);
		}
	}
	

	public  boolean isExcluded(Activity a)
	{
		boolean result=false;
		int count=excludedClasses.size();
		for(int i=0;i<count;i++)
		{
			if(a.getClass()==excludedClasses.get(i))
			{
				result=true;
				break;
			}
		}
		return result;
	}
	
}
