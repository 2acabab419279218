package com.info.dto;

/**
 * One row of PastAuditAdapter: score, date, audit and type, all shown as text.
 */
public class PastAuditDto {
	private String score;
	private String date;
	private String audit;
	private String type;

	public String getScore() {
		return score;
	}

	public String getDate() {
		return date;
	}

	public String getAudit() {
		return audit;
	}

	public String getType() {
		return type;
	}
}
