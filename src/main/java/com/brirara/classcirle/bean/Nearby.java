/*
 * A FriendInfo with an added Distance, held as a double in unstated units.
 */
package com.brirara.classcirle.bean;

public class Nearby extends FriendInfo {

	private static final long serialVersionUID = 1L;
	
	//当前好友距离自己的距离
	public double Distance;

	
	public double getDistance() {
		return Distance;
	}
	
	
	public void setDistance(double distance) {
		this.Distance = distance;
	}
	
}
