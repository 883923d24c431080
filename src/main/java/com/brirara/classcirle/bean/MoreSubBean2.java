/*
 * Top-level holder whose Body field carries the list of first-level classify entries.
 */
package com.brirara.classcirle.bean;

import java.util.List;

public class MoreSubBean2 
{
	private List<MoreSubBodySubBean> Body;

	public List<MoreSubBodySubBean> getBody() {
		return Body;
	}

	public void setBody(List<MoreSubBodySubBean> body) {
		Body = body;
	}

	@Override
	public String toString() {
		return "MoreSubBean2 [Body=" + Body + "]";
	}
	
}
