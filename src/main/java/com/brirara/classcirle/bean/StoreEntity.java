/*
 * Holds one page of partner stores. The counts are read as ints, and the Partners list holds one
 * PartnerList per store.
 */
package com.brirara.classcirle.bean;

import java.util.List;

/**
 * One page of partner stores. PageCount is an int here, unlike CircleEntity's String.
 */
public class StoreEntity {
	/**
	 * Total store count, separate from the size of this page's Partners list.
	 */
	private int Count;
	private int PageCount;
	private List<PartnerList> Partners;

	public int getCount() {
		return Count;
	}

	public int getPageCount() {
		return PageCount;
	}

	public List<PartnerList> getPartners() {
		return Partners;
	}

	/**
	 * 一个合作门店
	 */
	public class PartnerList {
		private String PartnerInfoID;
		private String PartnerInfoName;
		private String PartnerPic;
		private String Province;
		private String City;
		private String District;
		private int ClassLeagueCount;
		private int StudentCount;

		public String getPartnerInfoID() {
			return PartnerInfoID;
		}

		public String getPartnerInfoName() {
			return PartnerInfoName;
		}

		public String getPartnerPic() {
			return PartnerPic;
		}

		public String getProvince() {
			return Province;
		}

		public String getCity() {
			return City;
		}

		public String getDistrict() {
			return District;
		}

		public int getClassLeagueCount() {
			return ClassLeagueCount;
		}

		public int getStudentCount() {
			return StudentCount;
		}
	}
}
