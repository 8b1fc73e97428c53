/*
 * Serializable holder for eight advanced attendance setting values. Each is kept as a raw String
 * with a plain getter and setter and no parsing or checking. Being Serializable lets it be put
 * into an Intent extra or Bundle.
 */
package com.altavio.photostudiohelper.work.checkingin.entity;

import java.io.Serializable;

public class AdvancedSettingBean implements Serializable {
	
	/**
	 * Nothing here converts these strings, so null or empty values are stored and returned just as
	 * given.
	 */
	private String privilege_time;
	private String latetime;
	private String absent;
	private String sply;
	private String ontip;
	private String offtip;

	private String earlytime;
	private String outtip;

	public void setPrivilege_time(String time) {
		this.privilege_time = time;
	}

	public String getPrivilege_time() {
		return this.privilege_time;
	}

	public void setLatetime(String time) {
		this.latetime = time;
	}

	public String getLatetime() {
		return this.latetime;
	}

	public void setAbsent(String absent) {
		this.absent = absent;
	}

	public String getAbsent() {
		return this.absent;
	}

	public void setSply(String sply) {
		this.sply = sply;
	}

	public String getSply() {
		return this.sply;
	}

	public void setOntip(String ontip) {
		this.ontip = ontip;
	}

	public String getOntip() {
		return this.ontip;
	}

	public void setOfftip(String offtip) {
		this.offtip = offtip;
	}

	public String getOfftip() {
		return this.offtip;
	}

	public void setEarlytime(String earlytime) {
		this.earlytime = earlytime;
	}

	public String getEarlytime() {
		return this.earlytime;
	}

	public void setOuttip(String outtip) {
		this.outtip = outtip;
	}

	public String getOuttip() {
		return this.outtip;
	}


}
