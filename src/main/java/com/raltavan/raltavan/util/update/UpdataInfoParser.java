/*
 * Reads an update descriptor from an XML stream into an UpdateInfo model. getUpdataInfo walks
 * pull-parser events until the end of the document. At each start tag named version, description,
 * url or min-version, it reads the element's text into the matching field, and the two version
 * values pass through Strings.parseInt. All other tags and events are ignored. Any parse or I/O
 * failure prints the stack trace and returns null.
 */
package com.raltavan.raltavan.util.update;

import android.util.Xml;

import com.raltavan.raltavan.model.UpdateInfo;
import com.raltavan.raltavan.util.Strings;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class UpdataInfoParser  {
	public static UpdateInfo getUpdataInfo(InputStream is){
		try{
			UpdateInfo updataInfo=new UpdateInfo();
			   XmlPullParser  parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
	           parser.setInput(is, "UTF-8");               //设置输入流 并指明编码方式
	           
	           int eventType = parser.getEventType();
	           while (eventType != XmlPullParser.END_DOCUMENT) {
	                switch (eventType) {
	                case XmlPullParser.START_DOCUMENT:
	                	
	                    break;
	                case XmlPullParser.START_TAG:
	                	
	                    if ("version".equals(parser.getName())){
	                        updataInfo.setVersion(Strings.parseInt(parser.nextText().trim()));
	                    } else if ("description".equals(parser.getName())){
	                        updataInfo.setDescription(parser.nextText());
	                    } else if ("url".equals(parser.getName())){
	                        updataInfo.setUrl(parser.nextText());
	                    }else if("min-version".equals(parser.getName())){
	                    	// Unlike version, this text is not trimmed, so surrounding whitespace
	                    	// reaches Strings.parseInt as it is.
	                    	updataInfo.setMinVersion(Strings.parseInt(parser.nextText()));
	                    }
	                    
	                    break;
	                case XmlPullParser.END_TAG:
	                	 
	                    break;
	                default:
	                    break;
	                }
	                // nextText leaves the parser on the element's end tag, so this step moves past
	                // it, and matching tags are found by name at any depth.
	                eventType = parser.next();
	            }
		 
			// A well-formed document with none of the expected tags still yields a model with
			// default field values, not null.
			return updataInfo;
		}catch(Exception e){
			 e.printStackTrace();
			 return null;
		}
		
	}
}
