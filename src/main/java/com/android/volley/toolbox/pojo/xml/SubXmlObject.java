/*
 * Concrete XmlObject with no fields; constructing it only logs its class and superclass names.
 */
package com.android.volley.toolbox.pojo.xml;

import android.util.Log;

public class SubXmlObject extends XmlObject{

	public SubXmlObject(){
		Log.d("KUN","con:"+this.getClass().getCanonicalName()+" xmlObject:"+this.getClass().getName()+" super:"+this.getClass().getSuperclass().getName());
	}
}
