/*
 * Holds two amounts as boxed Doubles, so either one reads null until it is set.
 */
package com.brirara.classcirle.bean;

public class InComeRecordData {
	
	private Double Account;
	private Double ValidAccount;
	
	public Double getAccount() {
		return Account;
	}
	public void setAccount(Double account) {
		Account = account;
	}
	public Double getValidAccount() {
		return ValidAccount;
	}
	public void setValidAccount(Double validAccount) {
		ValidAccount = validAccount;
	}
	
	

}
